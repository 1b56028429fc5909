/*
 * Robolectric tests of MenuActivity. Each test starts a fresh menu, taps views or presses back,
 * and advances the main looper's clock. It then reads visibility, dialogs, started intents,
 * preferences and log lines. The ad stubs fail every banner load and log every interstitial, which
 * is what the banner and interstitial tests observe.
 */
package us.zenvivex.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The menu's jobs, and Porras_c's as the menu calls it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	MenuActivity menu;

	@Before
	public void start() {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	View view(int id) {
		return menu.findViewById(id);
	}

	void assertButtons(int visibility) {
		for (int id : new int[] {R.id.b_scan, R.id.b_howto, R.id.b_rate, R.id.b_moreapps})
			assertEquals(visibility, view(id).getVisibility());
	}

	void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Takes the newest alert dialog and fails unless its message is that string, so a dialog shown
	 * later hides an earlier one from this check.
	 */
	AlertDialog dialog(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	void tapYes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling for zero ms runs what the click posted to the main looper without moving its
		// clock.
		waitMs(0);
	}

	String opened() {
		// Each call consumes one started intent; with none left it gives null and the next line
		// throws.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void howToOpensAndClosesByTapOrBack() {
		assertButtons(View.VISIBLE);
		view(R.id.b_howto).performClick();
		assertEquals(View.VISIBLE, view(R.id.rl_howto).getVisibility());
		view(R.id.rl_howto).performClick();
		assertEquals(View.GONE, view(R.id.rl_howto).getVisibility());
		view(R.id.b_howto).performClick();
		// Back closes the how-to panel rather than asking to exit.
		menu.onBackPressed();
		assertEquals(View.GONE, view(R.id.rl_howto).getVisibility());
		assertButtons(View.VISIBLE);
	}

	@Test
	public void scanShowsTheBodyChoiceAndBackReturnsToTheMenuThenSoonerToTheExitDialog() {
		view(R.id.b_scan).performClick();
		assertEquals(View.VISIBLE, view(R.id.ll_xray_selection).getVisibility());
		assertButtons(View.GONE);
		menu.onBackPressed();
		assertEquals(View.GONE, view(R.id.ll_xray_selection).getVisibility());
		assertButtons(View.VISIBLE);
		menu.onBackPressed();
		// 100 ms is enough here, where a fresh menu needs a full second.
		waitMs(100);
		dialog(R.string.exit_text);
	}

	@Test
	public void pickingABodyPartOpensItsXrayAndCountsTheScan() {
		view(R.id.b_scan).performClick();
		view(R.id.b_head).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("head", started.getStringExtra("info"));
		assertEquals(1, menu.getSharedPreferences("MisPreferencias", 0).getInt("num_scans", 0));
	}

	@Test
	public void rateAndMoreAppsOpenTheStore() {
		view(R.id.b_rate).performClick();
		assertEquals("market://details?id=com.example.xraycamera", opened());
		view(R.id.b_moreapps).performClick();
		assertEquals("market://search?q=pub:ExampleDev", opened());
	}

	@Test
	public void backOnTheMenuAsksToExitAfterASecondAndYesCloses() {
		menu.onBackPressed();
		// At 999 ms the newest dialog is still the cookie notice; one more millisecond brings the
		// exit dialog, so the delay is exactly 1000 ms.
		waitMs(999);
		dialog(R.string.cookies_text);
		waitMs(1);
		tapYes(dialog(R.string.exit_text));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void failedBannersFallBackToFacebookThenAppBrain() {
		ViewGroup root = (ViewGroup) view(R.id.rl_parent);
		// The error the stub posts for each banner load is delivered while setup runs the looper,
		// so the Facebook view ends up last in rl_parent and the AppBrain banner shows.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof com.facebook.ads.AdView);
		assertEquals(View.VISIBLE, view(R.id.banner_appbrain).getVisibility());
	}

	long interstitials() {
		// Counts the log lines the MobileCore stub writes for each showInterstitial.
		return ShadowLog.getLogsForTag("MobileCore").stream().filter(log -> log.msg.startsWith("showInterstitial")).count();
	}

	@Test
	public void interstitialShowsOnEveryNthCallCountedAcrossScreensOrAtOnce() {
		// A new Porras_c for each call shows the count lives in the preferences: stored counts 1
		// and 2 show nothing, 3 shows, and now=true shows at 4.
		new Porras_c(menu).ads_interstitial(false, 3);
		new Porras_c(menu).ads_interstitial(false, 3);
		assertEquals(0, interstitials());
		new Porras_c(menu).ads_interstitial(false, 3);
		assertEquals(1, interstitials());
		new Porras_c(menu).ads_interstitial(true, 3);
		assertEquals(2, interstitials());
	}

	@Test
	public void crossPromotionBannerAndDialogOpenTheMakersPage() {
		view(R.id.adView).performClick();
		assertEquals("market://search?q=pub:ExampleDev", opened());
		view(R.id.b_scan).performClick();
		tapYes(dialog(R.string.crosspromo_text));
		assertEquals("market://search?q=pub:ExampleDev", opened());
	}

	@Test
	public void bangShowsTheMakersPageUntilItsButton() {
		assertEquals(View.VISIBLE, view(R.id.rl_porrascbang).getVisibility());
		assertEquals(Porras_c.MORE_APPS_WEB, shadowOf((WebView) view(R.id.porrascbang_webview)).getLastLoadedUrl());
		view(R.id.porrascbang_button).performClick();
		assertEquals(View.GONE, view(R.id.rl_porrascbang).getVisibility());
	}

	@Test
	public void cookieNoticeShowsUntilAccepted() {
		AlertDialog cookies = dialog(R.string.cookies_text);
		tapYes(cookies);
		// A second menu started after acceptance builds no cookie dialog, so the latest dialog is
		// still the accepted one.
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertSame(cookies, ShadowAlertDialog.getLatestAlertDialog());
	}
}
