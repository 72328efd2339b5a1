// Stand-in for the Baidu map SDK's marker icon (the plain map draws no icons).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
