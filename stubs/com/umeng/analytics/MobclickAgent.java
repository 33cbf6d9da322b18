// Stand-in for Umeng analytics' MobclickAgent (not served by any registry): writes each page and
// event to android.util.Log (tag "MobclickAgent") instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Sorted, so the same parameters always log the same way.
        Object sorted = params == null ? "{}" : new TreeMap<String, String>(params);
        Log.i(TAG, "onEvent " + eventId + " " + sorted);
    }
}
