/*
 * Starts WeChat login through the WeChat Open SDK, keeping one IWXAPI instance and one pending
 * result callback in static fields. login records the callback, then either reports a
 * not-installed error through notifyError or sends an authorization request.
 */
package app.coin.sdk;

import androidx.annotation.NonNull;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import callback.ResponseHandler;
import app.model.LoginResult;
import app.report2.HttpError;

public class WeChatAuth {
    public static IWXAPI wxApi;

    /**
     * 微信授权登录回调
     */
    public static ResponseHandler<? super LoginResult> pendingCallback;

    /**
     * 获取微信 IWXAPI 单例
     */
    public static IWXAPI getWxApi() {
        // The app id is read on every call but only used when the instance is first created, so a
        // later config change does not reach an existing instance.
        String appId = CoinSdk.getInstance().getConfig().weChatAppId;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(CoinSdk.getInstance().getContext(), appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    public static void notifyError(HttpError error) {
        // Delivers the error and clears the callback, so a second call finds it null and does
        // nothing.
        if (pendingCallback != null) {
            pendingCallback.onError(error);
            pendingCallback = null;
        }
    }

    public static void login(@NonNull ResponseHandler<? super LoginResult> callback) {
        // The callback is stored before the install check so notifyError can reach it; a newer
        // call replaces an earlier pending callback without notifying it.
        pendingCallback = callback;

        //检测微信是否安装
        IWXAPI api = getWxApi();
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled) {
            String message = CoinSdk.getInstance().getContext().getString(R.string.wechat_not_installed);
            notifyError(HttpError.fromMessage(message));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_lucky_coin";

        api.sendReq(req);
    }

}
