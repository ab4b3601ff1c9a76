package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

/**
 * Result of a purchase through GooglePlayUtils.
 */
public interface PlayInterface {
    void succ(Purchase purchase);

    void succNotVerified(Purchase purchase);

    void fail(int code, String message);
}
