/*
 * Wraps one static GameHelper and a score outbox so that static callers can drive Play Games
 * sign-in, achievements, leaderboards and score submission. doOnCreate must run first: it creates
 * the helper, registers a listener that only logs, loads the outbox from local storage, and starts
 * a sign-in when not signed in. The other lifecycle methods forward to the helper, and doOnStop
 * also saves the outbox. doOnDestroy clears both fields, so every other method needs a later
 * doOnCreate before it is called again.
 */
package jp.co.velsavex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import jp.quanonia.manmaneko.R;

public class GooglePlayServicesManager {

	private static final String TAG = "GooglePlayServicesManager";

	/**
	 * Shared by every static method here; it is null until doOnCreate runs and null again after
	 * doOnDestroy.
	 */
	private static GameHelper mHelper;

	// outbox
	private static VelsavexDefaultOutbox mOutbox;

	private static final int mRequestedClients = GameHelper.CLIENT_GAMES;

	/**
	 * Used as the request code for every Play Games screen started here; results come back through
	 * doOnActivityResult.
	 */
	private static int requestCode = 9001;
	private static boolean mDebugLog = true;

	/** ライフサイクル */
	public static void doOnCreate(Activity activity) {
		// The null check keeps one helper across repeated doOnCreate calls, but setup still runs
		// each time with a new listener.
		if (mHelper == null) {
			mHelper = new GameHelper(activity, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		mHelper.setup(getGameHelperListener());



		// outbox
		 mOutbox = new VelsavexDefaultOutbox();
		 // A new outbox is created and reloaded on every doOnCreate, replacing the previous one.
		 mOutbox.loadLocal(activity);

		if (mHelper.isSignedIn()) {
			Log.e(TAG, "Already signed in YO!!");
			// do nothing
		} else {
			Log.e(TAG, "Trying to show the login window...");
			// Sign-in starts at creation, without waiting for the user to open a Play Games
			// screen.
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public static void doOnStart(Activity activity) {
		mHelper.onStart(activity);
	}

	public static void doOnStop(Activity activity) {
		mHelper.onStop();
		// Runs after the helper stops, so outbox contents are written out before the activity
		// leaves the foreground.
		mOutbox.saveLocal(activity);
	}

	public static void doOnDestroy(Activity activity) {
		// Clearing both fields lets the next doOnCreate build a new helper bound to the new
		// activity.
		mHelper = null;
		mOutbox = null;
	}

	public static void doOnActivityResult(int request, int response, Intent data) {
		mHelper.onActivityResult(request, response, data);
	}

	/** getter */
	private static GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	public static boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public static void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public static void signOut() {
		mHelper.signOut();
	}

	public static void showAlert(String message) {
		// GameHelper
		mHelper.makeSimpleDialog(message).show();
	}

	public static void showAlert(String title, String message) {
		// GameHelper
		mHelper.makeSimpleDialog(title, message).show();
	}

	public static String getInvitationId() {
		return mHelper.getInvitationId();
	}

	public static void reconnectClient() {
		mHelper.reconnectClient();
	}

	public static boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	public static GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	private static GameHelper.GameHelperListener getGameHelperListener() {
		return new GameHelper.GameHelperListener() {

			// Sign In Succeeded
			@Override
			public void onSignInSucceeded() {
				Log.v(TAG, "The sign in fuction worked!");
			}

			// Sign In fail
			@Override
			public void onSignInFailed() {
				Log.i(TAG, "Something didn't work, go to cry in 3, 2, 1,...");
			}
		};
	}

	/**
	 *
	 * ソーシャルシステム
	 *
	 */
	public static void showAchievements(Activity activity) {
		if (isSignedIn()) {
			activity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					requestCode);
		} else {
			// When not signed in, achievements only show a message; the leaderboard methods start
			// sign-in instead.
			showAlert(activity.getString(R.string.achievements_not_available));
		}

	}

	public static void showLeaderboards(Activity activity) {
		if (isSignedIn()) {
			activity.startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
					requestCode);
		} else {
			beginUserInitiatedSignIn();
		}

	}

	public static void showWorldLeaderboard(Activity activity) {
		if (isSignedIn()) {
			// Building the intent can still throw while isSignedIn reports true, so any exception
			// falls back to a new sign-in.
			try {
				activity.startActivityForResult(Games.Leaderboards
						.getAllLeaderboardsIntent(getApiClient()), requestCode);
			} catch (Exception e) {
				Log.w(TAG, "Really not signed in");
				e.printStackTrace();
				// メソッドを呼ぶ
				beginUserInitiatedSignIn();
			}

		} else {
			beginUserInitiatedSignIn();
		}

	}

	public static void pushAcomplishements(Activity activity, long score, int mode) {

		// Sign In Fail case
		if (!(isSignedIn())) {
			Log.v(TAG, "Not signed in ");
			// outbox
			mOutbox.saveLocal(activity, score);

		} else {
			try {
				// outbox 保存
				mOutbox.saveLocal(activity, score);

				// Only mode 1 submits, to the leaderboard whose id is the leaderboard_ string
				// resource; other modes keep the score only through the outbox save above.
				if (!mOutbox.isEmpty()) {
					switch (mode) {
					case 1:
						Games.Leaderboards.submitScore(getApiClient(),
								activity.getString(R.string.leaderboard_), score);
						break;

					default:
						break;
					}
				}

			} catch (Exception e) {
				// Submission errors are logged and swallowed; the outbox save above has already
				// run.
				Log.w(TAG, "Probably not really signed in");
				e.printStackTrace();
			}
		}
	}

}
