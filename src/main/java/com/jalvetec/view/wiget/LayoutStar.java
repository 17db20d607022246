/*
 * Shows a rating as a horizontal row of star images out of five, using full, half and empty
 * drawables. Each call to setNum clears the row and rebuilds it from scratch.
 */
package com.jalvetec.view.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvetec.R;

/**
 * 设置星星数
 *
 */
@SuppressLint("NewApi")
public class LayoutStar extends LinearLayout {

	public double num;
	
	public LayoutStar() {
		super(null);
	}

	public LayoutStar(Context context) {
		super(context);
	}
	public LayoutStar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * 设置星星数量，小数部分达到5时显示半星
	 * @param _num
	 */
	public void setNum(Double _num) {
		removeAllViews();
		
		int num = _num.intValue();
		// Keeps only the first decimal digit of the fraction. For 3.7, num is 3 and this digit is
		// 7, which becomes one half star.
		int numFalg = (int) ((_num - num) * 10);
		
		// Passing a null _num fails with an exception before this point, when the value is
		// unboxed.
		if (num < 0)num = 0;
		if (num > 5)num = 5;
		if (numFalg >= 5){numFalg =1;}else{numFalg = 0;}
		
		for (int i = 0; i < num; i++) {
			addImg(R.drawable.star);
		}
		
		if (numFalg == 1) {
			addImg(R.drawable.star_half);
		}
		
		// Pads the row with empty stars to a total of five; for 3.7 that is 5 - 3 - 1 = 1.
		for (int i = 0; i < 5 - num - numFalg; i++) {
			addImg(R.drawable.star_no);
		}
	}
	
	private void addImg(int resId) {
		ImageView ivStar = new ImageView(getContext());
		ivStar.setPadding(1,0,1,0);
		ivStar.setImageResource(resId);
		addView(ivStar);
	}
}
