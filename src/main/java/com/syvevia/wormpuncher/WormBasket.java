/*
 * Holds the worms of one round together with the slots they occupy and the cracks left by missed
 * punches, and draws them all from regions of a single sprite sheet. reset (also reached through
 * start_play and start_menu) rebuilds the slot pool and worm list for a mode. Each frame, render
 * or render_menu then updates and draws the worms, while check_punch scores a touch against them.
 * get_random_slot takes a slot out of the shared pool, and render puts it back when its worm
 * resets, so no two worms hold the same slot at once.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.LinkedList;

//=========================================================================================================================================================================================================================================
public class WormBasket
{
	public final static short MODE_MENU = 				0;
	public final static short MODE_CAMPAIGN_EASY = 	1;
	public final static short MODE_TRAIN = 			2;
	public final static short MODE_SURVIVE = 			3;
	public final static short MODE_SURVIVE_BUBBLE = 	4;
	public final static short MODE_CAMPAIGN_HARD = 	5;
	

	ArrayList<Worm> worms = new ArrayList<Worm>();
	public short current_mode = MODE_CAMPAIGN_EASY;
	public ScoreObject score = new ScoreObject();
	
	LinkedList<SlotProperties> slots = new LinkedList<SlotProperties>();
	
	TextureRegion reg_body;
	TextureRegion reg_bubble;
	TextureRegion[] reg_eyes;
	TextureRegion[] reg_hair;
	TextureRegion[] reg_mout;
	TextureRegion[] reg_crack;
	
	public boolean was_cracked = false;
	public boolean was_punched = false;
	
	public WormBasket(Texture gset)
	{
		// The regions are cut from one texture. In the eyes and mouth arrays, the last entry is
		// kept for the punched face that render_worm draws.
		reg_body = new TextureRegion(gset,							0,		0,		128,	384);
		reg_bubble = new TextureRegion(gset,						640,		640,		384,	384);
		
		
		reg_eyes = new TextureRegion[8];
		reg_eyes[0] = new TextureRegion(gset,						128,		0,		192,	128);
		reg_eyes[1] = new TextureRegion(gset,						128,		128,		192,	128);
		reg_eyes[2] = new TextureRegion(gset,						128,		256,		192,	128);
		reg_eyes[3] = new TextureRegion(gset,						128,		384,		192,	128);
		reg_eyes[4] = new TextureRegion(gset,						128,		512,		192,	128);
		reg_eyes[5] = new TextureRegion(gset,						128,		640,		192,	128);
		reg_eyes[6] = new TextureRegion(gset,						128,		768,		192,	128);
		reg_eyes[7] = new TextureRegion(gset,						128,		896,		192,	128);
		
		reg_hair = new TextureRegion[8];
		reg_hair[0] = new TextureRegion(gset,						320,		0,		256,	128);
		reg_hair[1] = new TextureRegion(gset,						320,		128,		256,	128);
		reg_hair[2] = new TextureRegion(gset,						320,		256,		256,	128);
		reg_hair[3] = new TextureRegion(gset,						320,		384,		256,	128);
		reg_hair[4] = new TextureRegion(gset,						320,		512,		256,	128);
		reg_hair[5] = new TextureRegion(gset,						320,		640,		256,	128);
		reg_hair[6] = new TextureRegion(gset,						320,		768,		256,	128);
		reg_hair[7] = new TextureRegion(gset,						320,		896,		256,	128);
		
		reg_mout = new TextureRegion[9];
		reg_mout[0] = new TextureRegion(gset,						0,		384,		128,	64);
		reg_mout[1] = new TextureRegion(gset,						0,		448,		128,	64);
		reg_mout[2] = new TextureRegion(gset,						0,		512,		128,	64);
		reg_mout[3] = new TextureRegion(gset,						0,		576,		128,	64);
		reg_mout[4] = new TextureRegion(gset,						0,		640,		128,	64);
		reg_mout[5] = new TextureRegion(gset,						0,		704,		128,	64);
		reg_mout[6] = new TextureRegion(gset,						0,		768,		128,	64);
		reg_mout[7] = new TextureRegion(gset,						0,		832,		128,	64);
		reg_mout[8] = new TextureRegion(gset,						0,		960,		128,	64);
		
		reg_crack = new TextureRegion[2];
		reg_crack[0] = new TextureRegion(gset,						640,				0,		384,	320);
		reg_crack[1] = new TextureRegion(gset,						896,				320,		128,	192);
		
		// Hair uses every region, but eyes and mouth count one less because their last region is
		// reserved for the punched state.
		Glob.anz_hair = reg_hair.length;
		Glob.anz_eyes = reg_eyes.length -1;
		Glob.anz_mout = reg_mout.length -1;
		
		// The field initializer sets pause_worm to null before this constructor body runs, so this
		// assignment is the value that stays.
		pause_worm = new Worm(null);
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void reset(short mode)
	{
		worms.clear();
		cracks.clear();
		slots.clear();
		current_mode = mode;
		// The slot rows are spaced evenly above a 128-pixel strip. For example, with Glob.height
		// 1024 the step s is 112, so the rows sit at bottom+128, +240 and so on up to +912.
		int per_side = 8;
		int i = 0;
		
		countdown = 3;
		
		//Set up Slots
		switch(mode)
		{
			case MODE_MENU:
			case MODE_CAMPAIGN_EASY:
			case MODE_TRAIN:
			case MODE_SURVIVE:
			case MODE_SURVIVE_BUBBLE:
			case MODE_CAMPAIGN_HARD:
				float h = (Glob.height - 128) ;
				float s = h/per_side;
				
				// Train level 4 and bubble survival leave the pool empty, so every get_random_slot
				// call returns null for worms in those modes.
				if(( mode == MODE_TRAIN && score.level == 4 ) || mode == MODE_SURVIVE_BUBBLE) break;
				for (i=0;i<per_side;i++)
				{
					// One slot on each side per row, giving 16 slots in total.
					slots.add(new SlotProperties(Glob.left	, (int) (Glob.bottom + 128 + (s * i)) ,  SlotProperties.TYPE_LEFT));
					slots.add(new SlotProperties(Glob.right	, (int) (Glob.bottom + 128 + (s * i)) ,  SlotProperties.TYPE_RIGHT));
				}
			break;
		}
		
		//request slots
		
		switch(current_mode)
		{
			case MODE_MENU: //spawning outside of the screen
				worms.add(new Worm(null));
				Worm w = new Worm(null);
				w.position.y += Glob.top + 128;
				worms.add(w);
				
				// Sixteen worms use up all sixteen slots built above.
				for (i=0;i<16;i++)
				{
					Worm wx = new Worm(get_random_slot());
					wx.elevation = 1;
					wx.update(0);
					worms.add(wx);
				}
			break;
			case MODE_CAMPAIGN_EASY:
			case MODE_CAMPAIGN_HARD:
				// The worm count grows with the level, for example level 3 gives 5 worms. Any worm
				// past the sixteenth slot gets a null slot.
				int anz_worms = score.level + 2;
				for (i=0;i<anz_worms;i++)
				{
					Worm wx = new Worm(get_random_slot());
					// Each later worm starts 0.1 lower, which staggers their elevation. The hard
					// campaign also shortens init_pause and raises u_speed.
					wx.elevation -= i*.1f;
					wx.update(0);
					wx.init_pause = 1;
					if(current_mode == MODE_CAMPAIGN_HARD) wx.init_pause = .5f;
					wx.u_speed = 1;
					if(current_mode == MODE_CAMPAIGN_HARD) wx.u_speed = 1.5f;
					worms.add(wx);
				}
			break;
			case MODE_TRAIN:
				// Levels 1 to 4 give 5, 14, 18 and 6 worms, and any other level gives none. At 18
				// the two worms beyond the sixteen slots get null.
				int add = 0;
				if(score.level == 1) add = 5;
				else if(score.level == 2) add = 14;
				else if(score.level == 3) add = 18;
				else if(score.level == 4) add = 6;				
				
				for (i=0;i<add;i++) 
				{
					Worm wx = new Worm(get_random_slot());
					wx.elevation -=i*.1f;
					wx.update(0);
					wx.init_pause = 1;
					wx.u_speed = 1f; 
					worms.add(wx);
				}
			break;
			case MODE_SURVIVE:
			case MODE_SURVIVE_BUBBLE:
				for (i=0;i<4;i++)
				{
					Worm wx = new Worm(get_random_slot());
					wx.elevation -= i*.1f;
					wx.update(0);
					wx.init_pause = 1;
					wx.u_speed = 1;
					worms.add(wx);
				}
			break;
		}
	}
	
	public void start_play()
	{
		reset(score.mode);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private SlotProperties get_random_slot()
	{
		// Returns null when the pool is empty. Otherwise it removes the chosen slot, so the caller
		// owns it until it is added back.
		if(slots.isEmpty()) return null;
		int pos = Glob.rnd.nextInt(slots.size());
		return slots.remove(pos);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void render_worm(SpriteBatch batch, Worm worm)
	{
		int x = (int) worm.position.x;
		int y = (int) worm.position.y;
		
		batch.setColor(worm.color_body);
		// Each origin offset cancels the draw offset, so every part scales and rotates about
		// worm.position. For the body, x-64+64 is x and y-192+192 is y.
		batch.draw(reg_body, x - 64, y - 192, 64, 192,  128,384,worm.scale, worm.scale, worm.angle);
		batch.setColor(worm.color_hair);
		batch.draw(reg_hair[worm.type_hair], x - 128, y + 128, 128, -128,  256,128,worm.scale, worm.scale, worm.angle);
		// Tinting is reset to white so the mouth and eyes keep their sheet colours rather than the
		// body or hair colour.
		batch.setColor(1,1,1,1);
		if(worm.is_punched()) batch.draw(reg_mout[reg_mout.length-1], x - 64, y, 64, 0,  128,64,worm.scale, worm.scale, worm.angle);
		else batch.draw(reg_mout[worm.type_mout], x - 64, y, 64, 0,  128,64,worm.scale, worm.scale, worm.angle);
		if(worm.is_punched()) batch.draw(reg_eyes[reg_eyes.length-1], x - 96, y + 40 , 96, -40,  192,128,worm.scale, worm.scale, worm.angle);
		else batch.draw(reg_eyes[worm.type_eyes], x - 96, y + 40 , 96, -40,  192,128,worm.scale, worm.scale, worm.angle);
		// The bubble is drawn at 0.3 scale over a flying worm that has not been punched.
		if(!worm.is_punched() && worm.dir_fly) batch.draw(reg_bubble, x - 192, y - 192, 192 , 192,  384,384, .3f, .3f,0);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// VARIABLES
	public Worm pause_worm = null;
	/**
	 * reset sets this to 3. While it is positive, render draws nothing and check_punch ignores
	 * touches.
	 */
	public float countdown = 0;
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void prepare_pause() 
	{
		pause_worm.dir_fly = false;
		pause_worm.elevation = 1;
		pause_worm.dir_left = true;
		pause_worm.scale = .5f;
		pause_worm.position.set(Glob.left + 64 ,  Glob.bottom);		
	}
	public void start_menu()
	{
		reset(MODE_MENU);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void reset_bools()
	{
		was_cracked = false;
		was_punched = false;
	}
	
	public void render_pause(SpriteBatch batch, float  delta)
	{
		pause_worm.update_menu(delta);
		// Adds a quarter turn on top of whatever angle update_menu leaves, then draws the worm.
		pause_worm.angle  +=90;
		render_worm(batch,pause_worm);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void render_menu(SpriteBatch batch, float  delta)
	{
		for(Worm w:worms)
		{
			w.update_menu(delta);
			// In the menu, a worm that asks for a reset gets reset with no slot.
			if(w.reset_me) w.reset(null);
			render_worm(batch,w);
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void render(SpriteBatch batch, float  delta)
	{
		//Time to wait before the round starts
		if(countdown >0)
		{
			countdown -=delta;
			return;
		}

		// Training does not run the timer down.
		if(current_mode != MODE_TRAIN)score.seconds -= delta;
		// survival: add a worm every 30 seconds
		if(score.is_survival() && score.seconds <= 0.0f)
		{
			Worm w = new Worm(get_random_slot());
			w.init_pause  = 1;
			w.u_speed = 1; 
			worms.add(w);
			// Adding 30 rather than setting it carries the overshoot forward. For example, -0.02
			// becomes 29.98.
			score.seconds += 30.0f;
			score.level++;
		}

		//render worms
		for(Worm w:worms)
		{
			w.update(delta);
			if(w.reset_me) // reset the worm
			{
				// In survival, a worm that finishes without being punched costs a life.
				if(w.is_punched() == false && score.is_survival()) score.lives--;
				if(w.slot != null) // give back slot, if was one
				{
					// The slot goes back to the pool before a new one is drawn, so the worm may
					// get the same slot again.
					slots.add(w.slot);
					w.slot = null;
				}
				// Ten bonus points buy one worm reset without a slot, and those ten points are
				// used up.
				if(score.bonus_counter >= 10)
				{
					w.reset(null);
					score.bonus_counter -= 10;
				}
				else w.reset(get_random_slot());
			}
			render_worm(batch,w);
		}
		
		//bg holes!
		for(Crack c:cracks) batch.draw(reg_crack[0], c.position.x - 192 , c.position.y - 160, 192 , 160,  384,320,c.scale, c.scale, c.angle);
		for(Crack c:cracks) batch.draw(reg_crack[1],  c.position.x - 64, c.position.y - 96, 64 , 96,  128,192, c.scale, c.scale, c.angle);
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//CRACKS
	
	private ArrayList<Crack> cracks = new ArrayList<Crack>();
		
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void check_punch(int x, int y)
	{
		//disable hits while counting down
		if(countdown >0) return;
		boolean hit =false;
		
		for(Worm w:worms)
		{
			// Worms that are already punched are skipped, and the break below means one touch
			// scores at most one worm.
			if(w.is_punched()) continue;
			if(w.is_punched(x,y))
			{
				w.punch();
				hit = true;
				was_punched = true;
				
				if(current_mode != MODE_TRAIN) // not in training mode will give you points
				{
					score.worms_punched++;
					// A flying worm is worth 30 points. Any other worm is worth 10 and adds one to
					// bonus_counter.
					score.points += 10;
					if(w.dir_fly) score.points += 20;
					else score.bonus_counter++;
				}
				
				break;
			}
		}
		// Outside training, a touch that hits no worm costs a life and leaves a crack at the touch
		// point.
		if(!hit && current_mode != MODE_TRAIN) // no Hit -- inflict damage
		{
			// was_cracked and was_punched stay true until reset_bools clears them.
			was_cracked  = true;
			score.lives--;
			cracks.add(new Crack(x,y));
			score.cracked = true;
		}
	}
	
}//CLASS
