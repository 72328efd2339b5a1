/*
 * Plain data holder for one favourite entry with id, title, street, distance, ccount and ecount.
 * These names match fields of Charges, but the two types have no conversion between them. Every
 * field is a string and is null until set.
 */
package org.welvelio.chargingpile.javabean;

public class FavoriteBean {

    private String id;
    private String title;
    private String street;
    private String distance;
    private String ccount;
    private String ecount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getEcount() {
        return ecount;
    }

    public void setEcount(String ecount) {
        this.ecount = ecount;
    }
}
