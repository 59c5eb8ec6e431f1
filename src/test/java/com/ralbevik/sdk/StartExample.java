/*
 * Walks through two launches and prints each step instead of asserting, so it fails only on an
 * exception. Each launch clears UnityPlayer.messages, builds SplashActivity and accepts the
 * consent dialog if one is showing. It then steps the looper until the splash finishes, noting the
 * first time frame K holds a child. Finally it builds the game activity from the splash's next
 * intent and prints every recorded UnitySendMessage.
 */
package com.ralbevik.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The host's part of a start, printed: launcher, consent, splash ad, game; then a second launch
 * with consent stored. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // The server is started once, so both launches share its state, and any consent stored in
        // the first launch carries into the second.
        StubServer.start();
        launch("first launch");
        launch("second launch (consent stored)");
    }

    private void launch(String title) {
        System.out.println("== " + title);
        UnityPlayer.messages.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity is showing");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Within one test getLatestDialog can still return the first launch's dismissed dialog, so
        // isShowing tells a new dialog apart from that one.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("consent dialog: " + ((TextView) dialog.findViewById(R.id.q)).getText());
            dialog.findViewById(R.id.a).performClick();
            System.out.println("accepted");
        }
        boolean adSeen = false;
        // At most 12 steps of 500 ms, 6 s of looper time; the loop ends early once the splash is
        // finishing.
        for (int i = 0; i < 12 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!adSeen && ((ViewGroup) splash.findViewById(R.id.K)).getChildCount() > 0) {
                adSeen = true;
                System.out.println("splash ad on screen");
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished, starts " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            // The game activity is built from the splash's own intent, and the looper is idled so
            // its posted work runs before the messages are printed.
            Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("in the game activity");
        }
        for (String[] m : UnityPlayer.messages) {
            System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
    }
}
