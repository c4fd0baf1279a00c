/*
 * Keeps a size-by-size grid of GoPoints indexed [col][row], each created once with its own
 * coordinates and then changed in place. performPut copies only player and number onto an empty
 * point, and performRemove resets both to 0; each throws GoException when the point is not in the
 * expected state, and neither touches the label.
 */
package com.evvator.weiqi.gogame.board;

public class DefaultBoardModel {

	final int size;
	private final GoPoint[][] points;

	public DefaultBoardModel(int size) {
		this.size = size;
		points = new GoPoint[size][size];
		for (int col = 0; col < size; col++) {
			for (int row = 0; row < size; row++) {
				points[col][row] = new GoPoint();
				points[col][row].setCol(col);
				points[col][row].setRow(row);
			}
		}
	}

	public GoPoint getPoint(int col, int row) {
		return points[col][row];
	}

	public void performPut(int col, int row, GoPoint point) throws GoException {
		GoPoint p = points[col][row];
		if (p.player != 0) {
			throw new GoException("point taken: " + col + "," + row);
		}
		p.player = point.player;
		p.number = point.number;
	}

	public void performRemove(int col, int row) throws GoException {
		GoPoint p = points[col][row];
		if (p.player == 0) {
			throw new GoException("point empty: " + col + "," + row);
		}
		p.player = 0;
		p.number = 0;
	}
}
