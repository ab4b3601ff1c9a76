// Stand-in for the IronSource mediation SDK, not the real SDK: see stubs/ in README.md.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource " + IronSource.state());
    }
}
