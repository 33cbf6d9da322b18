// Stand-in for the Baidu map SDK's MKOfflineMap (not served by any registry): knows a small city
// table and "downloads" a city by 10% every 200 ms on the main looper. State lives in this instance only.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    private static final long STEP_MILLIS = 200;
    // Baidu city code, name, and offline package size in bytes.
    private static final Object[][] CITIES = {
        {289, "上海", 43_215_872},
        {131, "北京", 51_380_224},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> elements = new HashMap<Integer, MKOLUpdateElement>();
    private final Map<Integer, Runnable> downloads = new HashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** The city called name (with or without a trailing 市), or null when unknown. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        Object[] city = name == null ? null : findCity(name.endsWith("市") ? name.substring(0, name.length() - 1) : name);
        if (city == null) {
            return null;
        }
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = (Integer) city[0];
        record.cityName = (String) city[1];
        record.size = (Integer) city[2];
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        records.add(record);
        return records;
    }

    /** Starts or resumes a download; false for an unknown or already finished city. */
    public boolean start(final int cityID) {
        Object[] city = findCity(cityID);
        MKOLUpdateElement element = elements.get(cityID);
        if (city == null || (element != null && element.status == MKOLUpdateElement.FINISHED)) {
            return false;
        }
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            element.cityName = (String) city[1];
            element.size = (Integer) city[2];
            elements.put(cityID, element);
        }
        if (!downloads.containsKey(cityID)) {
            element.status = MKOLUpdateElement.DOWNLOADING;
            Runnable step = new Runnable() {
                @Override public void run() {
                    step(cityID, this);
                }
            };
            downloads.put(cityID, step);
            handler.postDelayed(step, STEP_MILLIS);
        }
        return true;
    }

    /** Suspends a running download; false when the city is not downloading. */
    public boolean pause(int cityID) {
        Runnable step = downloads.remove(cityID);
        if (step == null) {
            return false;
        }
        handler.removeCallbacks(step);
        elements.get(cityID).status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    /** A copy of the city's download state, or null if it was never started. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null) {
            return null;
        }
        MKOLUpdateElement copy = new MKOLUpdateElement();
        copy.cityID = e.cityID;
        copy.cityName = e.cityName;
        copy.ratio = e.ratio;
        copy.status = e.status;
        copy.size = e.size;
        return copy;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        downloads.clear();
        listener = null;
    }

    private void step(int cityID, Runnable self) {
        MKOLUpdateElement element = elements.get(cityID);
        element.ratio = Math.min(100, element.ratio + 10);
        if (element.ratio >= 100) {
            element.status = MKOLUpdateElement.FINISHED;
            downloads.remove(cityID);
        } else {
            handler.postDelayed(self, STEP_MILLIS);
        }
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }

    private static Object[] findCity(Object key) {
        for (Object[] city : CITIES) {
            if (city[0].equals(key) || city[1].equals(key)) {
                return city;
            }
        }
        return null;
    }
}
