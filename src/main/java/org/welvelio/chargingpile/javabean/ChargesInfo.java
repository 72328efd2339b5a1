/*
 * Plain data holder for one record with id, seid, sdid, title, sdtitle, street, thumb, distance,
 * datetime, endtime, status and the main and self stake ids. Every value is a string, so the
 * status and times must be parsed by whoever reads them, and no field is checked against another.
 */
package org.welvelio.chargingpile.javabean;

public class ChargesInfo {

    private String id;
    /**
     * seid and sdid are stored alongside id, and no relation among the three is enforced.
     */
    private String seid;
    private String sdid;
    private String title;
    private String sdtitle;
    private String street;
    private String thumb;
    private String distance;
    /**
     * datetime and endtime are independent strings; the class neither parses them nor checks their
     * order.
     */
    private String datetime;
    private String endtime;
    private String status;
    /**
     * main_stakeid and self_stakeid share their names with fields in ChargeDetail, ChargeStateBean
     * and Constants, but nothing here links them.
     */
    private String main_stakeid;
    private String self_stakeid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeid() {
        return seid;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSdtitle() {
        return sdtitle;
    }

    public void setSdtitle(String sdtitle) {
        this.sdtitle = sdtitle;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMain_stakeid() {
        return main_stakeid;
    }

    public void setMain_stakeid(String main_stakeid) {
        this.main_stakeid = main_stakeid;
    }

    public String getSelf_stakeid() {
        return self_stakeid;
    }

    public void setSelf_stakeid(String self_stakeid) {
        this.self_stakeid = self_stakeid;
    }
}
