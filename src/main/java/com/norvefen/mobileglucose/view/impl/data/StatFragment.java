/*
 * Shows a list of StatChartHelper items in a RecyclerView, with a progress bar and an empty text.
 * The presenter is made in onAttach and kept through setPresenter. onViewCreated asks it to load,
 * and it answers through showLoading, hideLoading, showChartData or showEmpty. An item decoration
 * spaces the rows, and bus events of types 2, 4 and 6 reload the statistics.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import de.greenrobot.event.EventBus;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.chart.StatisticsPresenter;
import com.norvefen.mobileglucose.view.adapter.StatAdapter;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.contract.chart.StatView;

import java.util.List;

public class StatFragment extends BaseFragment implements StatView {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.text_empty)
    TextView mEmpty;

    private StatisticsPresenter presenter;

    private StatAdapter adapter;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here. loadStatistics in onViewCreated needs setPresenter to
        // have run first.
        new StatisticsPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment stays subscribed from here until onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_stat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new StatAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // set margin
            private int marginSize = (int) getResources().getDimension(R.dimen.margin_medium);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The margins go into the child's layout params instead of outRect. Every item
                // gets a top margin, and only the last adapter position also gets a bottom one.
                // With 3 items, positions 0 and 1 get a top margin only and position 2 gets both,
                // so rows are one margin apart and the list ends with one.
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.topMargin = marginSize;
                if (position == parent.getAdapter().getItemCount() - 1) {
                    lp.bottomMargin = marginSize;
                } else {
                    // This reset is needed because a recycled view that was last may be reused for
                    // an earlier position.
                    lp.bottomMargin = 0;
                }
            }
        });
        // Runs after the adapter and decoration are set, so the first showChartData has an adapter
        // to fill.
        presenter.loadStatistics();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public static StatFragment newInstance() {
        Bundle args = new Bundle();
        StatFragment fragment = new StatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(StatisticsPresenter presenter) {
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
    public void showChartData(List<StatChartHelper> data) {
        // There is no empty check here. An empty list still shows the recycler, and the empty text
        // appears only through showEmpty.
        adapter.setStats(data);
        recyclerView.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(Event event) {
        if (event.type == 2 ||
                event.type == 4 ||
                event.type == 6) {
            // A visible fragment reloads at once and a hidden one after 500 ms. Other types are
            // ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadStatistics();
                }
            }, isVisible() ? 0 : 500);
        }
    }
}
