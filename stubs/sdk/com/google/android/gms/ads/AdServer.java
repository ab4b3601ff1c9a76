// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's ad server: a well-formed ad unit id (ca-app-pub-&lt;digits&gt;/&lt;digits&gt;) fills, any
 * other fails. Answers come on the main looper. An ad unit pays only what a test set for it.
 */
public final class AdServer {
    public static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final Map<String, AdValue> PAYS = new HashMap<>();

    /** Test hook: what each shown ad (or loaded banner) of this unit pays; null pays nothing. */
    public static void setPays(String adUnitId, AdValue value) {
        PAYS.put(adUnitId, value);
    }

    /** Reports what the unit pays, if a test set it, to the ad's paid-event listener. */
    static void pay(String adUnitId, OnPaidEventListener listener) {
        AdValue value = PAYS.get(adUnitId);
        if (value != null && listener != null) {
            listener.onPaidEvent(value);
        }
    }

    public interface LoadResult {
        void done(LoadAdError error);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(String adUnitId, LoadResult result) {
        boolean fills = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        post(() -> result.done(fills ? null : new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                "Invalid ad unit id: " + adUnitId)));
    }
}
