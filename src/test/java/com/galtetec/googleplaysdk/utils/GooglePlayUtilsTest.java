/*
 * Exercises the purchase, acknowledgement, consumption and query paths of GooglePlayUtils. Tests
 * with ShadowBillingClientBuilder in @Config talk to PlayStoreBillingClient, as its "User
 * canceled." answer shows, and the last test runs without it. GooglePlayUtils keeps one static
 * billingClient, so setUp clears it to stop a client from an earlier test being reused. The inner
 * Store implements every callback interface and records each answer in order, keeping the
 * purchases it receives so later steps can pass them back.
 */
package com.galtetec.googleplaysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galtetec.TestSupport;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.stubs.PlayStoreBillingClient;
import com.galtetec.stubs.ShadowBillingClientBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayUtilsTest {
    private final Store store = new Store();
    private Activity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
        GooglePlayUtils.billingClient = null;
    }

    /**
     * Pays the next flow, buys gem_pack and returns the Store's first purchase; callers rely on
     * store.purchases being empty before this.
     */
    private Purchase buy() {
        PlayStoreBillingClient.payNextFlow();
        GooglePlayUtils.googlePlay(activity, "gem_pack", GooglePlayUtils.INAPP, store, "account-1");
        return store.purchases.get(0);
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void unpaidPurchaseFails() {
        GooglePlayUtils.googlePlay(activity, "gem_pack", GooglePlayUtils.INAPP, store, "account-1");
        // An unpaid flow is cancelled by the stub, and GooglePlayUtils passes on code 1
        // (USER_CANCELED) with its own message put before the debug message.
        assertEquals(Collections.singletonList("fail:1:订单未成功User canceled."), store);
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void paidPurchaseIsAcknowledgedSavedAndOwned() {
        Purchase purchase = buy();
        assertEquals(Collections.singletonList("gem_pack"), purchase.getSkus());
        // The preference under SpKey must equal the purchase's original JSON, which shows that a
        // verified purchase is saved as that JSON.
        assertEquals(purchase.getOriginalJson(), SharedPreferencesUtils.getParam(activity, GooglePlayUtils.SpKey, ""));
        // The owned purchase is reported through onBillingSetupFinished (owned:1) and becomes
        // store.purchases[1].
        GooglePlayUtils.queryPurchasesList(store);
        Purchase owned = store.purchases.get(1);
        // After buy() the stub's owned copy is already acknowledged, so handleacknowledgePurchase
        // answers fail with code 18 instead of acknowledging again.
        GooglePlayUtils.handleacknowledgePurchase(owned, store);
        assertEquals(Arrays.asList("succ", "owned:1", "fail:18:已验证订单"), store);
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void withoutPlayVerifyThePurchaseIsNotAcknowledged() throws Exception {
        // Sets play_verify to false in the app's manifest metadata; the purchase then ends in
        // succNotVerified and nothing is saved under SpKey.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("play_verify", false);
        buy();
        GooglePlayUtils.queryPurchasesList(store);
        GooglePlayUtils.handleacknowledgePurchase(store.purchases.get(1), store);
        // The owned copy here is still unacknowledged, so handleacknowledgePurchase acknowledges
        // it and answers succ.
        assertEquals(Arrays.asList("succNotVerified", "owned:1", "succ"), store);
        assertEquals("", SharedPreferencesUtils.getParam(activity, GooglePlayUtils.SpKey, ""));
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void itemDetails() {
        GooglePlayUtils.querySkuDetails(Arrays.asList("gem_pack", "coin_pack"), store, activity, GooglePlayUtils.INAPP);
        // An empty sku list is expected to fail with code 1 and a not-found message.
        GooglePlayUtils.querySkuDetails(new ArrayList<>(), store, activity, GooglePlayUtils.INAPP);
        assertEquals(Arrays.asList("details:gem_pack,coin_pack", "fail:1:商品未查询到"), store);
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void consumeRefusesUnknownTokens() {
        Purchase purchase = buy();
        // The first consume removes the token from the stub's owned purchases. The second gets
        // ITEM_NOT_OWNED, passed on as an error with the stub's message. The query after it finds
        // nothing owned and reports an error with an empty message rather than owned:0.
        GooglePlayUtils.consumption(purchase.getPurchaseToken(), store);
        GooglePlayUtils.consumption(purchase.getPurchaseToken(), store);
        GooglePlayUtils.queryPurchasesList(store);
        assertEquals(Arrays.asList("succ", "consumed", "error:Item not owned.", "error:"), store);
    }

    @Test
    @Config(shadows = ShadowBillingClientBuilder.class)
    public void endingTheConnection() {
        GooglePlayUtils.queryPurchasesList(store);
        // onDeta ends the connection that queryPurchasesList opened, leaving the client not ready.
        GooglePlayUtils.onDeta();
        assertFalse(GooglePlayUtils.billingClient.isReady());
    }

    @Test
    public void withoutThePlayStoreEveryJobEndsInItsFailure() throws Exception {
        // Without the shadow, no billing service is found: the purchase and the detail query fail
        // with code 3 (BILLING_UNAVAILABLE) and the purchase query reports error:3. Consumption
        // and acknowledgement add two more answers whose text is not checked.
        GooglePlayUtils.googlePlay(activity, "gem_pack", GooglePlayUtils.INAPP, store, "account-1");
        GooglePlayUtils.querySkuDetails(Collections.singletonList("gem_pack"), store, activity, GooglePlayUtils.INAPP);
        GooglePlayUtils.queryPurchasesList(store);
        GooglePlayUtils.consumption("token", store);
        GooglePlayUtils.handleacknowledgePurchase(new Purchase("{\"purchaseToken\":\"token\",\"acknowledged\":false}", ""), store);
        assertEquals(Arrays.asList("fail:3:Billing service unavailable on device.",
                "fail:3:Billing service unavailable on device.", "error:3"), store.subList(0, 3));
        assertEquals(5, store.size());
    }

    /** The game's side of billing: it records each answer. */
    private static class Store extends ArrayList<String>
            implements PlayInterface, QuerySkuDetailsInterface, ConsumptionInterface, PurchasesResultInterface {
        /**
         * Purchases in arrival order, from both purchase callbacks and owned lists, so an index
         * follows the order of steps in a test.
         */
        final List<Purchase> purchases = new ArrayList<>();

        @Override
        public void succ(Purchase purchase) {
            add("succ");
            purchases.add(purchase);
        }

        @Override
        public void succNotVerified(Purchase purchase) {
            add("succNotVerified");
            purchases.add(purchase);
        }

        @Override
        public void fail(int code, String message) {
            add("fail:" + code + ":" + message);
        }

        /**
         * Records only the sku ids, in the order the client returned them.
         */
        @Override
        public void succ(List<SkuDetails> skuDetailsList) {
            List<String> skus = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                skus.add(details.getSku());
            }
            add("details:" + String.join(",", skus));
        }

        @Override
        public void successful() {
            add("consumed");
        }

        @Override
        public void onError(String message) {
            add("error:" + message);
        }

        @Override
        public void onBillingSetupFinished(List<Purchase> owned) {
            add("owned:" + owned.size());
            purchases.addAll(owned);
        }
    }
}
