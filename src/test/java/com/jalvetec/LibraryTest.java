/*
 * Tests helpers below the screens one at a time: a task pool singleton, a size-bounded cache with
 * an optional lifetime, the image loader's memory and file layers, the HTTP client behind a proxy,
 * time, number and query formatting, file upload, the static lists DataUtils.setData fills, the
 * map address picker, and spinner, pager, loading and star widgets. Tests share static state. Each
 * pool test releases the singleton, the DataUtils lists are cleared and refilled, and Const fields
 * are read after a screen or widget writes them. Widgets and uploads report back through Messages
 * on a main-looper Handler, and each test copies these into a list.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.autonavi.tbt.ManagedTask;
import com.autonavi.tbt.PoolException;
import com.autonavi.tbt.ThreadPoolManager;
import com.jalvetec.member.Member;
import com.jalvetec.util.Base64;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.LoadPop;
import com.jalvetec.util.Utils;
import com.jalvetec.util.amap.navigation.GetAddressActivity;
import com.jalvetec.util.net.HttpClientExecutor;
import com.jalvetec.util.net.cache.DefaultCache;
import com.jalvetec.util.net.image.CacheMemUtil;
import com.jalvetec.util.net.image.ImageLoader;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.view.wiget.LayoutStar;
import com.jalvetec.view.wiget.spinner.SpinnerActiveCarBrandWiget;
import com.jalvetec.view.wiget.spinner.SpinnerAddress;
import com.jalvetec.view.wiget.spinner.SpinnerNewWiget;
import com.jalvetec.view.wiget.spinner.SpinnerWiget;
import com.jalvetec.view.wiget.spinner.SpinnerYearWiget;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The library pieces no screen reaches: the pool, the caches and image loader, the helpers, the address picker and the widgets. */
@RunWith(Host.Runner.class)
public class LibraryTest {

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	// --- com.autonavi.tbt: the pool

	private static ManagedTask task(Runnable work) {
		// The Runnable is wrapped as a ManagedTask, so tests can pass plain lambdas to the pool.
		return new ManagedTask() {
			@Override
			protected void runTask() {
				work.run();
			}
		};
	}

