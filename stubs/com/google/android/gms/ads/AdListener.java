// Stand-in for the ad SDK, which no registry here serves: no ad network is reachable, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
