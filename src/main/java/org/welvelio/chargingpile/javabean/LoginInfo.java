/*
 * A Serializable holder for four strings: mid, token, mobilestatus and type. Implementing
 * Serializable lets an instance be written and read back by Java serialization as a whole. Every
 * field is plain text, with no parsing or checks.
 */
package org.welvelio.chargingpile.javabean;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    /**
     * A fixed version id. Java serialization rejects stored data whose id differs, so change it
     * only when older serialized instances should no longer load.
     */
    private static final long serialVersionUID = 1L;

    private String mid;
    private String token;
    private String mobilestatus;
    private String type;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobilestatus() {
        return mobilestatus;
    }

    public void setMobilestatus(String mobilestatus) {
        this.mobilestatus = mobilestatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
