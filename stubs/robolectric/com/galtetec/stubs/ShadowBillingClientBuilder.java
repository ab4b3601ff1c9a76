// Stand-in for the Play Store's billing service, not the real service: see stubs/ in README.md.
package com.galtetec.stubs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

/**
 * Applied with @Config(shadows = ShadowBillingClientBuilder.class): build() gives a
 * PlayStoreBillingClient that reports to the listener given to setListener.
 */
@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {
    @RealObject
    private BillingClient.Builder realBuilder;

    @Implementation
    protected BillingClient build() throws IllegalAccessException {
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                return new PlayStoreBillingClient((PurchasesUpdatedListener) field.get(realBuilder));
            }
        }
        throw new IllegalStateException("no PurchasesUpdatedListener field");
    }
}
