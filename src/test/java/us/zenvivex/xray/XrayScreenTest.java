/*
 * Robolectric tests of MainActivity, opened with an info extra as the menu sends it. They check
 * the chosen picture, the tilt-driven scrolling and the delayed rate prompt. The activity's own
 * thread feeds the scrolling, so that test sleeps in real time between looper idles instead of
 * only moving the clock.
 */
package us.zenvivex.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;

/** MainActivity, the x-ray screen, as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class XrayScreenTest {

	@Before
	public void realAnimations() {
		// The ray animation repeats forever, which Robolectric's fake animations never finish.
		ShadowView.setUseRealViewAnimations(true);
	}

	MainActivity open(String info) {
		return start(info).get();
	}

	ActivityController<MainActivity> start(String info) {
		// The info extra names the body part; the menu sends values such as head.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("info", info);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@Test
	public void showsTheChosenPartWithTheRayAndBannersOnlyForKnownNames() {
		MainActivity screen = open("left");
		assertEquals(R.drawable.xray_left, shadowOf(screen.xray_image.getDrawable()).getCreatedFromResId());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertNotNull(screen.findViewById(R.id.xray_ray).getAnimation());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_appbrain).getVisibility());
		// An unknown name leaves the image without a drawable rather than failing.
		assertNull(open("foot").xray_image.getDrawable());
	}

	@Test
	public void tiltScrollsThePictureOnePixelAMessageUpToTheLimit() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<MainActivity> controller = start("head");
		MainActivity screen = controller.get();
		// The 60 px wide picture and the screen give the limit: half their gap plus 80.
		assertEquals(Math.abs(30 - screen.screen_width / 2) + 80, screen.limit, 0);
		for (float x : new float[] {0, -1, 2}) {
			// With gravity along z, x values of 0, -1 and 2 must set stop, down and up in turn, so
			// the state left is up.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
			assertEquals(x == 0 ? "stop" : x < 0 ? "down" : "up", screen.sensor_pos);
		}
		// The thread posts one step at a time, so sleep and run the looper until the position
		// reaches the limit, giving up after 1000 rounds.
		for (int i = 0; i < 1000 && screen.scroll_position < screen.limit; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more round shows the scrolling stops at the limit: the image rests at scrollY equal
		// to -limit, not beyond.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-(int) screen.limit, screen.xray_image.getScrollY());
		controller.pause().stop().destroy();
		// Destroying the activity must end the thread within a second.
		screen.mThread.join(1000);
		assertFalse(screen.mThread.isAlive());
	}

	@Test
	public void ratePromptAfter15SecondsUntilAccepted() {
		MainActivity screen = open("right");
		// Fifteen seconds of looper time bring the rate prompt; OK opens the store and sets
		// show_rate to false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.xraycamera", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(screen.getSharedPreferences("MisPreferencias", 0).getBoolean("show_rate", true));
		open("right");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// A second screen shows no new prompt, so the latest dialog is still the first one.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
