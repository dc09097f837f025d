package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重新定位
 */
public class MapIndex extends Activity implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;

	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.content)
	TextView content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multy_location);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
	}

	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		content.setText("正在定位...");
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
	}

	private void stop() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}

	@OnClick({ R.id.back, R.id.title })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title:
			stop();
			init();
			break;
		}
	}

	public void onLocationChanged(AMapLocation arg0) {
		if (arg0 != null && arg0.getAMapException().getErrorCode() == 0) {
			stop();
			SharedPreferencesUtils.setParam(this, "jingdu", arg0.getLongitude() + "");
			SharedPreferencesUtils.setParam(this, "weidu", arg0.getLatitude() + "");
			SharedPreferencesUtils.setParam(this, "poiName", arg0.getPoiName() + "");
			SharedPreferencesUtils.setParam(this, "cityCode", arg0.getCityCode() + "");
			startActivity(new Intent(this, FristActivity.class));
			finish();
		} else {
			content.setText("定位失败，请点击上方重新定位");
		}
	}

	public void onLocationChanged(Location arg0) {
	}

	public void onProviderDisabled(String arg0) {
	}

	public void onProviderEnabled(String arg0) {
	}

	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	protected void onPause() {
		super.onPause();
		stop();
	}
}
