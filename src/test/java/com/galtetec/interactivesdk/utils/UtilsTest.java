/*
 * Tests the debug-only logging of Utils, its bounded key store, its JSON helpers and its
 * advertising-id lookup. setUp resets the static fields of Utils through TestSupport.resetStatics
 * before starting the game, so no static state carries over from one test to the next. The gaid
 * tests poll SharedPreferences, because the id is stored there from another thread.
 */
package com.galtetec.interactivesdk.utils;

import static com.galtetec.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtetec.TestSupport;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.stubs.ShadowAdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics(Utils.class);
        activity = TestSupport.startGame();
    }

    @Test
    public void logWritesOnlyInDebug() {
        // The second argument of GameConfig.init turns debug on or off; only the message logged
        // with it true shows up under the Utils tag.
        GameConfig.init(activity, false);
        Utils.log("quiet");
        GameConfig.init(activity, true);
        Utils.log("loud");
        assertEquals(1, logs("Utils").size());
        assertEquals("loud", logs("Utils").get(0));
    }

    @Test
    public void keyStoreKeepsAHundredEntriesAndRefusesEmptyKeys() {
        // Puts 101 keys, k0 to k100; with room for 100, the oldest one, k0, is dropped while k1
        // stays.
        for (int i = 0; i <= 100; i++) {
            Utils.putMapStr("k" + i, i);
        }
        assertNull(Utils.getMapStr("k0"));
        assertEquals(1, Utils.getMapStr("k1"));
        assertEquals(100, Utils.getMapStr("k100"));
        Utils.remoMap("k1");
        assertNull(Utils.getMapStr("k1"));
        // Empty and null keys are refused: nothing is stored, and reading them gives null.
        Utils.putMapStr("", "v");
        Utils.putMapStr(null, "v");
        assertNull(Utils.getMapStr(""));
        assertNull(Utils.getMapStr(null));
    }

    @Test
    public void jsonHelpers() {
        JSONObject result = JSON.parseObject(Utils.toJsonResult("sig", 7));
        assertEquals("sig", result.getString("sign"));
        assertEquals(7, result.getIntValue("data"));
        JSONObject object = JSON.parseObject("{\"n\":5,\"s\":\"x\"}");
        // A null value keeps its key; getJsonMapStr maps it to null, not to the text "null", and
        // does not drop it.
        object.put("none", null);
        // getJsonMap keeps each value's type (5 stays an Integer), while getJsonMapStr turns each
        // value into text.
        Map<String, Object> values = Utils.getJsonMap(object);
        assertEquals(5, values.get("n"));
        Map<String, String> texts = Utils.getJsonMapStr(object);
        assertEquals("5", texts.get("n"));
        assertEquals("x", texts.get("s"));
        assertTrue(texts.containsKey("none") && texts.get("none") == null);
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class)
    public void gaidIsStoredOnce() throws Exception {
        // The lookup saves the id under "gaid" in preferences, and awaitGaid polls until the value
        // is no longer the default "nul".
        Utils.getGaid(activity);
        String id = awaitGaid();
        assertNotEquals("nul", id);
        // A second call logs the stored id and leaves it unchanged.
        Utils.getGaid(activity);
        assertTrue(logs("Utils").contains("Utils.run" + id));
        assertEquals(id, awaitGaid());
    }

    @Test
    public void noGaidWithoutGooglePlayServices() throws Exception {
        // Without the shadow no id is saved; the half-second sleep gives the background lookup
        // time to finish.
        Utils.getGaid(activity);
        Thread.sleep(500);
        assertEquals("nul", SharedPreferencesUtils.getParam(activity, "gaid", "nul"));
    }

    private String awaitGaid() throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about two seconds), then returns whatever is
        // stored, which may still be "nul".
        for (int i = 0; i < 100 && "nul".equals(SharedPreferencesUtils.getParam(activity, "gaid", "nul")); i++) {
            Thread.sleep(20);
        }
        return (String) SharedPreferencesUtils.getParam(activity, "gaid", "nul");
    }
}
