/*
 * Connects a Unity game to the Android host, an ad and reward SDK, a download manager and a report
 * SDK, through static entry points. Most calls go straight to RewardSdkManager,
 * ApkDownloadManager, ApiClient or ReportSdk. Ad display and broadcasts are handed to
 * TaskScheduler.runOnUi. Results return to the game either as return values or through
 * UnityPlayer.UnitySendMessage, whose first argument names the receiving GameObject (usually the
 * type string the game passed in) and whose second names the method to invoke. Listener setters
 * capture that type, so later SDK events go to the same GameObject. The shared state is the static
 * activity set by init, which any method touching mActivity needs first, and the back-press
 * timestamp.
 */
package com.ralbevik.balls.api;

import app.report.ReportSdk;
import app.report2.HttpError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.redpacket.Broadcast;
import com.lucky.coin.sdk.redpacket.Ranking;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;
import com.ralbevik.balls.R;
import com.ralbevik.sdk.ApkDownloadManager;
import com.ralbevik.sdk.BalanceListener;
import com.ralbevik.sdk.Callback;
import com.ralbevik.sdk.PermissionActivity;
import com.ralbevik.sdk.ResultCallback;
import com.ralbevik.sdk.RewardCallback;
import com.ralbevik.sdk.RewardSdkManager;
import com.unity3d.player.UnityPlayer;

import util.Logger;
import util.PrefsHelper;
import util.TaskScheduler;
import util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TaskStateResponse;
import model.TxRecord;
import model.WithdrawItem;

import cache.CacheUtils;
import callback.ResponseHandler;

import remote.ApiClient;
import redpacket.UserProfile;

public class UnityRequest {
    private static final String TAG = UnityRequest.class.getSimpleName();
    /**
     * The activity set by init. It is used to send broadcasts, start activities, read resources
     * and preferences, and finish the app, so those methods throw NullPointerException if init has
     * not run.
     */
    private static Activity mActivity;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast, because any current time minus 0 exceeds 2000 ms.
     */
    private static long exitTime = 0;
    /**
     * Must run before any method that touches mActivity. It also gives the same activity to
     * RewardSdkManager, so the SDK and this class share one host.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        RewardSdkManager.getInstance().setHolderActivity(activity);
    }
    /**
     * 获取游戏事件
     *
     * @param eventData 事件数据
     */
    public static void onEvent(String eventData) {
        Logger.d(TAG, "onEvent: " + eventData);
        // The event string is forwarded unparsed; its format is whatever the game and ReportSdk
        // agree on.
        ReportSdk.getInstance().reportEvent(eventData);
    }
    /**
     * 关闭底部banner广告
     */
    public static void closeBanner() {
        Logger.d(TAG, "closeBanner-------");
        // The SDK call is handed to TaskScheduler.runOnUi rather than made on the caller's thread,
        // so this method returns without waiting for the banner to hide.
        TaskScheduler.runOnUi(() -> {
            RewardSdkManager.getInstance().hideBanner();
        });
    }
    /**
     * 加载底部banner广告
     */
    public static void loadBanner() {
        Logger.d(TAG, "loadBanner-------");
        TaskScheduler.runOnUi(() -> {
            RewardSdkManager.getInstance().showBannerAd();
        });
    }

    /**
     * 是否是IBU渠道
     */
    public static boolean isIbu(){
        // The logged value and the returned value come from two separate isEnabled calls.
        Logger.d(TAG, "is IBU == " + ReportSdk.getInstance().isEnabled());
        return ReportSdk.getInstance().isEnabled();
    }

    /**
     * 初始化视频激励的广告
     */
    public static void initVideo(String gameId ){
        Logger.d(TAG, "Video initVideo");
    }
    public static void loadAds() {
        Logger.d(TAG, "loadAds");
        // Unlike the show methods, preloading calls the SDK directly on the caller's thread.
        RewardSdkManager.getInstance().loadRewardVideo();
    }

    /**
     *   视频激励广告事件回调：参数：type-为调用callBack的合成部件
     *   status:广告状态
     * @param type
     * @param status
     */
    private static void VideoCallback(String type , String status){
        Logger.d(TAG, "VideoCallback:type-" + type +",status:"+status);
        // The same UnitySendMessage pattern used throughout: the GameObject named by type receives
        // a call to its VideoCallback method with status as the message.
        UnityPlayer.UnitySendMessage(type, "VideoCallback", status);
    }

