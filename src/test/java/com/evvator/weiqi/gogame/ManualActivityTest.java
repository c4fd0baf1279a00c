/*
 * Robolectric tests that launch the app's launcher activity as ManualActivity and drive it through
 * taps on the GoBoard, its buttons, the music switch, the lifecycle and launch extras. Private
 * state is read by reflection through get, and each tap waits for the computer by polling
 * mIsWaiting before draining the main looper. Boards are compared as row-major arrays of players,
 * 1 for Black and -1 for White.
 */
package com.evvator.weiqi.gogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.evvator.weiqi.R;
import com.evvator.weiqi.gogame.board.DefaultBoardModel;
import com.evvator.weiqi.gogame.board.GoBoard;
import com.evvator.weiqi.gogame.engine.Feature48;
import com.evvator.weiqi.gogame.engine.PolicyNN;
import com.evvator.weiqi.gogame.music.GoSoundManager;
import com.evvator.weiqi.gogame.music.PlayingMusicServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {

	private static final int PLAY_MUSIC = ManualActivity.PLAY_MUSIC, STOP_MUSIC = ManualActivity.STOP_MUSIC;

	/**
	 * Searches the runtime class, then each superclass, for a declared field, so private fields of
	 * parents are found; reaching Object without a match rethrows NoSuchFieldException.
	 */
	private static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw e;
			}
		}
	}

	private static ActivityController<ManualActivity> start(Intent extras) throws Exception {
		// Uses whatever activity the launcher intent names and casts it to ManualActivity; setup
		// runs create, start and resume and makes it visible.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvator.weiqi");
		Class<?> screen = Class.forName(launch.getComponent().getClassName());
		ActivityController<ManualActivity> c = Robolectric.buildActivity((Class<ManualActivity>) screen, launch.putExtras(extras));
		return c.setup();
	}

	private static ManualActivity open(Intent extras) throws Exception {
		return start(extras).get();
	}

	/** The players of all points, row-major. */
	private static int[] stones(ManualActivity a) throws Exception {
		DefaultBoardModel model = get(a, "mBoardModel");
		int[] players = new int[361];
		for (int i = 0; i < 361; i++) players[i] = model.getPoint(i % 19, i / 19).getPlayer();
		return players;
	}

	private static int count(ManualActivity a, int player) throws Exception {
		int n = 0;
		for (int p : stones(a)) if (p == player) n++;
		return n;
	}

	private static void touch(ManualActivity a, int col, int row) throws Exception {
		GoBoard board = (GoBoard) ((ViewPager) a.findViewById(R.id.board_layout)).getChildAt(0);
		int spacing = get(board, "spacing"), offset = get(board, "offsetX");
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, offset + col * spacing, offset + row * spacing, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, offset + col * spacing, offset + row * spacing, 0));
		// Polls up to 1000 times at 10 ms, about ten seconds, then runs queued main-thread work so
		// the computer's reply is applied.
		for (int i = 0; i < 1000 && (Boolean) get(a, "mIsWaiting"); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "type" of the last command sent to the music service. */
	private static int music() {
		Intent last = null;
		// Drains every recorded service start and keeps the last, so later calls see only newer
		// commands.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) last = i;
		return last.getIntExtra("type", 0);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsEmptyBoardWithMusic() throws Exception {
		ManualActivity a = open(new Intent());
		assertEquals(0, count(a, 1) + count(a, -1));
		assertEquals("玩家", ((TextView) a.findViewById(R.id.tv_black)).getText().toString());
		assertEquals("电脑(LV0)", ((TextView) a.findViewById(R.id.tv_white)).getText().toString());
		View pager = a.findViewById(R.id.board_layout);
		assertEquals(pager.getLayoutParams().width, pager.getLayoutParams().height);
		assertEquals(PLAY_MUSIC, music());
	}

	@Test
	public void touchPlaysAndComputerRepliesWithPolicysBest() throws Exception {
		ManualActivity a = open(new Intent());
		// Black's move is replayed on a fresh Feature48 to find the point PolicyNN rates highest,
		// where White's reply must land.
		touch(a, 3, 3);
		Feature48 replay = new Feature48();
		replay.playMove(3, 3, Feature48.BLACK);
		float[] p = new PolicyNN(a).getOutput(replay.generateFeatures());
		int best = 0;
		for (int i = 0; i < p.length; i++) if (p[i] > p[best]) best = i;
		int[] board = stones(a);
		assertEquals(1, board[3 * 19 + 3]);
		assertEquals(-1, board[best]);
		assertEquals(2, count(a, 1) + count(a, -1));
		DefaultBoardModel model = get(a, "mBoardModel");
		// The empty point at column 3, row 15 must be labelled with its probability in percent,
		// rounded.
		String label = get(model.getPoint(3, 15), "label");
		assertEquals("" + Math.round(p[15 * 19 + 3] * 100), label);
		GoSoundManager sounds = a.sound_man;
		assertTrue(shadowOf((android.media.SoundPool) get(sounds, "pool")).wasResourcePlayed(R.raw.black_stone));
		assertTrue(shadowOf((android.media.SoundPool) get(sounds, "pool")).wasResourcePlayed(R.raw.white_stone));

		// A second tap on the taken point must add nothing.
		touch(a, 3, 3);
		assertEquals(2, count(a, 1) + count(a, -1));
	}

	@Test
	public void pressMarksPointAndReleaseClearsIt() throws Exception {
		ManualActivity a = open(new Intent());
		// Pixels take the form 8 + k * 16; the press must set touchCol to 2, the move touchRow to
		// 6, and the full tap must clear the mark to -1.
		GoBoard board = get(a, "mGoBoard");
		board.pointerPressed(8 + 2 * 16, 8 + 5 * 16);
		assertEquals(2, (int) get(board, "touchCol"));
		board.pointerMoved(8 + 4 * 16, 8 + 6 * 16);
		assertEquals(6, (int) get(board, "touchRow"));
		touch(a, 4, 6);
		assertEquals(-1, (int) get(board, "touchCol"));
	}

	@Test
	public void regretTakesBackTurnAndWithdrawReplaysIt() throws Exception {
		ManualActivity a = open(new Intent());
		touch(a, 3, 3);
		int[] played = stones(a);
		// Regret must remove both Black's move and the reply, and withdraw must restore exactly
		// the same board.
		click(a.getWindow().getDecorView(), R.id.btn_regret);
		assertEquals(0, count(a, 1) + count(a, -1));
		click(a.getWindow().getDecorView(), R.id.btn_withdraw);
		assertTrue(java.util.Arrays.equals(played, stones(a)));

		// With the human as White, the computer's opening black stone survives a regret.
		ManualActivity white = open(new Intent().putExtra("useBlack", false));
		click(white.getWindow().getDecorView(), R.id.btn_regret);
		assertEquals(1, count(white, 1));
	}

	@Test
	public void passLetsComputerPlayOtherSide() throws Exception {
		ManualActivity a = open(new Intent());
		click(a.getWindow().getDecorView(), R.id.btn_pass);
		assertEquals(1, count(a, -1));
		assertEquals(0, count(a, 1));

		// With mIsWaiting forced true, the second pass must change nothing.
		Field waiting = ManualActivity.class.getDeclaredField("mIsWaiting");
		waiting.setAccessible(true);
		waiting.set(a, true);
		click(a.getWindow().getDecorView(), R.id.btn_pass);
		assertEquals(1, count(a, -1));
	}

	private static void newGame(ManualActivity a, int handicap, int color, int button) {
		click(a.getWindow().getDecorView(), R.id.btn_again);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.handicap_spn)).setSelection(handicap);
		((Spinner) dialog.findViewById(R.id.color_spn)).setSelection(color);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newGameDialogStartsFreshBoardOrCancels() throws Exception {
		ManualActivity a = open(new Intent());
		touch(a, 3, 3);
		// Cancel keeps the two stones; confirming handicap position 1 must put Black on 72 and
		// 288, the two-stone HANDICAPS entry, plus one white reply.
		newGame(a, 1, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, count(a, 1) + count(a, -1));

		newGame(a, 1, 0, AlertDialog.BUTTON_POSITIVE);
		int[] board = stones(a);
		assertEquals(1, board[72]);
		assertEquals(1, board[288]);
		assertEquals(2, count(a, 1));
		assertEquals(1, count(a, -1));
		assertEquals("电脑(LV3)", ((TextView) a.findViewById(R.id.tv_white)).getText().toString());

		// Colour position 1 gives Black to the computer, which opens with one stone.
		newGame(a, 0, 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, count(a, 1));
		assertEquals(0, count(a, -1));
		assertEquals("电脑(LV3)", ((TextView) a.findViewById(R.id.tv_black)).getText().toString());
	}

	@Test
	public void extrasSetHandicapLevelAndColour() throws Exception {
		// The extras must place the four-stone HANDICAPS entry, one white reply and the level-2
		// label; useBlack false lets the computer open as Black.
		ManualActivity a = open(new Intent().putExtra("handicap", 4).putExtra("level", 2));
		int[] board = stones(a);
		for (int pos : new int[] {60, 72, 288, 300}) assertEquals(1, board[pos]);
		assertEquals(4, count(a, 1));
		assertEquals(1, count(a, -1));
		assertEquals("电脑(LV2)", ((TextView) a.findViewById(R.id.tv_white)).getText().toString());

		ManualActivity white = open(new Intent().putExtra("useBlack", false));
		assertEquals(1, count(white, 1));
		assertEquals("玩家", ((TextView) white.findViewById(R.id.tv_white)).getText().toString());
	}

	@Test
	public void musicFollowsSwitchAndScreen() throws Exception {
		ActivityController<ManualActivity> c = start(new Intent());
		// Each switch change, pause and resume must leave the matching last service command, and
		// the track-end broadcast must bring back play.
		com.suke.widget.SwitchButton button = c.get().findViewById(R.id.switch_button);
		button.setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STOP_MUSIC, music());
		button.setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PLAY_MUSIC, music());
		c.pause();
		assertEquals(STOP_MUSIC, music());
		c.resume();
		assertEquals(PLAY_MUSIC, music());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.complete"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PLAY_MUSIC, music());
	}

	@Test
	public void serviceFollowsCommandsAndAnnouncesTrackEnd() throws Exception {
		// Every source reports 100 ms, so 200 ms of idle time finishes the track and fires the
		// completion broadcast.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		PlayingMusicServices service = Robolectric.buildService(PlayingMusicServices.class).create().get();
		service.onStartCommand(new Intent().putExtra("type", PLAY_MUSIC), 0, 1);
		android.media.MediaPlayer player = get(service, "player");
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.complete", sent.get(sent.size() - 1).getAction());
		service.onStartCommand(new Intent().putExtra("type", PLAY_MUSIC), 0, 2);
		// A second play reuses the player, pause stops playback, and stop must release and clear
		// it.
		service.onStartCommand(new Intent().putExtra("type", ManualActivity.PAUSE_MUSIC), 0, 3);
		assertFalse(player.isPlaying());
		service.onStartCommand(new Intent().putExtra("type", STOP_MUSIC), 0, 4);
		assertEquals(null, get(service, "player"));
	}

	@Test
	public void backButtonAndBackKeyFinish() throws Exception {
		ManualActivity a = open(new Intent());
		click(a.getWindow().getDecorView(), R.id.iv_back);
		assertTrue(a.isFinishing());
		ManualActivity b = open(new Intent());
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals(STOP_MUSIC, music());
	}

	@Test
	public void adsOnlyWhenAdKeyIsOne() throws Exception {
		open(new Intent());
		// Without ad_key no LoadAdUtils log appears; with "1" stored, the next launch must log
		// twice under that tag.
		assertTrue(ShadowLog.getLogsForTag("LoadAdUtils").isEmpty());
		SPUtils.getInstance().put("ad_key", "1");
		open(new Intent());
		assertEquals(2, ShadowLog.getLogsForTag("LoadAdUtils").size());
	}
}
