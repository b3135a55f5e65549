/*
 * A JUnit rule that gives each test a fresh ShavedIce: before clears the static records tests
 * assert on, start optionally registers a billing binder with Robolectric and then creates and
 * resumes the activity, and after tears it down. Native callbacks of PurchaseActivity,
 * CCChartboostTool and AdfuriMovieRewardController are replaced by shadows that append one line
 * per call to NATIVE_CALLS, so tests compare the exact sequence of calls. waitFor and idle run the
 * main looper, where IabHelper's worker threads post their results.
 */
package jp.quanonia.manmaneko;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.CCChartboostTool;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.talvonia.AdfuriMovieRewardController;
import jp.co.velsavex.Purchase.PurchaseActivity;
import jp.tjkapp.adfurikunsdk.movieReward.MovieRewardAdInfoService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts ShavedIce as Android does and destroys it after the test. The C++ side's callbacks
 * (native methods) are shadowed to record their calls in NATIVE_CALLS.
 */
public class Game extends ExternalResource {

	/**
	 * Static, so it outlives each test; before empties it, and tests compare it whole.
	 */
	public static final List<String> NATIVE_CALLS = new ArrayList<String>();

	private ActivityController<ShavedIce> mController;

	@Override
	protected void before() {
		NATIVE_CALLS.clear();
		// These static records also outlive a test, so each is emptied before the next one starts.
		Games.Leaderboards.BEST_SCORES.clear();
		MovieRewardAdInfoService.REPORTED.clear();
		Tracker.SENT_HITS.clear();
	}

	@Override
	protected void after() {
		// A test may already have destroyed the activity, as PlayGamesTest does before starting a
		// second one; only a live one is torn down.
		if (mController != null && !mController.get().isDestroyed()) {
			mController.pause().stop().destroy();
		}
	}

	/** Starts the game; billing, if given, is installed as Google Play's billing service. */
	public ShavedIce start(IInAppBillingService.Stub billing) {
		if (billing != null) {
			// The same action and package that IabHelper.startSetup uses, so its
			// queryIntentServices and bindService match these registrations.
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
					.setPackage("com.android.vending");
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "com.android.vending";
			info.serviceInfo.name = "InAppBillingService";
			// Makes queryIntentServices return one service; without it, setup reports billing
			// unavailable.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(bind, info);
			// bindService for this intent delivers billing as the binder that setup receives in
			// onServiceConnected.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		}
		// setup() creates, starts and resumes the activity; the controller is kept for after and
		// for tests that drive the lifecycle.
		mController = Robolectric.buildActivity(ShavedIce.class).setup();
		return mController.get();
	}

	public ActivityController<ShavedIce> controller() {
		return mController;
	}

	/** Runs the main looper, with what other threads post to it, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Deadline of 10000 ms of wall time; a condition still false after that fails with the
		// calls recorded so far.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; native calls: " + NATIVE_CALLS);
			}
			// Advances the main looper's clock by 100 ms and runs whatever falls due, including
			// posts from other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// A short real sleep gives worker threads, such as IabHelper's query and consume
				// threads, time to post.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		// Runs only what is already due on the main looper, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Native methods can't run in a JVM test; each shadow method records its call, with any
	 * argument, instead.
	 */
	@Implements(PurchaseActivity.class)
	public static class ShadowPurchaseActivity extends ShadowActivity {
		@Implementation
		protected static void appStoreUtilCallbackDidBuyItem(String itemIdentifier) {
			NATIVE_CALLS.add("appStoreUtilCallbackDidBuyItem " + itemIdentifier);
		}

		@Implementation
		protected static void appStoreUtilCallbackDidFinishBuyItemOperation(String itemIdentifier) {
			NATIVE_CALLS.add("appStoreUtilCallbackDidFinishBuyItemOperation " + itemIdentifier);
		}

		@Implementation
		protected static void appStoreUtilCallbackDidFinishRestoreOperation() {
			NATIVE_CALLS.add("appStoreUtilCallbackDidFinishRestoreOperation");
		}
	}

	@Implements(CCChartboostTool.class)
	public static class ShadowCCChartboostTool {
		@Implementation
		protected static void addCoin(int reward) {
			NATIVE_CALLS.add("addCoin " + reward);
		}

		@Implementation
		protected static void failToLoad() {
			NATIVE_CALLS.add("failToLoad");
		}
	}

	@Implements(AdfuriMovieRewardController.class)
	public static class ShadowAdfuriMovieRewardController {
		@Implementation
		protected static void onPrepareSuccess() {
			NATIVE_CALLS.add("onPrepareSuccess");
		}

		@Implementation
		protected static void onFailurePreload() {
			NATIVE_CALLS.add("onFailurePreload");
		}

		@Implementation
		protected static void onStartPlaying() {
			NATIVE_CALLS.add("onStartPlaying");
		}

		@Implementation
		protected static void onFinishedPlaying() {
			NATIVE_CALLS.add("onFinishedPlaying");
		}

		@Implementation
		protected static void onFailedPlaying() {
			NATIVE_CALLS.add("onFailedPlaying");
		}
	}
}
