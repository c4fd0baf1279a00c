package com.evvator.weiqi.gogame.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** A policy network: a 1x1 convolution over the 48 planes plus a bias for each point, then a softmax over the points. */
public class PolicyNN {

	private final float[] weights = new float[48];
	private final float[] bias = new float[Feature48.N];

	public PolicyNN(Context context) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("policy.txt")))) {
			int i = 0;
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.startsWith("#")) continue;
				for (String token : line.trim().split("\\s+")) {
					if (token.isEmpty()) continue;
					if (i < 48) weights[i++] = Float.parseFloat(token);
					else bias[i++ - 48] = Float.parseFloat(token);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("policy model not loaded", e);
		}
	}

	/** The probability of each point, row-major. */
	public float[] getOutput(byte[][] features) {
		float[] p = new float[Feature48.N];
		float max = Float.NEGATIVE_INFINITY, sum = 0;
		for (int i = 0; i < p.length; i++) {
			p[i] = bias[i];
			for (int k = 0; k < 48; k++) p[i] += weights[k] * features[k][i];
			max = Math.max(max, p[i]);
		}
		for (int i = 0; i < p.length; i++) sum += p[i] = (float) Math.exp(p[i] - max);
		for (int i = 0; i < p.length; i++) p[i] /= sum;
		return p;
	}
}
