/*
 * Serves rewarded video through a mediation adapter that itself loads a Google Mobile Ads
 * RewardedAd. loadRewardedAd rejects non-Activity contexts, reads the ad unit id from the server
 * parameters and starts loading. adLoadCallback records the result in isLoadSuccess and, on
 * success, hands this adapter to the mediation load callback, whose returned event callback is
 * stored in mAdmobRewardedAdCallback. showAd then plays the ad with adCallback, which relays open,
 * close, reward and show-failure events to that stored callback. initialize reports success at
 * once without any setup.
 */
package com.galtetec.admobsdk.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobRewardVideoAdapter extends Adapter implements MediationRewardedAd {

    private static final String ADAPTER_NAME = "AdmobRewardVideoAdapter";
    private static final String PLACEMENT_ID = "placementID";

    private RewardedAd rewardedAd;
    /**
     * Null until the mediation load callback's onSuccess returns it; the show-time relays check
     * for null, so any event before that is dropped.
     */
    private MediationRewardedAdCallback mAdmobRewardedAdCallback;
    /**
     * Kept from loadRewardedAd so the asynchronous load result can be reported once adLoadCallback
     * fires.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdmobAdLoadCallback;
    /**
     * True only after onRewardedAdLoaded; showAd plays nothing while it is false.
     */
    private AtomicBoolean isLoadSuccess = new AtomicBoolean(false);

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Context context = mediationRewardedAdConfiguration.getContext();
        // A non-Activity context fails the load at once through the callback, and no RewardedAd is
        // created.
        if (!(context instanceof Activity)) {
            String errorMessage = "Pangle SDK requires an Activity context to load ads.";
            Utils.log(errorMessage);
            mediationAdLoadCallback.onFailure(errorMessage);
            return;
        }
        Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();
        // The ad unit id is read from the server parameter bundle under the key "parameter".
        String placementID = serverParameters.getString("parameter");
        Utils.log("placementID:::=="+placementID);
        // The callback is stored before loadAd is called, so that adLoadCallback can reach it when
        // the load completes.
        mAdmobAdLoadCallback = mediationAdLoadCallback;
        rewardedAd = new RewardedAd(context,placementID);
        final AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest,adLoadCallback);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return getSDKVersionInfo();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        String[] splits = MobileAds.getVersionString().split("\\.");
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        // the third and fourth version parts are folded into micro; a missing fourth part counts as 0
        int micro = Integer.parseInt(splits[2]) * 100 + (splits.length > 3 ? Integer.parseInt(splits[3]) : 0);
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void showAd(Context context) {
        Utils.log("进入播放广告");
        // Showing needs an Activity because RewardedAd.show takes one; any other context returns
        // without showing or reporting anything.
        if (!(context instanceof Activity)) {
            Utils.log("Pangle SDK requires an Activity context to initialize");
            return;
        }
        Utils.log("进入播放广告");
        // If the load has not succeeded, nothing is shown and no callback fires.
        if(rewardedAd != null && isLoadSuccess.get()){
            Utils.log("播放广告");
            rewardedAd.show((Activity) context,adCallback);
        }
    }

    private RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            if(mAdmobRewardedAdCallback != null){
                mAdmobRewardedAdCallback.onAdOpened();
                // Opening is reported to mediation both as the ad opening and as the video
                // starting.
                mAdmobRewardedAdCallback.onVideoStart();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if(mAdmobRewardedAdCallback != null){
                mAdmobRewardedAdCallback.onAdClosed();
            }
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            if(mAdmobRewardedAdCallback != null){
                mAdmobRewardedAdCallback.onUserEarnedReward(rewardItem);
            }
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            if(mAdmobRewardedAdCallback != null){
                // The show failure is forwarded with an empty message, so the AdError details are
                // not passed on.
                mAdmobRewardedAdCallback.onAdFailedToShow("");
            }
        }
    };

    /**
     * Delivers the load outcome after loadRewardedAd has returned.
     */
    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(){

        @Override
        public void onRewardedAdLoaded() {
            Utils.log("onRewardedAdLoaded");
            isLoadSuccess.set(true);
            if(mAdmobAdLoadCallback != null){
                // onSuccess returns the per-ad callback that adCallback then uses for every
                // show-time event.
                mAdmobRewardedAdCallback = mAdmobAdLoadCallback.onSuccess(AdmobRewardVideoAdapter.this);
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            // On failure the load callback receives the error message, while
            // mAdmobRewardedAdCallback is left unchanged.
            isLoadSuccess.set(false);
            Utils.log("onRewardedAdFailedToLoad");
            Utils.log("自定义失败"+loadAdError.getMessage());
            if(mAdmobAdLoadCallback != null){
                mAdmobAdLoadCallback.onFailure(loadAdError.getMessage());
            }
        }
    };
}
