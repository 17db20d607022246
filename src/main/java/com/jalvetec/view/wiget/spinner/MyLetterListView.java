package com.jalvetec.view.wiget.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：A–Z 和 #，手指按下或滑过时报告所在字母，抬起时报告结束。
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 当前按下的字母，-1 表示没有
	private int choose = -1;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(0x40000000);
		}
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose) {
				choose = index;
				listener.onTouchingLetterChanged(LETTERS[index], event.getX(), event.getY());
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			listener.onTouchingLetterEnd();
			invalidate();
			return true;
		default:
			return true;
		}
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s, float x, float y);

		void onTouchingLetterEnd();
	}
}
