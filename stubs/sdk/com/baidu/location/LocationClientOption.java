// Stand-in for the Baidu location SDK's options; only the scan span changes what the client does.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    /**
     * Ignored here; the real client converts fixes into the named coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
