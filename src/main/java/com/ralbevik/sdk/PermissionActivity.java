/*
 * Asks for runtime permissions in two fixed stages, first phone state and then external storage,
 * showing an explanation view while each system prompt is open. Each stage is skipped if the
 * permission is already granted or if RewardSdkManager has a saved record of an earlier answer.
 * Once both stages have been answered, whether granted or denied, it calls CoinSdk.complete() and
 * closes. The nested SimplePermissionActivity is a separate one-shot helper: start() stores the
 * permission list and a callback in static fields, the new activity requests them, then passes the
 * answer to the callback and finishes.
 */
package com.ralbevik.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lucky.coin.sdk.CoinSdk;

public class PermissionActivity extends Activity {
    private View permissionView;
    private TextView messageView;
    /** Set by any answer, including a denial. */
    private boolean phoneStateAsked = false;
    /**
     * Becomes true once storage is granted or answered, so a denial is not asked again in this
     * instance.
     */
    private boolean storageAsked = false;

    /**
     * Called once from onCreate and again after each answer. Each call moves to the first stage
     * not yet done, and it either sends one request and returns, or finishes the flow.
     */
    private void checkPermissions() {
        // Below Android M, permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionView.setVisibility(View.GONE);
            CoinSdk.getInstance().complete();
            finish();
            return;
        }
        // 检查电话权限
        if (!phoneStateAsked) {
            // 检查是否已有权限
            if (RewardSdkManager.getInstance().hasPermission(Manifest.permission.READ_PHONE_STATE) ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                phoneStateAsked = true;
            } else {
                // 需要申请权限，显示权限说明
                permissionView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.E);
                // Both stages use request code 100; onRequestPermissionsResult identifies the
                // stage by the permission names it returns.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                return;
            }
        }

        // 检查存储权限
        if (!storageAsked) {
            // 检查是否已有权限
            if (RewardSdkManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                storageAsked = true;
            } else {
                // 需要申请权限，显示权限说明
                permissionView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.D);
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
        }

        // 权限检查完成，通知 SDK 并关闭
        permissionView.setVisibility(View.GONE);
        CoinSdk.getInstance().complete();
        finish();
    }

    /**
     * With back disabled, the user cannot leave before complete() has been called.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        
        permissionView = findViewById(R.id.F);
        messageView = findViewById(R.id.G);
        
        // 检查并申请权限
        // An instance recreated after a configuration change waits for the answer to the request
        // already shown, since asking again while it is open returns at once.
        if (savedInstanceState == null) {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // 记录已申请过的权限
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                phoneStateAsked = true;
                RewardSdkManager.getInstance().savePermissionState(Manifest.permission.READ_PHONE_STATE);
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ||
                    Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                storageAsked = true;
                RewardSdkManager.getInstance().savePermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        
        // 所有权限都已申请后，无论是否授予都完成
        if (requestCode == 100) {
            // 检查是否所有权限都已申请
            if (phoneStateAsked && storageAsked) {
                // Same end state as the final branch of checkPermissions: hide the explanation,
                // notify CoinSdk, close.
                permissionView.setVisibility(View.GONE);
                CoinSdk.getInstance().complete();
                finish();
            } else {
                // 继续申请未处理的权限
                checkPermissions();
            }
        }
    }

    /**
     * 简单的权限请求Activity，申请权限后回调结果并关闭
     */
    public static class SimplePermissionActivity extends Activity {
        /**
         * Static fields hold only one pending request; a second start() before the first answer
         * replaces the permissions and callback of the first.
         */
        private static String[] permissions;
        private static PermissionCallback callback;

        public interface PermissionCallback {
            void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
        }

        /**
         * The caller does not need to be an Activity; other contexts get FLAG_ACTIVITY_NEW_TASK.
         */
        public static void start(Context context, String[] permissions, PermissionCallback callback) {
            SimplePermissionActivity.permissions = permissions;
            SimplePermissionActivity.callback = callback;

            Intent intent = new Intent(context, SimplePermissionActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            // If the fields are not set, nothing is requested. An instance recreated after a
            // configuration change gets the answer to the request already shown.
            if (savedInstanceState == null && permissions != null && callback != null) {
                // Code 512 ties the answer to this request; onRequestPermissionsResult ignores any
                // other code.
                ActivityCompat.requestPermissions(this, permissions, 512);
            }
        }

        @Override
        protected void onDestroy() {
            // Cleared so the static callback does not keep the caller alive after this activity is
            // gone. A configuration change keeps them for the recreated instance.
            if (!isChangingConfigurations()) {
                callback = null;
                permissions = null;
            }
            super.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            
            // The callback is nulled after its first use, so each start() delivers at most one
            // result.
            if (requestCode == 512 && callback != null) {
                callback.onResult(permissions, grantResults);
                callback = null;
                SimplePermissionActivity.permissions = null;
                finish();
            }
        }
    }
}
