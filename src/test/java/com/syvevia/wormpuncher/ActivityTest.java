/*
 * Drives WormPuncherAndroidActivity under Robolectric, through the Play helper, to check what
 * surrounds the game itself: the exit screen, the settings screen, signing in and out of Play
 * Games, score and achievement submission, and ads. Each test starts from Play.launch_to_menu. It
 * reads results from the activity's views, from the intents the activity starts, and from what the
 * GoogleApiClient and ad objects record. menu_entries and started are the readers the tests share.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	WormPuncherAndroidActivity activity;

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	/**
	 * Lists the resource entry names of the options menu's visible items, in menu order. Hidden
	 * items are left out, which is how the tests see the signed-out menu shrink to settings and
	 * exit.
	 */
	List<String> menu_entries() {
		Menu menu = Play.options_menu();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				shown.add(activity.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
		return shown;
	}

	/**
	 * Takes the next intent from the shadow's queue of started activities. Each call consumes one,
	 * and it returns null when none is left, so each expected start needs its own call.
	 */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void the_exit_screen_loads_its_ad_and_answers_each_button() {
		activity = Play.launch_to_menu();
		// BACK on the menu brings up the exit screen, and its ad is requested as it opens.
		Play.back();
		assertTrue(Play.shown(activity.exitscreen));
		assertNotNull(activity.adrect.loaded_request);

		activity.exitscreen.findViewById(R.id.but_exit_share).performClick();
		// Share wraps an ACTION_SEND plain-text intent in a chooser, so the inner intent is read
		// from EXTRA_INTENT.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Worm Puncher", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I punched some worms in their face! http://www.wormgames.example/worm-puncher", share.getStringExtra(Intent.EXTRA_TEXT));

		activity.exitscreen.findViewById(R.id.but_exit_more).performClick();
		Intent more = started();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:wormgames.example", more.getDataString());

		// NO only hides the screen. The next tap still reaches the game and opens the play
		// selection.
		activity.exitscreen.findViewById(R.id.but_exit_no).performClick();
		assertFalse(Play.shown(activity.exitscreen));
		Play.tap(0, 0);
		assertEquals("the game goes on", WormPuncher.MODE_SELECT_PLAY, Play.game_mode());
		// BACK from the play selection returns to the menu. There the bottom-left button is QUIT,
		// which opens the exit screen again, and YES then finishes the activity.
		Play.back();
		Play.tap(Glob.left + 50, Glob.bottom + 50);
		assertTrue(Play.shown(activity.exitscreen));
		activity.exitscreen.findViewById(R.id.but_exit_yes).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settings_turn_sound_and_vibrate_off_and_on() {
		activity = Play.launch_to_menu();
		assertEquals(Arrays.asList("settings", "exit"), menu_entries());
		Play.menu("settings");
		Intent settings = started();
		assertEquals(WormPuncherPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		// The game activity is paused and stopped while the settings screen runs, then restarted
		// and resumed, the order Android uses when one activity covers another. The game picks up
		// the new values on the way back.
		Play.controller.pause().stop();
		WormPuncherPreferenceActivity screen = Robolectric.buildActivity(WormPuncherPreferenceActivity.class, settings).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) screen.findPreference("sound");
		CheckBoxPreference vibrate = (CheckBoxPreference) screen.findPreference("vibrate");
		assertTrue(sound.isChecked());
		assertTrue(vibrate.isChecked());
		sound.setChecked(false);
		vibrate.setChecked(false);
		screen.finish();
		Play.controller.restart().resume();
		// Two frames let the game run after the resume before its flags are read.
		Play.frames(2);
		assertFalse(activity.game.use_sounds);
		assertFalse(activity.game.use_forces);

		// Only sound is turned back on, so the two keys must be read independently. A pause and
		// resume alone is enough to carry the change.
		Play.controller.pause();
		sound.setChecked(true);
		Play.controller.resume();
		Play.frames(2);
		assertTrue(activity.game.use_sounds);
		assertFalse(activity.game.use_forces);

		Play.menu("exit");
		Play.frames(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signing_in_shows_the_play_games_entries_until_logout() {
		// A saved maxlevel of 16 means all 15 easy levels were won, which sign-in must turn into
		// the easy-campaign achievement. maxlevel_hard is not saved, so AV_HARD stays locked.
		RuntimeEnvironment.getApplication().getSharedPreferences("wormpuncher", Context.MODE_PRIVATE).edit().putInt("maxlevel", 16).commit();
		activity = Play.launch_to_menu();
		// The sign-in button shows only while the menu is on screen. It goes away with the play
		// selection and comes back on BACK.
		assertTrue(Play.shown(activity.layout_googlebutton));
		assertTrue(Play.shown(activity.googlebutton));
		Play.tap(0, 0);
		assertFalse("only on the menu", Play.shown(activity.layout_googlebutton));
		Play.back();
		assertTrue(Play.shown(activity.layout_googlebutton));

		// Two frames after the click the player is signed in, the button hides, and three Play
		// Games entries appear ahead of settings and exit.
		activity.googlebutton.performClick();
		Play.frames(2);
		assertTrue(activity.game_helper.isSignedIn());
		assertFalse(Play.shown(activity.googlebutton));
		assertEquals(Arrays.asList("gpgshighscore", "gpgsachievments", "gpgslogout", "settings", "exit"), menu_entries());
		assertTrue("a finished campaign", activity.game_helper.getApiClient().unlocked.contains("AV_EASY"));
		assertFalse(activity.game_helper.getApiClient().unlocked.contains("AV_HARD"));

		Play.menu("gpgshighscore");
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started().getAction());
		Play.menu("gpgsachievments");
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started().getAction());

		// Logging out undoes all of it: the button returns and the menu shrinks back to two
		// entries.
		Play.menu("gpgslogout");
		assertFalse(activity.game_helper.isSignedIn());
		assertTrue(Play.shown(activity.googlebutton));
		assertEquals(Arrays.asList("settings", "exit"), menu_entries());
	}

	@Test
	public void a_survival_game_over_credits_the_signed_in_player() {
		activity = Play.launch_to_menu();
		activity.googlebutton.performClick();
		Play.tap(0, 0);
		Play.press("SURVIVAL");
		Play.press("NORMAL");
		Play.advance(3.1f);
		ScoreObject score = Play.basket().score;
		Play.punch_worms(3);
		Play.miss(5);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		GoogleApiClient client = activity.game_helper.getApiClient();
		// AV_10K grows by the round's punches exactly once, and each of the three difficulty
		// achievements gets one step. The survival leaderboard gets a single entry equal to the
		// points.
		assertEquals("counted once", score.worms_punched, (int) client.achievement_steps.get("AV_10K"));
		assertEquals(1, (int) client.achievement_steps.get("AV_BEGINNER"));
		assertEquals(1, (int) client.achievement_steps.get("AV_MEDIUM"));
		assertEquals(1, (int) client.achievement_steps.get("AV_EXPERT"));
		assertEquals(Arrays.asList((long) score.points), client.scores.get("LB_SURV"));
	}

	@Test
	public void each_mode_submits_to_its_leaderboard_and_signed_out_nothing() {
		activity = Play.launch_to_menu();
		ScoreObject score = new ScoreObject();
		// Mode 4 is bubbles-only survival. While the player is signed out, submit_score records
		// nothing.
		score.reset((short) 4, 1);
		score.worms_punched = 500;
		score.points = 700;
		activity.submit_score(score);
		GoogleApiClient client = activity.game_helper.getApiClient();
		assertTrue("signed out", client.achievement_steps.isEmpty() && client.scores.isEmpty());

		activity.googlebutton.performClick();
		activity.submit_score(score);
		assertTrue(client.unlocked.contains("AV_B500"));
		assertEquals(Arrays.asList(700L), client.scores.get("LB_BUBB"));
		// Resetting to mode 1 clears the points, so the easy leaderboard gets 0.
		score.reset((short) 1, 1);
		activity.submit_score(score);
		assertEquals(Arrays.asList(0L), client.scores.get("LB_EASY"));
		score.reset((short) 2, 1);
		score.worms_punched = 7;
		activity.submit_score(score);
		// Training, mode 2, posts no score, so LB_BUBB and LB_EASY are the only keys. AV_10K sums
		// to 507: 500 from the bubbles round plus 7 from training, with nothing from the easy
		// submission.
		assertEquals("training has no leaderboard", 2, client.scores.size());
		assertEquals(500 + 7, (int) client.achievement_steps.get("AV_10K"));
	}

	/** Loses an easy round of level 1 by misses, from its level select. */
	void game_over() {
		// Taps level 1, the left column's top cell, and ends at the level select so the helper can
		// run again straight away.
		Play.tap(Glob.left + 120, Glob.top - 118);
		Play.advance(3.1f);
		Play.miss(5);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		Play.back();
	}

	@Test
	public void the_banner_loads_at_start_and_an_interstitial_shows_at_most_every_150_seconds() {
		activity = Play.launch_to_menu();
		// The banner is the second child of the game pane's parent.
		AdView banner = (AdView) ((ViewGroup) activity.game_pane.getParent()).getChildAt(1);
		assertNotNull(banner.loaded_request);
		assertTrue(activity.interstitial.isLoaded());
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("EASY");

		game_over();
		// A game over that shows the interstitial sets interstitial_counter to 150, within 1, and
		// loads the next ad.
		assertEquals("shown", 150, activity.game.interstitial_counter, 1);
		assertTrue("the next one loaded", activity.interstitial.isLoaded());

		game_over();
		// A second game over soon after shows nothing, because the counter is still counting down
		// from 150.
		assertTrue("none asked for within 150 s", activity.game.interstitial_counter < 147);

		Play.advance(150);
		game_over();
		assertEquals(150, activity.game.interstitial_counter, 1);

		// A fresh InterstitialAd has never loaded, so 150 s later the game over shows nothing and
		// the counter is expected to sit at exactly 0.
		activity.interstitial = new InterstitialAd(activity);
		Play.advance(150);
		game_over();
		assertEquals("none loaded: the counter keeps its value", 0, activity.game.interstitial_counter, 0);
	}
}
