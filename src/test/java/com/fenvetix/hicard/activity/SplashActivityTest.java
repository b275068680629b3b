/*
 * Covers the launcher start. A first run shows the guide, then Home; later runs go straight to
 * Home. A start left while locating still reaches Home on return, a saved user whose token refresh
 * is refused is logged out, and with no network a message shows while the start goes on. State is
 * shared with the app through the "jingxi" preferences (isFirstIn, versionCode) and the
 * UserManager singleton. The helpers write both before the splash launches.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher. */
public class SplashActivityTest extends AppTestCase {
	/** Marks the guide as seen for the installed version, as a second start finds it. */
	private static void guideSeen() {
		// Writes the flag together with the installed version; commit finishes the write before
		// the next launch reads it.
		app().getSharedPreferences("jingxi", 0).edit().putBoolean("isFirstIn", false)
				.putInt("versionCode", AppUtils.getVersion(app())).commit();
	}

	private static void saveUser(String accessToken, String refreshToken) {
		UserManager users = UserManager.getInstance(app());
		// Fills the singleton's current user with an id, phone, password and the given tokens,
		// then saves it as a logged-in session would.
		UserBean user = users.getUser();
		user.setId(1);
		user.setPhone("13800000001");
		user.setPassword("x");
		user.setAccess_token(accessToken);
		user.setRefresh_token(refreshToken);
		users.saveUserInfo();
	}

	@Test
	public void firstStartShowsGuideThenHome() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		GuideActivity guide = launch(waitForStarted(splash, GuideActivity.class));
		guide.findViewById(R.id.guide_start_btn).performClick();
		assertNotNull(waitForStarted(guide, HomeActivity.class));
		// getBoolean defaults to true here, so false proves the guide wrote the flag.
		assertFalse(app().getSharedPreferences("jingxi", 0).getBoolean("isFirstIn", true));
	}

	@Test
	public void laterStartOpensHomeWithServerData() throws Exception {
		guideSeen();
		SplashActivity splash = launch(SplashActivity.class);
		HomeActivity home = launch(waitForStarted(splash, HomeActivity.class));
		TextView city = (TextView) home.findViewById(R.id.home_location);
		waitFor("home data", () -> "北京".equals(city.getText().toString()));
		// Home's activity request reached the server.
		assertNotNull(server.lastRequest("getAct"));
	}

	@Test
	public void leftWhileLocatingItLocatesAgainOnReturnAndGoesHome() throws Exception {
		guideSeen();
		// Built by hand rather than through launch, so the test controls each lifecycle step.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// the start's first message asks for a location; the screen is left before the fix comes
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Leaves the screen after the location request and before any fix arrives.
		splash.pause().stop();
		// Runs the pending work while the screen is stopped.
		settle();
		// Coming back must request a location again and go on to Home.
		splash.restart().resume();
		assertNotNull(waitForStarted(splash.get(), HomeActivity.class));
		// The controller was built outside launch, so the test tears it down itself.
		splash.pause().stop().destroy();
	}

	@Test
	public void savedUserWhoseRefreshIsRefusedIsCleared() throws Exception {
		guideSeen();
		// Tokens the stub server does not accept, so the start's token refresh is refused.
		saveUser("stale-token", "stale-refresh");
		SplashActivity splash = launch(SplashActivity.class);
		assertNotNull(waitForStarted(splash, HomeActivity.class));
		assertFalse(UserManager.getInstance(app()).getUser().isLogined());
		// Clearing the user also raises the "log in again" toast.
		assertEquals(app().getString(R.string.loginagain), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkTheMessageShowsAndTheStartGoesOn() throws Exception {
		guideSeen();
		saveUser("any", "any");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the active network as disconnected Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		SplashActivity splash = launch(SplashActivity.class);
		assertNotNull(waitForStarted(splash, HomeActivity.class));
		// The network message appears, and the start still goes on to Home.
		assertEquals(app().getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
