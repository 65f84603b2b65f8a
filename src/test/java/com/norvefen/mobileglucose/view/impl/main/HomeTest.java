/*
 * Tests start the app through Splash with a session stored by AppRule.login, then drive
 * MainActivity. They cover the home card filled from the latest reading and the advice from the
 * test server, and reloads triggered by posting Event types 4, 5 and 6 on the default EventBus.
 * They also cover the toolbar's reminder item, the scan button with the camera permission, and web
 * pages opened under the server URL with the session token. click, enterReading and idle come from
 * ManualEntryTest, and shown flattens the latest value, its label and its colour index.
 */
package com.norvefen.mobileglucose.view.impl.main;

import static com.norvefen.mobileglucose.view.impl.measure.ManualEntryTest.click;
import static com.norvefen.mobileglucose.view.impl.measure.ManualEntryTest.enterReading;
import static com.norvefen.mobileglucose.view.impl.measure.ManualEntryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.web.WebViewActivity;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.Splash;
import com.norvefen.mobileglucose.view.impl.me.reminder.ReminderSetting;
import com.norvefen.mobileglucose.view.impl.measure.DoctorTip;
import com.norvefen.mobileglucose.view.impl.measure.ErrorTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The home tab (latest reading, advice, refresh, menu, scan) and the web pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2000dp")
public class HomeTest {

    @Test
    public void homeShowsLatestReadingWithAdviceAndReloadsOnEvents() throws InterruptedException {
        AppRule.login("13800000621");
        MainActivity main = start();
        // With no reading yet, the home tab shows layout_empty instead of the last-reading card.
        assertTrue(main.findViewById(R.id.layout_empty).isShown());

        Intent entered = enterReading(2025, 4, 1, 9, "8.4", false);
        DoctorTip tip = Robolectric.buildActivity(DoctorTip.class, entered).setup().get();
        // back once the upload has reached the server: the home tab asks for the reading's advice then
        AppRule.waitUntil(() -> AppRule.server().getStored("13800000621").toString().contains(entered.getStringExtra("id")));
        tip.onBackPressed();
        String advice = "您本次早餐后血糖8.4mmol/L，在控糖目标4.5-9.9之内，请继续保持。";
        // The advice arrives only after the back press, so the test waits for it. It is also
        // stored on the reading in MeasurementRepository, which is checked below.
        AppRule.waitUntil(() -> text(main, R.id.text_tip).equals(advice));
        assertTrue(main.findViewById(R.id.layout_last).isShown() && !main.findViewById(R.id.layout_empty).isShown());
        // The text is the value, its level label, and index 1 of the value's colour among the four
        // level colours.
        assertEquals("8.4 正常 1", shown(main));
        assertEquals(R.drawable.ic_target_1, shadowOf(((ImageView) main.findViewById(R.id.img_target)).getDrawable()).getCreatedFromResId());
        assertEquals(advice, MeasurementRepository.getInstance().getMeasurementById(entered.getStringExtra("id")).getTip());

        // readings not yet on the server: the advice request fails and the advice shown stays
        enterReading(2025, 4, 2, 9, "18.0", false);
        // Event type 6 leaves the card on 8.4, while types 4 and 5 each reload it with the newest
        // reading: 18.0, then 3.0.
        EventBus.getDefault().post(Event.createWithType(6));
        assertEquals("8.4 正常 1", shown(main));
        EventBus.getDefault().post(Event.createWithType(4));
        assertEquals("18.0 " + main.getString(R.string.glucose_level_3) + " 3", shown(main));
        enterReading(2025, 4, 3, 9, "3.0", false);
        EventBus.getDefault().post(Event.createWithType(5));
        assertEquals("3.0 偏低 0", shown(main));
        // Twenty rounds of idle plus a 25 ms sleep give the failing advice requests about half a
        // second of real and looper time. The first advice must still be shown afterwards.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals(advice, text(main, R.id.text_tip));
    }

