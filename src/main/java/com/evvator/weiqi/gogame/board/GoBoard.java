/*
 * Custom view that paints the shared DefaultBoardModel and turns touch pixels into grid points.
 * onDraw reads every point on each redraw, the pointer methods snap a pixel to the nearest point
 * and pass it to the IGridListener, and setTouchPosition only records the red mark, so the caller
 * must invalidate the view to show it.
 */
package com.evvator.weiqi.gogame.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws the board model: grid line i at offset + i * spacing, stones, move numbers, labels and the touch mark. */
public class GoBoard extends View {

	final DefaultBoardModel model;
	final int spacing, offsetX, offsetY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IGridListener listener;
	private int touchCol = -1, touchRow = -1;

	public GoBoard(Context context, DefaultBoardModel model, int spacing, int offsetX, int offsetY) {
		super(context);
		this.model = model;
		this.spacing = spacing;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		updateGoBoardOption();
	}

	/**
	 * Text is 0.45 of a spacing tall and lines are at least 1 px wide: spacing 16 gives a 7.2 px
	 * font and 16 / 20 = 0.8, raised to 1.
	 */
	public void updateGoBoardOption() {
		paint.setTextSize(spacing * 0.45f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(Math.max(1, spacing / 20f));
	}

	public void setGridListener(IGridListener listener) {
		this.listener = listener;
	}

	public void setTouchPosition(int col, int row) {
		touchCol = col;
		touchRow = row;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(222, 184, 135));
		int n = model.size, end = (n - 1) * spacing;
		paint.setColor(Color.BLACK);
		for (int i = 0; i < n; i++) {
			canvas.drawLine(offsetX, offsetY + i * spacing, offsetX + end, offsetY + i * spacing, paint);
			canvas.drawLine(offsetX + i * spacing, offsetY, offsetX + i * spacing, offsetY + end, paint);
		}
		// Ascent is negative and descent positive, so their mean is the offset from baseline to
		// text centre; subtracting it centres numbers and labels on the point.
		float textY = (paint.descent() + paint.ascent()) / 2;
		for (int col = 0; col < n; col++) {
			for (int row = 0; row < n; row++) {
				GoPoint p = model.getPoint(col, row);
				float x = offsetX + col * spacing, y = offsetY + row * spacing;
				if (p.player != 0) {
					paint.setColor(p.player == 1 ? Color.BLACK : Color.WHITE);
					canvas.drawCircle(x, y, spacing * 0.48f, paint);
					paint.setColor(p.player == 1 ? Color.WHITE : Color.BLACK);
					canvas.drawText(String.valueOf(p.number), x, y - textY, paint);
				} else if (!p.label.isEmpty()) {
					paint.setColor(Color.BLUE);
					canvas.drawText(p.label, x, y - textY, paint);
				}
			}
		}
		if (touchCol >= 0) {
			paint.setColor(Color.RED);
			canvas.drawCircle(offsetX + touchCol * spacing, offsetY + touchRow * spacing, spacing * 0.25f, paint);
		}
	}

	public void pointerPressed(int x, int y) {
		int[] p = toGrid(x, y);
		if (p != null) listener.touchPressed(p[0], p[1]);
	}

	public void pointerMoved(int x, int y) {
		int[] p = toGrid(x, y);
		if (p != null) listener.touchMoved(p[0], p[1]);
	}

	public void pointerReleased(int x, int y) {
		int[] p = toGrid(x, y);
		if (p != null) listener.touchReleased(p[0], p[1]);
	}

	/** The nearest point {col, row} to a pixel, or null off the board or with no listener. */
	private int[] toGrid(int x, int y) {
		// Rounding snaps to the nearest line: with offsetX 8 and spacing 16, x = 30 gives 22 / 16
		// = 1.375, column 1, and x = 0 gives -0.5, which rounds to 0, so half a spacing past the
		// edge still counts.
		int col = Math.round((float) (x - offsetX) / spacing), row = Math.round((float) (y - offsetY) / spacing);
		boolean on = col >= 0 && row >= 0 && col < model.size && row < model.size;
		return on && listener != null ? new int[] {col, row} : null;
	}
}
