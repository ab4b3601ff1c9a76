// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

/**
 * The stand-in's full-screen ad: it shows once (showed, paid if the unit pays, the reward, then
 * dismissed); a second show fails to show.
 */
public abstract class FullScreenAd {
    protected String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    protected void present(OnUserEarnedRewardListener reward) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        AdServer.pay(adUnitId, onPaidEventListener);
        if (reward != null) {
            reward.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem() {
            });
        }
        callback.onAdDismissedFullScreenContent();
    }
}
