package com.jalvetec.view.wiget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，界面内容在上层。从屏幕边缘横向拖动内容或调用 showMenu() 把内容推开、露出菜单；
 * 点按或拖回露出的那一条内容就合上。
 */
public class SlidingMenu extends FrameLayout {
	// setMode：菜单在左边 / 右边
	private static final int LEFT = 0;
	// setTouchModeAbove：只从边缘 / 任何地方 / 不能拖开
	private static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;
	// attachToActivity：连同标题栏整个窗口滑动 / 只滑动内容区
	private static final int SLIDING_WINDOW = 0;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private int behindOffset;
	private boolean fadeEnabled;
	private float fadeDegree;
	private CanvasTransformer transformer;
	private OnOpenedListener openedListener;
	private View menu, content;
	private GradientDrawable shadow;
	// 边缘拖动区的宽度
	private int margin;
	private int touchSlop;
	private float downX, downY, startOffset;
	private boolean canDrag, dragging, onContent;
	// 内容移开的距离，0 为合上
	private float offset;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateMenu();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateMenu();
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	/**
	 * 把活动的界面（SLIDING_WINDOW 连同标题栏，否则只是内容区）移到菜单之上，自己放到它原来的位置。
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		content = parent.getChildAt(0);
		// 窗口背景画在原来的父视图上；内容要自带背景，菜单才不会透过来
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		if (content.getBackground() == null) {
			content.setBackgroundResource(a.getResourceId(0, 0));
		}
		a.recycle();
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(menu, 0);
		updateMenu();
		menu.setVisibility(View.INVISIBLE);
	}

	public void showMenu() {
		open = true;
		setOffset(menuWidth());
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	private void showContent() {
		open = false;
		setOffset(0);
	}

	// 菜单占满除 behindOffset 外的宽度，靠在 mode 指定的一边
	private void updateMenu() {
		if (menu != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
			lp.leftMargin = mode == LEFT ? 0 : behindOffset;
			lp.rightMargin = mode == LEFT ? behindOffset : 0;
			menu.setLayoutParams(lp);
		}
	}

	private int menuWidth() {
		return getWidth() - behindOffset;
	}

	private int sign() {
		return mode == LEFT ? 1 : -1;
	}

	private void setOffset(float value) {
		offset = Math.max(0, Math.min(menuWidth(), value));
		content.setTranslationX(sign() * offset);
		menu.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			setOffset(open ? menuWidth() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float percentOpen = menuWidth() > 0 ? offset / menuWidth() : 0;
		if (child == menu) {
			canvas.save();
			if (transformer != null) {
				transformer.transformCanvas(canvas, percentOpen);
			}
			boolean more = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			if (fadeEnabled) {
				// 菜单越合上越暗
				canvas.save();
				canvas.clipRect(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
				canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
				canvas.restore();
			}
			return more;
		}
		if (child == content && offset > 0 && shadowWidth > 0) {
			// 内容边上的阴影
			if (shadow == null) {
				shadow = new GradientDrawable(mode == LEFT ? GradientDrawable.Orientation.LEFT_RIGHT
						: GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x66000000 });
			}
			int edge = mode == LEFT ? (int) offset : getWidth() - (int) offset;
			int from = mode == LEFT ? edge - shadowWidth : edge;
			shadow.setBounds(from, 0, from + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	// 打开时是否按在露出的那一条内容上
	private boolean isOnContent(float x) {
		return mode == LEFT ? x >= offset : x <= getWidth() - offset;
	}

	// 合上时能否从这里拖开
	private boolean isDragStart(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return touchModeAbove == TOUCHMODE_MARGIN && (mode == LEFT ? x < margin : x > getWidth() - margin);
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			menu.setVisibility(View.VISIBLE);
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			onContent = offset > 0 && isOnContent(downX);
			canDrag = onContent || isDragStart(downX);
			// 打开时露出的内容只用来合上菜单，不交给内容里的控件
			return onContent;
		case MotionEvent.ACTION_MOVE:
			return canDrag && startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canDrag;
		case MotionEvent.ACTION_MOVE:
			if (canDrag && startDrag(ev)) {
				setOffset(startOffset + sign() * (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (offset > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (onContent) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	/**
	 * 菜单绘制前对画布的变换，percentOpen 从 0（合上）到 1（全开）。
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}
}
