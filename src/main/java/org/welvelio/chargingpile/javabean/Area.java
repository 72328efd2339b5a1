/*
 * Plain data holder for an area, with a code, a name and pcode exposed through getters and setters
 * that do no validation.
 */
package org.welvelio.chargingpile.javabean;

public class Area {

    private String code;
    private String name;
    private String pcode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
}
