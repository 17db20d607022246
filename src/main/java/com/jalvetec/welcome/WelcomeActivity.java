/*
 * Shows a four-page swipeable guide on first launch and otherwise forwards straight to
 * LogoActivity, recording first use in shared preferences. Pages are WelcomeFragment instances fed
 * by FragAdapter into a ViewPager, with a row of indicator images whose pressed image marks the
 * current page. Manual swipes through GuidePageChangeListener and handler messages from
 * ImgHandlerUtilsWelcome, whose msg.what is used as a page index, both repaint the indicators.
 * Reaching the last index through the handler schedules the jump to LogoActivity after three
 * seconds.
 */
package com.jalvetec.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalvetec.LogoActivity;
import com.jalvetec.R;
import com.jalvetec.util.ImgHandlerUtilsWelcome;
import com.jalvetec.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;

//欢迎引导页
public class WelcomeActivity extends FragmentActivity implements View.OnClickListener {

	private List<Fragment> pageList = new ArrayList<Fragment>();// 滑动切换页面
	private WelcomeFragment welcomeFragment1, welcomeFragment2,
			welcomeFragment3, welcomeFragment4;
	private ViewPager viewPager;
	private LinearLayout tagLl;// 标签
	/**
	 * One indicator per page, indexed like pageList; filled only by setImgTag.
	 */
	private List<ImageView> listImgView = new ArrayList<ImageView>();
	/**
	 * Page count; with four pages the last index is 3, which the handler treats as the end of the
	 * guide.
	 */
	private int imgSize;
	private ImgHandlerUtilsWelcome imgHandlerUtils;// 启动自定义手机滑动线程handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_one_activity);
		initData();
	}

	/**
	 * Only reached on first use, so on later launches viewPager, the indicators and
	 * imgHandlerUtils stay null. setImgTag runs before the listener and helper are set up because
	 * both index into listImgView.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		welcomeFragment1 = new WelcomeFragment();
		welcomeFragment1.setData(R.drawable.welcome_one_title,
				R.drawable.welcome_one_content, R.drawable.welcome_one_bottom);
		welcomeFragment2 = new WelcomeFragment();
		welcomeFragment2.setData(R.drawable.welcome_two_title,
				R.drawable.welcome_two_content, R.drawable.welcome_two_bottom);
		welcomeFragment3 = new WelcomeFragment();
		welcomeFragment3.setData(R.drawable.welcome_three_title,
				R.drawable.welcome_three_content,
				R.drawable.welcome_three_bottom);
		welcomeFragment4 = new WelcomeFragment();
		welcomeFragment4.setData(R.drawable.welcome_four_title,
				R.drawable.welcome_four_content,
				R.drawable.welcome_four_bottom);

		pageList.add(welcomeFragment1);
		pageList.add(welcomeFragment2);
		pageList.add(welcomeFragment3);
		pageList.add(welcomeFragment4);
		FragAdapter pagerAdapter = new FragAdapter(getSupportFragmentManager(), pageList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		imgSize = pageList.size();
		tagLl = (LinearLayout) findViewById(R.id.tagLl);
		setImgTag();
		viewPager
				.setOnPageChangeListener(new GuidePageChangeListener(imgSize));
		imgHandlerUtils = new ImgHandlerUtilsWelcome(handler, imgSize);
		imgHandlerUtils.start(5);
	}

	// 设置标签
	private void setImgTag() {
		// Clearing first keeps the row at imgSize images; all start as normal, so none is marked
		// until a page is selected.
		tagLl.removeAllViews();
		for (int i = 0; i < imgSize; i++) {
			ImageView img = new ImageView(this);
			img.setPadding(10, 10, 10, 10);
			img.setImageResource(R.drawable.welcome_tag_normal);
			listImgView.add(img);
			tagLl.addView(img);
		}
	}

	public class FragAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	// 首次使用显示引导页，否则直接进入LogoActivity
	private void initData() {
		SharedPreference share = new SharedPreference(this);
		// Any stored value, even the "0" written below, means the guide was already shown; only a
		// missing key shows it.
		if (share.getStringData("firstUse") != null) {
			finish();
			Intent intent = new Intent(this, LogoActivity.class);
			startActivity(intent);
		} else {
			// Saved before the guide is built, so leaving mid-guide still skips it on the next
			// launch.
			share.saveStringData("firstUse", "0");
			initView();
		}
	}

	@Override
	public void onClick(View v) {
	}

	// 监听
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		private int imgSize;

		public GuidePageChangeListener(int imgSize) {
			this.imgSize = imgSize;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks only the selected page, e.g. position 2 of 4 sets pressed at index 2 and
			// normal at 0, 1 and 3.
			for (int i = 0; i < imgSize; i++) {
				if (i == position) {
					listImgView.get(i).setImageResource(
							R.drawable.welcome_tag_press);
				} else {
					listImgView.get(i).setImageResource(
							R.drawable.welcome_tag_normal);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the guide was skipped, since initView never ran.
		if (imgHandlerUtils != null) {
			imgHandlerUtils.destroy();// 销毁滑动广告图自定义线程
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With four pages this fires for msg.what 3; the last page is still shown and tagged
			// below while the thread waits.
			if (msg.what == imgSize - 1) {
				// 已滑到最后，3秒后进入LogoActivity
				new Thread() {
					public void run() {
						try {
							sleep(3000);// 线程睡眠3秒
							// Skips the switch if the activity is already finishing, e.g. after
							// the last page's bottom image was tapped during the wait, so
							// LogoActivity is not opened twice.
							if (!isFinishing()) {
								Intent intent = new Intent(WelcomeActivity.this,
										LogoActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
			// 通过handler的传值，进行滑动处理
			viewPager.setCurrentItem(msg.what);
			// 设置标签
			for (int i = 0; i < imgSize; i++) {
				if (i == msg.what) {
					listImgView.get(i).setImageResource(
							R.drawable.welcome_tag_press);
				} else {
					listImgView.get(i).setImageResource(
							R.drawable.welcome_tag_normal);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
