/*
 * Checks leaderboard scores, the leaderboard and achievements screens, and GameHelper's sign-in
 * flow against a started ShavedIce. Submitted scores are read from Games.Leaderboards.BEST_SCORES,
 * and the kept score from the activity's preferences under VelsavexDefaultOutbox's key. The last
 * two tests drive a GameHelper of their own with a null listener, feeding it ConnectionResults and
 * activity results by hand.
 */
package jp.quanonia.manmaneko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import jp.co.velsavex.Social.GooglePlayServices.GameHelper;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Scores, leaderboards, achievements and sign-in through the running ShavedIce. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	/**
	 * The leaderboard that mode 1 scores are expected to reach.
	 */
	private static final String LEADERBOARD = "YOUR_LEADERBOARD_ID";

	@Rule
	public final Game game = new Game();

	@Test
	public void reportScoreSubmitsOnlyMode1WhileSignedInAndKeepsEveryScore() {
		ShavedIce activity = game.start(null);
		// The game is expected to start signed in, so a mode 1 score is submitted at once.
		ShavedIce.rankingReportScore(120, 1);
		assertEquals(Long.valueOf(120), Games.Leaderboards.BEST_SCORES.get(LEADERBOARD));
		ShavedIce.rankingReportScore(300, 2);
		// Mode 2 leaves the board at 120.
		assertEquals(Long.valueOf(120), Games.Leaderboards.BEST_SCORES.get(LEADERBOARD));

		GooglePlayServicesManager.signOut();
		ShavedIce.rankingReportScore(500, 1);
		assertEquals(Long.valueOf(120), Games.Leaderboards.BEST_SCORES.get(LEADERBOARD));
		// Signed out, 500 isn't submitted but is written to preferences; -1 is the outbox's empty
		// value.
		assertEquals(500, activity.getPreferences(Context.MODE_PRIVATE).getLong("outbox_score", -1));

		// The kept score survives stop and a new create, which writes it again at its own stop.
		game.controller().pause().stop().destroy();
		ShavedIce next = game.start(null);
		game.controller().pause().stop();
		// getPreferences is keyed by the activity's class, so the new instance reads the file the
		// old one wrote.
		assertEquals(500, next.getPreferences(Context.MODE_PRIVATE).getLong("outbox_score", -1));
	}

	@Test
	public void leaderboardOpensWhenSignedInElseSignInBegins() {
		ShavedIce activity = game.start(null);
		ShavedIce.rankingLeaderBoard(1);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", opened.intent.getAction());
		// 9001 is the leaderboard screen's request code, not GameHelper.RC_RESOLVE.
		assertEquals(9001, opened.requestCode);

		GooglePlayServicesManager.signOut();
		ShavedIce.rankingLeaderBoard(1);
		// Signed out, no screen opens; sign-in begins instead and completes once the looper runs.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		Game.idle();
		assertTrue(GooglePlayServicesManager.isSignedIn());

		GooglePlayServicesManager.signOut();
		GooglePlayServicesManager.showAchievements(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Achievements while signed out show a dialog with this message instead of a screen.
		assertEquals(activity.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cancelledSignInResolutionIsASignInError() {
		ShavedIce activity = game.start(null);
		GameHelper helper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
		// With a null listener the helper only records results, which hasSignInError reads.
		helper.setup(null);
		// Marks the sign-in as the player's, so the next failure is resolved rather than given up.
		helper.beginUserInitiatedSignIn();
		// SIGN_IN_REQUIRED, resolved by a sign-in screen
		helper.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(activity, 0,
				new Intent("SIGN_IN"), PendingIntent.FLAG_IMMUTABLE)));
		// The resolution was started for result, under RC_RESOLVE.
		int resolution = shadowOf(activity).getLastIntentSenderRequest().requestCode;

		// 9001 isn't RC_RESOLVE, so onActivityResult ignores it and records no error.
		helper.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertFalse(helper.hasSignInError());
		// A cancelled resolution gives up and records a SignInFailureReason.
		helper.onActivityResult(resolution, Activity.RESULT_CANCELED, null);
		assertTrue(helper.hasSignInError());
	}

	@Test
	public void connectionFailureThePlayerDidNotAskForIsRecorded() {
		ShavedIce activity = game.start(null);
		GameHelper helper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
		helper.setup(null);
		// No beginUserInitiatedSignIn first, so the failure is recorded as it stands.
		helper.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(activity, 0,
				new Intent("SIGN_IN"), PendingIntent.FLAG_IMMUTABLE)));
		assertTrue(helper.hasSignInError());
		// No resolution screen was started.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}
}
