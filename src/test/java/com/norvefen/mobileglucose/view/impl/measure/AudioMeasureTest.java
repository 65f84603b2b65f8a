/*
 * Drives the audio glucose meter screen under Robolectric with a HeadsetMeter that the tests plug
 * in, unplug and use to send byte frames the screen reads. Each test opens screens through open,
 * which keeps their controllers so closeAll can tear them down at the end, or partway through when
 * a test calls it itself. The tests follow the screen's progress by waiting on the text of its
 * procedure view: connecting, handshake with a serial number, strip inserted, measuring, then
 * result. They cover a full measurement started from home, a refused microphone permission,
 * timeouts, unplugging, error tips, a repeated result, a countdown outliving its screen, and when
 * a diagnostic recording gets uploaded.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import static com.norvefen.mobileglucose.testing.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.receiver.DeviceReceiver;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.StorageUtils;
import com.norvefen.mobileglucose.view.impl.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

import hosts.HeadsetMeter;
import hosts.UploadHost;

@RunWith(RobolectricTestRunner.class)
public class AudioMeasureTest {

    /**
     * Shared by the helpers and tests to build intents, grant permissions and read settings and
     * storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open is added here, and closeAll destroys them in order. A
     * controller built directly with Robolectric.buildActivity is not added and must be torn down
     * by its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Installed again before each test, so frames and plug state from one test do not reach the
     * next.
     */
    private HeadsetMeter meter;

    @Before
    public void setUp() {
        // Static state that outlives a test, so it is set back to unplugged before each one.
        DeviceReceiver.headsetConnected = false;
        meter = HeadsetMeter.install(app);
        // Grants what the measure screen asks for; deniedRecordPermissionCloses takes the
        // microphone permission back after this runs.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Closes the screens opened so far; closing a measure screen stops its recorder. */
    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Emptying the list lets a test call closeAll partway through and still have the @After
        // call run without destroying the same screens twice.
        opened.clear();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // read when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForProcedure(Activity measure, String procedure) {
        // Blocks in AppRule.waitUntil until the procedure text matches exactly, which is how a
        // test knows the screen has reached a given step.
        waitUntil(() -> procedure.equals(text(measure, R.id.text_procedure)));
    }

    private void handshake(AudioGlucoseMeasure measure) {
        // The three frames the handshake expects; once the screen has decoded them, its
        // serialNumber field reads "012034056".
        meter.send(0x5A, 0x61, 0x12);
        meter.send(0x6A, 0x62, 0x34);
        meter.send(0x7A, 0x63, 0x56);
        waitUntil(() -> "012034056".equals(measure.serialNumber));
        assertEquals("连接成功，请插入试纸", text(measure, R.id.text_procedure));
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call checks the following
     * launch and fails if nothing was started.
     */
    private Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void measureFromHome() {
        AppRule.login("13800005001");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // The home button only queues the intent; open then builds the measure screen from that
        // same intent.
        main.findViewById(R.id.button_measure).performClick();
        AudioGlucoseMeasure measure = open(AudioGlucoseMeasure.class, nextStarted(main, AudioGlucoseMeasure.class));
        meter.plugIn();
        waitForProcedure(measure, "正在连接血糖仪…");
        handshake(measure);
        // A strip frame; the screen shows the strip code and moves on to asking for blood.
        meter.send(0x5B, 8);
        waitUntil(() -> "306".equals(text(measure, R.id.text_code)));
        assertEquals("试纸已插入，请滴血", text(measure, R.id.text_procedure));
        // Blood applied: the screen moves to its measuring message.
        meter.send(0x5D, 0);
        waitForProcedure(measure, "正在测量，请稍候…");
        // The result frame. The screen finishes and starts MeasureResult with the value and the
        // handshake's serial as extras, checked below with zero tolerance.
        meter.send(0xC1, 0x20, 0xE1);
        waitUntil(measure::isFinishing);
        Intent result = nextStarted(measure, MeasureResult.class);
        assertEquals(16.0f, result.getFloatExtra("val", 0), 0);
        assertEquals("012034056", result.getStringExtra("sn"));
    }

    @Test
    public void deniedRecordPermissionCloses() {
        // Overrides setUp's grant, so the screen must request the permission when it opens.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioGlucoseMeasure measure = open(AudioGlucoseMeasure.class, new Intent(app, AudioGlucoseMeasure.class));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(measure).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request as a user refusal. The screen must show its toast and finish.
        measure.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取录音权限，无法使用手机血糖仪", ShadowToast.getTextOfLatestToast());
        assertTrue(measure.isFinishing());
    }

    @Test
    public void failuresErrorsAndRepeatsOnTheMeasureScreen() {
        AppRule.login("13800005002");
        AudioGlucoseMeasure measure = open(AudioGlucoseMeasure.class, new Intent(app, AudioGlucoseMeasure.class));

        // no answer within the timeout
        meter.plugIn();
        waitForProcedure(measure, "正在连接血糖仪…");
        // Runs the main looper through fifteen simulated seconds with no frames, long enough for
        // the connect attempt to fail and start ErrorTip with type 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("连接血糖仪失败", text(measure, R.id.text_procedure));
        assertEquals(0, nextStarted(measure, ErrorTip.class).getIntExtra("type", -1));

        // unplugging resets: a new plug connects and handshakes again
        meter.unplug();
        waitForProcedure(measure, "血糖仪未连接");
        meter.plugIn();
        waitForProcedure(measure, "正在连接血糖仪…");
        handshake(measure);

        // an error code opens its tip; closing it tells the measure screen
        meter.send(0x5C, 2);
        // peekNextStartedActivity leaves the intent queued, so nextStarted below can still take it
        // and check its class.
        waitUntil(() -> shadowOf(measure).peekNextStartedActivity() != null);
        // Built directly rather than through open because the tip is torn down by hand further
        // down, after its close button has been checked.
        ActivityController<ErrorTip> tip = Robolectric.buildActivity(ErrorTip.class, nextStarted(measure, ErrorTip.class)).setup();
        assertTrue(text(tip.get(), R.id.text_tip).startsWith("血样不足或滴血过早。"));
        // The tip for error code 2 must show that code's own drawable as well as its text.
        assertEquals(R.drawable.ic_error_tip_2, shadowOf(((ImageView) tip.get().findViewById(R.id.image_icon)).getDrawable()).getCreatedFromResId());
        tip.get().findViewById(R.id.button_close).performClick();
        assertTrue(tip.get().isFinishing());
        tip.pause().stop().destroy();
        // Closing the tip sends the measure screen back to its prompt to plug in the meter.
        assertEquals("请将血糖仪插入手机耳机孔", text(measure, R.id.text_procedure));

        // the result already stored as the last reading is not shown again
        Prefs.setLastObject(Session.getInstance().getUserId(), 0, 16.0f);
        meter.send(0xC1, 0x20, 0xE1);
        waitUntil(() -> shadowOf(measure).peekNextStartedActivity() != null);
        assertEquals(5, nextStarted(measure, ErrorTip.class).getIntExtra("type", -1));
        assertEquals("连接成功，请插入试纸", text(measure, R.id.text_procedure));
        assertFalse(measure.isFinishing());

        // closed while a strip's countdown runs: nothing opens when it would have run out
        waitUntil(meter::sent);
        meter.unplug();
        waitForProcedure(measure, "血糖仪未连接");
        // Destroys the screen before a fresh one is opened, so only the new screen's strip
        // countdown is running below.
        closeAll();
        AudioGlucoseMeasure counting = open(AudioGlucoseMeasure.class, new Intent(app, AudioGlucoseMeasure.class));
        meter.plugIn();
        waitForProcedure(counting, "正在连接血糖仪…");
        handshake(counting);
        meter.send(0x5B, 8);
        waitForProcedure(counting, "试纸已插入，请滴血");
        // Drops any launches already queued, so the null check below only sees what starts after
        // the screen is closed.
        shadowOf(counting).clearNextStartedActivities();
        closeAll();
        // Runs three simulated minutes after the screen is destroyed. Nothing being started shows
        // that its pending countdown did not fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertNull(shadowOf(counting).getNextStartedActivity());
    }

    @Test
    public void diagnosticRecordingUploadedOnlyWithoutHandshake() throws Exception {
        AppRule.login("13800005003");
        UploadHost.install();
        // The recording folder is named from the device model, an underscore and today's date as
        // yyyyMMdd, under the log directory. The zip has the same path with ".zip" added.
        File folder = new File(StorageUtils.logDir(app), Build.MODEL + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        File zip = new File(folder.getPath() + ".zip");

        // the session never reaches the handshake: the recording is zipped and uploaded
        AudioGlucoseMeasure measure = recordAtStart(folder);
        // Eight simulated seconds pass with no handshake frames, which lets the screen zip and
        // upload its recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // A finished upload leaves no zip, an empty folder and exactly one file stored under the
        // diagnostic path on the server.
        waitUntil(() -> !zip.exists() && folder.listFiles().length == 0
                && AppRule.server().getFilePaths("/diagnostic/").size() == 1);
        String path = AppRule.server().getFilePaths("/diagnostic/").get(0);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(AppRule.server().getFile(path)))) {
            // The single entry is named audio_ followed by fourteen digits and .txt, and its first
            // line is "0".
            assertTrue(in.getNextEntry().getName().matches("audio_\\d{14}\\.txt"));
            assertEquals("0", new BufferedReader(new InputStreamReader(in)).readLine());
        }
        meter.unplug();
        waitForProcedure(measure, "血糖仪未连接");
        closeAll();

        // the next session reaches it: the folder is emptied and nothing is sent
        handshake(recordAtStart(folder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitUntil(() -> zip.exists() && folder.listFiles().length == 0);
        assertEquals(1, AppRule.server().getFilePaths("/diagnostic/").size());
    }

    /** Opens the measure screen with "record at start" set and plugs the meter: it records. */
    private AudioGlucoseMeasure recordAtStart(File folder) {
        // commit() writes the setting before the screen is opened, so the screen reads it when it
        // starts.
        app.getSharedPreferences("settings", 0).edit().putBoolean("record_at_start", true).commit();
        AudioGlucoseMeasure measure = open(AudioGlucoseMeasure.class, new Intent(app, AudioGlucoseMeasure.class));
        meter.plugIn();
        waitForProcedure(measure, "正在连接血糖仪…");
        // Waits for exactly one recording file that already has content before handing the screen
        // back.
        waitUntil(() -> folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        return measure;
    }
}
