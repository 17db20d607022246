/*
 * Drives the member centre screens under Robolectric, covering order tabs, check codes, coupons,
 * the car form and its pickers, favourites, bought promotions and order comments, against the
 * server replacement that Host starts. Each test begins from Host.boot, logs a member in through
 * the login screen, and reaches screens by clicking views and then starting whatever activity the
 * app asked for. Progress is checked by waiting on the main looper until row counts, toasts or
 * texts match. The phone 13800000001 logs in to data the server already holds, while Host.member
 * registers an empty member, which some tests fill through Host.post or bought. The helpers share
 * the main looper and the ShadowToast state, so toast() clears each toast once it has been
 * matched.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvetec.member.Member;
import com.jalvetec.member.active.MemberActiveDetailsActivity;
import com.jalvetec.member.car.CarNumShortActivity;
import com.jalvetec.member.car.CarbelongActivity;
import com.jalvetec.member.car.MemberCarActivity;
import com.jalvetec.member.collect.CollectActivity;
import com.jalvetec.member.coupon.Coupon;
import com.jalvetec.member.member.AccountActivity;
import com.jalvetec.member.order.ChatActivity;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.store.StoreDetailsActivity;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.view.wiget.listview.XListView;
import com.jalvetec.view.wiget.spinner.AreaActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Host.Runner keeps the package "server" outside Robolectric's sandbox, so the backend and its
 * data stay the same objects across tests and threads.
 */
@RunWith(Host.Runner.class)
public class CentreTest {

	/**
	 * Runs before every test, because the app keeps its state in static fields that would
	 * otherwise carry over from the previous test.
	 */
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** The home tab with the member logged in through LoginActivity, and its slide menu open. */
	private static MainActivity home(String phone) throws Exception {
		// The login screen runs first, so MainActivity starts with the member already logged in;
		// callers then click the menu's rows (accountLl, carLl, collectLl).
		Host.login(phone);
		MainActivity main = Host.start(MainActivity.class);
		Host.click(main.findViewById(R.id.loginImg));
		return main;
	}

	/**
	 * The click must make the app start an activity; if it does not, Host.next times out after 10
	 * s.
	 */
	private static Activity open(Activity from, int id) throws Exception {
		Host.click(from.findViewById(id));
		return Host.next();
	}

	/** The texts shown, once the screen has drawn its latest state. */
	private static String text(Activity activity) {
		// Moving the looper clock on 100 ms also runs delayed posts, so adapter updates are drawn
		// before the texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return Host.screen(activity.getWindow().getDecorView());
	}

