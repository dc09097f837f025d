/*
 * Splash screen that writes the app icon to external storage, checks for a network, and, when one
 * is found, starts network location through the AMap proxy. Each successful fix fills the static
 * lat/lng fields plus poiName and cityCode, then branches. On first launch it saves them and opens
 * IndexActivity. On later launches it either logs in with remembered credentials through
 * HttpManager or saves them and opens FristActivity. The handler given to HttpManager does the
 * same save-and-open on any message it receives. With no network, or when a fix fails,
 * FristActivity is opened directly.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * function：闪屏页
 */

public class ShanPingActivity extends Activity implements AMapLocationListener,View.OnClickListener{
	private LocationManagerProxy mLocationManagerProxy;
	private String cityCode;
	private String poiName;
	/**
	 * Public static and starting empty; onLocationChanged overwrites them on each successful fix,
	 * so they keep the last fix as text across instances of this activity.
	 */
	public static String lat = "";
	public static String lng = "";
	private HttpManager manager  ;
	SharedPreferences sharedPreferences;
	/**
	 * rememberFlag defaults to "2" when the key is absent; only "1" loads phone and psw and later
	 * triggers an automatic login.
	 */
	private String rememberFlag,phone,psw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shan_ping);
		MyApplication.getInstance().addActivity(this);
		manager  = new HttpManager(handler, this);
		sharePicture();
		// With no active network, location is never requested and FristActivity opens at once, but
		// the preferences below are still read.
		if(netWork()){
			init();
		}else{
			Intent intent = new Intent(this,FristActivity.class);
			startActivity(intent);
		}
		// onLocationChanged reads sharedPreferences and rememberFlag, so both must be set before
		// the first location fix is handled.
		sharedPreferences = getSharedPreferences("thl_user_remenber", MODE_PRIVATE);
		if(sharedPreferences != null){
			rememberFlag = sharedPreferences.getString("thl", "2");
			if(rememberFlag.equals("1")){
				phone = sharedPreferences.getString("phone", "1");
				psw = sharedPreferences.getString("pwd", "1");
			}
		}
	}

	/**
	 * Turns GPS off and requests network-based ("lbs") updates with this activity as the listener;
	 * onResume repeats the same request.
	 */
	private void init(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		//关闭gps定位
		mLocationManagerProxy.setGpsEnable(false);
		//网络定位
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);

	}

	/**
	 * These four android.location callbacks are empty; only the AMapLocation overload does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// destroy() does not clear the field, so onResume still sees a non-null proxy and requests
		// data on it again.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(ShanPingActivity.this);
			mLocationManagerProxy.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 离开闪屏页再回来时重新定位
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
		}
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Passed to HttpManager in onCreate. handleMessage ignores msg.what, so any message stores the
	 * current location values and opens FristActivity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(ShanPingActivity.this, FristActivity.class);
			SharedPreferencesUtils.setParam(ShanPingActivity.this, "jingdu", lng);
			SharedPreferencesUtils.setParam(ShanPingActivity.this, "weidu", lat);
			SharedPreferencesUtils.setParam(ShanPingActivity.this, "poiName", poiName);
			SharedPreferencesUtils.setParam(ShanPingActivity.this, "cityCode", cityCode);
			startActivity(intent);
		}
	};

	@Override
	public void onLocationChanged(AMapLocation arg0) {
		// Only error code 0 counts as a fix; a null location or any other code goes to the final
		// else branch.
		if (arg0 != null && arg0.getAMapException().getErrorCode() == 0) {
			lat = arg0.getLatitude()+"";//获取纬度
			lng = arg0.getLongitude()+"";//获取经度
			// String concatenation turns a null POI name or city code into the text "null" instead
			// of failing.
			poiName = arg0.getPoiName()+"";
			cityCode = arg0.getCityCode()+"";
			// A missing key reads as true, so only the very first launch takes this branch.
			boolean isFrist = sharedPreferences.getBoolean("isFirst", true);
			if(isFrist){
				SharedPreferencesUtils.setParam(ShanPingActivity.this, "jingdu", lng);
				SharedPreferencesUtils.setParam(ShanPingActivity.this, "weidu", lat);
				SharedPreferencesUtils.setParam(ShanPingActivity.this, "poiName", poiName);
				SharedPreferencesUtils.setParam(ShanPingActivity.this, "cityCode", cityCode);
				Intent intent = new Intent(ShanPingActivity.this,IndexActivity.class);
				startActivity(intent);
				this.finish();
				// isFirst is written as false after IndexActivity is started, so every later
				// launch takes the else branch.
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean("isFirst", false);
				edit.commit();
			}else{
				if(lat.equals("")|| lng.equals("")){
					ToastUtil.toast(ShanPingActivity.this, "无法获取定位！");
				}else{
					if(rememberFlag.equals("1")){
						if(netWork()){
							// manager was built with handler, whose handleMessage saves the
							// location and opens FristActivity.
							manager.login(phone, psw);
						}else{
							Intent intent = new Intent(this,FristActivity.class);
							SharedPreferencesUtils.setParam(ShanPingActivity.this, "jingdu", lng);
							SharedPreferencesUtils.setParam(ShanPingActivity.this, "weidu", lat);
							SharedPreferencesUtils.setParam(ShanPingActivity.this, "poiName", poiName);
							SharedPreferencesUtils.setParam(ShanPingActivity.this, "cityCode", cityCode);
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(this, FristActivity.class);
						SharedPreferencesUtils.setParam(ShanPingActivity.this, "jingdu", lng);
						SharedPreferencesUtils.setParam(ShanPingActivity.this, "weidu", lat);
						SharedPreferencesUtils.setParam(ShanPingActivity.this, "poiName", poiName);
						SharedPreferencesUtils.setParam(ShanPingActivity.this, "cityCode", cityCode);
						startActivity(intent);
					}
				}
				Log.i("123", "lAT----"+arg0.getLatitude());
				Log.d("thl", "经纬度："+arg0.getLatitude()+arg0.getLongitude());
			}
		}else{
			// 定位失败时和没有网络时一样，直接进入首页
			ToastUtil.toast(ShanPingActivity.this, "无法获取定位！");
			Intent intent = new Intent(this, FristActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only checks that an active NetworkInfo exists, not that it is connected; each false result
	 * shows a long toast, so one start can show it twice.
	 */
	private boolean netWork(){
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		if (net == null) {
			Toast.makeText(this, "无网络连接！", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 将图标保存为sd卡上的text_thl.png
	 */
	public void sharePicture() {
		// Runs on each creation and overwrites /sdcard/text_thl.png with the icon as PNG; a write
		// failure is only printed.
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		FileOutputStream fos = null;  
		File sdcard= new File("/sdcard/");
		sdcard.mkdirs();
		String filename = "/sdcard/text_thl"  + ".png";
		try {  
			fos = new FileOutputStream(filename); 
			icon.compress(Bitmap.CompressFormat.PNG, 100, fos);  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally{  
			// flush and close each have their own try, so close still runs when flush throws.
			if (fos != null) {
				try {  
					fos.flush();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
				try {  
					fos.close();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}
		}  
	}
}
