/*
 * Plain data holder for a car's certification details (model, number, onset and mark), all kept as
 * strings. It is the type of the info field in CertifiedCarResult.
 */
package org.welvelio.chargingpile.javabean;

public class CarCertifiedInfo {

    private String model;
    private String number;
    private String onset;
    private String mark;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOnset() {
        return onset;
    }

    public void setOnset(String onset) {
        this.onset = onset;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
