/*
 * Coordinates an app's ad loading and display, user login, and coin and red-packet reward
 * bookkeeping through one lazily created singleton. init sets up the report, ad and coin SDKs in
 * that order, and setHolderActivity then supplies the activity that ad views and dialogs attach to
 * and starts the preloads. Reward flows play a reward video through loadAndShowAd and, when it
 * closes, ask RedPacketApi and/or CoinSdk for rewards. They then update the cached balances and
 * publish results through notifyBalanceChanged and the tip listener. Per-slot loading flags stop
 * repeated preload calls from stacking duplicate loads, and callers watch state through the
 * registered Callback and listener fields.
 */
package com.ralbevik.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ad.AdEventCallback;
import ad.AdInitConfig;
import ad.AdLoadAdapter;
import ad.AdLoadConfig;
import ad.AdLoadListener;
import ad.AdManager;
import ad.AdShowAdapter;

import analytics.AnalyticsSdk;

import app.coin.sdk.WeChatAuth;
import app.ids.DeviceIds;
import app.report.ReportCallback;
import app.report.ReportConfig;
import app.report.ReportSdk;
import app.report2.HttpError;

import callback.CoinEventListener;
import callback.GlobalErrorListener;
import callback.ResponseHandler;

import coin.CoinInfo;
import coin.CoinResult;
import coin.CoinStatus;
import coin.ExchangeResult;
import coin.UserInfo;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.CoinSdkConfig;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;
import com.med.plugin.rc.RC;
import com.med.plugin.rc.RCCallback;
import com.milavia.ad.sdk.d_2;

import java.util.Calendar;
import java.util.List;

import model.TaskStateResponse;
import model.TxRecord;
import model.WithdrawItem;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.ClockInResult;
import redpacket.RedPacketApi;
import redpacket.RedPacketRequest;
import redpacket.UserProfile;

import util.AppUtils;
import util.CalendarHelper;
import util.Logger;
import util.SharedPrefs;
import util.TaskScheduler;
import util.ToastUtils;

/**
 * Holds mutable state that the SDK response callbacks read and write: cached user, profile and
 * balances, and the pending halves of combined rewards. The values are only as fresh as the last
 * response that touched them.
 */
public class RewardSdkManager {
    /**
     * Activity that banner and native containers, dialogs and shown ads attach to. It is null
     * until setHolderActivity runs; the show paths return early when it is null, while the preload
     * paths fall back to context.
     */
    private Activity holderActivity;
    /**
     * Set by init to the Application or replaced by setContext. Every string resource, preference
     * and package-manager lookup goes through it, so it must be set before any public method that
     * reads resources.
     */
    private Context context;
    /**
     * True while a WeChatAuth login request is in flight. The global error handler checks it so
     * that an auth failure during login does not also raise the forbidden dialog and clearAuth.
     */
    private boolean loggingIn = false;
    private AdManager.Listener adListener;
    /**
     * Red-packet total as last reported by a profile, claim or reward response; each response
     * overwrites it rather than adding to it.
     */
    private long redPacketTotal = 0;
    /**
     * Coin balance taken from UserInfo on login or refresh, then increased locally by coin rewards
     * until the next refresh replaces it.
     */
    private long coinBalance = 0;
    private int clockInDays = 0;
    /**
     * Local count of ads viewed for the sign task. It is seeded from the server by refreshSignTask
     * and bumped by refreshClockIn when today is already clocked in, so listeners see progress
     * without a refetch.
     */
    private int alreadyViewAdCount = 0;
    private UserInfo userInfo;
    private BalanceListener balanceListener;
    /**
     * Pending red-packet half of a type-3 reward. Null means the red request has not finished; an
     * empty object means it finished without a usable body.
     */
    private JSONObject redRewardJson = null;
    /**
     * Pending coin half of a type-3 reward, with the same null/empty meaning; sendRewardResult
     * fires only once both halves are non-null and then resets both to null.
     */
    private JSONObject coinsRewardJson = null;
    private Callback<RedPacketReward> redPacketListener;
    private Callback<Integer> clockInDaysListener;
    private Callback<SignTaskResult> signTaskListener;
    private Callback<String> tipListener;
    private Callback<String> loginCallback;
    /**
     * Last sign-task result from refreshSignTask; refreshClockIn mutates its alreadyViewAdCount in
     * place before passing it to the listener again.
     */
    private SignTaskResult signTaskResult;
    private AdLoadCallback loginListener;
    /**
     * Build channel read once from manifest metadata by getChannel and cached here.
     */
    private String channel;
    private RewardCallback rewardCallback;
    private UserProfile userProfile;
    private Callback<UserProfile> profileListener;
    /**
     * Guards loadRewardVideo so only one load of the R.string.o slot is outstanding; it is cleared
     * by either load callback.
     */
    private boolean rewardVideoLoading = false;
    /**
     * Guards preloadFullScreenAd for the R.string.l slot; it is cleared by a load callback or by
     * the full-screen ad being shown.
     */
    private boolean fullScreenLoading = false;
    /**
     * Guards preloadRewardVideo for the R.string.k slot.
     */
    private boolean rewardAdLoading = false;
    /**
     * Lets hideBanner cancel a banner whose load is still pending: showBannerAd's load callback
     * shows it only while this is true.
     */
    private boolean bannerLoading = false;
    /**
     * Same cancel role for the native slot, checked in showNativeAdFlow's load callback and
     * cleared by hideNativeAd.
     */
    private boolean nativeLoading = false;

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private RewardSdkManager() {

    }

    /**
     * Holder-class idiom: the JVM creates the instance when SingletonHolder is first touched, so
     * the first call creates it and every caller shares the same object.
     */
    public static RewardSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Pushes both cached totals to the listener at once, so a caller that changes either one must
     * call this to publish it.
     */
    private void notifyBalanceChanged() {
        if (balanceListener != null) {
            balanceListener.onBalanceChanged(redPacketTotal, coinBalance);
        }
    }