    /**
     设置视频激励广告监听：参数：type-表示一个类型
     广告开始播放回调 start，关闭回调 close，失败回调错误信息或 false
     */
    public static void setVideoListener(String type) {
        Logger.d(TAG,"--------type:" + type);
        // The anonymous callback captures type, so every later ad event is reported to that
        // GameObject through onVideoCoinsCallBack.
        RewardSdkManager.getInstance().setRewardCallback(new RewardCallback() {
            @Override
            public void onRewarded() {
            }
            @Override
            public void onClose() {
                onVideoCoinsCallBack(type, "close");
            }

            @Override
            public void onShow() {
                onVideoCoinsCallBack(type, "start");
            }

            @Override
            public void onError(String error) {
                // TextUtils.isEmpty treats null and "" alike. onError(null) sends "false", while
                // onError("timeout") sends "timeout" unchanged.
                if (TextUtils.isEmpty(error)) {
                    onVideoCoinsCallBack(type, "false");
                } else {
                    onVideoCoinsCallBack(type, error);
                }
            }
        });
    }

    /**
     * 视频激励广告状态回调
     *
     * @param type 回调的类名，由 setVideoListener 方法传入
     * @param data 广告状态
     */
    public static void onVideoCoinsCallBack(String type, String data) {
        Logger.d(TAG, "onVideoCoinsCallBack----------type:" + type + ", msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onVideoCoinsCallBack", data);
    }

    /**
     * 拉起全屏视频激励
     */
    public static void showFullscreenVideo() {
        TaskScheduler.runOnUi(() ->{
            RewardSdkManager.getInstance().showRewardAd();
        });
    }

    /**
     * 播放激励视频
     *
     * @param type 类型
     */
    public static void playRewardedVideo(int type) {
        Logger.d(TAG, "playRewardedVideo   type:" + type);
        TaskScheduler.runOnUi(() -> {
            // The int type is passed on to receiveReward as is; this class never checks or maps
            // it.
            RewardSdkManager.getInstance().receiveReward(type);
        });
    }

    /**
     * 激励广告是否可使用
     */
    public static boolean isFullscreenVideoReady() {
        // isRewardAdReady is queried once for the log and again for the return value.
        Logger.d(TAG, "isFullscreenVideoReady: " +RewardSdkManager.getInstance().isRewardAdReady());
        return RewardSdkManager.getInstance().isRewardAdReady();
    }
    /**
     * 插屏广告是否可使用
     */
    public static boolean isInterstitialReady() {
        Logger.d(TAG, "isInterstitialReady: " +RewardSdkManager.getInstance().isInterstitialReady());
        return RewardSdkManager.getInstance().isInterstitialReady();
    }

    /**
     * 展示插屏广告
     * @param code 类型
     */
    public static void showCardAd(int code) {
        // code reaches only the log; showInterstitialAd takes no argument, so every code shows the
        // same interstitial.
        Logger.d(TAG, "showCardAd-------type:" + code);
        TaskScheduler.runOnUi(() -> {
            RewardSdkManager.getInstance().showInterstitialAd();
        });
    }

    /**
     * 微信登录
     * @param callback 登录结果回调
     */
    public static void wxLogin(Callback<String> callback){
        // The login result reaches the caller only through the Callback the SDK invokes.
        RewardSdkManager.getInstance().login(callback);
    }
    /**
     * 检查是否登录
     */
    public static boolean getWxLogin() {
        boolean loggedIn = RewardSdkManager.getInstance().isLoggedIn();
        Logger.d(TAG, "getWxLogin----------" + loggedIn);
        return loggedIn;
    }

    /**
     * 登出微信
     */
    public static void logoutWX() {
        Logger.d(TAG, "logoutWX");
        // The CoinSdk logout runs on the caller's thread before the broadcast is posted, so
        // receivers of the "wxLogin" action run after the logout call has returned.
        CoinSdk.getInstance().logout();
        TaskScheduler.runOnUi(() -> {
            Intent intent = new Intent();
            intent.setAction("wxLogin");
            // Needs init to have set mActivity; the broadcast is sent to receivers registered for
            // the "wxLogin" action.
            mActivity.sendBroadcast(intent);
        });

    }

    /**
     * 微信登录回调结果
     * @param data 登录结果
     */
    public static void wxCallBack(String data) {
        Logger.d(TAG, "wxCallBack " + data);
        // The target GameObject is fixed as "NewWxCallback" and does not come from a type
        // argument.
        UnityPlayer.UnitySendMessage("NewWxCallback", "wxCallBack", data);
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        // Only the avatar string from the SDK is returned; no other profile fields are read.
        String avatar = RewardSdkManager.getInstance().getUserAvatar();
        Logger.d(TAG, "getUserInfo-------------" + avatar);
        return avatar;
    }

