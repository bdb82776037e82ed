/*
 * Walks the game's screens under Robolectric, starting each test from the menu: the play,
 * campaign, survival and training selections, the how-to-play texts, the exit screen, and the
 * locked level cells of a fresh install. The BACK key and the on-screen arrow both go one screen
 * up, and on the menu both open the activity's exit screen.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	WormPuncherAndroidActivity activity;

	@Before
	public void menu() {
		activity = Play.launch_to_menu();
	}

	/**
	 * The arrow sits at the bottom left of the screen; on the menu the same spot is QUIT.
	 */
	void back_arrow() {
		Play.tap(Glob.left + 50, Glob.bottom + 50);
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	@Test
	public void buttons_open_screens_and_back_goes_one_screen_back() {
		Play.tap(0, 0);
		assertEquals(WormPuncher.MODE_SELECT_PLAY, Play.game_mode());
		Play.press("CAMPAIGN");
		assertEquals(WormPuncher.MODE_SELECT_CAMPAIGN, Play.game_mode());
		Play.press("EASY");
		assertEquals(WormPuncher.MODE_SELECT_LEVEL_EASY, Play.game_mode());
		// The BACK key and the arrow are used in turn, to show that each goes one screen up from
		// any selection.
		Play.back();
		assertEquals(WormPuncher.MODE_SELECT_CAMPAIGN, Play.game_mode());
		back_arrow();
		assertEquals(WormPuncher.MODE_SELECT_PLAY, Play.game_mode());
		Play.press("SURVIVAL");
		assertEquals(WormPuncher.MODE_SELECT_SURVIVE, Play.game_mode());
		back_arrow();
		Play.press("TRAINING MODE");
		assertEquals(WormPuncher.MODE_SELECT_TRAIN, Play.game_mode());
		Play.back();
		assertEquals(WormPuncher.MODE_SELECT_PLAY, Play.game_mode());
		back_arrow();
		assertEquals(WormPuncher.MODE_MENU, Play.game_mode());

		back_arrow();
		assertTrue("QUIT asks the activity to exit", Play.shown(activity.exitscreen));
		activity.exitscreen.findViewById(R.id.but_exit_no).performClick();
		Play.back();
		assertTrue("so does BACK on the menu", Play.shown(activity.exitscreen));
	}

	@Test
	public void how_to_play_shows_its_text_until_closed() {
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("HOW TO PLAY");
		assertEquals(WormPuncher.MODE_HELP_CAMPAIGN, Play.game_mode());
		// Help text shows in the bubble view. Both the bottom-right button and BACK close it and
		// return to the selection it came from.
		assertTrue(Play.shown(activity.bubble_scroll));
		assertEquals(Texts.TEXT_HELP_LEVELS, activity.bubble_text.getText().toString());
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals(WormPuncher.MODE_SELECT_CAMPAIGN, Play.game_mode());
		assertFalse(Play.shown(activity.bubble_scroll));

		back_arrow();
		Play.press("SURVIVAL");
		Play.press("HOW TO PLAY");
		assertEquals(Texts.TEXT_HELP_SURVIVE, activity.bubble_text.getText().toString());
		Play.back();
		assertEquals(WormPuncher.MODE_SELECT_SURVIVE, Play.game_mode());
		assertFalse(Play.shown(activity.bubble_scroll));

		back_arrow();
		Play.press("TRAINING MODE");
		Play.press("HOW TO PLAY");
		assertEquals(WormPuncher.MODE_HELP_TRAIN, Play.game_mode());
		assertEquals(Texts.TEXT_HELP_TRAIN, activity.bubble_text.getText().toString());
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals(WormPuncher.MODE_SELECT_TRAIN, Play.game_mode());
		assertFalse(Play.shown(activity.bubble_scroll));
	}

	@Test
	public void a_fresh_install_opens_level_1_of_each_campaign_only() {
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("HARD");
		// On a fresh install only level 1 is open, so tapping level 2's cell, one row down, leaves
		// the hard level select on screen.
		Play.tap(Glob.left + 120, Glob.top - 118 - 68);
		assertEquals("level 2 is locked", WormPuncher.MODE_SELECT_LEVEL_HARD, Play.game_mode());
		Play.tap(Glob.left + 120, Glob.top - 118);
		assertEquals(WormPuncher.MODE_PLAY, Play.game_mode());
		assertEquals(5, Play.basket().score.mode);
		assertEquals(1, Play.basket().score.level);

		// The first BACK pauses the round and the second leaves it for the menu.
		Play.back();
		Play.back();
		assertEquals(WormPuncher.MODE_MENU, Play.game_mode());
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("EASY");
		// The right column's top cell is level 8, which is locked in the easy campaign too.
		Play.tap(Glob.right - 120, Glob.top - 118);
		assertEquals("level 8 is locked", WormPuncher.MODE_SELECT_LEVEL_EASY, Play.game_mode());
		Play.tap(Glob.left + 120, Glob.top - 118);
		assertEquals(1, Play.basket().score.mode);
	}
}
