/*
 * Stores a crack mark with a random angle from 0 to 360 and a random scale from 0.8 to 1.3.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.math.Vector2;

public class Crack
{
	public Vector2 position = new Vector2();
	public float angle = 0;
	public float scale = 1;
	
	public Crack(int x, int y)
	{
		position.set(x,y);
		
		angle = Worm.rnd.nextFloat() * 360;
		scale = Worm.rnd.nextFloat() * 0.5f + 0.8f;		
	}
}
