/*
 * Shows a login screen with the app icon, two clickable links to in-app web pages, a consent
 * checkbox and a login button. A login attempt goes through the shared RewardSdkManager, and its
 * result comes back through a listener that the activity registers in onCreate and clears in
 * onDestroy. On success the activity starts the Unity player activity and finishes itself. On
 * failure it shows a dialog with the error message, or with a default text if the message is
 * empty.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.report2.HttpError;

public class LoginActivity extends FragmentActivity {
    /**
     * 进入游戏
     */
    private void enterGame() {
        // The target is found by class name inside this package, so launching it needs no
        // compile-time link to the Unity classes. Any failure to start it is logged and then
        // ignored.
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the launch failed, so the login screen never stays open after a successful
        // login.
        finish();
    }

    /**
     * Any Context can open the screen, including an Application or Service context.
     */
    public static void start(Context ctx) {
        Intent starter = new Intent(ctx, LoginActivity.class);
        // Only an Activity can suppress the transition, after startActivity. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(ctx instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(starter);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() to remove the exit animation, in the same way start()
        // removes the enter animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar; with the sticky flag it slides back in briefly after a swipe
        // and then hides again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.c);
        findViewById(R.id.o).setOnClickListener(view -> finish());
        //应用Icon
        ImageView iconView = findViewById(R.id.v);
        try {
            // If the package lookup fails, the error is logged and the image view keeps whatever
            // the layout gave it.
            Drawable icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS)
                    .applicationInfo.loadIcon(getPackageManager());
            iconView.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView privacyView = findViewById(R.id.k);
        SpannableStringBuilder builderPrivacy = new SpannableStringBuilder(getString(R.string.G));
        // Characters 0 to 5 open the first page; character 6 gets no span. For example, with a
        // 13-character text the spans cover [0,6) and [7,13).
        builderPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewActivity.start(LoginActivity.this,
                        getString(R.string.M), getString(R.string.q));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.b));
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This second span runs from index 7 to the end, so the text must be longer than 7
        // characters or the span is empty.
        builderPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebViewActivity.start(LoginActivity.this,
                        getString(R.string.H), getString(R.string.n));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.b));
            }
        }, 7, builderPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyView.setText(builderPrivacy);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // neither link would react.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox cb = findViewById(R.id.n);
        findViewById(R.id.y).setOnClickListener(view -> {
            // Until the box is checked, a tap only shows a toast and no login request is sent.
            if (!cb.isChecked()) {
                Toast.makeText(LoginActivity.this,
                                getString(R.string.x), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Returns nothing here; the result arrives later through the listener registered
            // below.
            RewardSdkManager.getInstance()
                    .requestLogin();
        });

        //设置登录监听
        RewardSdkManager.getInstance().setLoginListener(new AdLoadCallback() {
            @Override
            public void onError(HttpError error) {
                // A null or empty message is handled by showFailDialog, which falls back to a
                // default string.
                showFailDialog(error.message);
            }

            @Override
            public void onSuccess(String result) {
                enterGame();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the manager singleton keeps no reference to a destroyed activity
        // and sends it no callbacks.
        RewardSdkManager.getInstance().setLoginListener(null);
        super.onDestroy();
    }

    public void showFailDialog(String msg) {
        // The dialog's only button just dismisses it, which leaves the user on the login screen to
        // try again.
        new AdDialog(this).setMessage(TextUtils.isEmpty(msg) ? getString(R.string.y) : msg)
                .showSingleAction(
                        getString(R.string.B),
                        Dialog::dismiss)
                .show();
    }
}
