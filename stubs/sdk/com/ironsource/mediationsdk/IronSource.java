// Stand-in for the IronSource mediation SDK, not the real SDK: see stubs/ in README.md.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Once initialised with an app key, rewarded video is always available and an interstitial load
 * answers ready; a show reports opened, one impression, the reward (rewarded video), then closed.
 */
public class IronSource {
    private static String appKey;
    private static boolean paused;
    private static boolean interstitialReady;
    private static double revenue;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    private static boolean initialised() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    /** The set-up state that IntegrationHelper logs. */
    public static String state() {
        return "initialised: " + initialised() + ", paused: " + paused + ", rewarded listener: "
                + (rewardedVideoListener != null) + ", interstitial listener: " + (interstitialListener != null);
    }

    /** Test hook: the revenue of the next impressions. */
    public static void setRevenue(double impressionRevenue) {
        revenue = impressionRevenue;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    /**
     * Unlike the real SDK, where availability follows loaded ads and is announced through
     * onRewardedVideoAvailabilityChanged, this answers true for any non-empty app key, and that
     * callback is never made.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialised();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialised()) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "Init has not finished"));
            }
        });
    }

    /**
     * All callbacks fire before this returns and nothing is displayed; in the real SDK the reward
     * and closed come only after the user watches and closes the video.
     */
    public static void showRewardedVideo(String placementName) {
        if (!isRewardedVideoAvailable()) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        impression("rewarded_video", placementName);
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        impression("interstitial", placementName);
        interstitialListener.onInterstitialAdClosed();
    }

    private static void impression(String adUnit, String placementName) {
        ImpressionData data = new ImpressionData(adUnit, placementName, revenue);
        for (ImpressionDataListener listener : new ArrayList<>(impressionDataListeners)) {
            listener.onImpressionSuccess(data);
        }
    }
}
