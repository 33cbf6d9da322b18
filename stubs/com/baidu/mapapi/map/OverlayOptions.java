// Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): builder base that makes an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
