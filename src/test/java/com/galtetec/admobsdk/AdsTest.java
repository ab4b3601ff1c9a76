/*
 * Drives AdmobInit, AdCashUtils, IronSourcInit and IronSourcCash the way a game would, then checks
 * the callbacks, cache state, supplier switches and log lines they produce. Each test starts from
 * a fresh game Activity with the SDK's static state cleared, calls start to bring up AdMob and
 * IronSource, and idles after each SDK call so main-looper work runs before the asserts. A
 * Recorder collects every callback as a short string in arrival order, and log text is matched
 * through TestSupport. elapse shifts AdCashUtils' stored timestamps into the past, so a wait can
 * be simulated without sleeping.
 */
package com.galtetec.admobsdk;

import static com.galtetec.TestSupport.count;
import static com.galtetec.TestSupport.idle;
import static com.galtetec.TestSupport.logged;
import static com.galtetec.TestSupport.logs;
import static com.galtetec.TestSupport.resetStatics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtetec.TestSupport;
import com.galtetec.admobsdk.admobInit.AdmobInit;
import com.galtetec.admobsdk.admobUtils.AdCashUtils;
import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdIsCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.ironsourcsdk.IronSourcCash;
import com.galtetec.ironsourcsdk.IronSourcInit;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String REWARDED = "ca-app-pub-1/11";
    private static final String INTERSTITIAL = "ca-app-pub-1/21";
    private static final String BANNER = "ca-app-pub-1/31";
    /**
     * BAD is rejected on load; the banner test sees this as an invalid ad unit id error.
     */
    private static final String BAD = "no-such-unit";

    /**
     * JUnit builds a new instance for each test, so the recorded events start empty every time.
     */
    private final Recorder events = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Static fields are cleared so no cache, timestamp or supplier flag carries over from an
        // earlier test. The handler fields are kept because they are built from the activity only
        // once, when the class loads, and switchNum in AdCashUtils is kept as well.
        TestSupport.startGame();
        resetStatics(AdCashUtils.class, "handler", "switchNum");
        resetStatics(AdmobInit.class);
        resetStatics(IronSourcCash.class, "handler");
        resetStatics(IronSource.class);
    }

    /** The game's start: AdMob with its ids and parallel count, then IronSource. */
    private static void start(int parallel, List<String> rewarded, List<String> isRewarded, String interstitial) {
        // The one IS interstitial id, IS_INT, is always paired with the given interstitial id.
        AdmobInit.getInstance().admobInit(parallel, rewarded, isRewarded,
                Collections.singletonList(interstitial), Collections.singletonList("IS_INT"));
        IronSourcInit.getInstance().ironSourcInit("appKey");
        // Idled so MobileAds' completion callback sets AdmobInit's ready flag before a test relies
        // on it.
        idle();
    }

    private static void start(int parallel, String rewarded, String interstitial) {
        start(parallel, Collections.singletonList(rewarded), Collections.singletonList("IS_REW"), interstitial);
    }

    /** AdCashUtils times its reload throttle and switch cooldowns by the wall clock: moves its marks back. */
    @SuppressWarnings("unchecked")
    private static void elapse(long millis) throws Exception {
        // timelist maps each ad id to the wall-clock time of its last reload; it is null after
        // resetStatics until AdCashUtils fills it, hence the check.
        Map<String, Long> marks = (Map<String, Long>) field("timelist").get(null);
        if (marks != null) {
            marks.replaceAll((id, time) -> time - millis);
        }
        // Subtracting pushes the switch marks into the past; for example, elapse(180_000) makes a
        // switch recorded just now look three minutes old, which is past the cooldown the switch
        // tests wait out.
        for (String name : new String[]{"rewardedTimeSwitch", "interstitialdTimeSwitch"}) {
            field(name).setLong(null, field(name).getLong(null) - millis);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = AdCashUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Rebuilds the exact log line for an ad value report, with its fields joined by the fixed
     * separators; USD, 99, 0 is the fallback logged when no paid event arrives.
     */
    private static String valueEvent(String currency, String precision, String micros, String event, String network) {
        return "广告价值回传" + currency + "::::" + precision + "::::" + micros + "::::: 事件名字：" + event + "::::: 中介组为" + network;
    }

    @Test
    public void sdksStartAndIronSourceFollowsTheLifecycle() {
        // The onPause and onResume calls are seen through testSdk's IntegrationHelper lines:
        // paused goes from true to false while init and both listeners stay set.
        start(1, REWARDED, INTERSTITIAL);
        assertTrue(AdmobInit.getInstance().isCash());
        IronSourcInit.getInstance().onPause();
        IronSourcInit.getInstance().testSdk();
        IronSourcInit.getInstance().onResume();
        IronSourcInit.getInstance().testSdk();
        assertEquals(Arrays.asList(
                "IronSource initialised: true, paused: true, rewarded listener: true, interstitial listener: true",
                "IronSource initialised: true, paused: false, rewarded listener: true, interstitial listener: true"),
                logs("IntegrationHelper"));
    }

    @Test
    public void rewardedIsCachedUpToParallelAndShownOnce() {
        // With parallel 2, two ads of one id can sit in the cache, so three shows give two full
        // show-reward-close runs and then a cache miss. Each shown ad reports the fallback value
        // once, hence the count of 2. The final query reads true, so the cache was refilled during
        // the last idle.
        start(2, REWARDED, INTERSTITIAL);
        AdCashUtils.loadRewardedVideoAd(REWARDED);
        idle();
        AdCashUtils.loadRewardedVideoAd(REWARDED);
        idle();
        assertTrue(AdCashUtils.queryCashRewardVideoAd(REWARDED));
        for (int i = 0; i < 3; i++) {
            AdCashUtils.showRewardedVideoAd(REWARDED, events);
        }
        idle();
        assertEquals(Arrays.asList("show", "reward", "close", "show", "reward", "close", "error:未找到缓存广告"), events);
        assertEquals(2, count(valueEvent("USD", "99", "0", "admob_rwd_pingback", "Admob")));
        assertTrue(AdCashUtils.queryCashRewardVideoAd(REWARDED));
    }

    @Test
    public void eachAdIdKeepsItsOwnCache() {
        String rewarded2 = "ca-app-pub-1/12";
        String interstitial2 = "ca-app-pub-1/22";
        // Two rewarded ids and parallel 1: showing the second rewarded and the second interstitial
        // ads must leave the first ids' ads cached.
        start(1, Arrays.asList(REWARDED, rewarded2), Collections.singletonList("IS_REW"), INTERSTITIAL);
        AdCashUtils.loadRewardedVideoAd(REWARDED);
        AdCashUtils.loadInterstitialAd(INTERSTITIAL);
        idle();
        AdCashUtils.loadRewardedVideoAd(rewarded2);
        AdCashUtils.loadInterstitialAd(interstitial2);
        idle();
        AdCashUtils.showRewardedVideoAd(rewarded2, events);
        AdCashUtils.showInterstitialAd(interstitial2, events);
        idle();
        assertEquals(Arrays.asList("show", "reward", "close", "show", "close"), events);
        assertTrue(AdCashUtils.queryCashRewardVideoAd(REWARDED));
        assertTrue(AdCashUtils.queryCashInterstitialAd(INTERSTITIAL));
    }

    @Test
    public void emptyCacheReloadsAtMostOnceInTenSeconds() throws Exception {
        // BAD never loads. The first query starts a reload, and the second query within ten
        // seconds is logged as a repeat instead. After elapse(10_001) moves the mark 10.001 s
        // back, the show starts a second reload and still reports the cache miss.
        start(1, BAD, BAD);
        assertFalse(AdCashUtils.queryCashRewardVideoAd(BAD));
        assertFalse(AdCashUtils.queryCashRewardVideoAd(BAD));
        assertEquals(1, count("admob 未找到激励 触发缓存"));
        assertEquals(1, count("admob 未找到激励 重复点击"));
        elapse(10_001);
        AdCashUtils.showRewardedVideoAd(BAD, events);
        idle();
        assertEquals(2, count("admob 未找到激励 触发缓存"));
        assertEquals(Collections.singletonList("error:未找到缓存广告"), events);
    }

    @Test
    public void interstitialIsCachedAndShown() {
        start(1, REWARDED, INTERSTITIAL);
        AdCashUtils.loadInterstitialAd(INTERSTITIAL);
        idle();
        assertTrue(AdCashUtils.queryCashInterstitialAd(INTERSTITIAL));
        // Parallel 1 means the first show uses up the cached ad and the second finds none and
        // reports its error through onAdError; the cache is full again afterwards.
        AdCashUtils.showInterstitialAd(INTERSTITIAL, events);
        AdCashUtils.showInterstitialAd(INTERSTITIAL, events);
        idle();
        assertEquals(Arrays.asList("show", "close", "error:admob 未找广告"), events);
        assertTrue(logged(valueEvent("USD", "99", "0", "admob_intl_pingback", "Admob")));
        assertTrue(AdCashUtils.queryCashInterstitialAd(INTERSTITIAL));
    }

    @Test
    public void bannerShowsBelowTopMarginAndShutsDown() {
        start(1, REWARDED, INTERSTITIAL);
        // 120f is read back as the container's topMargin of 120. The test keeps its own reference
        // to the container to check that shutDownBanner leaves it empty and GONE.
        AdCashUtils.showBannerAd(BANNER, 120f, events);
        idle();
        RelativeLayout container = AdCashUtils.relativeLayout;
        assertEquals(120, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(logged(valueEvent("USD", "99", "0", "admob_banner_pingback", "Admob")));
        AdCashUtils.shutDownBanner();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void bannerReportsErrorsBeforeAdMobIsReadyAndOnAFailedLoad() throws Exception {
        // AdmobInit is cleared again before start, so the first banner arrives before AdMob is
        // ready and fails; after start, BAD fails on load with the ad SDK's error JSON.
        resetStatics(AdmobInit.class);
        AdCashUtils.showBannerAd(BANNER, 0f, events);
        idle();
        start(1, REWARDED, INTERSTITIAL);
        AdCashUtils.showBannerAd(BAD, 0f, events);
        idle();
        assertEquals(Arrays.asList("error:中介组还未初始完成",
                "error:{ \"Code\": 1, \"Message\": \"Invalid ad unit id: no-such-unit\" }"), events);
    }

    @Test
    public void paidEventsReplaceTheFallbackValue() {
        String paid = "ca-app-pub-1/99";
        // This id's ads carry a paid value of precision 3, EUR and 1500 micros, so all three ad
        // kinds log that value and never the USD fallback.
        AdServer.setPays(paid, new AdValue(3, "EUR", 1500));
        start(1, paid, paid);
        AdCashUtils.loadRewardedVideoAd(paid);
        AdCashUtils.loadInterstitialAd(paid);
        idle();
        AdCashUtils.showRewardedVideoAd(paid, events);
        AdCashUtils.showInterstitialAd(paid, events);
        AdCashUtils.showBannerAd(paid, 0f, events);
        idle();
        AdCashUtils.relativeLayout.getChildAt(0).performClick();
        assertTrue(logged(valueEvent("EUR", "3", "1500", "admob_rwd_pingback", "Admob")));
        assertTrue(logged(valueEvent("EUR", "3", "1500", "admob_intl_pingback", "Admob")));
        assertTrue(logged(valueEvent("EUR", "3", "1500", "admob_banner_pingback", "Admob")));
        assertFalse(logged("USD::::99"));
        // A later banner that pays nothing gets the fallback again.
        AdCashUtils.showBannerAd(BANNER, 0f, events);
        idle();
        AdCashUtils.relativeLayout.getChildAt(0).performClick();
        assertTrue(logged(valueEvent("USD", "99", "0", "admob_banner_pingback", "Admob")));
    }

    @Test
    public void rewardedMovesToIronSourceAndBackAfterTheCooldown() throws Exception {
        // With BAD, the first failed load does not switch; the second one moves rewarded ads to
        // IronSource and logs the admob_is_rwd event, and the cache query then answers from
        // IronSource.
        start(1, BAD, INTERSTITIAL);
        AdCashUtils.loadRewardedVideoAd(BAD);
        idle();
        assertFalse(AdCashUtils.isAdRewardSupplier());
        AdCashUtils.loadRewardedVideoAd(BAD);
        idle();
        assertTrue(AdCashUtils.isAdRewardSupplier());
        assertTrue(logged("af 打点 事件名为:admob_is_rwd"));
        assertTrue(AdCashUtils.queryCashRewardVideoAd(BAD));
        // Revenue 0.0025 is logged as valueMicros 2500.0, which is revenue times 1,000,000.
        IronSource.setRevenue(0.0025);
        AdCashUtils.showRewardedVideoAd(BAD, events);
        idle();
        assertEquals(Arrays.asList("show", "reward", "close"), events);
        assertTrue(logged("IS 展示激励id:IS_REW"));
        assertTrue(logged("IS ARM 数据 key = valueMicros, value = 2500.0"));
        assertTrue(logged("IS ARM 数据 key = Network, value = IronSource"));

        // After IronSource is started again with an empty key, two more loads inside the cooldown
        // keep IronSource and log the cooldown line; after elapse(180_000), the next load returns
        // to AdMob.
        IronSourcInit.getInstance().ironSourcInit("");
        for (int i = 0; i < 2; i++) {
            AdCashUtils.loadRewardedVideoAd(BAD);
            idle();
        }
        assertTrue(logged("未到切换时间"));
        assertTrue(AdCashUtils.isAdRewardSupplier());
        elapse(180_000);
        AdCashUtils.loadRewardedVideoAd(BAD);
        idle();
        assertFalse(AdCashUtils.isAdRewardSupplier());
        assertTrue(logged("af 打点 事件名为:is_admob_rwd"));
    }

    @Test
    public void interstitialMovesToIronSourceAndBackAfterTheCooldown() throws Exception {
        // Two failed BAD loads move interstitials to IronSource; a third load fills the IronSource
        // cache, which then shows under IS_INT.
        start(1, REWARDED, BAD);
        for (int i = 0; i < 2; i++) {
            AdCashUtils.loadInterstitialAd(BAD);
            idle();
        }
        assertTrue(AdCashUtils.isAdInterstitialSupplier());
        assertTrue(logged("af 打点 事件名为:admob_is_intl"));
        AdCashUtils.loadInterstitialAd(BAD);
        idle();
        assertTrue(AdCashUtils.queryCashInterstitialAd(BAD));
        AdCashUtils.showInterstitialAd(BAD, events);
        idle();
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(logged("IS 展示插页id:IS_INT"));
        assertTrue(logged("IS ARM 数据 key = adUnit, value = interstitial"));

        IronSourcInit.getInstance().ironSourcInit("");
        for (int i = 0; i < 2; i++) {
            AdCashUtils.loadInterstitialAd(BAD);
            idle();
        }
        assertTrue(AdCashUtils.isAdInterstitialSupplier());
        elapse(180_000);
        AdCashUtils.loadInterstitialAd(BAD);
        idle();
        assertFalse(AdCashUtils.isAdInterstitialSupplier());
        assertTrue(logged("af 打点 事件名为:is_admob_intl"));
    }

    @Test
    public void forcedSwitchShowsCachedAdMobAdsFirstAndMapsIdsToTheShorterIsList() {
        // Three AdMob rewarded ids share one IS id. The cached AdMob rewarded ad still shows
        // first, with one fallback report. The /13 show goes to IS_X, so ids beyond the shorter IS
        // list map onto it. The interstitial is tried on IS_INT and, with nothing cached, reports
        // an error. The list is in arrival order, and that error arrives before the second
        // rewarded run.
        start(1, Arrays.asList(REWARDED, "ca-app-pub-1/12", "ca-app-pub-1/13"), Collections.singletonList("IS_X"), INTERSTITIAL);
        AdCashUtils.loadRewardedVideoAd(REWARDED);
        idle();
        AdCashUtils.setRewAd(true);
        AdCashUtils.setintAd(true);
        assertTrue(AdCashUtils.isAdRewardSupplier());
        assertTrue(AdCashUtils.isAdInterstitialSupplier());
        assertFalse(AdCashUtils.queryCashInterstitialAd(INTERSTITIAL));
        AdCashUtils.showRewardedVideoAd(REWARDED, events);
        AdCashUtils.showRewardedVideoAd("ca-app-pub-1/13", events);
        AdCashUtils.showInterstitialAd(INTERSTITIAL, events);
        idle();
        assertEquals(1, count(valueEvent("USD", "99", "0", "admob_rwd_pingback", "Admob")));
        assertEquals(Arrays.asList("show", "reward", "close", "error:广告未缓存好", "show", "reward", "close"), events);
        assertTrue(logged("IS 展示激励id:IS_X"));
        assertTrue(logged("IS 展示插页id:IS_INT"));
    }

    @Test
    public void ironSourceForwardsEveryEventAndReportsTheFirstImpression() {
        // IronSourcCash is called directly. The rewarded show succeeds, and the first interstitial
        // show, with nothing loaded, reports a show error. A load and then a show succeed. The
        // placement line appears twice, once for each ad kind that showed.
        start(1, REWARDED, INTERSTITIAL);
        IronSourcCash.showRewdAd("placement", events);
        IronSourcCash.showInterstitial("placement", events);
        idle();
        IronSourcCash.loadInterstitial("placement", events);
        idle();
        assertTrue(IronSourcCash.queryCashRewardVideoAd());
        assertTrue(IronSourcCash.queryCashInterstitialAd());
        IronSourcCash.showInterstitial("placement", events);
        idle();
        assertEquals(Arrays.asList("show", "reward", "close", "showError:No ads to show", "load", "show", "close"), events);
        assertEquals(2, count("IS ARM 数据 key = placement, value = placement"));
    }

    /**
     * Records each callback as a tag plus its message, in arrival order. Both show-error methods
     * use the showError prefix, so rewarded and interstitial show errors look the same in the
     * list.
     */
    private static class Recorder extends ArrayList<String>
            implements AdRewardedCallBack, AdInterstitialCallBack, AdBannerCallBack, AdIsCallBack {
        @Override
        public void onShow() {
            add("show");
        }

        @Override
        public void onReward() {
            add("reward");
        }

        @Override
        public void onClose() {
            add("close");
        }

        @Override
        public void onShowError(String message) {
            add("showError:" + message);
        }

        @Override
        public void onShowAdError(String message) {
            add("showError:" + message);
        }

        @Override
        public void onAdError(String message) {
            add("error:" + message);
        }

        @Override
        public void onLoad() {
            add("load");
        }

        @Override
        public void onLoadError(IronSourceError error) {
            // Records IronSourceError's message rather than its code.
            add("loadError:" + error.getErrorMessage());
        }
    }
}
