/*
 * Robolectric tests of the violation query, run as a user would. MainActivity is opened on its
 * violation tab, a city is picked through CityActivity, then plate, frame and engine numbers are
 * entered and submitted. The text of the WeiZhangFinishActivity that opens is then checked.
 * WeiZhangActivity is also started alone, and the status line it prints to System.out is captured.
 * openTab must run before pickCity, fill or query, since they use the tab it stores; a picked city
 * reaches the app through the static Config.city.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangIntentService;
import com.jalvetec.weizhang.CityActivity;
import com.jalvetec.weizhang.Config;
import com.jalvetec.weizhang.WeiZhangActivity;
import com.jalvetec.weizhang.WeiZhangFinishActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(Host.Runner.class)
public class WeizhangTest {

	/**
	 * Set by openTab; main is paused and resumed around each city pick.
	 */
	private ActivityController<MainActivity> main;
	private View tab;

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	@Test
	public void tabPicksCityAndShowsThePlatesViolationsThere() throws Exception {
		openTab();
		// Opening the tab starts WeizhangIntentService with the app key; this reads the first
		// service recorded by the application's shadow.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WeizhangIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals("YOUR_APP_KEY", service.getStringExtra("appKey"));
		pickCity("成都");
		assertEquals("成都", ((TextView) tab.findViewById(R.id.cityTv)).getText().toString());

		// An empty frame number still reaches the results screen for 成都, unlike 德阳 below, whose
		// form asks for it.
		Activity result = query("川A12345", "", "E12345");
		assertEquals(WeiZhangFinishActivity.class, result.getClass());
		String screen = Host.screen(result.getWindow().getDecorView());
		// The screen opens with the title, the plate and the first record (money, points, date,
		// place); later records are not checked here, and the full screen text is the failure
		// message.
		assertTrue(screen, screen.startsWith("查询结果\n车牌号：\n川A12345\n你的违章信息如下：\n200元\n3分\n2015-06-01 10:20:00\n成都市人民南路四段\n"));
		assertEquals(2, ((ListView) result.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void queryNeedsCityPlateAndTheNumbersTheCityAsksFor() throws Exception {
		openTab();
		// Each submit toasts only the first missing input, in this order: city, plate, frame,
		// engine.
		Host.click(tab.findViewById(R.id.submitBtn));
		assertEquals("请选择查询城市", Host.toast());
		pickCity("德阳");
		fill("", "", "");
		assertEquals("请输入车牌号", Host.toast());
		fill("川F24680", "", "");
		assertEquals("请输入车架号", Host.toast());
		fill("川F24680", "LVS246", "");
		assertEquals("请输入发动机号", Host.toast());
		// None of the refused submits started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void resultsSayNoneOrTheServicesRefusal() throws Exception {
		openTab();
		pickCity("成都");
		// 川A88888 has no records; the engine number E12 gets the service's refusal message, and
		// the list stays empty.
		assertTrue(Host.screen(query("川A88888", "", "654321").getWindow().getDecorView()).endsWith("恭喜, 没有查到违章记录！\n"));
		Activity refused = query("川A12345", "", "E12");
		assertTrue(Host.screen(refused.getWindow().getDecorView()).endsWith("输入的车辆信息有误，请查证后重新输入\n"));
		assertEquals(0, ((ListView) refused.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void queryScreenRunsItsQueryForThePickedCity() throws Exception {
		Activity cities = Host.start(CityActivity.class);
		// Sets Config.city before WeiZhangActivity starts, so its query uses 自贡.
		clickCity(cities, "自贡");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped to catch the status line that WeiZhangActivity prints, and the
		// finally block restores it even if waitFor fails.
		System.setOut(new PrintStream(log, true));
		try {
			Host.start(WeiZhangActivity.class);
			Host.waitFor(() -> log.toString().contains("status:"));
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().contains("status:2000"));
	}

	@Test
	public void queryScreenRunsItsQueryBeforeAnyCityIsPicked() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			Host.start(WeiZhangActivity.class);
			// Only the appearance of a status line is checked; its value is not asserted.
			Host.waitFor(() -> log.toString().contains("status:"));
		} finally {
			System.setOut(out);
		}
	}

	private void openTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.click(main.get().findViewById(R.id.weizhangLl));
		for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
			// Keeps the view of the last WeiZhangFragment found; tab keeps its earlier value if
			// there is none.
			tab = fragment instanceof WeiZhangFragment ? fragment.getView() : tab;
		}
	}

	// the city row opens the picker; a tapped city closes it and the tab shows it on return
	private void pickCity(String name) throws Exception {
		// The host is paused and resumed around the picker, as on a real return from it; the test
		// expects cityTv to show the pick after resume().
		main.pause();
		Host.click(tab.findViewById(R.id.sexLl));
		clickCity(Host.next(), name);
		main.resume();
	}

	private static void clickCity(Activity cities, String name) {
		ListView list = (ListView) cities.findViewById(R.id.listView);
		// The city list may fill later, so this waits until the name shows; only the rows
		// currently laid out are searched.
		Host.waitFor(() -> Host.screen(list).contains(name));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a city_name view are skipped; a matching row is opened by clicking its
			// intentLl.
			if (row.findViewById(R.id.city_name) != null && name.equals(((TextView) row.findViewById(R.id.city_name)).getText().toString())) {
				Host.click(row.findViewById(R.id.intentLl));
			}
		}
		// A pick must close the picker and store the city in Config.city.
		assertTrue(cities.isFinishing());
		assertEquals(name, Config.city.city_name);
	}

	private void fill(String plate, String frame, String engine) {
		((EditText) tab.findViewById(R.id.carNumEt)).setText(plate);
		((EditText) tab.findViewById(R.id.chejiaEt)).setText(frame);
		((EditText) tab.findViewById(R.id.fadongEt)).setText(engine);
		Host.click(tab.findViewById(R.id.submitBtn));
	}

	// a query from the tab: the results screen, once its answer is shown
	private Activity query(String plate, String frame, String engine) throws Exception {
		fill(plate, frame, engine);
		// The activity the submit started; its contentTv stays empty until the answer arrives, so
		// this waits for text.
		Activity result = Host.next();
		TextView content = (TextView) result.findViewById(R.id.contentTv);
		Host.waitFor(() -> content.getText().length() > 0);
		return result;
	}
}
