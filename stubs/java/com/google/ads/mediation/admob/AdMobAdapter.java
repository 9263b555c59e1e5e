// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.ads.mediation.admob;

/** The key of the AdMob network extras in an AdRequest. */
public final class AdMobAdapter {
}