    /**
     * Builds the tip payload as {"redReward": ..., "coinsReward": ...}, leaving out each part that
     * is null or has no keys. For example, sendRewardResult(null, null) delivers "{}", which is
     * how the no-reward and error paths still notify the tip listener. Both pending halves are
     * cleared afterwards so the next combined reward starts from an empty join.
     */
    private void sendRewardResult(@Nullable JSONObject redJson, @Nullable JSONObject coinsJson) {
        JSONObject json = new JSONObject();
        if (redJson != null && redJson.length() > 0) {
            try {
                json.put("redReward", redJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (coinsJson != null && coinsJson.length() > 0) {
            try {
                json.put("coinsReward", coinsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != tipListener) {
            tipListener.call(json.toString());
        }
        // Reset after sending, whichever flow called it, so a stale half from an earlier type-3
        // reward cannot pair with a new one.
        redRewardJson = null;
        coinsRewardJson = null;
    }

    /**
     * Records a clock-in and updates local sign progress. A failed or unsuccessful response
     * changes nothing, because onError and the non-success case are empty.
     */
    private void refreshClockIn() {
        RedPacketApi.clockIn(new ResponseHandler<ClockInResult>() {
            @Override
            public void onResponse(@NonNull ClockInResult clockIn) {
                if (clockIn.success) {
                    // The day count is stored on every successful response, but the listener hears
                    // about it only when the server reports a change.
                    clockInDays = clockIn.days;
                    if (clockIn.changed) {
                        if (clockInDaysListener != null) {
                            clockInDaysListener.call(clockIn.days);
                        }
                    }
                    // When today's clock-in is already known, the cached sign task is advanced
                    // locally by one viewed ad. Otherwise, with no cached task or today not yet
                    // clocked in, the full task is fetched again.
                    if (signTaskResult != null && signTaskResult.todayAlreadyClockIn) {
                        alreadyViewAdCount++;
                        signTaskResult.alreadyViewAdCount = alreadyViewAdCount;
                        if (signTaskListener != null) {
                            signTaskListener.call(signTaskResult);
                        }
                    } else {
                        refreshSignTask();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    /**
     * Shows the server's tip toast only when "hasTips" is exactly 1 and "tips" is non-empty. A
     * missing "hasTips" defaults to 0, so no toast is shown.
     */
    private void showTips(JSONObject coinsJson) {
        int hasTips = coinsJson.optInt("hasTips", 0);
        if (1 == hasTips) {
            String tips = coinsJson.optString("tips", "");
            if (!TextUtils.isEmpty(tips)) {
                ToastUtils.show(tips);
            }
        }
    }

    /**
     * Builds the start time as today at hour:00:00.000 in the device's default time zone. For
     * example, hour 20 gives today 20:00 even if that moment has already passed, and beforeMinute
     * is passed unchanged to CalendarHelper.
     */
    private void addCalendarReminder(String title, int hour, int beforeMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long beginTime = calendar.getTimeInMillis();
        CalendarHelper.addReminder(context, title, beginTime, beforeMinute);
    }

    /**
     * Adds a full-width, wrap-height container pinned to the bottom of the decor view and hands it
     * to AdManager to render the banner. The decor view is cast to FrameLayout, which the layout
     * params below rely on.
     */
    private void showBanner(String adId) {
        if (holderActivity == null) {
            Logger.log("showBanner holderActivity is null");
            return;
        }
        FrameLayout rootView = (FrameLayout) holderActivity.getWindow().getDecorView();
        // The container's id doubles as a "banner showing" marker, so a second call leaves the
        // existing banner in place until hideBanner removes it.
        if (rootView.findViewById(R.id.t) != null) {
            Logger.log("already show banner");
            return;
        }
        FrameLayout target = new FrameLayout(holderActivity);
        target.setId(R.id.t);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        rootView.addView(target, params);
        AdManager.getInstance().show(holderActivity, target, adId, new AdShowAdapter());
    }

    /**
     * Same container pattern as showBanner under id R.id.u, but here the view is rendered locally
     * by FeedNativeAdView from an already loaded native ad.
     */
    private void showNativeAd(d_2 nativeAd, String adId, int topHeight) {
        if (holderActivity == null) {
            Logger.log("showNative holderActivity is null");
            return;
        }
        FrameLayout rootView = (FrameLayout) holderActivity.getWindow().getDecorView();
        if (rootView.findViewById(R.id.u) != null) {
            Logger.log("already show native");
            return;
        }
        FrameLayout target = new FrameLayout(holderActivity);
        target.setId(R.id.u);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A positive topHeight is used as a pixel height; zero or negative falls back to wrap
        // content. For example, 300 gives a 300 px container, and 0 gives WRAP_CONTENT.
        params.height = topHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : topHeight;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        rootView.addView(target, params);

        FeedNativeAdView adView = new FeedNativeAdView(holderActivity);
        View closeView = adView.findViewById(R.id.b);
        // The close view in the inflated layout removes the whole container through hideNativeAd.
        closeView.setOnClickListener(this::onNativeCloseClick);
        View adViewRoot = adView.render(nativeAd, adId, new AdShowAdapter() {
            @Override
            public void onAdShow(String channel, String adId, String cpm) {
                super.onAdShow(channel, adId, cpm);
                // Preloads the next native ad as soon as this one reports shown, so the following
                // showNativeAdFlow call can take it from cache.
                preloadNativeAd();
            }
        });
        target.addView(adViewRoot);
    }

    /**
     * Colours the last four characters of string R.string.s with R.color.c and shows the result as
     * a toast. The string needs at least four characters for the span range to be valid.
     */
    private void showRewardHint() {
        SpannableString ss = new SpannableString(context.getString(R.string.s));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c));
        ss.setSpan(span, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ToastUtils.show(ss);
    }

    /**
     * Sets up the ad SDK. The RC callback's handlers are all empty, so its events are received and
     * dropped. The anonymous device id is used as the ad user id, and the adListener passed in is
     * whatever setAdListener stored before init ran.
     */
    private void initAdSdk(Application application) {
        RC.d(new RCCallback() {
            @Override
            public void onEnable() {

            }

            @Override
            public void onWarnCtr(String type, String key) {

            }

            @Override
            public void onForbiddenCtr(String type, String key) {

            }
        });
        AdInitConfig adInitConfig = new AdInitConfig.Builder(application)
                .setAppName(application.getResources().getString(R.string.h))
                .setAppId(application.getString(R.string.i))
                .setUserId(DeviceIds.getAnonymousId(application))
                .setUseTextureView(true)
                .setTestMode(false)
                .setLogEnabled(Logger.debug)
                .setAutoPreload(true)
                .build();
        // The base callback methods run first in each override, so the added logging and reporting
        // sit on top of the default handling.
        AdManager.init(adInitConfig, new AdEventCallback() {

            @Override
            public void onAdLoadError(String adType, String posId, String channel, double lowEcpmPrice, int errorCode, String msg) {
                super.onAdLoadError(adType, posId, channel, lowEcpmPrice, errorCode, msg);
                Logger.log(String.format("FunAdSdk FunAdCallbackWithBasePrice onAdLoadError adType:%s basePrice:%.2f errorCode:%d errorMessage:%s", adType, lowEcpmPrice, errorCode, msg));
                // Load failures are forwarded to CoinSdk with the slot id and error code,
                // alongside the local log line.
                CoinSdk.getInstance().reportAdError(adType, posId, errorCode, msg);
            }

            @Override
            public void onAdLoadSuccess(String adType, String posId, String channel, double lowEcpmPrice) {
                super.onAdLoadSuccess(adType, posId, channel, lowEcpmPrice);
                // Matched by substring on the ad type, so any type name containing "RewardVideo"
                // triggers this. Each such load schedules a reward-video reload after 15 s and the
                // full-screen and R.string.k preloads after 5 s. Those calls skip themselves while
                // an ad is cached or a load is pending.
                if (adType.contains("RewardVideo")) {
                    TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardVideo();
                        }
                    }, 15000);
                    TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            preloadFullScreenAd();
                            preloadRewardVideo();
                        }
                    }, 5000);
                    // The loaded price floor and the ready signal go to MainThread only for
                    // reward-video types.
                    MainThread.reportAdPrice(lowEcpmPrice);
                    MainThread.notifyAdReady();
                }
            }
        }, adListener);
    }

    /**
     * Configures CoinSdk with the manifest channel, the anonymous device id and the app key, plus
     * a global error listener that can end the session. getChannel reads context, which init sets
     * before calling this.
     */
    private void initRewardSdk(Application application) {
        CoinSdkConfig config = new CoinSdkConfig.Builder()
                .setChannel(getChannel())
                .setUserId(DeviceIds.getAnonymousId(application))
                .setAppKey(application.getString(R.string.r))
                .setLogEnabled(Logger.debug)
                .setGlobalErrorListener(new GlobalErrorListener() {
                    @Override
                    public void onGlobalError(HttpError error) {
                        Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage " + error.getDescription());
                        // The session is torn down only when no login is in flight, a token
                        // currently exists, and the error is an auth failure or forbidden. Any
                        // other error is just logged.
                        if (!loggingIn && isLoggedIn() && (error.isAuthFail() || error.isForbidden())) {
                            String message = error.message;
                            if (TextUtils.isEmpty(message)) {
                                // A server message takes priority; without one, forbidden errors
                                // get R.string.z and other auth failures get R.string.A.
                                message = error.isForbidden() ? context.getString(R.string.z) : context.getString(R.string.A);
                            }
                            if (holderActivity != null) {
                                Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage holderActivity not null , show forbidden dialog");
                                new AdDialog(holderActivity)
                                        .setMessage(message)
                                        .showSingleAction(holderActivity.getString(R.string.B), new Callback<AdDialog>() {
                                            @Override
                                            public void call(AdDialog param) {
                                                param.dismiss();
                                                // Dismissing the dialog also finishes the holder
                                                // activity, so an auth or forbidden error closes the
                                                // screen.
                                                holderActivity.finish();
                                            }
                                        })
                                        .show();
                            } else {
                                Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage holderActivity is null , not show forbidden dialog");
                            }
                            Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage (isAuthFail or isForbidden), clear auth");
                            // Runs whether or not a dialog could be shown, so the token is cleared
                            // even with no activity attached.
                            clearAuth();
                        } else {
                            Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage other case");
                        }
                    }
                })
                .setEventListener(new CoinEventListener() {
                    @Override
                    public void onEvent(CoinStatus status) {

                    }

                    @Override
                    public void onInfo(CoinInfo info) {

                    }
                })
                .build();
        CoinSdk.getInstance().init(application, config);
        // The report channel is set to the coin token, which is empty before login; requestLogin
        // and clearAuth update it later.
        ReportSdk.getInstance().setChannel(CoinSdk.getInstance().getToken());
        AnalyticsSdk.getInstance().init(application);
    }

    /**
     * Sets up the report SDK. Device-id readiness is checked once, here: CoinSdk is told only if
     * the id is already available, and the same flag goes into ReportConfig.
     */
    private void initStatSdk(Application application) {
        boolean deviceIdReady = DeviceIds.getDeviceId(application) != null;
        if (deviceIdReady) {
            CoinSdk.getInstance().onDeviceIdReady();
        }
        ReportConfig reportConfig = new ReportConfig.Builder(application)
                .setUserId(DeviceIds.getAnonymousId(application))
                .setExtra("")
                .setVersionCode(AppUtils.getVersionCode(application))
                .setAutoReport(true)
                .setDeviceIdReady(deviceIdReady)
                .setCallback(new ReportCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                })
                .setLogEnabled(Logger.debug)
                .build();
        ReportSdk.getInstance().init(application, reportConfig);
    }

    /**
     * Shows a full-screen ad with no container. Closing it triggers the next preload, and showing
     * it clears fullScreenLoading so that preload is not blocked.
     */
    private void showFullScreenAd(String adId) {
        AdManager.getInstance().show(holderActivity, null, adId, new AdShowAdapter() {
            @Override
            public void onAdClose(String channel) {
                super.onAdClose(channel);
                preloadFullScreenAd();
            }

            @Override
            public void onAdShow(String channel, String adId, String cpm) {
                super.onAdShow(channel, adId, cpm);
                fullScreenLoading = false;
            }
        });
    }

    private void onNativeCloseClick(View view) {
        hideNativeAd();
    }

    /**
     * Loads the reward video used by loadAndShowAd (R.string.o). It does nothing before AdManager
     * init, with an empty id, when an ad is already cached, or while a load is pending. The flag
     * is raised after the load request is issued and cleared by either callback.
     */
    public void loadRewardVideo() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.o);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            return;
        }
        if (rewardVideoLoading) {
            return;
        }
        // Loading falls back to the application context when no activity is attached yet, so
        // preloading can start before setHolderActivity.
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext, new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        rewardVideoLoading = false;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        rewardVideoLoading = false;
                    }
                });
        rewardVideoLoading = true;
    }

    /**
     * Starts a WeChat login. On success the cached user, balance, stored uuid and report channel
     * are refreshed and the login callback gets "avatar,name". On failure auth is cleared and the
     * callback gets "".
     */
    public void requestLogin() {
        loggingIn = true;
        WeChatAuth.login(new ResponseHandler<UserInfo>() {
            @Override
            public void onResponse(@NonNull UserInfo userInfo) {
                loggingIn = false;
                RewardSdkManager.this.userInfo = userInfo;
                // The server balance replaces the local one, dropping any unsynced local
                // increments.
                coinBalance = userInfo.coinBalance;
                notifyBalanceChanged();
                SharedPrefs.getDefault(context).putString("user_uuid", userInfo.uuid);
                ReportSdk.getInstance().setChannel(CoinSdk.getInstance().getToken());
                // Stored as one comma-joined string, e.g. avatar "<url>" and name "<name>" become
                // "<url>,<name>"; getUserAvatar returns this same combined value.
                String avatarAndName = userInfo.avatar + "," + userInfo.name;
                SharedPrefs.getDefault(context).putString("user_avatar_name", avatarAndName);
                if (loginCallback != null) {
                    loginCallback.call(avatarAndName);
                }
                // Profile and sign task are fetched only after a successful login, since those
                // requests depend on the new token.
                refreshRedPacketInfo();
                refreshSignTask();
            }

            @Override
            public void onError(HttpError error) {
                loggingIn = false;
                // Clearing auth on failure means a half-finished login leaves no token behind.
                clearAuth();
                if (loginListener != null) {
                    loginListener.onError(error);
                }
                String message = error.message;
                if (TextUtils.isEmpty(message)) {
                    // Without a server message, forbidden errors use R.string.z and others
                    // R.string.y.
                    message = error.isForbidden() ? context.getString(R.string.z) : context.getString(R.string.y);
                }
                // The error dialog is shown only for logins started with a callback via login(),
                // and only when an activity is attached.
                if (loginCallback != null) {
                    loginCallback.call("");
                    if (holderActivity != null) {
                        new AdDialog(holderActivity)
                                .setMessage(message)
                                .showSingleAction(holderActivity.getString(R.string.B), new Callback<AdDialog>() {
                                    @Override
                                    public void call(AdDialog param) {
                                        param.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }

            // The raw success body goes to loginListener, while the parsed UserInfo goes through
            // onResponse.
            @Override
            public void onResponseBody(String json) {
                if (loginListener != null) {
                    loginListener.onSuccess(json);
                }
            }
        });
    }

    public void setLoginListener(AdLoadCallback listener) {
        this.loginListener = listener;
    }

    /**
     * The stored callback stays in place for later requestLogin calls as well, so it is reused
     * until replaced.
     */
    public void login(@NonNull Callback<String> callback) {
        loginCallback = callback;
        requestLogin();
    }

    /**
     * Drops the cached user and profile, blanks the report channel and logs CoinSdk out. The
     * cached coin and red-packet totals are left as they are.
     */
    public void clearAuth() {
        userInfo = null;
        userProfile = null;
        ReportSdk.getInstance().setChannel("");
        CoinSdk.getInstance().logout();
    }

    public void refreshSignStatus() {
        refreshClockIn();
    }

    /**
     * Plays the reward video and, depending on type, claims rewards when it closes. Any type
     * outside 0–3 returns without showing an ad.
     */
    public void receiveReward(int type) {
        RewardAdListener listener;
        // 1: 只领取红包, 2: 只领取金币, 3: 红包和金币都领取, 0: 只播放广告
        switch (type) {
            case 1:
                // Type 1 requests the red packet on close without checking isRewarded.
                listener = new RewardAdListener(rewardCallback) {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        RedPacketRequest request = new RedPacketRequest();
                        // Action code sent with the red-packet reward request.
                        request.actionCode = "NF0001";
                        RedPacketApi.getReward(request, new ResponseHandler<RedPacketReward>() {
                            @Override
                            public void onResponse(@NonNull RedPacketReward reward) {
                                redPacketTotal = reward.totalNumber;
                                notifyBalanceChanged();
                            }

                            @Override
                            public void onError(HttpError error) {
                                Logger.log("RedPacket getReward onError " + error.getDescription());
                            }

                            @Override
                            public void onResponseBody(String json) {
                                try {
                                    JSONObject redJson = new JSONObject(json);
                                    // The raw red-packet body goes out as the redReward part of
                                    // the tip payload.
                                    sendRewardResult(redJson, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdShown() {
                        super.onAdShown();
                        showRewardHint();
                    }
                };
                loadAndShowAd(holderActivity, listener);
                break;
            case 2:
                listener = new RewardAdListener(rewardCallback) {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // An unrewarded close still notifies the tip listener, with "{}", so the
                        // UI learns the flow ended.
                        if (!isRewarded()) {
                            sendRewardResult(null, null);
                            return;
                        }
                        // adInfo comes from RewardAdListener; the action code and reward type 4
                        // are set on it just before the coin request.
                        adInfo.actionCode = "VC0002";
                        adInfo.rewardType = 4;
                        CoinSdk.getInstance().requestCoinReward(adInfo, new ResponseHandler<CoinResult>() {
                            // Holds the bonus computed in onResponse so onResponseBody can write
                            // it into "number"; it stays 0 until onResponse has run.
                            long bonus = 0;

                            @Override
                            public void onResponse(@NonNull CoinResult coinResult) {
                                // When AdConfig is ready, the balance grows by the amount from
                                // AdConfig.randomizedBonus rather than the server's amount. Only
                                // the other path pushes the new balance to MainThread.
                                if (AdConfig.isReady()) {
                                    bonus = AdConfig.randomizedBonus(coinResult.amount);
                                    coinBalance += bonus;
                                } else {
                                    coinBalance += coinResult.amount;
                                    MainThread.updateCoinBalance(coinBalance);
                                }
                                notifyBalanceChanged();
                            }

                            @Override
                            public void onError(HttpError error) {
                                Logger.log("Coin getReward onError " + error.getDescription());
                                if (!TextUtils.isEmpty(error.message)) {
                                    ToastUtils.show(error.message);
                                }
                                sendRewardResult(null, null);
                            }

                            @Override
                            public void onResponseBody(String json) {
                                try {
                                    JSONObject coinsJson = new JSONObject(json);
                                    if (AdConfig.isReady()) {
                                        // When AdConfig is ready, the reported "number" is
                                        // replaced by the locally computed bonus so the tip
                                        // matches the balance increase.
                                        coinsJson.put("number", bonus);
                                    }
                                    sendRewardResult(null, coinsJson);
                                    // Tips are shown after the payload is sent and read from the
                                    // same JSON.
                                    showTips(coinsJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdShown() {
                        super.onAdShown();
                        showRewardHint();
                    }
                };
                loadAndShowAd(holderActivity, listener);
                break;
            case 3:
                // Type 3 runs the red-packet and coin requests side by side and joins them through
                // redRewardJson and coinsRewardJson. Whichever callback fills the second half
                // sends the combined payload and notifies the balance once.
                listener = new RewardAdListener(rewardCallback) {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        RedPacketRequest request = new RedPacketRequest();
                        request.actionCode = "NF0001";
                        RedPacketApi.getReward(request, new ResponseHandler<RedPacketReward>() {
                            @Override
                            public void onResponse(@NonNull RedPacketReward reward) {
                                // Only the total is stored here; the balance notification waits
                                // for the join.
                                redPacketTotal = reward.totalNumber;
                            }

                            @Override
                            public void onError(HttpError error) {
                                Logger.log("RedPacket getReward onError " + error.getDescription());
                                // A failed red request is marked done with an empty object so the
                                // join can still complete. For example, red fails and coin
                                // succeeds gives sendRewardResult({}, coins), a payload with only
                                // coinsReward.
                                redRewardJson = new JSONObject();
                                if (redRewardJson != null && coinsRewardJson != null) {
                                    sendRewardResult(redRewardJson, coinsRewardJson);
                                    notifyBalanceChanged();
                                }
                            }

                            @Override
                            public void onResponseBody(String json) {
                                try {
                                    redRewardJson = new JSONObject(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Here the red half completes the join if the coin half arrived
                                // first.
                                if (redRewardJson != null && coinsRewardJson != null) {
                                    sendRewardResult(redRewardJson, coinsRewardJson);
                                    notifyBalanceChanged();
                                }
                            }
                        });
                        // The red request is already issued at this point; an unrewarded close
                        // only marks the coin half done with an empty object and skips the coin
                        // request.
                        if (!isRewarded()) {
                            coinsRewardJson = new JSONObject();
                            if (redRewardJson != null && coinsRewardJson != null) {
                                sendRewardResult(redRewardJson, coinsRewardJson);
                                notifyBalanceChanged();
                            }
                            return;
                        }
                        adInfo.actionCode = "VC0002";
                        adInfo.rewardType = 4;
                        CoinSdk.getInstance().requestCoinReward(adInfo, new ResponseHandler<CoinResult>() {
                            long bonus = 0;

                            @Override
                            public void onResponse(@NonNull CoinResult coinResult) {
                                if (AdConfig.isReady()) {
                                    bonus = AdConfig.randomizedBonus(coinResult.amount);
                                    coinBalance += bonus;
                                } else {
                                    coinBalance += coinResult.amount;
                                    MainThread.updateCoinBalance(coinBalance);
                                }
                            }

                            @Override
                            public void onError(HttpError error) {
                                Logger.log("Coin getReward onError " + error.getDescription());
                                if (!TextUtils.isEmpty(error.message)) {
                                    ToastUtils.show(error.message);
                                }
                                // A failed coin request is marked done with an empty object,
                                // mirroring the red error path.
                                coinsRewardJson = new JSONObject();
                                if (redRewardJson != null && coinsRewardJson != null) {
                                    sendRewardResult(redRewardJson, coinsRewardJson);
                                    notifyBalanceChanged();
                                }
                            }

                            @Override
                            public void onResponseBody(String json) {
                                try {
                                    // The coin body replaces the pending half before the join
                                    // check, so this branch sends only once the red half is
                                    // present.
                                    coinsRewardJson = new JSONObject(json);
                                    if (AdConfig.isReady()) {
                                        coinsRewardJson.put("number", bonus);
                                    }
                                    showTips(coinsRewardJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (redRewardJson != null && coinsRewardJson != null) {
                                    sendRewardResult(redRewardJson, coinsRewardJson);
                                    notifyBalanceChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdShown() {
                        super.onAdShown();
                        showRewardHint();
                    }
                };
                loadAndShowAd(holderActivity, listener);
                break;
            case 0:
                listener = new RewardAdListener(rewardCallback);
                loadAndShowAd(holderActivity, listener);
                break;
            default:
                return;
        }
    }

    /**
     * Replaces the context used for every resource and preference lookup.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fires three independent requests; their responses can arrive in any order, and each updates
     * its own cached fields.
     */
    public void refreshUserData() {
        refreshLoginUser();
        refreshRedPacketInfo();
        refreshSignTask();
    }

    public void fetchWalletInfo(ResponseHandler<TaskStateResponse> callback) {
        CoinSdk.getInstance().fetchWallet(callback);
    }

    /**
     * Caches the profile and copies its red-packet total and clock-in days. Errors are ignored,
     * leaving the previous values.
     */
    public void refreshRedPacketInfo() {
        RedPacketApi.fetchUserProfile(new ResponseHandler<UserProfile>() {
            @Override
            public void onResponse(@NonNull UserProfile profile) {
                userProfile = profile;
                redPacketTotal = userProfile.redPacketTotal;
                notifyBalanceChanged();
                clockInDays = userProfile.clockInDays;
                if (profileListener != null) {
                    profileListener.call(userProfile);
                }
            }

            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    public void fetchWithdrawRecords(ResponseHandler<List<TxRecord>> callback) {
        RedPacketApi.fetchWithdrawRecords(callback);
    }

    public void refreshSignTask() {
        RedPacketApi.fetchSignTask(new ResponseHandler<SignTaskResult>() {
            @Override
            public void onResponse(@NonNull SignTaskResult signTask) {
                signTaskResult = signTask;
                // The server's count overrides the locally incremented one.
                alreadyViewAdCount = signTaskResult.alreadyViewAdCount;
                if (signTaskListener != null) {
                    signTaskListener.call(signTaskResult);
                }
            }

            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    /**
     * Asks for both calendar permissions if either is missing, then adds the reminder if
     * WRITE_CALENDAR ends up granted and shows R.string.F otherwise. With both already granted the
     * reminder is added at once.
     */
    public void addCalendarEvent(final String title, final int hour, final int beforeMinute) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            PermissionActivity.SimplePermissionActivity.start(context, new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            }, new PermissionActivity.SimplePermissionActivity.PermissionCallback() {
                @Override
                public void onResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                    // After the permission screen only WRITE_CALENDAR is rechecked.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        addCalendarReminder(title, hour, beforeMinute);
                    } else {
                        Toast.makeText(context, R.string.F, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            addCalendarReminder(title, hour, beforeMinute);
        }
    }

    /**
     * Refreshes the cached user and coin balance, but only when a token exists. A failed fetch
     * drops userInfo, so the next getCoinBalance retries.
     */
    public void refreshLoginUser() {
        if (!isLoggedIn()) {
            return;
        }
        CoinSdk.getInstance().fetchUserInfo(new ResponseHandler<UserInfo>() {
            @Override
            public void onResponse(@NonNull UserInfo userInfo) {
                RewardSdkManager.this.userInfo = userInfo;
                coinBalance = userInfo.coinBalance;
                notifyBalanceChanged();
                SharedPrefs.getDefault(context).putString("user_uuid", userInfo.uuid);
            }

            @Override
            public void onError(HttpError error) {
                userInfo = null;
            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    public void fetchRecordList(ResponseHandler<List<WithdrawItem>> callback) {
        CoinSdk.getInstance().fetchRecords(callback);
    }

    /**
     * Replays the current totals straight away, but only once both the profile and the user have
     * been fetched.
     */
    public void setBalanceListener(BalanceListener listener) {
        this.balanceListener = listener;
        if (userProfile != null && userInfo != null) {
            notifyBalanceChanged();
        }
    }

    /**
     * Clearing the flag first stops a still-pending showBannerAd load from attaching a banner
     * later. This needs holderActivity to be set.
     */
    public void hideBanner() {
        bannerLoading = false;
        FrameLayout rootView = (FrameLayout) holderActivity.getWindow().getDecorView();
        View childView = rootView.findViewById(R.id.t);
        if (childView != null) {
            rootView.removeView(childView);
        }
    }

    /**
     * Attaching an activity starts every ad preload plus the feed load. Slots that are already
     * cached or loading skip themselves; the banner and native preloads have no such check.
     */
    public void setHolderActivity(Activity activity) {
        holderActivity = activity;
        loadRewardVideo();
        preloadFullScreenAd();
        preloadRewardVideo();
        preloadNativeAd();
        preloadBanner();
        ApkDownloadManager.loadFeed();
        Logger.log("JsonRequest GameRewardSdk setHolderActivity, game start");
    }

    /**
     * Clearing the flag first stops a pending showNativeAdFlow load from rendering after the ad
     * was hidden.
     */
    public void hideNativeAd() {
        nativeLoading = false;
        FrameLayout rootView = (FrameLayout) holderActivity.getWindow().getDecorView();
        View childView = rootView.findViewById(R.id.u);
        if (childView != null) {
            rootView.removeView(childView);
        }
    }

    /**
     * Records the permission as granted in the "permission" preferences under "permission_" plus
     * its name, e.g. "permission_android.permission.READ_PHONE_STATE".
     */
    void savePermissionState(String permission) {
        SharedPrefs.getNamed(context, "permission")
                .putBoolean("permission_" + permission, true);
    }

    /**
     * Passes the server's verdict to the callback and then refetches the sign task. Failures
     * report only the error code.
     */
    public void verifyAccount(ResultCallback<Boolean> callback) {
        RedPacketApi.verify(new ResponseHandler<Boolean>() {
            @Override
            public void onResponse(@NonNull Boolean authorized) {
                callback.onSuccess(authorized);
                refreshSignTask();
            }

            @Override
            public void onError(HttpError error) {
                callback.onFail(error.code);
            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    public void setPrivacyAccepted(Context context) {
        SharedPrefs.getDefault(context).putBoolean("isPrivacyAccept", true);
    }

    public void setRedPacketListener(Callback<RedPacketReward> callback) {
        redPacketListener = callback;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replays the cached profile immediately if one exists, so a late subscriber does not wait for
     * the next fetch.
     */
    public void setProfileListener(Callback<UserProfile> callback) {
        this.profileListener = callback;
        if (userProfile != null) {
            callback.call(userProfile);
        }
    }

    /**
     * Reads "app.build.channel" from application metadata and caches it. Because an empty or null
     * result is not cached, the lookup runs again on the next call.
     */
    public String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("app.build.channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public void setTipListener(Callback<String> callback) {
        tipListener = callback;
    }

    /**
     * Returns the cached balance at once. When no user is cached it also starts an async refresh,
     * whose result arrives later through the balance listener, not through this return value.
     */
    public long getCoinBalance() {
        if (userInfo == null) {
            refreshLoginUser();
        }
        return coinBalance;
    }

    public void setAdListener(AdManager.Listener listener) {
        adListener = listener;
    }

    @Nullable
    public Activity getHolderActivity() {
        return holderActivity;
    }

    public void setSignTaskListener(Callback<SignTaskResult> callback) {
        signTaskListener = callback;
    }

    /**
     * 0 when no profile has been fetched yet.
     */
    public long getPendingReward() {
        return userProfile != null ? userProfile.pendingReward : 0;
    }

    public void setClockInDaysListener(Callback<Integer> callback) {
        clockInDaysListener = callback;
    }

    public long getRedPacketTotal() {
        return redPacketTotal;
    }

    public void setRewardCallback(RewardCallback callback) {
        rewardCallback = callback;
    }

    /**
     * The total is updated and published even when reward.success is false, but the red-packet
     * listener only hears of successful claims. The sign task is refetched after every successful
     * response.
     */
    public void claimRedPacket(int redPacketTaskId) {
        RedPacketApi.claim(redPacketTaskId, new ResponseHandler<RedPacketReward>() {
            @Override
            public void onResponse(@NonNull RedPacketReward reward) {
                redPacketTotal = reward.totalNumber;
                notifyBalanceChanged();
                if (reward.success) {
                    if (redPacketListener != null) {
                        redPacketListener.call(reward);
                    }
                }
                refreshSignTask();
            }

            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    /**
     * Returns the combined "avatar,name" string stored at login, or "" before any login.
     */
    public String getUserAvatar() {
        return SharedPrefs.getDefault(context).getString("user_avatar_name", "");
    }

    /**
     * Shows the R.string.k ad from cache, or loads it and shows it on load. This path clears
     * rewardAdLoading but does not set it.
     */
    public void showRewardAd() {
        String adId = context.getString(R.string.k);
        if (holderActivity == null) {
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            AdManager.getInstance().show(holderActivity, null, adId, new AdShowAdapter());
            return;
        }
        AdManager.getInstance().load(holderActivity, new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        rewardAdLoading = false;
                        AdManager.getInstance().show(holderActivity, null, adId, new AdShowAdapter());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        rewardAdLoading = false;
                    }
                });
    }

    public int getClockInDays() {
        return clockInDays;
    }

    /**
     * Uses the R.string.l slot with a width 48 dp narrower than the screen, matching
     * preloadFullScreenAd. It shows through showFullScreenAd so the close triggers the next
     * preload.
     */
    public void showInterstitialAd() {
        String adId = context.getString(R.string.l);
        if (holderActivity == null) {
            return;
        }
        Runnable showAd = () -> showFullScreenAd(adId);
        if (AdManager.getInstance().hasAd(adId)) {
            showAd.run();
            return;
        }
        AdManager.getInstance().load(holderActivity,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels) - 48)
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        fullScreenLoading = false;
                        showAd.run();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        fullScreenLoading = false;
                    }
                });
    }

    public String getUserUuid() {
        return SharedPrefs.getDefault(context).getString("user_uuid");
    }

    /**
     * Order matters: context must be set before the SDK setup steps, because initRewardSdk reads
     * the manifest channel through it. The ad init is issued before CoinSdk is set up, although
     * its callbacks report into CoinSdk.
     */
    public void init(Application application) {
        this.context = application;
        initStatSdk(application);
        initAdSdk(application);
        initRewardSdk(application);
        // Remote AdConfig is fetched only when enabled; until it is ready, coin rewards use the
        // server amount unchanged.
        if (AdConfig.enabled) {
            AdConfig.loadConfig();
        }
    }

    /**
     * Every failure path reports onAdError with the ad id, or notifyError with CoinSdk's last
     * error message when one is recorded. A cached ad is shown at once; otherwise
     * it is loaded and then shown on the same activity.
     */
    public void loadAndShowAd(final Activity activity, RewardAdListener listener) {
        // Same slot as loadRewardVideo, so a video preloaded there is what this shows.
        String adId = context.getString(R.string.o);
        if (!AdManager.isInitialized()) {
            listener.onAdError(adId);
            return;
        }
        if (activity == null) {
            listener.onAdError(adId);
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            AdManager.getInstance().show(activity, null, adId, listener);
            return;
        }
        // A recorded CoinSdk error blocks loading and goes to the listener as its message instead
        // of an ad error.
        HttpError lastError = CoinSdk.getInstance().getLastError();
        if (lastError != null) {
            listener.notifyError(lastError.message);
            return;
        }
        AdManager.getInstance().load(activity,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        // Clears the flag that loadRewardVideo uses, because this load targets the
                        // same slot.
                        rewardVideoLoading = false;
                        AdManager.getInstance().show(activity, null, adId, listener);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        listener.onAdError(adId);
                        rewardVideoLoading = false;
                    }
                });
    }

    /**
     * Exchanges coins and refreshes the cached user whatever the outcome. Success always reports
     * the literal "suss". Failure maps H4026, H4027 and H4032 to R.string.N, H4028 to R.string.O,
     * and any other code to R.string.L.
     */
    public void exchangeCoins(String coin, ResultCallback<String> callback) {
        CoinSdk.getInstance().exchangeCoins(coin, 0, new ResponseHandler<Boolean>() {
            @Override
            public void onResponse(@NonNull Boolean success) {
                refreshLoginUser();
                callback.onSuccess("suss");
            }

            @Override
            public void onError(HttpError error) {
                refreshLoginUser();
                String message;
                switch (error.code) {
                    case "H4026":
                        message = context.getString(R.string.N);
                        break;
                    case "H4027":
                        message = context.getString(R.string.N);
                        break;
                    case "H4028":
                        message = context.getString(R.string.O);
                        break;
                    case "H4032":
                        message = context.getString(R.string.N);
                        break;
                    default:
                        message = context.getString(R.string.L);
                        break;
                }
                callback.onFail(message);
            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    /**
     * Same flow and error mapping as exchangeCoins; a null amount is passed straight to CoinSdk.
     */
    public void exchangeRedPacket(@Nullable Long amount, ResultCallback<String> callback) {
        CoinSdk.getInstance().exchangeRedPacket(amount, 0, new ResponseHandler<ExchangeResult>() {
            @Override
            public void onResponse(@NonNull ExchangeResult result) {
                refreshLoginUser();
                callback.onSuccess("suss");
            }

            @Override
            public void onError(HttpError error) {
                refreshLoginUser();
                String message;
                switch (error.code) {
                    case "H4026":
                        message = context.getString(R.string.N);
                        break;
                    case "H4027":
                        message = context.getString(R.string.N);
                        break;
                    case "H4028":
                        message = context.getString(R.string.O);
                        break;
                    case "H4032":
                        message = context.getString(R.string.N);
                        break;
                    default:
                        message = context.getString(R.string.L);
                        break;
                }
                callback.onFail(message);
            }

            @Override
            public void onResponseBody(String json) {

            }
        });
    }

    /**
     * Reads the flag written by savePermissionState, so it reflects what the app recorded, not the
     * current system grant.
     */
    boolean hasPermission(String permission) {
        return SharedPrefs.getNamed(context, "permission")
                .getBoolean("permission_" + permission, false);
    }

    /**
     * True only when both permissions have been recorded.
     */
    public boolean hasPhoneAndStoragePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Checks the R.string.k slot used by preloadRewardVideo and showRewardAd, not the R.string.o
     * slot that loadAndShowAd plays.
     */
    public boolean isRewardAdReady() {
        return AdManager.getInstance().hasAd(context.getString(R.string.k));
    }

    public boolean isInterstitialReady() {
        return AdManager.getInstance().hasAd(context.getString(R.string.l));
    }

    /**
     * Logged in means CoinSdk holds a non-empty token; every call also writes a log line.
     */
    public boolean isLoggedIn() {
        boolean loggedIn = !TextUtils.isEmpty(CoinSdk.getInstance().getToken());
        Logger.log("JsonRequest GameRewardSdk isLogin " + loggedIn);
        return loggedIn;
    }

    /**
     * False until a profile has been fetched.
     */
    public boolean isAuthorized() {
        return userProfile != null && userProfile.authorized;
    }

    public boolean isPrivacyAccepted(Context context) {
        return SharedPrefs.getDefault(context).getBoolean("isPrivacyAccept");
    }

    /**
     * Based on CoinSdk's active state and status rather than the token, so it can disagree with
     * isLoggedIn.
     */
    public boolean needsLogin() {
        return !CoinSdk.getInstance().isActive() || CoinSdk.getInstance().getStatus() != CoinStatus.LOGGED_IN;
    }

    /**
     * Shows a cached banner at once, or loads a 50 dp high screen-width banner and shows it only
     * if hideBanner has not cleared bannerLoading in the meantime.
     */
    public void showBannerAd() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.j);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            showBanner(adId);
            return;
        }
        bannerLoading = true;
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .setHeight(50)
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        if (bannerLoading) {
                            showBanner(adId);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    public void showNativeAdFlow(int topHeight) {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.m);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        Context loadContext = holderActivity == null ? context : holderActivity;
        if (AdManager.getInstance().hasAd(adId)) {
            // hasAd can be true while getNativeAd returns null; nothing is shown in that case.
            d_2 nativeAd = AdManager.getInstance().getNativeAd(loadContext, adId);
            if (nativeAd != null) {
                showNativeAd(nativeAd, adId, topHeight);
            }
            return;
        }
        nativeLoading = true;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        // Uses the same loadContext and topHeight captured at call time, and shows
                        // only if hideNativeAd was not called while loading.
                        if (nativeLoading) {
                            d_2 nativeAd = AdManager.getInstance().getNativeAd(loadContext, adId);
                            if (nativeAd != null) {
                                showNativeAd(nativeAd, adId, topHeight);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Has no hasAd or loading check, so each call issues a new load request.
     */
    public void preloadBanner() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.j);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .setHeight(50)
                        .build(),
                new AdLoadAdapter());
    }

    /**
     * Warms the R.string.k slot, using rewardAdLoading to keep a single load outstanding; the flag
     * is raised after the request is issued.
     */
    public void preloadRewardVideo() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.k);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            return;
        }
        if (rewardAdLoading) {
            return;
        }
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        rewardAdLoading = false;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        rewardAdLoading = false;
                    }
                });
        rewardAdLoading = true;
    }

    /**
     * Warms the R.string.l slot at screen width minus 48 dp, matching showInterstitialAd.
     */
    public void preloadFullScreenAd() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.l);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (AdManager.getInstance().hasAd(adId)) {
            return;
        }
        if (fullScreenLoading) {
            return;
        }
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels) - 48)
                        .build(),
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String loadedAdId) {
                        fullScreenLoading = false;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        fullScreenLoading = false;
                    }
                });
        fullScreenLoading = true;
    }

    /**
     * Like preloadBanner, it has no cache or loading check; each call issues a load.
     */
    public void preloadNativeAd() {
        if (!AdManager.isInitialized()) {
            return;
        }
        String adId = context.getString(R.string.m);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        Context loadContext = holderActivity == null ? context : holderActivity;
        AdManager.getInstance().load(loadContext,
                new AdLoadConfig.Builder()
                        .setAdId(adId)
                        .setWidth(AppUtils.getScreenWidthDp(context.getResources().getDisplayMetrics().widthPixels))
                        .build(),
                new AdLoadAdapter());
    }

    /**
     * Nested holder whose static initialiser creates the singleton on first access.
     */
    private static class SingletonHolder {
        private static final RewardSdkManager instance = new RewardSdkManager();
    }
}
