/*
 * Shows the favourites of a signed-in user whose stored userType is "0", loaded one page at a time
 * into an XListView. onStart resets list1 and page and requests page 1, so each return to the
 * screen reloads from the start. Pull-to-refresh and load-more change the page counter and request
 * again. The handler appends each returned page to list1 and rebuilds the adapter. noContent shows
 * the placeholder only when nothing at all is loaded.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.MyLikeAdapter;
import com.example.tanghulu.bean.MyLike;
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

/**
 * 我的收藏
 * 
 */
public class MyLikeActivity extends Activity implements XListView.IXListViewListener {
	@ViewInject(R.id.back)
	private ImageView back;//点击返回
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.noContent)
	private RelativeLayout noContent;//没有收藏时的提示
	private WaitDialog dialog;
	private HttpManager manager;
	/**
	 * list is the latest page and list1 is every row shown; list1 is created in onStart and
	 * onRefresh.
	 */
	private List<MyLike> list,list1;
	private int page = 1;
	/**
	 * These three values are read once in onCreate and decide whether any request is sent.
	 */
	private boolean isLogin = false;
	private String userId = "";
	private String userType = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both list animations end on every reply, whatever its code.
			listview.stopLoadMore();
			listview.stopRefresh();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1://返回了收藏列表
				String info = msg.getData().getString("info");
				// The "info" string is a JSON array parsed into MyLike rows.
				list = JSONArray.parseArray(info, MyLike.class);
				if (list.size() > 0) {
					// Rows coming back after an empty load bring the list back in place of the empty view.
					listview.setVisibility(View.VISIBLE);
					noContent.setVisibility(View.GONE);
					list1.addAll(list);
					// A new adapter resets the scroll, so setSelection jumps near the first new
					// row: with 10 rows before and 10 new, it selects 20 - 10 - 4 = 6.
					MyLikeAdapter adapater = new MyLikeAdapter(
							MyLikeActivity.this, list1);
					listview.setAdapter(adapater);
					listview.setSelection(list1.size() - list.size() - 4);
				} else {
					ToastUtil.toast(MyLikeActivity.this, "没有更多收藏啦！");
					noContent();
				}
				break;
			case 2://没有收藏，提示“没有更多收藏啦”
				noContent();
				ToastUtil.toast(MyLikeActivity.this, "没有更多收藏啦！");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_like);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		userId = (String) SharedPreferencesUtils.getParam(MyLikeActivity.this,
				"userId", "");
		userType = (String) SharedPreferencesUtils.getParam(
				MyLikeActivity.this, "userType", "");
		isLogin = (Boolean) SharedPreferencesUtils.getParam(MyLikeActivity.this, "isLogin", false);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		manager = new HttpManager(handler, this);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		list1 = new ArrayList<MyLike>();
		page = 1;
		// If the user is not signed in, has no id or is not type "0", no dialog or request is made
		// and the list stays empty.
		if (isLogin && !userId.equals("") && userType.equals("0")) {
			dialog = new WaitDialog(this);
			dialog.show();
			manager.Mylike(userId, page + "");
		}
	}

	@OnClick({ R.id.back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
		//没有更多收藏啦
		public void noContent() {
			// Placeholder appears only when no rows are loaded; an empty later page keeps the rows
			// already shown.
			if(list1.size()<=0){
				noContent.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}

	@Override
	/*
	 * 刷新
	 */
	public void onRefresh() {
		page = 1;
		// list1 is replaced before the reply, so the new page 1 is appended to an empty list
		// instead of the old rows.
		list1 = new ArrayList<MyLike>();
		if (isLogin && !userId.equals("") && userType.equals("0")) {
			manager.Mylike(userId, page + "");
		}
	}

	@Override
	/*
	 * 加载更多
	 */
	public void onLoadMore() {
		// The counter rises before the request, so the second load-more asks for page "3".
		page++;
		if (isLogin && !userId.equals("") && userType.equals("0")) {
			manager.Mylike(userId, page + "");
		}
	}

}
