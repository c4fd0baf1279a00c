package com.evvator.weiqi.gogame.engine;

import android.util.Log;

public class Debug {

	/** Logs the probabilities in percent as a 19-row grid. */
	public static void printRate(float[] p) {
		int[] percent = new int[p.length];
		for (int i = 0; i < p.length; i++) percent[i] = Math.round(p[i] * 100);
		log("rate", percent);
	}

	/** Logs the numbering of the points, row * 19 + col. */
	public static void printPos() {
		int[] pos = new int[Feature48.N];
		for (int i = 0; i < pos.length; i++) pos[i] = i;
		log("pos", pos);
	}

	private static void log(String title, int[] values) {
		StringBuilder sb = new StringBuilder(title + ":\n");
		for (int i = 0; i < values.length; i++) {
			sb.append(String.format("%4d", values[i])).append(i % Feature48.SIZE == Feature48.SIZE - 1 ? "\n" : "");
		}
		Log.d("Debug", sb.toString());
	}
}
