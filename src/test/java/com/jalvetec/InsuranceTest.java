/*
 * Drives the insurance flow under Robolectric: the insurance tab of MainActivity, the pickers it
 * opens, the rough quote, the covers screen, the insurer list, the owner form and the confirm
 * page. openTab builds MainActivity and stores its controller in main and the tab's view in tab.
 * Most tests call it first, and picked depends on both fields. Screens opened by a tap are taken
 * up through Host.next. started only reads the Intent a tap asked for, without creating that
 * activity. Several tests set Member.member or Const.memberCar directly before opening a screen,
 * instead of going through the pickers.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetec.insurance.InsuranceActivity;
import com.jalvetec.insurance.InsuranceCompanyListActivity;
import com.jalvetec.insurance.InsuranceConfirmActivity;
import com.jalvetec.insurance.InsuranceMemberMessageActivity;
import com.jalvetec.insurance.InsuranceMessageConfirmActivity;
import com.jalvetec.insurance.InsuranceSelectActivity;
import com.jalvetec.insurance.WebViewActivity;
import com.jalvetec.member.Member;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.spinner.AreaActivity;
import com.jalvetec.view.wiget.spinner.CarBrandNet;
import com.jalvetec.view.wiget.spinner.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every test runs under Host.Runner, and boot calls Host.boot before each one.
 */
@RunWith(Host.Runner.class)
public class InsuranceTest {

