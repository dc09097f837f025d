// Stand-in for AMap's AMapLocation: an Android fix, its place names read from the fix's extras.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return new AMapException();
	}

	public String getPoiName() {
		return extra("poiName");
	}

	public String getCityCode() {
		return extra("cityCode");
	}

	public String getProvince() {
		return extra("province");
	}

	public String getCity() {
		return extra("city");
	}

	private String extra(String key) {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString(key);
	}

	public static class AMapException {

		/**
		 * Always 0 in this stub; AMap reports the actual failure's code.
		 */
		public int getErrorCode() {
			return 0;
		}
	}
}
