/*
 * Robolectric tests of Feature48 rules and PolicyNN output; board plays (col, row, colour)
 * triples, asserting each is legal, and empty reads plane 2 at row * 19 + col.
 */
package com.evvator.weiqi.gogame.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Feature48Test {

	private static final int B = Feature48.BLACK, W = Feature48.WHITE;

	private static Feature48 board(int... moves) {
		Feature48 f = new Feature48();
		for (int i = 0; i < moves.length; i += 3) assertTrue(f.playMove(moves[i], moves[i + 1], moves[i + 2]));
		return f;
	}

	private static boolean empty(Feature48 f, int col, int row) {
		return f.generateFeatures()[2][row * 19 + col] == 1;
	}

	@Test
	public void captureSuicideUndoAndRedo() {
		// Black at 1,0 and 0,1 captures White's corner stone, number 0; White retaking it is
		// suicide, 1,0 is taken and -1 is off the board.
		Feature48 f = board(0, 0, W, 1, 0, B, 0, 1, B);
		Move capture = f.getMoveManager().getHistory().readLatest();
		assertEquals(1, capture.getCaptured().size());
		assertEquals(0, capture.getCaptured().iterator().next().number);
		assertTrue(empty(f, 0, 0));
		assertFalse(f.playMove(0, 0, W));
		assertFalse(f.playMove(1, 0, W));
		assertFalse(f.playMove(-1, 0, W));

		assertEquals(capture, f.undo());
		assertFalse(empty(f, 0, 0));
		assertEquals(1, f.getMoveManager().getHistory().getHead());
		assertEquals(capture, f.redo());
		assertTrue(empty(f, 0, 0));
		assertNull(f.redo());
		f.undo();
		assertTrue(f.playMove(5, 5, B));
		assertNull(f.redo());
	}

	@Test
	public void koCannotBeRetakenAtOnce() {
		// Black at 2,1 takes White's lone 1,1 while keeping only that liberty, so the immediate
		// retake fails; after another White move it is legal.
		Feature48 f = board(1, 0, B, 0, 1, B, 1, 2, B, 2, 0, W, 3, 1, W, 2, 2, W, 1, 1, W, 2, 1, B);
		assertTrue(empty(f, 1, 1));
		assertFalse(f.playMove(1, 1, W));
		assertTrue(f.playMove(10, 10, W));
		assertTrue(f.playMove(1, 1, W));
	}

	@Test
	public void policyFavoursCaptureAndLadderOverPlainAndTakenPoints() {
		Feature48 f = board(8, 9, B, 10, 9, B, 9, 8, B, 9, 9, W);
		float[] p = new PolicyNN(RuntimeEnvironment.getApplication()).getOutput(f.generateFeatures());
		assertTrue(p[10 * 19 + 9] > p[3 * 19 + 3]);
		assertTrue(p[9 * 19 + 9] < 1e-4);

		// Black at 3,4 leaves White's 3,3 one liberty that the ladder search reads as caught;
		// Black at 10,9 lets 9,9 escape to three liberties.
		byte[][] ladder = board(2, 3, B, 3, 2, B, 4, 4, B, 8, 9, B, 9, 8, B, 9, 9, W, 3, 3, W).generateFeatures();
		assertEquals(1, ladder[44][4 * 19 + 3]);
		assertEquals(0, ladder[44][9 * 19 + 10]);
	}
}
