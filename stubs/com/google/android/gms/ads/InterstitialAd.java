// Stand-in for Google's ad SDK (not rebuilt here): a full-screen ad that never loads; each load
// fails (see AdRequest) and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.failLater(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the SDK's show displays a loaded ad.
     */
    public void show() {
    }
}
