// Stand-in for the Baidu map SDK's map options (nothing to switch off in the plain map).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
