/*
 * Checks strip boxes read from a QR code: the code's comma-separated fields (model, calibration
 * code, batch, validity month, control range, serial) are decoded by QRScan, displayed by
 * StripInfo and listed by MyStrip. scan feeds the scanner synthetic camera frames and returns the
 * intent it starts. Entering StripInfo with that intent saves the strip unless the "strip_error"
 * fragment appears. myStrips then opens the list from the Me tab, and rows reads each row with its
 * expired mark.
 */
package com.norvefen.mobileglucose.view.impl.me.strip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Strip;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.main.QRScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Strips: a strip box's QR code read from the camera (QRScan), shown and saved (StripInfo),
 * listed (MyStrip).
 */
@RunWith(RobolectricTestRunner.class)
public class StripTest {

    /**
     * Six fields in display order: validity, model, code, batch, range, serial. The same ids are
     * read on StripInfo and on each list row.
     */
    private static final int[] INFO = {R.id.text_validity, R.id.text_model, R.id.text_code, R.id.text_batch, R.id.text_range, R.id.text_sn};

    @Test
    public void scannedStripIsShownSavedAndListed() throws Exception {
        AppRule.login("13800000721");
        MyStrip empty = myStrips();
        assertTrue(empty.findViewById(R.id.text_empty).isShown());

        StripInfo info = Robolectric.buildActivity(StripInfo.class, scan("K,301,B170601,2099-06,1.1-33.3,SN0001234")).setup().get();
        assertEquals("有效期至 2099-06|K型试条|301|批号：B170601|质控范围：1.1-33.3 mmol/L|序列号：SN0001234", texts(info, INFO));
        AppRule.waitUntil(() -> true);
        assertEquals(null, info.getFragmentManager().findFragmentByTag("strip_error"));

        MyStrip list = myStrips();
        assertFalse(list.findViewById(R.id.text_empty).isShown());
        // List rows label the model and code fields, unlike StripInfo. The trailing 4 (INVISIBLE)
        // means the expired mark is hidden.
        assertEquals("[有效期至 2099-06|型号：K型试条|校正码：301|批号：B170601|质控范围：1.1-33.3 mmol/L|序列号：SN0001234|4]", rows(list).toString());
    }

    @Test
    public void onlyModelKOrCode306IsSavedPastMonthsAreExpiredOtherCodesAreRefused() throws Exception {
        AppRule.login("13800000722");
        Calendar month = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        month.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        // Model K with last month's validity, code 306 with another model this month, and another
        // model with code 301. Only the third is expected to be refused.
        String[] codes = {"K,301,B1," + lastMonth + ",1.1-33.3,SN1", "J,306,B2," + thisMonth + ",1.1-33.3,SN2", "J,301,B3,2099-01,1.1-33.3,SN3"};
        for (String code : codes) {
            // StripInfo is built straight from the parsed strip, skipping the scanner.
            StripInfo info = Robolectric.buildActivity(StripInfo.class, new Intent().putExtra("entity", Strip.parse(code))).setup().get();
            AppRule.waitUntil(() -> true);
            assertEquals(code, code.contains("SN3"), info.getFragmentManager().findFragmentByTag("strip_error") != null);
        }
        assertEquals("该试条不适用于本血糖仪，请使用配套的试条", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<String> rows = rows(myStrips());
        // Sorting removes any dependence on the list's order.
        rows.sort(null);
        // Last month's strip is saved but marked expired (0, VISIBLE), while this month's strip
        // still counts as valid. The non-K model is listed with an empty model text.
        assertEquals("[有效期至 " + lastMonth + "|型号：K型试条|校正码：301|批号：B1|质控范围：1.1-33.3 mmol/L|序列号：SN1|0, "
                + "有效期至 " + thisMonth + "|型号：|校正码：306|批号：B2|质控范围：1.1-33.3 mmol/L|序列号：SN2|4]", rows.toString());

        // Five fields instead of six: the scanner starts nothing and shows the unrecognised-code
        // toast instead.
        assertEquals(null, scan("K,301,B1,2099-06,SN1"));
        assertEquals("无法识别的试条二维码", ShadowToast.getTextOfLatestToast());
    }

    /** The strip list as opened from the Me tab. */
    private static MyStrip myStrips() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_me).performClick();
        AppRule.waitUntil(() -> true);
        main.findViewById(R.id.text_my_strip).performClick();
        // MyStrip is built from the intent that MainActivity started, so it receives whatever
        // extras the Me tab passes.
        MyStrip list = Robolectric.buildActivity(MyStrip.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppRule.waitUntil(() -> true);
        return list;
    }

    /**
     * Opens the scanner, lets the camera show a blank frame and then one holding the QR code of
     * text; returns what the scanner started then (null for none), after it has closed.
     */
    private static Intent scan(String text) throws Exception {
        QRScan scan = Robolectric.buildActivity(QRScan.class).setup().get();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.surface_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The scanner's camera is read by reflection so that preview frames can be pushed through
        // its callback.
        Field field = QRScan.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is NV21-sized: a full-resolution luma plane plus half as many chroma bytes, so
        // width * height * 3 / 2.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        shadowOf(camera).invokePreviewCallback(frame);
        // A plain white frame holds no code, so the scanner must stay open.
        assertFalse(scan.isFinishing());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Only the luma plane is written: dark modules become 0 and light ones 0xff. The
                // 300x300 code sits 100 pixels in and 60 down, so the preview must be at least 400
                // by 360.
                frame[(y + 60) * size.width + x + 100] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        AppRule.waitUntil(scan::isFinishing);
        return shadowOf(scan).getNextStartedActivity();
    }

    private static String texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return String.join("|", texts);
    }

    private static String texts(android.app.Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    /** Each row's texts and the expired mark's visibility (0 shown, 4 hidden). */
    private static List<String> rows(MyStrip list) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only rows the RecyclerView has laid out are counted as children.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            rows.add(texts(row, INFO) + "|" + row.findViewById(R.id.img_expired).getVisibility());
        }
        return rows;
    }
}
