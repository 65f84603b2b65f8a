/*
 * Each test logs in a new account number and works the Me tab's screens against AppRule.server(),
 * reading back what the server stored under that number. me() opens MainActivity on the Me tab.
 * open() clicks a view and builds whichever activity the click started from its intent, so screens
 * are reached the way a user reaches them. Events, registered on the default EventBus, records the
 * types of posted events. The checks cover profile editing with permissions, photo and validation,
 * the target's clamping and order of checks, the QR bitmap, per-account notification switches, and
 * logout.
 */
package com.norvefen.mobileglucose.view.impl.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.source.ControlTargetRepository;
import com.norvefen.mobileglucose.data.source.local.ControlTargetDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.web.WebViewActivity;
import com.norvefen.mobileglucose.view.impl.Login;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.me.reminder.ReminderSetting;
import com.norvefen.mobileglucose.view.impl.me.strip.MyStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * The Me tab and the screens it opens: profile, control target, QR code, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Permission names are given as plain strings and compared with what AccountEditor requests.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void meTabShowsAccountOpensEachEntryAndReloadsOnEvent1() {
        Account account = AppRule.login("13800000711");
        MainActivity main = me();
        TextView name = (TextView) main.findViewById(R.id.text_user_name);
        assertEquals("13800000711", name.getText().toString());
        // The %s is filled with each page's path. These entries start WebViewActivity with the
        // full URL in its "url" extra.
        String web = Prefs.getServerUrl() + "/Glucose/%s/Index?AccessToken=" + account.getToken();
        int[] ids = {R.id.img_user_head, R.id.text_favourite, R.id.text_weekly, R.id.text_target,
                R.id.text_reminder, R.id.text_my_qr, R.id.text_my_strip, R.id.text_settings};
        String[] opened = {AccountEditor.class.getName(), String.format(web, "Favorite"), String.format(web, "WeekReport"),
                MyTarget.class.getName(), ReminderSetting.class.getName(), MyWxCode.class.getName(),
                MyStrip.class.getName(), Settings.class.getName()};
        // For each of the eight entries, the test compares the started class or, for
        // WebViewActivity, its url extra.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            AppRule.waitUntil(() -> true);
            Intent next = shadowOf(main).getNextStartedActivity();
            String target = next.getComponent().getClassName();
            assertEquals(opened[i], target.equals(WebViewActivity.class.getName()) ? next.getStringExtra("url") : target);
        }
        // The name is changed only on the account object. Event type 5 does not redraw it, while
        // type 1 does and picks up the new name.
        account.setUserName("李四");
        EventBus.getDefault().post(Event.createWithType(5));
        assertEquals("13800000711", name.getText().toString());
        EventBus.getDefault().post(Event.createWithType(1));
        assertEquals("李四", name.getText().toString());
    }

    @Test
    public void editProfileAsksPermissionsTakesPhotoUploadsItThenTheAccount() throws Exception {
        AppRule.login("13800000712");
        MainActivity main = me();
        AccountEditor editor = open(main, R.id.img_user_head);
        // The fields are name, height, weight, birthday, male checked and female checked. A new
        // account shows an empty name, 160, 50.0, an empty birthday, and male.
        assertEquals(" 160 50.0  true false", profile(editor));

        editor.findViewById(R.id.img_user_head).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Both permissions are requested together. The partial answer {0, -1} gives the toast, and
        // only after the shadow grants both does the answer {0, 0} open the picker dialog.
        assertEquals(Arrays.asList(CAMERA, STORAGE), Arrays.asList(request.requestedPermissions));
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals("没有相机和存储权限，无法更换头像", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, STORAGE);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // picked from the gallery first, then replaced by a photo from the camera
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(editor.getFilesDir(), "gallery.png")))));
        editor.findViewById(R.id.img_user_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes through the app's FileProvider to photos/photo_source.jpg. The test
        // places the picture at that path in the cache directory and answers RESULT_OK with no
        // data, so the photo comes from the file.
        assertEquals("content://com.norvefen.mobileglucose.fileprovider/photos/photo_source.jpg",
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        picture(new File(editor.getCacheDir(), "photo_source.jpg"));
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        AppRule.waitUntil(() -> true);

        ((TextView) editor.findViewById(R.id.edit_name)).setText("张三");
        editor.findViewById(R.id.radio_female).performClick();
        ((TextView) editor.findViewById(R.id.edit_height)).setText("172");
        ((TextView) editor.findViewById(R.id.edit_weight)).setText("65.5");
        ((TextView) editor.findViewById(R.id.text_birthday)).setText("1980-02-03");
        editor.findViewById(R.id.button_save).performClick();
        // Saving uploads the photo and then the account, and finishes the editor, so the checks
        // wait for finishing.
        AppRule.waitUntil(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = AppRule.server().getStored("13800000712").getAsJsonObject("account");
        String photo = stored.get("photoPath").getAsString();
        // The server keeps the birthday in whole seconds since the epoch, parsed here in the
        // default time zone.
        long birthday = new SimpleDateFormat("yyyy-MM-dd").parse("1980-02-03").getTime() / 1000;
        // With radio_female chosen, the server stores sex as 0.
        assertEquals("张三 0 172 65.5 " + birthday, stored.get("userName").getAsString() + " " + stored.get("sex")
                + " " + stored.get("height") + " " + stored.get("weight") + " " + stored.get("birthday"));
        // The uploaded file sits under /glucose/upload/ and is non-empty on the server. The
        // session, the Me tab's name, and finally its head image as a BitmapDrawable all follow
        // the save.
        assertTrue(photo.startsWith("/glucose/upload/"));
        assertTrue(AppRule.server().getFile(photo).length > 0);
        assertEquals(photo, Session.getInstance().getAccount().getPhotoPath());
        assertEquals("张三", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        ImageView head = (ImageView) main.findViewById(R.id.img_user_head);
        AppRule.waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void profileRefusesBadNumbersBeforeAnyRequestAndShowsTheServersRefusal() {
        Account account = AppRule.login("13800000713");
        AccountEditor editor = Robolectric.buildActivity(AccountEditor.class).setup().get();
        EditText height = (EditText) editor.findViewById(R.id.edit_height);
        EditText weight = (EditText) editor.findViewById(R.id.edit_weight);
        // Three bad pairs are tried: an empty height, an empty weight, and a weight of ".". Both
        // errors are cleared before each try, so each assertion sees only that try's result.
        for (String[] bad : new String[][]{{"", "50"}, {"170", ""}, {"170", "."}}) {
            height.setError(null);
            weight.setError(null);
            height.setText(bad[0]);
            weight.setText(bad[1]);
            editor.findViewById(R.id.button_save).performClick();
            AppRule.waitUntil(() -> true);
            // When the height is "170", only the weight carries the error; otherwise only the
            // height does.
            assertEquals(Arrays.toString(bad), bad[0].equals("170") ? null : "请输入数值", str(height.getError()));
            assertEquals(Arrays.toString(bad), bad[0].equals("170") ? "请输入数值" : null, str(weight.getError()));
        }
        // No toast was shown and the server's height is still 0, so validation stopped each save
        // before any request.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppRule.server().getStored("13800000713").getAsJsonObject("account").get("height").getAsInt());

        // With the token "expired", the server refuses the save. The toast reports it and the
        // editor stays open.
        account.setToken("expired");
        Session.getInstance().setAccount(account);
        weight.setText("50.5");
        editor.findViewById(R.id.button_save).performClick();
        AppRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void targetLoadsFromServerClampsTypingSavesAndCloses() {
        Account account = AppRule.login("13800000714");
        MainActivity main = me();
        MyTarget screen = open(main, R.id.text_target);
        EditText[] fields = targetFields(screen);
        // A new account's target loads from the server as 4.5, 6.9, 4.5, 9.9.
        AppRule.waitUntil(() -> "4.5 6.9 4.5 9.9".equals(texts(fields)));
        // Each pair is the typed text and what the field then holds. 0 and .5 rise to 1.0, 40
        // falls to 33.3, and 4.56 is cut to 4.5.
        String[][] typed = {{"0", "1.0"}, {"40", "33.3"}, {"4.56", "4.5"}, {".5", "1.0"}};
        for (String[] t : typed) {
            type(fields[0], t[0]);
            assertEquals(t[0], t[1], fields[0].getText().toString());
        }
        type(fields[0], "5.0");
        type(fields[1], "7.5");
        type(fields[2], "5.5");
        type(fields[3], "10.0");
        // Registered before the save so that the event posted on saving is caught. Exactly one
        // event of type 5 is expected.
        Events events = new Events();
        EventBus.getDefault().register(events);
        screen.findViewById(R.id.button_save).performClick();
        AppRule.waitUntil(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[5]", events.types.toString());
        // The server stores the target under "target_" plus the account id with the four bounds.
        // The local repository holds the same values, and reopening the screen shows them.
        assertEquals("{\"id\":\"target_" + account.getId() + "\",\"limosisMin\":5.0,\"limosisMax\":7.5,\"NlimosisMin\":5.5,\"NlimosisMax\":10.0}",
                AppRule.server().getStored("13800000714").get("target").toString());
        ControlTarget local = ControlTargetRepository.getInstance().getLocalTarget(account.getId());
        assertEquals("target_" + account.getId() + " 5.0 7.5 5.5 10.0", local.getId() + " " + local.getLimosisMin() + " "
                + local.getLimosisMax() + " " + local.getNLimosisMin() + " " + local.getNLimosisMax());
        MyTarget again = open(main, R.id.text_target);
        AppRule.waitUntil(() -> "5.0 7.5 5.5 10.0".equals(texts(targetFields(again))));
    }

    @Test
    public void targetChecksEmptyFieldsThenLimosisThenNonLimosisAndFallsBackToLocal() {
        Account account = AppRule.login("13800000715");
        MyTarget screen = Robolectric.buildActivity(MyTarget.class).setup().get();
        EditText[] f = targetFields(screen);
        AppRule.waitUntil(() -> f[0].length() > 0);
        // Fields 1 and 3 are both empty, but only field 1 gets the error, so the check stops at
        // the first empty field.
        f[1].setText("");
        f[3].setText("");
        screen.findViewById(R.id.button_save).performClick();
        assertEquals("null 请输入数值 null null", errors(f));
        // In step one, limosis max 6.0 is below min 7.0, so field 1 gets the error. Step two fixes
        // that, leaving non-limosis max 9.0 below min 9.5, so field 3 gets it.
        String[][] steps = {{"7.0", "6.0", "9.5", "9.0"}, {"5.0", "6.0", "9.5", "9.0"}};
        String[] shown = {"null 最高值不能低于最低值 null null", "null null null 最高值不能低于最低值"};
        for (int i = 0; i < steps.length; i++) {
            for (int j = 0; j < 4; j++) {
                f[j].setText(steps[i][j]);
                f[j].setError(null);
            }
            AppRule.waitUntil(() -> true);
            screen.findViewById(R.id.button_save).performClick();
            assertEquals(shown[i], errors(f));
        }
        assertFalse(screen.isFinishing());
        // The server still holds limosisMin 4.5, so no failed save reached it.
        assertEquals(4.5f, AppRule.server().getStored("13800000715").getAsJsonObject("target").get("limosisMin").getAsFloat(), 0);

        // The saved local target sets only limosisMax 7.7. With the token expired, the screen
        // falls back to it, and the fields it did not set read 4.5, 4.5 and 9.9.
        ControlTarget local = new ControlTarget(account.getId());
        local.setLimosisMax(7.7f);
        new ControlTargetDao(MgDatabase.getInstance().getDatabase()).save(local);
        account.setToken("expired");
        MyTarget offline = Robolectric.buildActivity(MyTarget.class).setup().get();
        AppRule.waitUntil(() -> "4.5 7.7 4.5 9.9".equals(texts(targetFields(offline))));
    }

    @Test
    public void myQrCodeShowsNameAndTheLinkAt184dp() throws Exception {
        AppRule.login("13800000716");
        MyWxCode screen = open(me(), R.id.text_my_qr);
        assertEquals("13800000716", ((TextView) screen.findViewById(R.id.text_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        // 184 dp is converted to pixels by the display density. Decoding those pixels with ZXing's
        // QRCodeReader must give the link below.
        int size = Math.round(184 * screen.getResources().getDisplayMetrics().density);
        assertEquals(size + "x" + size, code.getWidth() + "x" + code.getHeight());
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        assertEquals("http://weixin.qq.com/r/WECHAT_ACCOUNT_CODE", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText());
    }

    @Test
    public void settingsKeepSwitchesPerAccountStopAndResumePushShowAboutAndLogOut() {
        Account account = AppRule.login("13800000717");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.text_me).performClick();
        AppRule.waitUntil(() -> true);
        Settings settings = open(main, R.id.text_settings);

        // A new account starts with all three switches on.
        ActivityController<NotificationSetting> first = notifications(settings);
        SwitchCompat[] s = switches(first.get());
        assertEquals("true true true", checked(s));
        // The first switch asks for confirmation. The negative button keeps it on, and the
        // positive button on a second try turns it off.
        s[0].performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRule.waitUntil(() -> true);
        assertEquals("true true true", checked(s));
        s[0].performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭后将不再收到消息通知，确定关闭吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> true);
        s[1].performClick();
        // Pausing the screen is where push stops, which is checked right after. The three stored
        // values belong to this account id only, so another id still reads enabled.
        first.pause();
        assertTrue(JPushInterface.isPushStopped(main));
        assertEquals("false false true", Prefs.isNotifyEnabled(account.getId()) + " "
                + Prefs.isNotifyVibrate(account.getId()) + " " + Prefs.isNotifySound(account.getId()));
        assertTrue(Prefs.isNotifyEnabled("another"));

        // Reopening the screen reads the stored switch states. Turning the first switch back on
        // needs no dialog, and pausing resumes push.
        ActivityController<NotificationSetting> second = notifications(settings);
        s = switches(second.get());
        assertEquals("false false true", checked(s));
        s[0].performClick();
        second.pause();
        assertFalse(JPushInterface.isPushStopped(main));

        About about = open(settings, R.id.text_about);
        assertEquals("血糖仪 版本 1.0", ((TextView) about.findViewById(R.id.text_app_name)).getText() + " "
                + ((TextView) about.findViewById(R.id.text_version)).getText());

        // Logging out clears the session and finishes Settings. The intent it starts is then
        // delivered to MainActivity through newIntent, which finishes and starts Login.
        settings.findViewById(R.id.text_logout).performClick();
        assertNull(Session.getInstance().getAccount());
        assertFalse(Session.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        mainController.newIntent(shadowOf(settings).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Receives the app's events. */
    public static class Events {
        /**
         * Event types in the order they were received. The greenrobot EventBus calls onEvent by
         * that method name.
         */
        final List<Integer> types = new ArrayList<>();

        public void onEvent(Event event) {
            types.add(event.type);
        }
    }

    /** MainActivity (push permission granted, so it asks nothing) on the Me tab. */
    private static MainActivity me() {
        // Granted before the build so that MainActivity asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_me).performClick();
        AppRule.waitUntil(() -> true);
        return main;
    }

    /** Clicks the view and opens the screen that the click started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        AppRule.waitUntil(() -> true);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent's component, so any started screen can
            // be built. The cast is unchecked, so a wrong T fails with ClassCastException at the
            // caller.
            return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityController<NotificationSetting> notifications(Settings settings) {
        settings.findViewById(R.id.text_notification).performClick();
        // The controller is returned rather than the activity, so tests can pause the screen,
        // which is where its switches take effect.
        return Robolectric.buildActivity(NotificationSetting.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static SwitchCompat[] switches(Activity a) {
        return new SwitchCompat[]{(SwitchCompat) a.findViewById(R.id.switch_receive_notification),
                (SwitchCompat) a.findViewById(R.id.switch_enable_sound), (SwitchCompat) a.findViewById(R.id.switch_status_bar)};
    }

    private static String checked(SwitchCompat[] s) {
        return s[0].isChecked() + " " + s[1].isChecked() + " " + s[2].isChecked();
    }

    private static String profile(AccountEditor e) {
        return texts(new TextView[]{(TextView) e.findViewById(R.id.edit_name), (TextView) e.findViewById(R.id.edit_height),
                (TextView) e.findViewById(R.id.edit_weight), (TextView) e.findViewById(R.id.text_birthday)})
                + " " + ((android.widget.RadioButton) e.findViewById(R.id.radio_male)).isChecked()
                + " " + ((android.widget.RadioButton) e.findViewById(R.id.radio_female)).isChecked();
    }

    private static EditText[] targetFields(Activity a) {
        return new EditText[]{(EditText) a.findViewById(R.id.edit_min_limosis), (EditText) a.findViewById(R.id.edit_max_limosis),
                (EditText) a.findViewById(R.id.edit_min_non_limosis), (EditText) a.findViewById(R.id.edit_max_non_limosis)};
    }

    /** Types the text into the field a key at a time, as the keyboard does. */
    private static void type(EditText edit, String text) {
        // Clearing first and appending one character at a time runs the field's text watchers on
        // each step, so clamping applies as it does for real typing.
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    private static String texts(TextView[] views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return String.join(" ", texts);
    }

    private static String errors(EditText[] f) {
        // Fields without an error print "null", which the expected texts rely on.
        return str(f[0].getError()) + " " + str(f[1].getError()) + " " + str(f[2].getError()) + " " + str(f[3].getError());
    }

    private static String str(CharSequence s) {
        return s == null ? null : s.toString();
    }

    /** A 1600 x 1200 picture written as a PNG file. */
    private static File picture(File file) throws Exception {
        // The picture is large, and PNG compression ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
