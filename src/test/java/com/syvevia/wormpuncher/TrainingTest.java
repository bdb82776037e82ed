/*
 * Checks training mode under Robolectric: misses, punches and time count for nothing, and the
 * round runs until BACK. Each of the four difficulties sets its own level, worm count and number
 * of fliers.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	void training(String difficulty) {
		Play.tap(0, 0);
		Play.press("TRAINING MODE");
		Play.press(difficulty);
	}

	@Test
	public void training_has_no_timer_points_or_cracks_and_runs_until_back() {
		Play.launch_to_menu();
		training("EASY PEASY");
		ScoreObject score = Play.basket().score;
		assertEquals(2, score.mode);
		assertEquals(5, Play.basket().worms.size());
		Play.advance(3.1f);
		float seconds = score.seconds;
		int lives = score.lives;
		// A miss takes no life and does not crack the round.
		Play.tap(0, 0);
		assertEquals(lives, score.lives);
		assertFalse(score.cracked);

		Play.play_for(1);
		Worm worm = null;
		// After 1 s of play, a worm above elevation 0.7 is far enough out to hit. Punching it
		// marks it, but adds no points and no count.
		for (Worm w : Play.basket().worms)
			if (w.elevation > 0.7f)
				worm = w;
		Play.tap(worm);
		int punched = 0;
		for (Worm w : Play.basket().worms)
			if (w.is_punched())
				punched++;
		assertEquals(1, punched);
		assertEquals(0, score.points);
		assertEquals(0, score.worms_punched);

		Play.play_for(5);
		// 65 s later the round is still on and its clock unchanged. The first BACK pauses and the
		// second returns to the menu.
		Play.advance(60);
		assertEquals(WormPuncher.MODE_PLAY, Play.game_mode());
		assertEquals(seconds, score.seconds, 0);
		Play.back();
		assertTrue(Play.game().paused);
		Play.back();
		assertEquals(WormPuncher.MODE_MENU, Play.game_mode());
	}

	@Test
	public void each_difficulty_sets_its_worms() {
		Play.launch_to_menu();
		String[] difficulties = { "EASY PEASY", "THOUGH NUT", "EXPERT", "BUBBLE PUNCH" };
		int[] worms = { 5, 14, 18, 6 };
		int[] flying = { 0, 0, 2, 6 };
		// Difficulty n sets level n, with 5, 14, 18 and 6 worms and 0, 0, 2 and 6 fliers. Two
		// BACKs reach the menu so training can start again from there.
		for (int level = 1; level <= 4; level++) {
			training(difficulties[level - 1]);
			assertEquals(level, Play.basket().score.level);
			assertEquals(worms[level - 1], Play.basket().worms.size());
			int fliers = 0;
			for (Worm worm : Play.basket().worms)
				if (worm.dir_fly)
					fliers++;
			assertEquals(flying[level - 1], fliers);
			Play.back();
			Play.back();
		}
	}
}
