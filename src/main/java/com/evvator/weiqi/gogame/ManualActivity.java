/*
 * Runs a human-versus-computer Go game on a 19-line board: a Feature48 engine holds the rules
 * state, a PolicyNN picks the computer's moves, and a GoBoard view backed by a DefaultBoardModel
 * shows the stones. Every move takes the same path: the engine's playMove records it, the latest
 * Move is read back from the engine history, and placeMove copies its stone and captures into the
 * view model. A tap on the board runs the human move and the computer's reply on a worker thread,
 * and mIsWaiting keeps taps and buttons out until it clears. initBoard must run before a game
 * starts, because startGame and the new-game dialog both play into mBoard and mPolicyNN. Undo and
 * redo step the engine two moves at a time, so a human move and the computer's reply go together.
 */
package com.evvator.weiqi.gogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.evvator.weiqi.R;
import com.evvator.weiqi.ad.LoadAdUtils;
import com.evvator.weiqi.gogame.board.DefaultBoardModel;
import com.evvator.weiqi.gogame.board.GoBoard;
import com.evvator.weiqi.gogame.board.GoException;
import com.evvator.weiqi.gogame.board.GoPoint;
import com.evvator.weiqi.gogame.board.IGridListener;
import com.evvator.weiqi.gogame.engine.Debug;
import com.evvator.weiqi.gogame.engine.Feature48;
import com.evvator.weiqi.gogame.engine.History;
import com.evvator.weiqi.gogame.engine.Intersection;
import com.evvator.weiqi.gogame.engine.Move;
import com.evvator.weiqi.gogame.engine.PolicyNN;
import com.evvator.weiqi.gogame.engine.Stone;
import com.evvator.weiqi.gogame.engine.StoneColor;
import com.evvator.weiqi.gogame.game.Game;
import com.evvator.weiqi.gogame.music.GoSoundManager;
import com.evvator.weiqi.gogame.music.MyBroadCastReceiver;
import com.evvator.weiqi.gogame.music.PlayingMusicServices;
import com.evvator.weiqi.utils.StatusBarUtil;
import com.suke.widget.SwitchButton;

import java.util.HashSet;

/**
 * Game screen; it also receives grid touch callbacks from GoBoard through IGridListener,
 * registered in initBoard.
 */
public class ManualActivity extends AppCompatActivity implements IGridListener {
	
	private static final String TAG = "ManualActivity";

	/**
	 * Set from the intent in startGame or from the color spinner in the dialog; btnPass uses it to
	 * choose the computer's color.
	 */
	private boolean useBlack; // 人是否使用黑子
	/**
	 * Lines per side; every flat index here maps to col = pos % size and row = pos / size, so 60
	 * on a 19 board gives col 3, row 3.
	 */
	private int size = 19;

	private GoBoard mGoBoard;
	/**
	 * Engine board holding legality, captures, history and the feature planes fed to the network;
	 * initBoard replaces it, so each new game starts empty.
	 */
	private Feature48 mBoard;
	/**
	 * View-side stones, numbers and labels, kept in step with mBoard only through placeMove and
	 * reverseMove.
	 */
	private DefaultBoardModel mBoardModel;

	private PolicyNN mPolicyNN;
	private Game mGame;
	private ViewPager mManualPager;
	private ManualPagerAdapter mManualPagerAdapter;
	/**
	 * True while the worker thread computes moves; touches, pass, undo, redo and the dialog's
	 * confirm return early while it is set.
	 */
	private boolean mIsWaiting;

