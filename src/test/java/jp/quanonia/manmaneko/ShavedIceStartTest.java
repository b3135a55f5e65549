/*
 * Runs ShavedIce through create, start, resume, pause, stop and destroy, checking each integration
 * on the way: the billing binding, Play Games sign-in, Chartboost rewards reaching game code, the
 * Adfurikun movie reward, Back and new-intent handling, and the saved score outbox. A second test
 * checks isOnline against the network types that ConnectivityManager reports. Calls that reach
 * game code are read from Game.NATIVE_CALLS and compared as a whole list, so the steps that add to
 * it must run in this order.
 */
package jp.quanonia.manmaneko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.InAppBillingService;
import com.chartboost.sdk.CCChartboostTool;

import java.util.Collections;

import jp.co.talvonia.AdfuriMovieRewardController;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's start: ShavedIce through its whole lifecycle, as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class ShavedIceStartTest {

	@Rule
	public final Game game = new Game();

	@Test
	public void startsEveryPartAndStops() {
		// A score that an earlier run left in the outbox.
		RuntimeEnvironment.getApplication().getSharedPreferences("ShavedIce", Context.MODE_PRIVATE)
				.edit().putLong("outbox_score", 4200).commit();

		// A billing service is passed so the in-app billing helper can bind; the outbox preference
		// must be written before this so it is there when the activity is created.
		ShavedIce activity = game.start(new InAppBillingService());
		System.out.println("ShavedIce created, started and resumed");

		// Exactly one bound connection means the billing helper bound once; the same list must be
		// empty after destroy.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		System.out.println("in-app billing: helper created, bound to the billing service");
		assertTrue(GooglePlayServicesManager.isSignedIn());
		System.out.println("Play Games: signed in");

		// A fresh Chartboost session gives 10 coins for its first video, which reaches game code
		// as addCoin 10; NATIVE_CALLS must hold nothing else for the whole-list comparison.
		CCChartboostTool.showMovie();
		assertEquals(Collections.singletonList("addCoin 10"), Game.NATIVE_CALLS);
		System.out.println("Chartboost: started with the tool's delegate, which gave addCoin 10");

		AdfuriMovieRewardController.initMovieReward("YOUR_ADFURIKUN_APP_ID");
		// The AMoAd callbacks are posted to the main thread, so the test waits for
		// onPrepareSuccess instead of checking at once.
		Game.waitFor(() -> Game.NATIVE_CALLS.contains("onPrepareSuccess"));
		System.out.println("Adfurikun movie reward: prepared on the game's activity");

		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// The new intent must replace the activity's own, so getIntent returns the new action.
		game.controller().newIntent(new Intent("jp.quanonia.manmaneko.AGAIN"));
		assertEquals("jp.quanonia.manmaneko.AGAIN", activity.getIntent().getAction());
		System.out.println("back pressed (the game stays) and a new intent taken");

		game.controller().pause().stop().destroy();
		// getPreferences on ShavedIce reads the private file named after the activity's class, the
		// same "ShavedIce" file written in setup, so 4200 shows the score was loaded at create and
		// written back at stop; -1 would mean it was lost.
		assertEquals(4200, activity.getPreferences(Context.MODE_PRIVATE).getLong("outbox_score", -1));
		System.out.println("score outbox loaded at create and written at stop; ShavedIce destroyed");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void isOnlineOnlyOnWifiOrMobile() {
		ShavedIce activity = game.start(null);
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// Only Wi-Fi and mobile count as online: connected Ethernet does not, and no active
		// network at all is offline.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(activity.isOnline());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(activity.isOnline());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET));
		assertFalse(activity.isOnline());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
	}

	/**
	 * Builds a connected, available NetworkInfo with subtype 0, so only the type differs between
	 * the cases.
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}
}
