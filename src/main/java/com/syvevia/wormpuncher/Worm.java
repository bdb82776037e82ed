/*
 * Models one worm that either rises from a fixed slot, waits, and sinks, or falls from above the
 * screen. After a punch, it tumbles along a path and shrinks away. reset randomises the look,
 * update advances the motion per frame, and reset_me tells the caller that the worm is done.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Worm 
{
	/**
	 * This generator is shared by all worms and is also used by Crack.
	 */
	static Random rnd = new Random();
	/**
	 * One scratch vector shared by every worm, so each is_punched call overwrites it.
	 */
	static Vector2 punch_check = new Vector2(0,0);
	public Color color_body = new Color(1,1,1,1);
	public Color color_hair = new Color(1,1,1,1);
	
	public short type_hair = 0;
	public short type_eyes = 0;
	public short type_mout = 0;
	
	public boolean dir_left = false;
	public boolean dir_fly = false;
	public boolean coming_up = true;
	
	public Vector2 position = new Vector2(0,0);
	public Vector2 wormdir = new Vector2(0,0);
	public Vector2 wormold = new Vector2(0,0);
	
	/**
	 * For slot worms, this runs from 0 (hidden) to 1 (out). For falling worms, it holds the fixed
	 * base x instead.
	 */
	public float elevation = 0;
	private float pause = 0;
	public float init_pause = 1;
	
	public float angle = 90;
	public float scale = 0.5f;
	
	public float r_speed = 10;
	public float u_speed = 3;
	public float sin_rotator = 0;
	
	public boolean was_punched = false;
	
	public float jump_time = 0;
	
	public boolean reset_me = false;
	private boolean punched = false;
	
	public SlotProperties slot = null;
	
	public Worm(SlotProperties slot)
	{
		reset(slot);
	}
	
	public boolean is_punched()
	{
		return was_punched;
	}
	
	public boolean is_punched(int x, int y)
	{
		punch_check.set(x,y);
		punch_check.sub(position);
		
		// Squared radius: 128 px for slot worms, 64 px for falling ones.
		float check = 128 * 128;
		if(dir_fly)
			check = 64 * 64;
		
		return punch_check.len2() < check;
	}	
	
	public void reset(SlotProperties slot)
	{	
		this.slot = slot;
		
		reset_me = false;
		
		color_hair.set(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat(),1);
		color_body.set(rnd.nextFloat() *0.8f + 0.2f, rnd.nextFloat() *0.8f + 0.2f, rnd.nextFloat() *0.8f + 0.2f,1);
		
		// nextInt needs a positive bound, so Glob.anz_hair, anz_mout and anz_eyes must be above
		// zero first.
		type_hair = (short) rnd.nextInt(Glob.anz_hair);
		type_mout = (short) rnd.nextInt(Glob.anz_mout);
		type_eyes = (short) rnd.nextInt(Glob.anz_eyes);		
		
		elevation = 0;
		
		if(this.slot == null)
		{
			position.y = Glob.top + 128;
			wormdir.set(0,-1);
			dir_fly = true;
			scale = 0.2f;
			
			// Width 800: the range 0 to 544, minus 272, gives -272 to 272, which keeps the base
			// 128 px inside each edge before the ±40 sway.
			elevation = rnd.nextFloat() * (Glob.width - 256);		
			elevation-= Glob.right - 128;
			
			r_speed = rnd.nextFloat() * 400 - 200;
			
			update(0);
		}
		else
		{
			dir_fly = false;
			dir_left = slot.type == SlotProperties.TYPE_LEFT;
			position.x = slot.x;
			
			if(dir_left)
				angle = -90;
			else	
				angle = 90;
			
			position.y = slot.y;
			scale = 0.5f;
			update(0);
		}
		
		coming_up = true;
		
		pause = init_pause;
		
		punched = false;
		was_punched = false;
		
		sin_rotator = rnd.nextFloat() * 360;
	}
	
	public void punch()
	{
		punched = true;
		was_punched = true;
		
		if(dir_left)
			wormdir.set(1,0);
		else
			wormdir.set(-1,0);
		
		wormold.set(position);
		
		jump_time = 0;
		
		r_speed = rnd.nextFloat() * 400 - 200;
	}
	
	public void update_menu(float delta)
	{
		// Unlike update, this sways only: falling worms drift, and slot worms just rock without
		// rising.
		sin_rotator+= 300.0f * delta;
		while(sin_rotator >= 360)
			sin_rotator-= 360;
		
		if(dir_fly)
		{
			position.y-= Glob.max_elevation * delta;
			position.x = elevation + MathUtils.sinDeg(sin_rotator) * 40;
			
			// The menu lets falling worms go 256 px below the bottom before recycling them.
			if(position.y < Glob.bottom - 256)
					reset_me = true;
			
			angle+= r_speed * delta;
		}
		else
		{			
			if(dir_left)				
				angle = -90 + MathUtils.sinDeg(sin_rotator) * 10;
			else
				angle = 90 + MathUtils.sinDeg(sin_rotator) * 10;			
		}
	}
	
	public void update(float delta)
	{
		sin_rotator+= 300.0f * delta;
		while(sin_rotator >= 360)
			sin_rotator-= 360;
		
		if(punched)
		{
			jump_time+=delta;
			if(jump_time >= 1)
			{
				jump_time = 1;
				coming_up = true;
				elevation = 0;
				punched = false;
				reset_me = true;
			}
			
			// The target is the previous frame's position mirrored through the origin. The worm is
			// interpolated from the punch point toward it by jump_time, over one second.
			wormdir.set(position);
			wormdir.scl(-1);
					
			position.set(wormold);
			position.lerp(wormdir, jump_time);
			
			angle+= r_speed * delta;
		}
		else if(coming_up)
		{
			// Falling worms never leave this branch, so they get no pause or sinking phase.
			if(!dir_fly && elevation < 1)
			{
				// At u_speed 3, the rise takes about a third of a second. After it, the worm waits
				// init_pause seconds, then sinks at the same rate.
				elevation+=u_speed * delta;
				if(elevation >= 1)
				{
					elevation = 1;
					coming_up = false;
				}
			}			
		}
		else if(!coming_up)
		{
			if(pause > 0)
				pause-=delta;
			else
			{
				elevation-=u_speed * delta;
				if(elevation < 0)
				{
					elevation = 0;		
					reset_me = true;
				}				
			}
		}		
		
		if(!punched)
		{
			if(dir_fly)
			{
				position.y-= Glob.max_elevation * delta;
				position.x = elevation + MathUtils.sinDeg(sin_rotator) * 40;
				
				if(position.y < Glob.bottom)
						reset_me = true;
				
				angle+= r_speed * delta;
			}
			else
			{			
				if(dir_left)
				{
					angle = -90;
					position.x = slot.x;
					// At elevation 0, the worm sits max_elevation px left of the slot. At 1, it
					// sits exactly on the slot.
					position.x-=Glob.max_elevation - (elevation * Glob.max_elevation);			
					
					angle+= MathUtils.sinDeg(sin_rotator) * 10;
				}
				else
				{
					angle = 90;
					position.x = slot.x;
					position.x+=Glob.max_elevation - (elevation * Glob.max_elevation);			
					
					angle+= MathUtils.sinDeg(sin_rotator) * 10;
				}
			}
		}
		else
		{
			if(dir_fly)			
				scale = (1 - jump_time) * 0.25f;
			else			
				scale = (1 - jump_time) * 0.5f;		
		}
	}
}
