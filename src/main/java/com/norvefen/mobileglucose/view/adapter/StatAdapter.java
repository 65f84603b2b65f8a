/*
 * Shows one card per statistics helper. Each card has a title, four level counts and percentages,
 * a pie chart with the measurement count in its centre, and two bar charts for extremum and
 * average values. Creating a holder binds its views, styles the charts once, and shrinks part of
 * the two chart headings. Binding a position fills in the text and chart data and recomputes the
 * bar charts' left-axis limits from that card's data. setStats replaces the whole list and
 * refreshes every card.
 */
package com.norvefen.mobileglucose.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.contract.chart.StatView.StatChartHelper;

import java.util.ArrayList;
import java.util.List;

public class StatAdapter extends RecyclerView.Adapter<StatAdapter.StatViewHolder> {

    private Context                   context;
    /**
     * The list starts empty, so getItemCount is 0 until setStats is called.
     */
    private List<StatChartHelper> stats = new ArrayList<>();

    public StatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public StatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatViewHolder(parent, viewType);
    }

    /**
     * Inflates against the parent so layout parameters resolve, but without attaching, because
     * RecyclerView adds the view itself.
     */
    public StatViewHolder createStatViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stat, parent, false);
        return new StatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatViewHolder holder, int position) {
        bindStatViewHolder(holder, position);
    }

    /**
     * The title is chosen by position alone, so position 0 reads the string for
     * "item_stat_title_0" whatever the stat holds.
     */
    public void bindStatViewHolder(StatViewHolder holder, int position) {

        StatChartHelper stat = stats.get(position);

        // assign
        holder.mTitle.setText(GlucoseLevelUtils.getString("item_stat_title_" + position));
        holder.mL0Count.setText(context.getString(R.string.count, stat.getLevel0Count()));
        holder.mL1Count.setText(context.getString(R.string.count, stat.getLevel1Count()));
        holder.mL2Count.setText(context.getString(R.string.count, stat.getLevel2Count()));
        holder.mL3Count.setText(context.getString(R.string.count, stat.getLevel3Count()));
        holder.mL0Pct.setText(context.getString(R.string.level_0_pct, stat.getLevel0Pct()));
        holder.mL1Pct.setText(context.getString(R.string.level_1_pct, stat.getLevel1Pct()));
        holder.mL2Pct.setText(context.getString(R.string.level_2_pct, stat.getLevel2Pct()));
        holder.mL3Pct.setText(context.getString(R.string.level_3_pct, stat.getLevel3Pct()));

        // assign chart content
        holder.mPieChart.setData(stat.getPieData());
        // The centre text combines the total measurement count with a size-emphasised span built
        // by createCenterText.
        holder.mPieChart.setCenterText(createCenterText(stat.getMeasureCount()));
        // The axis limits are chosen from the same BarData before that data is attached to the
        // chart.
        configureAxis(holder.mBarExtremum, stat.getExtremumData());
        holder.mBarExtremum.setData(stat.getExtremumData());
        configureAxis(holder.mBarAvg, stat.getAverageData());
        holder.mBarAvg.setData(stat.getAverageData());


    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    /**
     * The list reference is stored as given, and every card is redrawn.
     */
    public void setStats(List<StatChartHelper> stats) {
        this.stats = stats;
        notifyDataSetChanged();
    }

    /**
     * Builds the text as the count, a newline, and the localized label, then enlarges it 2.5 times
     * from index 0 up to length minus 4. With a count of 12 and a three-character label, the
     * length is 6 and the span covers indices 0 to 2, exactly the digits.
     */
    private SpannableString createCenterText(int measureCount) {

        SpannableString stringCountValue = new SpannableString(measureCount + "\n" + context.getString(R.string.measure_count));
        stringCountValue.setSpan(new RelativeSizeSpan(2.5f), 0,
                stringCountValue.length() - 3 - 1, 0);
        return stringCountValue;

    }

    /**
     * Pins the left-axis minimum to 0 when the 70% bottom padding would push it below zero, and
     * pins the maximum to 34 when the 40% top padding would pass 34. Otherwise the chart computes
     * its own limits. The reset calls are needed because recycled holders keep the limits set for
     * the previous card.
     */
    private void configureAxis(BarChart barChart, BarData data) {

        if (isAxisMinNegative(data)) {
            barChart.getAxisLeft().setAxisMinimum(0);
        } else {
            barChart.getAxisLeft().resetAxisMinimum();
        }
        if (isAxisMaxExceeded(data)) {
            barChart.getAxisLeft().setAxisMaximum(34);
        } else {
            barChart.getAxisLeft().resetAxisMaximum();
        }

    }

    /**
     * Mirrors the 70% bottom space from styleBarChart. With yMin 4 and yMax 10 the range is 6, and
     * 4 - 4.2 = -0.2 is below zero, so this returns true.
     */
    private boolean isAxisMinNegative(BarData data) {
        float range = data.getYMax() - data.getYMin();
        if (data.getYMin() - (range / 100) * 70 < 0) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors the 40% top space from styleBarChart. With yMin 10 and yMax 30 the range is 20, and
     * 30 + 8 = 38 exceeds 34, so this returns true.
     */
    private boolean isAxisMaxExceeded(BarData data) {
        float range = data.getYMax() - data.getYMin();
        if (data.getYMax() + (range / 100) * 40 > 34) {
            return true;
        }
        return false;
    }


    /**
     * An inner, non-static class, so its setup code can read the adapter's context for strings and
     * colours.
     */
    class StatViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.pie)
        PieChart mPieChart;
        @Bind(R.id.text_title)
        TextView mTitle;
        @Bind(R.id.bar_extremum)
        BarChart mBarExtremum;
        @Bind(R.id.bar_avg)
        BarChart mBarAvg;
        @Bind(R.id.text_extremum)
        TextView mTitleExtremum;
        @Bind(R.id.text_average)
        TextView mTitleAvg;
        @Bind(R.id.text_count_level_0)
        TextView mL0Count;
        @Bind(R.id.text_count_level_1)
        TextView mL1Count;
        @Bind(R.id.text_count_level_2)
        TextView mL2Count;
        @Bind(R.id.text_count_level_3)
        TextView mL3Count;
        @Bind(R.id.text_pct_level_0)
        TextView mL0Pct;
        @Bind(R.id.text_pct_level_1)
        TextView mL1Pct;
        @Bind(R.id.text_pct_level_2)
        TextView mL2Pct;
        @Bind(R.id.text_pct_level_3)
        TextView mL3Pct;


        /**
         * Binding has to come first, because every setup call below reads the bound fields.
         */
        public StatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            setupPieChart();
            setupAvgChart();
            setupExtremumChart();
            shrinkTitle(mTitleExtremum);
            shrinkTitle(mTitleAvg);
        }


        /**
         * Keeps the first three characters at normal size and draws the rest at 0.7 times. The
         * heading text from the layout therefore needs at least three characters, or setSpan
         * throws.
         */
        private void shrinkTitle(TextView tv) {

            SpannableString valueSpan = new SpannableString(tv.getText());
            valueSpan.setSpan(new RelativeSizeSpan(0.7f), 3, valueSpan.length(), 0);
            tv.setText(valueSpan);
        }

        /**
         * Touch, legend and description are turned off. A hole radius of 90 leaves a thin ring
         * with room for the centre text.
         */
        private void setupPieChart() {
            mPieChart.getDescription().setEnabled(false);
            mPieChart.getLegend().setEnabled(false);
            mPieChart.setUsePercentValues(true);
            mPieChart.setTouchEnabled(false);
            mPieChart.setHoleRadius(90);
            mPieChart.setCenterTextColor(ContextCompat.getColor(context, R.color.normal_text));
        }

        private void setupAvgChart() {
            styleBarChart(mBarAvg);
            XAxis xAxis = mBarAvg.getXAxis();
            xAxis.setGranularity(1);
            // Granularity 1 keeps labels on whole x positions. Exact float comparison maps only 0
            // to 3 onto the four strings, and any other position gets an empty label.
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String rst;
                    if (value == 0) {
                        rst = context.getString(R.string.limosis);
                    } else if (value == 1) {
                        rst = context.getString(R.string.before_meal);
                    } else if (value == 2) {
                        rst = context.getString(R.string.after_meal);
                    } else if (value == 3) {
                        rst = context.getString(R.string.measure_point_6);
                    } else {
                        rst = "";
                    }

                    return rst;
                }

            });
        }

        private void setupExtremumChart() {
            styleBarChart(mBarExtremum);
            XAxis xAxis = mBarExtremum.getXAxis();
            xAxis.setGranularity(1);
            // Position 0 is labelled with the maximum string and position 1 with the minimum
            // string. Every other position stays blank.
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String rst;
                    if (value == 0) {
                        rst = context.getString(R.string.maximum);
                    } else if (value == 1) {
                        rst = context.getString(R.string.minimum);
                    } else {
                        rst = "";
                    }

                    return rst;
                }

            });
        }

        /**
         * Both y axes are hidden, so only the bars and the bottom x labels show. The 70 and 40
         * percent spaces set here are the same figures configureAxis checks against.
         */
        private void styleBarChart(BarChart barChart) {
            // setup the bar chart
            barChart.setTouchEnabled(false);
            barChart.setHighlightFullBarEnabled(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            barChart.getAxisLeft().setEnabled(false);
            barChart.getAxisLeft().setSpaceBottom(70);
            barChart.getAxisLeft().setSpaceTop(40);
            barChart.getXAxis().setDrawGridLines(false);
            barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.getXAxis().setTextColor(ContextCompat.getColor(context, R.color.grey_text));

        }
    }
}
