/*
 * Runs the LiveWallpaper engine under Robolectric with a shadowed surface holder whose canvas
 * draws into a 300x300 bitmap. It checks that a visible engine draws and keeps queuing frames,
 * while a hidden one draws none.
 */
package us.zenvivex.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveWallpaperTest.ShadowSurfaceHolder.class)
public class LiveWallpaperTest {

	/** Gives the engine's surface holder, which has no window here, a canvas to lock. */
	@Implements(className = "com.android.internal.view.BaseSurfaceHolder")
	public static class ShadowSurfaceHolder {
		/**
		 * Static, so it must be set before the engine first locks a canvas; every holder shares
		 * it.
		 */
		static Canvas canvas;

		@Implementation
		protected Canvas lockCanvas() {
			return canvas;
		}

		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {}
	}

	@Test
	public void visibleEngineDrawsTheXrayCoveringBlackAndQueuesFramesHiddenNone() {
		Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		ShadowSurfaceHolder.canvas = new Canvas(frame);
		RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, 0).edit()
				.putBoolean("livewallpaper_movement", false).commit();
		LiveWallpaper wallpaper = Robolectric.setupService(LiveWallpaper.class);
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		assertFalse(wallpaper.show_appname);

		engine.onVisibilityChanged(true);
		// The 60x120 bitmap is scaled by 5 to cover 300x300: its oval fills the middle, its corners stay black.
		assertEquals(0xFF81C784, frame.getPixel(150, 150));
		assertEquals(Color.BLACK, frame.getPixel(0, 0));
		assertEquals(0xFF81C784, nextFrame(frame));

		engine.onVisibilityChanged(false);
		// A surface change on a hidden engine must not draw either, so the next frame stays 0.
		engine.onSurfaceChanged(null, 0, 300, 300);
		assertEquals(0, nextFrame(frame));
	}

	int nextFrame(Bitmap frame) {
		// Erasing to 0, fully transparent, means any nonzero centre pixel after the 5 ms idle came
		// from a frame drawn in that window.
		frame.eraseColor(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		return frame.getPixel(150, 150);
	}
}
