// The start: plays the phone's part for WormPuncherAndroidActivity under Robolectric, with the
// GPU stand-in beside it. Run as `mvn -q test -Dtest=Play [-Dscript=FILE]`: it starts the
// activity, advances Robolectric's clock in step with the wall, plays the script's steps and
// prints what the player sees after each one. Tests use its steps too.
package com.syvevia.wormpuncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Play {
	public static ActivityController<WormPuncherAndroidActivity> controller;
	public static WormPuncherAndroidActivity activity;

	@Test
	public void play() throws Exception {
		launch();
		run_until_started();
		System.out.println("screen " + Gdx.graphics.getWidth() + " x " + Gdx.graphics.getHeight() + " px");
		System.out.println(describe());
		String script = System.getProperty("script");
		if (script == null)
			return;
		for (String line : Files.readAllLines(Paths.get(script))) {
			String[] step = line.trim().split("\\s+");
			if (step[0].isEmpty() || step[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (step[0]) {
			case "tap":
				touch(Float.parseFloat(step[1]), Float.parseFloat(step[2]));
				break;
			case "back":
				back();
				break;
			case "wait":
				run((long) (Float.parseFloat(step[1]) * 1000));
				break;
			case "menu":
				if (!menu(step[1]))
					System.out.println("(not in the options menu now)");
				break;
			case "signin":
				if (shown(activity.layout_googlebutton) && shown(activity.googlebutton))
					activity.googlebutton.performClick();
				else
					System.out.println("(the sign-in button is not shown)");
				break;
			case "exit":
				if (shown(activity.exitscreen))
					activity.exitscreen.findViewById(id("but_exit_" + step[1])).performClick();
				else
					System.out.println("(the exit screen is not shown)");
				break;
			default:
				System.out.println("(unknown step)");
			}
			run(300);
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				System.out.println("started: " + started);
			if (activity.isFinishing())
				System.out.println("the activity finished");
			System.out.println(describe());
		}
	}

	/** Ends the game's frames; tests call it when they end. */
	public static void stop() throws InterruptedException {
		ShadowRendererSurfaceView.stop_frames();
	}

	/** Starts the activity as a launcher would; the game starts on the frame thread. */
	public static WormPuncherAndroidActivity launch() {
		controller = Robolectric.buildActivity(WormPuncherAndroidActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Launches and, on a first launch, taps OK on the startup help: the game shows its menu. */
	public static WormPuncherAndroidActivity launch_to_menu() {
		launch();
		frames(2);
		if (game_mode() == WormPuncher.MODE_HELP_STARTUP)
			tap(0, Glob.bottom + 50);
		return activity;
	}

	/** Plays in real time until the loader is gone. */
	static void run_until_started() {
		long end = System.currentTimeMillis() + 20000;
		while (shown(activity.loader_lin) && System.currentTimeMillis() < end)
			run(50);
		run(200);
	}

	/** Plays in real time: Robolectric's clock follows the wall for ms milliseconds. */
	public static void run(long ms) {
		long last = System.currentTimeMillis();
		long end = last + ms;
		while (true) {
			check();
			long now = System.currentTimeMillis();
			ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
			last = now;
			if (now >= end)
				break;
			sleep(10);
		}
	}

	/** Advances the game's clock by the given seconds, then lets the next frames see it. */
	public static void advance(float seconds) {
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
		frames(3);
	}

	/** Waits for n more frames, running what the game posts to the activity meanwhile. */
	public static void frames(int n) {
		long end = System.currentTimeMillis() + 20000;
		long target = Gdx.graphics == null ? n : Gdx.graphics.getFrameId() + n;
		while (Gdx.graphics == null || Gdx.graphics.getFrameId() < target) {
			check();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no frames from the game");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap at screen pixels on the game's view. */
	public static void touch(float x, float y) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** A tap at a point of the game's world (724 units high, origin in the middle, y up). */
	public static void tap(float wx, float wy) {
		touch((wx + Glob.width / 2f) / Glob.scale, (Glob.height / 2f - wy) / Glob.scale);
	}

	/** Taps the game's menu button with this text. */
	public static void press(String text) {
		List<WormButton> buttons = ReflectionHelpers.getField(game().buttons, "buttons");
		for (WormButton button : buttons)
			if (button.text.equals(text)) {
				tap(0, button.position.y);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Taps a worm that stands out of its slot, where it shows on the screen. */
	public static void tap(Worm worm) {
		tap(Math.max(Glob.left + 5, Math.min(Glob.right - 5, worm.position.x)), worm.position.y);
	}

	/** Taps the middle of the screen, where no slot worm reaches, the given times. */
	public static void miss(int times) {
		for (int i = 0; i < times; i++)
			tap(0, 0);
		frames(2);
	}

	/** Plays on for the given seconds of game time, a tenth of a second a step. */
	public static void play_for(float seconds) {
		for (float t = 0; t < seconds; t += 0.1f)
			advance(0.1f);
	}

	/**
	 * Punches worms that stand out of their slots, as a player would, until the round has count
	 * punched worms or its last second comes.
	 */
	public static void punch_worms(int count) {
		ScoreObject score = basket().score;
		while (score.worms_punched < count && score.seconds > 1) {
			for (Worm worm : new ArrayList<Worm>(basket().worms))
				if (!worm.is_punched() && !worm.dir_fly && worm.elevation > 0.7f)
					tap(worm);
			advance(0.1f);
		}
	}

	/** The BACK key, given to the activity. */
	public static void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	/** The options menu as the player sees it. */
	public static Menu options_menu() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Picks an options-menu entry by its id's name, if it is shown. */
	public static boolean menu(String name) {
		MenuItem item = options_menu().findItem(id(name));
		if (item == null || !item.isVisible())
			return false;
		activity.onOptionsItemSelected(item);
		return true;
	}

	static int id(String name) {
		return ReflectionHelpers.getStaticField(R.id.class, name);
	}

	public static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public static WormPuncher game() {
		return activity.game;
	}

	public static int game_mode() {
		return ReflectionHelpers.getField(game(), "game_mode");
	}

	public static WormBasket basket() {
		return ReflectionHelpers.getField(game(), "basket");
	}

	static String mode_name(int mode) throws IllegalAccessException {
		for (Field field : WormPuncher.class.getFields())
			if (field.getName().startsWith("MODE_") && field.getInt(null) == mode)
				return field.getName();
		return "" + mode;
	}

	/** What the player sees, and what the game saved and recorded. */
	public static String describe() throws Exception {
		WormPuncher game = game();
		StringBuilder out = new StringBuilder("screen: " + mode_name(game_mode()) + (game.paused ? " (paused)" : ""));
		if (shown(activity.bubble_scroll))
			out.append("\noverlay: ").append(activity.bubble_text.getText().toString().replace("\n", " / "));
		out.append("\nloader: ").append(shown(activity.loader_lin) ? "shown" : "hidden");
		out.append(", exit screen: ").append(shown(activity.exitscreen) ? "shown" : "hidden");
		out.append(", sign-in button: ").append(shown(activity.layout_googlebutton) && shown(activity.googlebutton) ? "shown" : "hidden");
		if (game_mode() == WormPuncher.MODE_PLAY) {
			ScoreObject score = basket().score;
			out.append("\npoints ").append(score.points).append(", lives ").append(score.lives).append(", level ").append(score.level)
					.append(", worms punched ").append(score.worms_punched);
		}
		out.append("\nsaved: maxlevel ").append(game.max_level_easy).append(", maxlevel_hard ").append(game.max_level_hard);
		out.append("\nsettings: sound ").append(game.use_sounds ? "on" : "off").append(", vibrate ").append(game.use_forces ? "on" : "off");
		out.append("\nplay games: ").append(activity.game_helper.isSignedIn() ? "signed in" : "signed out");
		out.append(", steps ").append(activity.game_helper.getApiClient().achievement_steps);
		out.append(", unlocked ").append(activity.game_helper.getApiClient().unlocked);
		out.append(", scores ").append(activity.game_helper.getApiClient().scores);
		return out.toString();
	}

	private static void check() {
		if (ShadowRendererSurfaceView.failure != null)
			throw new AssertionError("the game failed on its frame thread", ShadowRendererSurfaceView.failure);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
