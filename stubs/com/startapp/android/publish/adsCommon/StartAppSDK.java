// Stand-in for the ad SDK, which no registry here serves: no ad network is reachable, so no ad ever loads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
