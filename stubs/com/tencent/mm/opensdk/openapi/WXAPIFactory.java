/*
 * Stand-in for the WeChat open SDK: plays the WeChat app's part in sign-in. WeChat counts as
 * installed unless the system property "wechat.installed" is "false". An auth request is agreed to
 * by this phone's WeChat user: on a later main-looper turn the app's entry (its WXEntryHandler,
 * found by name as WeChat finds an app's entry) gets a one-time code "<openid>.<n>", the openid
 * being this user's id for the app id.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    static final String ENTRY = "com.lucky.coin.sdk.WXEntryHandler";
    private static int codes;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return !"false".equals(System.getProperty("wechat.installed"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                resp.code = "o" + Integer.toHexString(String.valueOf(appId).hashCode()) + "." + (++codes);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ((IWXAPIEventHandler) Class.forName(ENTRY).getDeclaredConstructor().newInstance()).onResp(resp);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("no WeChat entry " + ENTRY, e);
                    }
                });
                return true;
            }
        };
    }
}
