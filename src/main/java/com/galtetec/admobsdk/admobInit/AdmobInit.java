package com.galtetec.admobsdk.admobInit;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;

/**
 * The ad set-up the game hands in, and the AdMob SDK's start.
 */
public class AdmobInit {
    private static AdmobInit admobInit;

    private int parallel;
    private List<String> rewardVideoList;
    private List<String> isRewardVideoList;
    private List<String> interstitialAdList;
    private List<String> isInterstitialAdList;
    private boolean cash = false;

    public static AdmobInit getInstance() {
        if (admobInit == null) {
            admobInit = new AdmobInit();
        }
        return admobInit;
    }

    /**
     * @param parallel             how many ads of one id are cached at once
     * @param rewardVideoList      AdMob rewarded ids
     * @param isRewardVideoList    IS rewarded ids, paired by index with the AdMob ones
     * @param interstitialAdList   AdMob interstitial ids
     * @param isInterstitialAdList IS interstitial ids, paired by index with the AdMob ones
     */
    public void admobInit(int parallel, List<String> rewardVideoList, List<String> isRewardVideoList,
                          List<String> interstitialAdList, List<String> isInterstitialAdList) {
        this.parallel = parallel;
        this.rewardVideoList = rewardVideoList;
        this.isRewardVideoList = isRewardVideoList;
        this.interstitialAdList = interstitialAdList;
        this.isInterstitialAdList = isInterstitialAdList;
        MobileAds.initialize(GameConfig.getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                cash = true;
                Utils.log("admob 初始化完成");
            }
        });
    }

    public int getParallel() {
        return parallel;
    }

    public List<String> getRewardVideoList() {
        return rewardVideoList;
    }

    public List<String> getIsRewardVideoList() {
        return isRewardVideoList;
    }

    public List<String> getInterstitialAdList() {
        return interstitialAdList;
    }

    public List<String> getIsInterstitialAdList() {
        return isInterstitialAdList;
    }

    public boolean isCash() {
        return cash;
    }
}
