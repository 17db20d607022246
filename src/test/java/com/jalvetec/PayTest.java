/*
 * Drives the service pay screen under Robolectric. Each test logs in a member through Host, may
 * add coupons by posting promo codes, and opens the pay screen from store 1's service. It then
 * checks the totals, the toasts, the next activity and the member's order lists. The static
 * PayTask.resultStatus and WXAPIFactory.payResult fields set the payment result the app receives.
 * Tests that change them put back 6001 and -2 in a finally block, so later tests see those values
 * again. The helpers keep no state of their own; they pass along the Activity each one returns.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvetec.member.Member;
import com.jalvetec.member.member.AccountActivity;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.serve.ServePayActivity;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Booking and paying for a service, from a service's buy or the unpaid orders tab, against the server replacement. */
@RunWith(Host.Runner.class)
public class PayTest {

	@Before
	public void boot() throws Exception {
		// Runs before every test, so each test starts from Host's boot state and not from whatever
		// an earlier test left behind.
		Host.boot();
	}

	/** A new member logged in, with the coupons of these promo codes. */
	private static void member(String... codes) throws Exception {
		// The coupon posts below read Member.member.memberId, so they must come after this login.
		Host.login(Host.member());
		for (String code : codes) {
			// One post per code; member() with no codes leaves the member without coupons, so
			// those tests pay the full 26元.
			Host.post("api/couponTypes/updateCouponTypesById", "couponCode=" + code + "&memberId=" + Member.member.memberId);
		}
	}

