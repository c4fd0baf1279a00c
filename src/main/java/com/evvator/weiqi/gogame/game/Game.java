package com.evvator.weiqi.gogame.game;

public class Game {

	/** HANDICAPS[n - 2]: the star points (row * 19 + col) of n handicap stones. */
	public static final int[][] HANDICAPS = {
			{72, 288},
			{72, 288, 300},
			{60, 72, 288, 300},
			{60, 72, 180, 288, 300},
			{60, 72, 174, 186, 288, 300},
			{60, 72, 174, 180, 186, 288, 300},
			{60, 66, 72, 174, 186, 288, 294, 300},
			{60, 66, 72, 174, 180, 186, 288, 294, 300},
	};

	public int handicap;
	public int level;
	public float komi;
	public boolean useBlack;
}
