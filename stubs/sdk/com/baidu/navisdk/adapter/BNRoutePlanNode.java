// Stand-in for the Baidu navigation SDK's route point (longitude first, as the SDK takes it).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum CoordinateType {
        BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;

    /**
     * This stub ignores the coordinate type, while the Baidu navigation SDK's node keeps it.
     */
    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
            CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
