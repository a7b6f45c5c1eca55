// Stand-in for Google's ad SDK (not rebuilt here): there is no ad network to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
