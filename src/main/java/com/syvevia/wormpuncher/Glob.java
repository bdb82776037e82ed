/*
 * Holds shared screen metrics and worm look counts. update derives edges centred on the origin, so
 * width 800 gives left -400 and right 400. Call it after setting width and height.
 */
package com.syvevia.wormpuncher;

import java.util.Random;

public class Glob 
{
	public final static float min = 724;
	
	public static int width = 0;
	public static int height = 0;	
	public static float scale = 0;
	
	public static int top = 0 ;
	public static int left = 0;
	public static int right = 0;
	public static int bottom = 0;
	
	public static int anz_hair = 0;
	public static int anz_eyes = 0;
	public static int anz_mout = 0;
	
	public static float max_elevation = 0;
	
	public final static Random rnd = new Random();
	
	public static void update()
	{
		top = height / 2;
		left = -width / 2;
		right = width / 2;
		bottom = -height / 2;
		
		max_elevation = 256;
	}
}
