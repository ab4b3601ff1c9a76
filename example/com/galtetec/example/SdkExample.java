/*
 * Runs the whole SDK once, from the game's side, as a single Robolectric test and prints what
 * happens instead of asserting. It starts the game Activity and config, then AppsFlyer with an
 * install referrer, then AdMob and IronSource. It then takes ads through load, show and the forced
 * move to IronSource, and goes on to the mediation adapters, AppsFlyer events, Google Play billing
 * and the Utils helpers. Each callback is a dynamic proxy that prints the calls it receives. The
 * main looper is idled after each batch of asynchronous work, so posted results land before the
 * next step reads them.
 */
package com.galtetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.galtetec.admobsdk.admob.adapter.AdmobFullVideoAdapter;
import com.galtetec.admobsdk.admob.adapter.AdmobRewardVideoAdapter;
import com.galtetec.admobsdk.admobInit.AdmobInit;
import com.galtetec.admobsdk.admobUtils.AdCashUtils;
import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.ironsourcsdk.IronSourcInit;
import com.galtetec.stubs.PlayStoreReferrerService;
import com.galtetec.stubs.ShadowAdvertisingIdClient;
import com.galtetec.stubs.ShadowBillingClientBuilder;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The game's part, run under Robolectric with the stand-ins of stubs/: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBillingClientBuilder.class, ShadowAdvertisingIdClient.class})
public class SdkExample {
    // Ad unit ids handed unchanged to AdCashUtils and the adapters; the rewarded and interstitial
    // ids are also the one-item lists given to AdmobInit, so the IS ids pair with them at index 0.
    private static final String REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private static final String INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String BANNER = "ca-app-pub-3940256099942544/6300978111";

