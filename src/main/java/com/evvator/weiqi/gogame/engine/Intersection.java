/*
 * Fixed column x and row y of a point, 0-based.
 */
package com.evvator.weiqi.gogame.engine;

public class Intersection {

	public final int x, y;

	public Intersection(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
