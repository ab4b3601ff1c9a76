package com.galtetec.admobsdk.callBack;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Result of an IronSource interstitial load.
 */
public interface AdIsCallBack {
    void onLoad();

    void onLoadError(IronSourceError error);
}
