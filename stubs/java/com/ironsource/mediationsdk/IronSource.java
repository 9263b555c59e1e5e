// Stand-in for the IronSource SDK: no ad service is reached and no real ads are served.
package com.ironsource.mediationsdk;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER, NATIVE_AD }
}
