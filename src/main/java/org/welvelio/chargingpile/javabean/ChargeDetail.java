/*
 * Plain data holder for one charging stake. Every field is a string, including current, power,
 * voltage and status, so callers parse any numbers themselves. The snake_case field and accessor
 * names are kept exactly as they are. ChargesDetail holds a list of these in its standard field.
 */
package org.welvelio.chargingpile.javabean;

public class ChargeDetail {

    private String id;
    private String stake_id;
    private String title;
    private String current;
    private String power;
    private String voltage;
    private String status;
    private String depict;
    /**
     * disable_start and disable_end are independent, unparsed strings; no format or ordering
     * between them is checked.
     */
    private String disable_start;
    private String disable_end;
    private String open;
    /**
     * charge, fee, parking, main_stakeid and self_stakeid share their names with ChargeStateBean's
     * fields and with the static fields in Constants. Nothing in this class copies them anywhere,
     * and each is null until set.
     */
    private String charge;
    private String fee;
    private String parking;
    private String main_stakeid;
    private String self_stakeid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStake_id() {
        return stake_id;
    }

    public void setStake_id(String stake_id) {
        this.stake_id = stake_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getDisable_start() {
        return disable_start;
    }

    public void setDisable_start(String disable_start) {
        this.disable_start = disable_start;
    }

    public String getDisable_end() {
        return disable_end;
    }

    public void setDisable_end(String disable_end) {
        this.disable_end = disable_end;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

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
