// Stand-in for the Baidu search SDK's GeoCoder (not served by any registry): answers reverse
// geocoding on the main looper with an address written from the coordinates themselves.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = addressOf(option.location);
        }
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** E.g. "上海市 北纬31.23000 东经121.47000"; the city is named only inside Shanghai's rough bounds. */
    static String addressOf(LatLng p) {
        boolean shanghai = p.latitude >= 30.6 && p.latitude <= 31.9 && p.longitude >= 120.8 && p.longitude <= 122.2;
        return String.format(Locale.US, "%s%s%.5f %s%.5f", shanghai ? "上海市 " : "",
                p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
                p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
    }
}
