// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner: once loaded it reports a paid event if its unit pays, and a click reports clicked,
 * opened, then closed.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private OnPaidEventListener onPaidEventListener;
    private String adapterClassName;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Null until an ad has loaded. */
    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void loadAd(AdRequest adRequest) {
        AdServer.load(adUnitId, error -> {
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            setOnClickListener(v -> {
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdClosed();
            });
            adapterClassName = AdServer.ADAPTER;
            adListener.onAdLoaded();
            AdServer.pay(adUnitId, onPaidEventListener);
        });
    }
}
