package com.evvator.weiqi.gogame.engine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The Go board: moves by the rules, their history, and the 48 input planes of the policy network. */
public class Feature48 {

	public static final int BLACK = 1, WHITE = -1;
	static final int SIZE = 19, N = SIZE * SIZE;
	private static final int[][] NEIGHBOURS = new int[N][];

	static {
		for (int p = 0; p < N; p++) {
			List<Integer> list = new ArrayList<Integer>();
			int x = p % SIZE, y = p / SIZE;
			if (x > 0) list.add(p - 1);
			if (x < SIZE - 1) list.add(p + 1);
			if (y > 0) list.add(p - SIZE);
			if (y < SIZE - 1) list.add(p + SIZE);
			NEIGHBOURS[p] = new int[list.size()];
			for (int i = 0; i < list.size(); i++) NEIGHBOURS[p][i] = list.get(i);
		}
	}

	private final int[] board = new int[N];
	private final int[] number = new int[N];
	private final int[] mark = new int[N];
	private int stamp;
	private final MoveManager moveManager = new MoveManager();

	public MoveManager getMoveManager() {
		return moveManager;
	}

	/** Plays a stone of colour c; false, with nothing changed, off the board, on a taken point, for suicide or a ko retake. */
	public boolean playMove(int col, int row, int c) {
		if (col < 0 || row < 0 || col >= SIZE || row >= SIZE) return false;
		int p = row * SIZE + col;
		History<Move> history = moveManager.getHistory();
		List<Integer> dead = tryPut(p, c, history.getHead() + 1);
		if (dead == null) return false;
		Set<Stone> captured = new HashSet<Stone>();
		for (int q : dead) captured.add(stone(q, -c));
		history.add(new Move(stone(p, c), captured));
		return true;
	}

	public Move undo() {
		Move move = moveManager.getHistory().undo();
		if (move != null) {
			board[pos(move.getStone())] = 0;
			for (Stone s : move.getCaptured()) {
				board[pos(s)] = color(s);
				number[pos(s)] = s.number;
			}
		}
		return move;
	}

	public Move redo() {
		Move move = moveManager.getHistory().redo();
		if (move != null) put(pos(move.getStone()), color(move.getStone()), move.getStone().number);
		return move;
	}

	/** The 48 planes [plane][row * 19 + col], seen from the side to move. */
	public byte[][] generateFeatures() {
		byte[][] f = new byte[48][N];
		History<Move> history = moveManager.getHistory();
		Move last = history.readLatest();
		int me = last == null || last.getStone().color == StoneColor.WHITE ? BLACK : WHITE;
		for (int p = 0; p < N; p++) {
			f[3][p] = 1;
			if (board[p] != 0) {
				f[board[p] == me ? 0 : 1][p] = 1;
				f[4 + Math.min(history.getHead() - number[p], 7)][p] = 1;
				f[12 + Math.min(liberties(p, null).size(), 8) - 1][p] = 1;
				continue;
			}
			f[2][p] = 1;
			boolean inAtari = false;
			for (int q : NEIGHBOURS[p]) inAtari |= board[q] == me && liberties(q, null).size() == 1;
			List<Integer> dead = tryPut(p, me, 0);
			if (dead == null) continue;
			List<Integer> group = new ArrayList<Integer>();
			int libs = liberties(p, group).size();
			f[20 + Math.min(dead.size(), 7)][p] = 1;
			if (libs == 1) f[28 + Math.min(group.size(), 8) - 1][p] = 1;
			f[36 + Math.min(libs, 8) - 1][p] = 1;
			for (int q : NEIGHBOURS[p]) {
				if (board[q] == -me && liberties(q, null).size() == 1 && caught(q, 0)) f[44][p] = 1;
			}
			if (inAtari && (libs > 2 || libs == 2 && !chased(p, 0))) f[45][p] = 1;
			take(p, dead);
			if (!eye(p, me)) f[46][p] = 1;
		}
		return f;
	}

