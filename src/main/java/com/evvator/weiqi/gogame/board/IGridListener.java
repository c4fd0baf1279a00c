/*
 * Receives the column and row GoBoard resolves for each touch phase.
 */
package com.evvator.weiqi.gogame.board;

public interface IGridListener {

	void touchPressed(int col, int row);

	void touchMoved(int col, int row);

	void touchReleased(int col, int row);
}
