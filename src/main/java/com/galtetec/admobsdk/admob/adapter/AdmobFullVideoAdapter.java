/*
 * Bridges a custom-event interstitial slot to a Google Mobile Ads interstitial.
 * requestInterstitialAd builds the ad for the ad unit passed as the server parameter and starts
 * loading it. The shared adListener relays load, open, click and close events back to the
 * mediation listener. The load outcome is kept in mIsLoadSuccess, so showInterstitial only shows
 * once onAdLoaded has fired. requestInterstitialAd must run before showInterstitial, and after
 * onDestroy drops the ad reference, showing only logs an error.
 */
package com.galtetec.admobsdk.admob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobFullVideoAdapter implements CustomEventInterstitial {

    private static final String ADAPTER_NAME = "AdmobFullVideoAdapter";
    private static final String PLACEMENT_ID = "placementID";

    private String mPlacementID = "";

    private Context mContext;
    private CustomEventInterstitialListener mAdmobAdListener;
    private InterstitialAd mInterstitialAd;
    /**
     * Set true by onAdLoaded and false by onAdFailedToLoad; it starts false, so a show before any
     * load callback is refused.
     */
    private AtomicBoolean mIsLoadSuccess = new AtomicBoolean(false);

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        this.mContext = context;
        this.mAdmobAdListener = listener;
        this.mPlacementID = serverParameter;
        mInterstitialAd = new InterstitialAd(context);
        // The server parameter is used directly as the ad unit id.
        mInterstitialAd.setAdUnitId(serverParameter);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(adListener);
        Utils.log("插页：：："+serverParameter);
    }

    @Override
    public void showInterstitial() {
        // Both checks matter: after onDestroy the ad is null even if a load succeeded, and before
        // a load callback the flag is still false.
        if(mInterstitialAd != null && mIsLoadSuccess.get()){
            mInterstitialAd.show();
        }else{
            Log.e(ADAPTER_NAME, "Ad not loaded.");
        }
    }

    @Override
    public void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Each callback forwards to the mediation listener only when one was given;
     * onAdLeftApplication forwards nothing.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Utils.log("插页：："+"onAdLoaded");
            mIsLoadSuccess.set(true);
            if(mAdmobAdListener != null){
                mAdmobAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Utils.log("插页：："+"onAdFailedToLoad"+errorCode);
            // Resetting the flag means a failed load after an earlier success blocks showing
            // again.
            mIsLoadSuccess.set(false);
            if(mAdmobAdListener != null){
                mAdmobAdListener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdOpened() {
            if(mAdmobAdListener != null){
                mAdmobAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            if(mAdmobAdListener != null){
                mAdmobAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
            if(mAdmobAdListener != null){
                mAdmobAdListener.onAdClosed();
            }
        }
    };
}
