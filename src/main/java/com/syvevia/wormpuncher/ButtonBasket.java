/*
 * Holds the menu buttons in insertion order and stacks them evenly down the screen, centred on y =
 * 0. It draws each button as two layered three-piece bars with centred text and maps a touch
 * height to a button index. font, reg_bar1 and reg_bar2 must be set, each bar with three regions,
 * and rearrange must run after the last add and before render, because render uses the font caches
 * that rearrange builds.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class ButtonBasket 
{
	private ArrayList<WormButton> buttons = new ArrayList<WormButton>();
	
	public TextureRegion[] reg_bar1 = null;
	public TextureRegion[] reg_bar2 = null;
	public BitmapFont font = null;
	
	public ButtonBasket()
	{
	
	}

	public void reset()
	{
		buttons.clear();
	}
	
	public void add(WormButton btn)
	{
		buttons.add(btn);
	}
	
	public void rearrange()
	{
		int anz = buttons.size() - 1;
		int max_h = Glob.height - 256;
		// Example: with 5 buttons and a height of 1280, anz = 4 and step = 256, which is capped to
		// 100. offset = 200, so y is 200, 100, 0, -100, -200. With one button, anz is 0, the float
		// division gives infinity, the cast gives a huge step, which is capped to 100, and offset
		// is 0.
		int step = (int) (max_h / (float)anz);
		if(step > 100)
			step = 100;

		int offset = (int) (anz / 2.0f * step);
		int i = 0;
		
		for(WormButton w : buttons)
		{
			w.position.x = 0;
			w.position.y = offset - i * step;
			i++;
			
			w.fnt = new BitmapFontCache(font);
			
			// Starts at Glob.left with the full screen width and centre alignment, so the text is
			// centred horizontally.
			w.fnt.setText(w.text,(int) (w.position.x - Glob.right),(int) (w.position.y + 28),Glob.width, Align.center, false);
			w.fnt.setColor(w.text_color);
		}
	}
	
	public void render(SpriteBatch batch)
	{
		for(WormButton w : buttons)
		{
			draw_button(batch,(int)w.position.x,(int)w.position.y,320);
			w.fnt.draw(batch);
		}
		
		font.setColor(1.0f,1.0f,1.0f,1.0f);
	}
	
	public void draw_button(SpriteBatch batch, int x, int y, int w)
	{
		// Half of the whole bar: w plus two 16-pixel caps. For w = 320, t = 176, so the
		// 64-pixel-high bar is centred on x and y.
		int t = (int) ((w+32) / 2.0f);
		batch.draw(reg_bar1[0],x-t,y-32, 16, 64);
		batch.draw(reg_bar1[1],x-t + 16,y-32, w, 64);
		batch.draw(reg_bar1[2],x-t+16+w,y-32, 16, 64);
		
		batch.draw(reg_bar2[0],x-t,y-32, 16, 64);
		batch.draw(reg_bar2[1],x-t + 16,y-32, w, 64);
		batch.draw(reg_bar2[2],x-t + 16+w,y-32, 16, 64);
	}
	
	public int get_pressed_index(int pos_x, int pos_y)
	{
		int i = 0;
		for(WormButton w : buttons)
		{
			// This ±32 band matches the 64-pixel bar height. The first match in insertion order
			// wins, and -1 means no button.
			if(pos_y > w.position.y - 32 && pos_y < w.position.y + 32)
			{				
				return i;
			}
			i++;
		}
		
		return -1;
	}	
}
