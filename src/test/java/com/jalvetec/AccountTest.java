/*
 * Drives the account screens end to end under a Robolectric runner: the start-up version check,
 * login and auto-login, four-step registration, password recovery and change, profile edits with a
 * head photo upload, settings, about and feedback, then the refusal each form shows for bad input.
 * Every test begins with Host.boot(). It reaches its screen through clicks, typed text and
 * Host.next(), and judges the result by toasts, started intents, alert dialogs and the values kept
 * in Member, Const and SharedPreference. Tests that alter the server's version record restore it
 * in a finally block, because that record sits in a static map and outlives the test.
 */
package com.jalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvetec.member.Member;
import com.jalvetec.member.MemberActivity;
import com.jalvetec.member.MemberMemberActivity;
import com.jalvetec.member.PayActivity;
import com.jalvetec.member.car.MemberCarActivity;
import com.jalvetec.member.login.FindPwdOneActivity;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.member.login.RegisterFourActivity;
import com.jalvetec.member.login.RegisterOneActivity;
import com.jalvetec.member.login.RegisterThreeActivity;
import com.jalvetec.member.login.UpdatePwdActivity;
import com.jalvetec.member.set.FeedbackActivity;
import com.jalvetec.member.set.SetActivity;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.sys.constant.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Host.Runner.class)
public class AccountTest {

