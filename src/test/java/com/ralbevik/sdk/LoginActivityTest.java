package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "login-test");
        RewardSdkManager.getInstance().init(app);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.n)).setChecked(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("wechat.installed");
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void tickedBoxLogsInWithWeChatAndEntersGame() throws Exception {
        assertNotNull(((ImageView) login.findViewById(R.id.v)).getDrawable());
        ((CheckBox) login.findViewById(R.id.n)).setChecked(false);
        login.findViewById(R.id.y).performClick();
        assertEquals(login.getString(R.string.x), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.n)).setChecked(true);
        login.findViewById(R.id.y).performClick();
        waitFor(login::isFinishing);
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RewardSdkManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginFailureShowsDialog() throws Exception {
        System.setProperty("wechat.installed", "false");
        login.findViewById(R.id.y).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.lucky.coin.sdk.R.string.wechat_not_installed),
                ((TextView) dialog.findViewById(R.id.N)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.O).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.P).getVisibility());
        TextView action = dialog.findViewById(R.id.Q);
        assertEquals(login.getString(R.string.B), action.getText().toString());
        action.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertFalse(RewardSdkManager.getInstance().isLoggedIn());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        TextView text = login.findViewById(R.id.k);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        int[][] pages = {{R.string.M, R.string.q}, {R.string.H, R.string.n}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(login.getString(pages[i][0]), page.getStringExtra("title"));
            assertEquals(login.getString(pages[i][1]), page.getStringExtra("url"));
        }
    }
}
