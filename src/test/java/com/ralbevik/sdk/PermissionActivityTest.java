/*
 * Tests PermissionActivity, which asks for READ_PHONE_STATE first and then the two storage
 * permissions. The answer helpers play the system's part by feeding a result for a pending request
 * back through Robolectric. The first test starts the screen from the game through
 * UnityRequest.requestPermissions and answers both steps. It then checks that CoinSdk is active,
 * that the answer is stored in the "permission" preferences, and that a later request starts
 * nothing. The second test checks that a request still open while the activity is recreated can be
 * answered by the new instance.
 */
package com.ralbevik.sdk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.balls.api.UnityRequest;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /** Answers the activity's open permission request as the system does; gives the names asked. */
    static String[] answer(Activity screen, int... results) {
        // Takes, and consumes, the newest request this instance started for a result, so each call
        // answers the step that is currently asked.
        return answer(screen, shadowOf(screen).getNextStartedActivityForResult().intent, results);
    }

    /** Answers the request that an earlier instance of the screen opened. */
    static String[] answer(Activity screen, Intent request, int... results) {
        // Needed when the request was opened by an earlier instance: after recreate, the new
        // instance's shadow does not have that intent.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Results are matched to names by position, so pass one code per name. Android routes this
        // result to the activity's permission-result handling.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return names;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "permission-test");
        RewardSdkManager.getInstance().init(app);
    }

    @Test
    public void asksPhoneThenStorageSavesAnswersAndCompletes() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // CoinSdk is inactive before the flow, so the later assertTrue shows that completing the
        // flow turned it on.
        assertFalse(CoinSdk.getInstance().isActive());

        UnityRequest.requestPermissions();
        Activity screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.F).getVisibility());
        TextView message = screen.findViewById(R.id.G);
        // String E is the phone step's message; the same view shows D once the storage step is
        // asked.
        assertEquals(app.getString(R.string.E), message.getText().toString());
        // a denial is an answer too
        assertArrayEquals(new String[]{READ_PHONE_STATE}, answer(screen, PackageManager.PERMISSION_DENIED));
        assertEquals(app.getString(R.string.D), message.getText().toString());
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, answer(screen, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));

        assertTrue(screen.isFinishing());
        assertTrue(CoinSdk.getInstance().isActive());
        // True even though READ_PHONE_STATE was denied, so this key records that the permission
        // was asked and answered, not that it was granted.
        assertTrue(app.getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("permission_" + READ_PHONE_STATE, false));
        // Drops intents started so far, so the null check below sees only what the second request
        // started.
        shadowOf(game).clearNextStartedActivities();
        UnityRequest.requestPermissions();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aRequestShownWhileTheScreenTurnsIsStillAnswered() {
        ActivityController<PermissionActivity> turning = Robolectric.buildActivity(PermissionActivity.class).setup();
        // Keeps the phone request's intent from the first instance so it can still be answered
        // after the recreate.
        Intent phone = shadowOf(turning.get()).getNextStartedActivityForResult().intent;
        turning.recreate();
        assertFalse(turning.get().isFinishing());
        assertArrayEquals(new String[]{READ_PHONE_STATE}, answer(turning.get(), phone, PackageManager.PERMISSION_DENIED));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, answer(turning.get(), PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertTrue(turning.get().isFinishing());
    }
}