	/**
	 * XListView counts its pull-to-refresh header and load-more footer as items; with 12 items, 1
	 * header and 1 footer this gives 10 data rows.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row the list shows at a position of its data, scrolled into view. */
	private static View row(ListView list, int position) {
		// Lets pending layout finish first, so the first and last visible positions are current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Positions are shifted by the header count; for example, data row 11 with 1 header and
		// position 8 last visible selects 12 and lays out again.
		if (position + list.getHeaderViewsCount() > list.getLastVisiblePosition()) {
			list.setSelection(position + list.getHeaderViewsCount());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Child indexes count only the views laid out, so the first visible position is subtracted
		// to turn a list position into a child index.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/**
	 * Waits for exactly this many data rows, so it serves both as an assertion and as a way to get
	 * the list once loading has finished.
	 */
	private static XListView list(Activity activity, int count) {
		XListView list = (XListView) activity.findViewById(R.id.listView);
		Host.waitFor(() -> rows(list) == count);
		return list;
	}

	/**
	 * Tapping the footer asks XListView for the next page; callers then wait for the new row count
	 * themselves.
	 */
	private static void moreRows(XListView list) {
		Host.click(list.findViewById(R.id.xlistview_footer_content));
	}

	/** Drags the view by dy (pull to refresh) or dx (swipe), as a finger does. */
	private static void drag(View view, int dx, int dy) {
		// Every event carries the same down and event time; only the coordinates change.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		// Ten moves spread the distance out, so the list sees a gradual pull; with dy 400 the y
		// values run 60, 100 and so on up to 420.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + dx * i / 10, 20 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + dx, 20 + dy, 0));
	}

	/**
	 * Waits until the latest toast has exactly this text.
	 */
	private static void toast(String expected) {
		Host.waitFor(() -> expected.equals(Host.toast()));
		// Clearing the toasts keeps a later wait for the same text from passing on this one.
		ShadowToast.reset();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next intent the app started without starting its activity, unlike Host.next, for
	 * targets such as the dialer, navigation or store screens.
	 */
	private static Intent started() {
		// A one-slot array lets the lambda hand back the intent it read, since a lambda cannot
		// assign a local variable.
		Intent[] intent = new Intent[1];
		Host.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return intent[0];
	}

	/**
	 * The fixed member has 12 unpaid orders, paged 10 and then 2, at least 10 paid orders and 3
	 * completed orders.
	 */
	@Test
	public void accountShowsCountsAndTheOrdersOfEachStatePaged() throws Exception {
		Activity account = open(home("13800000001"), R.id.accountLl);
		// The counts on the account screen are filled once its data arrives; activeTv becoming
		// visible marks that.
		Host.waitFor(() -> account.findViewById(R.id.activeTv).getVisibility() == View.VISIBLE);
		assertEquals("3", shown(account, R.id.couponTv));
		assertTrue(shown(account, R.id.checkCodeTv).matches("\\d+"));
		XListView unpaid = list(account, 10);
		assertTrue(text(account).contains("商户名称：锦江汽车美容中心\n订单时间：2026-11-14 14:00:00\n小保养\n200元"));
		moreRows(unpaid);
		// With 12 unpaid orders the second page adds 2 rows, and the footer then hides because
		// nothing is left to load.
		Host.waitFor(() -> rows(unpaid) == 12);
		assertEquals(View.GONE, unpaid.findViewById(R.id.xlistview_footer_content).getVisibility());
		// Pulling down 400 px refreshes the list, which reloads from the first page, so the count
		// drops back to 10.
		drag(unpaid, 0, 400);
		Host.waitFor(() -> rows(unpaid) == 10);

		Host.click(account.findViewById(R.id.payTv));
		assertTrue(rows(list(account, 10)) == 10);
		Host.click(account.findViewById(R.id.successPayTv));
		list(account, 3);
		assertTrue(text(account).contains("商户名称：高新专业保养店\n订单时间：2026-11-03 09:00:00\n小保养\n201元"));
	}

	/**
	 * A new member gets 12 unpaid orders, so the unpaid tab has two pages to load.
	 */
	@Test
	public void cancellingAnOrderReloadsTheUnpaidTabFromItsFirstPage() throws Exception {
		Host.login(Host.member());
		for (int i = 0; i < 12; i++) {
			Host.post("api/app/orderInfo/saveOrderInfo", "memberId=" + Member.member.memberId + "&storeId=1&serviceId=1&goodsCount=1&source=1");
		}
		ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
		XListView unpaid = list(account.get(), 10);
		moreRows(unpaid);
		Host.waitFor(() -> rows(unpaid) == 12);
		// Cancels the first order from its details screen, which is started and shown through
		// Host.next.
		Host.click(row(unpaid, 0).findViewById(R.id.intentLl));
		Host.click(Host.next().findViewById(R.id.clearBtn));
		toast("订单已取消");
		// Cycles the account screen as on a return from the order screen. The same activity
		// instance is kept, so the list reference stays valid.
		account.pause().stop().restart().start().resume();
		list(account.get(), 10);
		// A visible footer shows that the reload started from page one and that more pages can
		// still be loaded.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void paidTabShownAgainAfterARefreshStillLoadsMore() throws Exception {
		// Checks that load-more stays enabled after a refresh followed by a switch away from the
		// paid tab and back.
		Activity account = open(home("13800000001"), R.id.accountLl);
		list(account, 10);
		Host.click(account.findViewById(R.id.payTv));
		XListView paid = list(account, 10);
		moreRows(paid);
		Host.waitFor(() -> rows(paid) > 10);
		drag(paid, 0, 400);
		Host.waitFor(() -> rows(paid) == 10);
		Host.click(account.findViewById(R.id.noPayTv));
		Host.click(account.findViewById(R.id.payTv));
		assertEquals(View.VISIBLE, list(account, 10).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void checkCodeRowOpensItsCodeAndQrImage() throws Exception {
		// The check code list is opened from the account screen's codeLl row.
		Activity codes = open(open(home("13800000001"), R.id.accountLl), R.id.codeLl);
		XListView list = list(codes, 10);
		moreRows(list);
		// More than 10 rows with the footer hidden means the last page has been loaded.
		Host.waitFor(() -> rows(list) > 10 && list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		// The code is read from the row before tapping, so the details screen can be checked
		// against it.
		String code = ((TextView) row(list, 0).findViewById(R.id.codeNumTv)).getText().toString();
		Host.click(row(list, 0).findViewById(R.id.intentLl));
		Activity shown = Host.next();
		assertEquals(ServePaySuccessActivity.class, shown.getClass());
		Host.waitFor(() -> code.equals(shown(shown, R.id.checkCodeTv)));
		assertEquals("消费码详情", shown(shown, R.id.titleTv));
		// The QR image is set after the screen shows, so the test waits for a drawable.
		Host.waitFor(() -> ((ImageView) shown.findViewById(R.id.checkCodeImg)).getDrawable() != null);
	}

	@Test
	public void refreshedCheckCodesLoadMoreAgain() throws Exception {
		Activity codes = open(open(home("13800000001"), R.id.accountLl), R.id.codeLl);
		XListView list = list(codes, 10);
		moreRows(list);
		Host.waitFor(() -> rows(list) > 10);
		drag(list, 0, 400);
		Host.waitFor(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	/**
	 * A newly registered member starts with no coupons, so the coupon screen opens with that
	 * toast.
	 */
	@Test
	public void promoCodeAddsACouponAndATappedCouponGoesBackToThePayScreen() throws Exception {
		Activity account = open(home(Host.member()), R.id.accountLl);
		Activity coupons = open(account, R.id.couponLl);
		toast("没有优惠券");
		type(coupons, R.id.couponCodeEt, "WASH10");
		Host.click(coupons.findViewById(R.id.couponSubmitBtn));
		toast("兑换成功");
		XListView list = list(coupons, 1);
		assertTrue(text(coupons).contains("10元\n说明：洗车10元优惠券\n到期时间：2099-12-31 23:59:59"));
		// The code field is emptied after a successful redemption.
		assertEquals("", shown(coupons, R.id.couponCodeEt));

		Host.click(row(list, 0).findViewById(R.id.intentLl));
		assertTrue(coupons.isFinishing());
		// Tapping a coupon ends the screen with result code 1 and the coupon under "coupon" inside
		// the "bundle" extra.
		assertEquals(1, shadowOf(coupons).getResultCode());
		Coupon coupon = (Coupon) shadowOf(coupons).getResultIntent().getBundleExtra("bundle").getSerializable("coupon");
		assertEquals("10", coupon.couponMoney);
	}

	@Test
	public void promoCodeRefusals() throws Exception {
		Activity coupons = open(open(home(Host.member()), R.id.accountLl), R.id.couponLl);
		toast("没有优惠券");
		Host.click(coupons.findViewById(R.id.couponSubmitBtn));
		toast("请输入验证码");
		// Each pair holds a code and the toast it must produce.
		for (String[] refusal : new String[][] { { "NOPE", "优惠码不存在" }, { "OLD2025", "优惠码已过期" } }) {
			type(coupons, R.id.couponCodeEt, refusal[0]);
			Host.click(coupons.findViewById(R.id.couponSubmitBtn));
			toast(refusal[1]);
		}
		type(coupons, R.id.couponCodeEt, "MONTH2027");
		Host.click(coupons.findViewById(R.id.couponSubmitBtn));
		toast("兑换成功");
		type(coupons, R.id.couponCodeEt, "MONTH2027");
		Host.click(coupons.findViewById(R.id.couponSubmitBtn));
		toast("您已兑换过该优惠码");
	}

	/** Jumps to the name's letter on the picker's index bar, then taps the name now in view. */
	private static void pick(Activity picker, String name) {
		// Waits for the picker's list to load before touching the index bar.
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		Host.waitFor(() -> list.getCount() > 0);
		View bar = picker.findViewById(R.id.my_list_view);
		// Splits the bar height into 27 equal slots and takes the middle of the name's letter
		// slot; "Mazda" gives (12 + 0.5) × height / 27.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(name.charAt(0)) + 0.5f) * bar.getHeight() / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Only the rows laid out after the jump are searched; if the name is not among them,
		// nothing is clicked and the finishing assertion fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		assertTrue(picker.isFinishing());
	}

	/**
	 * Covers adding a car from empty through the brand, model and area pickers, then saving it
	 * again and editing it from the menu.
	 */
	@Test
	public void newCarIsAddedWithPickedBrandModelAndAreaThenUpdated() throws Exception {
		MainActivity home = home(Host.member());
		Activity car = open(home, R.id.carLl);
		assertEquals(MemberCarActivity.class, car.getClass());
		Host.click(car.findViewById(R.id.carBrandTv));
		Activity brands = Host.next();
		assertEquals(AreaActivity.class, brands.getClass());
		pick(brands, "Mazda");
		// Activities built separately are not resumed by Robolectric, so the car screen is resumed
		// here as it would be when a picker closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(car);
		Host.click(car.findViewById(R.id.carModelTv));
		pick(Host.next(), "CX-5");
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(car);
		Host.click(car.findViewById(R.id.carGuiShuTv));
		Activity areas = Host.next();
		assertEquals(CarbelongActivity.class, areas.getClass());
		// Takes the first area in the list.
		Host.click(row((ListView) areas.findViewById(R.id.listView), 0).findViewById(R.id.intentLl1));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(car);
		// The area text is kept so the home screen's plate can be checked as that area followed by
		// the number.
		String area = shown(car, R.id.carGuiShuTv);
		assertEquals("CX-5", shown(car, R.id.carModelTv));
		type(car, R.id.carNumEt, "B54321");
		type(car, R.id.fadongjiEt, "EN001");
		Host.click(car.findViewById(R.id.submitBtn));
		toast("添加成功");
		// saved again on the same screen: the car just added is updated, not added twice
		Host.click(car.findViewById(R.id.submitBtn));
		toast("修改成功");

		// Opens the menu again, where the saved car's plate is now shown.
		Host.click(home.findViewById(R.id.loginImg));
		assertEquals(area + "B54321", shown(home, R.id.carNumTv));
		// A fresh car screen loads the saved car, so its fields show what was submitted.
		Activity again = open(home, R.id.carLl);
		Host.waitFor(() -> "B54321".equals(shown(again, R.id.carNumEt)));
		assertEquals("Mazda", shown(again, R.id.carBrandTv));
		assertEquals("EN001", shown(again, R.id.fadongjiEt));
		type(again, R.id.carNumEt, "C12345");
		Host.click(again.findViewById(R.id.submitBtn));
		toast("修改成功");
		Activity third = open(home, R.id.carLl);
		Host.waitFor(() -> "C12345".equals(shown(third, R.id.carNumEt)));
	}

	@Test
	public void licencePhotosFromGalleryAndCameraAreUploadedForTheCar() throws Exception {
		MainActivity home = home("13800000001");
		Activity car = open(home, R.id.carLl);
		Host.waitFor(() -> "A12345".equals(shown(car, R.id.carNumEt)));
		// A 40 × 30 bitmap serves as both the gallery image, encoded as a PNG, and the camera
		// result.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result's URI is registered with this stream, so the screen can read the
		// picked image through the content resolver.
		shadowOf(car.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

		Host.click(car.findViewById(R.id.zXingshiImg));
		// imageTv in the popup asks for the gallery; phoneTv, further down, asks for the camera.
		Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imageTv));
		Intent gallery = shadowOf(car).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(car).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		toast("正面上传成功");

		Host.click(car.findViewById(R.id.fXingShiImg));
		Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.phoneTv));
		Intent camera = shadowOf(car).getNextStartedActivityForResult().intent;
		// The camera result carries the bitmap in the "data" extra.
		shadowOf(car).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		toast("反面上传成功");

		// Reopening the car screen loads the saved car into Const.memberCar, whose two licence
		// paths must point under "upload/".
		open(home, R.id.carLl);
		Host.waitFor(() -> Const.memberCar.carLicense1 != null && Const.memberCar.carLicense1.contains("upload/")
				&& Const.memberCar.carLicense2.contains("upload/"));
		// the photos the screen keeps on the device for the upload
		new File(NetURL.serveHeadUrl + "img1.png").delete();
		new File(NetURL.serveHeadUrl + "img2.png").delete();
	}

	@Test
	public void carFormChecks() throws Exception {
		Activity car = open(home(Host.member()), R.id.carLl);
		Host.click(car.findViewById(R.id.submitBtn));
		toast("请选择车辆品牌");
		((TextView) car.findViewById(R.id.carBrandTv)).setText("Audi");
		Host.click(car.findViewById(R.id.submitBtn));
		toast("请选择车辆型号");
		((TextView) car.findViewById(R.id.carModelTv)).setText("Q5");
		// An empty plate, one of 5 characters and one of 7 are refused; the 6-character plate
		// below passes on to the area check.
		for (String plate : new String[] { "", "A1234", "A123456" }) {
			type(car, R.id.carNumEt, plate);
			Host.click(car.findViewById(R.id.submitBtn));
			toast("请正确输入车牌号");
		}
		type(car, R.id.carNumEt, "A12345");
		((TextView) car.findViewById(R.id.carGuiShuTv)).setText("");
		Host.click(car.findViewById(R.id.submitBtn));
		toast("请选择车辆归宿地");
	}

	@Test
	public void plateLetterPickerWritesTheTappedLetterBack() {
		Activity picker = Host.start(CarNumShortActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.listView);
		assertEquals(9, list.getCount());
		Host.click(row(list, 1).findViewById(R.id.intentLl2));
		assertEquals("E", Const.memberCar.carNumShort);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void favouritesOpenTheirStoreOrServiceAndASwipedRowIsDeleted() throws Exception {
		Activity collect = open(home("13800000001"), R.id.collectLl);
		XListView stores = (XListView) collect.findViewById(R.id.listView);
		Host.waitFor(() -> rows(stores) > 0);
		int before = rows(stores);
		assertTrue(text(collect).contains("锦江汽车美容中心\n成都市锦江区红星路三段1号"));
		// Clicks the first data row by its list position, which is counted after the headers.
		stores.performItemClick(null, stores.getHeaderViewsCount(), 0);
		Intent store = started();
		assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("s001", store.getStringExtra("state"));

		// Assumes the list is still at the top, so the first data row is the child just after the
		// headers.
		View first = stores.getChildAt(stores.getHeaderViewsCount());
		// A 300 px swipe to the left slides the row's content aside to show its delete menu.
		drag(first.findViewById(R.id.swipe), -300, 0);
		assertTrue(first.findViewById(R.id.intentLl).getTranslationX() < 0);
		String name = ((TextView) first.findViewById(R.id.nameTv)).getText().toString();
		Host.click(first.findViewById(R.id.ll_menu));
		Host.waitFor(() -> rows(stores) == before - 1);
		assertFalse(text(collect).contains(name));

		Host.click(collect.findViewById(R.id.collectServiceTv));
		XListView services = list(collect, 3);
		assertEquals("￥26", ((TextView) row(services, 2).findViewById(R.id.newPriceTv)).getText());
		// Services are clicked at the third data row.
		services.performItemClick(null, services.getHeaderViewsCount() + 2, 2);
		Intent serve = started();
		assertEquals(ServeActivity.class.getName(), serve.getComponent().getClassName());
		assertEquals("1", serve.getStringExtra("serveId"));
	}

	@Test
	public void favouriteStoresLoadMoreAgainAfterADelete() throws Exception {
		Host.login(Host.member());
		for (int store = 1; store <= 12; store++) {
			Host.post("api/app/memberCollection/collectionStore", "memberId=" + Member.member.memberId + "&storeId=" + store);
		}
		Activity collect = Host.start(CollectActivity.class);
		XListView stores = list(collect, 10);
		moreRows(stores);
		Host.waitFor(() -> rows(stores) == 12);
		Host.click(row(stores, 0).findViewById(R.id.ll_menu));
		Host.waitFor(() -> rows(stores) == 10);
		assertEquals(View.VISIBLE, stores.findViewById(R.id.xlistview_footer_content).getVisibility());
		Host.click(collect.findViewById(R.id.collectServiceTv));
		Host.click(collect.findViewById(R.id.collectStoreTv));
		assertEquals(View.VISIBLE, list(collect, 10).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void boughtPromotionIsUsedForACheckCodeAndTheStoreCalledAndNavigatedTo() throws Exception {
		MainActivity home = home("13800000001");
		Activity mine = open(open(home, R.id.accountLl), R.id.activeLl);
		XListView list = list(mine, 3);
		assertTrue(text(mine).contains("精致洗车10次卡\n商户名称：高新专业保养店\n购买时间：2026-11-12 11:00:00"));
		assertEquals("商户名称：锦江汽车美容中心", ((TextView) row(list, 2).findViewById(R.id.storeNameTv)).getText());
		Host.click(row(list, 2).findViewById(R.id.intentLl));
		Activity details = Host.next();
		assertEquals(MemberActiveDetailsActivity.class, details.getClass());
		Host.waitFor(() -> shown(details, R.id.storeNameTv).equals("商户名称：锦江汽车美容中心"));
		// The remaining count is kept so that, after one use, the next load can be checked to show
		// one fewer.
		int count = Integer.parseInt(shown(details, R.id.countTv));
		assertEquals("到期时间：2099-11-01 23:59:59", shown(details, R.id.endTimeTv));

		Host.click(details.findViewById(R.id.submitBtn));
		Activity code = Host.next();
		assertEquals(ServePaySuccessActivity.class, code.getClass());
		assertEquals("使用成功", shown(code, R.id.titleTv));
		Host.waitFor(() -> shown(code, R.id.checkCodeTv).matches("\\d{8}"));

		Host.click(details.findViewById(R.id.storePhoneLl));
		// Tapping the store phone starts an intent whose data is a tel: URI.
		assertEquals("tel:02886660001", started().getDataString());
		Host.click(details.findViewById(R.id.storeNavigationLl));
		Intent navigate = started();
		assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals("30.6574", navigate.getStringExtra("y"));

		// A new details screen started from the same intent loads the count fresh from the server.
		Activity again = Host.start(MemberActiveDetailsActivity.class, details.getIntent());
		Host.waitFor(() -> String.valueOf(count - 1).equals(shown(again, R.id.countTv)));
	}

	@Test
	public void promotionUsedUpIsRefused() throws Exception {
		// The first bought promotion of the fixed member has no uses left.
		Activity mine = open(open(home("13800000001"), R.id.accountLl), R.id.activeLl);
		XListView list = list(mine, 3);
		Host.click(row(list, 0).findViewById(R.id.intentLl));
		Activity details = Host.next();
		Host.waitFor(() -> "0".equals(shown(details, R.id.countTv)));
		Host.click(details.findViewById(R.id.submitBtn));
		toast("活动次数已用完");
		// a volume key is no way back to the main screen
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void myPromotionsPageOnAfterARefreshAndReloadFromTheFirstPageOnReturn() throws Exception {
		MainActivity home = home(Host.member());
		for (int offer = 4; offer <= 14; offer++) {
			bought(String.valueOf(offer));
		}
		Activity mine = open(open(home, R.id.accountLl), R.id.activeLl);
		XListView list = list(mine, 10);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		moreRows(list);
		list(mine, 11);
		assertEquals(View.GONE, footer.getVisibility());
		drag(list, 0, 400);
		// A refresh empties the list at once and then loads the first page again.
		assertEquals(0, rows(list));
		list(mine, 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
		moreRows(list);
		list(mine, 11);
		// back from a promotion's details
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(mine);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
		// The reload shows a dialog while it runs; it is hidden once the rows are in.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows(list));
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	/** The logged-in member buys the wash card on the server, and its order is paid. */
	private static void bought(String activiteId) throws Exception {
		// Posts directly rather than through Host.post, because the reply is needed here.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.Backend.BASE
				+ "api/activeBuyInfo/addActiviteBuyInfo").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("activiteBuyer=" + Member.member.memberId + "&activiteId=" + activiteId).getBytes("UTF-8"));
		String reply = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		// The reply's data.activiteNum is passed to server.PaymentNotice.paid, so the purchase
		// counts as paid.
		server.PaymentNotice.paid(JSON.parseObject(reply).getJSONObject("data").getString("activiteNum"));
	}

	@Test
	public void completedOrderIsCommentedOnce() throws Exception {
		Activity account = open(home("13800000001"), R.id.accountLl);
		list(account, 10);
		Host.click(account.findViewById(R.id.successPayTv));
		XListView done = list(account, 3);
		Host.click(row(done, 0).findViewById(R.id.intentLl));
		Activity chat = Host.next();
		assertEquals(ChatActivity.class, chat.getClass());
		Host.click(chat.findViewById(R.id.tag4));
		type(chat, R.id.contentEt, "洗得很干净");
		Host.click(chat.findViewById(R.id.submitBtn));
		toast("评价成功");
		assertTrue(chat.isFinishing());

		// The same row opens a new comment screen, which is refused on submit.
		Host.click(row(done, 0).findViewById(R.id.intentLl));
		Activity again = Host.next();
		type(again, R.id.contentEt, "再评一次");
		Host.click(again.findViewById(R.id.submitBtn));
		toast("该订单已评价");
	}
}
