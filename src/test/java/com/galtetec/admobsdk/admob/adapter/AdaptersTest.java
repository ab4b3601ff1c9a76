/*
 * Drives the rewarded and interstitial adapters through the calls AdMob mediation makes, then
 * checks the exact order of the events they report. The inner Mediation class implements every
 * callback interface at once and adds one string to itself per callback, so each test ends by
 * comparing that list with the sequence it expects. The tests call idle() between loading and
 * showing, and the expected lists show that a show made before idle() reports nothing.
 */
package com.galtetec.admobsdk.admob.adapter;

import static com.galtetec.TestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.galtetec.TestSupport;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Calls both adapters as AdMob mediation does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * One recorder takes every callback in a test; JUnit 4 builds a new test instance for each
     * test method, so entries never carry over between tests.
     */
    private final Mediation mediation = new Mediation();
    private Activity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
    }

    /**
     * Puts the ad unit under the server parameter key "parameter", where the adapter reads it (the
     * unknown-unit failure quotes it back); the context given here is the one the adapter checks.
     */
    private static MediationRewardedAdConfiguration configuration(android.content.Context context, String adUnit) {
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", adUnit);
        return new MediationRewardedAdConfiguration(context, serverParameters);
    }

    @Test
    public void rewardedAdapterLoadsAndShows() {
        AdmobRewardVideoAdapter adapter = new AdmobRewardVideoAdapter();
        adapter.initialize(activity, mediation, Collections.emptyList());
        adapter.loadRewardedAd(configuration(activity, "ca-app-pub-1/11"), mediation);
        // This first showAd, made before idle(), adds nothing to the expected list; only the
        // second one yields opened, videoStart, reward and closed.
        adapter.showAd(activity);
        idle();
        adapter.showAd(activity);
        assertEquals(Arrays.asList("initialized", "loaded", "opened", "videoStart", "reward", "closed"), mediation);
        VersionInfo version = adapter.getVersionInfo();
        // The adapter is expected to report version 19.7.0, given as major, minor and micro.
        assertEquals(Arrays.asList(19, 7, 0),
                Arrays.asList(version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion()));
    }

    @Test
    public void rewardedAdapterFailures() {
        AdmobRewardVideoAdapter adapter = new AdmobRewardVideoAdapter();
        // An Application context fails with the Activity-context message, the unknown unit fails
        // with its own message, and the later showAd adds no event because no ad loaded.
        adapter.loadRewardedAd(configuration(activity.getApplication(), "ca-app-pub-1/11"), mediation);
        adapter.loadRewardedAd(configuration(activity, "no-such-unit"), mediation);
        idle();
        adapter.showAd(activity);
        assertEquals(Arrays.asList("failed:Pangle SDK requires an Activity context to load ads.",
                "failed:Invalid ad unit id: no-such-unit"), mediation);
    }

    @Test
    public void interstitialCustomEventShowsOnlyWhenLoaded() {
        AdmobFullVideoAdapter adapter = new AdmobFullVideoAdapter();
        adapter.requestInterstitialAd(activity, mediation, "ca-app-pub-1/21", null, null);
        // Showing before idle() reports nothing: the first event in the expected list is loaded,
        // and opened only follows the show after idle().
        adapter.showInterstitial();
        idle();
        adapter.showInterstitial();
        // After onDestroy the loaded ad is gone, so the next showInterstitial adds no event.
        adapter.onDestroy();
        adapter.showInterstitial();
        // An unknown unit reports onAdFailedToLoad with code 1, and the show after it adds
        // nothing.
        adapter.requestInterstitialAd(activity, mediation, "no-such-unit", null, null);
        idle();
        adapter.showInterstitial();
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed", "failed:1"), mediation);
    }

    /** AdMob mediation's side: it records what the adapters report. */
    private static class Mediation extends ArrayList<String> implements InitializationCompleteCallback,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>, MediationRewardedAdCallback,
            CustomEventInterstitialListener {
        @Override
        public void onInitializationSucceeded() {
            add("initialized");
        }

        @Override
        public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
            add("loaded");
            // Returning itself routes the loaded ad's show-time callbacks into the same list as
            // its load events.
            return this;
        }

        @Override
        public void onFailure(String error) {
            add("failed:" + error);
        }

        /**
         * Interstitial loads record the same "loaded" as rewarded onSuccess, so only the order of
         * entries tells the two kinds apart.
         */
        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            add("failed:" + errorCode);
        }

        @Override
        public void onAdOpened() {
            add("opened");
        }

        @Override
        public void onVideoStart() {
            add("videoStart");
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            add("reward");
        }

        @Override
        public void onAdClicked() {
            add("clicked");
        }

        @Override
        public void onAdClosed() {
            add("closed");
        }

        @Override
        public void onAdFailedToShow(String error) {
            // "showFailed" appears in no expected list, so an adapter that reports a show failure
            // fails the test.
            add("showFailed:" + error);
        }
    }
}
