/*
 * Drives Google Play Games sign-in over one GoogleApiClient whose callbacks come to this helper. A
 * failed connection is resolved with a sign-in screen only when the player asked to sign in
 * through beginUserInitiatedSignIn; otherwise it is recorded as a SignInFailureReason at once. The
 * screen's result returns through onActivityResult under RC_RESOLVE and leads either to a new
 * connect or to giving up. setup must run before onStart, onStop, beginUserInitiatedSignIn or
 * reconnectClient, which all use the client it builds.
 */
package jp.co.velsavex.Social.GooglePlayServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Sign-in helper over GoogleApiClient with the Games API. It connects on start and disconnects on
 * stop, resolves a failed connection when the player asked to sign in, and keeps why a sign-in
 * failed.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "GameHelper";

	/**
	 * A bit of the clientsToUse mask; setup adds the Games API only when this bit is set.
	 */
	public static final int CLIENT_GAMES = 0x01;

	/** Request code of a sign-in resolution. 9001 is the achievements and leaderboard screens'. */
	static final int RC_RESOLVE = 9002;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Why a sign-in failed: the service's error code and the resolution's activity result. */
	public static class SignInFailureReason {
		/**
		 * Stored as the activity result code when a failure came straight from a connection
		 * attempt, not from a resolution screen.
		 */
		public static final int NO_ACTIVITY_RESULT_CODE = -100;
		private final int mServiceErrorCode;
		private final int mActivityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode
					+ ", activityResultCode:" + mActivityResultCode + ")";
		}
	}

	/**
	 * Replaced on each onStart, so resolutions and dialogs use the activity that is currently
	 * started.
	 */
	private Activity mActivity;
	private final int mRequestedClients;
	private boolean mDebugLog = false;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	/**
	 * Set by beginUserInitiatedSignIn and cleared on connect or give-up; onConnectionFailed
	 * resolves a failure only while it is set.
	 */
	private boolean mUserInitiatedSignIn = false;
	/**
	 * True while a resolution screen is started, so a second failure can't start another;
	 * onActivityResult for RC_RESOLVE or a failed start clears it.
	 */
	private boolean mExpectingResolution = false;
	/**
	 * The last failed connection, kept so a later beginUserInitiatedSignIn can resolve it without
	 * connecting first; cleared on connect.
	 */
	private ConnectionResult mConnectionResult;
	private SignInFailureReason mSignInFailureReason;
	private String mInvitationId;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	/** Sets the listener and, the first time, builds the client. */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		// The client is built once; later calls only swap the listener.
		if (mGoogleApiClient == null) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
			if ((mRequestedClients & CLIENT_GAMES) != 0) {
				builder.addApi(Games.API);
			}
			mGoogleApiClient = builder.build();
		}
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("onStart: connecting");
		// Needs setup first, since the client is null until then.
		mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	/** Connects, or starts the resolution of a connection that failed with one. */
	public void beginUserInitiatedSignIn() {
		// Cleared first, so a new attempt starts with no recorded failure, even when it succeeds
		// at once.
		mSignInFailureReason = null;
		if (isSignedIn()) {
			notifyListener(true);
			return;
		}
		mUserInitiatedSignIn = true;
		// Example: after an unrequested failure that has a resolution, this opens the sign-in
		// screen straight away; with no stored failure it connects, and a failure of that connect
		// is resolved because the flag is now set.
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			resolveConnectionResult();
		} else {
			mGoogleApiClient.connect();
		}
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) {
			// Not a sign-in resolution, such as the achievements and leaderboard screens.
			return;
		}
		// Cleared before either branch, so a later failure can start a new resolution.
		mExpectingResolution = false;
		if (responseCode == Activity.RESULT_OK) {
			debugLog("Resolution OK: connecting again");
			mGoogleApiClient.connect();
		} else {
			// Example: the player cancels the screen for a failure with code 4, which gives
			// SignInFailureReason(4, Activity.RESULT_CANCELED); with no stored failure the service
			// code is 0.
			giveUp(new SignInFailureReason(
					mConnectionResult == null ? 0 : mConnectionResult.getErrorCode(), responseCode));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		// Reset on each connect, so an invitation id never outlives the connection that carried
		// it.
		mInvitationId = null;
		if (connectionHint != null) {
			Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
			if (inv != null) {
				mInvitationId = inv.getInvitationId();
			}
		}
		mConnectionResult = null;
		mSignInFailureReason = null;
		mUserInitiatedSignIn = false;
		notifyListener(true);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed: " + result.getErrorCode());
		mConnectionResult = result;
		if (mUserInitiatedSignIn) {
			resolveConnectionResult();
		} else {
			// A failure the player didn't ask about is recorded without showing any screen.
			giveUp(new SignInFailureReason(result.getErrorCode(),
					SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
		}
	}

	private void resolveConnectionResult() {
		// A resolution already on screen is left alone; the newer failure is only stored.
		if (mExpectingResolution) {
			return;
		}
		// Both callers make sure mConnectionResult is set before this runs.
		if (!mConnectionResult.hasResolution()) {
			giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(),
					SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
			return;
		}
		try {
			mExpectingResolution = true;
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		} catch (IntentSender.SendIntentException e) {
			// The resolution's intent is gone: try to connect again.
			mExpectingResolution = false;
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Ends a sign-in attempt: the player's request is dropped, the reason is kept for
	 * getSignInError, and any listener hears of the failure.
	 */
	private void giveUp(SignInFailureReason reason) {
		mUserInitiatedSignIn = false;
		mSignInFailureReason = reason;
		Log.w(TAG, "Sign-in failed: " + reason);
		notifyListener(false);
	}

	private void notifyListener(boolean success) {
		// A null listener, as setup(null) allows, leaves results only recorded.
		if (mListener == null) {
			return;
		}
		if (success) {
			mListener.onSignInSucceeded();
		} else {
			mListener.onSignInFailed();
		}
	}

	public void signOut() {
		if (!isSignedIn()) {
			return;
		}
		// Signs out of Games before disconnecting the client.
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}

	public void reconnectClient() {
		mGoogleApiClient.reconnect();
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	/** The id of the invitation that the sign-in carried, else null. */
	public String getInvitationId() {
		return mInvitationId;
	}

	public Dialog makeSimpleDialog(String text) {
		// Built for the current activity but not shown; the caller shows it.
		return new AlertDialog.Builder(mActivity).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String title, String text) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