	/** The pay screen that buy opens on store 1's 精致洗车 (26元). */
	private static Activity buy() throws Exception {
		// The extras pick store 1 and service 1; buy is clicked only after serviceNameTv has text,
		// because until then the service has not loaded.
		Activity serve = Host.start(ServeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServeActivity.class)
				.putExtra("storeId", "1").putExtra("serveId", "1"));
		Host.waitFor(() -> shown(serve, R.id.serviceNameTv).length() > 0);
		Host.click(serve.findViewById(R.id.buyTv));
		return Host.next();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the first coupon in CouponActivity and hands the pick back to the pay screen. */
	private static void coupon(Activity pay) throws Exception {
		Host.click(pay.findViewById(R.id.couponLl));
		Activity coupons = Host.next();
		// Row 0 is the first data row, because row() skips the list's header views.
		Host.click(row((ListView) coupons.findViewById(R.id.listView), 0).findViewById(R.id.intentLl));
		// The result is handed over by hand through the shadow: the coupon screen's result code
		// and intent are passed to the pay screen, and without this step couponTv would not
		// change.
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/** Picks a row of the pay type popup (1 支付宝, 2 微信支付, 3 取消). */
	private static void payType(Activity pay, int row) {
		Host.click(pay.findViewById(R.id.payTypeTv));
		// The popup's list is read from the latest popup window the application shadow recorded;
		// row is 1-based, so row 2 clicks position 1.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		rows.performItemClick(rows.getChildAt(row - 1), row - 1, row - 1);
		// Runs the click's posted work so payTypeTv is updated before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String expected) {
		Host.waitFor(() -> expected.equals(Host.toast()));
		// The reset stops a later toast() call from matching this same toast again.
		ShadowToast.reset();
	}

	/** Waits for the member's account to show the text in an order tab (R.id.noPayTv, payTv) or the check codes (R.id.codeLl). */
	private static void listed(int tab, String text) throws Exception {
		Activity account = Host.start(AccountActivity.class);
		// The noPayTv tab is where the account screen opens, so it needs no click; payTv switches
		// tab in place and codeLl opens a new screen (see open).
		Activity shown = tab == R.id.noPayTv ? account : open(account, tab);
		Host.waitFor(() -> text(shown).contains(text));
	}

	private static Activity open(Activity from, int id) throws Exception {
		Host.click(from.findViewById(id));
		return id == R.id.payTv ? from : Host.next();
	}

	private static String text(Activity activity) {
		// Lets queued work run for 100 ms of looper time before the screen text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return Host.screen(activity.getWindow().getDecorView());
	}

	/** The n-th row of the list on the screen. */
	private static View row(ListView list, int n) {
		// Waits until the adapter holds at least one row besides headers and footers.
		Host.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Builds a new view for the row, with no convertView, shifted past the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	@Test
	public void aCouponThatCoversThePriceSettlesTheOrderWithItsCheckCode() throws Exception {
		member("WASH30");
		Activity pay = buy();
		coupon(pay);
		// The 30元 coupon exceeds the 26元 price, so the total is 0元 and not a negative amount.
		assertEquals("30元 0元", shown(pay, R.id.couponTv) + " " + shown(pay, R.id.totalPriceTv));
		Host.click(pay.findViewById(R.id.submitBtn));
		Activity success = Host.next();
		assertEquals(ServePaySuccessActivity.class, success.getClass());
		// The check code loads after the screen opens, so the test waits until it has all 8
		// characters.
		Host.waitFor(() -> shown(success, R.id.checkCodeTv).length() == 8);
		String code = shown(success, R.id.checkCodeTv);
		// a volume key is no way back to the main screen
		success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("支付成功 锦江汽车美容中心", shown(success, R.id.titleTv) + " " + shown(success, R.id.storeNameTv));
		// The paid tab lists the order at 0元, and the check-code screen lists the same code the
		// success screen showed.
		listed(R.id.payTv, "精致洗车\n0元");
		listed(R.id.codeLl, code);
	}

	@Test
	public void anAlipayPaymentLeftUnpaidFailsAndTheOrderStaysUnpaid() throws Exception {
		member();
		Activity pay = buy();
		// With no coupon the screen defaults to 支付宝 and the full 26元.
		assertEquals("支付宝 26元", shown(pay, R.id.payTypeTv) + " " + shown(pay, R.id.totalPriceTv));
		Host.click(pay.findViewById(R.id.submitBtn));
		// With the default resultStatus the submit ends in this toast, and the pay screen stays
		// open.
		toast("支付失败");
		assertFalse(pay.isFinishing());
		listed(R.id.noPayTv, "商户名称：锦江汽车美容中心");
	}

	@Test
	public void paidAlipayAndWeChatResultsReachTheSuccessScreen() throws Exception {
		member();
		try {
			// With 9000 the Alipay submit leads straight to the success screen.
			PayTask.resultStatus = "9000";
			Host.click(buy().findViewById(R.id.submitBtn));
			assertEquals(ServePaySuccessActivity.class, Host.next().getClass());
			WXAPIFactory.payResult = 0;
			Activity pay = buy();
			payType(pay, 2);
			Host.click(pay.findViewById(R.id.submitBtn));
			// The WeChat path goes through WXPayEntryActivity first, and that screen then opens
			// the success screen.
			assertEquals(WXPayEntryActivity.class, Host.next().getClass());
			Activity success = Host.next();
			assertEquals(ServePaySuccessActivity.class, success.getClass());
			assertEquals("锦江汽车美容中心", shown(success, R.id.storeNameTv));
		} finally {
			// Restored even when an assertion fails, so other tests see the unpaid results.
			PayTask.resultStatus = "6001";
			WXAPIFactory.payResult = -2;
		}
	}

	@Test
	public void anUnpaidOrderKeepsItsCouponAndIsCancelledFromTheUnpaidTab() throws Exception {
		member("WASH10");
		Activity booked = buy();
		coupon(booked);
		Host.click(booked.findViewById(R.id.submitBtn));
		toast("支付失败");
		// Built through a controller so the test can later put the account screen through stop and
		// restart.
		ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
		ListView list = (ListView) account.get().findViewById(R.id.listView);
		Host.click(row(list, 0).findViewById(R.id.intentLl));
		Activity pay = Host.next();
		assertEquals(ServePayActivity.class, pay.getClass());
		// The booked order reopens with its 10元 coupon already applied: 26 - 10 = 16元.
		assertEquals("支付宝 10元 16元", shown(pay, R.id.payTypeTv) + " " + shown(pay, R.id.couponTv) + " " + shown(pay, R.id.totalPriceTv));
		Host.click(pay.findViewById(R.id.couponLl));
		Host.click(pay.findViewById(R.id.payTypeTv));
		// Once an order is booked, neither the coupon row nor the pay type opens anything.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		Host.click(pay.findViewById(R.id.clearBtn));
		toast("订单已取消");
		assertTrue(pay.isFinishing());
		// Restarting makes the account screen load its lists again, and the cancelled order no
		// longer shows.
		account.pause().stop().restart().start().resume();
		Host.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void popupCancelKeepsThePayTypeAndPendingAlipaySaysSo() throws Exception {
		member();
		Activity pay = buy();
		payType(pay, 2);
		payType(pay, 3);
		// Row 3 closes the popup and leaves the earlier 微信支付 choice in place.
		assertEquals("微信支付", shown(pay, R.id.payTypeTv));
		Host.click(pay.findViewById(R.id.submitBtn));
		assertEquals(WXPayEntryActivity.class, Host.next().getClass());
		// The default WeChat payResult of -2 brings the failure toast, and the pay screen stays
		// usable for another try.
		toast("支付失败");
		payType(pay, 1);
		try {
			PayTask.resultStatus = "8000";
			Host.click(pay.findViewById(R.id.submitBtn));
			// A resultStatus of 8000 gives this toast instead of success or failure.
			toast("支付结果确认中");
		} finally {
			PayTask.resultStatus = "6001";
		}
	}
}
