/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no package
 * registry here serves; no ad service is rebuilt. AdListener receives the outcome of a banner load;
 * with the stand-in only onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
