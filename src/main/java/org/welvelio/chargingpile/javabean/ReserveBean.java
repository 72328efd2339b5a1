/*
 * Six string fields: sdtitle, street, two times (datetime and nowtime) and the same two stake id
 * names that OrderStateBean uses. Both times are raw text. Any gap between datetime and nowtime
 * has to be parsed and computed by the caller, because nothing here converts or compares them, and
 * no field is checked for null or format.
 */
package org.welvelio.chargingpile.javabean;

public class ReserveBean {

    private String sdtitle;
    private String street;
    private String datetime;
    private String nowtime;
    private String main_stakeid;
    private String self_stakeid;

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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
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
