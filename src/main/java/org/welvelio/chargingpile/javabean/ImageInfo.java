/*
 * Pairs a flag string with an info string. toString returns info alone, so wherever the object is
 * turned into text only that field appears, and toString returns null if info was never set.
 */
package org.welvelio.chargingpile.javabean;

public class ImageInfo {

    private String flag;
    private String info;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** 上传后服务器给出的图片地址 */
    @Override
    public String toString() {
        return info;
    }
}
