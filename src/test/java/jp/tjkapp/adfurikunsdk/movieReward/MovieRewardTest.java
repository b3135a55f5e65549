/*
 * Plays the Adfurikun rewarded movie through AdfuriMovieRewardController on a started ShavedIce,
 * with AMoAd's video SDK answering each call on the main thread. Game.NATIVE_CALLS records what
 * reaches game code and MovieRewardAdInfoService.REPORTED records impression and click reports;
 * prepare() waits for a finished download and then clears both, so each check sees only one play.
 * One test plays, replays a spent trigger and reloads, twice over; the other replaces AMoAd's
 * reward judge with a shadow that feeds rewards the game must refuse.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import static jp.quanonia.manmaneko.Game.NATIVE_CALLS;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

import java.util.Arrays;
import java.util.Collections;

import jp.co.talvonia.AdfuriMovieRewardController;
import jp.quanonia.manmaneko.Game;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The rewarded movie through the running ShavedIce, played by MovieReward_6003. */
@RunWith(RobolectricTestRunner.class)
public class MovieRewardTest {

	@Rule
	public final Game game = new Game();

	/** AMoAd answering the reward judge with the reward that the test sets. */
	@Implements(AMoAdSdk.class)
	public static class ShadowAMoAdSdk {
		/**
		 * Set by the test before each play; the shadowed onTriggerClick hands it to the listener
		 * at once, without posting and without needing a download.
		 */
		static APVideoReward reward;

		@Implementation
		protected static void onTriggerClick(Activity activity, APVideoTrigger trigger, String userId,
				String secretKey, APVideoOnTriggerClickListener listener) {
			listener.onCompletedRewardJudge(reward);
		}
	}

	/**
	 * Must run before each play: it waits for onPrepareSuccess, then empties both record lists so
	 * earlier rounds cannot leak into the comparisons.
	 */
	private static void prepare() {
		Game.waitFor(() -> NATIVE_CALLS.contains("onPrepareSuccess"));
		NATIVE_CALLS.clear();
		MovieRewardAdInfoService.REPORTED.clear();
	}

	@Test
	public void preparesPlaysReloadsAndPlaysAgain() {
		game.start(null);
		AdfuriMovieRewardController.initMovieReward("YOUR_ADFURIKUN_APP_ID");
		for (int round = 0; round < 2; round++) {
			prepare();
			AdfuriMovieRewardController.play();
			// The playing callbacks arrive through posted work, so the test waits until more than
			// one call is recorded, then compares the whole list.
			Game.waitFor(() -> NATIVE_CALLS.size() > 1);
			assertEquals(Arrays.asList("onStartPlaying", "onFinishedPlaying"), NATIVE_CALLS);
			assertEquals(Arrays.asList("impression", "click"), MovieRewardAdInfoService.REPORTED);
			// The played trigger is spent: playing again before reload fails without starting.
			NATIVE_CALLS.clear();
			MovieRewardAdInfoService.REPORTED.clear();
			// AMoAd clears its downloaded flag after a play, so this second play is checked at
			// once and must report nothing.
			AdfuriMovieRewardController.play();
			assertEquals(Collections.singletonList("onFailedPlaying"), NATIVE_CALLS);
			assertEquals(Collections.emptyList(), MovieRewardAdInfoService.REPORTED);
			// NATIVE_CALLS was cleared above, so the next prepare() waits for a fresh
			// onPrepareSuccess that only this reload can bring.
			AdfuriMovieRewardController.reload();
		}
		AdfuriMovieRewardController.dispose();
		Game.idle();
	}

	@Test
	@Config(shadows = ShadowAMoAdSdk.class)
	public void rewardFromTheServerOrWithoutAmountFailsPlaying() {
		game.start(null);
		AdfuriMovieRewardController.initMovieReward("YOUR_ADFURIKUN_APP_ID");
		// A reward granted on the server, and a local reward with an empty amount, must each fail
		// after onStartPlaying, reporting only the impression and no click.
		for (APVideoReward reward : new APVideoReward[] {
				new APVideoReward("server", "10"), new APVideoReward("local", "")}) {
			prepare();
			ShadowAMoAdSdk.reward = reward;
			AdfuriMovieRewardController.play();
			assertEquals(Arrays.asList("onStartPlaying", "onFailedPlaying"), NATIVE_CALLS);
			assertEquals(Collections.singletonList("impression"), MovieRewardAdInfoService.REPORTED);
			AdfuriMovieRewardController.reload();
		}
	}
}