	/**
	 * Both fields are set by openTab. JUnit makes a new instance for each test, so they start null
	 * in every test.
	 */
	private ActivityController<MainActivity> main;
	private View tab;

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	@Test
	public void carRowLogsInThenFillsTheFormWithTheMembersCar() throws Exception {
		openTab();
		// With no one logged in, tapping the car row opens the login screen instead of filling the
		// form.
		Host.click(tab.findViewById(R.id.carNumAddLl));
		Activity login = Host.next();
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.phoneEt, "13800000001");
		type(login, R.id.pwdEt, "123456");
		Host.click(login.findViewById(R.id.loginBtn));
		Host.waitFor(login::isFinishing);
		// Robolectric does not pass a finished activity's result back on its own. The login
		// screen's result code and Intent are handed to MainActivity here, so it can continue and
		// load the member's car.
		shadowOf(main.get()).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// titleTv inside the carNumSw spinner shows the member's plate once the car list has
		// loaded, so the test waits on its text.
		TextView plates = (TextView) tab.findViewById(R.id.carNumSw).findViewById(R.id.titleTv);
		Host.waitFor(() -> "A12345".equals(plates.getText().toString()));
		// The assertion message is the whole screen text, so a failure shows what the tab actually
		// listed.
		assertTrue(Host.screen(tab), Host.screen(tab).contains("A12345\n车辆品牌：\n大众\n车辆型号：\n速腾\n车牌号码：\n川\nA\n12345\n"));
		pick(tab, R.id.carNumSw, "A12345");
		// Choosing the member's plate in the spinner makes the car section carNumLl visible.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.carNumLl).getVisibility());
	}

	@Test
	public void carRowTakesAMembersCarWithNoPlateYet() throws Exception {
		Host.login(Host.member());
		// The saved car has a brand and a model but no plate, so the form can only fill the brand
		// and model fields.
		Host.post("api/userCarsInfo/saveCarsInfoByPhone", "memberId=" + Member.member.memberId + "&carBrand=Audi&carModel=A4L");
		openTab();
		Host.click(tab.findViewById(R.id.carNumAddLl));
		TextView model = (TextView) tab.findViewById(R.id.carModelTv);
		Host.waitFor(() -> "A4L".equals(model.getText().toString()));
		assertEquals("Audi", ((TextView) tab.findViewById(R.id.carBrandTv)).getText().toString());
	}

	@Test
	public void quoteTabShowsTheRoughPriceForTheCarAndYearPickedThenOpensTheCovers() throws Exception {
		openTab();
		Host.click(tab.findViewById(R.id.menull));
		// A toast answers both taps: the area menu and the model field before any brand has been
		// chosen.
		assertEquals("目前只开通成都", Host.toast());
		Host.click(tab.findViewById(R.id.carModelTv));
		assertEquals("请选择车辆品牌", Host.toast());
		picked(R.id.carBrandTv, "Audi");
		picked(R.id.carModelTv, "A4L");
		picked(R.id.carGuiShuTv, "京");
		picked(R.id.carJianChengTv, "B");
		assertTrue(Host.screen(tab), Host.screen(tab).contains("车辆品牌：\nAudi\n车辆型号：\nA4L\n车牌号码：\n京\nB\n"));
		type(tab, R.id.carNumEt, "12345");
		type(tab, R.id.payPriceEt, "150000");
		pick(tab, R.id.seatNumSW, "5");
		pick(tab, R.id.carDisplacementSW, "1.7~2.0");
		pick(tab, R.id.payDataSw, "2005");
		// Two quotes are taken for 2005 and 2015, all other fields equal. The newer purchase year
		// must give the higher price.
		String old = ballpark(tab);
		pick(tab, R.id.payDataSw, "2015");
		String price = ballpark(tab);
		// The price must be at least two digits with no leading zero, followed by the suffix, e.g.
		// "2345元起".
		assertTrue(price, price.matches("[1-9][0-9]+元起"));
		assertTrue(old + " " + price, number(old) < number(price));
		Host.click(tab.findViewById(R.id.nextBtn));
		// Only the Intent is checked, so the covers screen is not created here.
		assertEquals(InsuranceSelectActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void coversThenAPriceFromEachInsurerThenItsPage() throws Exception {
		Host.login("13800000001");
		openTab();
		Host.click(tab.findViewById(R.id.carNumAddLl));
		// Tapping the car row loads the logged-in member's car. The test waits until its plate
		// reaches the plate field.
		Host.waitFor(() -> "12345".equals(((EditText) tab.findViewById(R.id.carNumEt)).getText().toString()));
		type(tab, R.id.payPriceEt, "150000");
		// The rough price is kept as a number for comparison with the insurers' prices further
		// down.
		int rough = number(ballpark(tab));
		Host.click(tab.findViewById(R.id.nextBtn));
		Activity covers = Host.next();
		Host.click(covers.findViewById(R.id.baseBtn));
		pick(covers, R.id.carLossSW, "投保");
		pick(covers, R.id.jiaoQiangInsuranceSW, "投保");
		// The covers screen comes up already holding the frame and engine numbers of the member's
		// car.
		assertEquals("R1234567", ((EditText) covers.findViewById(R.id.carframeEt)).getText().toString());
		assertEquals("E12345", ((EditText) covers.findViewById(R.id.engineEt)).getText().toString());
		Host.click(covers.findViewById(R.id.submitBtn));
		Activity quotes = Host.next();
		assertEquals(InsuranceCompanyListActivity.class, quotes.getClass());
		ListView list = (ListView) quotes.findViewById(R.id.listView);
		// The adapter holds five rows: a heading, three insurers and a footer. This is why the
		// loop below reads children 1 to 3.
		Host.waitFor(() -> list.getAdapter().getCount() == 5);
		String screen = Host.screen(list);
		assertTrue(screen, screen.matches("各保险公司报价\n([1-9][0-9]+元\n去投保 >\n){3}点击保险公司查看投保详情\n"));
		// the basic plan with no claims costs at the cheapest insurer what the rough price said
		List<Integer> prices = new ArrayList<Integer>();
		for (int i = 1; i <= 3; i++) {
			prices.add(number(((TextView) list.getChildAt(i).findViewById(R.id.priceTv)).getText().toString()));
		}
		// Example: if the rough quote read "2345元起", then the cheapest of the three insurer rows
		// must read 2345.
		assertEquals(rough, (int) Collections.min(prices));

		// Child 2 is the second insurer, since child 0 is the heading. That is why the page loaded
		// must be Const.insuranceUrl[1].
		Host.click(list.getChildAt(2).findViewById(R.id.intentLl));
		Activity page = Host.next();
		assertEquals(WebViewActivity.class, page.getClass());
		assertEquals(Const.insuranceUrl[1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void ownerDetailsAreShownWithTheCarToConfirm() throws Exception {
		// These statics are set directly instead of logging in. The confirm page must show each of
		// them.
		Member.member.nickname = "车主小王";
		Member.member.mobilePhone = "13800000001";
		Const.memberCar.plateNumber = "A12345";
		Const.memberCar.carRack = "LSVAB123";
		Const.memberCar.carEngine = "E12345";
		Activity owner = Host.start(InsuranceMemberMessageActivity.class);
		type(owner, R.id.toubaoIdEt, "510104199001010011");
		// Checking driverNameCb shows the driver name field, so a driver can be entered. The
		// regionalism box decides which household value the confirm page shows.
		Host.click(owner.findViewById(R.id.driverNameCb));
		type(owner, R.id.driverNameEt, "王二");
		Host.click(owner.findViewById(R.id.driverRegionalismCb));
		Host.click(owner.findViewById(R.id.submitBtn));
		Activity confirm = Host.next();
		assertEquals(InsuranceMessageConfirmActivity.class, confirm.getClass());
		assertEquals("确认保单\n车主姓名：\n车主小王\n身份证号：\n510104199001010011\n手机号码：\n13800000001\n驾驶员：\n王二\n"
				+ "车主户籍：\n省内\n车牌号：\nA12345\n车架号：\nLSVAB123\n发动机号：\nE12345\n确认投保\n",
				Host.screen(confirm.getWindow().getDecorView()));
	}

	@Test
	public void roughQuoteNeedsEachFieldAndAPriceTheServerTakes() throws Exception {
		openTab();
		// Each step fills one more field, and the next message names the next field the quote
		// still lacks. This pins the order in which the tab checks its fields.
		assertEquals("请选择车辆品牌", ballpark(tab));
		pickCar(main, "大众", "", "", "");
		assertEquals("请选择车辆型号", ballpark(tab));
		pickCar(main, "大众", "速腾", "", "");
		assertEquals("请输入车牌号", ballpark(tab));
		type(tab, R.id.carNumEt, "12345");
		assertEquals("请选择车牌简称", ballpark(tab));
		pickCar(main, "大众", "速腾", "", "A");
		assertEquals("请选择归宿地", ballpark(tab));
		pickCar(main, "大众", "速腾", "川", "A");
		assertEquals("请输入购车价格", ballpark(tab));
		type(tab, R.id.payPriceEt, "0");
		// A price of 0 gets past the empty check but fails the rule that price and seats must be
		// above zero.
		assertEquals("购车价格和座位数须大于0", ballpark(tab));
		// When the quote is refused, the result row ballparkLl stays hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.ballparkLl).getVisibility());
		// a new car without a plate yet
		Host.click(tab.findViewById(R.id.carNumCb));
		assertEquals("", ((EditText) tab.findViewById(R.id.carNumEt)).getText().toString());
		type(tab, R.id.payPriceEt, "80000");
		assertTrue(ballpark(tab).endsWith("元起"));
	}

	@Test
	public void planTabsShowTheirCoversAndSubmitNeedsFrameEngineAndLogin() throws Exception {
		openTab();
		Host.click(tab.findViewById(R.id.nextBtn));
		Activity covers = Host.next();
		int[] rows = { R.id.carLossLl, R.id.jiaoQiangInsuranceLl, R.id.threeInsuranceLl, R.id.daoQiangInsuranceLl,
				R.id.huaHengInsuranceLl, R.id.siChengInsuranceLl, R.id.glassInsuranceLl, R.id.ziRanInsuranceLl };
		// Each pair holds a plan button and the number of rows it shows. The rows array lists the
		// covers in order, so for utilityBtn with 3, the first three rows are VISIBLE and the
		// other five are GONE.
		int[][] tabs = { { R.id.baseBtn, 2 }, { R.id.utilityBtn, 3 }, { R.id.quanMianBtn, 7 }, { R.id.defaultBtn, 7 } };
		for (int[] plan : tabs) {
			Host.click(covers.findViewById(plan[0]));
			for (int i = 0; i < rows.length; i++) {
				assertEquals(i < plan[1] ? View.VISIBLE : View.GONE, covers.findViewById(rows[i]).getVisibility());
			}
		}
		// The carLossCk box appears only after car loss is set to insure.
		assertEquals(View.GONE, covers.findViewById(R.id.carLossCk).getVisibility());
		pick(covers, R.id.carLossSW, "投保");
		assertEquals(View.VISIBLE, covers.findViewById(R.id.carLossCk).getVisibility());

		Host.click(covers.findViewById(R.id.submitBtn));
		// Submit checks the frame number before the engine number. Nothing is started while either
		// one is missing.
		assertEquals("请输入车架号", Host.toast());
		type(covers, R.id.carframeEt, "LSVAB123");
		Host.click(covers.findViewById(R.id.submitBtn));
		assertEquals("请输入发动机号", Host.toast());
		assertNull(started());
		type(covers, R.id.engineEt, "E12345");
		Host.click(covers.findViewById(R.id.submitBtn));
		// With both numbers present but no one logged in, submit sends the user to login.
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void ownerChecksNameIdPhoneAndTheDriverNamed() throws Exception {
		Activity owner = Host.start(InsuranceMemberMessageActivity.class);
		Host.click(owner.findViewById(R.id.submitBtn));
		assertEquals("请输入车主姓名", Host.toast());
		type(owner, R.id.toubaoNameEt, "王小明");
		Host.click(owner.findViewById(R.id.submitBtn));
		assertEquals("请输入身份证号", Host.toast());
		type(owner, R.id.toubaoIdEt, "510104199001010011");
		Host.click(owner.findViewById(R.id.submitBtn));
		assertEquals("请输入手机号码", Host.toast());
		type(owner, R.id.toubaoPhoneEt, "13800000001");
		Host.click(owner.findViewById(R.id.driverNameCb));
		assertEquals(View.VISIBLE, owner.findViewById(R.id.driverNameEt).getVisibility());
		Host.click(owner.findViewById(R.id.submitBtn));
		assertEquals("请输入驾驶员姓名", Host.toast());
		assertNull(started());
	}

	@Test
	public void quoteScreenByIntentKeepsTheAreaAndYearPicked() throws Exception {
		openTab();
		// A second InsuranceActivity is built on its own, outside the tab. The same helpers then
		// run against its decor view.
		ActivityController<InsuranceActivity> screen = Robolectric.buildActivity(InsuranceActivity.class).setup();
		View form = screen.get().getWindow().getDecorView();
		pickCar(screen, "大众", "速腾", "川", "A");
		type(form, R.id.carNumEt, "12345");
		type(form, R.id.payPriceEt, "150000");
		pick(form, R.id.payDataSw, "2005");
		String old = ballpark(form);
		pick(form, R.id.payDataSw, "2015");
		assertTrue(old, number(old) < number(ballpark(form)));
		// Pausing and resuming must not reset the area that was picked.
		screen.pause().resume();
		assertEquals("川", ((TextView) form.findViewById(R.id.carGuiShuTv)).getText().toString());

		Activity confirm = Host.start(InsuranceConfirmActivity.class);
		assertTrue(Host.screen(confirm.getWindow().getDecorView()).startsWith("确认保单\n车主姓名：\n"));
		Host.click(confirm.findViewById(R.id.returnImg));
		// The return image finishes the confirm screen.
		assertTrue(confirm.isFinishing());
	}

	private void openTab() {
		// setup takes MainActivity through create, start and resume, so its tabs can be tapped at
		// once.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.click(main.get().findViewById(R.id.insuranceLl));
		for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
			// The loop keeps the view of the last InsuranceFragment it finds. If there is none,
			// tab keeps its earlier value.
			tab = fragment instanceof InsuranceFragment ? fragment.getView() : tab;
		}
	}

	// taps a field of the tab, picks the name in the picker it opens, and comes back to the tab
	private void picked(int field, String name) throws Exception {
		// MainActivity is paused while the picker is in front and resumed at the end, like a real
		// return from the picker.
		main.pause();
		Host.click(tab.findViewById(field));
		Activity picker = Host.next();
		// Area pickers keep their rows in list_view and hold car brand objects. The other pickers
		// use listView with rows of three tappable cells.
		ListView list = (ListView) picker.findViewById(picker instanceof AreaActivity ? R.id.list_view : R.id.listView);
		Host.waitFor(() -> list.getCount() > 0);
		// The loop stops as soon as the picker is finishing, so only the first matching row is
		// chosen.
		for (int i = 0; i < list.getCount() && !picker.isFinishing(); i++) {
			if (picker instanceof AreaActivity) {
				CarBrandNet.CarBrand car = (CarBrandNet.CarBrand) list.getItemAtPosition(i);
				// City.intentTag picks which name is compared: makeName when it is 1, otherwise
				// modelName.
				if (name.equals(City.intentTag == 1 ? car.makeName : car.modelName)) {
					list.performItemClick(null, i, i);
				}
				continue;
			}
			View row = list.getAdapter().getView(i, null, list);
			for (int cell : new int[] { R.id.intentLl1, R.id.intentLl2, R.id.intentLl3 }) {
				// Adding "\n" means the cell's first line must equal the name exactly. Without it,
				// "A" would also match a cell reading "AB".
				if (Host.screen(row.findViewById(cell)).startsWith(name + "\n")) {
					Host.click(row.findViewById(cell));
				}
			}
		}
		// If no row matched, the picker never finishes and this assertion fails.
		assertTrue(picker.isFinishing());
		main.resume();
	}

	// the car as the pickers leave it, or as a car without area or letter is: the screen shows it when it comes back
	private static void pickCar(ActivityController<?> screen, String brand, String model, String area, String letter) {
		// The controller pauses before the car fields change and resumes afterwards. This lets the
		// screen take them up on resume as if a picker had just closed. Empty strings stand for a
		// field left unpicked.
		screen.pause();
		Const.memberCar.carBrand = brand;
		Const.memberCar.carModel = model;
		Const.memberCar.plateArea = area;
		Const.memberCar.carNumShort = letter;
		Const.memberCarUpdateTag = 3;
		screen.resume();
	}

	// taps 试算: the price shown, or the toast
	private static String ballpark(View form) {
		TextView price = (TextView) form.findViewById(R.id.priceTv);
		// The price is cleared first, so a price left over from an earlier quote cannot satisfy
		// the wait.
		price.setText("");
		// The current toast is kept, so the wait can tell when a different one appears.
		String toast = Host.toast();
		Host.click(form.findViewById(R.id.ballparkBtn));
		Host.waitFor(() -> price.length() > 0 || Host.toast() != toast);
		// The result is the price if one is shown, otherwise the toast that came instead.
		return price.length() > 0 ? price.getText().toString() : Host.toast();
	}

	private static int number(String price) {
		// Every non-digit is stripped before parsing. For example, "2345元起" gives 2345 and
		// "1,234元" gives 1234.
		return Integer.parseInt(price.replaceAll("[^0-9]", ""));
	}

	private static void type(Object screen, int id, String text) {
		((EditText) find(screen, id)).setText(text);
	}

	private static View find(Object screen, int id) {
		// The screen is either an Activity or a View. Any other type fails with a
		// ClassCastException.
		return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
	}

	// opens a spinner and taps the row with that text
	private static void pick(Object screen, int spinner, String name) {
		Host.click(find(screen, spinner).findViewById(R.id.spinerLl));
		// The spinner's rows come from the latest popup the application shows. The popup's content
		// is a LinearLayout whose first child is the ListView.
		ListView rows = (ListView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		for (int i = 0; i < rows.getCount(); i++) {
			if (((DataUtils.Data) rows.getItemAtPosition(i)).name.equals(name)) {
				rows.performItemClick(null, i, i);
				Host.waitFor(() -> true);
				return;
			}
		}
		// Reaching this line means no row had that name, so the test fails.
		throw new AssertionError("no row " + name);
	}

	private static Intent started() {
		// Robolectric returns null when nothing was started, and each Intent is handed out only
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
