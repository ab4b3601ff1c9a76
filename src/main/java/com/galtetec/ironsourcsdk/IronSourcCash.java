/*
 * Routes rewarded-video and interstitial requests to the IronSource SDK and forwards its events to
 * app callbacks. Each public show or load method stores its callback in a static field and posts a
 * message to a main-looper handler, which makes the SDK call. Init posts the message that
 * registers the SDK listeners, and those listeners call whichever callback is stored when the
 * event arrives. Impression revenue is sent to AppsFlyer at most once per show, because
 * callBackMoney is reset on every show and set on the first report.
 */
package com.galtetec.ironsourcsdk;

import android.os.Handler;
import android.os.Message;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdIsCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class IronSourcCash {
    /**
     * Message what codes for the handler; they only need to differ from each other.
     */
    private static final int SHOWREWD = 17;
    private static final int INIT = 16;
    private static final int LOADINTERSTITIAL = 20;
    private static final int SHOWINTERSTITIAL = 19;
    /**
     * Each callback field holds the one passed by the latest call and is replaced by the next
     * call, so SDK events reach only the most recent caller. The listeners use these fields
     * without null checks, so a callback must be stored before its events arrive.
     */
    private static AdRewardedCallBack adRewardedCallBacks;
    private static AdIsCallBack adIsCallBack;
    private static AdInterstitialCallBack adInterstitialCallBacks;
    /**
     * False from each show until the first impression is reported; while it is true, further
     * impressions are not sent.
     */
    private static boolean callBackMoney = false;

    public static void Init() {
        // Listener registration runs on the main thread, after whatever the caller does next.
        handler.sendEmptyMessage(INIT);
    }

    /**
     * ad_id is handed to IronSource.showRewardedVideo as the placement name; onShow, onReward,
     * onClose or onShowError then arrive on the stored callback.
     */
    public static void showRewdAd(String ad_id, AdRewardedCallBack adRewardedCallBack) {
        Utils.log("展示IS 激励广告:" + ad_id);
        callBackMoney = false;
        adRewardedCallBacks = adRewardedCallBack;
        Message message = new Message();
        message.obj = ad_id;
        message.what = SHOWREWD;
        handler.sendMessage(message);
    }



    /**
     * The id is only logged, because the handler calls IronSource.loadInterstitial() with no
     * argument; the outcome reaches adIsCallBack through onLoad or onLoadError.
     */
    public static void loadInterstitial(String id, AdIsCallBack adIsCallBacks) {
            Utils.log("加载IS 插页广告:" + id);
            adIsCallBack = adIsCallBacks;
            Message message = new Message();
            message.what = LOADINTERSTITIAL;
            message.obj = id;
            handler.sendMessage(message);


    }


    public static void showInterstitial(String ad_id, AdInterstitialCallBack adInterstitialCallBack) {
        Utils.log("展示IS 插页广告:" + ad_id);
        callBackMoney = false;
        adInterstitialCallBacks = adInterstitialCallBack;
        Message message = new Message();
        message.obj = ad_id;
        message.what = SHOWINTERSTITIAL;
        handler.sendMessage(message);
    }


    /**
     * Both queries call the SDK directly on the caller's thread, without going through the
     * handler.
     */
    public static boolean queryCashRewardVideoAd() {
        return IronSource.isRewardedVideoAvailable();
    }

    public static boolean queryCashInterstitialAd() {
        return IronSource.isInterstitialReady();
    }



    /**
     * Built in the static initializer, so GameConfig.getActivity() must return an activity before
     * this class is first used; every SDK call and every listener registration runs on that
     * activity's main looper.
     */
    private static Handler handler = new Handler(GameConfig.getActivity().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT:
                    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                        @Override
                        public void onRewardedVideoAdOpened() {
                            adRewardedCallBacks.onShow();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            adRewardedCallBacks.onClose();
                        }

                        @Override
                        public void onRewardedVideoAvailabilityChanged(boolean b) {
                        }

                        @Override
                        public void onRewardedVideoAdStarted() {
                        }

                        @Override
                        public void onRewardedVideoAdEnded() {
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(Placement placement) {
                            adRewardedCallBacks.onReward();
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                            adRewardedCallBacks.onShowError(ironSourceError.getErrorMessage());
                        }

                        @Override
                        public void onRewardedVideoAdClicked(Placement placement) {
                        }
                    });
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            // Load results go to adIsCallBack, while open, close and show errors
                            // go to adInterstitialCallBacks, so a load and a show can have
                            // different callers.
                            adIsCallBack.onLoad();
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                            adIsCallBack.onLoadError(ironSourceError);
                        }

                        @Override
                        public void onInterstitialAdOpened() {
                            adInterstitialCallBacks.onShow();
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            adInterstitialCallBacks.onClose();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            adInterstitialCallBacks.onShowAdError(ironSourceError.getErrorMessage());
                            // After the failure is reported a new load is requested. Its no-op
                            // AdIsCallBack replaces adIsCallBack, so the caller of the last
                            // loadInterstitial stops hearing load results, and the load itself
                            // runs later as a handler message.
                            loadInterstitial("", new AdIsCallBack() {
                                @Override
                                public void onLoad() {

                                }

                                @Override
                                public void onLoadError(IronSourceError error) {

                                }
                            });
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                        }
                    });
                    IronSource.addImpressionDataListener(new ImpressionDataListener() {
                        @Override
                        public void onImpressionSuccess(ImpressionData impressionData) {
                            // Only the first impression after a show is reported, because
                            // appsflyerAdValue sets callBackMoney to true.
                            if (!callBackMoney) {
                                appsflyerAdValue(impressionData);
                            }

                        }
                    });
                    break;
                case SHOWINTERSTITIAL:
                    IronSource.showInterstitial((String) msg.obj);

                    break;
                case SHOWREWD:
                    IronSource.showRewardedVideo((String) msg.obj);

                    break;
                case LOADINTERSTITIAL:
                    IronSource.loadInterstitial();
                    break;

            }
        }
    };

    /**
     * Copies the impression fields into a map, logs every entry when debug is on, and sends the
     * map to AppsFlyer under an event name chosen by ad unit.
     */
    private static void appsflyerAdValue(ImpressionData impressionData) {
        callBackMoney = true;
        Map<String, Object> map = new HashMap<>();

            map.put("auctionId", impressionData.getAuctionId());
            map.put("adUnit", impressionData.getAdUnit());
            map.put("Network", netWorkAdpterName(impressionData.getAdNetwork()));
            map.put("instanceName", impressionData.getInstanceName());
            map.put("instanceId", impressionData.getInstanceId());
            map.put("country", impressionData.getCountry());
            map.put("placement", impressionData.getPlacement());
            // Revenue is scaled to micros: a revenue of 0.0025 gives 2500.0.
            map.put("valueMicros", impressionData.getRevenue()*1000000);
            map.put("precision", impressionData.getPrecision());
            map.put("ab", impressionData.getAb());
            map.put("segmentName", impressionData.getSegmentName());
            map.put("lifetimeRevenue", impressionData.getLifetimeRevenue());
            map.put("encryptedCPM", impressionData.getEncryptedCPM());
            map.put("ad_type", "IS");
            Utils.log("IS 当前广告价值" + impressionData.getCountry());
            Utils.log(impressionData.getAdUnit() + "::::==");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Utils.log("IS ARM 数据 key = " + entry.getKey() + ", value = " + entry.getValue());
            }

            // Only the unit rewarded_video uses the rewarded event name; every other unit,
            // interstitial included, uses the interstitial one.
            if (impressionData.getAdUnit().equals("rewarded_video")) {
                AppsflyerInit.getInstance().event(GameConfig.getActivity(), map, "admob_rwd_pingback");
            } else {
                AppsflyerInit.getInstance().event(GameConfig.getActivity(), map, "admob_intl_pingback");
            }

    }

    /**
     * Checks case-sensitive substrings in the order written and returns the first label that
     * matches, so a name containing ironsource gives IronSource. A name that matches none of them
     * is returned unchanged.
     */
    private static String netWorkAdpterName(String name) {
        if (name.contains("unity")) {
            return "Unity";
        } else if (name.contains("facebook")) {
            return "Facebook";
        } else if (name.contains("applovin")) {
            return "Applovin";
        } else if (name.contains("ironsource")) {
            return "IronSource";
        } else if (name.contains("pangle")) {
            return "Pangle";
        } else if (name.contains("vungle")) {
            return "Vungle";
        } else if (name.contains("admob")) {
            return "Admob";
        } else if (name.contains("tapjoy")) {
            return "Tapjoy";
        } else if (name.contains("adcolony")) {
            return "AdColony";
        } else {
            return name;
        }

    }


}
