/*
 * Exercises AdfurikunSDK's banner and popup ads, Chartboost rewarded videos through
 * CCChartboostTool, and screen tracking through GASDK on a started ShavedIce. Calls reaching game
 * code are read from Game.NATIVE_CALLS and analytics hits from Tracker.SENT_HITS, and each list is
 * compared whole. The popup's ad load reports on the main thread, so popup checks that depend on a
 * load come after Game.idle().
 */
package jp.tjkapp.adfurikunsdk.cocos2dx;

import static jp.quanonia.manmaneko.Game.NATIVE_CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.CCChartboostTool;
import com.google.analytics.tracking.GASDK;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.Map;

import jp.quanonia.manmaneko.Game;
import jp.quanonia.manmaneko.ShavedIce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rewarded video, banner, popup and screen tracking through the running ShavedIce. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Rule
	public final Game game = new Game();

	@Test
	public void showMovieRewardsUntilTheVideosAreUsedUp() {
		game.start(null);
		// A Chartboost session holds three videos of 10 coins each; the fourth call finds none, so
		// game code hears failToLoad and the used-up alert is the latest dialog.
		for (int i = 0; i < 4; i++) {
			CCChartboostTool.showMovie();
		}
		assertEquals(Arrays.asList("addCoin 10", "addCoin 10", "addCoin 10", "failToLoad"), NATIVE_CALLS);
		assertEquals("動画を見尽くしました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void bannerSitsAtTheBottomScaledToTheScreen() {
		ShavedIce activity = game.start(null);
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The third argument is half the real screen height, and the expected height of 100 is
		// twice the 50 requested.
		AdfurikunSDK.createAdfurikunBanner("YOUR_ADFURIKUN_APP_ID", 320, screenHeight / 2f, 50);
		View banner = AdfurikunSDK.mAdView;
		assertEquals(100, banner.getLayoutParams().height);
		// Gravity is read from the banner's parent, so the banner must sit in a container pinned
		// to the bottom.
		assertEquals(Gravity.BOTTOM,
				((FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).gravity);

		AdfurikunSDK.setVisiblityBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
		AdfurikunSDK.setVisiblityBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(activity.getResources().getDisplayMetrics().density,
				AdfurikunSDK.getDeviceDensity(), 0f);
	}

	@Test
	public void popupShowsOnEveryMaxCountthCallUntilClosedOrFailed() {
		ShavedIce activity = game.start(null);
		// A popup shows only when the fourth argument is a multiple of the third: 4 with 3 shows
		// nothing, 3 and 6 show, and 9 fails only because the network is gone.
		AdfurikunSDK.createAdfurikunPopup("YOUR_ADFURIKUN_APP_ID", 3, 0, 4, "");
		Game.idle();
		assertFalse(AdfurikunSDK.isViewPopup());
		assertNull(ShadowDialog.getLatestDialog());

		AdfurikunSDK.createAdfurikunPopup("YOUR_ADFURIKUN_APP_ID", 3, 0, 3, "");
		// isViewPopup turns true as soon as the popup is requested, before the ad loads; the
		// dialog itself appears only after Game.idle().
		assertTrue(AdfurikunSDK.isViewPopup());
		Game.idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Dismissing the dialog, as a tap or Back would, must clear isViewPopup.
		ad.dismiss();
		Game.idle();
		assertFalse(AdfurikunSDK.isViewPopup());

		AdfurikunSDK.createAdfurikunPopup("YOUR_ADFURIKUN_APP_ID", 3, 0, 6, "");
		assertTrue(AdfurikunSDK.isViewPopup());
		// The close button clears the flag even though no ad has loaded yet.
		AdfurikunSDK.pushCloseButtonPopup();
		assertFalse(AdfurikunSDK.isViewPopup());

		// With no active network the load ends in a network error, and that failure must clear the
		// flag too.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AdfurikunSDK.createAdfurikunPopup("YOUR_ADFURIKUN_APP_ID", 3, 0, 9, "");
		Game.idle();
		assertFalse(AdfurikunSDK.isViewPopup());
	}

	@Test
	public void sendScreenSendsOneScreenView() {
		game.start(null);
		GASDK.sendScreen("title");
		// Exactly one hit is expected, of type screenview, carrying the screen name passed to
		// sendScreen as &cd.
		assertEquals(1, Tracker.SENT_HITS.size());
		Map<String, String> hit = Tracker.SENT_HITS.get(0);
		assertEquals("screenview", hit.get("&t"));
		assertEquals("title", hit.get("&cd"));
	}
}
