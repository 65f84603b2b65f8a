/*
 * Supplies a member's control target from a local table or the server, behind a lazily created
 * shared instance. A local lookup falls back to a new ControlTarget for the member when no row is
 * stored. A remote fetch falls back to that local lookup when the response is unsuccessful. Saving
 * sends the target to the server first and writes it locally only after the server accepts it.
 */
package com.norvefen.mobileglucose.data.source;

import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.local.ControlTargetDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.remote.ControlTargetRemoteSource;

import rx.Observable;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;

public class ControlTargetRepository {

    private static ControlTargetRepository instance;

    private ControlTargetDao controlTargetDao;

    private ControlTargetRemoteSource remoteSource;

    private ControlTargetRepository() {
        controlTargetDao = new ControlTargetDao(MgDatabase.getInstance().getDatabase());
        remoteSource = new ControlTargetRemoteSource();
    }

    public static ControlTargetRepository getInstance() {
        return instance == null ? instance = new ControlTargetRepository() : instance;
    }

    public ControlTarget getLocalTarget(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", id);
        ControlTarget controlTarget = controlTargetDao.findFirst(params);
        // A missing row yields new ControlTarget(id) instead of null. This object is not saved.
        return controlTarget == null ? new ControlTarget(id) : controlTarget;
    }

    public Observable<ControlTarget> fetchControlTarget(final String id, final String token) {
        return remoteSource.getControlTarget(token).map(new Func1<Res<ControlTarget>, ControlTarget>() {
            @Override
            public ControlTarget call(Res<ControlTarget> response) {
                ControlTarget target;
                if (response.isSuccess()) {
                    target = response.getData();
                    // The request takes only the token, so the member id is set on the returned
                    // target here.
                    target.setMemberId(id);
                } else {
                    // A failed response does not raise an error; the stored or default local
                    // target is emitted instead.
                    target = getLocalTarget(id);
                }
                return target;
            }
        });
    }

    public Observable<Res<String>> saveControlTarget(String token, final ControlTarget target) {
        return remoteSource.uploadControlTarget(token, target).map(new Func1<Res<String>, Res<String>>() {
            @Override
            public Res<String> call(Res<String> response) {
                // The local save runs only after a successful upload. If that save fails, the
                // response keeps its success status but its message is replaced with a
                // save-failure text, so callers must read the message as well as the status.
                if (response.isSuccess() && !controlTargetDao.save(target)) {
                    response.setMsg("保存失败");
                }
                return response;
            }
        });
    }
}
