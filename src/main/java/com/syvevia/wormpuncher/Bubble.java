/*
 * Draws a framed panel built from nine 32-pixel atlas pieces, plus a 128 by 64 decoration and a
 * block of wrapped text. setText lays the text out once from the Glob bounds, so Glob.update must
 * run before it. render then draws the frame around the given centre and replays the cached text.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class Bubble
{
	TextureRegion [] left = new TextureRegion[3];
	TextureRegion [] right = new TextureRegion[3];
	TextureRegion [] mid = new TextureRegion[3];
	
	float pos_x = 0;
	float pos_y = 0;
	
	/**
	 * Edge thickness in pixels, matching the atlas pieces, so the frame reaches this far outside
	 * the inner area on every side.
	 */
	final int part = 32;
	
	BitmapFontCache fontcache = null;
	
	TextureRegion zim;
	
	public Bubble(Texture atlas, BitmapFont font)
	{
		left[0] = new TextureRegion(atlas,704, 384, 32, 32);
		right[0] = new TextureRegion(atlas,992, 384, 32, 32);
		left[1] = new TextureRegion(atlas,704, 416, 32, 32);
		right[1] = new TextureRegion(atlas,992, 416, 32, 32);
		left[2] = new TextureRegion(atlas,704, 448, 32, 32);
		right[2] = new TextureRegion(atlas,992, 448, 32, 32);
		mid[0] = new TextureRegion(atlas,736, 384, 32, 32);
		mid[1] = new TextureRegion(atlas,736, 416, 32, 32);
		mid[2] = new TextureRegion(atlas,736, 448, 32, 32);
		
		zim = new TextureRegion(atlas,784, 448, 128, 64);
		
		fontcache = new BitmapFontCache(font);
		fontcache.setColor(0.7f,0.7f,1,1);
	}
	
	public void setText(String text)
	{
		// The text position comes only from the Glob bounds, so render's x and y do not move the
		// text.
		fontcache.setText(text, Glob.left + 64, Glob.top - 100, Glob.width - 128, Align.center, true);
	}
	
	public void render(SpriteBatch batch, float x, float y, float zim_offset)
	{		
		// The inner width plus two 32-pixel edges equals Glob.width. With x = 0 and a width of
		// 800, the frame spans -400 to 400.
		int width = Glob.width - 64;
		int height = Glob.height - 200;
		
		pos_x = x - width / 2.0f;
		pos_y = y - height / 2.0f;
		
		batch.draw(mid[1],pos_x,pos_y, width, height);
		
		batch.draw(mid[0],pos_x,pos_y + height, width, part);
				
		batch.draw(left[1],pos_x - part,pos_y, part, height);
		batch.draw(right[1],pos_x + width,pos_y, part, height);
		
		batch.draw(left[0],pos_x - part,pos_y + height);
		batch.draw(right[0],pos_x + width,pos_y + height);
		
		batch.draw(left[2],pos_x - part,pos_y - part);
		batch.draw(right[2],pos_x + width,pos_y - part);
		
		batch.draw(mid[2],pos_x,pos_y - part, width, part);
		
		// Drawn after the frame, from 64 pixels below the inner area, so its upper half covers the
		// bottom edge.
		batch.draw(zim,Glob.left + 64 + zim_offset,pos_y - 64);
		
		fontcache.draw(batch);
	}	
}
