/*
 * Loads and shows one shared full-screen interstitial ad, and does nothing when the stored
 * remove-ads flag is set. loadFullScreenAd must run first; showFullScreenAd shows the ad only once
 * it has finished loading.
 */
package com.valrario.notebook.helpers;

import android.content.Context;

import com.valrario.notebook.R;
import com.valrario.notebook.preferences.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    /**
     * Each load replaces the previous ad held here.
     */
    private static InterstitialAd interstitial;

    public static void loadFullScreenAd(Context context) {
        if (!Preferences.getInstance().isAdRemoved(context)) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getString(R.string.interstitial_id));
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    public static void showFullScreenAd(Context context) {
        if (!Preferences.getInstance().isAdRemoved(context)) {
            // Null before any load; an ad still loading is not shown.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }
}
