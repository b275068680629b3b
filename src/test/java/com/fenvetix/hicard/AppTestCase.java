package com.fenvetix.hicard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.PayManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.net.CookiesManager;
import com.fenvetix.hicard.stub.server.ApiServer;
import com.fenvetix.hicard.stub.server.ApiStore;
import com.google.gson.JsonObject;
import com.fenvetix.hicard.utils.AliasUtils;
import com.fenvetix.hicard.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: one API stand-in server for the whole run (net.HttpAPI reads its
 * address once), its data put back before each test, and the app's singletons cleared so each
 * test starts like a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * One server for the whole run, started on first use and never restarted, because the app
	 * reads its address only once.
	 */
	protected static ApiServer server;

	@Before
	public void freshStart() throws Exception {
		// Lets requests left over from the previous test finish first, so their answers cannot
		// land in the singletons cleared below.
		settle();
		if (server == null) {
			// Port 0 lets the system pick a free port. The property is set before any test code
			// can make the app read it.
			server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE));
			System.setProperty("hicard.api.base", server.baseUrl());
		}
		// Puts the server's data back to the file's contents, so changes a test makes do not reach
		// the next one.
		server.reset();
		// Only non-final static reference fields other than String are cleared. The next
		// getInstance call then builds them again from scratch.
		for (Class<?> c : new Class<?>[] { UserManager.class, LocationManager.class, PayManager.class,
				PreferenceUtil.class, AliasUtils.class, CookiesManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				// the cached instances, contexts and preferences; names and constants stay
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
						&& f.getType() != String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
					// The fields are private, so they must be made accessible before they can be
					// written.
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// as the application's onCreate does on a fresh start
		LocationManager.getInstance(RuntimeEnvironment.getApplication());
		HiCardApplication.activity.clear();
		HiCardApplication.isNeedLocation = true;
		HiCardApplication.isFristBack = true;
		HiCardApplication.hasActiveMember = false;
		HiCardApplication.tabPage = 3;
		HiCardApplication.users = null;
		HiCardApplication.yqs = null;
	}

	/** The screens a test opened; they are closed after it, as leaving the app would. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void leaveNothingRunning() {
		settle();
		// Screens are closed newest first, the reverse of the order they were opened in.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		// Emptied so the next test does not try to close these screens again.
		opened.clear();
	}

	/** Waits until no app request is running or waiting and their answers have been handled. */
	protected static void settle() {
		// idle twice in a row: a task handed to the pool a moment ago may not count as active yet
		int[] idleChecks = new int[1];
		waitFor("the app's requests to finish", () -> {
			// This cast relies on AsyncTask's default executor being a ThreadPoolExecutor.
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			// Any busy check resets the count. The two idle checks come one waitFor round apart,
			// about 40 ms of real time.
			idleChecks[0] = idle ? idleChecks[0] + 1 : 0;
			return idleChecks[0] >= 2;
		});
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs the phone's user in as the app's login does (the tokens the server issued, saved by
	 * UserManager), then lets the app fetch the user's profile from the server.
	 */
	protected static UserBean logIn(String phone) {
		if (server.store().user(phone) == null) {
			// a phone new to the server becomes its user by a first SMS login
			AtomicBoolean made = new AtomicBoolean();
			UserManager.requestLogin(app(), phone, server.store().issueSmsCode(phone), new RequestResultCallBack() {
				@Override
				public void requestSucceed(Object result) {
					made.set(true);
				}

				@Override
				public void requestFailed(Object result) {
				}

				@Override
				public void refreshFailed() {
				}
			});
			// Only success ends this wait. A failed first login runs into the 15 s limit and fails
			// the test.
			waitFor("the first login of " + phone, made::get);
		}
		JsonObject u = server.store().user(phone);
		// The tokens are issued before they are read back from u below.
		server.store().issueTokens(u);
		UserManager users = UserManager.getInstance(app());
		UserBean user = users.getUser();
		// Throws NumberFormatException if the stored id is not a whole number.
		user.setId(Integer.parseInt(ApiStore.text(u, "id")));
		user.setPhone(phone);
		user.setPassword("x");
		user.setAccess_token(ApiStore.text(u, "access_token"));
		user.setRefresh_token(ApiStore.text(u, "refresh_token"));
		users.saveUserInfo();
		AtomicBoolean done = new AtomicBoolean();
		// Any message on the main looper ends the wait, whatever the outcome of the profile
		// request.
		users.updateUserInfoFromServer(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done.set(true);
			}
		});
		waitFor("the profile of " + phone, done::get);
		return users.getUser();
	}

	/**
	 * Runs the main looper until cond holds; the app's HTTP tasks answer from other threads, and
	 * the looper's clock moves on with real time so delayed messages come due.
	 */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// The limit is 15 s of real time, however far the looper's clock has been moved on.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs the messages that come due in the next 20 ms of looper time. The sleep below
			// gives the HTTP threads real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws an AssertionError, so nothing after a timeout runs.
		fail("timed out waiting for " + what);
	}

	/** Waits until the activity starts another screen, and returns that intent. */
	protected static Intent waitForStarted(Activity from, Class<?> target) {
		final Intent[] found = new Intent[1];
		waitFor(target.getSimpleName() + " to start", () -> {
			// Each intent read here is used up. Intents for other screens are dropped while
			// searching, so a later waitForStarted cannot see them.
			Intent i = shadowOf(from).getNextStartedActivity();
			while (i != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
					found[0] = i;
					return true;
				}
				i = shadowOf(from).getNextStartedActivity();
			}
			return false;
		});
		return found[0];
	}

	/** Builds and shows the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The intent must name a component whose class can be loaded. Otherwise this throws.
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// Recorded before setup, so a screen that fails while starting is still closed after the
		// test.
		opened.add(controller);
		return controller.setup().get();
	}

	/** The text of every shown TextView of a screen, in layout order. */
	protected static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each shown text ends with a newline.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
