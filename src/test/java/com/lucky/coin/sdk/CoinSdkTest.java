/*
 * Tests the coin SDK's request gating and login against the local server. Requests wait for a
 * device id. An auth failure reaches the caller, the global listener and getLastError as one
 * object. WeChat login yields a user or a not-installed error. Each test gets a fresh latch and a
 * config with a unique user id, and records callbacks in lists that idle() watches.
 */
package com.lucky.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.coin.sdk.PrefsHolder;
import app.coin.sdk.WeChatAuth;
import app.model.LoginResult;
import app.report2.HttpError;
import callback.ResponseHandler;
import coin.CoinStatus;
import coin.UserInfo;
import redpacket.RedPacketApi;
import redpacket.UserProfile;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoinSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<HttpError> globalErrors = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    private final List<HttpError> errors = new ArrayList<>();
    private CoinSdk sdk;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        System.clearProperty("wechat.installed");
        sdk = CoinSdk.getInstance();
        sdk.deviceIdLatch = new CountDownLatch(1); // as at a process start: no device id yet
        sdk.init(app, config());
    }

    private CoinSdkConfig config() {
        // nanoTime makes each test's user id distinct; the global listener appends to
        // globalErrors.
        return new CoinSdkConfig.Builder().setUserId("device-" + System.nanoTime()).setAppKey("wx-app")
                .setGlobalErrorListener(globalErrors::add).build();
    }

    /**
     * One handler shape for any response class, collecting answers and errors in arrival order.
     */
    private <T> ResponseHandler<T> handler() {
        return new ResponseHandler<T>() {
            @Override
            public void onResponse(@NonNull T response) {
                answers.add(response);
            }

            @Override
            public void onError(HttpError error) {
                errors.add(error);
            }
        };
    }

    private void idle(long millis) throws InterruptedException {
        // Spins the main looper every 10 ms until a callback arrives or the time runs out. It
        // returns quietly on timeout, so each test's asserts decide the outcome.
        long end = System.currentTimeMillis() + millis;
        while (answers.isEmpty() && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void requestBeforeDeviceIdWaitsThenGoes() throws Exception {
        RedPacketApi.fetchUserProfile(this.<UserProfile>handler());
        // Half a second with no answer shows the profile request is held back by the unreleased
        // latch; onDeviceIdReady lets it go.
        idle(500);
        assertTrue(answers.isEmpty());
        sdk.onDeviceIdReady();
        idle(5000);
        assertTrue(answers.get(0) instanceof UserProfile);
    }

    @Test
    public void authFailReachesGlobalListener() throws Exception {
        sdk.onDeviceIdReady();
        // A token the server rejects is stored, then init is rerun so the SDK picks it up and
        // reports LOGGED_IN before any request.
        PrefsHolder.getInstance().prefs.edit().putString("token", "never-given").commit();
        sdk.init(app, config());
        assertEquals(CoinStatus.LOGGED_IN, sdk.getStatus());
        sdk.fetchUserInfo(this.<UserInfo>handler());
        idle(5000);
        assertTrue(errors.get(0).isAuthFail());
        // The same error object must reach the handler, the global listener and getLastError.
        assertSame(errors.get(0), globalErrors.get(0));
        assertSame(errors.get(0), sdk.getLastError());
    }

    @Test
    public void weChatLoginDeliversUserOrNotInstalled() throws Exception {
        sdk.onDeviceIdReady();
        // Logging out first makes the login start with no session.
        sdk.logout();
        WeChatAuth.login(this.<UserInfo>handler());
        idle(5000);
        LoginResult user = (LoginResult) answers.get(0);
        assertTrue(user.name.startsWith("WeChat"));
        assertEquals(CoinStatus.LOGGED_IN, sdk.getStatus());
        assertTrue(sdk.getToken().length() > 0);
        // pendingCallback is cleared once the login answer has been handed over.
        assertNull(WeChatAuth.pendingCallback);

        System.setProperty("wechat.installed", "false");
        // With the property set to false the error is checked without idling, so it is expected to
        // be delivered at once.
        WeChatAuth.login(this.<UserInfo>handler());
        assertEquals(app.getString(R.string.wechat_not_installed), errors.get(0).message);
    }
}
