/*
 * Runs the launch screen: it asks for privacy consent, then shows a progress bar and a splash ad
 * for at most DELAY milliseconds, and afterwards starts the Unity player activity. The ad is
 * loaded once AdManager is ready, either right after consent or later from the init listener set
 * in onCreate. A delayed handler task, the ad load and show callbacks, and the pause/resume pair
 * after an ad click can each lead to enterGame. enterGame clears the pending handler tasks, so the
 * timeout cannot fire again afterwards.
 */
package com.ralbevik.sdk;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.report.ReportSdk;

import util.AppUtils;
import util.Logger;

import ad.AdLoadConfig;
import ad.AdLoadListener;
import ad.AdManager;
import ad.AdShowListener;

public class SplashActivity extends FragmentActivity {
    private FrameLayout mFrameLayout;
    private ProgressBar mProgressBar;
    private ValueAnimator mValueAnimator;
    /**
     * 5200 ms acts both as the timeout before the game opens and as the duration of the progress
     * animation, so the bar fills exactly when the timeout fires.
     */
    private final long DELAY = 5200;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the ad is clicked. The next onPause turns it into mIsFromClickPause.
     */
    private boolean mIsAdClicked = false;
    /**
     * While this is true, onAdClose does not open the game; onResume opens it instead when the
     * user comes back from the ad's target.
     */
    private boolean mIsFromClickPause = false;

    /**
     * 检测隐私协议
     */
    private void checkPrivacy() {
        // Consent is stored through RewardSdkManager, so the dialog appears only until the user
        // accepts once.
        if (!RewardSdkManager.getInstance().isPrivacyAccepted(getApplicationContext())) {
            AgreementDialog dialog = new AgreementDialog(this, isAccept -> {
                if (isAccept) {
                    RewardSdkManager.getInstance().setPrivacyAccepted(getApplicationContext());
                    // Init runs only after consent. When it completes, the AdInitListener from
                    // onCreate calls loadSplash.
                    RewardSdkManager.getInstance().init(getApplication());
                    onPrivacyAccept();
                } else {
                    // Declining closes the app's entry screen without starting the game.
                    finish();
                }
            });
            dialog.show();
        } else {
            onPrivacyAccept();
        }
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // Cancels the pending timeout so it cannot start the game a second time.
        mHandler.removeCallbacksAndMessages(null);
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void loadSplash() {
        // The load can be triggered from the init listener after the activity has already closed;
        // this guard stops that.
        if (isFinishing() || isDestroyed()) return;
        String adUnitId = getString(R.string.p);
        Logger.info("FunAdSdk loadSplash " + adUnitId);
        // With no ad unit configured, the game opens at once instead of waiting for the timeout.
        if (TextUtils.isEmpty(adUnitId)) {
            enterGame();
            return;
        }
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // The ad is sized to the full screen, converted from pixels to dp.
        AdLoadConfig config = new AdLoadConfig.Builder()
                .setAdUnitId(adUnitId)
                .setWidth(AppUtils.toDp(dm.widthPixels))
                .setHeight(AppUtils.toDp(dm.heightPixels))
                .build();
        AdManager.getInstance().load(this, config,
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded(String adunitId) {
                        // Stops the animation and fills the bar at once, so it does not keep
                        // moving while the ad is showing.
                        mValueAnimator.cancel();
                        mProgressBar.setProgress(mProgressBar.getMax());
                        showSplash(adUnitId);
                    }

                    @Override
                    public void onError(String adunitId) {
                        // A load error can still leave an earlier ad ready for the same unit; only
                        // if none is ready does the game open.
                        if (AdManager.getInstance().isAdReady(adUnitId)) {
                            showSplash(adUnitId);
                        } else {
                            enterGame();
                        }
                    }
                });
    }

    private void onPrivacyAccept() {
        ReportSdk.getInstance().reportEvent("app_launch");
        if (RewardSdkManager.getInstance().isLoggedIn()) {
            RewardSdkManager.getInstance().refreshUserData();
        }
        //最长展示开屏页5.2秒 5.2秒后自动进入主界面
        mHandler.postDelayed(this::enterGame, DELAY);
        //进度条动画
        startProgress();
        //请求广告
        if (AdManager.isInitialized()) loadSplash();
    }

    private void showSplash(String adUnitId) {
        if (isFinishing() || isDestroyed()) return;
        AdManager.getInstance().showAd(this, mFrameLayout, adUnitId, new AdShowListener() {
            @Override
            public void onAdClicked(String adUnitId, String platformAdType, String adName) {
                super.onAdClicked(adUnitId, platformAdType, adName);
                mIsAdClicked = true;
            }

            @Override
            public void onAdClose(String adunitId) {
                super.onAdClose(adunitId);
                // After a click, the close is left to onResume, so the game does not start while
                // the user is still on the ad's target.
                if (!mIsFromClickPause) enterGame();
            }

            @Override
            public void onAdError(String adunitId) {
                super.onAdError(adunitId);
                enterGame();
            }

            @Override
            public void onAdShow(String adUnitId, String platformAdType, String adName) {
                super.onAdShow(adUnitId, platformAdType, adName);
                // After the ad appears, the timeout is cancelled, so the screen waits for the ad
                // to close or fail.
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void startProgress() {
        // Goes from 0 to 1000 linearly over 5200 ms; for example, after 2600 ms the value is 500.
        mValueAnimator = ValueAnimator.ofInt(0, 1000);
        mValueAnimator.setDuration(DELAY);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                mProgressBar.setProgress(progress);
            }
        });
        mValueAnimator.start();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // Drops the init listener so the manager does not call loadSplash on a closed activity.
        RewardSdkManager.getInstance().setAdListener(null);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task, it finishes without showing the splash
        // flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.g);
        mFrameLayout = findViewById(R.id.K);
        mProgressBar = findViewById(R.id.I);
        RewardSdkManager.getInstance().setAdListener(new AdManager.AdInitListener() {
            @Override
            public void onComplete() {
                //请求广告
                loadSplash();
            }

            @Override
            public void onModulesInitComplete() {

            }
        });
        checkPrivacy();
    }

    @Override
    protected void onDestroy() {
        // Releases the splash ad only if AdManager exists, so it is not touched before init.
        if (AdManager.isInitialized())
            AdManager.getInstance().destroyAd(getString(R.string.p));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that follows an ad click counts; other pauses change nothing.
        if (mIsAdClicked) {
            mIsFromClickPause = true;
            mIsAdClicked = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after an ad click goes straight to the game, and the flag is reset so this
        // happens only once.
        if (mIsFromClickPause) {
            enterGame();
            mIsFromClickPause = false;
        }
    }
}
