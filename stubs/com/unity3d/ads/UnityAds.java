// Stand-in for the ad SDK, which no registry here serves: no ad network is reachable, so no ad ever loads.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }
}
