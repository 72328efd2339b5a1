// Stand-in for the WeChat SDK's API factory: no WeChat app is present, so sign-in answers not signed in and payment unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // The toast is this stub's own; real results come later through the app's WeChat
                // response handler.
                Toast.makeText(context, req instanceof PayReq ? "微信支付未完成" : "微信未登录",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        };
    }
}
