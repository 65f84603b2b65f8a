/*
 * Shows measurements as a per-day table in a ListView. The presenter is built in onAttach and
 * stored through setPresenter, then loads in onViewCreated. It passes showDayData a map from each
 * Date to a SparseArray of measurements, which goes to the adapter. The table group and the empty
 * text swap visibility depending on whether that map has entries. Bus events of types 2 and 4
 * trigger a reload; unlike the other three screens here, type 6 does not.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import de.greenrobot.event.EventBus;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.chart.MeasurementMapPresenter;
import com.norvefen.mobileglucose.view.adapter.BGHistoryAdapter;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.contract.chart.DayStatView;

import java.util.Date;
import java.util.Map;

public class TableList extends BaseFragment implements DayStatView {

    @Bind(R.id.lv_glucose)
    ListView mList;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.text_empty)
    TextView mEmpty;
    @Bind(R.id.layout_table)
    ViewGroup mLayoutTable;

    private BGHistoryAdapter adapter;
    private MeasurementMapPresenter presenter;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not kept here. It must be set through setPresenter before onViewCreated
        // calls loadMeasurements.
        new MeasurementMapPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each created view gets a fresh adapter, attached before loading so showDayData always
        // has one.
        adapter = new BGHistoryAdapter(getContext());
        mList.setAdapter(adapter);
        presenter.loadMeasurements();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public static TableList newInstance() {
        Bundle args = new Bundle();
        TableList fragment = new TableList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(MeasurementMapPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDayData(Map<Date, SparseArray<Measurement>> map) {
        // Only a non-empty map reaches the adapter. An empty one hides the table and leaves the
        // adapter's earlier data in place.
        if (map.size() > 0) {
            adapter.setData(map);
            mLayoutTable.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        } else {
            mLayoutTable.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(Event event) {
        if (event.type == 2 ||
                event.type == 4) {
            // A visible fragment reloads at once and a hidden one after 200 ms. Other types are
            // ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadMeasurements();
                }
            }, isVisible() ? 0 : 200);
        }
    }
}
