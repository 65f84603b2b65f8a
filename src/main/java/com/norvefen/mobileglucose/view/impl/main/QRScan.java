package com.norvefen.mobileglucose.view.impl.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Strip;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.impl.me.strip.StripInfo;

import java.io.IOException;

import in.srain.cube.util.CLog;

/**
 * 扫描试条二维码
 * Reads the camera's preview frames until one holds a QR code, then opens the strip it
 * describes. The caller has the CAMERA permission already (HomeActions).
 */
public class QRScan extends BaseActivity2 implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = (SurfaceView) findViewById(R.id.surface_preview);
        // The camera follows the preview surface: it is opened when the surface is created and
        // released when the surface goes, which happens whenever the screen leaves the front.
        preview.getHolder().addCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    protected int getTitleResId() {
        return R.string.scan_qr;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.startPreview();
                return;
            }
        } catch (IOException | RuntimeException e) {
            // The camera is in use elsewhere, or the preview can't be shown.
            CLog.e("QRScan", "Camera failed", e);
            releaseCamera();
        }
        showToast(R.string.camera_open_failed);
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // The first code found ends the scan.
            camera.setPreviewCallback(null);
            showScanned(text);
        }
    }

    /**
     * The text of the QR code in a preview frame (YUV with the luminance plane first, as the
     * camera delivers it), or null when the frame holds no readable code.
     */
    static String decode(byte[] frame, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Opens the strip the code describes; a code that is not a strip's only gets a message.
     * Either way the scan screen closes.
     */
    void showScanned(String text) {
        Strip strip = Strip.parse(text);
        if (strip != null) {
            StripInfo.start(this, strip);
        } else {
            showToast(R.string.invalid_strip_qr);
        }
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRScan.class));
    }
}