	/**
	 * The checked PoolException becomes an AssertionError, so lambdas passed to Host.waitFor can
	 * submit.
	 */
	private static void submit(ThreadPoolManager pool, ManagedTask task) {
		try {
			pool.submit(task);
		} catch (PoolException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void poolRunsATaskOnceWhileItRunsAndAgainOnceItEnded() throws Exception {
		// The pool has two threads. The slow task blocks on gate, so it is still running when it
		// is submitted a second time.
		ThreadPoolManager pool = ThreadPoolManager.getInstance(2);
		try {
			CountDownLatch gate = new CountDownLatch(1);
			AtomicInteger runs = new AtomicInteger();
			ManagedTask slow = task(() -> {
				runs.incrementAndGet();
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			});
			pool.submit(slow);
			Host.waitFor(() -> runs.get() == 1);
			pool.submit(slow);
			// After 200 ms, runs must still be 1: a task that is submitted while it runs is not
			// started again.
			Thread.sleep(200);
			assertEquals(1, runs.get());
			gate.countDown();
			// After the gate opens, the task may not yet be marked as ended. The test keeps
			// submitting until a second run is counted, and any submits that come early are
			// refused without effect.
			Host.waitFor(() -> {
				submit(pool, slow);
				return runs.get() >= 2;
			});
			// A task that ends at once is free again too.
			for (int i = 0; i < 100; i++) {
				AtomicInteger quick = new AtomicInteger();
				ManagedTask fast = task(quick::incrementAndGet);
				pool.submit(fast);
				Host.waitFor(() -> {
					submit(pool, fast);
					return quick.get() >= 2;
				});
			}
		} finally {
			// Releasing in finally keeps a failed test from leaving the singleton pool running for
			// later tests.
			ThreadPoolManager.release();
		}
	}

	@Test
	public void releaseStopsThePoolAndTheNextGetInstanceBuildsANewOne() throws Exception {
		ThreadPoolManager pool = ThreadPoolManager.getInstance(1);
		// The size passed to a later getInstance call is ignored while an instance exists, and the
		// same pool comes back.
		assertSame(pool, ThreadPoolManager.getInstance(3));
		CountDownLatch started = new CountDownLatch(1);
		AtomicBoolean interrupted = new AtomicBoolean();
		pool.submit(task(() -> {
			started.countDown();
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				interrupted.set(true);
			}
		}));
		started.await();
		ThreadPoolManager.release();
		// Releasing interrupts the task sleeping inside the pool. The task records the interrupt
		// in the flag the test waits on.
		Host.waitFor(interrupted::get);
		AtomicInteger runs = new AtomicInteger();
		try {
			// A released pool refuses new work with PoolException.
			pool.submit(task(runs::incrementAndGet));
			fail("a released pool took a task");
		} catch (PoolException expected) {
		}
		// After release, getInstance builds a new pool that runs tasks again.
		ThreadPoolManager fresh = ThreadPoolManager.getInstance(1);
		assertNotSame(pool, fresh);
		fresh.submit(task(runs::incrementAndGet));
		Host.waitFor(() -> runs.get() == 1);
		ThreadPoolManager.release();
	}

	// --- util.net, util.net.cache and util.net.image

	@Test
	public void cacheEvictsTheLeastRecentlyUsedPastItsSizeAndDropsItemsPastTheirLifetime() throws Exception {
		// A 10 by 10 ARGB_8888 bitmap takes 10 × 10 × 4 = 400 bytes, which is the size the cache
		// is bounded by.
		Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The limit is 1000 and the lifetime is 0. The end of the test shows items in this cache
		// are not dropped over time.
		DefaultCache<String, Bitmap> cache = new DefaultCache<String, Bitmap>("t", 1000, 0);
		cache.put("a", a);
		cache.put("b", b);
		// Reading a makes b the least recently used entry. Putting c would raise the total to
		// 1200, over 1000, so b is evicted and 800 remains.
		cache.get("a");
		cache.put("c", c);
		assertNull(cache.get("b"));
		assertEquals(800, cache.getCacheSize());
		assertNull(cache.get(null));
		// With a 50 ms lifetime, the entry is gone after 100 ms and the cache's size drops back to
		// 0.
		DefaultCache<String, Bitmap> shortLived = new DefaultCache<String, Bitmap>("t", 1000, 50);
		shortLived.put("a", a);
		assertSame(a, shortLived.get("a"));
		Thread.sleep(100);
		assertNull(shortLived.get("a"));
		assertEquals(0, shortLived.getCacheSize());
		assertSame(a, cache.get("a"));
		assertSame(c, cache.get("c"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadBitmapDownloadsOnceThenServesFromMemoryThenFromTheFile() throws Exception {
		String dir = Utils.getCacheDir("imgCache");
		// The cache folder as a new process finds it (the class may have been loaded by an earlier test).
		Field rootDir = CacheMemUtil.class.getDeclaredField("rootDir");
		rootDir.setAccessible(true);
		rootDir.set(null, dir);
		CacheMemUtil.clearCache();
		// Images the server does not have come back as null, and leave the connections free for the next.
		AtomicInteger missing = new AtomicInteger();
		// The callback adds 1 for a null bitmap and 100 for any other, so a total of exactly 3
		// means all three missing images came back as null.
		for (int i = 0; i < 3; i++) {
			ImageLoader.getInstance().loadBitmap1("http://interface.carservice.example/none/" + i + ".png",
					bitmap -> missing.addAndGet(bitmap == null ? 1 : 100));
		}
		Host.waitFor(() -> missing.get() == 3);
		String url = "http://interface.carservice.example/img/x.png";
		Bitmap[] got = new Bitmap[1];
		// The first load of a new URL returns null, and the bitmap arrives later through the
		// callback.
		assertNull(ImageLoader.getInstance().loadBitmap1(url, bitmap -> got[0] = bitmap));
		Host.waitFor(() -> got[0] != null);
		assertSame(got[0], CacheMemUtil.getImageFromCache(url));
		// The downloaded file is named with the Base64 encoding of the URL, inside the cache
		// folder.
		assertTrue(new File(dir, Base64.encode(url)).length() > 0);
		CacheMemUtil.clearCache();
		assertNull(CacheMemUtil.getImageFromCache(url));
		// With the memory cache cleared, the load returns the bitmap straight from the file and
		// stores it in memory again.
		assertNotNull(ImageLoader.getInstance().loadBitmap1(url, bitmap -> got[0] = null));
		assertNotNull(CacheMemUtil.getImageFromCache(url));
	}

	@Test
	public void aRewritingProxyIsToldTheTargetsHostAndPort() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<String>();
		// A local HTTP server on a free loopback port acts as the proxy. It records each request's
		// method, its X-Online-Host header and its URI.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", exchange -> {
			asked.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Online-Host") + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		proxy.start();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi connection is faked, together with proxy system properties that point at
		// the local server.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		System.setProperty("http.proxyHost", proxy.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			assertEquals("ok", new String(HttpClientExecutor.getInstance().executeGet(NetURL.SERVER_URI + "img/x.png")));
			assertEquals("ok", new String(HttpClientExecutor.getInstance().executePost(NetURL.userLogin, null)));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
		// Both GET and POST must reach the proxy with the target's host and port 80 in
		// X-Online-Host.
		assertEquals(Arrays.asList("GET interface.carservice.example:80/img/x.png",
				"POST interface.carservice.example:80/api/memberInfo/login"), asked);
	}

	// --- util.Utils and util.DataUtils

	@Test
	public void timeLeftBeforeADeadline() {
		// A fixed now makes every deadline below an exact offset.
		long now = 1500000000000L;
		assertEquals("已经过期", Utils.commentHowTimeBefore(now, now - Utils.second));
		// A deadline three days ahead already falls back to the formatted date. One day and one
		// hour still shows as days remaining.
		assertEquals(Utils.msFormat(now + 3 * Utils.day), Utils.commentHowTimeBefore(now, now + 3 * Utils.day));
		assertEquals("剩余1天", Utils.commentHowTimeBefore(now, now + Utils.day + Utils.hour));
		assertEquals("剩余5小时", Utils.commentHowTimeBefore(now, now + 5 * Utils.hour + Utils.second));
		// 90 seconds shows as 1 minute, so partial units are dropped.
		assertEquals("剩余1分钟", Utils.commentHowTimeBefore(now, now + 90 * Utils.second));
		assertEquals("剩余30秒", Utils.commentHowTimeBefore(now, now + 30 * Utils.second));
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(2099, Calendar.MAY, 6, 15, 30, 0);
		assertEquals("2099.05.06 15:30:00", Utils.commentHowTimeBefore(now, afternoon.getTimeInMillis()));
	}

	@Test
	public void numberPhoneAndQueryStringFormats() {
		// The number is rounded and grouped by thousands. Existing commas are regrouped, and text
		// that is not a number comes back unchanged.
		assertEquals("1,234,568", Utils.formatPoint("1234567.8"));
		assertEquals("1,234,567", Utils.formatPoint("1,234567"));
		assertEquals("面议", Utils.formatPoint("面议"));
		// The middle four digits of the phone number are masked.
		assertEquals("138****5678", Utils.getFormatPhone("13812345678"));
		// A query can be read from a full URL or from a bare query string. A missing key gives
		// null.
		assertEquals("2", Utils.getParameter("http://a.example/p?a=1&b=2", "b"));
		assertEquals("1", Utils.getParameter("a=1&b=2", "a"));
		assertNull(Utils.getParameter("a=1&b=2", "c"));
		// Index 2 gives Mar, so months are counted from zero.
		assertEquals("Mar Apr May", Utils.mouthToEngList(2) + " " + Utils.mouthToEngList(3) + " " + Utils.mouthToEngList(4));
	}

	@Test
	public void uploadHandsBackTheServersReplyAsItWasSent() throws Exception {
		String phone = Host.member();
		Host.login(phone);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		List<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, since the original Message can be recycled
				// once handling ends.
				sent.add(Message.obtain(msg));
			}
		};
		// The upload runs on its own thread. The reply reaches the test as a Message on the main
		// looper.
		new Thread(() -> Utils.uploadFile(handler, "head.png",
				NetURL.uploadHead + "?memberId=" + Member.member.memberId, png.getPath(), "img")).start();
		Host.waitFor(() -> !sent.isEmpty());
		assertEquals(1, sent.get(0).what);
		assertTrue(sent.get(0).obj.toString(), sent.get(0).obj.toString().startsWith("{\"retcode\":\"00\",\"retTipsApp\":\"成功\""));
	}

	/**
	 * The public field id of each item is read through reflection and joined with commas, without
	 * a leading one.
	 */
	private static String ids(List<?> list) throws Exception {
		StringBuilder out = new StringBuilder();
		for (Object item : list) {
			out.append(out.length() == 0 ? "" : ",").append(item.getClass().getField("id").get(item));
		}
		return out.toString();
	}

	@Test
	public void setDataFillsThePickerLists() throws Exception {
		List<List<?>> lists = Arrays.asList(DataUtils.listSeatNum, DataUtils.listcarDisplacement, DataUtils.listPayYear,
				DataUtils.listPayMonth, DataUtils.listIsChuXian, DataUtils.listSanzheInsurance, DataUtils.listcarLoss,
				DataUtils.listhuaHeng, DataUtils.listSex, DataUtils.listsicheng, DataUtils.storeSelectList,
				DataUtils.carBelongList, DataUtils.payTypeList, DataUtils.storeClassList);
		// Each list is emptied first, so the values checked below come from this one call to
		// setData.
		for (List<?> list : lists) {
			list.clear();
		}
		new DataUtils().setData();
		// Setting tag to 1 marks the lists as filled. widgetsInALayout fills them only when tag is
		// 0.
		DataUtils.tag = 1;
		assertEquals("2,3,4,5,6,7", ids(DataUtils.listSeatNum));
		assertEquals("1.0,1.6,2.0,2.5,3.0,4.0,4.5,4.5", ids(DataUtils.listcarDisplacement));
		assertEquals("2005,2006,2007,2008,2009,2010,2011,2012,2013,2014,2015", ids(DataUtils.listPayYear));
		assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", ids(DataUtils.listPayMonth));
		assertEquals("0,1,2,3,4,5", ids(DataUtils.listIsChuXian));
		assertEquals("上年发生一次理赔或者首保", DataUtils.listIsChuXian.get(3).name);
		assertEquals("5,10,15,20,30,50,100", ids(DataUtils.listSanzheInsurance));
		assertEquals("0,1", ids(DataUtils.listcarLoss));
		assertEquals("0,2,5,10,20", ids(DataUtils.listhuaHeng));
		assertEquals("女,男", ids(DataUtils.listSex));
		assertEquals("0,1,2,3,4,5,10", ids(DataUtils.listsicheng));
		assertEquals("10万", DataUtils.listsicheng.get(6).name);
		assertEquals("1,4,3", ids(DataUtils.storeSelectList));
		assertEquals(33, DataUtils.carBelongList.size());
		// The list holds 33 areas. Index 22 has the short name shown, and the last entry has an
		// empty name.
		assertEquals("川", DataUtils.carBelongList.get(22).shortName);
		assertEquals("", DataUtils.carBelongList.get(32).name);
		assertEquals("1,2", ids(DataUtils.payTypeList));
		assertEquals("s001,s002,s003,s004,s005,s006", ids(DataUtils.storeClassList));
	}

	// --- the address picker and the widgets

	@Test
	public void tapOnTheMapAfterTheFixKeepsItsAddressAndCloses() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.6598);
		fix.setLongitude(104.0817);
		fix.setTime(System.currentTimeMillis());
		// A fake GPS fix is set before the screen starts. The map must open centred on its
		// latitude.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		GetAddressActivity screen = Host.start(GetAddressActivity.class);
		assertEquals("获取地址", ((TextView) screen.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("点击获取你的位置", Host.toast());
		MapView map = (MapView) screen.findViewById(R.id.mapView);
		assertEquals(30.6598, map.getMap().getCameraPosition().target.latitude, 1e-9);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the map's centre make a tap. The screen then finishes and leaves the
		// address in Const.getAddress.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		Host.waitFor(screen::isFinishing);
		assertEquals("四川省成都市锦江区春熙路附近", Const.getAddress);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void widgetsInALayout() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		if (DataUtils.tag == 0) {
			new DataUtils().setData();
			DataUtils.tag = 1;
		}
		List<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(Message.obtain(msg));
			}
		};
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		SpinnerActiveCarBrandWiget yearMonth = new SpinnerActiveCarBrandWiget(activity, null);
		SpinnerYearWiget year = new SpinnerYearWiget(activity, null);
		SpinnerAddress address = new SpinnerAddress(activity, null);
		SpinnerNewWiget brandYearMonth = new SpinnerNewWiget(activity, null);
		SpinnerWiget payYearMonth = new SpinnerWiget(activity, null);
		ViewPager pager = new ViewPager(activity);
		layout.addView(yearMonth);
		layout.addView(year);
		layout.addView(address);
		layout.addView(brandYearMonth);
		layout.addView(payYearMonth);
		layout.addView(pager, new LinearLayout.LayoutParams(200, 100));
		activity.setContentView(layout);

