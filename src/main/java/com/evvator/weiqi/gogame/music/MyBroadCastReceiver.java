/*
 * Answers only the "com.complete" action, which PlayingMusicServices broadcasts from its
 * completion listener, by starting that service again with PLAY_MUSIC; the service keeps its
 * player, so that call starts the same track again.
 */
package com.evvator.weiqi.gogame.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvator.weiqi.gogame.ManualActivity;

/** Plays the background music again when the track has ended. */
public class MyBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.complete".equals(intent.getAction())) {
			context.startService(new Intent(context, PlayingMusicServices.class).putExtra("type", ManualActivity.PLAY_MUSIC));
		}
	}
}
