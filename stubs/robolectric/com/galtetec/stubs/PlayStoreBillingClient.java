// Stand-in for the Play Store's billing service, not the real service: see stubs/ in README.md.
package com.galtetec.stubs;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Play Store's billing as the client sees it. It answers unpaid: a purchase flow ends with
 * USER_CANCELED, unless a test called payNextFlow(); that flow reports one purchased,
 * unacknowledged purchase of the item, which the store then owns.
 */
public class PlayStoreBillingClient extends BillingClient {
    private static boolean payNextFlow;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private boolean connected;

    PlayStoreBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test-only: the next purchase flow is paid. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        // Calls the listener before startConnection returns, whereas the real BillingClient
        // reports setup finished later on the main thread.
        listener.onBillingSetupFinished(ok());
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Every requested sku gets details with a fixed price of $0.99 in USD, whereas the
                // real client returns only products that exist for the app.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("price", "$0.99").put("price_amount_micros", 990000)
                        .put("price_currency_code", "USD").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(ok(), details);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNextFlow) {
            // The flow's result reaches the listener before launchBillingFlow returns, and no
            // purchase screen is shown; the real client returns once the flow starts and reports
            // the purchase later.
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            return ok();
        }
        payNextFlow = false;
        try {
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + token)
                    .put("packageName", activity.getPackageName()).put("productId", skuOf(params))
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("acknowledged", false).toString(), "");
            owned.put(token, purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(ok(), purchases);
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return ok();
    }

    /** BillingFlowParams keeps its SkuDetails in an obfuscated field, found by its type. */
    private static String skuOf(BillingFlowParams params) throws IllegalAccessException {
        for (Field field : BillingFlowParams.class.getDeclaredFields()) {
            if (field.getType() == ArrayList.class) {
                field.setAccessible(true);
                return ((SkuDetails) ((ArrayList<?>) field.get(params)).get(0)).getSku();
            }
        }
        throw new IllegalStateException("no SkuDetails field");
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned.get(params.getPurchaseToken());
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."));
            return;
        }
        try {
            owned.put(params.getPurchaseToken(), new Purchase(new JSONObject(purchase.getOriginalJson())
                    .put("acknowledged", true).toString(), purchase.getSignature()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onAcknowledgePurchaseResponse(ok());
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (owned.remove(params.getPurchaseToken()) == null) {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.getPurchaseToken());
        } else {
            listener.onConsumeResponse(ok(), params.getPurchaseToken());
        }
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Ignores skuType and returns every owned purchase, whereas the real client returns only
        // purchases of the requested type.
        return new Purchase.PurchasesResult(ok(), new ArrayList<>(owned.values()));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Throws here, whereas the real client returns a BillingResult.
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  PriceChangeConfirmationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException();
    }
}
