/*
 * Reports that consuming a purchase succeeded, or that it failed with a message.
 */
package com.galtetec.googleplaysdk.callback;

/**
 * Result of GooglePlayUtils.consumption.
 */
public interface ConsumptionInterface {
    void successful();

    void onError(String message);
}
