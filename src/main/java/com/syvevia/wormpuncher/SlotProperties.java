/*
 * Stores a fixed worm spawn point. Worm compares type with TYPE_LEFT to choose its facing.
 */
package com.syvevia.wormpuncher;

public class SlotProperties 
{
	public static final short TYPE_LEFT = 0;
	public static final short TYPE_RIGHT = 1;
	public static final short TYPE_BUBBLE = 0;
	
	public int x=0;
	public int y=0;
	public short type = TYPE_LEFT;
	
	public SlotProperties(int x, int y, short type)
	{
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
