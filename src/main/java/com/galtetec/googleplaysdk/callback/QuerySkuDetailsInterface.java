/*
 * Returns the product details that were found, or a failure's response code and message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Result of GooglePlayUtils.querySkuDetails.
 */
public interface QuerySkuDetailsInterface {
    void succ(List<SkuDetails> skuDetailsList);

    void fail(int code, String message);
}
