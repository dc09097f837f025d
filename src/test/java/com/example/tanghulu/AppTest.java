package com.example.tanghulu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import thlserver.ThlServer;

/** Base of the app's tests: the backend replacement from stubs/ runs on this machine, and the app points at it. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

	/** Keeps the server's classes out of the sandbox, so that one server serves every test class. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("thlserver").build();
		}
	}

	protected static ThlServer server;
	private static int phones = (int) (System.nanoTime() % 1000000);

	@BeforeClass
	public static void startServer() throws Exception {
		server = ThlServer.current();
		if (server == null) {
			server = ThlServer.start(0);
		}
		System.setProperty("thl.basicUrl2", "http://127.0.0.1:" + server.port());
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A telephone number that no earlier test has used. */
	protected static String newPhone() {
		return String.format("138%08d", ++phones);
	}

	/** Runs the steps with no network, as Android's connectivity service reports it, then brings it back. */
	protected static void offline(Runnable steps) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		steps.run();
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles until the activity starts another one, and returns that intent. */
	protected static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void idleUntilToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(context(), type));
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Gives the device's network location, as Android's location service would. */
	protected static void giveLocation(double lat, double lng, String poiName, String cityCode) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("poiName", poiName);
		extras.putString("cityCode", cityCode);
		location.setExtras(extras);
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** Stores the place as the launcher does after its location fix. */
	protected static void setPlace(double lat, double lng) {
		SharedPreferencesUtils.setParam(context(), "weidu", String.valueOf(lat));
		SharedPreferencesUtils.setParam(context(), "jingdu", String.valueOf(lng));
		SharedPreferencesUtils.setParam(context(), "poiName", "测试地点");
		SharedPreferencesUtils.setParam(context(), "cityCode", "010");
	}

	/** Idles until the home tab has the reply to its shop list request, which always brings the banner. */
	protected static <T extends Activity> T homeLoaded(T home) {
		idleUntil(() -> ((ViewGroup) home.findViewById(R.id.lunbo)).getChildCount() > 0);
		return home;
	}

	/** Runs the steps with the server's shop list empty, then puts its shops back. */
	protected static void withoutShops(Runnable steps) {
		List<ThlServer.Shop> all;
		synchronized (server) {
			all = new ArrayList<ThlServer.Shop>(server.shops);
			server.shops.clear();
		}
		try {
			steps.run();
		} finally {
			synchronized (server) {
				server.shops.addAll(all);
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}
}
