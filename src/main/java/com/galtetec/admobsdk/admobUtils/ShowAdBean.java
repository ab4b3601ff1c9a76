/*
 * Holds one ad show request in a plain mutable bean: the ad id, a vertical offset, and a slot for
 * each kind of game callback (rewarded, interstitial, banner), each with its getter and setter.
 */
package com.galtetec.admobsdk.admobUtils;

import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;

/**
 * One show request, carried to AdCashUtils' handler as a Message's obj.
 */
public class ShowAdBean {
    private String ad_id;
    /**
     * Only showBannerAd takes a position argument, so this value matters for banner requests.
     */
    private float y;
    private AdRewardedCallBack adRewardedCallBack;
    private AdInterstitialCallBack adInterstitialCallBack;
    private AdBannerCallBack adBannerCallBack;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public AdRewardedCallBack getAdRewardedCallBack() {
        return adRewardedCallBack;
    }

    public void setAdRewardedCallBack(AdRewardedCallBack adRewardedCallBack) {
        this.adRewardedCallBack = adRewardedCallBack;
    }

    public AdInterstitialCallBack getAdInterstitialCallBack() {
        return adInterstitialCallBack;
    }

    public void setAdInterstitialCallBack(AdInterstitialCallBack adInterstitialCallBack) {
        this.adInterstitialCallBack = adInterstitialCallBack;
    }

    public AdBannerCallBack getAdBannerCallBack() {
        return adBannerCallBack;
    }

    public void setAdBannerCallBack(AdBannerCallBack adBannerCallBack) {
        this.adBannerCallBack = adBannerCallBack;
    }
}
