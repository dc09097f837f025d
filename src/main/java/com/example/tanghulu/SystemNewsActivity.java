/*
 * Shows system messages in a pull-to-refresh list that loads one page per request. HttpManager
 * runs the query and reports back through handler. Message 1 carries a JSON array that is parsed
 * and appended to list1, and message 2 only shows a toast. onRefresh restarts at page 1 with an
 * empty list1, and onLoadMore asks for the next page, so list1 holds every page fetched since the
 * last refresh.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.SystemAdapter;
import com.example.tanghulu.bean.SystemInfo;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.example.tanghulu.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/*系统消息
 */
public class SystemNewsActivity extends Activity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.back)
	private ImageView back;
	private WaitDialog dialog;
	private HttpManager manager;
	private List<SystemInfo> list;
	/**
	 * Next page to request, starting at 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsmessageactivity);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		dialog.show();
		manager.queryLetters(page + "");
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

	private List<SystemInfo> list1 = new ArrayList<SystemInfo>();
	/**
	 * Created at field initialisation, so it exists before onCreate passes it to HttpManager.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both list indicators and the wait dialog are cleared on every reply, whatever its
			// outcome.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case 1:
				String info = msg.getData().getString("info");
				list = JSONArray.parseArray(info, SystemInfo.class);
				if (list.size() > 0) {
					list1.addAll(list);
					listview.setAdapter(new SystemAdapter(
							SystemNewsActivity.this, list1));
					// Scrolls to the first new row: with 20 rows already shown and 10 new, this
					// selects position 20.
					listview.setSelection(list1.size() - list.size());
				} else {
					ToastUtil.toast(SystemNewsActivity.this, "没有更多系统消息啦！！");
				}
				break;
			case 2:
				ToastUtil.toast(SystemNewsActivity.this, "暂时没有更多消息啦！！");
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		// The old list object stays with the current adapter until the next non-empty reply sets a
		// new adapter.
		list1 = new ArrayList<SystemInfo>();
		manager.queryLetters(page + "");
	}

	@Override
	public void onLoadMore() {
		page++;
		manager.queryLetters(page + "");
	}

}
