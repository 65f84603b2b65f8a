package com.norvefen.mobileglucose.testing;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Robolectric shadow for android-gif-drawable's native decoder handle (registered in
 * robolectric.properties): the library's .so files are built for Android and can't load on the
 * host, so the handle loads nothing and every resource opens as "not a GIF", as the native
 * decoder says of the app's PNG images; GifImageView then shows them as plain images.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        throw new IOException("not a GIF");
    }
}
