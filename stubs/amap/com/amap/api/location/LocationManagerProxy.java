// Stand-in for AMap's LocationManagerProxy: fixes from Android's LocationManager (network provider).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Empty in this stub; AMap uses it to allow GPS fixes.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long interval, float distance, final AMapLocationListener listener) {
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		removeUpdates(listener);
		listeners.put(listener, l);
		// The provider argument is ignored here and network is always used; AMap honours it.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, distance, l, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null)
			manager.removeUpdates(l);
	}

	public void destroy() {
		for (LocationListener l : listeners.values())
			manager.removeUpdates(l);
		listeners.clear();
	}
}
