// Stand-in for Google's ad SDK (not rebuilt here): a banner view that never gets an ad; each load
// fails (see AdRequest).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.failLater(() -> adListener);
    }

    /**
     * Empty here, while the SDK's AdView pauses its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
