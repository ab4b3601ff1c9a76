/*
 * Lazily creates one shared instance that initializes the IronSource SDK on GameConfig's activity
 * and forwards that activity's resume and pause to the SDK.
 */
package com.galtetec.ironsourcsdk;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.galtetec.interactivesdk.config.GameConfig;

public class IronSourcInit {
    private static IronSourcInit ironSourcInit;

    public static IronSourcInit getInstance() {
        if (ironSourcInit == null) {
            ironSourcInit = new IronSourcInit();
        }
        return ironSourcInit;
    }

    public void onResume() {
        IronSource.onResume(GameConfig.getActivity());
    }

    public void onPause() {
        IronSource.onPause(GameConfig.getActivity());
    }



    /**
     * Initializes the SDK with the app key, then posts the listener registration, which runs later
     * on the main thread.
     */
    public void ironSourcInit(String app_key) {
        IronSource.init(GameConfig.getActivity(), app_key);
        IronSourcCash.Init();

    }

    public void testSdk() {
        IntegrationHelper.validateIntegration(GameConfig.getActivity());
    }

}
