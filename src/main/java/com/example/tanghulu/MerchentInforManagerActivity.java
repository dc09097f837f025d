/*
 * Shows a paged list of notices for the merchant id stored under "franId", with pull-to-refresh,
 * load-more and a clear-all action. Requests go through HttpManager.infoManager(franId, page) and
 * cleanInfo(franId), and the handler built into that manager receives the results. Each non-empty
 * page is appended to list1 and the adapter is rebuilt. page and list1 are the shared paging
 * state: refresh and a successful clear reset them, and load-more advances page. When franId is
 * empty, no list request is sent.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.MerInforManagAdapter;
import com.example.tanghulu.bean.InfoManager;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.example.tanghulu.view.XListView;
import com.example.tanghulu.view.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MerchentInforManagerActivity extends Activity implements OnClickListener,IXListViewListener{
	@ViewInject(R.id.infor_back)ImageView back;
	@ViewInject(R.id.clean)TextView clean;
	@ViewInject(R.id.infor_listView)XListView lv;
	@ViewInject(R.id.noCotent)RelativeLayout noCotent;
	private HttpManager manager;
	/**
	 * list holds the most recently parsed page; list1 collects every page shown since the last
	 * refresh or clear and backs the adapter.
	 */
	List<InfoManager> list = new ArrayList<InfoManager>();
	List<InfoManager> list1 = new ArrayList<InfoManager>();
	private int page = 1;
	private String franId = "";
	private WaitDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationmanager_activity);
		ViewUtils.inject(this);
		
		manager = new HttpManager(handler,this);
		MyApplication.getInstance().addActivity(this);
		dialog = new WaitDialog(this);
		franId = (String) SharedPreferencesUtils.getParam(this, "franId", "");
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		back.setOnClickListener(this);
		clean.setOnClickListener(this);
		// The wait dialog is shown only when a request is actually sent, so the handler's dismiss
		// has something to close.
		if(!franId.equals("")){
			dialog.show();
			manager.infoManager(franId, page + "");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infor_back:
			finish();
			break;
		case R.id.clean:
			//弹出对话框，确定要清空信息吗
			if((list1 != null) && (list1.size()>0)){
				LayoutInflater inflater = LayoutInflater.from(MerchentInforManagerActivity.this);
				View layout = inflater.inflate(R.layout.item_clean, null);
				final Dialog confirmDialog = new Dialog(MerchentInforManagerActivity.this,R.style.alert_dialog);
				confirmDialog.setContentView(layout);
				confirmDialog.show();
				Button yes = (Button) layout.findViewById(R.id.tishiqueding);
				Button no = (Button) layout.findViewById(R.id.tishiquxiao);
				yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								confirmDialog.dismiss();
								manager.cleanInfo(franId);
							}
				});
				no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDialog.dismiss();
					}
				});
			}else{
				ToastUtil.toast(this, "没有信息可以删除哦");
			}

			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		// A fresh list means the next page-1 reply replaces what is shown instead of adding to it.
		list1 = new ArrayList<InfoManager>();
		if(!franId.equals("")){
			manager.infoManager(franId, page + "");
		}
	}
	@Override
	public void onLoadMore() {
		// page advances before the request, so from page 2 it asks for page 3.
		page+=1;
		if(!franId.equals("")){
			manager.infoManager(franId, page + "");
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both pull indicators stop on any reply, whichever operation started it.
			lv.stopLoadMore();
			lv.stopRefresh();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				lv.setVisibility(View.VISIBLE);
				noCotent.setVisibility(View.GONE);
				String info = msg.getData().getString("info");
				list = JSONArray.parseArray(info, InfoManager.class);
				if(list.size()>0){
					list1.addAll(list);
					lv.setAdapter(new MerInforManagAdapter(MerchentInforManagerActivity.this,list1));					
					// Scrolls to the first row of the new page. With 10 rows already shown and 10
					// new ones, list1 holds 20 and the selection is 20 - 10 = 10; after a refresh
					// the selection is 0.
					lv.setSelection(list1.size()-list.size());
					noCotent();
				}
				break;
			case 2:
				lv.setVisibility(View.VISIBLE);
				// The list is made visible, but noCotent() hides it again when nothing has been
				// loaded, such as a first page with no results.
				noCotent();
				ToastUtil.toast(MerchentInforManagerActivity.this, "没有更多信息啦");
				break;
			case 3:
				lv.setVisibility(View.GONE);
				noCotent.setVisibility(View.VISIBLE);
				// A successful clear resets list1 and page to their starting values to match the
				// emptied list.
				list1 = new ArrayList<InfoManager>();
				page = 1;
				ToastUtil.toast(MerchentInforManagerActivity.this, "删除成功！");
				break;
			}
		}
	};
	/**
	 * Swaps the list for the empty-state view when list1 is empty. It never switches back, so code
	 * that adds rows makes the list visible itself.
	 */
	public void noCotent(){
		if(list1.size()<=0){
			noCotent.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}


}
