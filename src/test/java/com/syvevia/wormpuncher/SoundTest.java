/*
 * Counts the sounds and vibrations of an easy level 1 round under Robolectric, with the sound and
 * vibrate settings written to the default preferences before launch. sounds reads the game's
 * SoundPool out of Gdx.audio, and its shadow's played list, by reflection. vibrated gives the
 * length of the last vibration.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@After
	public void stop() throws InterruptedException {
		Play.stop();
	}

	/** Starts an easy round of level 1 with the settings given. */
	void start_round(boolean sound, boolean vibrate) {
		// Written before launch so the round starts with these settings.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound", sound).putBoolean("vibrate", vibrate).commit();
		Play.launch_to_menu();
		Play.tap(0, 0);
		Play.press("CAMPAIGN");
		Play.press("EASY");
		Play.tap(Glob.left + 120, Glob.top - 118);
		Play.advance(3.1f);
	}

	/** How many sounds the game's SoundPool has played. */
	int sounds() {
		SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		return played.size();
	}

	long vibrated() {
		// Robolectric's shadow Vibrator reports the duration, in milliseconds, of the last vibrate
		// call.
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void punches_misses_wins_and_game_overs_sound_and_punches_vibrate() {
		start_round(true, true);
		int before = sounds();
		Play.punch_worms(1);
		// A punch plays three sounds and vibrates for 10 ms; a miss plays one sound.
		assertEquals("mpf, punch and whistle", before + 3 * Play.basket().score.worms_punched, sounds());
		assertEquals(10, vibrated());

		before = sounds();
		Play.tap(0, 0);
		assertEquals("crack", before + 1, sounds());

		// 19 punches beat level 1's target of 18, so the clock running out plays one win sound.
		// The replay below has no punches and plays one game-over sound.
		Play.punch_worms(18);
		before = sounds();
		Play.advance(30);
		assertEquals(WormPuncher.MODE_NEXT, Play.game_mode());
		assertEquals("win", before + 1, sounds());

		// The arrow returns to the level select, and level 1 starts again.
		Play.tap(Glob.left + 50, Glob.bottom + 50);
		Play.tap(Glob.left + 120, Glob.top - 118);
		Play.advance(3.1f);
		before = sounds();
		Play.advance(30);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		assertEquals("game over", before + 1, sounds());
	}

	@Test
	public void with_sound_and_vibrate_off_nothing_sounds_or_buzzes() {
		start_round(false, false);
		Play.punch_worms(1);
		Play.tap(0, 0);
		Play.advance(30);
		assertEquals(WormPuncher.MODE_OVER, Play.game_mode());
		assertEquals(0, sounds());
		// With both settings off no sound plays, and the last vibration lasts 1 ms instead of a
		// punch's 10 ms.
		assertEquals("only START's tap buzzes", 1, vibrated());
	}
}
