/*
 * Shows the user's orders in an XListView, loaded one page at a time by the stored userId.
 * onCreate requests page 1 once, and the refresh and load-more callbacks change the page counter
 * and request again. The handler appends each returned page to list1 and builds a new OrderAdapter
 * over it. It also attaches an OrderListener that removes deleted orders from the shown rows.
 * noContent swaps in the placeholder only when no orders are loaded.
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
import com.example.tanghulu.adapter.OrderAdapter;
import com.example.tanghulu.bean.MyOrderList;
import com.example.tanghulu.utils.OrderListener;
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
 * 我的订单
 * 
 */
public class MyorderActivity extends Activity implements XListView.IXListViewListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.noCotent)
	private RelativeLayout noCotent;
	private WaitDialog dialog;
	private OrderAdapter adapter;
	private HttpManager manager;
	/**
	 * list is the latest page and list1 is every order currently shown.
	 */
	private List<MyOrderList> list = new ArrayList<MyOrderList>();
	private List<MyOrderList> list1 = new ArrayList<MyOrderList>();
	private int page = 1;
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderactivity);
		ViewUtils.inject(this);
		// The manager is made before the first request so its replies reach the handler.
		manager = new HttpManager(handler, this);
		userId = (String) SharedPreferencesUtils.getParam(MyorderActivity.this,
				"userId", "");
		MyApplication.getInstance().addActivity(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// Only this branch creates the wait dialog; with no stored userId nothing is loaded at
		// start.
		if (!userId.equals("")) {
			dialog = new WaitDialog(MyorderActivity.this);
			dialog.show();
			manager.MyOrderList(userId, page + "");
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listview.stopLoadMore();
			listview.stopRefresh();
			// Without a stored userId the dialog was never created, but a refresh still asks.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String info = msg.getData().getString("info");
				// The "info" string is a JSON array parsed into MyOrderList rows.
				list = JSONArray.parseArray(info, MyOrderList.class);
				if (list.size() > 0) {
					list1.addAll(list);
					final List<MyOrderList> rows = list1;
					adapter = new OrderAdapter(MyorderActivity.this, list1);
					listview.setAdapter(adapter);
					// A new adapter resets the scroll, so this jumps near the first new row: with
					// 20 orders before and 10 new, it selects 30 - 10 - 5 = 15.
					listview.setSelection(list1.size() - list.size() - 5);
					// Each new adapter gets its own listener bound to the rows it shows.
					adapter.setOrderListener(new OrderListener() {

						@Override
						public void showFavoriteProduct(int position) {
						}

						@Override
						public void onOrderDeleted(int position) {
							// Deletion removes the row only from the list this adapter shows, which
							// a refresh may already have replaced as list1, and then redraws.
							rows.remove(position);
							adapter.notifyDataSetChanged();
						}
					});

				} else {
					// An empty page shows the placeholder only if no orders are loaded at all, and
					// the toast appears either way.
					noContent();
					ToastUtil.toast(MyorderActivity.this, "没有订单啦(╯_╰)");
				}
				break;
			case 2:
				noContent();
				ToastUtil.toast(MyorderActivity.this, "没有订单啦(╯_╰)");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// A new list1 before the request makes the coming page 1 replace the shown orders instead
		// of extending them.
		list1 = new ArrayList<MyOrderList>();
		page = 1;
		manager.MyOrderList(userId, page + "");
	}

	@Override
	public void onLoadMore() {
		// The counter rises before the request, so after page 1 a load-more asks for "2".
		page++;
		manager.MyOrderList(userId, page + "");
	}

	//没有订单时显示提示
	public void noContent() {
		if (list1.size() <= 0) {
			noCotent.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}
}
