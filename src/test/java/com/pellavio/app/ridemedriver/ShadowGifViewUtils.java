package com.pellavio.app.ridemedriver;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GifImageView's native GIF decoder does not exist on the JVM: reporting every resource as not a
 * GIF makes it load its drawable as a plain ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    /**
     * The parameters must match the shadowed method exactly, or Robolectric leaves the real one in
     * place.
     */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
