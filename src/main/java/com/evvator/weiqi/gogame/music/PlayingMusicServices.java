/*
 * Started, never bound, service that keeps at most one MediaPlayer across commands. Play builds
 * the player on first use and hooks up the completion broadcast, pause keeps it for a later play,
 * and stop releases it so the next play builds a fresh one; other types do nothing.
 */
package com.evvator.weiqi.gogame.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.evvator.weiqi.R;
import com.evvator.weiqi.gogame.ManualActivity;

/** Background music: "type" 1 plays, 2 pauses, 3 stops; a finished track sends "com.complete". */
public class PlayingMusicServices extends Service {

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		switch (intent.getIntExtra("type", 0)) {
			case ManualActivity.PLAY_MUSIC:
				if (player == null) {
					player = MediaPlayer.create(this, R.raw.music);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							sendBroadcast(new Intent("com.complete"));
						}
					});
				}
				player.start();
				break;
			case ManualActivity.PAUSE_MUSIC:
				if (player != null) player.pause();
				break;
			case ManualActivity.STOP_MUSIC:
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				break;
		}
		// Not sticky: after killing the process the system does not restart the service with a
		// null intent.
		return START_NOT_STICKY;
	}
}
