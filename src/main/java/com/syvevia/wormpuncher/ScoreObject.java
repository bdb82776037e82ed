/*
 * Tracks one run's time, points, level, mode, punch counts, lives and crack flag. reset sets the
 * per-mode limits, and get_progress turns them into a 0–100 bar value.
 */
package com.syvevia.wormpuncher;

public class ScoreObject 
{
	public float seconds = 0;
	public int points = 0;
	public int level = 1;
	public short mode = 0;
	public int worms_punched = 0;
	public int worms_target = 0;
	public int bonus_counter = 0;
	public int lives = 0;
	public boolean cracked = false;
	
	public ScoreObject(){}	
	
	public ScoreObject(ScoreObject templ)
	{
		seconds = templ.seconds;
		points = templ.points;
		level = templ.level;
		mode = templ.mode;
		worms_punched = templ.worms_punched;
		worms_target = templ.worms_target;
		bonus_counter = templ.bonus_counter;
		lives = templ.lives;
		cracked = templ.cracked;		
	}
	
	public ScoreObject copy()
	{
		return new ScoreObject(this);
	}
	
	public void reset(short mode, int level)
	{
		this.level = level;
		points = 0;
		this.mode = mode;
		worms_punched = 0;
		bonus_counter = 0;
		cracked = false;
		
		// Modes without a case here, such as training, keep their old seconds, worms_target and
		// lives.
		switch(mode)
		{
			case WormBasket.MODE_CAMPAIGN_EASY:
				seconds = 30;
				worms_punched = 0;
				// Level 1: (3 * 10) * 0.6 = 18 worms. Each level adds 6.
				worms_target = (int) (((level + 2) * 10) * 0.6f);
				lives = 5;
			break;
			
			case WormBasket.MODE_SURVIVE:
			case WormBasket.MODE_SURVIVE_BUBBLE:
				seconds = 30;				
				lives = 5;
			break;
			
			case WormBasket.MODE_CAMPAIGN_HARD:
				seconds = 30;
				worms_punched = 0;
				worms_target = (int) (((level + 2) * 10) * 0.6f);
				// The easy target divided by 0.75, truncated: level 1 needs 24 worms.
				worms_target = (int) (worms_target / 0.75f);
				lives = 5;
			break;				
		}	
	}
	
	public boolean is_training()
	{
		return mode == WormBasket.MODE_TRAIN;
	}
	
	public boolean is_campaign()
	{
		return (mode == WormBasket.MODE_CAMPAIGN_EASY || mode == WormBasket.MODE_CAMPAIGN_HARD);
	}
	
	public boolean is_survival()
	{
		return (mode == WormBasket.MODE_SURVIVE || mode == WormBasket.MODE_SURVIVE_BUBBLE);
	}
	
	public int get_progress()
	{
		int t = 0;
		if(mode == WormBasket.MODE_SURVIVE || mode == WormBasket.MODE_SURVIVE_BUBBLE)
		{
			// Survival fills over 30 seconds: 15 s gives 50. The value is capped at 100.
			t = (int) ((seconds / 30.0f) * 100);
			if(t > 100)
				t = 100;
		}
		else
		{
			// Example: 9 of 18 gives 50.
			t = (int) ((worms_punched / (float)worms_target) * 100.0f);
			if(t > 100)
				t = 100;
		}
		
		return t;
	}
	
	public void next_level()
	{
		// reset clears points, so they are saved and restored to carry the score into the next
		// level.
		int p = points;
		reset(mode,level+1);
		points = p;
	}
}
