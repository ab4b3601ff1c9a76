/*
 * Returns the purchases found once billing setup finishes, or an error message instead.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Result of GooglePlayUtils.queryPurchasesList.
 */
public interface PurchasesResultInterface {
    void onBillingSetupFinished(List<Purchase> purchases);

    void onError(String message);
}
