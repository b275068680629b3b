/*
 * Stand-in for the Baidu location SDK's LocationClient (not served here). There is no positioning
 * here: every fix is the position the settings give, read at the moment of the fix from system
 * properties hicard.location.lat, .lng (degrees), .radius (metres), .addr and .city — defaults: a
 * point in Beijing — and hicard.location.enabled=false makes every attempt fail (no position).
 * Fixes reach the registered listeners on the main thread, posted like a real client's: one on
 * start() and on each requestLocation(), and, with a scan span of 1000 ms or more, one every span
 * while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String DEFAULT_LAT = "39.915";
	static final String DEFAULT_LNG = "116.404";
	static final String DEFAULT_RADIUS = "40";
	static final String DEFAULT_ADDR = "北京市东城区东长安街";
	static final String DEFAULT_CITY = "北京市";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation lastLocation;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			int span = option.getScanSpan();
			if (span >= 1000) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	/** Starts locating: the first fix follows (posted to the main thread). */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	/** Stops locating: no further fixes are delivered. */
	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix; 0 when it is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		// Gives 0 even with no listener and at any rate of calls; the SDK answers 2 or 6 for those
		// cases.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					deliver();
				}
			}
		});
		return 0;
	}

	/** The last fix delivered, or null. */
	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	private void deliver() {
		BDLocation location = locate();
		lastLocation = location;
		List<BDLocationListener> copy;
		synchronized (this) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	/** The fix the settings give now. */
	private BDLocation locate() {
		BDLocation location = new BDLocation();
		location.setCoorType(option.getCoorType());
		// No GPS or network is used here, whatever the option asks; the SDK locates the device.
		if ("false".equalsIgnoreCase(System.getProperty("hicard.location.enabled", "true"))) {
			location.setLocType(BDLocation.TypeCriteriaException);
			return location;
		}
		location.setLatitude(Double.parseDouble(System.getProperty("hicard.location.lat", DEFAULT_LAT)));
		location.setLongitude(Double.parseDouble(System.getProperty("hicard.location.lng", DEFAULT_LNG)));
		location.setRadius(Float.parseFloat(System.getProperty("hicard.location.radius", DEFAULT_RADIUS)));
		if (option.isNeedAddress()) {
			location.setAddrStr(System.getProperty("hicard.location.addr", DEFAULT_ADDR));
			location.setCity(System.getProperty("hicard.location.city", DEFAULT_CITY));
		}
		location.setLocType(BDLocation.TypeNetWorkLocation);
		return location;
	}
}