    public static String getAppInfo() {
        return null;
    }

    /**
     * 获取用户 id
     */
    public static String getUid() {
        // String.valueOf turns whatever getUserUuid returns into text, so Unity always receives a
        // string.
        String uid = String.valueOf(RewardSdkManager.getInstance().getUserUuid());
        Logger.d(TAG, "getUid----------" + uid);
        return uid;
    }


    public static void openGame() {
        Logger.d(TAG, "openGame");
        TaskScheduler.runOnUi(() -> {
            Intent intent = new Intent();
            intent.setAction("openGame");
            // Same broadcast pattern as logoutWX, with the action "openGame"; it needs mActivity
            // to be set.
            mActivity.sendBroadcast(intent);
        });
    }

    /**
     * 获取用户已达成的签到天数，或者叫做用户等级
     */
    public static int getUserLevel() {
        return RewardSdkManager.getInstance().getClockInDays();
    }

    /**
     * 设置此监听，游戏内部签到成功后调用，用于同步游戏内数据
     *
     * @param type              参数：type-为调用callBack的合成部件
     */
    public static void setUserUpgradeListener(String type) {
        Logger.d(TAG,"setUserUpgradeListener--------type:" + type);
        RewardSdkManager.getInstance().setClockInDaysListener(new Callback<Integer>() {
            @Override
            public void call(Integer days) {
                // The Integer day count is sent as decimal text, so 3 days reaches Unity as "3".
                onUserUpgradeCallBack(type, String.valueOf(days));
            }
        });
    }

    /**
     * 用户升级回调
     *
     * @param type 回调的类名，由 setUserUpgradeListener 方法传入
     * @param data 升级后的等级
     */
    public static void onUserUpgradeCallBack(String type, String data) {
        Logger.d(TAG, "onUserUpgradeCallBack----------type:" + type + ", msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onUserUpgradeCallBack", data);
    }

    /**
     * 用于判断游戏内部显示签到天数是否达到最大签到天数
     */
    public static boolean isBeyondMaxCurDay() {
        return false;
    }

    /**
     * 获取当前账户的红包金额
     */
    public static long getRedPacketAmount() {
        // The red-packet total is returned unconverted, unlike getAmount, which divides the coin
        // balance by 100.
        return RewardSdkManager.getInstance().getRedPacketTotal();
    }

    /**
     * 设置 type 的监听，并且在红包发生改变是回调
     * @param type 类名
     */
    public static void setRedPacketChangeListener(String type) {
        Logger.d(TAG, "setRedPacketChangeListener--------type:" + type);
        RewardSdkManager.getInstance().setRedPacketListener(new Callback<RedPacketReward>() {
            @Override
            public void call(RedPacketReward redPacketReward) {
                // Each change event is serialized with a fresh Gson instance, so Unity receives
                // the whole RedPacketReward as a JSON object string.
                onRedPacketChangeCallBack(type, new Gson().toJson(redPacketReward));
            }
        });
    }

    /**
     * 红包发生变化回调
     *
     * @param type  回调的类名
     * @param data  新的红包数据
     */
    public static void onRedPacketChangeCallBack(String type, String data) {
        Logger.d(TAG, "onRedPacketChangeCallBack----------type:" + type + ", msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onRedPacketChangeCallBack", data);
    }

    /**
     * 获取签到页面需要的数据
     */
    public static void getSignTask4Unity() {
        Logger.d(TAG, "getSignTask4Unity--------");
        // Nothing is sent to Unity here; in this class, sign-task data reaches the game only
        // through the listener registered by setSignTask4UnityListner.
        RewardSdkManager.getInstance().refreshSignTask();
    }

