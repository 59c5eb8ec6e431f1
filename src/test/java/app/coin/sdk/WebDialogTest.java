/*
 * Checks two behaviours of the WebDialog on a 320x480 dp portrait mdpi screen. A 400x600 web view
 * is shrunk to fit, shown, and dropped on cancel. The recorder the dialog's bridge owns keeps a
 * capped log per sensor. Each test builds its own dialog on the activity set up for that test
 * instance.
 */
package app.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class WebDialogTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void scalesTheWebViewToFitASmallScreen() {
        WebDialog dialog = new WebDialog(activity, 400, 600);
        dialog.show();
        // 320 px wide less 2 x 20 padding, height kept in proportion
        assertEquals(280, dialog.webView.getLayoutParams().width);
        // The same factor is applied to both sides: 280 / 400 = 0.7, so the height 600 becomes
        // 420.
        assertEquals(420, dialog.webView.getLayoutParams().height);
        // Visibility is checked only after the main looper has run, so the web view is expected to
        // be visible once posted main-thread work is done.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.webView.getVisibility());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and a looper pass, the dialog's webView field is expected to be null.
        assertNull(dialog.webView);
    }

    @Test
    public void sensorRecorderKeepsAtMost63ReadingsPerSensor() {
        SensorRecorder recorder = new WebDialog(activity, 300, 300).bridge.recorder;
        // The interval is zeroed before the loop. The 70 light events then leave exactly 63
        // entries in lightLog, and stepLog stays empty because only light events are fed.
        recorder.intervalMs = 0;
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        for (int i = 0; i < 70; i++) {
            recorder.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{i}).build());
        }
        assertEquals(63, recorder.lightLog.size());
        assertEquals(0, recorder.stepLog.size());
    }
}
