/*
 * Stores the running Application in a static field for getInstance. It also builds one AdsManager
 * from a builder holding this context and a test-device id array; the app id and ad unit ids are
 * passed exactly as the builder holds them.
 */
package com.bellato.chesschallengepuzzle;

import android.app.Application;

import com.bellato.chesschallengepuzzle.utils.AdsManager;

public class MyApplication extends Application {


    /**
     * Null until onCreate has run.
     */
    private static MyApplication instance;
    public AdsManager adsManager;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AdsManager.AdsManagerBuilder builder = new AdsManager.AdsManagerBuilder();
        builder.context = this;
        builder.testDeviceIds = new String[]{"A4E3BDB2141D460F5AB1128D51052797"};
        if (builder.context == null) {
            throw new IllegalStateException("context is null. use with() and pass context");
        }

        this.adsManager = new AdsManager(builder.context, builder.testDeviceIds, builder.appId,
                builder.interstitialAdUnitId, builder.bannerAdUnitId);
    }

    /**
     * Returns null if called before Application.onCreate.
     */
    public static MyApplication getInstance() {
        return instance;
    }
}
