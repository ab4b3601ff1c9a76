package com.galtetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.galtetec.interactivesdk.config.GameConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's part in the tests, and reading what the SDK and the AppsFlyer SDK log.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** As a game starts: its Activity and the debug flag handed to GameConfig first. */
    public static Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.init(activity, true);
        AppsFlyerLib.getInstance().setDebugLog(true);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Static state outlives a test in a shared sandbox: clears each non-final static field but the kept ones. */
    public static void resetStatics(Class<?> type, String... keep) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()
                    && !field.getName().contains("$") && !Arrays.asList(keep).contains(field.getName())) {
                field.setAccessible(true);
                Class<?> kind = field.getType();
                field.set(null, kind.isPrimitive() ? Array.get(Array.newInstance(kind, 1), 0) : null);
            }
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** How many lines the SDK's Utils.log has written that contain the text. */
    public static int count(String text) {
        int lines = 0;
        for (String message : logs("Utils")) {
            lines += message.contains(text) ? 1 : 0;
        }
        return lines;
    }

    public static boolean logged(String text) {
        return count(text) > 0;
    }

    /** Waits for the AppsFlyer SDK's debug log to name the event; it sends on its own threads. */
    public static boolean afEvent(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (logs("AppsFlyer_5.4.3").contains("******* sendTrackingWithEvent: " + name)) {
                return true;
            }
            Thread.sleep(50);
            idle();
        }
        return false;
    }
}
