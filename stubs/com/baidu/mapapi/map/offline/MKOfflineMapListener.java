// Stand-in for the Baidu map SDK's MKOfflineMapListener (not served by any registry).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /** For MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state is the city ID whose download moved on. */
    void onGetOfflineMapState(int type, int state);
}
