/*
 * Checks the AppsFlyer wrapper and the Google install-referrer helper through the log lines and
 * events read with TestSupport.logs and afEvent. Each test first starts a game activity in setUp
 * and calls init on the AppsflyerInit singleton before sending events, purchases or validations.
 * The referrer tests either install PlayStoreReferrerService with set details or leave it out,
 * then read the first line logged under "galtetec_google".
 */
package com.galtetec.appsflyersdk;

import static com.galtetec.TestSupport.afEvent;
import static com.galtetec.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.galtetec.TestSupport;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.appsflyersdk.referre.GoogleReferrerHelper;
import com.galtetec.stubs.PlayStoreReferrerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerInitTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
    }

    @Test
    public void initStartsTheSdkAndReportsTheInstaller() throws Exception {
        // Marks the Play Store as the game's installer so that its package name can be found in
        // the galtetec_admob log.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        AppsflyerInit.getInstance().init(activity.getApplication(), "devkey12345");
        assertTrue(logs("AppsFlyer_5.4.3").contains("registerValidatorListener called"));
        assertTrue(logs("galtetec_admob").contains("com.android.vending"));
        // init alone is expected to send both install_pkname and install_referrer.
        assertTrue(afEvent("install_pkname"));
        assertTrue(afEvent("install_referrer"));
    }

    @Test
    public void eventsAndPurchasesReachTheSdk() throws Exception {
        AppsflyerInit.getInstance().init(activity.getApplication(), "devkey12345");
        AppsflyerInit.getInstance().event(activity, Collections.singletonMap("level", 3), "level_up");
        AppsflyerInit.getInstance().purchase(activity, 0.99f, "gems", "gem_pack", "USD");
        assertTrue(afEvent("level_up"));
        assertTrue(afEvent("af_purchase"));
    }

    @Test
    public void validationEndsInThePlayCallback() throws Exception {
        AppsflyerInit.getInstance().init(activity.getApplication(), "devkey12345");
        // The latch lets the test wait for either callback, which may come on another thread;
        // failure is an array so the anonymous class can write to it.
        CountDownLatch done = new CountDownLatch(1);
        String[] failure = new String[1];
        AppsflyerInit.getInstance().playValidation(activity, "publicKey", "signature", "{}", "0.99", "USD",
                Collections.emptyMap(), new PlayCallback() {
                    @Override
                    public void onValidateInApp() {
                        done.countDown();
                    }

                    @Override
                    public void onValidateInAppFailure(String error) {
                        failure[0] = error;
                        done.countDown();
                    }
                });
        // With this made-up key and signature, validation is expected to end in
        // onValidateInAppFailure with a non-empty message within ten seconds; a success call would
        // leave failure[0] null and fail the next assertion.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(failure[0] != null && !failure[0].isEmpty());
    }

    @Test
    public void referrerIsReadFromThePlayStore() throws Exception {
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=game");
        // These timestamps are in seconds, and the expected log line shows them as install time
        // 200 and click time 100.
        details.putLong("referrer_click_timestamp_seconds", 100);
        details.putLong("install_begin_timestamp_seconds", 200);
        details.putBoolean("google_play_instant", true);
        PlayStoreReferrerService.install(activity.getApplication(), details);
        GoogleReferrerHelper.getInstance().start(activity);
        TestSupport.idle();
        // The first log line holds the referrer URL, install time, click time and instant flag, in
        // that order.
        assertEquals("referrerUrl::utm_source=game::::::appInstallTime::200::::::referrerClickTime::100"
                + ":::::instantExperienceLaunched::true", logs("galtetec_google").get(0));
        assertTrue(afEvent("install_referrer"));
    }

    @Test
    public void referrerWithoutThePlayStoreReportsTheError() throws Exception {
        // With no Play Store referrer service installed, the helper logs the not-available
        // message, yet an install_referrer event is still expected.
        GoogleReferrerHelper.getInstance().start(activity);
        TestSupport.idle();
        assertEquals("API not available on the current Play Store app.", logs("galtetec_google").get(0));
        assertTrue(afEvent("install_referrer"));
    }
}
