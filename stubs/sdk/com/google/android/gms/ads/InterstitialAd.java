// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The old interstitial: show() reports opened, clicked, then closed, once.
 */
public class InterstitialAd extends FullScreenAd {
    private AdListener adListener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdServer.load(adUnitId, error -> {
            if (error != null) {
                adListener.onAdFailedToLoad(error);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adListener.onAdOpened();
                adListener.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                adListener.onAdClosed();
            }
        });
        present(null);
    }
}