    /**
     * 获取提现任务状态
     * @param type 回调的类名
     */
    public static void getTaskState(String type) {
        Logger.d(TAG, "getTaskState------type:" + type);
        RewardSdkManager.getInstance().fetchWalletInfo(new ResponseHandler<TaskStateResponse>() {
            // An HTTP error sends "{}", as a JSON error below does.
            @Override
            public void onError(HttpError httpError) {
                onTaskCallBack(type, "{}");
            }

            @Override
            public void onResponse(@NonNull TaskStateResponse taskStateResponse) {
                // Each WithdrawItem becomes one object in the "TxTask" array, built in list order.
                List<WithdrawItem> items = taskStateResponse.items;
                JSONObject result = new JSONObject();
                JSONArray txTasks = new JSONArray();
                try {
                    for (WithdrawItem item : items) {
                        JSONObject task = new JSONObject();
                        task.put("Code", item.code);
                        // With integer amounts these divisions truncate. For money 1550, CurMoney
                        // is 15 and TotalCount is 155000.
                        task.put("CurMoney", item.money / 100L);
                        // The balance is read live for each item while the JSON is built. For
                        // targetAmount 5000 and balance 3200, NeedCount is 1800; a balance above
                        // the target gives a negative value.
                        task.put("NeedCount", item.targetAmount - RewardSdkManager.getInstance().getCoinBalance());
                        task.put("Status", item.status);
                        // TaskType is the constant 2 for every item.
                        task.put("TaskType", 2);
                        task.put("TotalCount", item.money * 100L);
                        task.put("AmountType", item.amountType);
                        // Unity reads this field under the key "getRemainTimes", not
                        // "RemainTimes".
                        task.put("getRemainTimes", item.remainTimes);
                        txTasks.put(task);
                    }
                    result.put("TxTask", txTasks);
                } catch (JSONException e) {
                    // After a JSONException the partly built result is still sent below. If the
                    // failure happens before "TxTask" is added, Unity receives "{}".
                    e.printStackTrace();

                }

                onTaskCallBack(type,result.toString());
            }

            // The raw body is ignored here; Unity gets only the JSON rebuilt from the parsed
            // items.
            @Override
            public void onResponseBody(String s) {

            }
        });
    }

    /**
     * 领取签到任务的奖励
     *
     * @param index 具体的奖励条目的index
     */
    public static void getSignReward(int index) {
        Logger.d(TAG, "getSignReward--------day:" + index);
        // index is passed to claimRedPacket unchanged; the result reaches Unity through whatever
        // listeners the SDK fires, not through this method.
        RewardSdkManager.getInstance().claimRedPacket(index);
    }

    /**
     * 任务状态变化回调
     *
     * @param type 调用次方法时的 type
     * @param data 签到数据
     */
    public static void onSignTask4UnityCallBack(String type, String data) {
        Logger.d(TAG, "onSignTask4UnityCallBack----------type:" + type + ", msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onSignTask4UnityCallBack", data);
    }

    public static void setSignTask4UnityListner(String type) {
        Logger.d(TAG, "setSignTask4UnityListner--------type:" + type);
        RewardSdkManager.getInstance().setSignTaskListener(new Callback<SignTaskResult>() {
            @Override
            public void call(SignTaskResult signTaskResult) {
                // The task count and the first title are only logged; the guard avoids get(0) on
                // an empty list.
                Logger.d(TAG, "setSignTask4UnityListner--------result:" + signTaskResult.tasks.size());
                if (signTaskResult.tasks.size() > 0){
                    Logger.d(TAG, "setSignTask4UnityListner--------result:" + signTaskResult.tasks.get(0).title);
                }
                // Five fields are joined with the full-width comma "，" rather than ASCII ",".
                // Example: "3，1，2，true，[...]". The JSON tail can itself contain that character, so
                // only the first four separators mark field borders.
                onSignTask4UnityCallBack(type , signTaskResult.needViewAdCount + "，" + signTaskResult.alreadyViewAdCount + "，" + signTaskResult.canCompletedCount + "，" + signTaskResult.todayAlreadyClockIn + "，" + new Gson().toJson(signTaskResult.tasks));
            }
        });

    }

    /**
     * 领取新用户或者签到的任务红包和有任务红包
     */
    public static long getNewUserRedPacket() {

        // Despite the name, this only returns the SDK's pending reward value; it claims nothing.
        return RewardSdkManager.getInstance().getPendingReward();
    }

