/*
 * Shows measurements as a scatter chart that scrolls by date, with a progress bar and an
 * empty-state text. onAttach builds the presenter, which is stored only through setPresenter.
 * onViewCreated sets the chart up and asks that presenter to load, and the presenter answers
 * through showLoading, hideLoading, showChart or showEmpty. An event bus subscription, held from
 * onCreateView to onDestroyView, reloads the data for three event types. A gesture listener
 * decides when a horizontal drag pans the chart and when it goes to the enclosing view.
 */
package com.norvefen.mobileglucose.view.impl.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import de.greenrobot.event.EventBus;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.chart.ChartListPresenter;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.contract.chart.StatChartView;

import java.text.SimpleDateFormat;
import java.util.Date;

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
    /**
     * Created with the looper of the thread that constructs the fragment, so reloads posted from
     * onEventMainThread run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is not kept here. presenter is filled only by setPresenter, and
        // onViewCreated calls presenter.loadMeasurements, so setPresenter must have run by then.
        new ChartListPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view exists so onEventMainThread can receive events.
        // onDestroyView() undoes it with unregister(this).
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initChart runs before loading so the axis settings and the gesture listener are in place
        // when showChart adds data.
        initChart();
        presenter.loadMeasurements();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initChart() {
        // Pinch zoom is off, so the X scale comes only from setVisibleXRange in showChart.
        mChart.setScaleEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.setNoDataText(getString(R.string.loading_data));
        mChart.setOnChartGestureListener(new OnChartGestureListener() {

            // This is the chart's live viewport object, read once here and queried on every
            // translate for the current scale and translation.
            private ViewPortHandler viewPortHandler = mChart.getViewPortHandler();

            // NaN means no translation has been recorded since the last hand-back. It is not reset
            // when a new gesture starts, so the last position of the previous gesture carries
            // over.
            private float lastTransX = Float.NaN;

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Every gesture starts by keeping the touch for the chart, so drags pan the chart
                // until onChartTranslate hands scrolling back.
                mChart.disableScroll();
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                // This is the translation when fully panned. For example, a width of 1000 and an
                // X scale of 2 give -1000.
                float minTransX = -viewPortHandler.getContentRect().width() * (viewPortHandler.getScaleX() - 1);
                float transX = viewPortHandler.getTransX();
                // user is at the start or end of the chart and keeps dragging outward
                if (Float.isNaN(lastTransX)) {
                    lastTransX = transX;
                } else {
                    // The left edge needs two consecutive translates both at 0 while dX is
                    // positive. The right edge needs only an exact float match with minTransX
                    // while dX is negative. For example, with width 1000 and scale 2, transX -1000
                    // and dX -5 re-enable scrolling at once.
                    if ((lastTransX == transX && transX == 0 && dX > 0) ||
                            (transX == minTransX && dX < 0)) {
                        // Lets the enclosing view take over the drag. lastTransX returns to NaN so
                        // the next edge check starts fresh.
                        mChart.enableScroll();
                        lastTransX = Float.NaN;
                    } else {
                        lastTransX = transX;
                    }
                }
            }
        });
        // y axis
        this.mChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), R.color.normal_text));
        // x axis
        XAxis xAxis = this.mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text_light));
        xAxis.setGranularityEnabled(true);
        // X values are epoch milliseconds, because the formatter turns them into Dates. So 8.64E07
        // is 86,400,000 ms, one day: labels step at least a day apart, and a day of spacing is set
        // for each end.
        xAxis.setGranularity(8.64E07F);
        xAxis.setSpaceMin(8.64E07F);
        xAxis.setSpaceMax(8.64E07F);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Prints month/day only, using the default locale and time zone.
            private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return dateFormat.format(new Date((long) value));
            }
        });
    }

    /**
     * Creates the fragment with an empty argument bundle. Nothing here reads the arguments.
     */
    public static ChartList newInstance() {
        Bundle args = new Bundle();
        ChartList fragment = new ChartList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(ChartListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // isVisible is false while the fragment is hidden or its view is detached, and in that
        // case the progress bar keeps its old state.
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
    public void showChart(ScatterData data, long minDate, long maxDate) {
        // Y axis
        YAxis axisLeft = this.mChart.getAxisLeft();
        // The cap is used only when the padded maximum would exceed it. For example, y max 33, y
        // min 3 and space top 10 give diff 30, and 3 + 33 = 36 > 34, so the maximum becomes 34.
        // Nothing here clears a maximum, so once it is set it stays for later calls.
        int maxLimit = 34;
        // The library's space top and space bottom are percentages of this spread, hence the
        // division by 100.
        float diff = data.getYMax() - data.getYMin();
        // For example, with y max 24, y min 4 and space top 10, diff is 20 and 2 + 24 = 26. That is not
        // above 34, so the axis is left alone. Only a result above 34 sets it to 34.
        if (diff / 100f * axisLeft.getSpaceTop() + data.getYMax() > maxLimit) {
            this.mChart.getAxisLeft().setAxisMaximum(maxLimit);
        }
        int minLimit = 0;
        // The bottom is pinned to 0 when y min minus its padding falls below 0 or lands within 0.5
        // of it. For example, y min 2, diff 20 and space bottom 10 give exactly 0, which pins.
        if ((data.getYMin() - diff / 100f * axisLeft.getSpaceBottom()) < minLimit || Math.abs((data.getYMin() - diff / 100f * axisLeft.getSpaceBottom()) - minLimit) <= 0.5f) {
            // In the opposite case, y min 3 with diff 20 and space bottom 10 gives 1, which is
            // more than 0.5 above 0, so the axis keeps its automatic minimum.
            this.mChart.getAxisLeft().setAxisMinimum(minLimit);
        }
        XAxis xAxis = this.mChart.getXAxis();

        // x axis range
        xAxis.setAxisMinimum(minDate);
        // The X bounds come from the caller's minDate and maxDate, not from the data's own
        // extremes.
        xAxis.setAxisMaximum(maxDate);

        this.mChartGroup.setVisibility(View.VISIBLE);
        this.mChart.setData(data);
        // Runs after setData. It limits the visible span to between 6.048E08 ms (7 days) and
        // 1.2096E09 ms (14 days), so the user sees at most two weeks at once and pans for the
        // rest.
        this.mChart.setVisibleXRange(6.048E08F, 1.2096E09F);
        // Scrolls to the latest date so the newest entries are visible first.
        this.mChart.moveViewToX(maxDate);
        mEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // This mirrors showChart: the empty text appears and the whole chart group, chart
        // included, is hidden.
        mEmpty.setVisibility(View.VISIBLE);
        mChartGroup.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers this on the main thread. Types 2, 4 and 6 trigger a reload, and other
     * types are ignored. Visibility is checked when the event arrives: a visible chart reloads at
     * once, a hidden one after 1000 ms.
     */
    public void onEventMainThread(Event event) {
        if (event.type == 2 ||
                event.type == 4 ||
                event.type == 6) {
            // reload
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadMeasurements();
                }
            }, isVisible() ? 0 : 1000);
        }
    }
}
