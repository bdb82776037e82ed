/*
 * Checks pausing a running round under Robolectric. @Before opens easy level 1 and plays 1 s past
 * the 3.1 s countdown, so the clock is running. BACK, or Android pausing the activity, stops the
 * round and shows "GAME PAUSED"; a tap near the bottom resumes play and a tap near the top leaves
 * for the menu.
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
public class PauseTest {
	WormPuncherAndroidActivity activity;
	ScoreObject score;

	@Before
	public void round() {
		activity = Play.launch_to_menu();
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("EASY");
		Play.tap(Glob.left + 120, Glob.top - 118);
		Play.advance(3.1f);
		Play.advance(1);
		score = Play.basket().score;
	}

	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	@Test
	public void back_pauses_and_taps_resume_or_leave() {
		Play.back();
		assertTrue(Play.game().paused);
		assertTrue(Play.shown(activity.bubble_scroll));
		assertEquals("GAME PAUSED", activity.bubble_text.getText().toString());
		float seconds = score.seconds;
		Play.advance(5);
		// While paused, 5 s of frames leave the clock alone. After resuming it counts down,
		// reading one second less after 1 s, within 0.05.
		assertEquals("the round stands still", seconds, score.seconds, 0);

		Play.tap(0, Glob.bottom + 50);
		assertFalse(Play.game().paused);
		assertFalse(Play.shown(activity.bubble_scroll));
		Play.advance(1);
		assertEquals(seconds - 1, score.seconds, 0.05f);

		Play.back();
		Play.tap(0, Glob.top - 50);
		assertEquals(WormPuncher.MODE_MENU, Play.game_mode());
		assertFalse(Play.shown(activity.bubble_scroll));
	}

	@Test
	public void android_pausing_the_activity_pauses_the_round() {
		// After Android pauses and resumes the activity, the round is still in play but paused.
		Play.controller.pause();
		Play.run(200);
		Play.controller.resume();
		Play.frames(2);
		assertTrue(Play.game().paused);
		assertEquals(WormPuncher.MODE_PLAY, Play.game_mode());
		assertTrue(Play.shown(activity.bubble_scroll));
		assertEquals("GAME PAUSED", activity.bubble_text.getText().toString());
	}
}
