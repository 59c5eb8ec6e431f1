package com.lucky.coin.sdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import app.coin.sdk.ForwardingCallback;
import app.coin.sdk.RequestSender;
import app.coin.sdk.WeChatAuth;
import app.report2.HttpClient;
import app.report2.HttpError;

/**
 * The app's WeChat entry, which the open SDK calls back with the answer to WeChatAuth's auth
 * request: trades the code with the reward server, keeps the token, and delivers the user to
 * WeChatAuth.pendingCallback.
 */
public class WXEntryHandler implements IWXAPIEventHandler {
    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || WeChatAuth.pendingCallback == null) {
            return;
        }
        ForwardingCallback forward = new ForwardingCallback(WeChatAuth.pendingCallback);
        WeChatAuth.pendingCallback = null;
        RequestSender.send("wechat/login?code=" + Uri.encode(((SendAuth.Resp) resp).code), true, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(@NonNull Object response) {
                CoinSdk.getInstance().onLogin((JSONObject) response);
                forward.onSuccess(response);
            }

            @Override
            public void onError(HttpError error) {
                forward.onError(error);
            }
        });
    }
}