    /**
     * 提现
     *
     * @param type   参数格式：调用者类型,提现条目
     */
    public static void wxtx(String type) {
        Logger.d(TAG, "wxtx-------type:" + type);
        // The argument must read "caller,item". parts[1] throws ArrayIndexOutOfBoundsException
        // when there is no comma. Because split drops trailing empty strings, "caller," throws
        // too. Anything after a second comma is ignored.
        String[] parts = type.split(",");
        // parts[1] is the item passed to exchangeCoins, and parts[0] is the GameObject that gets
        // the result. For "TxPanel,3", item "3" is exchanged and TxPanel is notified.
        RewardSdkManager.getInstance().exchangeCoins(parts[1], new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success and failure are both delayed by 500 ms on the UI thread. Success sends
                // the literal "suss"; failure sends the SDK message.
                TaskScheduler.runOnUiDelayed(() -> {
                    onTXCallBack(parts[0], "suss");
                }, 500L);

            }

            @Override
            public void onFail(String message) {
                TaskScheduler.runOnUiDelayed(() -> {
                    onTXCallBack(parts[0], message);
                }, 500L);
            }
        });
    }


    /**
     * 一键提取
     *
     * @param type 调用者类型
     */
    public static void wxtxAll(String type) {
        Logger.d(TAG, "wxtxAll-------type:" + type);
        // Passes null as the item to exchangeRedPacket, so no single item is chosen. The whole
        // type string names the GameObject to notify.
        RewardSdkManager.getInstance().exchangeRedPacket(null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TaskScheduler.runOnUiDelayed(() -> {
                    onTXCallBack(type, "suss");
                }, 500L);

            }

            @Override
            public void onFail(String message) {
                TaskScheduler.runOnUiDelayed(() -> {
                    onTXCallBack(type, message);
                }, 500L);
            }
        });
    }

    //提现回调 参数1:调用者类型，参数2，结果
    public static void onTXCallBack(String type, String data) {
        Logger.d(TAG, "onTXCallBack----type:" + type + ",   status:" + data);
        // Shared by wxtx and wxtxAll; data is either "suss" or the failure message.
        UnityPlayer.UnitySendMessage(type, "onTXCallBack", data);
    }

    /**
     * 获取提现记录
     */
    public static void getTxRecord(String type) {
        Logger.d(TAG, "getTxRecord-------------type:" + type);
        RewardSdkManager.getInstance().fetchWithdrawRecords(new ResponseHandler<List<TxRecord>>() {
            @Override
            public void onError(HttpError httpError) {

            }

            @Override
            public void onResponse(@NonNull List<TxRecord> txRecords) {
                JSONObject result = new JSONObject();
                JSONArray records = new JSONArray();

                try {
                    Logger.d(TAG,"getTxRecord arrayList.size:"+txRecords.size());
                    // With an empty list, "TxRecord" is never added and result stays empty.
                    if (txRecords.size() > 0){
                        for (int i = 0; i < txRecords.size(); i++) {
                            JSONObject record = new JSONObject();
                            TxRecord txRecord = txRecords.get(i);
                            record.put("Id", txRecord.id);
                            record.put("Method", txRecord.method);
                            record.put("Money", txRecord.money);
                            record.put("TaskState", txRecord.taskState);
                            record.put("Time", txRecord.time);
                            records.put(record);
                        }

                        result.put("TxRecord", records);
                    }
                    // A JSONObject's text is at least "{}", so this check passes and an empty list
                    // sends "{}". A JSONException skips the send entirely, because the send sits
                    // inside the try.
                    if (!result.toString().isEmpty()){
                        onRecordCallBack(type, result.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseBody(String s) {

            }
        });
    }

    //微信提现-记录 回调 参数1:调用者类型，参数2，json字符串
    public static void onRecordCallBack(String type, String data) {
        Logger.d(TAG, "onRecordCallBack-----type:" + type + ",  task:" + data);
        UnityPlayer.UnitySendMessage(type, "onRecordCallBack", data);
    }

    //微信提现-任任务信息--回调 参数1:调用者类型，参数2，json字符串
    public static void onTaskCallBack(String type, String data) {
        Logger.d(TAG, "onTaskCallBack-----type:" + type + ",  task:" + data);
        // Receives either "{}" or the "TxTask" JSON from getTaskState.
        UnityPlayer.UnitySendMessage(type, "onTaskCallBack", data);
    }

    /**
     * level start 事件回调  需要的参数 data  待定
     */
    public static void levelStart(String data) {
        // Only logged; nothing is reported or forwarded.
        Logger.d(TAG, "levelStart----------" + data);
    }

    /**
     * levelcomplete 事件回调  需要的参数 data  待定
     */
    public static void levelComplete(String data) {
        Logger.d(TAG, "levelComplete----------" + data);
        String[] dataArr = data.split(",");
    }

    /**
     * customer 事件回调  需要的参数 data  待定
     */
    public static void customerEvent(String data) {
        Logger.d(TAG, "customerEvent----------" + data);
        String[] dataArr = data.split(",");
    }

    /**
     * errorEventWithSeverity  事件回调 code code为整形，包含自定义的code， msg
     */
    public static void errorEventWithSeverity(int code, String msg) {
        // Both values are only logged.
        Logger.d(TAG, "errorEventWithSeverity--------code:" + code + " ,msg:" + msg);
    }

    //每日签到
    public static void doSign(String type) {
        Logger.d(TAG, "doSign--------type:" + type);
        // verifyAccount's answer is turned into the text "true" or "false" for the caller's
        // GameObject.
        RewardSdkManager.getInstance().verifyAccount(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean signed) {
                // Unity receives "true" or "false". A failed check sends "false".
                onDoSignCallBack(type, String.valueOf(signed));
            }

            @Override
            public void onFail(String message) {
                onDoSignCallBack(type, String.valueOf(false));
            }
        });
    }

    //每日签到处理结果-回调 参数1:调用者类型，参数2，结果字符串
    public static void onDoSignCallBack(String type, String data) {
        Logger.d(TAG, "onDoSignCallBack----------type:" + type + ", msg:" + data);
        // data is always "true" or "false" when it comes from doSign.
        UnityPlayer.UnitySendMessage(type, "onDoSignCallBack", data);
    }

    /**
     * 获取红包提现条目
     */
    public static void getRedPacketWithdrawalItems(String type) {
        Logger.d(TAG, "getRedPacketWithdrawalItems--------type:" + type);
        RewardSdkManager.getInstance().fetchRecordList(new ResponseHandler<List<WithdrawItem>>() {
            @Override
            public void onError(HttpError httpError) {

            }

            @Override
            public void onResponse(@NonNull List<WithdrawItem> withdrawItems) {

            }

            @Override
            public void onResponseBody(String s) {
                // The raw response body is forwarded unparsed; the typed list and HTTP errors
                // produce no message to Unity.
                onRedPacketWithdrawalItemsCallBack(type, s);
            }
        });
    }

    /**
     * 提现条件发生变化回调
     *
     * @param type 调用次方法时的 type
     * @param data 状态改变
     */
    public static void onRedPacketWithdrawalItemsCallBack(String type, String data) {
        Logger.d(TAG, "onRedPacketWithdrawalItemsCallBack----------type:" + type + ", msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onRedPacketWithdrawalItemsCallBack", data);
    }

    public static void onIconClicked() {
        Logger.d(TAG, "onIconClicked");
    }

    /**
     * splash广告播放结束通知回调
     * */
    public static void onSplashClose() {
        Logger.d(TAG, "onSplashClose");
        // The target GameObject and message are fixed; the caller supplies neither.
        UnityPlayer.UnitySendMessage("SignInPanel", "onSplashClose", "close");
    }

    /*
    * resume通知回调
    * */
    public static void onResume() {
        Logger.d(TAG, "onResume");
        // Fixed target "InstallPanel" with the message "suss".
        UnityPlayer.UnitySendMessage("InstallPanel", "onResume", "suss");
    }

    public static void unregister() {
        // The SDK auth is cleared first, then the stored "isPrivacyAccept" flag and the "wxlogin"
        // cache. Only after that is the activity finished, so the app closes with that state
        // already removed.
        RewardSdkManager.getInstance().clearAuth();
        PrefsHelper.getInstance(mActivity).remove("isPrivacyAccept");
        CacheUtils.clear("wxlogin", mActivity);
        mActivity.finish();
    }

    // 跳转QQ
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // key is appended as is to the end of an already percent-encoded inner URL, so the result
        // is well formed only if key has no characters needing escapes.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;// 未安装手Q或安装的版本不支持
        }
    }

    public static void showHbNativeAd(String data) {
        Logger.d(TAG, "showHbNativeAd:" + data);
        TaskScheduler.runOnUi(() -> {
            // Integer.parseInt runs inside the task given to runOnUi, so a non-numeric data such
            // as "abc" throws there rather than before the task is posted.
            RewardSdkManager.getInstance().showNativeAdFlow(Integer.parseInt(data));
        });
    }


    public static void closeHbNativeAd() {
        Logger.d(TAG, "closeHbNativeAd");
        TaskScheduler.runOnUi(() -> {
            RewardSdkManager.getInstance().hideNativeAd();
        });
    }

    public static String getAmount() {
        long coinBalance = RewardSdkManager.getInstance().getCoinBalance();
        // Integer division drops the remainder: a balance of 12345 returns "123", while getCoins
        // would return "12345".
        long amount = coinBalance / 100L;
        Logger.d(TAG,"getAmount-------------number:"+amount);
        return String.valueOf(amount);
    }

    /**
     * 获取红包可提现数量
     */
    public static void queryRedPacket(){
        // Returns nothing; any refreshed value must be read or delivered through other entry
        // points.
        RewardSdkManager.getInstance().refreshRedPacketInfo();
    }

    public static void queryBroadcasts(String type){
        ApiClient.fetchBroadcasts(new ResponseHandler<List<Broadcast>>() {
            @Override
            public void onError(HttpError httpError) {

            }

            @Override
            public void onResponse(@NonNull List<Broadcast> broadcastList) {

            }

            @Override
            public void onResponseBody(String s) {
                // Only the raw body is forwarded, to the method "onResponseBody" of the given
                // GameObject; errors and the parsed list send nothing.
                UnityPlayer.UnitySendMessage(type, "onResponseBody", s);
            }
        });
    }

    //获取金币
    public static void queryGoldCoin() {
        Logger.d(TAG,"queryGoldCoin");
        // The refresh result is not returned here; getCoins or getAmount read the balance
        // afterwards.
        RewardSdkManager.getInstance().refreshLoginUser();
    }

    //打开授权页面
    public static void requestPermissions() {
        Logger.d(TAG,"requestPermissions");
        // PermissionActivity opens only when the SDK reports that the phone and storage
        // permissions are missing. No result is sent back to Unity from here.
        if (!RewardSdkManager.getInstance().hasPhoneAndStoragePermission()){
            Intent intent = new Intent(mActivity, PermissionActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public static void setCoinsChangeListener(String type) {
        Logger.d(TAG,"setCoinsChangeListener-------type " + type);
        RewardSdkManager.getInstance().setTipListener(new Callback<String>() {
            @Override
            public void call(String coins) {
                // Each string from the SDK's tip listener is forwarded to Unity unchanged.
                onCoinCallBack(type, coins);
            }
        });
    }

    public static String getCoins() {
        long coinBalance = RewardSdkManager.getInstance().getCoinBalance();
        Logger.d(TAG,"getCoins-------------coins:"+coinBalance);
        return String.valueOf(coinBalance);
    }

    //金币发生变化回调 参数1:调用者类型，参数2，金币字符串
    public static void onCoinCallBack(String type, String data) {
        Logger.d(TAG,"TAG_easy onCoinCallBack-----type:" + type + ",  msg:" + data);
        UnityPlayer.UnitySendMessage(type, "onCoinCallBack", data);
    }

    public static void setRedPacketUserListener(String type) {
        Logger.d(TAG, "setRedPacketUserListener: " + type);
        RewardSdkManager.getInstance().setProfileListener(new Callback<UserProfile>() {
            @Override
            public void call(UserProfile userInfo) {
                // Authorization is checked when the profile event arrives. The profile itself is
                // not forwarded; Unity gets "GetNewUser" with an empty message.
                if (RewardSdkManager.getInstance().isAuthorized()){
                    UnityPlayer.UnitySendMessage(type, "GetNewUser", "");
                }
            }
        });
    }

    public static boolean isNew() {
        // Returns the same isAuthorized value that gates the "GetNewUser" message above.
        return RewardSdkManager.getInstance().isAuthorized();
    }

    public static void onApkAction(String id, String freeId) {
        // Both ids go straight to ApkDownloadManager; progress and completion arrive through the
        // listener set by setApkFeedDownloadListener.
        ApkDownloadManager.startDownload(id,freeId);
    }

    public static String getApkAction(String id) {
        // The status text comes from ApkDownloadManager for that id.
        return ApkDownloadManager.getStatusText(id);
    }

    public static String getApkFeedData() {
        String data = ApkDownloadManager.getFeedJson();
        Logger.d(TAG,"setApkFeedDownloadListener " + "getApkData " + data);
        return data;
    }

    @Deprecated
    public static void showApkFeed() {
        TaskScheduler.runOnUi(() ->{
            // The dialog is built on the UI thread with mActivity, so init must have run.
            ApkDownloadManager.showFeedDialog(mActivity);
        });
    }

    public static void setApkFeedDownloadListener(String type) {
        ApkDownloadManager.setListener(new ApkDownloadManager.DownloadListener() {

            @Override
            public void onProgress(String id, String progress) {
                Logger.d(TAG,"setApkFeedDownloadListener onProgress " + String.format("%s %s", id, progress));
                // The message is "id,progress", for example "7,45".
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadProgress", id + "," + progress);
            }

            @Override
            public void onComplete(String id) {
                Logger.d(TAG,"setApkFeedDownloadListener onComplete " + id);
                // Completion and error share the method "onApkFeedDownloadFinish" and differ only
                // in the suffix: "id,true" or "id,false".
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadFinish", id + "," + true);
            }

            @Override
            public void onError(String id) {
                Logger.d(TAG,"setApkFeedDownloadListener onError " + id);
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadFinish", id + "," + false);
            }
        });
    }

    public static String getSP(String typeAndKey) {
        Logger.d(TAG,"getSP----------" + typeAndKey);
        // split drops trailing empty strings, so "key," yields one part.
        String[] parts = typeAndKey.split(",");
        // With fewer than two parts, the literal text "null" is returned and prefs are not read.
        // Otherwise the first two parts go to getString and any later parts are ignored.
        return parts.length < 2 ? "null" : PrefsHelper.getInstance(mActivity).getString(parts[0], parts[1]);
    }

    public static void setSP(String typeAndKey) {
        Logger.d(TAG,"setSP----------" + typeAndKey);
        String[] parts = typeAndKey.split(",");
        // With fewer than two parts nothing is stored. With more, only parts[0] and parts[1] are
        // used, so "note,a,b" stores "a".
        if (parts.length >= 2){
            PrefsHelper.getInstance(mActivity).putString(parts[0],parts[1]);
        }
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size without subtracting system bars, so the
        // height can exceed the activity's visible area.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        Logger.d(TAG,"getScreenHeight: " + displayMetrics.heightPixels);
        return displayMetrics.heightPixels;
    }

    /**
     * This is the only instance method, so it can be called only on an UnityRequest object, not
     * statically like the rest.
     */
    public void addCalendar(String title, int hour, int beforeMinute){
        RewardSdkManager.getInstance().addCalendarEvent(title, hour, beforeMinute);
    }

    public static String booleantof(){
        // needsLogin is returned as the text "true" or "false".
        return String.valueOf(RewardSdkManager.getInstance().needsLogin());
    }

    public static boolean isFake(){
        return false;
    }

    public static String isCarpPlayable(){
        Logger.d(TAG,"isCarpPlayable");
        // Always returns the literal "suss", whatever the state.
        return "suss";
    }

    public static String getTOS() {
        // The URL comes from a string resource through mActivity, so init must have run.
        return mActivity.getString(R.string.game_user_agreement_url);
    }

    public static String getPP() {
        return mActivity.getString(R.string.game_privacy_url);
    }

    public static void onBackPressed() {
        Logger.d(TAG, "Unity onBackPressed");
        // Two presses within 2000 ms exit. A press at 10000 shows the toast and sets exitTime; a
        // press at 11500 (1500 ms later) finishes. A press at 12500 instead (2500 ms later) toasts
        // again and resets the timer. A gap of exactly 2000 ms finishes.
        if ((System.currentTimeMillis() - exitTime > 2000)) {
            exitTime = System.currentTimeMillis();
            ToastUtils.show(R.string.click_again_to_exit);
        } else{
            mActivity.finish();
        }
    }

    public static void UnityBackPressed(String data){
        Logger.d(TAG, "onBackPressed:" + data);
        // Forwards data to the fixed GameObject "GameRoot"; unlike onBackPressed, it neither
        // toasts nor finishes.
        UnityPlayer.UnitySendMessage("GameRoot", "onBackPressed", data);
    }


    public static String ByteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is written as its signed decimal value with no separator. {1, -2, 30}
            // gives "1-230", and {12, 3} and {1, 23} both give "123".
            sb.append((int) b);
        }
        return sb.toString();
    }

    public static void getRanking(String funName) {
        // The list is serialized with Gson and sent to funName's "onRankingCallback". HTTP errors
        // and the raw body send nothing.
        ApiClient.fetchRanking(99, new ResponseHandler<List<Ranking>>() {
            @Override
            public void onError(HttpError httpError) {

            }

            @Override
            public void onResponse(@NonNull List<Ranking> rankingList) {
                Gson gson = new Gson();
                String rankingJson = gson.toJson(rankingList);
                Logger.d(TAG,"getRanking " + rankingJson);
                UnityPlayer.UnitySendMessage(funName, "onRankingCallback", rankingJson);
            }

            @Override
            public void onResponseBody(String s) {

            }
        });
    }

    /**
     * durationMs is a duration in milliseconds parsed as an int. Non-numeric input throws
     * NumberFormatException on the calling thread before any vibration.
     */
    public static void Vibrate(String durationMs) {
        ((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Integer.parseInt(durationMs));
    }

    public static void loadInterstitial() {
        // Preloading runs on the caller's thread, not through runOnUi.
        RewardSdkManager.getInstance().preloadFullScreenAd();
    }

    public static void setBalanceChangeListener() {
        Logger.d(TAG,"setBalanceChangeListener ");
        RewardSdkManager.getInstance().setBalanceListener(new BalanceListener() {
            @Override
            public void onBalanceChanged(long netBalance, long changeBalance) {
                Logger.d(TAG,"onBalanceChanged " + netBalance + "," + changeBalance);
                // The fixed target "GameRoot" receives "net,change", for example "5200,200" when
                // 200 is added to reach 5200.
                UnityPlayer.UnitySendMessage("GameRoot", "onBalanceChanged", netBalance + "," + changeBalance);
            }
        });
    }
}
