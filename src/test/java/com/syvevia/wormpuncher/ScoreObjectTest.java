/*
 * Plain JUnit checks of ScoreObject, with no Android involved: reset for each mode, get_progress
 * and next_level.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreObjectTest {
	@Test
	public void reset_sets_up_each_mode() {
		ScoreObject score = new ScoreObject();
		// Mode 1, level 1 sets a target of 18 worms, 30 s and 5 lives; mode 5, level 1 asks for 24
		// worms.
		score.reset((short) 1, 1);
		assertEquals(18, score.worms_target);
		assertEquals(30, score.seconds, 0);
		assertEquals(5, score.lives);

		score.reset((short) 5, 1);
		assertEquals(24, score.worms_target);

		score.seconds = 12;
		score.lives = 2;
		score.points = 40;
		// Training, mode 2, leaves seconds and lives as they were set, but clears the points and
		// takes the new level.
		score.reset((short) 2, 3);
		assertEquals("training keeps the clock", 12, score.seconds, 0);
		assertEquals("training keeps the lives", 2, score.lives);
		assertEquals(0, score.points);
		assertEquals(3, score.level);

		score.reset((short) 4, 1);
		assertEquals(30, score.seconds, 0);
		assertEquals(5, score.lives);
	}

	@Test
	public void progress_counts_seconds_in_survival_and_worms_elsewhere() {
		ScoreObject score = new ScoreObject();
		// Survival progress counts seconds out of 30, and the campaign counts worms out of the
		// target, both capped at 100. So 15 s gives 50, 9 of 18 worms gives 50, and 45 s or 30
		// worms gives 100.
		score.reset((short) 3, 1);
		score.seconds = 15;
		assertEquals(50, score.get_progress());
		score.seconds = 45;
		assertEquals(100, score.get_progress());

		score.reset((short) 1, 1);
		score.worms_punched = 9;
		assertEquals(50, score.get_progress());
		score.worms_punched = 30;
		assertEquals(100, score.get_progress());
	}

	@Test
	public void next_level_keeps_only_the_points() {
		ScoreObject score = new ScoreObject();
		score.reset((short) 1, 2);
		score.points = 120;
		score.worms_punched = 20;
		score.bonus_counter = 7;
		score.lives = 2;
		score.seconds = 3;
		// Going from level 2 to 3 keeps the 120 points, clears worms and bonuses, and restores 5
		// lives, 30 s and a target of 30.
		score.next_level();
		assertEquals(3, score.level);
		assertEquals(120, score.points);
		assertEquals(0, score.worms_punched);
		assertEquals(0, score.bonus_counter);
		assertEquals(5, score.lives);
		assertEquals(30, score.seconds, 0);
		assertEquals(30, score.worms_target);
	}
}
