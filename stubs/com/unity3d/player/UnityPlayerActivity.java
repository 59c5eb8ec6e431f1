/*
 * Stand-in for the Unity engine's game activity: it does only what the game's scripts do with the
 * bridge (init on create, onResume and the feed's install check on resume, back press).
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.ralbevik.balls.api.UnityRequest;
import com.ralbevik.sdk.ApkDownloadManager;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityRequest.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityRequest.onResume();
        ApkDownloadManager.onActivityResumed(this);
    }

    @Override
    public void onBackPressed() {
        UnityRequest.onBackPressed();
    }
}
