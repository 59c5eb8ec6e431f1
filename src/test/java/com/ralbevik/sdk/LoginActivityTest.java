/*
 * Drives LoginActivity after starting the stub server, fixing ANDROID_ID and initialising
 * RewardSdkManager with the application. The first test follows the two links in text view k to
 * WebViewActivity pages. It then checks that clicking y while box n is unticked only shows a
 * toast. After ticking the box, it waits for the activity to finish, start the Unity game activity
 * and leave the user logged in. The second test sets the wechat.installed system property to
 * "false" and checks the failure dialog that appears.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.Settings;
import android.text.*;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Set before init and before the activity is built, so anything they read as ANDROID_ID
        // sees this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "login-test");
        RewardSdkManager.getInstance().init(app);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the one set in loginFailureShowsDialog
        // would otherwise still be there in later tests.
        System.clearProperty("wechat.installed");
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 500 rounds (about 5 s). It
     * stops as soon as done is true and returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void linksOpenPagesAndTickedBoxLogsInWithWeChatAndEntersGame() throws Exception {
        assertNotNull(((ImageView) login.findViewById(R.id.v)).getDrawable());
        TextView text = login.findViewById(R.id.k);
        // The first two spans, in span order, are expected to match pages[0] and pages[1], each
        // pairing a title string and a url string.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        int[][] pages = {{R.string.M, R.string.q}, {R.string.H, R.string.n}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            // getNextStartedActivity consumes the intent, so each round sees only the page its own
            // link opened.
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(login.getString(pages[i][0]), page.getStringExtra("title"));
            assertEquals(login.getString(pages[i][1]), page.getStringExtra("url"));
        }
        login.findViewById(R.id.y).performClick(); // the box starts unticked
        assertEquals(login.getString(R.string.x), ShadowToast.getTextOfLatestToast());
        // Null because both link intents were already consumed and the unticked click started
        // nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.n)).setChecked(true);
        login.findViewById(R.id.y).performClick();
        // The login finishes the activity asynchronously, so the test waits instead of asserting
        // at once.
        waitFor(login::isFinishing);
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RewardSdkManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginFailureShowsDialog() throws Exception {
        System.setProperty("wechat.installed", "false");
        ((CheckBox) login.findViewById(R.id.n)).setChecked(true);
        login.findViewById(R.id.y).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        // This string comes from the com.lucky.coin.sdk R class, not this package's R.
        assertEquals(app.getString(com.lucky.coin.sdk.R.string.wechat_not_installed),
                ((TextView) dialog.findViewById(R.id.N)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.O).getVisibility());
        assertEquals(login.getString(R.string.B), ((TextView) dialog.findViewById(R.id.Q)).getText().toString());
        dialog.findViewById(R.id.Q).performClick();
        // After button Q is clicked, the dialog is gone, the login screen stays open and no one is
        // logged in.
        assertFalse(dialog.isShowing() || login.isFinishing() || RewardSdkManager.getInstance().isLoggedIn());
    }
}
