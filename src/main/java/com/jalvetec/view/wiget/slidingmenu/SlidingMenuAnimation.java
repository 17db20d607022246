package com.jalvetec.view.wiget.slidingmenu;

import android.graphics.Canvas;

/**
 * 侧滑菜单打开时的动画。
 */
public class SlidingMenuAnimation {
	/**
	 * 菜单从 3/4 大小随打开放大到原大小。
	 */
	public static final SlidingMenu.CanvasTransformer ZOOM = new SlidingMenu.CanvasTransformer() {
		public void transformCanvas(Canvas canvas, float percentOpen) {
			float scale = 0.75f + 0.25f * percentOpen;
			canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
		}
	};
}
