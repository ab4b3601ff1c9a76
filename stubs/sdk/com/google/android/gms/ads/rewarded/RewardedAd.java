// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        AdServer.load(adUnitId, error -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd(context, adUnitId));
            }
        });
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        AdServer.load(adUnitId, error -> {
            if (error != null) {
                callback.onRewardedAdFailedToLoad(error);
            } else {
                callback.onRewardedAdLoaded();
            }
        });
    }

    /**
     * Ignores the activity and displays nothing: unlike the real SDK, where dismissal comes when
     * the user closes the ad, showed, reward and dismissed are all reported before this returns.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(listener);
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onRewardedAdOpened();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onRewardedAdFailedToShow(adError);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onRewardedAdClosed();
            }
        });
        present(callback::onUserEarnedReward);
    }
}
