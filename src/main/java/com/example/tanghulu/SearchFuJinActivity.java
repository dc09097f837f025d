package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.utils.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 商家位置
 */
public class SearchFuJinActivity extends Activity {
	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.content)
	TextView content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_fu_jin);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		String jingdu = intent.getStringExtra("jingdu");
		String weidu = intent.getStringExtra("weidu");
		name.setText(intent.getStringExtra("name"));
		if (jingdu == null || weidu == null) {
			content.setText("暂无商家位置信息");
		} else {
			content.setText("经度：" + jingdu + "\n纬度：" + weidu);
		}
	}

	@OnClick({ R.id.back })
	public void click(View v) {
		finish();
	}
}
