package com.galtetec.admobsdk.callBack;

/**
 * The game's interstitial ad callback.
 */
public interface AdInterstitialCallBack {
    void onShow();

    void onClose();

    void onShowAdError(String message);

    void onAdError(String message);
}
