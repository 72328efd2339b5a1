/*
 * Detail of a group of charging stakes. It holds location, opening times and counts as strings,
 * collect and count as ints, and the individual stakes as ChargeDetail entries in standard.
 * Charges can be built from it by copying title, street, thumb, coordinates, distance, ccount,
 * ecount and collect.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class ChargesDetail {

    private String title;
    private String street;
    private String thumb;
    private String lng;
    private String lat;
    private String distance;
    /**
     * The opening times are unparsed strings, and nothing checks that the start comes before the
     * end.
     */
    private String open_starttime;
    private String open_endtime;
    private int collect;
    /**
     * count is an int, while cidle, ccount, eidle and ecount are strings. Nothing here keeps count
     * equal to the size of standard.
     */
    private int count;
    private String cidle;
    private String ccount;
    private String eidle;
    private String ecount;
    /**
     * standard is null until set, so callers that iterate it need a null check. The getter returns
     * the stored list itself, so changes made through it are visible here.
     */
    private List<ChargeDetail> standard;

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

    public String getOpen_starttime() {
        return open_starttime;
    }

    public void setOpen_starttime(String open_starttime) {
        this.open_starttime = open_starttime;
    }

    public String getOpen_endtime() {
        return open_endtime;
    }

    public void setOpen_endtime(String open_endtime) {
        this.open_endtime = open_endtime;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCidle() {
        return cidle;
    }

    public void setCidle(String cidle) {
        this.cidle = cidle;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getEidle() {
        return eidle;
    }

    public void setEidle(String eidle) {
        this.eidle = eidle;
    }

    public String getEcount() {
        return ecount;
    }

    public void setEcount(String ecount) {
        this.ecount = ecount;
    }

    public List<ChargeDetail> getStandard() {
        return standard;
    }

    public void setStandard(List<ChargeDetail> standard) {
        this.standard = standard;
    }
}
