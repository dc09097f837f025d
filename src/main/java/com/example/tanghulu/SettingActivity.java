/*
 * Settings screen that shows and clears the cache size, toggles a push icon, opens the About and
 * FAQ screens, logs out and checks for updates. onStart shows the logout button only when the
 * isLogin flag read at creation was true. Confirming logout writes isLogin false and a marker to a
 * second preferences file, then closes the screen. An update check sends the installed versionCode
 * through HttpManager. The handler hides the wait dialog, then on what 1 offers a dialog that
 * opens the returned download URL, or on what 2 reports the app is current.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tanghulu.utils.DataCleanManager;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 系统设置
 */
public class SettingActivity extends Activity {
	@ViewInject(R.id.back)
	private ImageView back;
	private RelativeLayout ll_ClearCache;
	@ViewInject(R.id.clear)
	private RelativeLayout clear;
	@ViewInject(R.id.huancun)
	private TextView huancun;
	@ViewInject(R.id.setting_banben)
	private RelativeLayout banben;
	@ViewInject(R.id.question)
	private RelativeLayout question;
	@ViewInject(R.id.AboutUs)
	private RelativeLayout AboutUs;
	@ViewInject(R.id.push)
	private ImageView push;
	@ViewInject(R.id.login)
	private Button exit;
	/**
	 * Tracks only the icon state. Toggling it changes the background image and nothing else in
	 * this class.
	 */
	private boolean pushOn = true;
	private String size = null;
	/**
	 * Read once in onCreate, so a change made elsewhere is not seen until the activity is created
	 * again.
	 */
	private boolean isLogin = false;
	private HttpManager manager;
	private WaitDialog1 dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		manager = new HttpManager(handler, SettingActivity.this);
		isLogin = (Boolean) SharedPreferencesUtils.getParam(this, "isLogin",
				false);
		dialog = new WaitDialog1(SettingActivity.this);
		// If reading the size throws, the label keeps its layout text.
		try {
			size = DataCleanManager.getTotalCacheSize(MyApplication.AppContext);
			huancun.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onStart() {
		super.onStart();
		if (isLogin) {
			exit.setVisibility(View.VISIBLE);
		} else {
			exit.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.back, R.id.clear, R.id.push, R.id.login, R.id.AboutUs,
			R.id.question, R.id.setting_banben })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:// 退出登录
			// Does nothing while logged out; onStart hides the button in that case.
			if (isLogin) {
				View layout = LayoutInflater.from(SettingActivity.this)
						.inflate(R.layout.item_tuichu, null);
				// This local dialog hides the WaitDialog1 field inside the listeners below.
				final Dialog dialog = new Dialog(SettingActivity.this,
						R.style.alert_dialog);
				dialog.setContentView(layout);
				dialog.show();
				Button yes = (Button) layout.findViewById(R.id.tishiqueding);
				Button no = (Button) layout.findViewById(R.id.tishiquxiao);
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 设置登录标识为不登录状态
						dialog.dismiss();
						SharedPreferencesUtils.setParam(SettingActivity.this,
								"isLogin", false);
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"thl_user_remenber", Activity.MODE_PRIVATE);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						// Stores "2" under key thl in the thl_user_remenber file. commit writes
						// synchronously, before finish runs.
						editor.putString("thl", "2");
						editor.commit();
						finish();
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.clear:// 清楚缓存
			// Compares the label text, so the clear is skipped only when the size reads exactly
			// 0K.
			if (!huancun.getText().toString().equals("0K")) {
				DataCleanManager.clearAllCache(MyApplication.AppContext);
				// Recomputes the size after clearing so the label shows what remains.
				initCache();
				ToastUtil.toast(SettingActivity.this, "清除成功");
			} else {
				ToastUtil.toast(SettingActivity.this, "没有缓存哦！");
			}
			break;
		case R.id.push:// 消息推送
			if (pushOn) {
				push.setBackgroundResource(R.drawable.icon_close);
				pushOn = false;
			} else {
				push.setBackgroundResource(R.drawable.icon_open);
				pushOn = true;
			}
			break;
		case R.id.AboutUs:// 关于我们
			Intent intent = new Intent(SettingActivity.this,
					AbouUsActivity.class);
			startActivity(intent);
			break;
		case R.id.question:// 常见问题
			Intent inten = new Intent(SettingActivity.this,
					QuestionActivity.class);
			startActivity(inten);
			break;
		case R.id.setting_banben:
			String version = getVersion();
			dialog.show();
			manager.systemUpdate(version);
			break;
		default:
			break;
		}
	}

	// 初始化缓存
	private void initCache() {
		try {
			size = DataCleanManager.getTotalCacheSize(MyApplication.AppContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the lookup throws, size keeps its previous value and that value is shown again.
		huancun.setText(size);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Refers to the WaitDialog1 field. The update dialog below is a separate local.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String versionUrl = msg.getData().getString("versionUrl");
				View layout = LayoutInflater.from(SettingActivity.this)
						.inflate(R.layout.update_layout, null);
				final Dialog dialog = new Dialog(SettingActivity.this,
						R.style.alert_dialog);
				dialog.setContentView(layout);
				dialog.show();
				Button yes = (Button) layout.findViewById(R.id.yes);
				Button no = (Button) layout.findViewById(R.id.no);
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// 跳转到下载地址
						if (!versionUrl.equals("")) {
							Uri uri = Uri.parse(versionUrl);
							// ACTION_VIEW with the parsed URI lets the system choose an app that
							// can open it.
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} else {
							Toast.makeText(SettingActivity.this, "下载地址无效", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
				break;
			case 2:
				ToastUtil.toast(SettingActivity.this, "目前已是最新版本！");
				break;
			default:
				break;
			}
		};
	};

	// 获取软件版本号
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(this.getPackageName(), 0);
			// Sends the integer versionCode, not versionName, so 12 becomes "12".
			return info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup throws, so systemUpdate then receives null.
		return null;
	}

}
