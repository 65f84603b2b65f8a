package com.norvefen.mobileglucose.view.impl.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.utils.j;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.chart.ChartListPresenter;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.contract.chart.StatChartView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scatter chart of measurements over time. X values are epoch milliseconds and are labelled as
 * month/day.
 */
public class ChartList extends BaseFragment implements StatChartView {

    @Bind(R.id.chart)
    ScatterChart mChart;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.text_empty)
    TextView mEmpty;
    @Bind(R.id.layout_chart)
    ViewGroup mChartGroup;

    private ChartListPresenter presenter;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is not kept here. The presenter field is only assigned through
        // setPresenter, so onViewCreated relies on that call having happened first.
        new ChartListPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view exists so onEventMainThread can receive events. p()
        // undoes it with b(this).
        de.a.a.c_2.a().a(this);
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChart();
        presenter.loadMeasurements();
    }

    @Override
    public void p() {
        super.p();
        de.a.a.c_2.a().b(this);
    }

    private void initChart() {
        mChart.setScaleEnabled(false);
        mChart.getDescription().d(false);
        mChart.getLegend().d(false);
        mChart.getAxisRight().d(false);
        mChart.setNoDataText(a(R.string.loading_data));
        mChart.setOnChartGestureListener(new com.github.mikephil.charting.i.c_2() {

            private j viewPortHandler = mChart.getViewPortHandler();

            // NaN means no translation has been recorded yet, either since creation or since the
            // last edge pull.
            private float lastTransX = Float.NaN;

            @Override
            public void a(MotionEvent me, com.github.mikephil.charting.i.b_2.a_2 lastPerformedGesture) {
                mChart.y();
            }

            @Override
            public void b(MotionEvent me, com.github.mikephil.charting.i.b_2.a_2 lastPerformedGesture) {
            }

            @Override
            public void a(MotionEvent me) {
            }

            @Override
            public void b(MotionEvent me) {
            }

            @Override
            public void c(MotionEvent me) {
            }

            @Override
            public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void a(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {
                // This is the translation when fully panned. For example, a width of 1000 and an
                // r() of 2 give -1000.
                float minTransX = -viewPortHandler.l().width() * (viewPortHandler.r() - 1);
                float transX = viewPortHandler.t();
                // user is at the start or end of the chart and keeps dragging outward
                if (Float.isNaN(lastTransX)) {
                    lastTransX = transX;
                } else {
                    // Two drags in a row at translation 0 moving right, or a drag at minTransX
                    // moving left, count as pulling past an edge. The sentinel is then reset so
                    // the next drag starts fresh.
                    if ((lastTransX == transX && transX == 0 && dX > 0) ||
                            (transX == minTransX && dX < 0)) {
                        mChart.z();
                        lastTransX = Float.NaN;
                    } else {
                        lastTransX = transX;
                    }
                }
            }
        });
        // y axis
        this.mChart.getAxisLeft().b(android.support.v4.c.a_2.c(c(), R.color.normal_text));
        // x axis
        h xAxis = this.mChart.getXAxis();
        xAxis.a(h.a_2.BOTTOM);
        xAxis.b(true);
        xAxis.a(false);
        xAxis.f(10f);
        xAxis.b(android.support.v4.c.a_2.c(c(), R.color.grey_text_light));
        xAxis.c(true);
        // 86,400,000 ms is one day, matching the epoch-millisecond values the formatter below
        // expects.
        xAxis.a(8.64E07F);
        xAxis.d(8.64E07F);
        xAxis.e(8.64E07F);
        xAxis.a(new com.github.mikephil.charting.e.c_2() {

            private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // The float is cast to long milliseconds. Near current epoch times, adjacent
                // floats are about 131 seconds apart, which month/day labels never show.
                return dateFormat.format(new Date((long) value));
            }
        });
    }

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static ChartList newInstance() {
        Bundle args = new Bundle();
        ChartList fragment = new ChartList();
        fragment.b(args);
        return fragment;
    }

    @Override
    public void setPresenter(ChartListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPrevious() {
        if (i()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNext() {
        if (i()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChart(q data, long minDate, long maxDate) {
        // Y axis
        i axisLeft = this.mChart.getAxisLeft();
        int maxLimit = 34;
        float diff = data.f() - data.e();
        // For example, with f() 24, e() 4 and H() 10, diff is 20 and 2 + 24 = 26. That is not
        // above 34, so the axis is left alone. Only a result above 34 sets it to 34.
        if (diff / 100f * axisLeft.H() + data.f() > maxLimit) {
            this.mChart.getAxisLeft().c(maxLimit);
        }
        int minLimit = 0;
        // The bottom is pinned to 0 when e() minus its padding falls below 0 or lands within 0.5
        // of it. For example, e() 2, diff 20 and I() 10 give exactly 0, which pins.
        if ((data.e() - diff / 100f * axisLeft.I()) < minLimit || Math.abs((data.e() - diff / 100f * axisLeft.I()) - minLimit) <= 0.5f) {
            this.mChart.getAxisLeft().b(minLimit);
        }
        h xAxis = this.mChart.getXAxis();

        // x axis range
        xAxis.b(minDate);
        xAxis.c(maxDate);

        this.mChartGroup.setVisibility(View.VISIBLE);
        this.mChart.setData(data);
        // 604,800,000 ms and 1,209,600,000 ms are 7 and 14 days.
        this.mChart.b(6.048E08F, 1.2096E09F);
        // This runs after setData so it applies to the newly set data.
        this.mChart.a(maxDate);
        mEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showToday() {
        mEmpty.setVisibility(View.VISIBLE);
        mChartGroup.setVisibility(View.GONE);
    }

    public void onEventMainThread(Event event) {
        // Only these event types reload, and every other type is ignored.
        if (event.type == 2 ||
                event.type == 4 ||
                event.type == 6) {
            // reload
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadMeasurements();
                }
            }, i() ? 0 : 1000);
        }
    }
}
