/*
 * Holds the id, name and coordinates of an entry in CityInfo's children list. The copy constructor
 * builds such an entry from a CityInfo itself and leaves out that city's children.
 */
package org.welvelio.chargingpile.javabean;

public class CityAndQuInfo {

    private String id;
    private String name;
    private String lat;
    private String lng;

    public CityAndQuInfo() {
    }

    /** 省本身作为其城市列表的第一项 */
    public CityAndQuInfo(CityInfo city) {
        // Coordinates stay strings and are copied as they are; a null city throws
        // NullPointerException.
        this.id = city.getId();
        this.name = city.getName();
        this.lat = city.getLat();
        this.lng = city.getLng();
    }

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
}