    @Test
    public void homeMenuOpensRemindersAndScanAsksForCamera() {
        AppRule.login("13800000622");
        MainActivity main = start();
        // action_timer is the toolbar item that opens ReminderSetting.
        click(main.findViewById(R.id.action_timer));
        assertEquals(ReminderSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first answer denies the camera permission and the second grants it. receiveResult
        // answers the request intent the way the system permission screen would.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            click(navigationButton(main));
            Intent ask = shadowOf(main).getNextStartedActivity();
            assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        }
        assertEquals("未获取相机权限，将无法使用扫描功能", ShadowToast.getTextOfLatestToast());
        // Only one toast appears in total, shown for the denial, and the grant goes straight on to
        // QRScan.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(QRScan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the app holds the permission, the next started activity after the click is QRScan
        // itself, so no permission request is started first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(navigationButton(main));
        assertEquals(QRScan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPagesOpenUnderServerUrlWithSessionToken() {
        AppRule.login("13800000623");
        // Every page URL below is the server URL plus a path plus this "?AccessToken=" suffix,
        // except the FAQ page.
        String server = Prefs.getServerUrl(), token = "?AccessToken=" + Session.getInstance().getToken();
        MainActivity main = start();
        // Discover loads into a WebView inside MainActivity, whereas the other entries start
        // WebViewActivity, which openedPage builds.
        click(main.findViewById(R.id.text_discover));
        WebView discover = (WebView) main.findViewById(R.id.web_view);
        assertEquals(server + "/Glucose/Discovery/HealthBaiKe" + token, shadowOf(discover).getLastLoadedUrl());
        assertEquals("发现", text((View) discover.getParent(), R.id.text_title));

        click(main.findViewById(R.id.text_home));
        assertEquals(server + "/Glucose/WeekReport/LastWeek" + token, openedPage(main, R.id.layout_weekly));
        click(main.findViewById(R.id.text_me));
        assertEquals(server + "/Glucose/WeekReport/Index" + token, openedPage(main, R.id.text_weekly));
        assertEquals(server + "/Glucose/Favorite/Index" + token, openedPage(main, R.id.text_favourite));

        // ErrorTip with type 0 opens the FAQ page from its close button, and that URL carries no
        // token.
        ErrorTip tip = Robolectric.buildActivity(ErrorTip.class, new Intent().putExtra("type", 0)).setup().get();
        assertEquals(server + "/app/FAQ/Index", openedPage(tip, R.id.button_close));
    }

    /** Splash with the stored session, then the main screen it opens. */
    private static MainActivity start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Polls with 200 ms clock steps until Splash has started something.
        // peekNextStartedActivity leaves the intent queued for the build below.
        AppRule.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    /** Clicks the view, opens the web page screen it starts, gives the page it loads. */
    private static String openedPage(Activity from, int id) {
        click(from.findViewById(id));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Right after setup, the toolbar title shows the loading text rather than a page title.
        assertEquals("加载中…", web.getToolbar().getTitle().toString());
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static View navigationButton(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Returns the first ImageButton child of the toolbar, taken as the navigation button. It
        // returns null when there is none, and the click would then fail.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** The latest value, its level label and the index of the value's colour. */
    private static String shown(Activity main) {
        int color = ((TextView) main.findViewById(R.id.text_last_val)).getCurrentTextColor();
        int level = -1;
        // The loop does not break, so the last matching colour index wins, and level stays -1 when
        // no colour matches.
        for (int i = 0; i < 4; i++) {
            if (ContextCompat.getColor(main, new int[]{R.color.glucose_level_0, R.color.glucose_level_1,
                    R.color.glucose_level_2, R.color.glucose_level_3}[i]) == color) {
                level = i;
            }
        }
        return text(main, R.id.text_last_val) + " " + text(main, R.id.text_level) + " " + level;
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view so that views inside fragments attached to the activity are
        // found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
