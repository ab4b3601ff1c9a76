package com.galtetec.admobsdk.callBack;

/**
 * The game's banner callback.
 */
public interface AdBannerCallBack {
    void onShow();

    void onClose();

    void onAdError(String message);
}
