// Stand-in for Google's ad SDK (not rebuilt here): a request carries nothing, and as no ad network
// is here, every load it is given fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Answers onAdFailedToLoad on the main looper, to the listener set by the time it runs. */
    void failLater(final Supplier<AdListener> listener) {
        // Posting rather than calling directly makes the failure arrive after loadAd returns, as
        // the SDK's callbacks do.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AdListener adListener = listener.get();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
