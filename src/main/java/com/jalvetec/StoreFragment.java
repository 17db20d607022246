/*
 * Home screen fragment that shows a banner carousel, a grid of service tiles and a sliding side
 * menu attached to the host activity. onCreateView runs initView to bind widgets and build the
 * menu, then initData to restore the saved login flag, possibly auto-login, and either reuse
 * cached index data or request it. Network replies come back through handleCallback: the index
 * reply fills the banner through setData, and any other reply is treated as a login result that
 * updates the shared login and car state. onResume and the menu's open listener redraw the head
 * and car widgets from the static Member.loginTag and Const.memberCar, which link this screen to
 * login done elsewhere.
 */
package com.jalvetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.active.ActiveStoreActivity;
import com.jalvetec.active.ActiveWashCarActivity;
import com.jalvetec.active.ActiveWebViewActivity;
import com.jalvetec.member.Member;
import com.jalvetec.member.MemberMemberActivity;
import com.jalvetec.member.car.MemberCarActivity;
import com.jalvetec.member.collect.CollectActivity;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.member.member.AccountActivity;
import com.jalvetec.member.set.AboutActivity;
import com.jalvetec.member.set.SetActivity;
import com.jalvetec.store.Store;
import com.jalvetec.store.StoreActivity;
import com.jalvetec.store.StoreRecommendActivity;
import com.jalvetec.util.ImgHandlerUtils;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.share.ShareMain;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.Main;
import com.jalvetec.view.wiget.slidingmenu.SlidingMenu;
import com.jalvetec.view.wiget.slidingmenu.SlidingMenuAnimation;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment implements View.OnClickListener, DataLoader.HandleCallback {
	private View view;
	private Main info;
	private SlidingMenu menu;
	/**
	 * Indicator dots for the banner, rebuilt by setImgTag; dot i belongs to page i, so this list
	 * and the pager's pages must have the same length.
	 */
	private List<ImageView> listImgView = new ArrayList<ImageView>();
	private Context context;
	/**
	 * Number of banner pages, set in setData; it stays 0 until banner data arrives, so the dot
	 * loops below do nothing before then.
	 */
	private int imgSize;
	// 主页图片控件
	private ViewPager viewPager;
	private ImgHandlerUtils imgHandlerUtils;
	private SharedPreference share;
	// -+登录界面
	private ImageView loginImg;
	private LinearLayout menuLl;
	// -+初始界面
	private ImageView loginTopImg;
	// -+菜单界面头像，车身信息等
	private ImageView menuHeadImg, carMenuTagImg, accountTagImg;
	private TextView carMenuNumTv;
	private LinearLayout accoutLl, headLl, carLl, shareLl, collectLl, aboutLl, setLl;
	private TextView storeCarNumTv;
	private ImageView storeCarTagImg;
	private LinearLayout storeCarLl;
	private LinearLayout imgsTagLl;
	private LinearLayout qcmrLl, zybyLl, bjpqLl, ppltLl, sdshLl,ppwxLl;
	/**
	 * Receives page indexes through ImgHandlerUtils, which is given this handler in setData;
	 * msg.what is the page to show and must be below imgSize, or listImgView.get fails.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Changing the page also fires GuidePageChangeListener.onPageSelected, which repaints
			// the same dots, so the loop below repeats that work for the page the handler chose.
			viewPager.setCurrentItem(msg.what);
			for (int i = 0; i < imgSize; i++) {
				if (i == msg.what) {
					listImgView.get(i)
							.setImageResource(R.drawable.img_tag_press);
				} else {
					listImgView.get(i)
							.setImageResource(R.drawable.img_tag_normal);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated first, because initView looks up every widget through view.
		view = inflater.inflate(R.layout.main_fragment_store, container, false);
		// The host activity; initView casts it to Activity to attach the sliding menu, so this
		// fragment only works inside an Activity.
		context = getActivity();
		initView();
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is installed again on every resume and reads the login state when the menu
		// opens, so the menu reflects a login or logout that happened while it was closed.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				if (Member.loginTag == 1) {
					setLoginMenuHead();
					// An empty plate number means no car is bound; Const.memberCar itself must not
					// be null here, or equals throws.
					if (!Const.memberCar.plateNumber.equals("")) {
						setLoginMenuCar();
					}
				} else {
					setDelMenuCar();
					setDelMenuHead();
				}
			}
		});
		// Same check as the listener, applied at once to the store header, and to the menu car row
		// when the user is logged in.
		if (Member.loginTag == 1) {
			setLoginStoreHead();
			if (!Const.memberCar.plateNumber.equals("")) {
				setLoginStoreCar();
				setLoginMenuCar();
			}
		} else {
			setDelStoreCar();
			setDelStoreHead();
			setDelMenuCar();
			setDelMenuHead();
		}
	}

	/**
	 * Reads the stored credentials and logs in only if a username exists; pwd may still be null.
	 * The reply reaches handleCallback's non-index branch because this fragment is passed as the
	 * callback.
	 */
	private void login() {
		SharedPreference share = new SharedPreference(context);
		String username = share.getStringData("username");
		String pwd = share.getStringData("pwd");
		if(username!=null){
			new Member().login(this, username, pwd);
		}
	}

	/**
	 * Stored values 2 and -1000 skip the automatic login; any other stored value, including 1 from
	 * a previous successful login, triggers login().
	 */
	private void initData() {
		share = new SharedPreference(context);
		Member.loginTag = new SharedPreference(context).getIntData(
				"loginTag");
		if ((Member.loginTag != 2) && (Member.loginTag!=-1000)) {
			login();
		}
		// Const.mainData keeps the parsed index data across fragment instances, so a recreated
		// fragment draws the banner without a new request.
		if (Const.mainData != null) {
			info = Const.mainData;
			setData();
		} else {
			new Store().getIndexInfo(this);
		}
	}

	/**
	 * The placeholder shows while the head image loads and stays if the stored URL cannot be
	 * loaded.
	 */
	private void setLoginStoreHead() {
		Glide.with(this)
				.load(share.getStringData("head"))
				.centerCrop()
				.placeholder(R.drawable.member_head_no_head)
				.crossFade()
				.into(loginImg);
	}

	private void setLoginStoreCar() {
		Glide.with(this)
				.load(Const.memberCar.logo)
				.centerCrop()
				.placeholder(R.drawable.main_car_tag)
				.crossFade()
				.into(storeCarTagImg);
		storeCarNumTv.setText(Const.memberCar.plateNumber);
	}

	/**
	 * Reads the head URL from a new SharedPreference instance rather than the share field, and
	 * uses a different placeholder from the store header.
	 */
	private void setLoginMenuHead() {
		Glide.with(context)
				.load(new SharedPreference(context).getStringData("head"))
				.centerCrop()
				.placeholder(R.drawable.member_member_head)
				.crossFade()
				.into(menuHeadImg);
	}

	/**
	 * The car row is made visible here and hidden again in setDelMenuCar, so logout fully removes
	 * it from the menu.
	 */
	private void setLoginMenuCar() {
		carMenuTagImg.setVisibility(View.VISIBLE);
		Glide.with(context).load(Const.memberCar.logo).centerCrop()
				.crossFade().into(carMenuTagImg);
		carMenuNumTv.setText(Const.memberCar.plateNumber);
	}

	private void setDelStoreHead() {
		loginImg.setImageResource(R.drawable.main_menu_login);
	}

	private void setDelStoreCar() {
		storeCarTagImg.setImageResource(R.drawable.main_car_tag);
		storeCarNumTv.setText("");
	}

	private void setDelMenuHead() {
		menuHeadImg.setImageResource(R.drawable.member_member_head);
	}

	private void setDelMenuCar() {
		carMenuTagImg.setVisibility(View.GONE);
		carMenuNumTv.setText("");
	}

	/**
	 * Builds one ImageView page per banner entry. For example, 3 entries give imgSize 3, three
	 * pages and three dots; all dots start pressed until a page is selected or the handler sends
	 * an index. With no entries the banner is skipped, but the coupon badge is still checked.
	 */
	private void  setData() {
		if (info.imgs != null && info.imgs.size() > 0) {
			share = new SharedPreference(context);
			List<View> pageList = new ArrayList<View>();
			imgSize = info.imgs.size();
			for (int i = 0; i < info.imgs.size(); i++) {
				ImageView imageView = new ImageView(context);
				// Captured per iteration so each page's click handler uses its own banner entry.
				final Main.Img img = info.imgs.get(i);
				Glide.with(context)
						.load(img.url)
						.centerCrop()
						.crossFade()
						.into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap while logged out opens login with request code 1, which
						// onActivityResult handles; targets other than 1, 2 and 3 do nothing when
						// logged in.
						if (Member.loginTag != 1) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivityForResult(intent, 1);
						} else {
							if (img.target == 1) {
								Intent intent = new Intent(context,
										MainActivity.class);
								Const.mainFragmentTag = 4;
								startActivity(intent);
							} else if (img.target == 2) {
								Intent intent = new Intent(context,
										ActiveStoreActivity.class);
								startActivity(intent);
							} else if (img.target == 3) {
								Intent intent = new Intent(context,
										ActiveWashCarActivity.class);
								startActivity(intent);
							}
						}
					}
				});
				// Every banner page gets the same view id.
				imageView.setId(R.id.contentImg);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				pageList.add(imageView);
			}
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context,
					pageList);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener(
					imgSize));
			setImgTag();
			// A new ImgHandlerUtils is created on every setData call, but start(5) runs only while
			// the static Const.MainImageThread is 0. The flag is set to 1 first, and nothing in
			// this class resets it, so later fragment instances create the object without starting
			// it.
			imgHandlerUtils = new ImgHandlerUtils(handler, imgSize);
			if (Const.MainImageThread == 0) {
				Const.MainImageThread = 1;
				imgHandlerUtils.start(5);
			}
		}
		// The coupon badge, hidden in initView, is only ever turned visible here.
		if(info.coupons!=null && info.coupons.isExist){
			accountTagImg.setVisibility(View.VISIBLE);
		}
	}

	private void setImgTag() {
		// Clearing the old dots and list first keeps them in step with imgSize when setData runs
		// again.
		imgsTagLl.removeAllViews();
		listImgView.clear();
		for (int i = 0; i < imgSize; i++) {
			ImageView img = new ImageView(context);
			img.setPadding(5, 10, 5, 10);
			img.setImageResource(R.drawable.img_tag_press);
			listImgView.add(img);
			imgsTagLl.addView(img);
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// Replies are told apart by the request URL stored in the message bundle; msg.what 3
		// carries the response body in msg.obj, 0 to 2 are ignored, and any other code shows a
		// network error toast.
		if (NetURL.getInfo.equals(msg.getData().getString("url"))) {
			AppEngine.removeDialog();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				break;
			case 3:
				try {
					// Concatenation turns a null body into the text "null", which JSONObject
					// rejects with a JSONException.
					JSONObject json = new JSONObject(msg.obj + "");
					// A retcode of 0 marks success; any other code shows a load-failure toast.
					if (json.getInt("retcode") == 0) {
						// 解析数据
						info = JSON.parseObject((json
								.getJSONObject("data")).toString(),
								Main.class);
						// Cached for later fragment instances, as initData checks.
						Const.mainData = info;
						setData();
					} else {
						moreLoadingError("加载失败");
					}
				} catch (JSONException e) {
					Member.loginTag = 0;
				}
				break;
			default:
				moreLoadingError("网络错误");
			}
		} else {
			// Any other URL is treated as the login reply, and only msg.what 3 is handled; the
			// progress dialog is removed in both branches.
			AppEngine.removeDialog();
			switch (msg.what) {
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					Sysout.syso("json", json);
					if (json.getInt("retcode") == 0) {
						JSONObject data = json.getJSONObject("data")
								.getJSONObject("memberInfo");
						// The car is parsed from the whole data object, and Const.memberCar is
						// replaced only when the new plate is non-empty, so a car stored earlier
						// stays when the reply has none.
						Member memberCar = JSON.parseObject((json
								.getJSONObject("data")).toString(),
								Member.class);
						if(!memberCar.carInfo.plateNumber.equals("")){
							Const.memberCar = memberCar.carInfo;
						}
						Member.member = new Member();
						Member.member.memberId = data.getString("memberId");
						Member.member.mobilePhone = data.getString("mobilePhone");
						Const.couponNo = data.getString("couponNo");
						// Saving 1 means the next initData sees a value other than 2 and -1000 and
						// logs in again with the stored credentials.
						Member.loginTag = 1;
						SharedPreference share = new SharedPreference(context);
						share.saveIntData("loginTag", Member.loginTag);
						setLoginStoreHead();
						if (!Const.memberCar.plateNumber.equals("")) {
							setLoginStoreCar();
						}
					} else {
						// A non-zero retcode or unparsable reply leaves the user logged out for
						// this session without a message.
						Member.loginTag = 0;
					}
				} catch (JSONException e) {
					Member.loginTag = 0;
				}
				break;
			}
		}

	}

	/**
	 * Shows the given text as a long toast.
	 */
	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始view
	 */
	private void initView() {
		// 登录界面
		loginImg = (ImageView) view.findViewById(R.id.loginImg);
		// The header login image either opens the menu or starts login, as handled in onClick.
		loginImg.setOnClickListener(this);
		loginImg.setVisibility(View.VISIBLE);

		menuLl = (LinearLayout) view.findViewById(R.id.menull);
		menuLl.setOnClickListener(this);
		menuLl.setVisibility(View.VISIBLE);
		menuLl.setOnClickListener(this);
		// 初始化view
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		imgsTagLl = (LinearLayout) view.findViewById(R.id.imgsTagLl);

		qcmrLl = (LinearLayout) view.findViewById(R.id.qcmrLl);
		zybyLl = (LinearLayout) view.findViewById(R.id.zybyLl);
		bjpqLl = (LinearLayout) view.findViewById(R.id.bjpqLl);
		ppltLl = (LinearLayout) view.findViewById(R.id.ppltLl);
		sdshLl = (LinearLayout) view.findViewById(R.id.sdshLl);
		ppwxLl = (LinearLayout) view.findViewById(R.id.ppwxLl);

		storeCarNumTv = (TextView) view.findViewById(R.id.storeCarNumTv);
		storeCarTagImg = (ImageView) view.findViewById(R.id.storeCarTagImg);

		loginTopImg = (ImageView) view.findViewById(R.id.loginTopImg);
		loginTopImg.setVisibility(View.VISIBLE);

		qcmrLl.setOnClickListener(this);
		zybyLl.setOnClickListener(this);
		bjpqLl.setOnClickListener(this);
		ppltLl.setOnClickListener(this);
		sdshLl.setOnClickListener(this);
		ppwxLl.setOnClickListener(this);

		// The menu is attached to the host activity rather than to this fragment's view. Its rows
		// come from main_slide_menu, so setMenu must run before the menu.findViewById calls below.
		menu = new SlidingMenu(context);
		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.padding15);
		menu.setBehindOffsetRes(R.dimen.padding100);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity((Activity) context, 0);
		menu.setBehindCanvasTransformer(SlidingMenuAnimation.ZOOM);
		menu.setMenu(R.layout.main_slide_menu);
		menu.setBackgroundColor(getResources().getColor(
				R.color.member_item_press));

		// These rows live in the menu layout, so they are looked up through menu rather than view.
		menuHeadImg = (ImageView) menu.findViewById(R.id.menuHeadImg);
		accountTagImg = (ImageView) menu.findViewById(R.id.accountTagImg);
		accoutLl = (LinearLayout) menu.findViewById(R.id.accountLl);
		headLl = (LinearLayout) menu.findViewById(R.id.headLl);
		carLl = (LinearLayout) menu.findViewById(R.id.carLl);
		shareLl = (LinearLayout) menu.findViewById(R.id.shareLl);
		collectLl = (LinearLayout) menu.findViewById(R.id.collectLl);
		aboutLl = (LinearLayout) menu.findViewById(R.id.aboutLl);
		setLl = (LinearLayout) menu.findViewById(R.id.setLl);

		carMenuTagImg = (ImageView) menu.findViewById(R.id.carTagImg);
		carMenuNumTv = (TextView) menu.findViewById(R.id.carNumTv);

		storeCarLl = (LinearLayout) view.findViewById(R.id.storeCarLl);
		
		// Hidden until setData finds coupons.
		accountTagImg.setVisibility(View.INVISIBLE);
		
		storeCarLl.setOnClickListener(this);

		accoutLl.setOnClickListener(this);
		headLl.setOnClickListener(this);
		carLl.setOnClickListener(this);
		shareLl.setOnClickListener(this);
		collectLl.setOnClickListener(this);
		aboutLl.setOnClickListener(this);
		setLl.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the banner or header login launch, and result code 1 from the
		// login screen. Only the car logo is refreshed here; head and plate are redrawn by
		// onResume.
		if (requestCode == 1 && resultCode == 1) {
			if (Const.memberCar != null) {
				Glide.with(context)
						.load(Const.memberCar.logo)
						.centerCrop()
						.crossFade()
						.into(storeCarTagImg);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Service tiles open StoreRecommendActivity when a car plate is bound and StoreActivity
		// otherwise, passing the same state extra either way; the sdshLl tile always opens
		// StoreActivity. Menu rows, except About, send logged-out users to login.
		switch (v.getId()) {
		case R.id.storeCarLl:
			if (Member.loginTag == 1) {
				Intent intent = new Intent(context, MemberCarActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ppltLl:
			// Like the other tiles, this reads plateNumber without a null check, so
			// Const.memberCar must already be set.
			if (Const.memberCar.plateNumber.equals("")) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("state", "s006");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StoreRecommendActivity.class);
				intent.putExtra("state", "s006");
				startActivity(intent);
			}
			break;
		case R.id.qcmrLl:
			if (Const.memberCar.plateNumber.equals("")) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("state", "s001");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StoreRecommendActivity.class);
				intent.putExtra("state", "s001");
				startActivity(intent);
			}
			break;
		case R.id.zybyLl:
			if (Const.memberCar.plateNumber.equals("")) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("state", "s002");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StoreRecommendActivity.class);
				intent.putExtra("state", "s002");
				startActivity(intent);
			}
			break;
		case R.id.sdshLl: {
			Intent intent = new Intent(context, StoreActivity.class);
			intent.putExtra("state", "s005");
			startActivity(intent);
			break;
		}
		case R.id.ppwxLl:
			if (Const.memberCar.plateNumber.equals("")) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("state", "s003");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StoreRecommendActivity.class);
				intent.putExtra("state", "s003");
				startActivity(intent);
			}
			break;
		case R.id.bjpqLl:
			if (Const.memberCar.plateNumber.equals("")) {
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("state", "s004");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StoreRecommendActivity.class);
				intent.putExtra("state", "s004");
				startActivity(intent);
			}
			break;
		case R.id.accountLl:
			if (Member.loginTag == 1) {
				Intent intent2 = new Intent(context, AccountActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.headLl:
			if (Member.loginTag == 1) {
				Intent intent2 = new Intent(context, MemberMemberActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.carLl:
			if (Member.loginTag == 1) {
				Intent intent2 = new Intent(context, MemberCarActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.shareLl:
			// Before sharing, a cached image file must exist. decodeFile returns null when the
			// file is missing, and that triggers a one-time copy from the bundled asset into the
			// cache directory.
			if (Member.loginTag == 1) {
				String url = "http://share.carcare.example/download.jsp";
				//加载缓存图片
				Bitmap bit;
				bit = BitmapFactory.decodeFile(Utils.getCacheDir("") + "jalvetec11.png"); 
				if (bit == null) {
					try {
						File f = new File(Utils.getCacheDir("") + "jalvetec11.png"); 
						f.createNewFile();
						InputStream fis = this.getResources().getAssets().open("jalvetec1111.png");
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						FileOutputStream fOut = new FileOutputStream(f);
						try {
							// PNG is lossless, so the quality value 100 has no effect on the
							// output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
							fOut.flush();
						} finally {
							fOut.close();
						}
					} catch (Exception e) {
					}
				}
				// The cached file path is passed even if the copy above failed, because its
				// exceptions are swallowed.
				new ShareMain(context).moreShare("蓝鲸-养护车专家 ",
						url, "向朋友推荐一款养护车神器，0元洗车，半价保养！", url,
						Utils.getCacheDir("") + "jalvetec11.png", url);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.collectLl:
			if (Member.loginTag == 1) {
				Intent intent2 = new Intent(context, CollectActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.setLl:
			if (Member.loginTag == 1) {
				Intent intent2 = new Intent(context, SetActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.aboutLl: {
			Intent intent2 = new Intent(context, AboutActivity.class);
			startActivity(intent2);
			break;
		}

		// When logged in this opens the side menu; otherwise login starts with request code 1, so
		// onActivityResult can refresh the car logo.
		case R.id.loginImg:
			if (Member.loginTag == 1) {
				menu.showMenu();
			} else {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivityForResult(intent2, 1);
			}
			break;
		case R.id.menull:
			// The menull block opens the web view activity whether or not the user is logged in.
			Intent intent1 = new Intent(context, ActiveWebViewActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Repaints the dots when the user swipes or the handler changes the page; it keeps its own
	 * copy of imgSize taken when setData ran.
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		private int imgSize;

		public GuidePageChangeListener(int imgSize) {
			this.imgSize = imgSize;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Exactly one dot shows as pressed: the dot at the selected position. For example,
			// with 3 pages and position 1, dots 0 and 2 are set to normal.
			for (int i = 0; i < imgSize; i++) {
				if (i == position) {
					listImgView.get(i)
							.setImageResource(R.drawable.img_tag_press);
				} else {
					listImgView.get(i)
							.setImageResource(R.drawable.img_tag_normal);
				}
			}
		}
	}

	/**
	 * Serves the views built in setData. Each page view is also its own key object, so
	 * isViewFromObject compares by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;
		private Context context;

		public ViewPagerAdapter() {
		}

		/**
		 * The list is used as given, so pages must not be added or removed without notifying the
		 * pager.
		 */
		public ViewPagerAdapter(Context context, List<View> allView) {
			this.context = context;
			this.views = allView;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the view at this position, which undoes instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
	}

	/**
	 * imgHandlerUtils is null when setData never built a banner, so the check avoids calling
	 * destroy on nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imgHandlerUtils != null) {
			imgHandlerUtils.destroy();
		}
	}
}