    // Runs every message queued on Robolectric's paused main looper, so handler posts and SDK
    // callbacks delivered there take effect before the next line.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String text) {
        System.out.println("[example] " + text);
    }

    // Builds one object that implements every given interface and prints each call's method name
    // and arguments. For onSuccess it returns the proxy itself, so a single proxy serves as both
    // the MediationAdLoadCallback and the MediationRewardedAdCallback that onSuccess hands back;
    // every other method returns null.
    private static Object proxy(Class<?>... types) {
        return java.lang.reflect.Proxy.newProxyInstance(SdkExample.class.getClassLoader(), types, (p, m, args) -> {
            say(m.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return m.getName().equals("onSuccess") ? p : null;
        });
    }

    @Test
    public void run() throws Exception {
        // The Activity is created, started and resumed, and GameConfig holds it before any ad
        // class is touched.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.init(activity, true);
        AppsFlyerLib.getInstance().setDebugLog(true);
        Bundle referrer = new Bundle();
        referrer.putString("install_referrer", "utm_source=example");
        PlayStoreReferrerService.install(activity.getApplication(), referrer);
        AppsflyerInit.getInstance().init(activity.getApplication(), "exampleDevKey");
        // A parallel count of 1 allows one cached ad per id, and each one-item IS list pairs with
        // its AdMob list at index 0.
        AdmobInit.getInstance().admobInit(1, Collections.singletonList(REWARDED), Collections.singletonList("IS_REWARDED"),
                Collections.singletonList(INTERSTITIAL), Collections.singletonList("IS_INTERSTITIAL"));
        IronSourcInit.getInstance().ironSourcInit("exampleAppKey");
        // Idled before isCash is read, because the flag turns true only once MobileAds reports
        // that initialisation is complete.
        idle();
        say("AdMob ready: " + AdmobInit.getInstance().isCash());

        // One proxy stands in for all three ad callback types, and the casts below pick the
        // interface each call needs.
        Object ads = proxy(AdRewardedCallBack.class, AdInterstitialCallBack.class, AdBannerCallBack.class);
        say("rewarded cached before load: " + AdCashUtils.queryCashRewardVideoAd(REWARDED));
        // This show comes before any load, so it is expected to end in the rewarded error callback
        // rather than a show.
        AdCashUtils.showRewardedVideoAd(REWARDED, (AdRewardedCallBack) ads);
        AdCashUtils.loadRewardedVideoAd(REWARDED);
        AdCashUtils.loadInterstitialAd(INTERSTITIAL);
        // Loads complete asynchronously, so idling lets them reach the cache before the queries
        // below.
        idle();
        say("rewarded cached: " + AdCashUtils.queryCashRewardVideoAd(REWARDED)
                + ", interstitial cached: " + AdCashUtils.queryCashInterstitialAd(INTERSTITIAL));
        // Each show uses up its cached ad, and the banner is placed with a top margin of 100.
        AdCashUtils.showRewardedVideoAd(REWARDED, (AdRewardedCallBack) ads);
        AdCashUtils.showInterstitialAd(INTERSTITIAL, (AdInterstitialCallBack) ads);
        AdCashUtils.showBannerAd(BANNER, 100f, (AdBannerCallBack) ads);
        idle();
        // AdsTest expects this click on the banner's only child to produce the show and close
        // callbacks and a value report.
        AdCashUtils.relativeLayout.getChildAt(0).performClick();
        AdCashUtils.shutDownBanner();

        // Forces both ad kinds onto IronSource, so both supplier queries below read true.
        AdCashUtils.setRewAd(true);
        AdCashUtils.setintAd(true);
        say("on IronSource: rewarded " + AdCashUtils.isAdRewardSupplier() + ", interstitial " + AdCashUtils.isAdInterstitialSupplier());
        AdCashUtils.showRewardedVideoAd(REWARDED, (AdRewardedCallBack) ads); // the AdMob ad still cached
        AdCashUtils.showRewardedVideoAd(REWARDED, (AdRewardedCallBack) ads); // through IronSource
        // Idled so this load finishes before the two interstitial shows that follow.
        AdCashUtils.loadInterstitialAd(INTERSTITIAL);
        idle();
        AdCashUtils.showInterstitialAd(INTERSTITIAL, (AdInterstitialCallBack) ads); // the AdMob ad still cached
        AdCashUtils.showInterstitialAd(INTERSTITIAL, (AdInterstitialCallBack) ads); // through IronSource
        idle();

        // This proxy serves both as the load callback and as the rewarded ad callback that its
        // onSuccess returns.
        Object mediation = proxy(MediationAdLoadCallback.class, MediationRewardedAdCallback.class, CustomEventInterstitialListener.class);
        AdmobRewardVideoAdapter rewardedAdapter = new AdmobRewardVideoAdapter();
        Bundle serverParameters = new Bundle();
        // The unit id goes into the server parameters bundle under the key parameter.
        serverParameters.putString("parameter", REWARDED);
        rewardedAdapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters),
                (MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) mediation);
        AdmobFullVideoAdapter interstitialAdapter = new AdmobFullVideoAdapter();
        interstitialAdapter.requestInterstitialAd(activity, (CustomEventInterstitialListener) mediation, INTERSTITIAL, null, null);
        // Idled so both adapter loads finish before showAd and showInterstitial are called.
        idle();
        rewardedAdapter.showAd(activity);
        interstitialAdapter.showInterstitial();
        say("adapter version: " + rewardedAdapter.getVersionInfo().getMajorVersion());

        AppsflyerInit.getInstance().event(activity, Collections.singletonMap("level", 3), "level_up");
        AppsflyerInit.getInstance().purchase(activity, 0.99f, "gems", "gem_pack", "USD");
        AppsflyerInit.getInstance().playValidation(activity, "key", "signature", "{}", "0.99", "USD",
                Collections.emptyMap(), (PlayCallback) proxy(PlayCallback.class));

        Object billing = proxy(PlayInterface.class, QuerySkuDetailsInterface.class, PurchasesResultInterface.class);
        // One proxy implements all three billing callback interfaces and is cast to each one as
        // needed.
        GooglePlayUtils.googlePlay(activity, "gem_pack", GooglePlayUtils.INAPP, (PlayInterface) billing, "player-1");
        GooglePlayUtils.querySkuDetails(Collections.singletonList("gem_pack"), (QuerySkuDetailsInterface) billing,
                activity, GooglePlayUtils.INAPP);
        GooglePlayUtils.queryPurchasesList((PurchasesResultInterface) billing);
        GooglePlayUtils.onDeta();

        // Values go in under an empty key and under score, and the line below reads both back so
        // the two outcomes can be compared.
        Utils.putMapStr("", "refused: empty key");
        Utils.putMapStr("score", 42);
        say("score: " + Utils.getMapStr("score") + ", empty key: " + Utils.getMapStr(""));
        // Parses a one-field JSON object, passes it through getJsonMapStr, then wraps the result
        // with the text sign through toJsonResult.
        say("json: " + Utils.toJsonResult("sign", Utils.getJsonMapStr(JSON.parseObject("{\"level\":3}"))));
        Utils.getGaid(activity);
        // The sleep gives the advertising id lookup and AppsFlyer's own threads time to finish
        // before the preference and the logs are read; if gaid was never stored, the default nul
        // is printed.
        Thread.sleep(3000);
        say("gaid: " + SharedPreferencesUtils.getParam(activity, "gaid", "nul"));
        // Keeps only the log lines that carry the fixed text fragments AdsTest also checks:
        // AppsFlyer's event sends, ad value reports, IS network data, AppsFlyer event lines and IS
        // shows.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (String.valueOf(item.msg).matches(".*(sendTrackingWithEvent: |广告价值回传|key = Network|af 打点|IS 展示).*")) {
                say(item.tag + ": " + item.msg);
            }
        }
    }
}
