package com.jalvetec.view.wiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetec.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉（或点按底部）加载更多的列表。
 */
public class XListView extends ListView {
	// 上拉超过这个距离（像素）松开就加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 拖动阻尼：头部和底部只跟随手指移动距离的一部分
	private static final float OFFSET_RADIO = 1.8f;

	private float lastY = -1;
	private IXListViewListener listener;

	private View header, headerContent, headerArrow, headerProgressBar;
	private TextView headerHint, headerTime;
	// 头部内容完整露出时的高度
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private View footer, footerContent, footerProgressBar;
	private TextView footerHint;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		setRefreshTime();
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在所有调用者自己的 footer 之后，只加一次
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			footerContent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!pullLoading) {
						startLoadMore();
					}
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 结束刷新：收起头部并记下时间；没有在刷新时不做什么。
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(false);
			setRefreshTime();
		}
	}

	/**
	 * 结束加载更多；没有在加载时不做什么。
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterLoading(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = headerContent.getLayoutParams().height;
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				if (!pullRefreshing) {
					headerHint.setText(headerContent.getLayoutParams().height > headerHeight
							? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
					headerArrow.setRotation(headerContent.getLayoutParams().height > headerHeight ? 180 : 0);
				}
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getBottomMargin() > 0 || deltaY < 0)) {
				setBottomMargin((int) (getBottomMargin() - deltaY / OFFSET_RADIO));
				footerHint.setText(getBottomMargin() > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && headerContent.getLayoutParams().height > headerHeight) {
				pullRefreshing = true;
				setHeaderState(true);
				listener.onRefresh();
			}
			// 刷新中只露出头部内容，否则收起
			setHeaderHeight(pullRefreshing ? headerHeight : 0);
			if (getBottomMargin() > 0) {
				boolean load = enablePullLoad && getBottomMargin() > PULL_LOAD_MORE_DELTA;
				setBottomMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		pullLoading = true;
		setFooterLoading(true);
		listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		// 头部内容高度为0时收起（ListView把头部自身的高度0当作不限）
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	// 正在刷新时显示进度圈和“正在加载...”，否则显示箭头和“下拉刷新”
	private void setHeaderState(boolean refreshing) {
		headerArrow.setRotation(0);
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		headerProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private void setRefreshTime() {
		headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private void setFooterLoading(boolean loading) {
		footerProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
