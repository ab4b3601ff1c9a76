// Stand-in for the Play Store's install-referrer service, not the real service: see stubs/ in README.md.
package com.galtetec.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The referrer service of a Play Store installed on the Robolectric device, answering the details
 * it was installed with (keys as ReferrerDetails reads them).
 */
public class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {
    private static final String PLAY_STORE = "com.android.vending";
    private final Bundle details;

    private PlayStoreReferrerService(Bundle details) {
        this.details = details;
    }

    @Override
    public Bundle c(Bundle request) {
        return details;
    }

    public static void install(Application application, Bundle details) {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.setLongVersionCode(80837300);
        shadowOf(application.getPackageManager()).installPackage(playStore);
        ComponentName service = new ComponentName(PLAY_STORE,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(application.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(application).setComponentNameAndServiceForBindService(service, new PlayStoreReferrerService(details));
    }
}
