/*
 * Covers the promotions tab under a Robolectric runner, with the device placed at a fixed GPS
 * location so distances and navigation targets stay the same from run to run. Each test logs in
 * through Host when it needs a member and opens an entry of the tab from MainActivity. It then
 * waits for the list to hold its expected row count and reads the rows through the adapter wrapped
 * inside the list's header adapter. Payment outcomes are steered by static result fields on the
 * Alipay PayTask and WXAPIFactory classes, set before a click and restored in finally to the
 * values the failure test relies on. started() consumes intents one at a time, so each assertion
 * sees the next activity the app opened.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvetec.active.ActiveNoMoneyWashCarActivity;
import com.jalvetec.active.ActiveStoreActivity;
import com.jalvetec.active.ActiveWashCarActivity;
import com.jalvetec.active.ActiveWashCarPayActivity;
import com.jalvetec.active.ActiveWashPayCarSuccessActivity;
import com.jalvetec.member.active.Active;
import com.jalvetec.member.active.MemberActiveDetailsActivity;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.store.StoreDetailsActivity;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The promotions tab and its offers (maintenance by brand, wash cards and buying one, the free wash), against the server replacement. */
@RunWith(Host.Runner.class)
public class ActiveTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		Host.boot();
		// the device stands on Tianfu Square
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.6574);
		here.setLongitude(104.0658);
		// The fix is given the current time and simulated through the location service's shadow
		// before any screen opens.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void promotionsTabAsksForLoginThenOpensItsEntries() throws Exception {
		MainActivity main = Host.start(MainActivity.class);
		Host.click(main.findViewById(R.id.activeLl));
		// With no member the tab sends the user to login, and its entries are not shown.
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertNull(main.findViewById(R.id.wachCarImg));
		Host.login(Host.member());
		Host.click(main.findViewById(R.id.activeLl));
		// The tab's content lives in an ActiveFragment, so menull is clicked through that
		// fragment's own view.
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof ActiveFragment) {
				Host.click(tab.getView().findViewById(R.id.menull));
			}
		}
		assertEquals("目前只开通成都", Host.toast());
		int[] entries = { R.id.noMoneyWashCarImg, R.id.wachCarImg, R.id.storeImg };
		Class<?>[] screens = { ActiveNoMoneyWashCarActivity.class, ActiveWashCarActivity.class, ActiveStoreActivity.class };
		// entries and screens are parallel arrays: each entry image must start the screen at the
		// same index.
		for (int i = 0; i < 3; i++) {
			Host.click(main.findViewById(entries[i]));
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void maintenanceOffersFollowTheBrandPickedAndOpenTheStore() throws Exception {
		Activity offers = open("13800000001", R.id.storeImg, 6);
		assertEquals("速腾专区", shown(offers.findViewById(R.id.brandSn), R.id.titleTv));
		assertEquals("锦江汽车美容中心 1.5KM 原厂机油保养 ￥298", storeRow(offers, 0));
		// Picking another brand reloads the list; the wait ends once that brand's four rows are
		// in.
		choose(offers, "Toyota");
		Host.waitFor(() -> rows(offers).getCount() == 4);
		assertEquals("高新专业保养店 9.0KM 小保养套餐 ￥168", storeRow(offers, 3));
		// intentLl of row 3 opens that store's details with storeId 2 and state s002.
		Host.click(rows(offers).getView(3, null, null).findViewById(R.id.intentLl));
		Intent details = started();
		assertEquals(StoreDetailsActivity.class.getName() + " 2 s002", details.getComponent().getClassName() + " "
				+ details.getStringExtra("storeId") + " " + details.getStringExtra("state"));
	}

	@Test
	public void aMaintenanceRowShowsOnlyTheOffersOfTheStoreItNowShows() throws Exception {
		ActiveStoreActivity offers = (ActiveStoreActivity) open(Host.member(), R.id.storeImg, 6);
		// a list of stores with two offers, one offer and none, as the store list's reply brings it
		String two = "{\"serviceName\":\"原厂机油保养\",\"newPrice\":\"298\"},{\"serviceName\":\"小保养套餐\",\"newPrice\":\"168\"}";
		// The what of 3 and the url entry shape the message like the store list's reply, so
		// handleCallback fills the adapter without a request.
		Message reply = Message.obtain(null, 3, "{\"retcode\":0,\"data\":{\"shagnhu\":[" + store("1", two) + ","
				+ store("3", "{\"serviceName\":\"日系小保养\",\"newPrice\":\"199\"}") + "," + store("6", "") + "]}}");
		reply.getData().putString("url", NetURL.activeStore);
		offers.handleCallback(reply);
		// Row 0 is built fresh, and rows 1 and 2 reuse its view, which checks that a reused row
		// clears the offer fields its new store lacks.
		View row = rows(offers).getView(0, null, null);
		assertEquals("原厂机油保养 ￥298 小保养套餐 ￥168", offerTexts(row));
		// An empty field still adds its separating space, so one offer leaves two trailing spaces
		// and no offer gives exactly three spaces.
		assertEquals("日系小保养 ￥199  ", offerTexts(rows(offers).getView(1, row, null)));
		assertEquals("   ", offerTexts(rows(offers).getView(2, row, null)));
	}

	@Test
	public void washCardOffersShowPricesAndDistanceAndOpenNavigationAndPay() throws Exception {
		Activity offers = open(Host.member(), R.id.wachCarImg, 10);
		View row = rows(offers).getView(0, null, null);
		assertEquals("精洗5次卡\n￥168\n￥275\n购买\n今日已售\nN\n可用次数\n5\n0.4Km\n成都市锦江区顺城大街8号\n",
				Host.screen(row).replaceFirst("售\n\\d+", "售\nN"));
		Host.click(row.findViewById(R.id.distanceTv));
		Intent navigate = started();
		// The distance view opens navigation with the store's x and y extras.
		assertEquals(NavigationActivity.class.getName() + " 104.07 30.656", navigate.getComponent().getClassName() + " "
				+ navigate.getSerializableExtra("x") + " " + navigate.getSerializableExtra("y"));
		Host.click(row.findViewById(R.id.submitBtn));
		Intent pay = started();
		// The buy button passes the offer as a serializable Active inside a bundle; storesId 8
		// ties it to the row's store.
		assertEquals("8", ((Active) pay.getBundleExtra("bundle").getSerializable("active")).storesId);
		Host.click(row.findViewById(R.id.intentLl));
		assertEquals(ActiveWashCarPayActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aWashCardPaidByAlipayOrWeChatOpensItsSuccessAndTheCardsDetails() throws Exception {
		Host.login(Host.member());
		// Read before buying so the two purchases below show as a rise of exactly two.
		int sold = soldToday();
		Activity pay = pay(null);
		assertEquals("洗车卡支付\n精洗5次卡\n顺城街精洗店\n应付金额：\n168元\n支付方式\n支付宝\n确认支付\n", text(pay));
		// 9000 makes the Alipay call report success; it and WeChat's 0 are set back to 6001 and -2
		// in finally.
		PayTask.resultStatus = "9000";
		try {
			Host.click(pay.findViewById(R.id.submitBtn));
			Activity success = Host.next();
			assertTrue(success instanceof ActiveWashPayCarSuccessActivity);
			// The order is marked paid on the server before the success and card screens read it.
			server.PaymentNotice.paid(Const.memberOrder.orderNum);
			assertTrue(text(success).contains("支持商户：顺城街精洗店"));
			Host.click(success.findViewById(R.id.submitBtn));
			Activity card = Host.next();
			assertTrue(card instanceof MemberActiveDetailsActivity);
			TextView count = (TextView) card.findViewById(R.id.countTv);
			Host.waitFor(() -> count.length() > 0);
			assertEquals("5", count.getText().toString());
			assertTrue(text(card).contains("商户名称：顺城街精洗店"));
			// Row 1 of the pay-type popup switches the still open pay screen to WeChat for the
			// second purchase.
			payBy(pay, 1);
			WXAPIFactory.payResult = 0;
			Host.click(pay.findViewById(R.id.submitBtn));
			assertTrue(Host.next() instanceof WXPayEntryActivity);
			// The WeChat entry screen is followed by the success screen for the same store.
			assertTrue(text(Host.next()).contains("支持商户：顺城街精洗店"));
		} finally {
			PayTask.resultStatus = "6001";
			WXAPIFactory.payResult = -2;
		}
		assertEquals(sold + 2, soldToday());
	}

	@Test
	public void theSuccessScreenGoesHomeOnBackAloneNotOnOtherKeys() throws Exception {
		Activity success = Host.start(ActiveWashPayCarSuccessActivity.class);
		success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A volume key starts nothing; only back sends the user to the main screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void takingTheFreeWashShowsItsCodeOnce() throws Exception {
		Activity free = open(Host.member(), R.id.noMoneyWashCarImg, 0);
		ListView list = (ListView) free.findViewById(R.id.listView);
		// The free-wash list is read through its own adapter, which is why open() was given a
		// count of 0 and skipped its wait.
		Host.waitFor(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("青羊快洁洗车\n0.6Km\n首次快洗免费\n免费领取\n成都市青羊区东城根下街18号\n", Host.screen(row));
		Host.click(row.findViewById(R.id.submitBtn));
		Activity code = Host.next();
		assertTrue(code instanceof ServePaySuccessActivity);
		TextView checkCode = (TextView) code.findViewById(R.id.checkCodeTv);
		Host.waitFor(() -> checkCode.length() > 0);
		assertTrue(text(code).startsWith("使用成功\n青羊快洁洗车\n消费码：\n" + checkCode.getText() + "\n"));
		// The consumption code is eight digits, and the screen shows it right after the store
		// name.
		assertTrue(checkCode.getText().toString().matches("\\d{8}"));
		ShadowToast.reset();
		// Taking the same free wash a second time is refused with a toast and gives no new code.
		Host.click(row.findViewById(R.id.submitBtn));
		Host.waitFor(() -> Host.toast() != null);
		assertEquals("您已领取过该免费洗车", Host.toast());
	}

	// --- rules and error paths

	@Test
	public void aBrandWithNoRunningOfferSaysSo() throws Exception {
		Activity offers = open(Host.member(), R.id.storeImg, 6);
		assertEquals("Volkswagen", shown(offers.findViewById(R.id.brandSn), R.id.titleTv));
		ShadowToast.reset();
		// A brand with no running offer gets a toast saying so, and the list is emptied.
		choose(offers, "Buick");
		Host.waitFor(() -> Host.toast() != null);
		assertEquals("没有活动", Host.toast());
		assertEquals(0, rows(offers).getCount());
	}

	@Test
	public void washCardsEndOnTheLastPageAndRefreshStartsOver() throws Exception {
		Activity offers = open(Host.member(), R.id.wachCarImg, 10);
		View footer = offers.findViewById(R.id.xlistview_footer_content);
		// Clicking the footer loads the next page; 12 rows, two more than the first ten, and a
		// hidden footer show that this was the last page.
		Host.click(footer);
		Host.waitFor(() -> rows(offers).getCount() == 12);
		assertEquals(View.GONE, footer.getVisibility());
		// A 400 pixel pull refreshes from page one, going back to ten rows with the footer shown
		// again.
		drag(offers.findViewById(R.id.listView), 400);
		Host.waitFor(() -> rows(offers).getCount() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void anUnpaidWashCardSaysPaymentFailedByAlipayOrWeChatAndCannotBeUsed() throws Exception {
		Activity pay = pay(Host.member());
		ShadowToast.reset();
		// With the default result status the Alipay payment fails: a toast appears, the pay screen
		// stays open and nothing is started.
		Host.click(pay.findViewById(R.id.submitBtn));
		Host.waitFor(() -> Host.toast() != null);
		assertEquals("支付失败", Host.toast());
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		payBy(pay, 1);
		// Row 2 is cancel, so the WeChat choice made with row 1 stays.
		payBy(pay, 2);
		assertEquals("微信支付", shown(pay.getWindow().getDecorView(), R.id.payTypeTv));
		ShadowToast.reset();
		Host.click(pay.findViewById(R.id.submitBtn));
		Activity weChat = Host.next();
		assertTrue(weChat instanceof WXPayEntryActivity);
		assertEquals("支付失败", Host.toast());
		// With result -2 the WeChat entry screen reports failure and finishes itself.
		assertTrue(weChat.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// neither card is listed among my activities, nor served to be used, as its success screen would open it
		Active card = (Active) pay.getIntent().getBundleExtra("bundle").getSerializable("active");
		// Home, then account, then its activities tab leads to the member's purchased activities,
		// which must be empty once loading ends, shown by the footer going away.
		MainActivity home = Host.start(MainActivity.class);
		Host.click(home.findViewById(R.id.loginImg));
		Host.click(home.findViewById(R.id.accountLl));
		Host.click(Host.next().findViewById(R.id.activeLl));
		Activity mine = Host.next();
		Host.waitFor(() -> mine.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals(0, rows(mine).getCount());
		// Opening the card's details by its ids is refused with a not-purchased toast.
		Intent details = new Intent(app, MemberActiveDetailsActivity.class).putExtra("activiteId", card.activiteInfoId)
				.putExtra("storeId", card.storesId);
		ShadowToast.reset();
		Host.start(MemberActiveDetailsActivity.class, details);
		Host.waitFor(() -> Host.toast() != null);
		assertEquals("暂未购买该活动", Host.toast());
	}

	// --- helpers

	/** The promotions tab, the member (if one given) logged in, and the screen of one of its entries with its rows. */
	private Activity open(String phone, int entry, int count) throws Exception {
		// A null phone keeps whichever member is already logged in.
		if (phone != null) {
			Host.login(phone);
		}
		MainActivity main = Host.start(MainActivity.class);
		Host.click(main.findViewById(R.id.activeLl));
		Host.click(main.findViewById(entry));
		Activity screen = Host.next();
		// A count of 0 skips the wait, for screens whose rows the caller reads itself.
		if (count > 0) {
			Host.waitFor(() -> rows(screen).getCount() == count);
		}
		return screen;
	}

	/** The pay screen of the nearest wash card, from its row's button. */
	private Activity pay(String phone) throws Exception {
		Activity offers = open(phone, R.id.wachCarImg, 10);
		Host.click(rows(offers).getView(0, null, null).findViewById(R.id.submitBtn));
		return Host.next();
	}

	/** The nearest wash card's sales today, as its row says. */
	private int soldToday() throws Exception {
		// Opens the wash cards again with no login step, so it relies on the member the caller
		// logged in.
		return Integer.parseInt(shown(rows(open(null, R.id.wachCarImg, 10)).getView(0, null, null), R.id.todayTv));
	}

	/** Picks a row of the pay-type popup (支付宝, 微信支付, 取消). */
	private static void payBy(Activity pay, int row) {
		Host.click(pay.findViewById(R.id.payTypeTv));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.listView);
		// Clicking the row changes the pay type; idling the main looper runs any work the click
		// posted.
		rows.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polls; each call waits for a
		// queued intent and consumes exactly one.
		Host.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static ListAdapter rows(Activity activity) {
		// The list has header and footer views, so unwrapping keeps positions equal to data rows,
		// with position 0 as the first store.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	/** A maintenance store as the store list's reply lists it, with its offers. */
	private static String store(String id, String services) {
		// Every store gets the name 店 plus its id, score 8.0, distance 1500 and the given offers
		// as its serviceList.
		return "{\"storeId\":\"" + id + "\",\"storeName\":\"店" + id + "\",\"score\":8.0,\"distance\":1500,\"isAuthentication\":1,"
				+ "\"serviceList\":[" + services + "]}";
	}

	/** A maintenance store row's two offers and their prices. */
	private static String offerTexts(View row) {
		// Fields are joined by single spaces, so empty fields leave runs of spaces.
		return shown(row, R.id.serveNameTv1) + " " + shown(row, R.id.serveNewPriceTv1) + " " + shown(row, R.id.serveNameTv2) + " "
				+ shown(row, R.id.serveNewPriceTv2);
	}

	/** A maintenance store row: name, distance, first offer and its price. */
	private static String storeRow(Activity activity, int position) {
		View row = rows(activity).getView(position, null, null);
		return shown(row, R.id.storeNameTv) + " " + shown(row, R.id.distanceTv) + " " + shown(row, R.id.serveNameTv1) + " "
				+ shown(row, R.id.serveNewPriceTv1);
	}

	private static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity) {
		// Idling 100 ms of main-looper time lets delayed posts fill the views before the screen is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return Host.screen(activity.getWindow().getDecorView());
	}

	/** Picks a brand in the spinner's popup. */
	private static void choose(Activity activity, String name) {
		Host.click(activity.findViewById(R.id.spinerLl));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// Options are matched by the text of each row's titleTv; a name that is not found
			// fails with an AssertionError.
			if (((TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.titleTv)).getText().equals(name)) {
				options.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Pulls the list down by dy, as a finger does. */
	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 5, makes ten moves of dy/10 each 10 ms apart, and lifts at 5
		// plus dy after 200 ms; with dy 400 each move adds 40 pixels and the finger ends at 405.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 5, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160, 5 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 160, 5 + dy, 0));
		// Idling runs whatever the gesture posted to the main looper before the caller checks the
		// list.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