	/**
	 * Counter behind phone(); being static it is shared by every instance of the loaded class, so
	 * each call yields a number this class has not handed out before.
	 */
	private static int phones;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		// Runs before every test, so each one begins from whatever Host.boot() sets up rather than
		// from what the previous test left.
		Host.boot();
	}

	// ---- jobs ----

	@Test
	public void startChecksVersionAndForcedUpdateLeavesTheApp() throws Exception {
		MainActivity main = toMain();
		// The first start shows a loading dialog holding loadingImg; once that closes with no
		// alert, the default version record lets the app stay open.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.loadingImg));
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.isFinishing());
		// Raising softVersionTag to 2.0 makes the next start show the unavailable-version prompt;
		// both of its buttons finish the main screen, the positive one after opening the download
		// page.
		version("softVersionTag", 2.0);
		try {
			main = toMain();
			AlertDialog dialog = alert("版本不可用，现在更新？");
			Host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals("http://interface.carservice.example/page/download.html", drain().getDataString());
			assertTrue(main.isFinishing());
			main = toMain();
			Host.click(alert("版本不可用，现在更新？").getButton(DialogInterface.BUTTON_NEGATIVE));
			assertTrue(main.isFinishing());
		} finally {
			// Put back in finally so a failed assertion cannot leave the forced-update record in
			// place for the tests that follow.
			version("softVersionTag", 1.0);
		}
	}

	@Test
	public void loginFromTheStoreTabAndAutoLoginAtTheNextStart() throws Exception {
		MainActivity main = toMain();
		Host.click(main.findViewById(R.id.loginImg));
		Activity login = Host.next();
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.phoneEt, "13800000001");
		type(login, R.id.pwdEt, "123456");
		click(login, R.id.loginBtn);
		Host.waitFor(login::isFinishing);
		assertEquals("登陆成功", Host.toast());
		// 1 is the result code the login screen returns to the store tab; loginTag 1 marks a
		// logged-in member both in memory and in the stored preferences, together with the
		// password.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(1, Member.loginTag);
		assertEquals("川A12345", Const.memberCar.plateNumber);
		SharedPreference prefs = new SharedPreference(app);
		assertEquals(1, prefs.getIntData("loginTag"));
		assertEquals("123456", prefs.getStringData("pwd"));

		// A second boot and start with nothing typed must bring back the member whose id is 1 and
		// the car plate, which is how the test checks the auto-login at the next start.
		Host.boot();
		toMain();
		Host.waitFor(() -> "1".equals(Member.member.memberId));
		assertEquals(1, Member.loginTag);
		assertEquals("川A12345", Const.memberCar.plateNumber);
	}

	@Test
	public void registerInFourStepsThenLogIn() throws Exception {
		Activity login = Host.start(LoginActivity.class);
		assertEquals("注册", text(login, R.id.menuBtn));
		click(login, R.id.menuBtn);
		String phone = phone();
		// register() walks steps one to three and hands back the screen that follows, expected to
		// be the fourth step showing the success text.
		Activity four = register(Host.next(), phone, "abc123");
		assertEquals(RegisterFourActivity.class, four.getClass());
		assertTrue(Host.screen(four.getWindow().getDecorView()).contains("注册成功"));
		click(four, R.id.carBtn);
		// drain() keeps only the last started intent, here the car screen opened from carBtn.
		assertEquals(MemberCarActivity.class.getName(), drain().getComponent().getClassName());
		login(phone, "abc123");
		assertEquals(1, Member.loginTag);
	}

	@Test
	public void findPasswordReplacesTheOldOne() throws Exception {
		String phone = newMember("old111");
		Activity login = Host.start(LoginActivity.class);
		click(login, R.id.findPwdTv);
		Activity one = Host.next();
		type(one, R.id.phoneEt, phone);
		click(one, R.id.submitBtn);
		Activity two = Host.next();
		// The code typed is read from the server for this phone, so the step passes without a real
		// SMS.
		type(two, R.id.codeEt, server.Backend.smsCode(phone));
		click(two, R.id.submitBtn);
		Activity three = Host.next();
		type(three, R.id.pwdEt, "new222");
		type(three, R.id.rpwdEt, "new222");
		// a volume key keeps the screen and the typed passwords
		three.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(three.isFinishing());
		click(three, R.id.submitBtn);
		Host.waitFor(three::isFinishing);
		assertEquals("密码修改成功", Host.toast());
		// After the new password is saved the main screen is started; from then on the old
		// password must fail and the new one succeed.
		assertEquals(MainActivity.class.getName(), drain().getComponent().getClassName());
		assertEquals("密码错误", login(phone, "old111"));
		assertEquals("登陆成功", login(phone, "new222"));
	}

	@Test
	public void changePasswordFromTheProfileLogsOut() throws Exception {
		String phone = newMember("old111");
		Activity profile = profile(phone, "old111");
		click(profile, R.id.menuBtn);
		Activity update = Host.next();
		assertEquals(UpdatePwdActivity.class, update.getClass());
		type(update, R.id.oldPwdEt, "old111");
		type(update, R.id.pwdEt, "new222");
		type(update, R.id.enterPwdEt, "new222");
		click(update, R.id.submitBtn);
		Host.waitFor(() -> "成功".equals(Host.toast()));
		// A changed password logs the member out: loginTag becomes 2 both in Member and in the
		// stored preferences.
		assertEquals(2, Member.loginTag);
		assertEquals(2, new SharedPreference(app).getIntData("loginTag"));
		assertEquals(MainActivity.class.getName(), drain().getComponent().getClassName());
		assertEquals("密码错误", login(phone, "old111"));
		assertEquals("登陆成功", login(phone, "new222"));
	}

	@Test
	public void profileEditsAreSavedAndTheHeadPhotoIsUploaded() throws Exception {
		String phone = newMember("abc123");
		Activity profile = profile(phone, "abc123");
		assertEquals(phone, text(profile, R.id.phoneTv));
		type(profile, R.id.nicknameEt, "小李");
		click(profile, R.id.birthdayEt);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((DatePicker) pop.findViewById(R.id.datepicker)).updateDate(1992, 4, 6);
		Host.click(pop.findViewById(R.id.submitBtn));
		assertEquals("1992-5-6", text(profile, R.id.birthdayEt));
		click(profile, R.id.sexLl);
		PopupWindow sexRow = shadowOf(app).getLatestPopupWindow();
		((ListView) sexRow.getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertFalse(sexRow.isShowing());
		assertEquals("女", ((TextView) profile.findViewById(R.id.sexSs).findViewById(R.id.titleTv)).getText().toString());
		click(profile, R.id.spinerLl);
		ListView sexes = (ListView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
		// This later pick, position 1 of the spinner's list, is what the reopened profile shows
		// after saving: 男 rather than 女.
		sexes.performItemClick(null, 1, 1);
		type(profile, R.id.emailEt, "li@example.com");
		type(profile, R.id.QQEt, "20002");
		click(profile, R.id.submitBtn);
		Host.waitFor(() -> "修改成功".equals(Host.toast()));
		profile.finish();
		// Reopening reads the saved values back, so the joined line checks all five fields in one
		// comparison.
		profile = reopenProfile();
		String sex = ((TextView) profile.findViewById(R.id.sexSs).findViewById(R.id.titleTv)).getText().toString();
		assertEquals("小李 1992-5-6 男 li@example.com 20002", text(profile, R.id.nicknameEt) + " " + text(profile, R.id.birthdayEt)
				+ " " + sex + " " + text(profile, R.id.emailEt) + " " + text(profile, R.id.QQEt));

		File png = new File(app.getCacheDir(), "photo.png");
		// A 40 by 30 PNG written to the cache dir is the image fed back on both the gallery path
		// and the camera path.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		click(profile, R.id.headImg);
		Host.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imageTv));
		Intent gallery = drain();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result carries the file's Uri, and the screen answers by starting a crop
		// intent; the crop result carries the decoded bitmap in the data extra and leads to the
		// upload.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = drain();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(png.getPath())));
		Host.waitFor(() -> "头像上传成功".equals(Host.toast()));
		String head = new SharedPreference(app).getStringData("head");
		// The stored head URL must point under the server's upload path, and the reopened profile
		// must load that same value into Member.
		assertTrue(head, head.startsWith("http://interface.carservice.example/upload/"));
		profile.finish();
		profile = reopenProfile();
		assertEquals(head, Member.member.head);

		// Cleared so the wait below cannot be satisfied by the toast left from the first upload.
		ShadowToast.reset();
		click(profile, R.id.headImg);
		// phoneTv in the photo popup takes the camera path, which has no crop step: its result
		// goes straight to upload, and a new head URL replaces the stored one.
		Host.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.phoneTv));
		shadowOf(profile).receiveResult(drain(), Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(png.getPath())));
		Host.waitFor(() -> "头像上传成功".equals(Host.toast()));
		assertFalse(head.equals(new SharedPreference(app).getStringData("head")));
	}

	@Test
	public void settingsPushVersionCacheAndLogout() throws Exception {
		MainActivity main = toMain();
		login("13800000001", "123456");
		Host.click(main.findViewById(R.id.loginImg));
		Host.click(main.findViewById(R.id.setLl));
		Activity set = Host.next();
		assertEquals(SetActivity.class, set.getClass());
		// pushStopped() reads the push library's static stopped flag; it starts true here, and
		// checking jpushCb clears it and stores jpushCk as true.
		assertTrue(pushStopped());
		click(set, R.id.jpushCb);
		assertTrue(((CheckBox) set.findViewById(R.id.jpushCb)).isChecked());
		assertFalse(pushStopped());
		assertEquals("允许商户给你推送消息", text(set, R.id.jpushContentTv));
		assertTrue(new SharedPreference(app).getBooleanData("jpushCk"));
		click(set, R.id.clearTv);
		assertEquals("图片已经清理", Host.toast());
		// softVersion 1.0 equals the 1.0 the about screen shows, so the check reports the latest
		// version; the 1.1 restored in finally makes the later checks find a newer one.
		version("softVersion", 1.0);
		try {
			click(set, R.id.versionUpdateTv);
			Host.waitFor(() -> "已是最新版本".equals(Host.toast()));
		} finally {
			version("softVersion", 1.1);
		}
		click(set, R.id.versionUpdateTv);
		// Declining the update leaves the settings screen open.
		Host.click(alert("发现新版本，是否更新？").getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(set.isFinishing());
		click(set, R.id.cancelTv);
		// Confirming the logout finishes the settings screen and sets loginTag to 2.
		Host.click(alert("确定注销登陆?").getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(set.isFinishing());
		assertEquals(2, Member.loginTag);
		assertEquals(2, new SharedPreference(app).getIntData("loginTag"));

		set = Host.start(SetActivity.class);
		// A fresh settings screen opened after logout must still leave push running.
		assertFalse(pushStopped());
		click(set, R.id.versionUpdateTv);
		Host.click(alert("发现新版本，是否更新？").getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://interface.carservice.example/page/download.html", drain().getDataString());
		// Accepting the update opens the download page and finishes both the settings screen and
		// the main screen.
		assertTrue(set.isFinishing() && main.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackIsSent() throws Exception {
		MainActivity main = toMain();
		Host.click(main.findViewById(R.id.aboutLl));
		Activity about = Host.next();
		assertEquals("版本：1.0", text(about, R.id.versionTv));
		click(about, R.id.feekbackBtn);
		Activity feedback = Host.next();
		assertEquals(FeedbackActivity.class, feedback.getClass());
		type(feedback, R.id.phoneEt, "13800000009");
		type(feedback, R.id.contentEt, "希望增加更多门店");
		click(feedback, R.id.submitBtn);
		Host.waitFor(feedback::isFinishing);
		assertEquals("反馈成功", Host.toast());
	}

	@Test
	public void leftoverScreensOpen() {
		// Only the titles are checked for these two screens.
		assertEquals("商户详情", text(Host.start(MemberActivity.class), R.id.titleTv));
		assertEquals("搞活动", text(Host.start(PayActivity.class), R.id.titleTv));
	}

	// ---- rules and error paths ----

	@Test
	public void loginRefusesBadPhonesShortAndWrongPasswords() throws Exception {
		assertEquals("请正确输入手机号", login("", "123456"));
		// Ten digits fail the phone rule just as an empty field does, and five characters fail the
		// 6 to 12 password rule.
		assertEquals("请正确输入手机号", login("1380000000", "123456"));
		assertEquals("请输入6-12位密码", login("13800000001", "12345"));
		assertEquals("密码错误", login("13800000001", "654321"));
		// A fresh number from phone() has not been registered by any test here, so it gets the
		// unregistered message; loginTag remains 0 after all five refusals.
		assertEquals("该手机号未注册", login(phone(), "123456"));
		assertEquals(0, Member.loginTag);
	}

	@Test
	public void registerRefusesBadPhonesWrongCodesAndDifferentPasswords() throws Exception {
		Activity one = Host.start(RegisterOneActivity.class);
		type(one, R.id.phoneEt, "1380000000");
		click(one, R.id.submitBtn);
		assertEquals("请正确输入手机号", Host.toast());
		type(one, R.id.phoneEt, "13800000001");
		click(one, R.id.submitBtn);
		// 13800000001 is the member the other tests log in with, so registration reports it as
		// taken; this answer comes from the server and must be waited for, while the bad format
		// was refused at once.
		Host.waitFor(() -> "该手机号已注册".equals(Host.toast()));
		String phone = phone();
		type(one, R.id.phoneEt, phone);
		click(one, R.id.submitBtn);
		Activity two = Host.next();
		TextView resend = (TextView) two.findViewById(R.id.sendKeyTv);
		// Once the code is sent, the resend view counts down and cannot be clicked.
		Host.waitFor(() -> resend.getText().toString().endsWith("秒后重新获取"));
		assertFalse(resend.isClickable());
		String first = server.Backend.smsCode(phone);
		type(two, R.id.codeEt, "123");
		click(two, R.id.submitBtn);
		assertEquals("请正确输入验证码", Host.toast());
		Host.click(resend);
		Host.waitFor(() -> "成功".equals(Host.toast()));
		// After the resend, the code from before it must be refused; the new code is then read and
		// accepted.
		type(two, R.id.codeEt, first.equals("000000") ? "000001" : first);
		click(two, R.id.submitBtn);
		Host.waitFor(() -> "验证码错误".equals(Host.toast()));
		type(two, R.id.codeEt, server.Backend.smsCode(phone));
		click(two, R.id.submitBtn);
		Activity three = Host.next();
		assertEquals(RegisterThreeActivity.class, three.getClass());
		type(three, R.id.pwdEt, "12345");
		click(three, R.id.submitBtn);
		assertEquals("请输入6-12位密码", Host.toast());
		type(three, R.id.pwdEt, "abc123");
		type(three, R.id.rpwdEt, "abc124");
		click(three, R.id.submitBtn);
		assertEquals("两次输入密码不一样，请重新输入", Host.toast());
		// A mismatched confirmation is refused on the screen itself and empties the confirmation
		// field.
		assertEquals("", text(three, R.id.rpwdEt));
	}

	@Test
	public void findAndChangePasswordRefuseUnknownPhonesAndWrongOrDifferentPasswords() throws Exception {
		Activity one = Host.start(FindPwdOneActivity.class);
		type(one, R.id.phoneEt, phone());
		click(one, R.id.submitBtn);
		Host.waitFor(() -> "该手机号未注册".equals(Host.toast()));
		login("13800000001", "123456");
		Activity update = Host.start(UpdatePwdActivity.class);
		type(update, R.id.oldPwdEt, "654321");
		type(update, R.id.pwdEt, "new222");
		type(update, R.id.enterPwdEt, "new223");
		click(update, R.id.submitBtn);
		// The mismatch is caught before the old password is checked, so this toast shows at once;
		// only after the two match does the server reject the old password.
		assertEquals("两次输入的密码不一致，", Host.toast());
		type(update, R.id.enterPwdEt, "new222");
		click(update, R.id.submitBtn);
		Host.waitFor(() -> "旧密码错误".equals(Host.toast()));
		// loginTag stays 1 after the refusal, so a failed change does not log the member out.
		assertEquals(1, Member.loginTag);
	}

	@Test
	public void feedbackNeedsAPhoneAndText() {
		Activity feedback = Host.start(FeedbackActivity.class);
		type(feedback, R.id.phoneEt, "1380000");
		type(feedback, R.id.contentEt, "好用");
		click(feedback, R.id.submitBtn);
		// Seven digits fail the phone check, and content of a single space counts as empty;
		// neither submission closes the screen.
		assertEquals("请正确输入您的手机号码", Host.toast());
		type(feedback, R.id.phoneEt, "13800000009");
		type(feedback, R.id.contentEt, " ");
		click(feedback, R.id.submitBtn);
		assertEquals("请输入您的宝贵意见", Host.toast());
		assertFalse(feedback.isFinishing());
	}

	// ---- helpers ----

	/** The app from the launcher to the main screen, through the guide on a first start and the splash. */
	private static MainActivity toMain() throws Exception {
		Activity first = Host.launch();
		// A launcher activity still running is the guide: its pager is moved to the last page,
		// whose bottomImg leads on.
		if (!first.isFinishing()) {
			ViewPager pager = (ViewPager) first.findViewById(R.id.viewPager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			Host.click(Host.page(first).findViewById(R.id.bottomImg));
		}
		// The first next() consumes the splash, and the second is the main screen.
		Host.next();
		MainActivity main = (MainActivity) Host.next();
		// The main screen fills its views after it starts, so the test waits for loginImg before
		// using it.
		Host.waitFor(() -> main.findViewById(R.id.loginImg) != null);
		return main;
	}

	/** Logs in on the login screen; answers the toast it shows. */
	private static String login(String phone, String pwd) {
		// Reset so that the returned toast belongs to this login and not to an earlier step.
		ShadowToast.reset();
		Activity login = Host.start(LoginActivity.class);
		type(login, R.id.phoneEt, phone);
		type(login, R.id.pwdEt, pwd);
		click(login, R.id.loginBtn);
		Host.waitFor(() -> Host.toast() != null);
		return Host.toast();
	}

	/** Steps 1 to 3 of the registration from its first screen; answers the screen that follows. */
	private static Activity register(Activity one, String phone, String pwd) throws Exception {
		type(one, R.id.phoneEt, phone);
		click(one, R.id.submitBtn);
		Activity two = Host.next();
		// smsCode reads the code the server holds for this phone.
		type(two, R.id.codeEt, server.Backend.smsCode(phone));
		click(two, R.id.submitBtn);
		Activity three = Host.next();
		type(three, R.id.pwdEt, pwd);
		type(three, R.id.rpwdEt, pwd);
		click(three, R.id.submitBtn);
		return Host.next();
	}

	/**
	 * Registers a fresh phone with the given password and returns the phone; the fourth
	 * registration screen is left open.
	 */
	private static String newMember(String pwd) throws Exception {
		String phone = phone();
		register(Host.start(RegisterOneActivity.class), phone, pwd);
		return phone;
	}

	/** From the start: logs in from the store tab, then opens the profile from the slide menu. */
	private static Activity profile(String phone, String pwd) throws Exception {
		MainActivity main = toMain();
		Host.click(main.findViewById(R.id.loginImg));
		Activity login = Host.next();
		type(login, R.id.phoneEt, phone);
		type(login, R.id.pwdEt, pwd);
		click(login, R.id.loginBtn);
		Host.waitFor(login::isFinishing);
		// The first loginImg click opened the login screen; after login the same view opens the
		// slide menu, from which headLl opens the profile.
		Host.click(main.findViewById(R.id.loginImg));
		Host.click(main.findViewById(R.id.headLl));
		Activity profile = Host.next();
		// The profile shows a loading dialog while it fetches the member; returning before it
		// closes would let tests read empty fields.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return profile;
	}

	private static Activity reopenProfile() throws Exception {
		// Opened directly rather than through the menu; the intents started while it loads are
		// drained, so later drain() calls see only new ones.
		Activity profile = Host.start(MemberMemberActivity.class);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		drain();
		return profile;
	}

	private static String phone() {
		// Zero-pads the counter to eight digits after 159, so the first call gives 15900000001 and
		// the eleventh gives 15900000011.
		return String.format("159%08d", ++phones);
	}

	/** The last activity the app started (consuming all). */
	private static Intent drain() {
		Application app = RuntimeEnvironment.getApplication();
		Intent last = null;
		// Started intents queue up; the loop empties the queue, so a later call sees only newer
		// starts, and null comes back when none were queued.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	private static AlertDialog alert(String message) {
		// Waits for an alert that is both created and showing, then fails on any message other
		// than the expected one.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Sets a field of the server's version record (the server's classes live outside the sandbox). */
	@SuppressWarnings("unchecked")
	private static void version(String field, double value) throws Exception {
		// db is read with a null receiver, so it must be a static field; its version entry is
		// itself a map from field names to values.
		Field db = server.Backend.class.getDeclaredField("db");
		db.setAccessible(true);
		((Map<String, Object>) ((Map<String, Object>) db.get(null)).get("version")).put(field, value);
	}

	private static boolean pushStopped() throws Exception {
		// Read with a null receiver, so stopped is a static flag on the push interface class.
		Field stopped = cn.jpush.android.api.JPushInterface.class.getDeclaredField("stopped");
		stopped.setAccessible(true);
		return stopped.getBoolean(null);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		Host.click(activity.findViewById(id));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
