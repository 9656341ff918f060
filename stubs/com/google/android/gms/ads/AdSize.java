/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no package
 * registry here serves; no ad service is rebuilt. AdSize is a banner size in dp; it converts the
 * height to pixels with the display density and computes an anchored adaptive banner size the way
 * the SDK documents it (15% of the screen height in the current orientation, between 50 and 90 dp).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    private final int width;
    private final int height;

    /** width and height in dp. */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(height * density);
    }

    /**
     * An anchored adaptive banner widthDp wide; its height is 15% of the screen height (dp) in the
     * current orientation, kept between 50 and 90 dp. A width of 0 or less gives the 0x0 size the
     * SDK calls invalid.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        if (widthDp <= 0) {
            return new AdSize(0, 0);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int heightDp = Math.round(screenHeightDp * 0.15f);
        heightDp = Math.max(50, Math.min(90, heightDp));
        return new AdSize(widthDp, heightDp);
    }
}
