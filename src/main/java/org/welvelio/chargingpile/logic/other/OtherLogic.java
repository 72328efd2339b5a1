/*
 * Sends several requests through OtherHttpManager (about page, help guide, city list, image upload
 * from a file path or from bytes, avatar upload and feedback) and reports each reply to the UI
 * through sendMessage, which is inherited from BaseLogic. Every method follows the same pattern.
 * It starts the request with an anonymous IHttpListener. In onResult it checks isDataOk, parses
 * the JSON body with fastjson into a typed bean, and posts either the payload or the server's msg
 * under a pair of message codes. Results arrive asynchronously, so callers get nothing back from
 * the method and must listen for the codes. A reply that fails isDataOk produces no message here.
 */
package org.welvelio.chargingpile.logic.other;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.HelpGuideResult;
import org.welvelio.chargingpile.javabean.ImageInfo;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.pack.CityPack;
import org.welvelio.chargingpile.javabean.pack.SettingPack;
import org.welvelio.chargingpile.logic.adapter.http.OtherHttpManager;
import org.welvelio.chargingpile.ui.other.IOtherLogic;

public class OtherLogic extends BaseLogic implements IOtherLogic {
    Context context;

    public OtherLogic(Context context, IServiceSender sender) {
        super(context, sender);
        this.context = context;
    }

    @Override
    public void about() {
        new OtherHttpManager().about(new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    SettingPack info = JSON.parseObject(response.getObj().toString(), SettingPack.class);
                    // Status 1 is the only success value: the info object goes out under the first
                    // code of the pair, and any other status sends the server's msg under the
                    // second.
                    if (info.getStatus() == 1) {
                        sendMessage(335544322, info.getInfo());
                    } else {
                        sendMessage(335544323, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void help(String hpid) {
        // hpid is forwarded unchanged, and the reply is parsed as HelpGuideResult rather than a
        // pack class.
        new OtherHttpManager().help(hpid, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    HelpGuideResult info = JSON.parseObject(response.getObj().toString(), HelpGuideResult.class);
                    if (info.getStatus() == 1) {
                        sendMessage(335544324, info.getInfo());
                    } else {
                        sendMessage(335544325, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void getCitys(String id) {
        // id is forwarded unchanged, and a successful reply posts CityPack's info object.
        new OtherHttpManager().getCitys(id, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    CityPack info = JSON.parseObject(response.getObj().toString(), CityPack.class);
                    if (info.getStatus() == 1) {
                        sendMessage(335544326, info.getInfo());
                    } else {
                        sendMessage(335544327, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void upImg(String path, String type, final String flag) {
        // flag is never sent to the server; it is final so the listener can capture it and return
        // it inside ImageInfo, which lets the receiver match the reply to this call.
        new OtherHttpManager().upImage(path, type, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    MessageBean info = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (info.getStatus() == 1) {
                        JSONObject jsonObject = null;
                        try {
                            // The body is parsed a second time as an org.json object so that info
                            // can be read as a raw string with optString, which gives an empty
                            // string when the key is absent.
                            jsonObject = new JSONObject(response.getObj().toString());
                        } catch (JSONException e) {
                        }
                        ImageInfo imageInfo = new ImageInfo();
                        // The success payload is an ImageInfo built here rather than the parsed
                        // MessageBean, pairing the caller's flag with the server's info string.
                        imageInfo.setFlag(flag);
                        imageInfo.setInfo(jsonObject.optString("info"));
                        sendMessage(335544328, imageInfo);
                    } else {
                        sendMessage(335544329, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void upImg(byte[] imageBytes, String type, final String flag) {
        // Same as the path overload except that the raw bytes go through upImage2; both overloads
        // post the same two codes, so flag is the only way a receiver can tell replies apart.
        new OtherHttpManager().upImage2(imageBytes, type, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    MessageBean info = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (info.getStatus() == 1) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getObj().toString());
                        } catch (JSONException e) {
                        }
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setFlag(flag);
                        imageInfo.setInfo(jsonObject.optString("info"));
                        sendMessage(335544328, imageInfo);
                    } else {
                        sendMessage(335544329, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void upFace(String avatar, String h, String w) {
        // avatar, h and w are passed through as strings; success and failure both carry only the
        // msg text and no data object.
        new OtherHttpManager().upFace(avatar, h, w, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    MessageBean info = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (info.getStatus() == 1) {
                        sendMessage(335544330, info.getMsg());
                    } else {
                        sendMessage(335544331, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }

    @Override
    public void problemfeedback(String content) {
        // content is forwarded as-is; as with upFace, both outcomes post the server's msg and
        // differ only in the code.
        new OtherHttpManager().problemfeedback(content, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                if (isDataOk(response)) {
                    MessageBean info = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (info.getStatus() == 1) {
                        sendMessage(335544332, info.getMsg());
                    } else {
                        sendMessage(335544333, info.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }
}
