/*
 * Pairs a label and its colour with a screen position and an optional font cache for a menu
 * button.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;

//=========================================================================================================================================================================================================================================
public class WormButton
{
	public Vector2 position = new Vector2();
	public Color text_color = new Color();
	public String text;
	/**
	 * Starts null, and nothing in this class sets it.
	 */
	public BitmapFontCache fnt = null;
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public WormButton(String txt, Color color)
	{
		text = txt;
		// The field holds the caller's own Color object, so later changes to it show here.
		text_color = color;
	}
	
}
