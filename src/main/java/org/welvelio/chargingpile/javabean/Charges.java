/*
 * List item for a group of charging stakes. Location, distance and counts are strings, while
 * collect and order are ints. A second constructor builds an item from a ChargesDetail, so code
 * that takes a list item can also be given a detail.
 */
package org.welvelio.chargingpile.javabean;

public class Charges {

    private String id;
    private String title;
    private String street;
    private String thumb;
    private String category_id;
    private String lng;
    private String lat;
    private String distance;
    private String ccount;
    private String ecount;
    /**
     * collect and order are ints, so they read as 0 when never set.
     */
    private int collect;
    private int order;

    public Charges() {
    }

    /** 桩群详情转为列表项（导航等用），只带两者共有的字段 */
    public Charges(ChargesDetail detail) {
        // ChargesDetail has no id, category_id or order, so after this constructor they are null,
        // null and 0. The string fields reference the detail's own values, and a null detail
        // throws NullPointerException.
        this.title = detail.getTitle();
        this.street = detail.getStreet();
        this.thumb = detail.getThumb();
        this.lng = detail.getLng();
        this.lat = detail.getLat();
        this.distance = detail.getDistance();
        this.ccount = detail.getCcount();
        this.ecount = detail.getEcount();
        this.collect = detail.getCollect();
    }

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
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

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
