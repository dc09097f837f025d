/*
 * Searches shops by name in a pull-to-refresh list that is paged by pageNum. A tap on search or a
 * refresh resets to page 1 with an empty list1, and load-more advances the page. Each path calls
 * SearchNet, which sends the query with the saved city code and coordinates. The handler appends
 * each returned page to list1 and rebuilds the adapter, while list holds only the latest page.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.IndexAdapter;
import com.example.tanghulu.bean.IndexInfo;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.example.tanghulu.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements XListView.IXListViewListener {
	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.search)
	TextView search;
	@ViewInject(R.id.input)
	EditText searchET;
	@ViewInject(R.id.listview)
	XListView listView;
	private String searchStr;
	/**
	 * One-based number of the page to request, sent as a string.
	 */
	private int pageNum = 1;
	private WaitDialog dialog;
	private List<IndexInfo> list = new ArrayList<IndexInfo>();
	private List<IndexInfo> list1 = new ArrayList<IndexInfo>();
	private HttpManager manager;
	private String weidu = "";
	private String jingdu = "";
	private String cityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// The stored location is read once here. When nothing was saved, the defaults apply, for
		// example city code 0311.
		jingdu = (String) SharedPreferencesUtils.getParam(SearchActivity.this,
				"jingdu", "114.507307");
		weidu = (String) SharedPreferencesUtils.getParam(SearchActivity.this,
				"weidu", "38.042988");
		cityCode = (String) SharedPreferencesUtils.getParam(
				this, "cityCode", "0311");
		dialog = new WaitDialog(SearchActivity.this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		MyApplication.getInstance().addActivity(this);
		manager = new HttpManager(handler, SearchActivity.this);
	}

	@OnClick({ R.id.search, R.id.back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:// 搜索
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0); // 强制隐藏键盘
			pageNum = 1;
			// A new list is created instead of clearing the old one, so the previous query's rows
			// are dropped before the new first page arrives.
			list1 = new ArrayList<IndexInfo>();
			searchStr = searchET.getText().toString().trim();
			SearchNet();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {// 刷新
		pageNum = 1;
		list1 = new ArrayList<IndexInfo>();
		SearchNet();
	}

	@Override
	public void onLoadMore() {// 加载
		pageNum++;
		SearchNet();
	}

	public void SearchNet() {
		// 判断搜索内容
		if (searchStr != null) {
			// 判断网络上拉加载网络，搜索网络
			dialog.show();
			// The fallback covers a null stored under the city code key.
			if (cityCode != null) {
				manager.indexSearch(searchStr, cityCode, pageNum + "", weidu,
						jingdu);
			} else {
				manager.indexSearch(searchStr, "0311", pageNum + "", weidu,
						jingdu);
			}
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			ToastUtil.toast(this, "请输入搜索店铺的名称");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both list indicators stop on every reply, including what values not handled below.
			listView.stopLoadMore();
			listView.stopRefresh();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				list = new ArrayList<IndexInfo>();
				String info = msg.getData().getString("info").trim();
				Log.d("thl", "=" + info);
				if (info != null && !info.equals("")) {
					list = JSONArray.parseArray(info, IndexInfo.class);
					if (list.size() > 0) {
						list1.addAll(list);
						listView.setAdapter(new IndexAdapter(SearchActivity.this,
								list1));
						// Scrolls to just above the new page. With 20 rows before and 10 new, 30 −
						// 10 − 4 = 16, which is four rows above the first new one.
						listView.setSelection(list1.size() - list.size() - 4);
					}
				} else {
					ToastUtil.toast(SearchActivity.this, "没有店铺啦！");
				}
				break;
			case 2:// 新的搜索没有店铺时不再显示上一次的结果
				// On page 1, list1 was just reset and is empty, so this clears the results shown
				// from the last search. On later pages the rows already shown stay.
				if (pageNum == 1) {
					listView.setAdapter(new IndexAdapter(SearchActivity.this, list1));
				}
				break;
			default:
				break;
			}
		};
	};
}
