/*
 * Settings screen for a merchant account: each row opens another screen, the update row checks for
 * a newer version, and the logout button clears the saved login state. The update row shows a wait
 * dialog and calls HttpManager.systemUpdate with the installed version code. The handler given to
 * that HttpManager closes the wait dialog on any message. For what 1 it then offers a download
 * link from the "versionUrl" bundle entry, and for what 2 it reports that the app is current.
 * onCreate must inject the views and create both the wait dialog and the HttpManager before any
 * click can use them.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MerchantsSettingActivity extends Activity implements OnClickListener{
	@ViewInject(R.id.mer_about)RelativeLayout about;
	@ViewInject(R.id.mer_back)ImageView fh;
	@ViewInject(R.id.mer_xiugai)RelativeLayout xiugai;
	@ViewInject(R.id.mer_fankui)RelativeLayout fankui;
	@ViewInject(R.id.mer_gengxin)RelativeLayout gengxin;
	@ViewInject(R.id.mer_tiaokuan)RelativeLayout tiaokuan;
	@ViewInject(R.id.tuichu)Button tuichu;
	HttpManager manager;
	/**
	 * The shared wait dialog is dismissed before the switch, so a reply with any code, including
	 * one not handled below, still clears it.
	 */
	private WaitDialog1 dialog;	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Concatenating with "" turns a missing key into the text "null", so the empty check
				// below only catches an empty value.
				final String downloadUrl = msg.getData().getString("versionUrl") + "";
				LayoutInflater inflater = LayoutInflater.from(MerchantsSettingActivity.this);
				View layout = inflater.inflate(R.layout.update_layout, null);
				// This local Dialog hides the wait-dialog field, so inside both listeners below
				// "dialog" means the update prompt.
				final Dialog dialog = new Dialog(MerchantsSettingActivity.this,R.style.alert_dialog);
				dialog.setContentView(layout);
				dialog.show();
				Button yes = (Button) layout.findViewById(R.id.yes);
				Button no = (Button) layout.findViewById(R.id.no);
				no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (dialog.isShowing()) {
									// 关闭dialog
									dialog.dismiss();
								}
							}
				});
				yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dialog.isShowing()) {
							// 关闭dialog
							dialog.dismiss();
						}
						// An empty URL shows a toast instead of opening anything; any non-empty
						// text is parsed as a Uri and started with ACTION_VIEW.
						if(!downloadUrl.equals("")){
							Uri uri = Uri.parse(downloadUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}else{
							Toast.makeText(MerchantsSettingActivity.this, "下载地址无效", Toast.LENGTH_SHORT).show();
						}
					}
				});			
					
				break;
			case 2:
				ToastUtil.toast(MerchantsSettingActivity.this, "目前已经是最新版本！");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.settingactivity);
		ViewUtils.inject(this);
		dialog = new WaitDialog1(this);
		MyApplication.getInstance().addActivity(this);
		setData();
		// The handler field is set up when the object is constructed, before onCreate, so it
		// already exists when it is passed here.
		manager = new HttpManager(handler,this);
	}
	private void setData() {
		about.setOnClickListener(this);
		xiugai.setOnClickListener(this);
		fankui.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		tiaokuan.setOnClickListener(this);
		fh.setOnClickListener(this);
		tuichu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_back:
			finish();
			break;
		case R.id.mer_xiugai:
			
			Intent intent5 = new Intent(MerchantsSettingActivity.this,ChangsPassword1Activity.class);
			startActivity(intent5);
			
			break;
		case R.id.mer_fankui:
			Intent intent6 = new Intent(MerchantsSettingActivity.this,IdeaBackActivity.class);
			startActivity(intent6);
			
			break;
		case R.id.mer_tiaokuan:
			Intent intent7 = new Intent(MerchantsSettingActivity.this,SeviceListActivity.class);
			startActivity(intent7);
			
			break;
		case R.id.mer_about:
			Intent intent = new Intent(MerchantsSettingActivity.this,AbouUsActivity.class);
			startActivity(intent);
			
			break;
		case R.id.mer_gengxin:
			// getVersion returns null if the package lookup fails, and that null is passed to
			// systemUpdate as it is.
			String version = getVersion();
			// The wait dialog stays up until the handler receives a message.
			dialog.show();
			manager.systemUpdate(version);
			break;
		case R.id.tuichu://退出时清空保存的登录账号信息
			
			LayoutInflater inflater = LayoutInflater.from(MerchantsSettingActivity.this);
			View layout = inflater.inflate(R.layout.item_tuichu, null);
			final Dialog confirmDialog = new Dialog(MerchantsSettingActivity.this,R.style.alert_dialog);
			confirmDialog.setContentView(layout);
			confirmDialog.show();
			Button yes1 = (Button) layout.findViewById(R.id.tishiqueding);
			Button no1 = (Button) layout.findViewById(R.id.tishiquxiao);
			yes1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
							// Logout writes three preferences before leaving: isLogin becomes
							// false, "thl" in thl_user_remenber becomes "2", and type becomes "1".
							// commit() writes the middle one synchronously.
							SharedPreferencesUtils.setParam(MerchantsSettingActivity.this, "isLogin", false);
							SharedPreferences mySharedPreferences= getSharedPreferences("thl_user_remenber", 
									Activity.MODE_PRIVATE); 
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									editor.putString("thl", "2");
									editor.commit();

							SharedPreferencesUtils.setParam(MerchantsSettingActivity.this, "type", "1");	
							ToastUtil.toast(MerchantsSettingActivity.this, "成功退出登录！");
							
							Intent i = new Intent(MerchantsSettingActivity.this,FristActivity.class);
							startActivity(i);
							
							// finish() removes this screen from the back stack, so pressing Back
							// from FristActivity does not return to settings.
							finish();
						}
			});
			no1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Returns the installed versionCode as decimal text, so 12 becomes "12". If the lookup throws,
	 * the stack trace is printed and null is returned.
	 */
	public String getVersion() {
		String ver = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			ver = info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

}
