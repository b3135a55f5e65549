/*
 * Stand-in for the Play Games API. Each screen is an intent with an action of its own, and
 * submitScore keeps the best score per leaderboard id in BEST_SCORES. A call with a client that
 * isn't connected throws IllegalStateException, as the real API does.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final Api API = new Api();

	public static void signOut(GoogleApiClient client) {
		checkConnected(client);
	}

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {

		/** The best score that arrived for each leaderboard id. */
		public static final Map<String, Long> BEST_SCORES = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = BEST_SCORES.get(leaderboardId);
			if (best == null || score > best) {
				BEST_SCORES.put(leaderboardId, score);
			}
		}
	}

	private static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
