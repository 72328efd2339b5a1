/*
 * Tree node with an id, a name, string coordinates and a children list of CityAndQuInfo entries.
 * Because CityAndQuInfo can be built from a CityInfo, a node's own data can be placed in that list
 * like any child.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class CityInfo {

    private String id;
    private String name;
    private String lat;
    private String lng;
    private List<CityAndQuInfo> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Returns the stored list itself, which is null until setChildren is called.
     */
    public List<CityAndQuInfo> getChildren() {
        return children;
    }

    public void setChildren(List<CityAndQuInfo> children) {
        this.children = children;
    }
}
