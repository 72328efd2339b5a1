/*
 * One message with title, datetime and content strings. MessageAdapter reads exactly these three
 * getters to fill each row. datetime is shown as stored and is never parsed or reformatted.
 */
package org.welvelio.chargingpile.javabean;

public class MessageInfo {

    private String title;
    private String datetime;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
