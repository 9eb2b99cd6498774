// Stand-in for the ad SDK's interstitial ad (ads are not rebuilt): only the type that
// InterstitialLoadListener names.
package com.google.android.gms.ads;

/**
 * Has no members here, unlike the SDK's class, which can show an ad.
 */
public class InterstitialAd {
}
