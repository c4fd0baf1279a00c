/*
 * A played stone and the set of opposing stones it removed, which Feature48 puts back on undo.
 */
package com.evvator.weiqi.gogame.engine;

import java.util.Set;

public class Move {

	private final Stone stone;
	private final Set<Stone> captured;

	public Move(Stone stone, Set<Stone> captured) {
		this.stone = stone;
		this.captured = captured;
	}

	public Stone getStone() {
		return stone;
	}

	public Set<Stone> getCaptured() {
		return captured;
	}
}
