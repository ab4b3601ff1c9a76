/*
 * Loads, caches and shows rewarded and interstitial ads from AdMob, with IronSource (through
 * IronSourcCash) as a second supplier, shows one banner, and reports ad revenue to AppsFlyer. The
 * public load, show and banner methods only post a Message to a handler on the activity's main
 * looper, which calls the private worker for that message code, so loads, shows and banner changes
 * run on that thread. Loaded AdMob ads wait in per-id lists, and each show takes the oldest ad and
 * removes it. Closing a full-screen ad reloads it, and not finding one also reloads, at most once
 * per id in any ten-second window. Failed loads and empty IS checks raise per-format error
 * counters, and rewardSwitch and interstitialSwitch flip the supplier flag when a counter reaches
 * its threshold, no more than once per three minutes.
 */
package com.galtetec.admobsdk.admobUtils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.galtetec.admobsdk.admobInit.AdmobInit;
import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdIsCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.ironsourcsdk.IronSourcCash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCashUtils {

    private static final String TAG = "galtetec_ad_log";

    /**
     * Each ad id has its own list in these maps. Each loaded ad is added to the list of the id
     * that loaded it.
     */
    private static Map<String, List<InterstitialAd>> interstitialAdMap;

    private static Map<String, List<RewardedAd>> rewardedAdMap;

    /**
     * AppsFlyer event names, one per ad format; each name is used both for a real paid value and
     * for the fixed report sent when an ad closes without a paid event.
     */
    private static final String rewarded_eventname = "admob_rwd_pingback";

    private static final String interstitial_eventname = "admob_intl_pingback";

    private static final String banner_evetname = "admob_banner_pingback";

    /**
     * Set true by the format's paid listener and reset to false just before each show or banner
     * load. The close handler reads it to decide whether to send the fixed fallback revenue
     * report.
     */
    private static boolean banner_paid = false;

    private static boolean interstitial_paid = false;

    private static boolean rewarded_paid = false;

    /**
     * Ten-second window in milliseconds used by adOnclkeTime to limit how often a missing ad may
     * trigger a reload for the same id.
     */
    private static final int ONCLKETIME = 10 * 1000;

    /**
     * Last time, in epoch milliseconds, that adOnclkeTime allowed a reload for each id; created on
     * first use.
     */
    private static HashMap<String, Long> timelist;

    private static boolean AD_REWARD_SUPPLIER = false; // 激励广告true为is false为admob 默认为admob

    /**
     * Same meaning as AD_REWARD_SUPPLIER but for interstitials: true routes loads and queries to
     * IS, false to AdMob. Both flags are flipped by the switch methods and by setRewAd/setintAd.
     */
    private static boolean AD_INTERSTITIAL_SUPPLIER = false;

    /**
     * Error counters per supplier and format. Each failed load or empty IS check adds one, and
     * each success subtracts one with a floor of zero. The switch methods compare them against
     * thresholds and reset them when a switch happens.
     */
    private static int admobRewardedErrorNum = 0;

    private static int admobInterstitialErrorNum = 0;

    private static int isRewardedErrorNum =0;

    private static int isInterstitialErrorNum = 0;

    /**
     * Message codes dispatched by the handler; each public entry point sends one of these values.
     */
    private static final int LOADREWD = 18;

    private static final int SHOWREWD = 17;

    private static final int LOADINTERSTITIAL = 20;

    private static final int SHOWINTERSTITIAL = 19;

    private static final int SHOWBANNER = 21;

    private static final int SHUTDOWNBANNER = 22;

    /**
     * Epoch milliseconds of the last supplier switch per format. Starting at zero means the
     * three-minute cooldown never blocks the first switch.
     */
    private static long rewardedTimeSwitch = 0;

    private static long interstitialdTimeSwitch = 0;

    /**
     * AdMob ad id to IS placement id, built once by rewardCorresponding() /
     * interstitialCorresponding() from the positional lists in AdmobInit.
     */
    private static Map<String,String> rewardCorresponding;

    private static Map<String,String> intersitialCorresponding;

    private static String defIsReward = "DEFREWARD";

    private static String defIsIntersitial = "DEFINTERSITIAL";

    /**
     * Id and callback of the most recent admobshowInterstitial call. The interstitial dismiss
     * handler reads these fields when it fires, not the values it was created with.
     */
    private static String interstitialAdid;

    private static AdInterstitialCallBack interstitialCallBack;



    /**
     * Built during class initialization from GameConfig.getActivity()'s main looper, so that
     * activity must be available before any member of this class is first used.
     */
    private static Handler handler = new Handler(GameConfig.getActivity().getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj is the ad id for load codes and a ShowAdBean for show codes; SHUTDOWNBANNER
            // carries nothing.
            switch (msg.what) {
                case LOADREWD:
                    // String concatenation turns a null obj into the text "null", which is then
                    // used as the ad id.
                    loadRewardedVideo(""+msg.obj);
                    break;
                case SHOWREWD:
                    ShowAdBean showAdBean = (ShowAdBean) msg.obj;
                    showRewardedVideo(showAdBean.getAd_id(),showAdBean.getAdRewardedCallBack());
                    break;
                case LOADINTERSTITIAL:
                    loadInterstitial(""+msg.obj);
                    break;
                case SHOWINTERSTITIAL:
                    ShowAdBean interstitialAdBean = (ShowAdBean) msg.obj;
                    showInterstitial(interstitialAdBean.getAd_id(),interstitialAdBean.getAdInterstitialCallBack());
                    break;
                case SHOWBANNER:
                    ShowAdBean bannerAdBean = (ShowAdBean) msg.obj;
                    showBanner(bannerAdBean.getAd_id(),bannerAdBean.getY(),bannerAdBean.getAdBannerCallBack());
                    break;
                case SHUTDOWNBANNER:
                    shutDownBannerAD();
                    break;
            }

        }
    };

    /**
     * Container for the banner, added over the activity content on the first showBanner call and
     * reused afterwards; shutDownBannerAD only empties and hides it.
     */
    public static RelativeLayout relativeLayout;


    /**
     * Posts the load to the main-looper handler instead of loading directly, so it may be called
     * from any thread; the actual work is loadRewardedVideo.
     */
    public static void loadRewardedVideoAd(String ad_id) {
        Message message = new Message();
        message.what = LOADREWD;
        message.obj = ad_id;
        handler.sendMessage(message);
    }

    private static void loadRewardedVideo(String ad_id) {
        // Builds the AdMob-to-IS id map on first use, before the supplier is chosen.
        rewardCorresponding();
        Utils.log("缓存激励：：： 标识"+AD_REWARD_SUPPLIER);
        if (AD_REWARD_SUPPLIER) {
            // Looks up the IS id paired with this AdMob id; a HashMap returns null when the id is
            // not in the configured AdMob list.
            String id = rewardCorresponding.get(ad_id);
            Utils.log("IS 激励id:"+id);
            loadIsRewardedVideo(id);
        } else {
            loadAdmobRewardedVideo(ad_id);
        }
    }

    // 加载is 激励
    private static void loadIsRewardedVideo(String ad_id) {
        // The IS path requests nothing here. It only asks IronSourcCash whether a rewarded video
        // is ready, lowers the IS error count if so, and otherwise raises it and lets rewardSwitch
        // decide whether to go back to AdMob.
        Utils.log("加载IS激励广告");
        boolean isCache = IronSourcCash.queryCashRewardVideoAd();
        if (isCache) {
            Utils.log("IS激励广告可以播放");
            // Pre-decrement followed by a clamp keeps the counter at zero or above.
            if(--isRewardedErrorNum<0){
                isRewardedErrorNum = 0;
            }
        } else {
            isRewardedErrorNum+=1;
            rewardSwitch();
            Utils.log("IS激励广告不可以播放");
        }

    }

    // 加载admob 激励
    private static void loadAdmobRewardedVideo(String ad_id) {
        Utils.log("admob 进入缓存激励视频 缓存id" + ad_id);
        Log.e(TAG, "admob 加载激励广告");
        // Map and per-id list are created lazily, so the first load for an id starts from an empty
        // list.
        if (rewardedAdMap == null) {
            rewardedAdMap = new HashMap<>();

        }
        if (rewardedAdMap.get(ad_id) == null) {
            rewardedAdMap.put(ad_id, new ArrayList<>());
        }
        List<RewardedAd> rewardedAdList = rewardedAdMap.get(ad_id);
        int rewardedSize = rewardedAdList.size();
        // Requests only enough ads to fill the list up to AdmobInit's parallel count, e.g.
        // parallel 3 with 1 ad cached gives 2 requests. A full or overfull list gives zero or a
        // negative value and the loop does not run.
        int forsize = AdmobInit.getInstance().getParallel() - rewardedSize;
        Utils.log("admob 当前激励数组长度" + rewardedAdList.size());
        // Each iteration sends an independent request; results arrive later through the callbacks,
        // so the list grows asynchronously.
        for (int i = 0; i < forsize; i++) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(GameConfig.getActivity(), ad_id,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Utils.log("admob 激励缓存失败" + loadAdError.getMessage() + "::::::" + loadAdError.getCode());
                            Log.e(TAG, "admob 加载激励失败 失败原因：" + loadAdError.getMessage());
                            // Each failed request counts as one AdMob error, and rewardSwitch is
                            // asked after every failure whether the threshold has been reached.
                            admobRewardedErrorNum += 1;
                            rewardSwitch();
                        }
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            // Success offsets one earlier failure, clamped at zero.
                            admobRewardedErrorNum -= 1;
                            if(admobRewardedErrorNum<0){
                                admobRewardedErrorNum = 0;
                            }
                            // Adds to the list captured before the loop, which is the same object
                            // stored in the map for ad_id.
                            rewardedAdList.add(rewardedAd);
                            rewardedAdMap.put(ad_id, rewardedAdList);
                            Utils.log("admob 激励成功" + rewardedAdMap.get(ad_id).size());
                            Log.e(TAG, "admob 加载激励成功");
                        }
                    });
        }
    }

    /**
     * Wraps the id and callback in a ShowAdBean so the handler can call showRewardedVideo on the
     * main looper.
     */
    public static void showRewardedVideoAd(String ad_id, AdRewardedCallBack adRewardedCallBack) {
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdRewardedCallBack(adRewardedCallBack);
        message.obj = showAdBean;
        message.what = SHOWREWD;
        handler.sendMessage(message);
    }

    private static void showAdmobRewardedVideo(String ad_id, AdRewardedCallBack adRewardedCallBack){
        Utils.log("admob 触发激励广告 id："+ad_id);
        Log.e(TAG, "admob 展示激励成功");
        // Showing needs at least one cached ad for this exact id; otherwise the caller gets
        // onAdError and a reload may start.
        if(rewardedAdMap!=null && rewardedAdMap.get(ad_id)!=null  && rewardedAdMap.get(ad_id).size() != 0){
            // Reset before attaching the paid listener so that the close handler sees only a paid
            // event for this ad.
            rewarded_paid = false;
            // Index 0 is the oldest loaded ad, so cached ads are shown first in, first out.
            RewardedAd rewardedAd = rewardedAdMap.get(ad_id).get(0);
            rewardedVideoValue(rewardedAd);
            // Read once before showing and captured by the callbacks for the close-time report and
            // for logging.
            String mediationAdpteName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    adRewardedCallBack.onShow();
                    Log.e(TAG, "admob 激励展示成功");
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Utils.log("admob 激励展示失败:" + adError.getMessage());
                    Log.e(TAG, "admob 激励展示失败:" + adError.getMessage());
                    adRewardedCallBack.onShowError(adError.getMessage());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    adRewardedCallBack.onClose();
                    // Closing starts a new load for the same id, so the cache refills after every
                    // shown ad.
                    AdCashUtils.loadRewardedVideoAd(ad_id);
                    Utils.log("admob 激励中介为："+mediationAdpteName);
                    Log.e(TAG, "admob 激励关闭");
                    // With no paid event seen for this ad, AppsFlyer still gets a report, with
                    // currency USD, precision "99" and value "0".
                    if(!rewarded_paid){
                        appsflyerAdValue("USD","99","0",rewarded_eventname,mediationAdpteName);
                    }
                }
            });
            rewardedAd.show(GameConfig.getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    adRewardedCallBack.onReward();
                    Log.e(TAG, "admob 激励成功");
                }
            });
            // The ad leaves the cache right after show() is called, not when it closes, so a
            // second show request cannot pick the same ad.
            rewardedAdMap.get(ad_id).remove(0);
            Utils.log(" admob 激励广告"+rewardedAdMap.get(ad_id).size()+"缓存长度");
        }else{
            Utils.log("admob 未找到激励 或者激励失败");
            Log.e(TAG, "admob 未找到激励或者激励失败");
            adRewardedCallBack.onAdError("未找到缓存广告");
            // Reload is limited per AdMob id: within ten seconds of the last allowed reload, only
            // the error callback fires.
            if(adOnclkeTime(ad_id)){
                Utils.log("admob 未找到激励 触发缓存");
                Log.e(TAG, "admob 未找到激励 触发缓存");
                loadRewardedVideoAd(ad_id);
            }else {
                Utils.log("admob 未找到激励 重复点击");
                Log.e(TAG, "admob 未找到激励 重复点击");
            }
        }
    }

    /**
     * Shows through IronSourcCash using the IS id mapped from the AdMob id; a readiness check is
     * made first because IS holds its own cache.
     */
    private static void showIsRewardedVideo(String ad_id, AdRewardedCallBack adRewardedCallBack){
        Utils.log("IS 开始展示广告");
        String id = rewardCorresponding.get(ad_id);
        Utils.log("IS 展示激励id:"+id);
        if(IronSourcCash.queryCashRewardVideoAd()){
            Utils.log("IS 查询到广告并开始展示广告");
            IronSourcCash.showRewdAd(id,adRewardedCallBack);
        }else{
            adRewardedCallBack.onAdError("广告未缓存好");
            // The ten-second limit is keyed by the IS id while the reload uses the AdMob id, so
            // AdMob ids mapped to the same IS id share one timestamp.
            if(adOnclkeTime(id)){
                Utils.log("IS未查询到激励");
                Log.e(TAG, "IS未查询到激励");
                loadRewardedVideoAd(ad_id);
            }else{
                Utils.log("IS未查询到激励 重复点击");
                Log.e(TAG, "IS未查询到激励 重复点击");
            }
        }
    }

    /**
     * Routes a show request to AdMob or IS from the current flag, making sure the id map exists
     * because the IS path reads it.
     */
    private static void showRewardedVideo(String ad_id, AdRewardedCallBack adRewardedCallBack) {
        Utils.log(" 开始展示激励广告 ：：：： 标识" + AD_REWARD_SUPPLIER);
        if(rewardCorresponding==null){
            rewardCorresponding();
        }
        // Under the IS flag, AdMob ads still cached for this id are used up first, and IS is used
        // only once that list is empty.
        if (AD_REWARD_SUPPLIER) {
            if(rewardedAdMap!=null && rewardedAdMap.get(ad_id)!=null  && rewardedAdMap.get(ad_id).size() != 0){
                showAdmobRewardedVideo(ad_id,adRewardedCallBack);
            }else {
                showIsRewardedVideo(ad_id,adRewardedCallBack);
            }
        } else {
            showAdmobRewardedVideo(ad_id,adRewardedCallBack);
        }
    }

    /**
     * Answers whether a rewarded ad is ready from the supplier the flag currently selects. Both
     * paths may also start a throttled reload as a side effect when nothing is ready.
     */
    public static boolean queryCashRewardVideoAd(String ad_id) {
        if(rewardCorresponding==null){
            rewardCorresponding();
        }
        if (AD_REWARD_SUPPLIER) {
            return queryCashIsRewardVideoAd(ad_id);
        }else{
            return queryCashAdmobRewardVideoAd(ad_id);
        }
    }

    /**
     * Returns true when the id's list holds at least one ad. On false it also posts a reload,
     * unless one was allowed for this id in the last ten seconds.
     */
    public static boolean queryCashAdmobRewardVideoAd(String ad_id){
        Utils.log("admob 查询激励广告id:"+ad_id);
        Log.e(TAG, "admob 查询激励广告");
        if(rewardedAdMap!=null && rewardedAdMap.get(ad_id)!=null  && rewardedAdMap.get(ad_id).size() != 0){
            Log.e(TAG, "admob 查询到激励广告");
            return true;
        }else {
            Log.e(TAG, "admob 查询激励广告失败或者未找到");
            if(adOnclkeTime(ad_id)){
                Utils.log(" admob 未找到激励 触发缓存");
                Log.e(TAG, "admob 未找到激励 触发缓存");
                loadRewardedVideoAd(ad_id);
            }else {
                Utils.log("admob 未找到激励 重复点击");
                Log.e(TAG, "admob 未找到激励 重复点击");
            }
            return false;
        }
    }

    /**
     * A positive IS check lowers the IS error count, as in loadIsRewardedVideo. A negative check
     * leaves the count unchanged and starts a reload limited by the IS id.
     */
    public static boolean queryCashIsRewardVideoAd(String ad_id) {
        Utils.log("IS 查询广告到广告:"+IronSourcCash.queryCashRewardVideoAd());
        String id = rewardCorresponding.get(ad_id);
        Utils.log("IS 查询激励id:"+id);
        if (IronSourcCash.queryCashRewardVideoAd()) {
            Utils.log("IS 查询广告到广告");
            if(--isRewardedErrorNum<0){
                isRewardedErrorNum = 0;
            }
            return true;
        }else {
            Utils.log("IS 未查询广告到广告 触发缓存");
            if(adOnclkeTime(id)){
                Utils.log("IS未找到插页 触发缓存");
                Log.e(TAG, "IS未找到插页 触发缓存");
                loadRewardedVideoAd(ad_id);
            }else {
                Utils.log("IS未找到插页 重复点击");
                Log.e(TAG, "IS未找到插页 重复点击");
            }
            return false;
        }
    }


    /**
     * Posts the interstitial load to the main-looper handler; loadInterstitial does the work.
     */
    public static void loadInterstitialAd(String ad_id) {
        Message message = new Message();
        message.obj = ad_id;
        message.what = LOADINTERSTITIAL;
        handler.sendMessage(message);
    }


    private static void loadInterstitial(String ad_id){
        // Builds the interstitial id map on first use; the IS branch below depends on it.
        interstitialCorresponding();
        Utils.log("加载插页广告 ::: 标识"+AD_INTERSTITIAL_SUPPLIER);

        if(AD_INTERSTITIAL_SUPPLIER){
            loadIsInterstitial(ad_id);
        }else{
            loadAdmobInterstitial(ad_id);
        }

    }

    /**
     * Receives the AdMob id and maps it to the IS id here. Nothing is requested when IronSourcCash
     * already reports a cached interstitial, so at most one IS load is asked for per call.
     */
    private static void loadIsInterstitial(String ad_id){
        Utils.log("加载IS插页广告");
        boolean isCah = IronSourcCash.queryCashInterstitialAd();
        if(isCah){
            Utils.log("IS插页广告以缓存好");
            return ;
        }
        String id = intersitialCorresponding.get(ad_id);
        IronSourcCash.loadInterstitial(id, new AdIsCallBack() {
            @Override
            public void onLoad() {
                Utils.log("IS插页广告加载完成");
                    // Success lowers the IS error count with a floor of zero; failure raises it
                    // and checks for a switch.
                    isInterstitialErrorNum -= 1;
                if(isInterstitialErrorNum<0){
                    isInterstitialErrorNum =0;
                }
            }

            @Override
            public void onLoadError(IronSourceError ironSourceError) {
                isInterstitialErrorNum +=1;
                interstitialSwitch();
                Utils.log("加载IS插页广告错误："+ironSourceError.getErrorMessage()+"::::"+ironSourceError.getErrorCode());
            }
        });
    }

    /**
     * Same fill-up-to-parallel scheme as the rewarded loader, e.g. parallel 2 with an empty list
     * sends 2 requests.
     */
    private static void loadAdmobInterstitial(String ad_id){
        Utils.log("admob 进入缓存插页广告 缓存id" + ad_id);
        Log.e(TAG, "admob 缓存插页广告");
        if (interstitialAdMap == null) {
            interstitialAdMap = new HashMap<>();
        }
        if (interstitialAdMap.get(ad_id) == null) {
            interstitialAdMap.put(ad_id, new ArrayList<>());

        }
        List<InterstitialAd> interstitialAdList = interstitialAdMap.get(ad_id);
        int interstitialSize = interstitialAdList.size();
        int forsize = AdmobInit.getInstance().getParallel() - interstitialSize;
        Utils.log("admob  当前插页数组长度" + interstitialAdList.size());
        for (int i = 0; i < forsize; i++) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(GameConfig.getActivity(), ad_id,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAdList.add(interstitialAd);
                            interstitialAdMap.put(ad_id, interstitialAdList);
                            Utils.log("admob 插页缓存成功" + interstitialAdMap.get(ad_id).size());
                            Log.e(TAG, "admob 插页缓存成功");
                            admobInterstitialErrorNum -= 1;
                            if(admobInterstitialErrorNum<0){
                                admobInterstitialErrorNum = 0;
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Utils.log("admob 插页缓存错误" + loadAdError.getMessage());
                            Log.e(TAG, "admob 插页缓存错误" + loadAdError.getMessage());
                            admobInterstitialErrorNum = admobInterstitialErrorNum + 1;
                            interstitialSwitch();
                        }
                    });
        }
    }

    /**
     * Wraps id and callback in a ShowAdBean for the handler, which calls showInterstitial.
     */
    public static void showInterstitialAd(String ad_id, AdInterstitialCallBack adInterstitialCallBack) {
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdInterstitialCallBack(adInterstitialCallBack);
        message.obj = showAdBean;
        message.what = SHOWINTERSTITIAL;
        handler.sendMessage(message);
    }


    private static void admobshowInterstitial(String ad_id, AdInterstitialCallBack adInterstitialCallBack){
        Utils.log("admob  触发插页广告 id："+ad_id);
        Log.e(TAG, "admob 展示插页");
        // Stored in static fields before the cache check; both the close handler and the not-found
        // branch use these fields.
        interstitialAdid = ad_id;
        interstitialCallBack = adInterstitialCallBack;
        if(interstitialAdMap!=null && interstitialAdMap.get(ad_id)!=null  && interstitialAdMap.get(ad_id).size() != 0){
            interstitial_paid = false;
            Utils.log("admob 触发插页广告");
            // Takes the oldest cached interstitial for this id, as the rewarded path does.
            InterstitialAd mInterstitialAd = interstitialAdMap.get(ad_id).get(0);
            interstitialAdValue(mInterstitialAd);
            String mediationAdpteName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Uses the static id and callback, which hold the values of the most recent
                    // call when the ad is dismissed.
                    AdCashUtils.loadInterstitialAd(interstitialAdid);
                    interstitialCallBack.onClose();
                    Log.e(TAG, "admob 插页关闭");
                    Utils.log("admob 插页中介为："+mediationAdpteName);
                    if(!interstitial_paid){
                        // Fallback revenue report with fixed values when no paid event arrived for
                        // this interstitial.
                        appsflyerAdValue("USD","99","0",interstitial_eventname,mediationAdpteName);
                    }
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    adInterstitialCallBack.onShowAdError(adError.getMessage());
                    Utils.log("admob 插页展示错误"+adError.getMessage());
                    Log.e(TAG, "admob 插页展示错误"+adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("TAG", "admob The ad was shown.");
                    Log.e(TAG, "admob 插页展示");
                    adInterstitialCallBack.onShow();
                }
            });
            mInterstitialAd.show(GameConfig.getActivity());
            // Removed right after show() so that the next request uses the next cached ad.
            interstitialAdMap.get(ad_id).remove(0);
            Utils.log("admob 触发插页广告完成");
        }else{
            Utils.log("admob 未找插页广告");
            // Equal to the parameter here, because the static field was just assigned from it.
            interstitialCallBack.onAdError("admob 未找广告");
            Log.e(TAG, "admob 未找插页广告");
            if(adOnclkeTime(ad_id)){
                Utils.log("admob   未找插页 触发缓存");
                Log.e(TAG, "admob 未找插页 触发缓存");
                loadInterstitialAd(ad_id);
            }else {
                Utils.log("admob 未找到插页 重复点击");
                Log.e(TAG, "admob 未找到插页 重复点击");
            }
        }
    }

    /**
     * IS show mirrors the rewarded one: check IronSourcCash readiness, show with the mapped IS id,
     * otherwise report an error and reload, limited by the IS id.
     */
    private static void isshowInterstitial(String ad_id, AdInterstitialCallBack adInterstitialCallBack){
        Utils.log("开始展示IS插页广告");
        String id = intersitialCorresponding.get(ad_id);
        Utils.log("IS 展示插页id:"+id);
        if(IronSourcCash.queryCashInterstitialAd()){
            IronSourcCash.showInterstitial(id,adInterstitialCallBack);
            Utils.log("展示IS插页广告");
        }else{
            adInterstitialCallBack.onAdError("广告未缓存好");
            if(adOnclkeTime(id)){
                Utils.log("IS未查询到插页");
                Log.e(TAG, "IS未查询到插页");
                loadInterstitialAd(ad_id);
            }else{
                Utils.log("IS未查询到插页 重复点击");
                Log.e(TAG, "IS未查询到插页 重复点击");
            }
        }
    }


    private static void showInterstitial(String ad_id,AdInterstitialCallBack adInterstitialCallBack){
        Utils.log("展示插页广告 :::标识"+AD_INTERSTITIAL_SUPPLIER);
        // Called on every show; it only builds the map the first time.
        interstitialCorresponding();
        // Under the IS flag, leftover AdMob interstitials for this id are shown before falling
        // back to IS.
        if(AD_INTERSTITIAL_SUPPLIER){
            if(interstitialAdMap!=null && interstitialAdMap.get(ad_id)!=null  && interstitialAdMap.get(ad_id).size() != 0){
                admobshowInterstitial(ad_id,adInterstitialCallBack);
            }else{
                isshowInterstitial(ad_id,adInterstitialCallBack);
            }
        }else {
            admobshowInterstitial(ad_id,adInterstitialCallBack);
        }
    }

    /**
     * y is carried in the bean and used as the banner container's top margin.
     */
    public static void showBannerAd(String ad_id, float y, AdBannerCallBack adBannerCallBack){
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdBannerCallBack(adBannerCallBack);
        showAdBean.setY(y);
        message.obj = showAdBean;
        message.what = SHOWBANNER;
        handler.sendMessage(message);
    }


    private static void showBanner(String ad_id, float y, AdBannerCallBack adBannerCallBack){
        // The container is made once, so only the y of the first call sets its top margin; later
        // calls reuse it and ignore y.
        if(relativeLayout==null){
            relativeLayout = new RelativeLayout(GameConfig.getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            lp.topMargin = (int)y;
            GameConfig.getActivity().addContentView(relativeLayout, lp);
        }
        // Banners are requested only after AdmobInit reports that it is ready; otherwise the
        // callback gets an error and nothing changes on screen.
        if(AdmobInit.getInstance().isCash()){
            relativeLayout.setVisibility(View.VISIBLE);
            // Each call replaces any banner already shown with a new AdView and a new request.
            relativeLayout.removeAllViews();
            banner_paid = false;
            AdView adView = new AdView(GameConfig.getActivity());
            bannerValue(adView);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(ad_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner view is as wide as the display in pixels and as tall as its content.
            int screentWidth = GameConfig.getActivity().getResources().getDisplayMetrics().widthPixels;
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    screentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(bannerParams);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Utils.log("加载banner失败");
                    adBannerCallBack.onAdError(adError.toString());
                }

                @Override
                public void onAdOpened() {
                    adBannerCallBack.onShow();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    adBannerCallBack.onClose();
                    // On close without a paid event, a fixed-value banner report is sent, named by
                    // the view's mediation adapter.
                    if(!banner_paid){
                        appsflyerAdValue("USD","99","0",banner_evetname,adView.getMediationAdapterClassName());
                    }
                }
            });
            relativeLayout.addView(adView);
        }else {
            adBannerCallBack.onAdError("中介组还未初始完成");
        }
    }

    /**
     * Posts the hide request so that the view work happens on the main looper.
     */
    public static void shutDownBanner(){
        handler.sendEmptyMessage(SHUTDOWNBANNER);
    }

    private static void shutDownBannerAD(){
        // The container is kept, emptied and set to GONE; showBanner makes it visible again.
        if(relativeLayout!=null){
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Builds the interstitial map if needed, then delegates to the supplier the flag selects; both
     * paths may start a throttled reload.
     */
    public static boolean queryCashInterstitialAd(String ad_id) {
        interstitialCorresponding();
        if(AD_INTERSTITIAL_SUPPLIER){
            return queryIsCashInterstitialAd(ad_id);
        }
        return queryAdmobCashInterstitialAd(ad_id);
    }

    /**
     * Like the rewarded AdMob query: true when ads are cached for the id, otherwise a reload
     * limited per AdMob id.
     */
    private static boolean queryAdmobCashInterstitialAd(String ad_id){
        Utils.log("admob  查询插页广告id:"+ad_id);
        Log.e(TAG, "admob 查询插页广告缓存");
        if(interstitialAdMap!=null && interstitialAdMap.get(ad_id)!=null  && interstitialAdMap.get(ad_id).size() != 0){
            Log.e(TAG, "admob 查询到插页广告");
            return true;
        }else {
            if(adOnclkeTime(ad_id)){
                Utils.log("admob 未找到插页 触发缓存");
                Log.e(TAG, "admob 未找到插页 触发缓存");
                loadInterstitialAd(ad_id);
            }else {
                Utils.log("admob 未找到插页 重复点击");
                Log.e(TAG, "admob 未找到插页 重复点击");
            }
            return false;
        }
    }


    /**
     * Unlike the rewarded IS query, a positive check here leaves the IS interstitial error count
     * unchanged.
     */
    private static boolean queryIsCashInterstitialAd(String ad_id) {
        Utils.log("IS 查询广告到广告:"+IronSourcCash.queryCashInterstitialAd());
        String id = intersitialCorresponding.get(ad_id);
        Utils.log("IS 查询插页id:"+id);
        if (IronSourcCash.queryCashInterstitialAd()) {
            Utils.log("IS 查询广告到可播放");
            return true;
        }else {
            Utils.log("IS 未查询广告到广告 触发缓存");
            if(adOnclkeTime(id)){
                Utils.log("IS未找到插页 触发缓存");
                Log.e(TAG, "IS未找到插页 触发缓存");
                loadInterstitialAd(ad_id);
            }else {
                Utils.log("IS未找到插页 重复点击");
                Log.e(TAG, "IS未找到插页 重复点击");
            }
            return false;
        }
    }


    /**
     * Returns true and records the current time the first time an id is seen, or when more than
     * ONCLKETIME has passed since the last true result. A false result leaves the stored time as
     * it was.
     */
    private static boolean adOnclkeTime(String ad_id) {
        if (timelist == null) {
            timelist = new HashMap<>();
        }
        Long aLong = timelist.get(ad_id);
        if (aLong == null) {
            timelist.put(ad_id, System.currentTimeMillis());
            return true;
        } else {
            long thisTime = timelist.get(ad_id);
            long currentTime = System.currentTimeMillis();
            // E.g. allowed at t=0: t=4000 ms gives false, t=10000 also false because the test is
            // strict, t=10001 gives true and restarts the window.
            if (currentTime - thisTime > ONCLKETIME) {
                timelist.put(ad_id, System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Marks the rewarded ad as paid and forwards currency, precision type and micros value, each
     * turned into a string, to AppsFlyer under the rewarded event name.
     */
    private static void rewardedVideoValue(RewardedAd rewardedAd){
        rewardedAd.setOnPaidEventListener(adValue -> {
            rewarded_paid = true;
            appsflyerAdValue(""+adValue.getCurrencyCode(),
                    ""+adValue.getPrecisionType(),
                    ""+adValue.getValueMicros(),
                    rewarded_eventname,
                    rewardedAd.getResponseInfo().getMediationAdapterClassName());
        });
    }

    /**
     * Interstitial counterpart of rewardedVideoValue, setting interstitial_paid.
     */
    private static void interstitialAdValue(InterstitialAd interstitialAd){
        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                interstitial_paid = true;
                appsflyerAdValue(""+adValue.getCurrencyCode(),
                        ""+adValue.getPrecisionType(),
                        ""+adValue.getValueMicros(),
                        interstitial_eventname,
                        interstitialAd.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    /**
     * Banner counterpart, setting banner_paid and naming the network from the view's response
     * info.
     */
    private static void bannerValue(AdView adView){
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                banner_paid = true;
                appsflyerAdValue(""+adValue.getCurrencyCode(),
                        ""+adValue.getPrecisionType(),
                        ""+adValue.getValueMicros(),
                        banner_evetname,
                        adView.getResponseInfo().getMediationAdapterClassName());
            }
        });
    }

    /**
     * Sends one AppsFlyer event named by type, with all values as strings, the network shortened
     * by netWorkAdpterName, and ad_type always "Admob".
     */
    private static void appsflyerAdValue(String currencyCode, String precisionType, String valueMicros,String type,String network) {
        Map<String,Object> map = new HashMap<>();
        map.put("currencyCode",currencyCode);
        map.put("precisionType",precisionType);
        map.put("valueMicros",valueMicros);
        map.put("Network",netWorkAdpterName(network));
        map.put("ad_type","Admob");
        AppsflyerInit.getInstance().event(GameConfig.getActivity(),map,type);
        Utils.log("广告价值回传"+currencyCode+"::::"+precisionType+"::::"+valueMicros+"::::: 事件名字："+type+"::::: 中介组为"+netWorkAdpterName(network));
    }

    /**
     * Case-sensitive substring match in a fixed order, where the first hit wins, e.g. a class name
     * containing "facebook" gives "Facebook". Names matching none are returned unchanged, and name
     * must be non-null since contains is called on it.
     */
    private static String netWorkAdpterName(String name){
        if(name.contains("unity")){
            return "Unity";
        }else if(name.contains("facebook")){
            return "Facebook";
        }else if(name.contains("applovin")){
            return "Applovin";
        }else if(name.contains("ironsource")){
            return "IronSource";
        }else if(name.contains("pangle")){
            return "Pangle";
        }else if(name.contains("vungle")){
            return "Vungle";
        }else if (name.contains("admob")){
            return "Admob";
        }else if (name.contains("tapjoy")){
            return "Tapjoy";
        }else if (name.contains("adcolony")){
            return "AdColony";
        }else {
            return name;
        }
    }

    /**
     * Multiplier in both switch thresholds: errors needed = switchNum x parallel x number of ids
     * of the current supplier.
     */
    private static int switchNum = 2;

    /**
     * Flips the rewarded supplier when the current one's error count reaches its threshold. It
     * only resets the counter of the supplier being left, and it sends an AppsFlyer event naming
     * the direction.
     */
    private static void rewardSwitch(){
        Utils.log("admob激励错误次数"+admobRewardedErrorNum+"::::: IS激励未查询到次数"+isRewardedErrorNum);
        long timeSwitch = System.currentTimeMillis();
        // Within three minutes (180000 ms) of the last switch nothing changes, but the counters
        // keep their values for a later call.
        if(timeSwitch - rewardedTimeSwitch<3*60*1000){
            Utils.log("未到切换时间");
            return;
        }
        int num;
        // An empty id list counts as one, so the threshold is never zero.
        if(AdmobInit.getInstance().getRewardVideoList().size()==0){
            num = 1;
        }else{
            num = AdmobInit.getInstance().getRewardVideoList().size();
        }
        int isNum;
        if(AdmobInit.getInstance().getIsRewardVideoList().size()==0){
            isNum = 1;
        }else {
            isNum = AdmobInit.getInstance().getIsRewardVideoList().size();
        }
        // E.g. switchNum 2, parallel 3, two AdMob ids: AdMob switches to IS at 12 errors.
        if(admobRewardedErrorNum >= switchNum*AdmobInit.getInstance().getParallel()*num && ! AD_REWARD_SUPPLIER ){
            Utils.log("admob 激励切换为IS广告平台 ");
            AD_REWARD_SUPPLIER = true;
            admobRewardedErrorNum = 0;
            rewardedTimeSwitch = timeSwitch;
            appsflyerEvent("admob_is_rwd");
        }else if(isRewardedErrorNum >= switchNum*isNum*AdmobInit.getInstance().getParallel() && AD_REWARD_SUPPLIER){
            Utils.log("IS激励切换为admob广告平台");
            AD_REWARD_SUPPLIER = false;
            isRewardedErrorNum = 0;
            rewardedTimeSwitch = timeSwitch;
            appsflyerEvent("is_admob_rwd");
        }
    }



    /**
     * Same scheme as rewardSwitch for interstitials, except that a switch in either direction
     * resets both counters.
     */
    public static void interstitialSwitch() {
        Utils.log("admob插页错误次数"+admobInterstitialErrorNum + ":::: IS 插页未查询到次数"+isInterstitialErrorNum);
        long timeSwitch = System.currentTimeMillis();
        if(timeSwitch - interstitialdTimeSwitch<3*60*1000){
            Utils.log("未到切换时间");
            return;
        }
        int num;
        if(AdmobInit.getInstance().getInterstitialAdList().size()==0){
            num = 1 ;
        }else{
            num = AdmobInit.getInstance().getInterstitialAdList().size();
        }
        int isNum;
        if(AdmobInit.getInstance().getIsInterstitialAdList().size()==0){
            isNum = 1;
        }else {
            isNum = AdmobInit.getInstance().getIsInterstitialAdList().size();
        }
        if (admobInterstitialErrorNum >=switchNum*AdmobInit.getInstance().getParallel()*num && !AD_INTERSTITIAL_SUPPLIER ) {
            Utils.log("admob插页切换IS广告平台");
            AD_INTERSTITIAL_SUPPLIER = true;
            admobInterstitialErrorNum = 0;
            isInterstitialErrorNum = 0;
            interstitialdTimeSwitch = timeSwitch;
            appsflyerEvent("admob_is_intl");
        }else if(isInterstitialErrorNum >= switchNum*isNum*AdmobInit.getInstance().getParallel() && AD_INTERSTITIAL_SUPPLIER){
            Utils.log("IS插页切换Admob广告平台");
            AD_INTERSTITIAL_SUPPLIER = false;
            isInterstitialErrorNum = 0 ;
            admobInterstitialErrorNum = 0;
            interstitialdTimeSwitch = timeSwitch;
            appsflyerEvent("is_admob_intl");
        }
    }


    /**
     * Current rewarded supplier flag: true means IS, false means AdMob.
     */
    public static boolean isAdRewardSupplier(){
        return AD_REWARD_SUPPLIER;
    }

    public static boolean isAdInterstitialSupplier(){
        return AD_INTERSTITIAL_SUPPLIER;
    }

    /**
     * Pairs AdMob ids with IS ids by position, once only, so later changes to AdmobInit's lists
     * are not seen.
     */
    private static void rewardCorresponding(){
        if(rewardCorresponding ==null){
            rewardCorresponding = new HashMap<>();
            List<String> admobList = AdmobInit.getInstance().getRewardVideoList();
            List<String> islist = AdmobInit.getInstance().getIsRewardVideoList();
            for (int i = 0 ; i<admobList.size();i++){
                try {
                    // A null IS list or null entry gives "DefaultRewardedVideo"; the null check
                    // short-circuits before get(i).
                    if(islist!=null && islist.get(i)!=null){
                        rewardCorresponding.put(admobList.get(i),islist.get(i));
                    }else {
                        rewardCorresponding.put(admobList.get(i),"DefaultRewardedVideo");
                    }
                }catch (Exception e){
                    // get(i) beyond the IS list lands here: an empty list gives the default id,
                    // otherwise the last IS id, e.g. AdMob [A,B,C] with IS [X,Y] gives A→X, B→Y,
                    // C→Y.
                    if(islist.size()==0){
                        rewardCorresponding.put(admobList.get(i),"DefaultRewardedVideo");
                    }else{
                        rewardCorresponding.put(admobList.get(i),islist.get(islist.size()-1));
                    }

                }

            }
        }
    }

    /**
     * Interstitial twin of rewardCorresponding, with "DefaultInterstitial" as the default id.
     */
    private static void interstitialCorresponding(){
        if(intersitialCorresponding ==null){
            intersitialCorresponding = new HashMap<>();
            List<String> admobList = AdmobInit.getInstance().getInterstitialAdList();
            List<String> islist = AdmobInit.getInstance().getIsInterstitialAdList();
            for (int i = 0 ; i<admobList.size();i++){
                try{
                    if(islist!=null && islist.get(i)!=null){
                        intersitialCorresponding.put(admobList.get(i),islist.get(i));
                    }else {
                        intersitialCorresponding.put(admobList.get(i),"DefaultInterstitial");
                    }
                }catch (Exception e){
                    if(islist.size()==0){
                        intersitialCorresponding.put(admobList.get(i), "DefaultInterstitial");
                    }else{
                        intersitialCorresponding.put(admobList.get(i),islist.get(islist.size()-1));
                    }

                }

            }
        }
    }

    /**
     * Sets the flag, then forces the AdMob error count to 999 and runs rewardSwitch. E.g.
     * setRewAd(false) outside the cooldown, with a threshold at most 999, switches straight to IS.
     * Inside the cooldown the flag stays false, and the 999 count makes a later rewardSwitch
     * switch.
     */
    public static void setRewAd(boolean isAd){
        AD_REWARD_SUPPLIER = isAd;
        admobRewardedErrorNum = 999;
        rewardSwitch();
    }

    /**
     * Interstitial twin of setRewAd; with interstitialSwitch, a switch in either direction clears
     * both counters, including the forced 999.
     */
    public static void setintAd(boolean isAd){
        AD_INTERSTITIAL_SUPPLIER = isAd;
        admobInterstitialErrorNum = 999 ;
        interstitialSwitch();
    }

    /**
     * Sends a named AppsFlyer event with an empty value map; used to record supplier switches.
     */
    private static void appsflyerEvent(String eventname){
        Map<String,Object> map = new HashMap<>();
        AppsflyerInit.getInstance().event(GameConfig.getActivity(),map,eventname);
        Utils.log("af 打点 事件名为:"+eventname);
    }

}
