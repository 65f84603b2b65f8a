/*
 * Each test logs in a fresh account number, stores readings by driving GlucoseEditor and
 * DoctorTip, opens MainActivity on one data page, and compares a text flattened from the views
 * with an expected one. The helpers turn rows, cells, chart sets and cards into text, mapping
 * colours and level labels to the indexes 0 to 3 by their position in the resource arrays, or -1
 * when none match. awaitEquals and waitFor poll while moving the main looper's clock, because the
 * pages reload asynchronously. The tall-screen qualifier lets more list rows be laid out as
 * children for getChildAt.
 */
package com.norvefen.mobileglucose.view.impl.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.measure.DoctorTip;
import com.norvefen.mobileglucose.view.impl.measure.GlucoseEditor;
import com.norvefen.mobileglucose.view.impl.measure.GlucoseReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The data tab's four pages (history, table, chart, statistics), each opened from MainActivity on
 * readings entered through the manual entry screen (GlucoseEditor, then DoctorTip and back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2000dp")
public class DataTabTest {

    @Test
    public void historyGroupsByMonthAddsAndOpensReview() {
        AppRule.login("13800000401");
        // The readings are entered out of date order and only the third carries a remark, so the
        // expected text shows both the sort order and the remark flag.
        enter(date(2025, 4, 1, 9), "3.2", false);
        enter(date(2025, 4, 1, 7), "5.5", false);
        enter(date(2025, 3, 31, 20), "18.0", true);
        MainActivity main = openData(0);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.expandable_list);
        // A month row gives only its month text. A reading row gives its value, the level index of
        // its label, its measure point label, and 1 when the remark icon comes from ic_remark_1.
        // April 1 lists 9:00 (3.2) before 7:00 (5.5), so readings run newest first inside a month,
        // and months run newest first.
        awaitEquals("[04, 3.2 0 早餐后 0, 5.5 1 空腹 0, 03, 18.0 3 晚餐后 1]", () -> historyRows(list));

        // fab_add starts GlucoseEditor with an intent. Building the editor from that intent and
        // saving a May reading adds a new 05 group at the top while the page stays open.
        main.findViewById(R.id.fab_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        String added = enterIn(Robolectric.buildActivity(GlucoseEditor.class, add).setup().get(), date(2025, 5, 2, 12), "8.0", false);
        awaitEquals("[05, 8.0 1 午餐前 0, 04, 3.2 0 早餐后 0, 5.5 1 空腹 0, 03, 18.0 3 晚餐后 1]", () -> historyRows(list));

        // Child 0 is the 05 month row, so child 1 is the newest reading. Clicking it opens
        // GlucoseReview with that reading's id in the "id" extra.
        list.getChildAt(1).performClick();
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(GlucoseReview.class.getName(), review.getComponent().getClassName());
        assertEquals(added, review.getStringExtra("id"));
    }

    @Test
    public void tableShowsOneRowPerDayUnderMeasurePoints() {
        AppRule.login("13800000402");
        enter(date(2025, 3, 30, 7), "5.5", false);
        enter(date(2025, 3, 30, 20), "18.0", false);
        enter(date(2025, 3, 31, 9), "12.0", false);
        enter(date(2025, 4, 1, 14), "3.2", false);
        MainActivity main = openData(1);
        ViewGroup list = (ViewGroup) main.findViewById(R.id.lv_glucose);
        // One row per day, newest first. The month marker shows only on a month's first listed
        // row: 4 on April 1, 3 on March 31, none on March 30. Eight cells follow as value/colour
        // level or "-". Trace: 7:00 fills cell 0, 9:00 cell 1, 14:00 cell 3, and 20:00 cell 5.
        awaitEquals("[4 1 - - - 3.2/0 - - - -, 3 31 - 12.0/2 - - - - - -, 30 5.5/1 - - - - 18.0/3 - -]", () -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(tableRow(list.getChildAt(i)));
            }
            return rows.toString();
        });
    }

    @Test
    public void chartPlotsThreeMonthsByPointAndLevel() {
        AppRule.login("13800000403");
        // The reading from 130 days back lies outside the three-month window, so with only that
        // reading the chart page shows its empty text.
        enter(daysAgo(130, 14), "6.0", false);
        MainActivity main = openData(2);
        waitFor(() -> emptyShown(main, R.id.layout_chart));

        // These readings are entered after the page is open, so they reach it only by its reload,
        // which awaitEquals polls for.
        enter(daysAgo(0, 7), "5.5", false);
        enter(daysAgo(2, 7), "3.2", false);
        enter(daysAgo(20, 20), "18.0", false);
        enter(daysAgo(45, 9), "12.0", false);
        enter(daysAgo(45, 14), "6.6", false);
        ScatterChart chart = (ScatterChart) main.findViewById(R.id.chart);
        // Each scatter set prints as its shape, the level index of its first colour, and its y
        // values. The two 7:00 readings are triangles and the rest are circles, with one set per
        // shape and level. So 5.5 and 6.6 (both level 1) land in different sets, and the 130-day
        // reading is absent.
        awaitEquals("[TRIANGLE 0 3.2, TRIANGLE 1 5.5, CIRCLE 1 6.6, CIRCLE 2 12.0, CIRCLE 3 18.0]", () -> {
            List<String> sets = new ArrayList<>();
            // While the chart is hidden behind the empty text, no sets are read, so getData is not
            // touched before data exists.
            for (Object set : chart.isShown() ? chart.getData().getDataSets() : new ArrayList<>()) {
                ScatterDataSet scatter = (ScatterDataSet) set;
                StringBuilder sb = new StringBuilder(scatter.getScatterShape() + " " + level(scatter.getColor(0)));
                for (Entry entry : scatter.getValues()) {
                    sb.append(' ').append(entry.getY());
                }
                sets.add(sb.toString());
            }
            return sets.toString();
        });
        Date now = new Date();
        // The x axis runs from the start of the day three months back to the end of today. The 2e5
        // ms (200 s) tolerance covers clock drift between the page's computation and this one.
        assertEquals(TimeUtils.startOfDay(TimeUtils.shiftDate(now, Calendar.MONTH, -3)).getTime(), chart.getXAxis().getAxisMinimum(), 2e5);
        assertEquals(TimeUtils.endOfDay(now).getTime(), chart.getXAxis().getAxisMaximum(), 2e5);
    }

    @Test
    public void statisticsCountsExtremesAndAveragesOverThreeRanges() {
        AppRule.login("13800000404");
        enter(daysAgo(130, 14), "6.0", false);
        MainActivity main = openData(3);
        waitFor(() -> emptyShown(main, R.id.recycler_view));

        enter(daysAgo(0, 7), "5.5", false);
        enter(daysAgo(2, 7), "3.2", false);
        // A 3:00 reading two days back counts toward the levels and the extremes but does not
        // reach any of the four averages below.
        enter(daysAgo(2, 3), "7.0", false);
        enter(daysAgo(20, 20), "18.0", false);
        enter(daysAgo(45, 9), "12.0", false);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recycler_view);
        // There are three cards: 7 days, a month and three months. Each card gives its title and
        // the percentage and count for each level, then after "|" the maximum and minimum as
        // value/level, then after "|" four group averages. Trace for 7 days (5.5, 3.2, 7.0): one
        // level-0 reading of three is 33.3%, and the first average is (5.5+3.2)/2 = 4.35 from the
        // two 7:00 readings, while empty groups read 0.0/0. In three months, 12.0 at 9:00 shares
        // the third group with 18.0 at 20:00, giving (18.0+12.0)/2 = 15.0.
        awaitEquals("[最近7天 偏低 33.3% 1次 正常 66.7% 2次 偏高 0.0% 0次 极高 0.0% 0次 | 7.0/1 3.2/0 | 4.35/0 0.0/0 0.0/0 0.0/0,"
                + " 最近一个月 偏低 25.0% 1次 正常 50.0% 2次 偏高 0.0% 0次 极高 25.0% 1次 | 18.0/3 3.2/0 | 4.35/0 0.0/0 18.0/3 0.0/0,"
                + " 最近三个月 偏低 20.0% 1次 正常 40.0% 2次 偏高 20.0% 1次 极高 20.0% 1次 | 18.0/3 3.2/0 | 4.35/0 0.0/0 15.0/2 0.0/0]", () -> {
            List<String> list = new ArrayList<>();
            for (int i = 0; cards.isShown() && i < cards.getChildCount(); i++) {
                list.add(statCard(cards.getChildAt(i)));
            }
            return list.toString();
        });
    }

    /** Enters a reading on the manual entry screen at the time's measure point, saves it, and leaves the advice screen. */
    private static String enter(Date time, String value, boolean remark) {
        // The editor is built without an intent, unlike the fab_add path. The id returned is read
        // from the DoctorTip intent that the save started.
        return enterIn(Robolectric.buildActivity(GlucoseEditor.class).setup().get(), time, value, remark);
    }

    private static String enterIn(GlucoseEditor editor, Date time, String value, boolean remark) {
        editor.onDateSelected(time);
        editor.findViewById(R.id.radio_1).performClick();
        ((EditText) editor.findViewById(R.id.edit_value)).setText(value);
        if (remark) {
            RecyclerView reasons = (RecyclerView) editor.findViewById(R.id.recycler_reason);
            // The reason list fills asynchronously, so the test waits for a first child before
            // clicking it. That click is what the history later shows as remark flag 1.
            waitFor(() -> reasons.getChildCount() > 0);
            reasons.getChildAt(0).performClick();
        }
        editor.findViewById(R.id.button_save).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each save's
        // DoctorTip intent is read once here.
        Intent next = shadowOf(editor).getNextStartedActivity();
        // DoctorTip is built from the save's intent and left with back, so each entry goes through
        // the same screens a user would.
        Robolectric.buildActivity(DoctorTip.class, next).setup().get().onBackPressed();
        return next.getStringExtra("id");
    }

    private static MainActivity openData(int page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // text_data switches MainActivity to the data tab. Idling lets the tab's pages attach
        // before a tab is selected by index: 0 history, 1 table, 2 chart, 3 statistics.
        main.findViewById(R.id.text_data).performClick();
        idle();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(page).select();
        return main;
    }

    /** Whether the page holding the view shows its empty text. */
    private static boolean emptyShown(Activity activity, int id) {
        // The empty text is looked up in the parent of the given view, so the id passed can be any
        // view on the page, such as layout_chart or recycler_view.
        View page = (View) activity.findViewById(id).getParent();
        return page.findViewById(R.id.text_empty).isShown();
    }

    private static String historyRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Month rows have no img_remark, which is how they are told apart from reading rows.
            // The remark flag compares the source resource of the drawable with ic_remark_1.
            ImageView remark = (ImageView) row.findViewById(R.id.img_remark);
            rows.add(remark == null ? text(row, R.id.text_month) : text(row, R.id.text_value) + " " + levelOf(text(row, R.id.text_level))
                    + " " + text(row, R.id.text_measure_point) + " "
                    + (shadowOf(remark.getDrawable()).getCreatedFromResId() == R.drawable.ic_remark_1 ? 1 : 0));
        }
        return rows.toString();
    }

    /** Month marker (when shown), day, then each measure point's value/level or "-". */
    private static String tableRow(View row) {
        StringBuilder sb = new StringBuilder();
        // Rows that do not start a month hide tv_month, so its text is added only when visible.
        if (row.findViewById(R.id.tv_month).getVisibility() == View.VISIBLE) {
            sb.append(text(row, R.id.tv_month)).append(' ');
        }
        sb.append(text(row, R.id.tv_date_of_month));
        int[] ids = {R.id.tv_measure_point_0, R.id.tv_measure_point_1, R.id.tv_measure_point_2, R.id.tv_measure_point_3,
                R.id.tv_measure_point_4, R.id.tv_measure_point_5, R.id.tv_measure_point_6, R.id.tv_measure_point_7};
        for (int id : ids) {
            TextView cell = (TextView) row.findViewById(id);
            // An empty cell prints "-". A filled cell prints its text, then "/", then the level
            // index of its text colour.
            sb.append(' ').append(cell.length() == 0 ? "-" : cell.getText() + "/" + level(cell.getCurrentTextColor()));
        }
        return sb.toString();
    }

    /** Title, per-level percentages and counts, then extremes and meal-group averages as value/level colour. */
    private static String statCard(View card) {
        StringBuilder sb = new StringBuilder(text(card, R.id.text_title));
        int[][] levels = {{R.id.text_pct_level_0, R.id.text_count_level_0}, {R.id.text_pct_level_1, R.id.text_count_level_1},
                {R.id.text_pct_level_2, R.id.text_count_level_2}, {R.id.text_pct_level_3, R.id.text_count_level_3}};
        for (int[] ids : levels) {
            sb.append(' ').append(text(card, ids[0])).append(' ').append(text(card, ids[1]));
        }
        for (int id : new int[]{R.id.bar_extremum, R.id.bar_avg}) {
            sb.append(" |");
            // Each bar chart holds one data set per bar, and only the set's first entry's y and
            // first colour are read.
            for (Object set : ((BarChart) card.findViewById(id)).getData().getDataSets()) {
                DataSet<?> bar = (DataSet<?>) set;
                sb.append(' ').append(bar.getValues().get(0).getY()).append('/').append(level(bar.getColor(0)));
            }
        }
        return sb.toString();
    }

    private static int level(int color) {
        // Resolves each level colour resource against the application and returns the first index
        // whose colour equals the given one, or -1 when none does.
        int[] colors = {R.color.glucose_level_0, R.color.glucose_level_1, R.color.glucose_level_2, R.color.glucose_level_3};
        for (int i = 0; i < colors.length; i++) {
            if (ContextCompat.getColor(RuntimeEnvironment.getApplication(), colors[i]) == color) {
                return i;
            }
        }
        return -1;
    }

    private static int levelOf(String label) {
        // Matches the shown label against the four level strings in order, giving their index or
        // -1, so history rows report the level by label rather than by colour.
        int[] labels = {R.string.glucose_level_0, R.string.glucose_level_1, R.string.glucose_level_2, R.string.glucose_level_3};
        for (int i = 0; i < labels.length; i++) {
            if (RuntimeEnvironment.getApplication().getString(labels[i]).equals(label)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Date date(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // The month argument is 1-based and is shifted to Calendar's 0-based month, so date(2025,
        // 4, 1, 9) is April 1 at 09:00. Milliseconds keep the current value because set does not
        // clear them.
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTime();
    }

    private static Date daysAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Steps back whole days from now, then sets the hour and zeroes the minute; seconds and
        // milliseconds stay as now. For example, daysAgo(2, 7) is two days before today at 07:00.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the text read from the screen is the expected one, then compares them. */
    private static void awaitEquals(String expected, Callable<String> actual) {
        try {
            waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError timeout) {
            // the comparison below tells what was shown instead
        }
        try {
            // Exceptions thrown while reading the screen, such as a bad cast, are rethrown as
            // AssertionError so the test reports a failure.
            assertEquals(expected, actual.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Pages that are not shown reload after a delay, so the main looper's clock is moved on too. */
    private static void waitFor(Callable<Boolean> condition) {
        // Each round moves the clock before evaluating, so the condition sees work posted since
        // the last round.
        AppRule.waitUntil(() -> {
            idle();
            return condition.call();
        });
    }
}
