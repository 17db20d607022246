/*
 * Drives the home tab, the side menu, the store list, search, the map and the store and service
 * details from MainActivity under Robolectric. Tests assert on rows, toasts and the intents that
 * each tap starts. boot() fixes the device location before any screen opens, and the distances and
 * address line depend on it. The list field holds the wash-car list so details() opens it once per
 * test and reuses it for later stores. started() takes intents off the application's queue one at
 * a time, so assertions read them in tap order. Rows come from getView on the wrapped adapter;
 * touches, popup picks and map positions are made by hand.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.jalvetec.member.Member;
import com.jalvetec.serve.Serve;
import com.jalvetec.util.sys.constant.Const;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab and the store screens, run from the main screen against the server replacement. */
@RunWith(Host.Runner.class)
public class StoreTest {

	/**
	 * Shared by boot() and started(); the started-activity queue is read from this application's
	 * shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null at the start of each test, because JUnit makes a new instance per test; only details()
	 * sets it, and helpers that call list() keep their own local.
	 */
	private Activity list;

	@Before
	public void boot() throws Exception {
		Host.boot();
		// the device stands on Tianfu Square
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Distances such as 0.4KM and the 天府广场附近 address line come from this fix.
		here.setLatitude(30.6574);
		here.setLongitude(104.0658);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Set to mounted before any screen starts; the share test expects the file named in
		// EXTRA_STREAM to exist.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void homeBannerTurnsOpensItsTargetsAndShowsTheCouponDot() throws Exception {
		Host.login(Host.member());
		// The coupon granted here is what makes accountTagImg visible.
		Host.post("api/couponTypes/updateCouponTypesById", "couponCode=WASH10&memberId=" + Member.member.memberId);
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.accountTagImg).getVisibility());
		// Polls up to 75 × 200 ms = 15 s of real time for the banner to turn, idling the looper
		// each round so the pager's posted turn can run.
		for (int i = 0; i < 75 && pager.getCurrentItem() == 0; i++) {
			Thread.sleep(200);
			idle();
		}
		assertEquals(1, pager.getCurrentItem());
		// Banner 0 starts MainActivity again and sets Const.mainFragmentTag to 4.
		Host.click(banner(pager, 0));
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(4, Const.mainFragmentTag);
		Host.click(banner(pager, 1));
		assertEquals("com.jalvetec.active.ActiveStoreActivity", started().getComponent().getClassName());
		Host.click(banner(pager, 2));
		assertEquals("com.jalvetec.active.ActiveWashCarActivity", started().getComponent().getClassName());
		Host.click(main.findViewById(R.id.menull));
		Activity web = Host.next();
		assertEquals("http://interface.carservice.example/page/active.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void categoriesOpenTheListOrWithACarTheRecommendationAndItsLinks() throws Exception {
		MainActivity main = home();
		Host.click(main.findViewById(R.id.qcmrLl));
		// With no member car, the wash category opens the list with state s001.
		assertEquals("s001", started().getStringExtra("state"));
		// Once a plate number is set, sdsh opens the list with s005 and zyby opens the
		// recommendation screen.
		Const.memberCar.plateNumber = "川A12345";
		Host.click(main.findViewById(R.id.sdshLl));
		assertEquals("StoreActivity s005", opened());
		Host.click(main.findViewById(R.id.zybyLl));
		Activity recommend = Host.next();
		TextView store = (TextView) recommend.findViewById(R.id.storeNameTv);
		Host.waitFor(() -> store.length() > 0);
		assertTrue(Host.screen(recommend.getWindow().getDecorView()).contains("锦江汽车美容中心\n1.5Km\n成都市锦江区红星路三段1号\n小保养\n200元\n300元"));
		Host.click(recommend.findViewById(R.id.buyBtn));
		Intent details = started();
		// getShortClassName gives ".store.StoreDetailsActivity", and the replace strips the
		// leading package part.
		assertEquals("StoreDetailsActivity s002 1", details.getComponent().getShortClassName().replace(".store.", "")
				+ " " + details.getStringExtra("state") + " " + details.getStringExtra("storeId"));
		Host.click(recommend.findViewById(R.id.serveMoreBtn));
		assertEquals("StoreActivity s002", opened());
		// serveMoreBtn also finishes the recommendation screen.
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void slideMenuOpensByHeadOrSwipeAndSharesTheApp() throws Exception {
		Host.login("13800000001");
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing image file decodes to nothing, as on a device
		MainActivity main = home();
		View head = main.findViewById(R.id.headLl);
		Host.click(main.findViewById(R.id.loginImg));
		assertTrue(head.isShown());
		touch(main.getWindow().getDecorView(), 300, 300); // a tap on the content beside the menu closes it
		assertTrue(!head.isShown());
		// Drags from x = 5 at the left edge to x = 280, which opens the menu again.
		touch(main.getWindow().getDecorView(), 5, 300, 120, 300, 280, 300);
		assertTrue(head.isShown());
		Host.click(main.findViewById(R.id.shareLl));
		// The started intent is a chooser, and the send intent travels inside it as EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("0元洗车，半价保养！\nhttp://share.carcare.example/download.jsp"));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
		Host.click(main.findViewById(R.id.accountLl));
		assertEquals("com.jalvetec.member.member.AccountActivity", started().getComponent().getClassName());
		Host.click(main.findViewById(R.id.storeCarLl));
		assertEquals("com.jalvetec.member.car.MemberCarActivity", started().getComponent().getClassName());
	}

	@Test
	public void storeListSortsByDistancePriceAndCommentsAndShowsTheAddress() throws Exception {
		Activity list = list();
		assertEquals(10, rows(list).getCount());
		// Rows come nearest first; the certified badge is read from renzhengImg's visibility.
		assertEquals("顺城街精洗店 0.4KM 无认证", row(list, 0));
		assertEquals("青羊快洁洗车 0.5KM 认证", row(list, 1));
		TextView address = (TextView) list.findViewById(R.id.addressLl).findViewById(R.id.addressTv);
		// The address line arrives after the list does, so the test waits for its final 附近.
		Host.waitFor(() -> address.getText().toString().endsWith("附近"));
		assertEquals("四川省成都市青羊区人民南路一段天府广场附近", address.getText().toString());
		Host.click(list.findViewById(R.id.priceTv));
		// A sort reloads the list, so the test waits for the 10 rows again before reading the
		// first one.
		Host.waitFor(() -> rows(list).getCount() == 10);
		assertTrue(row(list, 0).startsWith("驷马桥洗车 "));
		Host.click(list.findViewById(R.id.chatTv));
		Host.waitFor(() -> rows(list).getCount() == 10);
		assertTrue(row(list, 0).startsWith("锦江汽车美容中心 "));
		// the page's view made again, as a pager does, shows the kept rows once
		FragmentManager fragments = ((FragmentActivity) list).getSupportFragmentManager();
		Fragment page = fragments.findFragmentById(R.id.fragment);
		fragments.beginTransaction().detach(page).commitNow();
		// Detaching and attaching the page makes its view again; 10 rows rather than 20 shows the
		// kept rows were not added twice.
		fragments.beginTransaction().attach(page).commitNow();
		assertEquals(10, rows(list).getCount());
		Host.click(rows(list).getView(0, null, null).findViewById(R.id.intentLl));
		Intent details = started();
		// The first row after the comment sort is store 1, opened with state s001.
		assertEquals("1 s001", details.getStringExtra("storeId") + " " + details.getStringExtra("state"));
	}

	@Test
	public void searchFindsStoresByNameAndLoadsMore() throws Exception {
		Activity list = list();
		Host.click(list.findViewById(R.id.searchImg));
		Activity search = Host.next();
		((EditText) search.findViewById(R.id.searchEt)).setText("车");
		Host.click(search.findViewById(R.id.searchImg));
		Host.waitFor(() -> rows(search).getCount() == 10);
		// A footer click loads the next page, which adds one more match for a total of 11.
		Host.click(search.findViewById(R.id.xlistview_footer_content));
		Host.waitFor(() -> rows(search).getCount() == 11);
		assertTrue(row(search, 0).startsWith("青羊快洁洗车 "));
	}

	@Test
	public void mapShowsTheMemberAndEachStoreAndATappedStoreNavigates() throws Exception {
		Activity list = list();
		Host.click(list.findViewById(R.id.mapImg));
		Activity map = Host.next();
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// Markers appear as the stores load, so the test waits for the full count of 16.
		Host.waitFor(() -> mapView.getMap().getMapScreenMarkers().size() == 16);
		// Pixel position of the store at 30.656, 104.07 under the current camera, worked out by
		// onScreen.
		float[] at = onScreen(mapView, 30.656, 104.07);
		touch(mapView, at[0], at[1]);
		assertEquals(View.VISIBLE, map.findViewById(R.id.detailsLl).getVisibility());
		assertTrue(Host.screen(map.findViewById(R.id.detailsLl)).startsWith("顺城街精洗店\n0KM\n成都市锦江区顺城大街8号\n02886660008"));
		Host.click(map.findViewById(R.id.navigationImg));
		Intent navigate = started();
		// x carries the longitude and y the latitude.
		assertEquals("104.07 30.656", navigate.getExtras().get("x") + " " + navigate.getExtras().get("y"));
		Host.click(map.findViewById(R.id.colseImg));
		// colseImg hides the details panel again.
		assertEquals(View.GONE, map.findViewById(R.id.detailsLl).getVisibility());
	}

	@Test
	public void storeDetailsShowServicesCategoriesCommentsAndItsActions() throws Exception {
		Activity details = details("锦江汽车美容中心");
		assertTrue(Host.screen(details.getWindow().getDecorView()).contains("商户名称：锦江汽车美容中心\n1.5Km\n营业时间：08:30-20:00"));
		TextView more = (TextView) details.findViewById(R.id.loadMoreTagTv);
		// Collapsed, 3 services show; loadMoreTagTv expands to 5 and changes its label, and a
		// second tap collapses back.
		assertEquals(3, services(details).getCount());
		Host.click(more);
		assertEquals(5 + "收起", services(details).getCount() + more.getText().toString());
		Host.click(more);
		assertEquals(3 + "查看更多服务", services(details).getCount() + more.getText().toString());
		assertEquals("158****4321\n2015-06-12 10:33\n整体满意\n", Host.screen(details.findViewById(R.id.chatLl)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.intentLl2).getVisibility());
		choose(details, "品牌轮胎");
		// Picking a category reloads the services, leaving only the matching one.
		Host.waitFor(() -> services(details).getCount() == 1);
		assertEquals("当前服务：品牌轮胎 轮胎更换", ((TextView) details.findViewById(R.id.defaultServiceTv)).getText() + " "
				+ ((TextView) services(details).getView(0, null, null).findViewById(R.id.nameTv)).getText());
		Host.click(details.findViewById(R.id.storePhoneLl));
		assertEquals("tel:02886660001", started().getDataString());
		Host.click(details.findViewById(R.id.storeNavigationLl));
		assertEquals("104.0817", String.valueOf(started().getExtras().get("x")));
		Host.click(details.findViewById(R.id.shareImg));
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我在安驰选择了锦江汽车美容中心商家"));
		Host.click(details.findViewById(R.id.loadMoreChatTagTv));
		Activity chats = Host.next();
		Host.waitFor(() -> rows(chats).getCount() == 10);
		Host.click(chats.findViewById(R.id.xlistview_footer_content));
		// The second page adds 2 comments to make 12, and the footer then hides as there are no
		// more.
		Host.waitFor(() -> rows(chats).getCount() == 12);
		assertEquals(View.GONE, chats.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void serviceDetailsShowTheServiceAndBuyOpensThePayScreen() throws Exception {
		Host.login(Host.member());
		Activity serve = serve(details("锦江汽车美容中心"), 0);
		assertTrue(Host.screen(serve.getWindow().getDecorView()).contains("服务名称：精致洗车\n商户名称：锦江汽车美容中心\n￥26\n1.5Km"));
		Host.click(serve.findViewById(R.id.phoneLl));
		assertEquals("tel:02886660001", started().getDataString());
		Host.click(serve.findViewById(R.id.shareImg));
		assertTrue(started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("我在安途选择了锦江汽车美容中心商家"));
		Host.click(serve.findViewById(R.id.buyTv));
		Intent pay = started();
		// The pay intent carries the store id as a string extra and the Serve inside a bundle
		// extra.
		assertEquals("1 1", pay.getStringExtra("storeId") + " "
				+ ((Serve) pay.getBundleExtra("bundle").getSerializable("serve")).serviceId);
	}

	@Test
	public void listPagesEndOnTheLastPageAndRefreshStartsOver() throws Exception {
		Activity list = list();
		Host.click(list.findViewById(R.id.xlistview_footer_content));
		// The footer loads a second page of 5, for 15 rows, with the last-page toast, and the
		// footer hides.
		Host.waitFor(() -> rows(list).getCount() == 15);
		assertEquals("已到最后一页", Host.toast());
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		// A downward drag from y = 5 to y = 400 pulls to refresh, which resets the list to the
		// first 10 rows and shows the footer again.
		touch(list.findViewById(R.id.listView), 160, 5, 160, 100, 160, 200, 160, 300, 160, 400);
		Host.waitFor(() -> rows(list).getCount() == 10);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void searchRefusesNoWordsAndSaysWhenNothingIsFound() throws Exception {
		Activity list = list();
		Host.click(list.findViewById(R.id.searchImg));
		Activity search = Host.next();
		// An empty search word gives this toast at once.
		assertEquals("请输入店铺名称", toastOf(search.findViewById(R.id.searchImg)));
		((EditText) search.findViewById(R.id.searchEt)).setText("车");
		Host.click(search.findViewById(R.id.searchImg));
		Host.waitFor(() -> rows(search).getCount() == 10);
		// a new search that finds nothing no longer shows the last one's stores
		((EditText) search.findViewById(R.id.searchEt)).setText("不存在的店");
		assertEquals("服务商户还在挖掘中", toastOf(search.findViewById(R.id.searchImg)));
		// A search that finds nothing also empties the rows of the previous search.
		assertEquals(0, rows(search).getCount());
	}

	@Test
	public void loginGatesSendALoggedOutMemberToLogin() throws Exception {
		MainActivity main = home();
		String login = "com.jalvetec.member.login.LoginActivity";
		// While logged out, each of these entries starts LoginActivity instead of its own screen.
		for (int id : new int[] { R.id.loginImg, R.id.storeCarLl, R.id.accountLl, R.id.headLl, R.id.carLl, R.id.shareLl,
				R.id.collectLl, R.id.setLl }) {
			Host.click(main.findViewById(id));
			assertEquals(login, started().getComponent().getClassName());
		}
		Host.click(banner((ViewPager) main.findViewById(R.id.viewPager), 0));
		assertEquals(login, started().getComponent().getClassName());
		Host.click(main.findViewById(R.id.aboutLl));
		assertEquals("com.jalvetec.member.set.AboutActivity", started().getComponent().getClassName());
		// Store details and service details also send the star and the buy button to login.
		Activity details = details("武侯祠汽车美容");
		Host.click(details.findViewById(R.id.menuImg));
		assertEquals(login, started().getComponent().getClassName());
		Activity serve = serve(details, 0);
		Host.click(serve.findViewById(R.id.menuImg));
		assertEquals(login, started().getComponent().getClassName());
		Host.click(serve.findViewById(R.id.buyTv));
		assertEquals(login, started().getComponent().getClassName());
	}

	@Test
	public void favouriteThenUnfavouriteAStoreAndServices() throws Exception {
		Host.login(Host.member());
		// Starring from the non-favourite state toasts 收藏成功 and switches the drawable to the
		// pressed one.
		ImageView star = (ImageView) details("建设路汽车美容").findViewById(R.id.menuImg);
		assertEquals("收藏成功", toastOf(star));
		assertEquals(R.drawable.store_details_collect_press, shadowOf(star.getDrawable()).getCreatedFromResId());
		ImageView again = (ImageView) details("建设路汽车美容").findViewById(R.id.menuImg);
		// Opening the store again shows it starred, so the favourite state outlasts the screen; a
		// second tap takes it away.
		assertEquals(R.drawable.store_details_collect_press, shadowOf(again.getDrawable()).getCreatedFromResId());
		assertEquals("已取消", toastOf(again));
		assertEquals(R.drawable.store_details_collect_normal, shadowOf(again.getDrawable()).getCreatedFromResId());
		Activity details = details("锦江汽车美容中心");
		// the second service starts as no favourite, after the first became one
		for (String toast : new String[] { "收藏成功", "已取消" }) {
			// Rows 1 and 2 are favourited on the first pass and un-favourited on the second.
			for (int row = 1; row < 3; row++) {
				assertEquals(toast, toastOf(serve(details, row).findViewById(R.id.menuImg)));
			}
		}
	}

	// --- helpers

	private MainActivity home() {
		MainActivity main = Host.start(MainActivity.class);
		// Waits for both the banner adapter and the static Store.ll to be non-null before a test
		// touches the home tab.
		Host.waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null
				&& com.jalvetec.store.Store.ll != null);
		return main;
	}

	/** The wash-car list, opened from the home tab by a member without a car. */
	private Activity list() throws Exception {
		Host.click(home().findViewById(R.id.qcmrLl));
		Activity list = Host.next();
		// The first page holds 10 stores, and callers rely on it being fully loaded.
		Host.waitFor(() -> rows(list).getCount() == 10);
		return list;
	}

	/** A store's details, opened from its row of the wash-car list. */
	private Activity details(String name) throws Exception {
		// Opened on the first call only; later calls reuse the same list screen.
		if (list == null) {
			list = list();
		}
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Matches on the name followed by a space, so a name that is a prefix of another
			// store's name does not match it.
			if (row(list, i).startsWith(name + " ")) {
				Host.click(rows(list).getView(i, null, null).findViewById(R.id.intentLl));
				Activity details = Host.next();
				// Waits for the service rows, which load after the screen opens.
				Host.waitFor(() -> services(details).getCount() > 0);
				return details;
			}
		}
		// Fails the test when no row on the loaded page has that name.
		throw new AssertionError("no " + name);
	}

	/** The service of the details' row, opened by a tap on the row. */
	private Activity serve(Activity details, int row) throws Exception {
		// The tap goes on serveLl inside a fresh row view built by getView.
		Host.click(services(details).getView(row, null, null).findViewById(R.id.serveLl));
		Activity serve = Host.next();
		TextView name = (TextView) serve.findViewById(R.id.serviceNameTv);
		Host.waitFor(() -> name.length() > 0);
		return serve;
	}

	/** The toast a tap brings up. */
	private static String toastOf(View view) {
		// Reset before the tap so waitFor does not return an earlier toast.
		ShadowToast.reset();
		Host.click(view);
		Host.waitFor(() -> Host.toast() != null);
		return Host.toast();
	}

	private Intent started() {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent; getNextStartedActivity removes it
		// from the queue, so each call takes the next intent.
		Host.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private String opened() {
		Intent intent = started();
		// The regex drops everything up to the last dot, so "com.jalvetec.store.StoreActivity"
		// becomes "StoreActivity".
		return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("state");
	}

	private static ListAdapter rows(Activity activity) {
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter;
		// positions in the wrapped adapter leave those views out.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	private static ListAdapter services(Activity details) {
		return rows(details);
	}

	/** A store row as shown: name, distance, certified badge. */
	private static String row(Activity activity, int position) {
		// The row is built fresh, so it shows the adapter's current data and not a recycled view.
		View row = rows(activity).getView(position, null, null);
		return ((TextView) row.findViewById(R.id.storeNameTv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.distanceTv)).getText() + " "
				+ (row.findViewById(R.id.renzhengImg).getVisibility() == View.VISIBLE ? "认证" : "无认证");
	}

	/** The banner page shown at a position. */
	private static View banner(ViewPager pager, int position) {
		// Jumps to the page with no animation, then measures and lays out at the current size so
		// the children's positions are up to date.
		pager.setCurrentItem(position, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
		pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the scroll offset; for
			// example, with a width of 720, page 1 sits at 720.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner at " + position);
	}

	/** Picks a category in the details' spinner as a finger does. */
	private static void choose(Activity details, String name) {
		Host.click(details.findViewById(R.id.spinerLl));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The list is the first child of the popup's content view.
		ListView options = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (((TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.titleTv)).getText().equals(name)) {
				// The click is given no view, only the position, and idling lets the pick's
				// handler run.
				options.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Where the map draws a point (the icon's bottom centre), a little above it. */
	private static float[] onScreen(MapView map, double lat, double lon) {
		CameraPosition camera = map.getMap().getCameraPosition();
		// World size in pixels is 256 × density × 2^zoom; for example, density 1 at zoom 15 gives
		// 8,388,608.
		double size = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
		double[] p = mercator(lat, lon, size), c = mercator(camera.target.latitude, camera.target.longitude, size);
		// The point's offset from the camera target, plus half the view size, places it on screen;
		// the 5 pixels up land on the icon above its anchor.
		return new float[] { (float) (p[0] - c[0] + map.getWidth() / 2.0), (float) (p[1] - c[1] + map.getHeight() / 2.0) - 5 };
	}

	private static double[] mercator(double lat, double lon, double size) {
		double sin = Math.sin(Math.toRadians(lat));
		// x grows in a straight line with longitude; y follows the Mercator log formula, so
		// latitude 0 gives 0.5 × size.
		return new double[] { (lon + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	/** A finger down at the first point, moved through the others, lifted at the last. */
	private static void touch(View view, float... xy) {
		// xy holds x,y pairs; move i is stamped 10 × i ms after the down (20, 40, …) and the up at
		// 100 ms, and a single pair sends only down and up.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		// Runs the work the gesture posted before the caller checks the result.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
