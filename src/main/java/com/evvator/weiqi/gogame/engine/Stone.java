package com.evvator.weiqi.gogame.engine;

public class Stone {

	public StoneColor color;
	public Intersection intersection;
	/** The 0-based index of the move that played this stone. */
	public int number;
}
