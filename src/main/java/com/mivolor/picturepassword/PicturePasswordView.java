/*
 * Custom ImageView that lays a draggable, wrapping grid of random digits over the stretched
 * password picture and judges an entry when the finger lifts. Callers set the unlock digit and
 * spot, may force one digit into the grid, and drive the row of progress circles. Dragging only
 * shifts mOffsetX and mOffsetY. Both drawing and judging map a point to a cell through numberAt,
 * so the digit drawn under the spot is the digit that is checked.
 */
package com.mivolor.picturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Random;

/**
 * The password picture, stretched to the view, under a grid of random digits that a finger drags.
 * When the finger lifts, the listener hears whether a cell holding the unlock number covers the
 * saved spot. The grid wraps around, so it covers the whole picture wherever it is dragged.
 */
public class PicturePasswordView extends ImageView {

	public interface OnFingerUpListener {
		void onFingerUp(PicturePasswordView picturePassword, boolean shouldUnlock);
	}

	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mGridSize = 8;
	private int[][] mNumbers;
	/**
	 * Stays -1 until set; random cells hold only 0..9, so -1 never matches.
	 */
	private int mUnlockNumber = -1;
	private float mUnlockX, mUnlockY;
	private int mEnforcedNumber = -1;
	private int mUnlockCircles, mUnlockProgress;
	/**
	 * Grid shift in pixels accumulated over drags, and the last touch point from which the next
	 * move is measured.
	 */
	private float mOffsetX, mOffsetY, mLastX, mLastY;
	private OnFingerUpListener mListener;

	public PicturePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setShadowLayer(4, 0, 0, Color.BLACK);
		reset();
	}

	/** x and y are fractions (0..1) of the view's width and height. */
	public void setUnlockNumber(int number, float x, float y) {
		mUnlockNumber = number;
		mUnlockX = x;
		mUnlockY = y;
	}

	public void setGridSize(int gridSize) {
		mGridSize = gridSize;
		reset();
	}

	/** Makes sure that this digit stands in the grid, now and after each reset. */
	public void enforceNumber(int number) {
		mEnforcedNumber = number;
		reset();
	}

	public void setUnlockCircles(int circles) {
		mUnlockCircles = circles;
		invalidate();
	}

	public void setUnlockProgress(int progress) {
		mUnlockProgress = progress;
		invalidate();
	}

	public void setOnFingerUpListener(OnFingerUpListener listener) {
		mListener = listener;
	}

	/** Draws new digits and puts the grid back in place. */
	public void reset() {
		mNumbers = new int[mGridSize][mGridSize];
		for (int[] row : mNumbers) {
			for (int col = 0; col < mGridSize; col++) {
				row[col] = mRandom.nextInt(10);
			}
		}
		if (mEnforcedNumber >= 0) {
			// Overwrites one random cell, so the forced digit appears at least once.
			mNumbers[mRandom.nextInt(mGridSize)][mRandom.nextInt(mGridSize)] = mEnforcedNumber;
		}
		mOffsetX = 0;
		mOffsetY = 0;
		invalidate();
	}

	private int numberAt(float x, float y) {
		// Java's % keeps the sign, so adding mGridSize folds negative values back into range. With
		// width 800, 8 columns and mOffsetX 250, x = 150 gives floor(-100 × 8 / 800) = -1, then
		// (-1 + 8) % 8 = column 7.
		int col = (int) Math.floor((x - mOffsetX) * mGridSize / getWidth()) % mGridSize;
		int row = (int) Math.floor((y - mOffsetY) * mGridSize / getHeight()) % mGridSize;
		return mNumbers[(row + mGridSize) % mGridSize][(col + mGridSize) % mGridSize];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cellWidth = (float) getWidth() / mGridSize;
		float cellHeight = (float) getHeight() / mGridSize;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(Math.min(cellWidth, cellHeight) / 2);
		// Finds the first cell edge at or left of 0. With cell width 100 and offset 250, (50 +
		// 100) % 100 - 100 = -50, so cell centres fall at 0, 100 and so on; the loops run one cell
		// past the edge so partly visible cells are drawn too.
		float startX = (mOffsetX % cellWidth + cellWidth) % cellWidth - cellWidth;
		float startY = (mOffsetY % cellHeight + cellHeight) % cellHeight - cellHeight;
		for (float y = startY + cellHeight / 2; y < getHeight() + cellHeight; y += cellHeight) {
			for (float x = startX + cellWidth / 2; x < getWidth() + cellWidth; x += cellWidth) {
				// Lowering the baseline by a third of the text size roughly centres each digit on
				// its cell middle.
				canvas.drawText(String.valueOf(numberAt(x, y)), x, y + mPaint.getTextSize() / 3, mPaint);
			}
		}
		// The unlock circles along the bottom, the first mUnlockProgress of them filled.
		float radius = getWidth() / 40f;
		for (int i = 0; i < mUnlockCircles; i++) {
			mPaint.setStyle(i < mUnlockProgress ? Paint.Style.FILL : Paint.Style.STROKE);
			// Circles sit 3 radii apart around the horizontal centre: with 2 circles the offsets
			// are -1.5 and +1.5 radii.
			canvas.drawCircle(getWidth() / 2f + (i - (mUnlockCircles - 1) / 2f) * radius * 3,
					getHeight() - radius * 2, radius, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN only records the start point, so the grid does not jump to where the finger
		// lands.
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			mOffsetX += event.getX() - mLastX;
			mOffsetY += event.getY() - mLastY;
			invalidate();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
			// Scales the saved spot fractions to the current view size and looks up the cell with
			// the current offset.
			mListener.onFingerUp(this, mUnlockNumber == numberAt(mUnlockX * getWidth(), mUnlockY * getHeight()));
		}
		return true;
	}
}