	/** The group at p has one liberty and its side to move: true when extending cannot save it. */
	private boolean caught(int p, int depth) {
		int lib = liberties(p, null).get(0);
		List<Integer> dead = tryPut(lib, board[p], 0);
		if (dead == null) return true;
		int libs = liberties(p, null).size();
		boolean caught = libs < 2 || libs == 2 && depth < 60 && chased(p, depth + 1);
		take(lib, dead);
		return caught;
	}

	/** The group at p has two liberties and the attacker to move: true when an atari on one of them ladders it. */
	private boolean chased(int p, int depth) {
		for (int lib : liberties(p, null)) {
			List<Integer> dead = tryPut(lib, -board[p], 0);
			if (dead == null) continue;
			boolean caught = liberties(p, null).size() == 1 && liberties(lib, null).size() > 1 && caught(p, depth);
			take(lib, dead);
			if (caught) return true;
		}
		return false;
	}

	/** An eye of colour c: all neighbours c, and too few opposing diagonals to break it. */
	private boolean eye(int p, int c) {
		for (int q : NEIGHBOURS[p]) if (board[q] != c) return false;
		int x = p % SIZE, y = p / SIZE;
		int bad = NEIGHBOURS[p].length < 4 ? 1 : 0;
		for (int dx = -1; dx <= 1; dx += 2) {
			for (int dy = -1; dy <= 1; dy += 2) {
				int i = x + dx, j = y + dy;
				if (i >= 0 && j >= 0 && i < SIZE && j < SIZE && board[j * SIZE + i] == -c) bad++;
			}
		}
		return bad < 2;
	}

	/** Puts c at p when that is legal and returns the stones it captured, else null. */
	private List<Integer> tryPut(int p, int c, int n) {
		if (board[p] != 0 || p == ko(c)) return null;
		List<Integer> dead = put(p, c, n);
		if (dead.isEmpty() && liberties(p, null).isEmpty()) {
			board[p] = 0;
			return null;
		}
		return dead;
	}

	private List<Integer> put(int p, int c, int n) {
		board[p] = c;
		number[p] = n;
		List<Integer> dead = new ArrayList<Integer>();
		for (int q : NEIGHBOURS[p]) {
			List<Integer> group = new ArrayList<Integer>();
			if (board[q] == -c && liberties(q, group).isEmpty()) {
				for (int s : group) board[s] = 0;
				dead.addAll(group);
			}
		}
		return dead;
	}

	/** Takes back a put at p. */
	private void take(int p, List<Integer> dead) {
		for (int q : dead) board[q] = -board[p];
		board[p] = 0;
	}

	/** The point c may not retake at once: the single stone the last move captured, when it took it alone. */
	private int ko(int c) {
		Move last = moveManager.getHistory().readLatest();
		if (last == null || last.getCaptured().size() != 1 || board[pos(last.getStone())] != -c) return -1;
		List<Integer> group = new ArrayList<Integer>();
		boolean single = liberties(pos(last.getStone()), group).size() == 1 && group.size() == 1;
		return single ? pos(last.getCaptured().iterator().next()) : -1;
	}

	/** The liberties of the group at p; its stones go into group when given. */
	private List<Integer> liberties(int p, List<Integer> group) {
		if (group == null) group = new ArrayList<Integer>();
		int s = stamp += 2;
		List<Integer> libs = new ArrayList<Integer>();
		group.add(p);
		mark[p] = s;
		for (int i = 0; i < group.size(); i++) {
			for (int q : NEIGHBOURS[group.get(i)]) {
				if (board[q] == board[p] && mark[q] != s) {
					mark[q] = s;
					group.add(q);
				} else if (board[q] == 0 && mark[q] != s + 1) {
					mark[q] = s + 1;
					libs.add(q);
				}
			}
		}
		return libs;
	}

	private Stone stone(int p, int c) {
		Stone stone = new Stone();
		stone.color = c == BLACK ? StoneColor.BLACK : StoneColor.WHITE;
		stone.intersection = new Intersection(p % SIZE, p / SIZE);
		stone.number = number[p];
		return stone;
	}

	private static int pos(Stone s) {
		return s.intersection.y * SIZE + s.intersection.x;
	}

	private static int color(Stone s) {
		return s.color == StoneColor.BLACK ? BLACK : WHITE;
	}
}
