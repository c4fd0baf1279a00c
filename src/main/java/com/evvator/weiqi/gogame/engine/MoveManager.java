/*
 * Holds the one move History that Feature48 reads and updates.
 */
package com.evvator.weiqi.gogame.engine;

public class MoveManager {

	private final History<Move> history = new History<Move>();

	public History<Move> getHistory() {
		return history;
	}
}
