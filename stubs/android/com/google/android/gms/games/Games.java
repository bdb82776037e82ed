// Stand-in for Play Games' Games entry points (no Play Games server is reachable here): credits
// are recorded into the client, and the screens are plain Intents whose action names them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static class Achievements {
		public static void increment(GoogleApiClient client, String id, int steps) {
			client.increment(id, steps);
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.unlock(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static class Leaderboards {
		public static void submitScore(GoogleApiClient client, String id, long score) {
			client.submit_score(id, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
