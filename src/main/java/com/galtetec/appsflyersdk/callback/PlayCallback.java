/*
 * Reports whether a purchase validation succeeded, or its failure with an error text.
 */
package com.galtetec.appsflyersdk.callback;

/**
 * Result of AppsflyerInit.playValidation.
 */
public interface PlayCallback {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
