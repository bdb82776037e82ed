// Stand-in for Play services' GoogleApiClient (no Play Games server is reachable here): it keeps
// what the signed-in player has been credited, achievement steps and unlocks by id and each
// leaderboard's submitted scores by id.
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	public final Map<String, Integer> achievement_steps = new HashMap<String, Integer>();
	public final Set<String> unlocked = new HashSet<String>();
	public final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	public void increment(String id, int steps) {
		Integer old = achievement_steps.get(id);
		achievement_steps.put(id, (old == null ? 0 : old) + steps);
	}

	public void unlock(String id) {
		unlocked.add(id);
	}

	public void submit_score(String id, long score) {
		if (!scores.containsKey(id))
			scores.put(id, new ArrayList<Long>());
		scores.get(id).add(score);
	}
}
