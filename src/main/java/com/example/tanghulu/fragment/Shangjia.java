/*
 * Shows the merchant shop tab. onStart loads the shop name, logo URL and flags through
 * SharedPreferencesUtils, shows the name and logo when logged in, and for a logged-in user of type
 * "1" whose loginStatus is "0" shows a prompt. Either prompt button stores loginStatus "1", so the
 * prompt does not appear on later starts; confirm also opens UpLoadingActivity. Each tile click is
 * mapped to an activity class and opened through step.
 */
package com.example.tanghulu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tanghulu.MerchantProductactivity;
import com.example.tanghulu.MerchantsSettingActivity;
import com.example.tanghulu.MerchentInforManagerActivity;
import com.example.tanghulu.MerchentMyShopActivity;
import com.example.tanghulu.R;
import com.example.tanghulu.ShangPinShangChuanActivity;
import com.example.tanghulu.UpLoadingActivity;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.view.YuanJiaoImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Shangjia extends Fragment {
	private View view;
	@ViewInject(R.id.shop_logo)
    YuanJiaoImage logo;
    @ViewInject(R.id.shop_name)
    TextView name;
    @ViewInject(R.id.shop_fh)
    ImageView fh;
    @ViewInject(R.id.shop_set)
    RelativeLayout set;
    @ViewInject(R.id.shop_ziliao)
    RelativeLayout zilioa;
    @ViewInject(R.id.shop_shangpin)
    RelativeLayout shangpin;
    @ViewInject(R.id.shop_xinxi)
    RelativeLayout xinxi;
    @ViewInject(R.id.shop_manager)
    RelativeLayout manager;
    @ViewInject(R.id.shop_gosh)
    Button btn;
    private boolean isLogin =false;// 是否登陆
    private String franName = "";
    private String franView = "";
    private String franId = "";
    private String loginStatus = "";
    private String userType = "";
    /**
     * Kept as a field, not a local, so onStop can dismiss the prompt.
     */
    private Dialog dialog;// 一次性提示
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_shop, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Read on every start, so edits saved by the shop screens appear when this tab returns.
		franName = (String) SharedPreferencesUtils.getParam(getActivity(), "franName", "");
		franId = (String) SharedPreferencesUtils.getParam(getActivity(), "franId", "");
		loginStatus = (String) SharedPreferencesUtils.getParam(getActivity(), "loginStatus", "");
		franView = (String) SharedPreferencesUtils.getParam(getActivity(), "franView", "");
		userType = (String) SharedPreferencesUtils.getParam(getActivity(), "userType","");
		isLogin = (Boolean) SharedPreferencesUtils.getParam(getActivity(), "isLogin", false);
		
		// Only an explicit "0" triggers the prompt; a missing value (default "") never does.
		if(loginStatus.equals("0")){			
			if(isLogin && userType.equals("1")){
				View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_step,null);
				dialog = new Dialog(getActivity(),R.style.alert_dialog);
				dialog.setContentView(layout);
				dialog.show();
				Button yes = (Button) layout.findViewById(R.id.tishiqueding);
				Button no = (Button) layout.findViewById(R.id.tishiquxiao);
				// loginStatus is written before navigating, so the prompt stays closed when this
				// fragment starts again after UpLoadingActivity.
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						SharedPreferencesUtils.setParam(getActivity(), "loginStatus", "1");
						step(UpLoadingActivity.class);
					}

				});
				// Declining also marks the prompt as seen, so it is not offered again.
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferencesUtils.setParam(getActivity(), "loginStatus", "1");
						dialog.dismiss();
					}
				});
			}
		}
		
		
		
		// Nothing here clears the logo or name when logged out, so the layout's own content stays
		// in place.
		if(isLogin){
			if(franView != null){
				BitmapUtils utils = new BitmapUtils(getActivity());
				utils.configDefaultLoadFailedImage(R.drawable.moren_head);
				utils.display(logo, franView);
			}
			if(franName != null){
				name.setText(franName);
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// The prompt is closed when the tab stops; onStart shows it again while loginStatus is "0".
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * An id with no case below does nothing.
	 */
	@OnClick({R.id.shop_fh, R.id.shop_logo, R.id.shop_set, R.id.shop_ziliao, R.id.shop_shangpin, R.id.shop_xinxi, R.id.shop_manager, R.id.shop_gosh})
	public void onClick(View v ){
		switch (v.getId()) {
		// The logo and the profile tile (shop_ziliao) both open UpLoadingActivity.
		case R.id.shop_logo:
			step(UpLoadingActivity.class);			
			break;
		//设置
		case R.id.shop_set:
			step(MerchantsSettingActivity.class);			
			break;
		case R.id.shop_shangpin: //商品上传
			step(ShangPinShangChuanActivity.class);
			break;
		case R.id.shop_ziliao: //修改资料
			step(UpLoadingActivity.class);	
			break;
		case R.id.shop_manager: //商品管理
			step(MerchantProductactivity.class);
			break;
		case R.id.shop_xinxi: //店铺信息
			step(MerchentInforManagerActivity.class);
			break;
		case R.id.shop_gosh://进入店铺
			step(MerchentMyShopActivity.class);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the given activity class with an Intent that carries no extras.
	 */
	public void step(Class name){
		Intent intent = new Intent(getActivity(),name);
		startActivity(intent);
	}
}
