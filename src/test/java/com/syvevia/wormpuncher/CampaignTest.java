/*
 * Plays the easy and hard campaigns under Robolectric. Each test saves the unlocked maxima in the
 * "wormpuncher" preferences, opens a campaign's level select and taps a level cell. It then checks
 * scoring, lives, the saved progress and the Play Games unlocks. level maps a level number to its
 * cell, and saved reads the progress back.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	WormPuncherAndroidActivity activity;
	ScoreObject score;

	/** From the menu to a campaign's level select, with the saved maxima given. */
	void level_select(String campaign, int maxlevel, int maxlevel_hard) {
		// Written before launch so the game starts with these levels unlocked.
		RuntimeEnvironment.getApplication().getSharedPreferences("wormpuncher", Context.MODE_PRIVATE).edit()
				.putInt("maxlevel", maxlevel).putInt("maxlevel_hard", maxlevel_hard).commit();
		activity = Play.launch_to_menu();
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press(campaign);
		score = Play.basket().score;
	}

	/**
	 * Levels 1 to 7 fill the left column and 8 to 14 the right, spaced 68 apart downward from
	 * top-118, and 15 sits centred one row below. For example, level 10 is in the right column at
	 * row (10-1)%7 = 2, so y = top-118-136; level 15 is at y = top-118-476.
	 */
	void level(int level) {
		if (level == 15)
			Play.tap(0, Glob.top - 118 - 476);
		else
			Play.tap(level <= 7 ? Glob.left + 120 : Glob.right - 120, Glob.top - 118 - (level - 1) % 7 * 68);
	}

	int saved(String key) {
		// Returns 0 when the key was never written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("wormpuncher", Context.MODE_PRIVATE).getInt(key, 0);
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	@Test
	public void an_easy_round_won_unlocks_and_saves_the_next_level() {
		level_select("EASY", 1, 1);
		level(1);
		Worm worm = Play.basket().worms.get(0);
		// Taps during the countdown, on a worm or on empty ground, change neither points nor
		// lives.
		Play.tap(worm.position.x, worm.position.y);
		Play.tap(0, 0);
		assertEquals("taps count for nothing in the countdown", 0, score.points);
		assertEquals(5, score.lives);

		Play.advance(3.1f);
		Play.punch_worms(10);
		// Each punch is worth 10 points. 28 punches pass level 1's target of 18, and the round
		// ends when its 30 s run out.
		assertEquals(10 * score.worms_punched, score.points);
		Play.punch_worms(18);
		Play.advance(30);
		assertEquals(WormPuncher.MODE_NEXT, Play.game_mode());
		assertEquals(2, activity.game.max_level_easy);
		assertEquals(2, saved("maxlevel"));

		// NEXT, at the bottom right, starts level 2 with 4 worms.
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals("NEXT LEVEL", WormPuncher.MODE_PLAY, Play.game_mode());
		assertEquals(2, score.level);
		assertEquals(4, Play.basket().worms.size());
	}

	@Test
	public void every_ten_bonuses_a_worm_comes_back_flying_for_30_points() {
		level_select("EASY", 1, 1);
		level(1);
		Play.advance(3.1f);
		Play.punch_worms(10);
		Worm flier = null;
		// Searches for up to 3 s, in 0.1 s steps, for an unpunched flying worm inside the play
		// area, which the tenth punch should bring.
		for (int i = 0; i < 30 && flier == null; i++) {
			Play.advance(0.1f);
			for (Worm worm : Play.basket().worms)
				if (worm.dir_fly && !worm.is_punched() && worm.position.y < Glob.top - 64 && Math.abs(worm.position.x) < 140)
					flier = worm;
		}
		int points = score.points;
		int bonus = score.bonus_counter;
		// The bonus counter has already started again below 10. Punching the flier adds 30 points
		// without counting as a bonus.
		assertTrue(bonus < 10);
		Play.tap(flier.position.x, flier.position.y);
		assertTrue(flier.is_punched());
		assertEquals(points + 30, score.points);
		assertEquals(bonus, score.bonus_counter);
	}

	@Test
	public void a_round_short_of_the_bar_fails_and_offers_retry_and_back() {
		level_select("EASY", 3, 1);
		level(3);
		assertEquals(3, score.level);
		Play.advance(3.1f);
		// A miss costs a life and marks the round cracked. With no punches the bar is not met when
		// the clock runs out, and maxlevel stays 3.
		Play.tap(0, 0);
		assertEquals("a miss costs a life", 4, score.lives);
		assertTrue(score.cracked);
		Play.advance(30);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		assertEquals(3, saved("maxlevel"));

		// RETRY restarts level 3 with 5 lives. Once those are lost, the bottom-left arrow goes
		// back to the easy level select.
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals("RETRY", WormPuncher.MODE_PLAY, Play.game_mode());
		assertEquals(3, score.level);
		assertEquals(5, score.lives);
		Play.advance(3.1f);
		Play.miss(5);
		assertEquals("no lives left", WormPuncher.MODE_OVER, Play.game_mode());
		Play.tap(Glob.left + 50, Glob.bottom + 50);
		assertEquals(WormPuncher.MODE_SELECT_LEVEL_EASY, Play.game_mode());
	}

	@Test
	public void the_last_hard_level_won_unlocks_the_hard_campaign() {
		level_select("HARD", 1, 15);
		activity.googlebutton.performClick();
		Play.frames(2);
		level(15);
		// Hard is mode 5. Its level 15 asks for 136 worms, which pause 0.5 s and rise at speed
		// 1.5.
		assertEquals(5, score.mode);
		assertEquals(136, score.worms_target);
		assertEquals(0.5f, Play.basket().worms.get(0).init_pause, 0);
		assertEquals(1.5f, Play.basket().worms.get(0).u_speed, 0);

		Play.advance(3.1f);
		Play.punch_worms(136);
		Play.advance(30);
		assertEquals(WormPuncher.MODE_NEXT, Play.game_mode());
		// Winning it saves 16 as maxlevel_hard and unlocks only the hard achievement, since
		// maxlevel is 1. The round's points reach LB_HARD.
		assertEquals(16, saved("maxlevel_hard"));
		assertTrue(activity.game_helper.getApiClient().unlocked.contains("AV_HARD"));
		assertFalse(activity.game_helper.getApiClient().unlocked.contains("AV_EASY"));
		assertEquals(score.points, (long) activity.game_helper.getApiClient().scores.get("LB_HARD").get(0));
	}
}
