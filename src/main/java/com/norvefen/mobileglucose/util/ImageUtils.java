package com.norvefen.mobileglucose.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Head photos: compressing a picked picture for upload, and showing the account's photo.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, that a compressed photo keeps at most (to within a power of two).
     */
    private static final int MAX_SIZE = 800;
    private static final int JPEG_QUALITY = 80;
    private static final String HEAD_FILE_NAME = "head.jpg";

    private static OkHttpClient client = new OkHttpClient();

    private static final Action1<Throwable> LOG_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            Log.w("ImageUtils", "load head failed", e);
        }
    };

    /**
     * Writes the picture at path into outputDir as head.jpg (replacing an earlier one), scaled down
     * by halves until its longer side is at most 800 px and saved as JPEG at quality 80.
     *
     * @return the written file
     * @throws FileNotFoundException when path is not a picture or the file cannot be written
     */
    public static File compressImage(String path, String outputDir) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException(path + " is not a picture");
        }
        File file = new File(outputDir, HEAD_FILE_NAME);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.w("ImageUtils", "close " + file, e);
            }
        }
        return file;
    }

    /**
     * Shows the photo at photoPath in imageView if the fragment is still added when it has
     * loaded. See {@link #loadHead(Activity, String, ImageView)}.
     */
    public static void loadHead(final Fragment fragment, String photoPath, final ImageView imageView) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        load(photoPath).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (fragment.isAdded()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, LOG_ERROR);
    }

    /**
     * Shows the photo at photoPath in imageView if the activity is not finishing when it has
     * loaded. photoPath is the URL the server gave for the uploaded photo; a relative one is
     * resolved against the server URL (Prefs.getServerUrl). Without a path, or when loading
     * fails, the view keeps its own picture.
     */
    public static void loadHead(final Activity activity, String photoPath, final ImageView imageView) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        load(photoPath).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (!activity.isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, LOG_ERROR);
    }

    /**
     * Downloads and decodes the photo on an io thread; emits on the main thread.
     */
    private static Observable<Bitmap> load(final String photoPath) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                HttpUrl url = HttpUrl.get(Prefs.getServerUrl()).resolve(photoPath);
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    if (bitmap != null) {
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IOException("no picture at " + url + ": " + response.code()));
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
