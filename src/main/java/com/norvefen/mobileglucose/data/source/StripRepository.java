/*
 * Stores test strip records in a local table and lists them per member, behind a lazily created
 * shared instance.
 */
package com.norvefen.mobileglucose.data.source;

import com.norvefen.mobileglucose.data.model.local.Strip;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.StripDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StripRepository {

    private static StripRepository instance;

    private StripDao stripDao;

    private StripRepository() {
        stripDao = new StripDao(MgDatabase.getInstance().getDatabase());
    }

    public static StripRepository getInstance() {
        return instance == null ? instance = new StripRepository() : instance;
    }

    public String saveStrip(Strip strip) {
        // Returns the strip's id when the DAO reports a successful save and null otherwise, so
        // callers must check for null.
        return stripDao.save(strip) ? strip.getId() : null;
    }

    public List<Strip> getStrips(String memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", memberId);
        // Filters on the "memberid" key only, so every strip of the member is returned.
        return stripDao.findByCondition(params);
    }
}
