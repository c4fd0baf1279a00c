/*
 * Checked error for putting on taken or removing from empty points.
 */
package com.evvator.weiqi.gogame.board;

public class GoException extends Exception {

	public GoException(String message) {
		super(message);
	}
}
