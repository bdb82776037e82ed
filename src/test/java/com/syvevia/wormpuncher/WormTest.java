/*
 * Plain JUnit checks of Worm's hit test, its punch animation and its rise, wait and sink cycle.
 * @Before sets the Glob screen to 480 by 800 with its counts and calls Glob.update() ahead of each
 * test. The slot sits at x -240.
 */
package com.syvevia.wormpuncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class WormTest {
	SlotProperties slot = new SlotProperties(-240, 0, SlotProperties.TYPE_LEFT);

	@Before
	public void screen() {
		Glob.anz_hair = 8;
		Glob.anz_eyes = 7;
		Glob.anz_mout = 8;
		Glob.width = 480;
		Glob.height = 800;
		Glob.update();
	}

	@Test
	public void hit_radius_is_128_on_foot_and_64_flying() {
		// A worm on a slot is hit within 128 of its position, and a slotless, flying one within
		// 64. So 127 and 63 hit, while 129 and 65 miss.
		Worm worm = new Worm(slot);
		worm.position.set(0, 0);
		assertTrue(worm.is_punched(127, 0));
		assertFalse(worm.is_punched(0, 129));

		Worm flying = new Worm(null);
		flying.position.set(0, 0);
		assertTrue(flying.is_punched(0, 63));
		assertFalse(flying.is_punched(65, 0));
	}

	@Test
	public void punch_jumps_for_one_second_then_asks_for_reset() {
		// 0.5 s after a punch the scale is 0.25 and no reset is asked yet. 0.6 s more sets
		// reset_me, and reset clears both flags.
		Worm worm = new Worm(slot);
		worm.update(0.5f);
		worm.punch();
		assertTrue(worm.is_punched());

		worm.update(0.5f);
		assertFalse(worm.reset_me);
		assertEquals(0.25f, worm.scale, 0.001f);

		worm.update(0.6f);
		assertTrue(worm.reset_me);

		worm.reset(slot);
		assertFalse(worm.is_punched());
		assertFalse(worm.reset_me);
	}

	@Test
	public void an_unpunched_worm_rises_waits_and_sinks_back() {
		Worm worm = new Worm(slot);
		// At u_speed 1 the worm is fully out after 1 s and sits at its slot's x. It is still out
		// after another 1.2 s, is at elevation 0.5 after 0.5 s more, and asks for a reset 0.6 s
		// after that.
		worm.u_speed = 1;
		worm.update(1.0f);
		assertEquals(1, worm.elevation, 0);
		assertEquals("fully out, the worm sits on its slot", -240, worm.position.x, 0.001f);

		worm.update(0.6f);
		worm.update(0.6f);
		assertEquals("still waiting", 1, worm.elevation, 0);
		worm.update(0.5f);
		assertEquals(0.5f, worm.elevation, 0.001f);
		worm.update(0.6f);
		assertTrue(worm.reset_me);
	}
}
