package com.galtetec.interactivesdk.config;

import android.app.Activity;

/**
 * The game's Activity and debug flag. The game calls init first: AdCashUtils and IronSourcCash
 * build their handlers from this activity when they load.
 */
public class GameConfig {
    private static Activity activity;
    private static boolean debug;

    public static void init(Activity gameActivity, boolean isDebug) {
        activity = gameActivity;
        debug = isDebug;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static boolean isDebug() {
        return debug;
    }
}
