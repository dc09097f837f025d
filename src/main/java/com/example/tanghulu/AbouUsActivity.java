/*
 * Shows the about screen and registers itself in the application-wide activity list. After
 * injection, xUtils binds the click method to all six listed views, and each one opens another
 * screen or closes this one.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们
 */
public class AbouUsActivity extends Activity {

	@ViewInject(R.id.logo)
	ImageView logo;
	
	@ViewInject(R.id.back)
	ImageView back;
	
	@ViewInject(R.id.about_yisi)
	TextView yisi;
	
	@ViewInject(R.id.about_fuwu)
	TextView fuwu;
	
	@ViewInject(R.id.l1)
	RelativeLayout l1;
	
	@ViewInject(R.id.l2)
	RelativeLayout l2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_my);
		MyApplication.getInstance().addActivity(this);
		// Injection has to follow setContentView, because the annotated fields and the click
		// binding look their views up in the layout just set.
		ViewUtils.inject(this);
	}
	
	@OnClick({
		R.id.back,
		R.id.l1,
		R.id.l2,
		R.id.logo,
		R.id.about_yisi,
		R.id.about_fuwu
		})
	public void click(View v){
		
		// The switch has no default, so any id not matched here does nothing.
		switch (v.getId()) {

		case R.id.back:
			finish();

			break;
		// Tapping the logo closes this screen and stores "0" under "type", so
		// FristActivity.onStart does not jump to the My tab, then opens FristActivity.
		case R.id.logo:
			finish();
			SharedPreferencesUtils.setParam(this, "type", "0");
			Intent intent3 = new Intent(this, FristActivity.class);
			startActivity(intent3);
			break;
		case R.id.l1:
			Intent intent = new Intent(this, AboutUs1Activity.class);
			startActivity(intent);
			break;
		case R.id.l2:
			Intent intent1 = new Intent(this, AboutUs2Activity.class);
			startActivity(intent1);
			break;
		case R.id.about_fuwu:
			Intent intent2 = new Intent(this, SeviceListActivity.class);
			startActivity(intent2);
			break;
		case R.id.about_yisi:
			Intent intent4 = new Intent(this, YinSiZhengCeActivity.class);
			startActivity(intent4);
			break;
		}
	}

}
