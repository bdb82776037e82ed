/*
 * Checks the first launch under Robolectric. The loader shows until the first frames, then the
 * startup help appears in the bubble view with the sign-in button hidden. Closing the help reaches
 * the menu, and a second launch goes straight to the menu.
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
public class StartTest {
	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	@Test
	public void first_launch_shows_the_startup_help_then_the_menu() {
		WormPuncherAndroidActivity activity = Play.launch();
		assertTrue(Play.shown(activity.loader_lin));
		Play.frames(2);
		assertFalse(Play.shown(activity.loader_lin));
		assertEquals(WormPuncher.MODE_HELP_STARTUP, Play.game_mode());
		assertTrue(Play.shown(activity.bubble_scroll));
		assertEquals(Texts.TEXT_HELP_STARTUP, activity.bubble_text.getText().toString());
		assertFalse(Play.shown(activity.layout_googlebutton));

		// The bottom-right button closes the help, and only then does the sign-in button show.
		Play.tap(Glob.right - 50, Glob.bottom + 50);
		assertEquals(WormPuncher.MODE_MENU, Play.game_mode());
		assertFalse(Play.shown(activity.bubble_scroll));
		assertTrue(Play.shown(activity.layout_googlebutton));

		Play.launch();
		Play.frames(2);
		assertEquals("the help shows once", WormPuncher.MODE_MENU, Play.game_mode());
	}
}
