/*
 * Hosts the three-tab main screen: a ViewPager filled by FragmentAdapter and a RadioGroup kept in
 * step with it both ways. Clicks set the page, and page changes check the matching button.
 * Selecting the third page also opens the share panel. After login, onStart jumps to the My tab
 * once, using the "type" preference as a one-shot flag. Two back presses within two seconds clear
 * the cache and exit the app.
 */
package com.example.tanghulu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.tanghulu.adapter.FragmentAdapter;
import com.example.tanghulu.utils.DataCleanManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页面Activity
 *
 */
public class FristActivity extends FragmentActivity implements View.OnClickListener {

	public static final int TAB_HOME = 0;

	public static final int TAB_MY = 1;

	public static final int TAB_RECOM = 2;

	public static boolean bannerPending = true;
	
	@ViewInject(R.id.viewpager)
	public static ViewPager viewPager;

	@ViewInject(R.id.frist_rbtn)
	 RadioButton main_tab_home;

	@ViewInject(R.id.my_rbtn)
	RadioButton main_tab_my;

	@ViewInject(R.id.recom_rbtn)
	RadioButton main_tab_recom;

	@ViewInject(R.id.main_radio)
	RadioGroup radio;
	private long exitTime = 0;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fristactivity);
		MyApplication.getInstance().addActivity(this);
		MyApplication.getInstance().exit2();
		ViewUtils.inject(this);
		setData();
	}

	/**
	 * 初始化控件并进行相应的操作
	 */
	private void setData() {
	
		
	
		main_tab_home.setOnClickListener(this);
		main_tab_my.setOnClickListener(this);
		main_tab_recom.setOnClickListener(this);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
				this);
		// A limit of 2 keeps both other pages alive beside the current one, so switching among the
		// three tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		addListener();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(
				FristActivity.this, "isLogin", false);
		if (isLogin) {
			String type = (String) SharedPreferencesUtils.getParam(
					FristActivity.this, "type", "1");
			// "type" defaults to "1" when unset, so the first start after login opens the My tab.
			// Writing "0" afterwards stops later starts from jumping again.
			if (type.equals("1")) {
				viewPager.setCurrentItem(TAB_MY);
				SharedPreferencesUtils.setParam(this, "type", "0");
			}
		}
	}
	/**
	 * 为viewpager监听
	 */
	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {

				case TAB_HOME:
					main_tab_home.setChecked(true);
					break;
				case TAB_MY:
					main_tab_my.setChecked(true);
					break;

				case TAB_RECOM:
					main_tab_recom.setChecked(true);
					// The share panel opens every time the third page becomes selected, by swipe
					// or by its button, since the button only sets the page.
					showShare();
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	// 重写Keydown方法 实现退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at 10000 ms shows the hint and stores 10000. A second press
			// at 11500 differs by 1500, which is not over 2000, so the app exits. A second press
			// at 12500 would only show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再点击一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				SharedPreferencesUtils.setParam(this, "ii", "1");
				DataCleanManager.clearAllCache(MyApplication.AppContext);
			
				MyApplication.getInstance().exit();

			}
			// Returning true consumes every back press here, so the default back handling never
			// finishes this activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View view) {
		 int id = view.getId();
		switch (id) {
		case R.id.frist_rbtn:
			viewPager.setCurrentItem(TAB_HOME);
			break;
		case R.id.my_rbtn:
			viewPager.setCurrentItem(TAB_MY);
			break;
		case R.id.recom_rbtn:
			viewPager.setCurrentItem(TAB_RECOM);
			break;
		
		}
	}
	
	
	
	/*
	 * 关于分享事件
	 */
	// 底部弹出式分享
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
	
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.about2));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://203.0.113.10:8080/thl/thlAddress.html");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("一键拨号，分钟送到，油盐酱醋茶，要啥有啥！");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/text_thl.png");// 确保SDcard下面存在此张图片
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://203.0.113.10:8080/thl/thlAddress.html");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("糖葫芦，让生活更简单，你想要的这儿都有！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://203.0.113.10:8080/thl/thlAddress.html");
		// 启动分享GUI
		oks.show(this);

	}
}
