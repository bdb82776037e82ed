/*
 * Plays NORMAL and BUBBLES ONLY survival under Robolectric. It checks lives lost to escapes and
 * misses, the level and worm count rising every 30 s, and the 500-worm achievements once signed
 * in. survival opens the chosen kind from the menu and keeps its ScoreObject.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	WormPuncherAndroidActivity activity;
	ScoreObject score;

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	void survival(String kind) {
		activity = Play.launch_to_menu();
		Play.tap(0, 0);
		Play.press("SURVIVAL");
		Play.press(kind);
		score = Play.basket().score;
	}

	@Test
	public void escapes_and_misses_cost_lives_until_game_over() {
		survival("NORMAL");
		assertEquals(3, score.mode);
		assertEquals(5, score.lives);
		assertEquals(4, Play.basket().worms.size());
		Play.advance(3.1f);
		// Four seconds of play let each of the 4 worms escape, and each escape costs a life, from
		// 5 down to 1. One miss then ends the round.
		Play.play_for(4);
		assertEquals("four worms escaped", 1, score.lives);
		Play.miss(1);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());

		// RETRY restores 5 lives, and BACK from game over returns to the survival selection.
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals("RETRY", WormPuncher.MODE_PLAY, Play.game_mode());
		assertEquals(5, score.lives);
		Play.advance(3.1f);
		Play.miss(5);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		Play.back();
		assertEquals(WormPuncher.MODE_SELECT_SURVIVE, Play.game_mode());
	}

	@Test
	public void every_30_seconds_a_worm_comes_and_the_level_goes_up() {
		survival("NORMAL");
		Play.advance(3.1f);
		// 29.95 s after the countdown the level is still 1. 0.1 s later it is 2, with a fifth worm
		// and no lives lost, and the clock reads 29.95 again, so it starts over at each level.
		Play.advance(29.95f);
		assertEquals(1, score.level);
		Play.advance(0.1f);
		assertEquals(2, score.level);
		assertEquals(5, Play.basket().worms.size());
		assertEquals(5, score.lives);
		assertEquals(29.95f, score.seconds, 0.01f);
	}

	@Test
	public void in_bubbles_only_every_worm_flies() {
		survival("BUBBLES ONLY");
		assertEquals(4, score.mode);
		for (Worm worm : Play.basket().worms)
			assertTrue(worm.dir_fly);
	}

	@Test
	public void more_than_500_worms_unlock_the_punches_and_without_cracks_the_flawless() {
		survival("NORMAL");
		activity.googlebutton.performClick();
		Play.advance(3.1f);
		// With 501 punches and 1 life, the next escape ends the round above 500. An escape is not
		// a crack, so the flawless AV_500F unlocks. The retry is lost by misses, which crack, so
		// only AV_500 comes back.
		score.worms_punched = 501;
		score.lives = 1;
		Play.play_for(4);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		GoogleApiClient client = activity.game_helper.getApiClient();
		assertTrue(client.unlocked.contains("AV_500"));
		assertTrue(client.unlocked.contains("AV_500F"));

		Play.tap(Glob.right - 50, Glob.bottom + 50);
		Play.advance(3.1f);
		score.worms_punched = 501;
		client.unlocked.clear();
		Play.miss(5);
		assertTrue(client.unlocked.contains("AV_500"));
		assertFalse("cracked", client.unlocked.contains("AV_500F"));
	}
}