	private MyBroadCastReceiver receiver;
	private Context context;
	private Activity activity;
	private TextView tv_black, tv_white;
	public GoSoundManager sound_man;
	private SwitchButton switch_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		context=this;
		activity=this;
		// initView must come first: it finds the name labels and calls initBoard, and startGame
		// writes those labels and plays into mBoard.
		initView();
		startGame();
		receiver = new MyBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.complete");
		// Stays registered until onDestroy unregisters it.
		registerReceiver(receiver, intentFilter);
		if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(this);  //插屏广告
		// A second interstitial attempt is posted 4.5 s later; the Runnable uses the activity
		// field because its own this is not the activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(activity);
			}
		}, 4500);

		if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.loadBannerAD(this, findViewById(R.id.ad_banner));  //横幅广告
	}

	/**
	 * Reads the settings from the launching intent, which default to no handicap, level 0, komi 0
	 * and human black, shows them, and plays the computer's first move when it must start.
	 */
	private void startGame() {
		Game game = new Game();
		int handicap = getIntent().getIntExtra("handicap",0);        //让子数
		int level = getIntent().getIntExtra("level",0);              //AI等级
		float komi = getIntent().getFloatExtra("komi",0.0f);     //贴目
		useBlack = getIntent().getBooleanExtra("useBlack",true);     //玩家颜色
		//更新界面
		if (useBlack){
			tv_black.setText("玩家");
			tv_white.setText("电脑(LV" + level + ")");
		}else {
			tv_white.setText("玩家");
			tv_black.setText("电脑(LV" + level + ")");
		}
		//Game数据初始化合并设定
		game.handicap = handicap;
		game.level = level;
		game.komi = komi;
		game.useBlack = useBlack;
		mGame = game;

		// Handicap stones go into both the engine and the view; the view Move is built here with
		// an empty capture set. A handicap of 2 uses HANDICAPS[0].
		if (handicap > 0) {
			int[] stones = Game.HANDICAPS[handicap - 2];
			for (int pos : stones) {
				mBoard.playMove(pos % size, pos / size, Feature48.BLACK);
				Stone stone = new Stone();
				stone.color = StoneColor.BLACK;
				stone.intersection = new Intersection(pos % size, pos / size);
				HashSet<Stone> captured = new HashSet<Stone>();
				Move mo = new Move(stone, captured);
				placeMove(mo);
			}
		}
		// With the human on white and a handicap, neither branch runs and the human moves next as
		// white.
		if (useBlack && handicap > 0) { //让子后由电脑执白落子
			byte[][] features = mBoard.generateFeatures();
			//获取下一步落子预测
			float[] p = mPolicyNN.getOutput(features);
			Debug.printRate(p);
			int aiMove = findMaxRatePos(p);
			int col = aiMove % size;
			int row = aiMove / size;
			mBoard.playMove(col, row, Feature48.WHITE);
			// The Move is read back from the engine history rather than built here, so it carries
			// the captures the engine computed.
			Move move = mBoard.getMoveManager().getHistory().readLatest();
			placeMove(move);
		} else if (!useBlack && handicap == 0) { //电脑执黑先行
			byte[][] features = mBoard.generateFeatures();
			//获取下一步落子预测
			float[] p = mPolicyNN.getOutput(features);
			Debug.printRate(p);
			int aiMove = findMaxRatePos(p);
			int col = aiMove % size;
			int row = aiMove / size;
			mBoard.playMove(col, row, Feature48.BLACK);
			Move move = mBoard.getMoveManager().getHistory().readLatest();
			placeMove(move);
		}
	}

	//显示创建新的AI对局对话框
	private void showNewAIGameDialog(final Context context) {
		// The preselected positions 2, 2, 0, 0 mean level 3, komi 7.5, no handicap and human black
		// under the mapping in the confirm handler.
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.dialog_ai_new_game, null);
		final Spinner levelSpn = view.findViewById(R.id.level_spn);
		levelSpn.setSelection(2);
		final Spinner komiSpn = view.findViewById(R.id.komi_spn);
		komiSpn.setSelection(2);
		final Spinner handicapSpn = view.findViewById(R.id.handicap_spn);
		handicapSpn.setSelection(0);
		final Spinner colorSpn = view.findViewById(R.id.color_spn);
		colorSpn.setSelection(0);
		new AlertDialog.Builder(context)
				.setTitle(R.string.fight_dialog_create_game_title)
				.setCancelable(false)    //按返回不关闭dialog
				.setIcon(R.mipmap.ic_launcher)
				.setView(view)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// While a move is computing, the confirm does nothing and the current game
						// goes on.
						if (mIsWaiting) {
							return;
						}
						// Builds a fresh engine, network and board view, so the old position is
						// discarded before the new settings are applied.
						initBoard();
						Game game = new Game();
						useBlack = colorSpn.getSelectedItemPosition() == 0;
						float komi = 7.5f;
						// Position 0 gives 0, 1 gives 6.5, and 2 or any other position keeps 7.5.
						switch (komiSpn.getSelectedItemPosition()) {
							case 0:
								komi = 0;
								break;
							case 1:
								komi = 6.5f;
								break;
							case 2:
								komi = 7.5f;
								break;
						}
						int handicap = 0;
						// Position 0 means no handicap and position n means n + 1 stones, so
						// position 1 gives 2 and later indexes HANDICAPS[0].
						if (handicapSpn.getSelectedItemPosition() > 0)
							handicap = handicapSpn.getSelectedItemPosition() + 1;
						// Level is the position plus one; the name label shows the spinner's own
						// text instead of the LV form used in startGame.
						int level = levelSpn.getSelectedItemPosition() + 1;
						if (useBlack){
							tv_black.setText("玩家");
							tv_white.setText(levelSpn.getSelectedItem().toString());
						}else {
							tv_white.setText("玩家");
							tv_black.setText(levelSpn.getSelectedItem().toString());
						}
						game.handicap = handicap;
						game.level = level;
						game.komi = komi;
						game.useBlack = useBlack;
						mGame = game;
						if (handicap > 0) {
							int[] stones = Game.HANDICAPS[handicap - 2];
							for (int pos : stones) {
								mBoard.playMove(pos % size, pos / size, Feature48.BLACK);
								Stone stone = new Stone();
								stone.color = StoneColor.BLACK;
								stone.intersection = new Intersection(pos % size, pos / size);
								HashSet<Stone> captured = new HashSet<Stone>();
								Move mo = new Move(stone, captured);
								placeMove(mo);
							}
						}
						// Same computer opening rule as startGame, applied to the new board.
						if (useBlack && handicap > 0) {
							byte[][] features = mBoard.generateFeatures();
							//获取下一步落子预测
							float[] p = mPolicyNN.getOutput(features);
							Debug.printRate(p);
							int aiMove = findMaxRatePos(p);
							int col = aiMove % size;
							int row = aiMove / size;
							mBoard.playMove(col, row, Feature48.WHITE);
							Move move = mBoard.getMoveManager().getHistory().readLatest();
							placeMove(move);
						} else if (!useBlack && handicap == 0) {
							byte[][] features = mBoard.generateFeatures();
							//获取下一步落子预测
							float[] p = mPolicyNN.getOutput(features);
							Debug.printRate(p);
							int aiMove = findMaxRatePos(p);
							int col = aiMove % size;
							int row = aiMove / size;
							mBoard.playMove(col, row, Feature48.BLACK);
							Move move = mBoard.getMoveManager().getHistory().readLatest();
							placeMove(move);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	//恢复背景音乐并刷新界面
	@Override
	public void onResume() {
		super.onResume();
		// Music comes back only if the switch is on, since onPause always stops it.
		if(switch_button.isChecked())playingmusic(PLAY_MUSIC);
		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		playingmusic(STOP_MUSIC);       //停止背景音乐
	}

	//刷新界面
	private void updateUI() {
		// Re-reads the board's display options and queues a redraw; it does nothing before
		// initBoard has built the view.
		if (mGoBoard != null) {
			mGoBoard.updateGoBoardOption();
			mGoBoard.postInvalidate();
		}
	}

	//初始化棋盘逻辑并渲染显示
	private boolean initBoard() {
		// Each call creates a new network and engine, so both the first game and each dialog game
		// start from a clean state.
		mPolicyNN = new PolicyNN(this);     //预测策略神经网络初始化
		mBoard = new Feature48();           //棋盘逻辑初始化
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int minL = Math.min(screenWidth, screenHeight);
		// spacing is the gap between grid lines in pixels. A 1080 px short
		// side on a 19 board gives 1080 / 20 = 54 px, with a 27 px margin.
		int spacing = Math.round((1.0f * minL / (this.size + 1)));
		mBoardModel = new DefaultBoardModel(this.size);
		// Both offsets are half the spacing, giving the margin described above on each side.
		mGoBoard = new GoBoard(this, mBoardModel, spacing, spacing / 2, spacing / 2);
		mGoBoard.setFocusable(true);
		mGoBoard.setClickable(true);
		mGoBoard.setFocusableInTouchMode(true);
		mGoBoard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down, move and up are passed on with rounded pixel coordinates; GoBoard maps
				// them to the grid and calls the touch methods of the listener below.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mGoBoard.pointerReleased(Math.round(event.getX()), Math.round(event.getY()));
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGoBoard.pointerPressed(Math.round(event.getX()), Math.round(event.getY()));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mGoBoard.pointerMoved(Math.round(event.getX()), Math.round(event.getY()));
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		mGoBoard.setGridListener(this);
		// Each call sets a new adapter holding only the new board view, which replaces the
		// previous board in the pager.
		mManualPagerAdapter = new ManualPagerAdapter();
		mManualPagerAdapter.addChild(mGoBoard);
		mManualPager.setAdapter(mManualPagerAdapter);
		// The pager is forced to a square the size of the screen's short side, centred, so the
		// whole grid fits.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(minL, minL);
		layoutParams.gravity = Gravity.CENTER;
		mManualPager.setLayoutParams(layoutParams);
		return true;
	}
	/**
	 * Binds views and button handlers and starts music; mManualPager must be found before the
	 * closing initBoard call, which sets its adapter.
	 */
	private void initView() {
		StatusBarUtil.setNavbarColor(this);
		StatusBarUtil.setStatusBar(this, R.color.color_00000000);
		StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
		if (sound_man == null) {
			sound_man = new GoSoundManager(ManualActivity.this);
		}
		tv_black = findViewById(R.id.tv_black);
		tv_white = findViewById(R.id.tv_white);
		switch_button = findViewById(R.id.switch_button);
		switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean b) {
				if (b) {// 打开音乐
					playingmusic(PLAY_MUSIC);
				}else {// 关闭音乐
					playingmusic(STOP_MUSIC);
				}
			}
		});
		switch_button.setChecked(true);
		playingmusic(PLAY_MUSIC);//启动背景音乐

		mManualPager = findViewById(R.id.board_layout);
		Debug.printPos();

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				supportFinishAfterTransition();
			}
		});

		findViewById(R.id.btn_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showNewAIGameDialog(ManualActivity.this);
				if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(activity);
			}
		});

		findViewById(R.id.btn_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(activity);
				if (mIsWaiting) {
					return;
				}
				btnPass(useBlack);
			}
		});

		findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(activity);
				if (mIsWaiting) {
					return;
				}
				// Percentage labels describe the old position, so they are cleared before the
				// board changes.
				for (int i = 0; i < size * size; i++) {
					int col = i % size;
					int row = i / size;
					GoPoint m = mBoardModel.getPoint(col, row);
					m.setLabel("");
				}
				long start = System.currentTimeMillis();
				// redo returns the replayed Move or null when nothing is left, and the second step
				// runs only if the first succeeded.
				Move move = mBoard.redo();
				if (move != null) {
					placeMove(move);
					move = mBoard.redo();
					if (move != null) {
						placeMove(move);
					}
				}
				long end = System.currentTimeMillis();
				Log.e("ManualActivity", "Redo" + (end - start));
			}
		});
		findViewById(R.id.btn_regret).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SPUtils.getInstance().getString("ad_key").equals("1")) LoadAdUtils.showInterstitialAD(activity);
				if (mIsWaiting) {
					return;
				}
				//棋盘没有任何变化，并且人是后手就不能悔棋
				if (mBoard.getMoveManager().getHistory().getHead() == 0 && !mGame.useBlack) {
					return;
				}
				for (int i = 0; i < size * size; i++) {
					int col = i % size;
					int row = i / size;
					GoPoint m = mBoardModel.getPoint(col, row);
					m.setLabel("");
				}
				long start = System.currentTimeMillis();
				// Each undone Move goes to reverseMove, first the computer's reply and then the
				// human move, when both exist.
				Move move = mBoard.undo();
				if (move != null) {
					reverseMove(move);
					move = mBoard.undo();
					if (move != null) {
						reverseMove(move);
					}
				}
				long end = System.currentTimeMillis();
				Log.e("ManualActivity", "Undo" + (end - start));
			}
		});
		findViewById(R.id.scroll_manual).scrollTo(0, 0);

		initBoard();

	}

	@Override
	public void touchPressed(int col, int row) {
		mGoBoard.setTouchPosition(col, row);
		mGoBoard.postInvalidate();
	}

	/**
	 * Returns the index of the largest strictly positive entry, taking the first on ties; for
	 * {0.1, 0.5, 0.5} it returns 1, and for all zeros or an empty array it returns -1.
	 */
	private static int findMaxRatePos(float[] p) {
		float max = 0;
		int pos = -1;
		for (int i = 0; i < p.length; i++) {
			if (max < p[i]) {
				max = p[i];
				pos = i;
			}
		}
		return pos;
	}

	//落子回退
	private void reverseMove(Move move) {
		// A GoException from the model is printed and the remaining restores still run.
		try {
			mBoardModel.performRemove(move.getStone().intersection.x, move.getStone().intersection.y);
		} catch (GoException e) {
			e.printStackTrace();
		}
		// Captured stones come back with their color as 1 for black and -1 for white.
		for (Stone stone : move.getCaptured()) {
			GoPoint m = new GoPoint();
			m.setPlayer((stone.color == StoneColor.BLACK) ? 1 : -1);
			m.setCol(stone.intersection.x);
			m.setRow(stone.intersection.y);
			// The same plus-one shift as placeMove, so a restored stone shows the number it had
			// before.
			m.setNumber(stone.number + 1);
			try {
				mBoardModel.performPut(stone.intersection.x, stone.intersection.y, m);
			} catch (GoException e) {
				e.printStackTrace();
			}
		}
		mGoBoard.postInvalidate(); //重绘界面
	}

	//AI/人 落子
	private void placeMove(Move move) {
		// Called both on the main thread and from the worker in touchReleased, so the redraw at
		// the end uses postInvalidate.
		Log.d(TAG, "placeMove: 下子");
		GoPoint p = new GoPoint();
		// The view encodes black as 1 and white as -1, and shows the engine's stone number plus
		// one.
		p.setPlayer((move.getStone().color == StoneColor.BLACK) ? 1 : -1);
		if (p.getPlayer() == 1) {
			sound_man.playSound(5);         //黑子落子音效
		} else if ( p.getPlayer() == -1 ) {
			sound_man.playSound(6);         //白子落子音效
		}
		p.setCol(move.getStone().intersection.x);
		p.setRow(move.getStone().intersection.y);
		p.setNumber(move.getStone().number + 1);
		// A failed put or remove is printed and skipped, so one bad point does not stop the
		// remaining captures.
		try {
			mBoardModel.performPut(move.getStone().intersection.x, move.getStone().intersection.y, p);
		} catch (GoException e) {
			e.printStackTrace();
		}
		for (Stone stone : move.getCaptured()) {
			try {
				mBoardModel.performRemove(stone.intersection.x, stone.intersection.y);
			} catch (GoException e) {
				e.printStackTrace();
			}
		}
		mGoBoard.postInvalidate();
	}

	//棋盘点击释放
	@Override
	public void touchReleased(final int col, final int row) {
		// A tap during computation is dropped, not queued.
		if (mIsWaiting) {
			return;
		}
		mIsWaiting = true;
		// Clears the press highlight that touchPressed and touchMoved set.
		mGoBoard.setTouchPosition(-1, -1);
		//开启下子线程
		new Thread() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				History<Move> history = mBoard.getMoveManager().getHistory();
				float[] p;
				if (mGame.useBlack) {   //1.如果人执黑
					// A false result means the engine rejected the point; nothing is drawn and the
					// flag is cleared so the human can tap again.
					boolean success = mBoard.playMove(col, row, Feature48.BLACK); //playmove成功返回true,表示状态已经修改游戏进行
					long end = System.currentTimeMillis();
					Log.e("ManualActivity", "Play Black:" + (end - start));
					if (!success) {
						mIsWaiting = false;
						return;
					}
					Move lastMove = history.readLatest();
					// The human stone is drawn before the network runs, so it is visible during
					// the computation.
					placeMove(lastMove);
					start = System.currentTimeMillis();
					byte[][] features = mBoard.generateFeatures();
					//获取下一步落子预测
					p = mPolicyNN.getOutput(features);
					end = System.currentTimeMillis();
					Log.e("ManualActivity", "Policy UseTime:" + (end - start));
					Debug.printRate(p);
					int aiMove = findMaxRatePos(p);
					int col = aiMove % size;
					int row = aiMove / size;
					start = System.currentTimeMillis();
					// The computer's playMove result is not checked; the Move drawn is whatever
					// history now holds last.
					mBoard.playMove(col, row, Feature48.WHITE);
					end = System.currentTimeMillis();
					Log.e("ManualActivity", "Play White:" + (end - start));
					Move tempMove = history.readLatest();
					placeMove(tempMove);
				} else {                //2.如果人执白
					start = System.currentTimeMillis();
					boolean success = mBoard.playMove(col, row, Feature48.WHITE); //playmove成功返回true,表示状态已经修改游戏进行
					long end = System.currentTimeMillis();
					Log.e("ManualActivity", "Play White:" + (end - start));
					if (!success) {
						mIsWaiting = false;
						return;
					}
					Move lastMove = history.readLatest();
					placeMove(lastMove);
					start = System.currentTimeMillis();
					byte[][] features = mBoard.generateFeatures();
					//获取下一步落子预测
					p = mPolicyNN.getOutput(features);
					end = System.currentTimeMillis();
					Log.e("ManualActivity", "Policy UseTime:" + (end - start));
					Debug.printRate(p);
					int aiMove = findMaxRatePos(p);
					int col = aiMove % size;
					int row = aiMove / size;
					mBoard.playMove(col, row, Feature48.BLACK);
					end = System.currentTimeMillis();
					Log.e("ManualActivity", "Play Black:" + (end - start));
					Move tempMove = history.readLatest();
					placeMove(tempMove);
				}

				// p holds the probabilities computed for the computer's reply; each entry above
				// 0.01 becomes a percentage label, for example 0.234 * 1000 / 10 = 23.4, shown as
				// "23".
				for (int i = 0; i < size * size; i++) {
					int col = i % size;
					int row = i / size;
					GoPoint m = mBoardModel.getPoint(col, row);
					if (p[i] > 0.01) {
						m.setLabel("" + Math.round(p[i] * 1000 / 10));
					} else {
						m.setLabel("");
					}
				}
				mGoBoard.postInvalidate();
				// Cleared only after labels and redraw, so no other action can start while the
				// board is being updated.
				mIsWaiting = false;
			}
		}.start();
	}

	@Override
	public void touchMoved(int col, int row) {
		// Moves the highlight with the finger; the move is played only on release.
		mGoBoard.setTouchPosition(col, row);
		mGoBoard.postInvalidate();
	}

	@Override
	public void onBackPressed() {
		// Music is stopped before finishing, since the screen is leaving.
		playingmusic(STOP_MUSIC);    //停止背景音乐
		supportFinishAfterTransition();
	}

	/**
	 * Only PLAY_MUSIC and STOP_MUSIC are sent from this class.
	 */
	public static final int PLAY_MUSIC = 1, PAUSE_MUSIC = 2 ,STOP_MUSIC = 3;  // 音乐操作指令
	private void playingmusic(int mark){
		// Each call starts the music service with the command in the "type" extra; the service
		// decides what to do with it.
		Intent it = new Intent(this, PlayingMusicServices.class);
		it.putExtra("type", mark);
		startService(it);
	}

	//注销广播接收器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	//虚着：由电脑为对方落子
	private void btnPass(boolean black){
		// The human's pass is not played into the engine; only the computer's move for the
		// opposite color is played and drawn.
		if (black){ //人执黑，电脑执白落子
			byte[][] features = mBoard.generateFeatures();
			//获取下一步落子预测
			float[] p = mPolicyNN.getOutput(features);
			Debug.printRate(p);
			int aiMove = findMaxRatePos(p);
			int col = aiMove % size;
			int row = aiMove / size;
			mBoard.playMove(col, row, Feature48.WHITE);
			Move move = mBoard.getMoveManager().getHistory().readLatest();
			placeMove(move);
		} else if (!black){ //人执白，电脑执黑落子
			byte[][] features = mBoard.generateFeatures();
			//获取下一步落子预测
			float[] p = mPolicyNN.getOutput(features);
			Debug.printRate(p);
			int aiMove = findMaxRatePos(p);
			int col = aiMove % size;
			int row = aiMove / size;
			mBoard.playMove(col, row, Feature48.BLACK);
			Move move = mBoard.getMoveManager().getHistory().readLatest();
			placeMove(move);
		}
	}
}
