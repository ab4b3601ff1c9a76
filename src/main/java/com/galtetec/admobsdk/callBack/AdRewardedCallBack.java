package com.galtetec.admobsdk.callBack;

/**
 * The game's rewarded ad callback.
 */
public interface AdRewardedCallBack {
    void onShow();

    void onReward();

    void onClose();

    void onShowError(String message);

    void onAdError(String message);
}
