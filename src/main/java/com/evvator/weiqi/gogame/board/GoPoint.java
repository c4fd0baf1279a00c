/*
 * Mutable state of one point; fields are package-private so DefaultBoardModel and GoBoard use them
 * directly, and label starts empty, not null.
 */
package com.evvator.weiqi.gogame.board;

/** A point of the board: player 1 Black, -1 White, 0 empty. */
public class GoPoint {

	int player, col, row, number;
	String label = "";

	public int getPlayer() {
		return player;
	}

	public void setPlayer(int player) {
		this.player = player;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
