/*
 * Callback that receives a Google Mobile Ads interstitial once it has loaded.
 */
package com.bellato.chesschallengepuzzle.listener;

import com.google.android.gms.ads.InterstitialAd;

public interface InterstitialLoadListener {
    void onInterstitialLoaded(InterstitialAd interstitialAd);
}
