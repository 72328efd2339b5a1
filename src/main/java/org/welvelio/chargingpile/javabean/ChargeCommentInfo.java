/*
 * Plain data holder for one comment entry with mobile, star, datetime and content, all stored as
 * strings. Any numeric star value or date must therefore be parsed by the caller.
 */
package org.welvelio.chargingpile.javabean;

public class ChargeCommentInfo {

    private String mobile;
    private String star;
    private String datetime;
    private String content;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
