package com.jalvetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetec.insurance.Insurance;
import com.jalvetec.member.Member;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.store.Store;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.bean.MemberCar;
import com.jalvetec.weizhang.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The host's part in the tests: the backend, the install, a new process, and driving the screens. */
public final class Host {

	/** Runs tests under Robolectric with the server replacement outside the sandbox, shared by every test. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("server").build();
		}
	}

	private Host() {
	}

	/** Before each test: the backend up, storage mounted, the manifest's permissions granted as at install, the app's statics as a new process has them. */
	public static void boot() throws Exception {
		server.Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		for (Field field : Const.class.getFields()) {
			if (Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			Object value = field.get(null);
			if (value instanceof List) {
				((List<?>) value).clear();
			} else if (field.getType() == int.class) {
				field.setInt(null, field.getName().endsWith("Page") || field.getName().equals("mainFragmentTag") ? 1 : 0);
			} else if (field.getType() == String.class) {
				field.set(null, "");
			} else {
				field.set(null, field.getType() == MemberCar.class ? new MemberCar() : null);
			}
		}
		Member.loginTag = 0;
		Member.member = new Member();
		Store.ll = null;
		Config.city = new Config();
		Insurance.insurance = new Insurance();
	}

	private static int members;

	/** A newly registered member (password 123456), signed up through the server's SMS check: its phone. */
	public static String member() throws Exception {
		String phone = String.format("139%08d", (System.nanoTime() / 1000 + ++members) % 100000000);
		post("api/sms/getRegisterCode", "phone=" + phone);
		post("api/sms/isRegisterCodePassValidation", "phone=" + phone + "&code=" + server.Backend.smsCode(phone));
		post("api/memberInfo/register", "mobilephone=" + phone + "&password=123456");
		return phone;
	}

	/** Sends a form to the server replacement, as the app's requests do. */
	public static void post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.Backend.BASE + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		connection.getInputStream().readAllBytes();
	}

	/** Logs a member in through LoginActivity, as from any of the app's login gates. */
	public static void login(String phone) throws Exception {
		Activity login = start(LoginActivity.class);
		((TextView) login.findViewById(R.id.phoneEt)).setText(phone);
		((TextView) login.findViewById(R.id.pwdEt)).setText("123456");
		click(login.findViewById(R.id.loginBtn));
		waitFor(() -> login.isFinishing() && Member.loginTag == 1);
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts an activity as the system does: created, started, resumed and shown. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the activity that the manifest names as launcher, as the launcher does. */
	public static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Waits for the next activity that the app starts, and starts it. */
	public static Activity next() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
		return start(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]);
	}

	/** The view of the page a pager of fragments shows. */
	public static View page(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (fragment.getUserVisibleHint()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Clicks a view and lets the app handle the click. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the screen shows, one a line. */
	public static String screen(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
