package com.norvefen.mobileglucose.view.contract.chart;

import android.content.Context;

import com.github.mikephil.charting.d.a_2;
import com.github.mikephil.charting.d.b_2;
import com.github.mikephil.charting.d.c_2;
import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.d.l;
import com.github.mikephil.charting.d.m;
import com.github.mikephil.charting.d.n;
import com.github.mikephil.charting.e.d_2;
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

    void showPrevious();

    void showNext();

    void showToday();

    void showChartData(List<StatChartHelper> helperList);

    class StatChartHelper {
        private StatData statData;
        private a_2 maxMinData;
        private a_2 levelData;
        private l lineData;

        /**
         * Prints one decimal place and prints nothing for an exact zero, so a zero value gets no
         * label; 6.48 shows as "6.5".
         */
        private d_2 valueFormatter = new d_2() {
            private DecimalFormat decimalFormat = new DecimalFormat("0.0");
            @Override public String a(float value, j entry, int dataSetIndex,
                                      com.github.mikephil.charting.k.j viewPortHandler) {
                return value != 0 ? decimalFormat.format(value) : "";
            }
        };

        /**
         * statData must be assigned first, since all three init methods read it.
         */
        public StatChartHelper(Context context, StatData statData) {
            this.statData = statData;
            initMaxMinData(context);
            initLevelData(context);
            initLineData(context);
        }

        /**
         * The counts come straight from StatData: this one is the total, and the next four are
         * levels 0 to 3 in order.
         */
        public int getHighCount() {
            return statData.getTotalCount();
        }

        public int getLowCount() {
            return statData.getLevel0Count();
        }

        public int getNormalCount() {
            return statData.getLevel1Count();
        }

        public int getAfterMealCount() {
            return statData.getLevel2Count();
        }

        public int getFastingCount() {
            return statData.getLevel3Count();
        }

        /**
         * These four return the level 0 to 3 percentages from StatData, in that order.
         */
        public float getMaxAverage() {
            return statData.getLevel0Pct();
        }

        public float getMinAverage() {
            return statData.getLevel1Pct();
        }

        public float getFastingAverage() {
            return statData.getLevel2Pct();
        }

        public float getAfterMealAverage() {
            return statData.getLevel3Pct();
        }

        /*
         * 最高，最低血糖相关的数据
         */
        public a_2 getMaxMinData() {
            return maxMinData;
        }

        /*
         * 各等级（空腹，餐后等）平均值的数据
         */
        public a_2 getLevelData() {
            return levelData;
        }

        /*
         * 各等级（高值，低值等）所占比例情况
         */
        public l getLineData() {
            return lineData;
        }

        private void initMaxMinData(Context context) {
            List<com.github.mikephil.charting.g.b.a_2> dataSet = new ArrayList<>();
            // Maximum sits at x 0 and minimum at x 1, each coloured by the level StatData gives
            // for it.
            dataSet.add(createDataSet(context, R.string.maximum, 0,
                    statData.getMax(), (statData.getMaxLevel())));
            dataSet.add(createDataSet(context, R.string.minimum, 1,
                    statData.getMin(), (statData.getMinLevel())));

            maxMinData = new a_2(dataSet);
            maxMinData.b(10f);
            maxMinData.a(0.5f);
            maxMinData.a(valueFormatter);
            maxMinData.b(android.support.v4.c.a_2.c(context, R.color.grey_text));
        }

        private void initLevelData(Context context) {
            List<com.github.mikephil.charting.g.b.a_2> dataSet = new ArrayList<>();
            // The four averages sit at x 0 to 3. Each is classified by glucoseLevel with its own
            // second argument, 0, 2, 3 or 6, and that result decides its colour.
            dataSet.add(createDataSet(context, R.string.measure_point_0, 0,
                    statData.getLimosisAvg(), GlucoseUtils.glucoseLevel(statData.getLimosisAvg(), 0)));
            dataSet.add(createDataSet(context, R.string.before_meal, 1,
                    statData.getBeforeMealAvg(), GlucoseUtils.glucoseLevel(statData.getBeforeMealAvg(), 2)));
            dataSet.add(createDataSet(context, R.string.after_meal, 2,
                    statData.getAfterMealAvg(), GlucoseUtils.glucoseLevel(statData.getAfterMealAvg(), 3)));
            dataSet.add(createDataSet(context, R.string.measure_point_6, 3,
                    statData.getSleepAvg(), GlucoseUtils.glucoseLevel(statData.getSleepAvg(), 6)));

            levelData = new a_2(dataSet);
            levelData.a(0.7f);
            levelData.b(11f);
            levelData.a(valueFormatter);
            levelData.b(android.support.v4.c.a_2.c(context, R.color.grey_text));
        }

        private void initLineData(Context context) {
            List<n> entries = new ArrayList<>();
            // The entry order is levels 1, 0, 2, 3, and colors below must keep that same order,
            // because the colour at position i goes with entry i.
            entries.add(new n(statData.getLevel1Count()));
            entries.add(new n(statData.getLevel0Count()));
            entries.add(new n(statData.getLevel2Count()));
            entries.add(new n(statData.getLevel3Count()));
            int colors[] = new int[] {
                    android.support.v4.c.a_2.c(context, R.color.glucose_level_1),
                    android.support.v4.c.a_2.c(context, R.color.glucose_level_0),
                    android.support.v4.c.a_2.c(context, R.color.glucose_level_2),
                    android.support.v4.c.a_2.c(context, R.color.glucose_level_3)
            };

            m dataSet = new m(entries, "");
            dataSet.a(colors);
            lineData = new l(dataSet);
            lineData.b(11f);
            lineData.a(false);
        }

        /**
         * Each set holds one entry at (x, y), so every value carries its own label and its own
         * level colour.
         */
        private static b_2 createDataSet(Context context, int labelResId, int x, float y, int level) {
            List<c_2> entries = new ArrayList<>();
            entries.add(new c_2(x, y));
            b_2 dataSet = new b_2(entries, context.getString(labelResId));
            dataSet.b(GlucoseUtils.getLevelColor(context, level));
            return dataSet;
        }
    }
}
