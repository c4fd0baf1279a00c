/*
 * Loads both stone sounds into a SoundPool of at most two streams when constructed; playSound
 * picks Black's clip for 5 and White's for any other value.
 */
package com.evvator.weiqi.gogame.music;

import android.content.Context;
import android.media.SoundPool;

import com.evvator.weiqi.R;

/** Stone sounds: 5 Black's, 6 White's. */
public class GoSoundManager {

	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(2).build();
	private final int black, white;

	public GoSoundManager(Context context) {
		black = pool.load(context, R.raw.black_stone, 1);
		white = pool.load(context, R.raw.white_stone, 1);
	}

	public void playSound(int sound) {
		pool.play(sound == 5 ? black : white, 1, 1, 1, 0, 1);
	}
}
