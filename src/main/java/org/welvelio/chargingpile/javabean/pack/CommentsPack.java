/*
 * Holds an int status, a msg string and a list of ChargeCommentInfo items, plus an average float
 * and a count int. average and count are stored as set and are never recomputed from the list.
 * They can therefore disagree with info.size() or with the star values inside the entries.
 */
package org.welvelio.chargingpile.javabean.pack;

import java.util.List;

import org.welvelio.chargingpile.javabean.ChargeCommentInfo;

public class CommentsPack {

    private int status;
    private String msg;
    private List<ChargeCommentInfo> info;
    private float average;
    private int count;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ChargeCommentInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ChargeCommentInfo> info) {
        this.info = info;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
