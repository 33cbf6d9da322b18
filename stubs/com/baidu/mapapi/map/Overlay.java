// Stand-in for the Baidu map SDK's Overlay (not served by any registry): base of everything drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
