// Stand-in for the Baidu map SDK's MKOLSearchRecord (not served by any registry): a city offline maps exist for.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
}
