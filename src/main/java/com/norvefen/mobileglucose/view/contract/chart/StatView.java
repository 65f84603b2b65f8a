/*
 * Contract for the glucose statistics screen, plus StatChartHelper, which turns one StatData into
 * three chart data objects when it is constructed. These are a two-bar maximum and minimum chart,
 * a four-bar chart of averages per measure point and a four-slice pie of level counts. The count
 * and percentage getters read StatData on every call. The chart objects are built once, and the
 * Context is used only during construction.
 */
package com.norvefen.mobileglucose.view.contract.chart;

import android.content.Context;

import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.StatData;
import com.norvefen.mobileglucose.presenter.chart.StatisticsPresenter;
import com.norvefen.mobileglucose.util.GlucoseUtils;
import com.norvefen.mobileglucose.view.contract.BaseView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Glucose statistics view.
 */
public interface StatView extends BaseView<StatisticsPresenter> {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showChartData(List<StatChartHelper> helperList);

    class StatChartHelper {
        private StatData statData;
        private BarData maxMinData;
        private BarData levelData;
        private PieData lineData;

        /**
         * Shows values with one decimal place, so 7.46 is shown as "7.5", and shows an empty label
         * for 0 so missing values draw no number; both bar charts share this formatter.
         */
        private IValueFormatter valueFormatter = new IValueFormatter() {
            private DecimalFormat decimalFormat = new DecimalFormat("0.0");
            @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                      ViewPortHandler viewPortHandler) {
                return value != 0 ? decimalFormat.format(value) : "";
            }
        };

        /**
         * statData must be assigned before the three init calls, because each of them reads from
         * it.
         */
        public StatChartHelper(Context context, StatData statData) {
            this.statData = statData;
            initMaxMinData(context);
            initLevelData(context);
            initLineData(context);
        }

        public int getMeasureCount() {
            return statData.getTotalCount();
        }

        public int getLevel0Count() {
            return statData.getLevel0Count();
        }

        public int getLevel1Count() {
            return statData.getLevel1Count();
        }

        public int getLevel2Count() {
            return statData.getLevel2Count();
        }

        public int getLevel3Count() {
            return statData.getLevel3Count();
        }

        public float getLevel0Pct() {
            return statData.getLevel0Pct();
        }

        public float getLevel1Pct() {
            return statData.getLevel1Pct();
        }

        public float getLevel2Pct() {
            return statData.getLevel2Pct();
        }

        public float getLevel3Pct() {
            return statData.getLevel3Pct();
        }

        /*
         * 最高，最低血糖相关的数据
         */
        public BarData getExtremumData() {
            return maxMinData;
        }

        /*
         * 各等级（空腹，餐后等）平均值的数据
         */
        public BarData getAverageData() {
            return levelData;
        }

        /*
         * 各等级（高值，低值等）所占比例情况
         */
        public PieData getPieData() {
            return lineData;
        }

        private void initMaxMinData(Context context) {
            List<IBarDataSet> dataSet = new ArrayList<>();
            // Each bar is its own dataset at x 0 or 1, so the maximum and minimum each get their
            // own legend label and a color taken from their stored level.
            dataSet.add(createDataSet(context, R.string.maximum, 0,
                    statData.getMax(), (statData.getMaxLevel())));
            dataSet.add(createDataSet(context, R.string.minimum, 1,
                    statData.getMin(), (statData.getMinLevel())));

            maxMinData = new BarData(dataSet);
            maxMinData.setValueTextSize(10f);
            maxMinData.setBarWidth(0.5f);
            maxMinData.setValueFormatter(valueFormatter);
            maxMinData.setValueTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }

        private void initLevelData(Context context) {
            List<IBarDataSet> dataSet = new ArrayList<>();
            // Each average is graded by glucoseLevel using the measure-point number passed with
            // it, and that grade picks the bar color at x positions 0 to 3.
            dataSet.add(createDataSet(context, R.string.measure_point_0, 0,
                    statData.getLimosisAvg(), GlucoseUtils.glucoseLevel(statData.getLimosisAvg(), 0)));
            dataSet.add(createDataSet(context, R.string.before_meal, 1,
                    statData.getBeforeMealAvg(), GlucoseUtils.glucoseLevel(statData.getBeforeMealAvg(), 2)));
            dataSet.add(createDataSet(context, R.string.after_meal, 2,
                    statData.getAfterMealAvg(), GlucoseUtils.glucoseLevel(statData.getAfterMealAvg(), 3)));
            dataSet.add(createDataSet(context, R.string.measure_point_6, 3,
                    statData.getSleepAvg(), GlucoseUtils.glucoseLevel(statData.getSleepAvg(), 6)));

            levelData = new BarData(dataSet);
            levelData.setBarWidth(0.7f);
            levelData.setValueTextSize(11f);
            levelData.setValueFormatter(valueFormatter);
            levelData.setValueTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }

        private void initLineData(Context context) {
            List<PieEntry> entries = new ArrayList<>();
            // The slices run level 1, level 0, level 2, level 3, and the color array below follows
            // the same order, so the two lists must be reordered together.
            entries.add(new PieEntry(statData.getLevel1Count()));
            entries.add(new PieEntry(statData.getLevel0Count()));
            entries.add(new PieEntry(statData.getLevel2Count()));
            entries.add(new PieEntry(statData.getLevel3Count()));
            int colors[] = new int[] {
                    ContextCompat.getColor(context, R.color.glucose_level_1),
                    ContextCompat.getColor(context, R.color.glucose_level_0),
                    ContextCompat.getColor(context, R.color.glucose_level_2),
                    ContextCompat.getColor(context, R.color.glucose_level_3)
            };

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(colors);
            lineData = new PieData(dataSet);
            lineData.setValueTextSize(11f);
            lineData.setDrawValues(false);
        }

        /**
         * Builds a single-entry bar dataset at (x, y), labelled from the string resource and
         * colored by the given level.
         */
        private static BarDataSet createDataSet(Context context, int labelResId, int x, float y, int level) {
            List<BarEntry> entries = new ArrayList<>();
            entries.add(new BarEntry(x, y));
            BarDataSet dataSet = new BarDataSet(entries, context.getString(labelResId));
            dataSet.setColor(GlucoseUtils.getLevelColor(context, level));
            return dataSet;
        }
    }
}
