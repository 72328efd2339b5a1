/*
 * Five string fields: charge, fee, parking, main_stakeid and self_stakeid. Every value is kept as
 * text, fee included, so a caller must parse it before doing arithmetic. Nothing here converts,
 * validates or relates the two stake ids to each other.
 */
package org.welvelio.chargingpile.javabean;

public class OrderStateBean {

    private String charge;
    private String fee;
    private String parking;
    private String main_stakeid;
    private String self_stakeid;

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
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
