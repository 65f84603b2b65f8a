/*
 * Lists measurements grouped by month in a RecyclerView whose adapter serves expandable groups,
 * with a progress bar, an empty text and an add button. The presenter is created in onAttach and
 * stored through setPresenter. onViewCreated asks it for months, and it answers through
 * showLoading, hideLoading and showMonthData. Tapping a child row opens the review screen for that
 * measurement, and the add button opens the editor. Bus events of types 2, 4 and 6 trigger a
 * reload.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import de.greenrobot.event.EventBus;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.chart.MonthChartPresenter;
import com.norvefen.mobileglucose.view.adapter.MonthListAdapter;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.contract.chart.MonthStatView;
import com.norvefen.mobileglucose.view.impl.measure.GlucoseEditor;
import com.norvefen.mobileglucose.view.impl.measure.GlucoseReview;

import java.util.List;

public class HistoryList extends BaseFragment implements MonthStatView {

    @Bind(R.id.expandable_list)
    RecyclerView mListView;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.text_empty)
    TextView mEmpty;

    private MonthListAdapter adapter;
    private MonthChartPresenter presenter;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here. loadMonth in onViewCreated relies on setPresenter
        // having filled presenter before then.
        new MonthChartPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view exists. onDestroyView() removes it.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_history_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view gets a new adapter, so the presenter must refill it after the view is
        // recreated.
        adapter = new MonthListAdapter();
        adapter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions pick the measurement from the months last passed to
                // setMonths. Its id goes to GlucoseReview together with the row's value text view.
                Measurement m = adapter.getMeasurement(groupPosition, childPosition);
                GlucoseReview.start(getActivity(), m.getId(), v.findViewById(R.id.text_value));
                // Returning true marks the click as handled.
                return true;
            }
        });
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loading starts only after the adapter and layout manager are set, so showMonthData
        // always finds an adapter.
        presenter.loadMonth();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public static HistoryList newInstance() {
        Bundle args = new Bundle();
        HistoryList fragment = new HistoryList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(MonthChartPresenter presenter) {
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
    public void showMonthData(List<MonthMeasurement> data) {
        if (!data.isEmpty()) {
            // On an empty list the adapter keeps its previous months, and only the list is hidden.
            adapter.setMonths(data);
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fab_add)
    public void addManually() {
        GlucoseEditor.start(getContext());
    }

    public void onEventMainThread(Event event) {
        if (event.type == 2 ||
                event.type == 4 ||
                event.type == 6) {
            // A visible fragment reloads at once and a hidden one after 300 ms. Other event types
            // are ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadMonth();
                }
            }, isVisible() ? 0 : 300);
        }
    }
}