		// The widget offers years and then months. Row 5 of 2005 to 2015 is 2010 and leaves the
		// popup open. Row 2 of months 1 to 12 is 3, which closes it and sends "2010/3" with what
		// set to 7.
		yearMonth.pid = 1;
		yearMonth.setList(handler, DataUtils.listPayYear, 7);
		Host.click(yearMonth.findViewById(R.id.spinerLl));
		PopupWindow pop = latestPopup();
		ListView rows = (ListView) ((LinearLayout) pop.getContentView()).getChildAt(0);
		rows.performItemClick(null, 5, 5);
		assertTrue(pop.isShowing());
		rows.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pop.isShowing());
		assertEquals("2010/3", sent.get(0).obj);
		assertEquals(7, sent.get(0).what);
		assertEquals("2010", Const.memberCar.payYear);
		assertEquals("3", Const.memberCar.payMonth);
		brandYearMonth.pid = 1;
		brandYearMonth.setList(handler, DataUtils.listPayYear, 9);
		payYearMonth.pid = 1;
		payYearMonth.setList(handler, DataUtils.listPayYear, 10);
		for (View spinner : new View[] { brandYearMonth, payYearMonth }) {
			Host.click(spinner.findViewById(R.id.spinerLl));
			pop = latestPopup();
			rows = (ListView) ((LinearLayout) pop.getContentView()).getChildAt(0);
			// Row 10 is 2015 and row 11 of the month list is 12, so both widgets send "2015/12"
			// with their own what values.
			rows.performItemClick(null, 10, 10);
			rows.performItemClick(null, 11, 11);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(pop.isShowing());
		}
		assertEquals("2015/12 9 2015/12 10", sent.get(1).obj + " " + sent.get(1).what + " " + sent.get(2).obj + " " + sent.get(2).what);

		// Given any list, the year widget sends the name of the row tapped. Row 1 of listSex is
		// "男".
		year.setList(handler, DataUtils.listSex, 8);
		Host.click(year.findViewById(R.id.spinerLl));
		((ListView) ((LinearLayout) latestPopup().getContentView()).getChildAt(0))
				.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("男", sent.get(3).obj);
		assertTrue(Host.screen(layout).contains("男\n请选择地址"));

		TextView first = new TextView(activity);
		TextView second = new TextView(activity);
		// The adapter is MainActivity's inner class, built on an activity that was never set up.
		// It must add each page to the pager as that page is shown.
		pager.setAdapter(Robolectric.buildActivity(MainActivity.class).get().new ViewPagerAdapter(Arrays.asList((View) first, second)));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, first.getParent());
		pager.setCurrentItem(1);
		assertSame(pager, second.getParent());

		LoadPop loading = new LoadPop(activity);
		loading.showAtLocation(layout, 0, 0, 0);
		ImageView img = (ImageView) loading.getContentView().findViewById(R.id.loadingImg);
		// Once the popup is shown, its loading image has a running frame animation.
		assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());
	}

	private static String stars(LayoutStar star) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < star.getChildCount(); i++) {
			int res = shadowOf(((ImageView) star.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Each star is read by the drawable it was made from: full, half or empty.
			out.append(res == R.drawable.star ? "*" : res == R.drawable.star_half ? "+" : "-");
		}
		return out.toString();
	}

	@Test
	public void starsOfARating() {
		LayoutStar star = new LayoutStar(RuntimeEnvironment.getApplication());
		// For example, 4.5 gives four full stars and a half. 10/3 gives three full stars and two
		// empty ones, because a third does not earn a half. 0.0001 gives five empty stars.
		star.setNum(4.5);
		assertEquals("****+", stars(star));
		star.setNum(10 / 3.0);
		assertEquals("***--", stars(star));
		star.setNum(0.0001);
		assertEquals("-----", stars(star));
	}
}
