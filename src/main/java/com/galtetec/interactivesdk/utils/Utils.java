/*
 * Offers debug-gated logging, a process-wide key/value store capped at 100 entries, JSON-to-map
 * helpers, a ResultBean serializer, and a one-time background lookup of the advertising ID, which
 * is cached in shared preferences. The store's map and its key-order list are static and are
 * created together in getMap, so putMapStr calls getMap before it touches list.
 */
package com.galtetec.interactivesdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtetec.interactivesdk.bean.ResultBean;
import com.galtetec.interactivesdk.config.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Created lazily together with list; it lives for the whole process and is shared by every
     * caller of the store methods.
     */
    private static Map<String, Object> map;
    private static List<String> list;

    /**
     * Writes at error level under the tag Utils, and only when GameConfig.isDebug() is true; the
     * value is turned to text by concatenation, so null prints as null.
     */
    public static void log(Object page) {
        if (GameConfig.isDebug())
            Log.e(TAG, page + "");
    }

    private static Map<String, Object> getMap() {
        if (map == null) {
            map = new HashMap<>();
            list = new ArrayList<>();
        }
        return map;
    }

    // Keeps at most 100 entries by evicting the oldest inserted key.
    public static void putMapStr(String key, Object value) {
        // TextUtils.isEmpty is true for a null key and for an empty one, so neither is stored.
        if (TextUtils.isEmpty(key)) {
            log("key 不能为空");
            return;
        }
        getMap().put(key, value);
        // The list records insertion order; a key put again moves to the end and is listed once.
        list.remove(key);
        list.add(key);
        try {
            // The 101st distinct key removes the earliest listed ones, skipping keys already
            // removed by remoMap, until the size is back to 100.
            while (getMap().size() > 100) {
                String listkey = list.get(0);
                remoMap(listkey);
                list.remove(0);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns null both for a key that was never put and for one that was evicted or removed.
     */
    public static Object getMapStr(String key) {
        return getMap().get(key);
    }

    /**
     * Removes the key from the map only; it stays in the order list until the eviction loop in
     * putMapStr reaches it.
     */
    public static void remoMap(String key) {
        getMap().remove(key);
        log("执行删除");
    }

    public static String toJsonResult(String sign, Object o) {
        ResultBean<Object> resultBean = new ResultBean(sign, o);
        return JSON.toJSONString(resultBean);
    }

    /**
     * Copies only the top-level entries and logs each key; nested JSON values are put as they are,
     * not converted.
     */
    public static Map<String, Object> getJsonMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            log(entry.getKey());
            map.put(entry.getKey().toString(), entry.getValue());
        }
        return map;
    }

    public static Map<String, String> getJsonMapStr(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            log(entry.getKey());
            // Values are stored as their toString() text, so the number 5 becomes "5"; null stays null.
            map.put(entry.getKey().toString(), Objects.toString(entry.getValue(), null));
        }
        return map;
    }


    /**
     * Starts a lookup only while the stored gaid equals the default nul, which means none has been
     * saved yet; the call returns at once and the ID reaches preferences later. Preferences are
     * read and written through GameConfig.getActivity(), and the passed activity is used only for
     * the ad ID lookup.
     */
    public static void getGaid(Activity activity) {
        if ("nul".equals(SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul").toString())) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String mAdID = DeviceUtils.getGoogleAdId(activity);
                        // An empty or failed result saves nothing, so the next call tries again.
                        if (!TextUtils.isEmpty(mAdID)) {
                            Utils.log("Utils.run" + mAdID);
                            SharedPreferencesUtils.setParam(GameConfig.getActivity(), "gaid", mAdID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The lookup still runs; the worker thread ends after it.
            executor.shutdown();

        } else {
            Utils.log("Utils.run" + SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul"));
        }
    }
}
