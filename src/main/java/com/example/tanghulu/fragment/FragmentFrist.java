/*
 * Home screen that asks HttpManager.index for a page of nearby entries plus a banner list, then
 * builds its views from the reply that arrives on handler. Coordinates and the place name come
 * from SharedPreferences in onCreateView; if either coordinate is empty the request sends "0", "0"
 * instead. A header pull resets page to 1 and loadMore to false so the reply replaces the rows,
 * while a footer pull sets loadMore and advances page so the reply appends. The "nolocation"
 * preference, set to "0" when no location was found, lets onStart reload once the coordinate
 * fields are non-empty.
 */
package com.example.tanghulu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.FristActivity;
import com.example.tanghulu.MapIndex;
import com.example.tanghulu.R;
import com.example.tanghulu.SearchActivity;
import com.example.tanghulu.adapter.AddView;
import com.example.tanghulu.bean.IndexInfo;
import com.example.tanghulu.bean.PhotoInfo;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.CustomProgressDialog;
import com.example.tanghulu.view.Kanner;
import com.example.tanghulu.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FragmentFrist extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.lunbo)
	LinearLayout kanner;

	@ViewInject(R.id.noshangjia)
	ImageView noshangjia;

	private String lng;
	private String lat;
	HttpManager manager;
	@ViewInject(R.id.mPullToRefreshView)
	PullToRefreshView mPullToRefreshView;

	@ViewInject(R.id.location)
	private ImageView location;

	@ViewInject(R.id.search)
	TextView search;

	@ViewInject(R.id.frist_name)
	TextView title;

	@ViewInject(R.id.listView)
	private LinearLayout linearLayout;

	private String name;
	private View view;
	// 加载中对话框
	private CustomProgressDialog dialog;
	private List<IndexInfo> list1 = new ArrayList<IndexInfo>();
	private List<String> lunbo = new ArrayList<String>();
	private List<String> strUrl = new ArrayList<String>();
	private List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();

	/**
	 * These "0" defaults are overwritten in onCreateView by the stored values, whose default is
	 * "", so the empty-string checks below, not "0", mark a missing coordinate.
	 */
	private String jingdu = "0";
	private String weidu = "0";
	/**
	 * page counts from 1 and is sent as text; loadMore tells handler whether to keep the existing
	 * rows (true) or clear them first (false).
	 */
	private int page = 1;
	private boolean loadMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shouye, null);
		// Fills the @ViewInject fields from the inflated view; every later use of kanner, title
		// and the other injected views depends on this running first.
		ViewUtils.inject(this, view);
		// 获取焦点焦点第一个控件滚动到焦点第一个图片
		kanner.setFocusable(true);
		kanner.setFocusableInTouchMode(true);
		kanner.requestFocus();
		kanner.requestFocusFromTouch();
		// 获取经度和纬度
		weidu = (String) SharedPreferencesUtils.getParam(getActivity(),
				"weidu", "");
		jingdu = (String) SharedPreferencesUtils.getParam(getActivity(),
				"jingdu", "");
		poiName = (String) SharedPreferencesUtils.getParam(getActivity(),
				"poiName", "");
		if (poiName.equals("")) {
			title.setText("点击右侧按钮重新定位 ☞");
		} else {
			title.setText(poiName);
		}

		// Replies to every index call come back through handler, which already exists here because
		// it is set by a field initializer.
		manager = new HttpManager(handler, getActivity());

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		dialog = new CustomProgressDialog(getActivity(), "O(>_<)O努力加载中...",
				R.anim.frame_meituan);
		// 获取首页信息
		if ((jingdu.equals("") || weidu.equals(""))) {
			list1 = new ArrayList<IndexInfo>();
			dialog.show();
			SharedPreferencesUtils.setParam(getActivity(), "nolocation", "0");
			ToastUtil.toast(getActivity(), "没有获取到位置信息");
			manager.index("0", "0", "",page + "");
		} else {
			list1 = new ArrayList<IndexInfo>();
			dialog.show();
			// Arguments go as weidu, jingdu, an empty third value, then page as text, so the first
			// load sends "1".
			manager.index(weidu, jingdu, "",page + "");
			Log.d("thl", weidu + "-" + jingdu);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 如果没有定位，点击了定位按钮然后重新定位，就主动往下拉刷新
		if (SharedPreferencesUtils.getParam(getActivity(), "nolocation", "")
				.equals("0")
				|| title.getText().toString()
						.equals("点击右侧按钮重新定位 ☞")) {
			if (!poiName.equals("")) {
				title.setText(poiName);
			}

			// Writing "1" clears the preference trigger, and page and loadMore are reset so the
			// reply replaces the rows; the coordinates used are the ones read in onCreateView.
			if (!weidu.equals("") && !jingdu.equals("")) {
				SharedPreferencesUtils.setParam(getActivity(), "nolocation",
						"1");
				list1 = new ArrayList<IndexInfo>();
				dialog.show();
				page=1;
				loadMore = false;
				manager.index(weidu, jingdu, "",page + "");
			}
		}
	}

	private String poiName = "";

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: after the first load page is 1, so this sends "2"; loadMore stays true until a
		// header pull or onStart resets it, so handler appends the new rows below the old ones.
		loadMore = true;
		page++;
		if ((weidu.equals("") || jingdu.equals(""))) {
			list1 = new ArrayList<IndexInfo>();
			manager.index("0", "0", "",page + "");

		} else {
			list1 = new ArrayList<IndexInfo>();
			manager.index(weidu, jingdu, "",page + "");

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting both before the request makes handler clear linearLayout; the reply, not this
		// method, ends the refresh animation.
		page=1;
		loadMore = false;
		list1 = new ArrayList<IndexInfo>();
		// 获取焦点焦点第一个控件滚动到焦点第一个图片
		kanner.setFocusable(true);
		kanner.setFocusableInTouchMode(true);
		kanner.requestFocus();
		kanner.requestFocusFromTouch();
		if ((weidu.equals("") || jingdu.equals(""))) {
			list1 = new ArrayList<IndexInfo>();
			manager.index("0", "0", "",page + "");

		} else {
			list1 = new ArrayList<IndexInfo>();
			manager.index(weidu, jingdu, "",page + "");

		}
	
	}

	@OnClick({ R.id.location, R.id.search })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.location:
			Intent intent = new Intent(getActivity(), MapIndex.class);
			startActivity(intent);
			break;
		case R.id.search:
			Intent intent1 = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Built by a field initializer so it exists before onCreateView hands it to HttpManager;
	 * Handler() binds to the Looper of the thread that constructs it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 加载完毕
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();

			switch (msg.what) {
			// 请求附近商家成功
			case 1:
				// 清除轮播控件
				kanner.removeAllViews();
				noshangjia.setVisibility(View.GONE);
				// Rows are cleared only for page-1 loads; on footer loads the new rows go below
				// the existing ones.
				if (!loadMore) {
					linearLayout.removeAllViews();
				}
				String succ = msg.getData().getString("info");
				String photoInfo = msg.getData().getString("photoInfo");
				photoInfoList = JSONArray
						.parseArray(photoInfo, PhotoInfo.class);
				lunbo = new ArrayList<String>();
				strUrl = new ArrayList<String>();
				// lunbo and strUrl are filled in step, so index i in both arrays comes from the
				// same PhotoInfo; three photos give two three-element arrays passed side by side
				// to Kanner.
				for (int i = 0; i < photoInfoList.size(); i++) {

					lunbo.add(photoInfoList.get(i).getPhotoUrl());
					strUrl.add(photoInfoList.get(i).getLinkUrl());
				}
				FristActivity.bannerPending = false;
				String[] imageUrls = lunbo.toArray(new String[0]);
				String[] linkUrls = strUrl.toArray(new String[0]);

				Kanner k = new Kanner(getActivity());

				k.setImagesUrlClick(imageUrls, getActivity(), linkUrls);
				kanner.addView(k);
				
				// A null or empty info string leaves the current rows as they are and only shows a
				// toast.
				if (succ != null && !succ.equals("")) {

					list1 = JSONObject.parseArray(succ, IndexInfo.class);

					for (int j = 0; j < list1.size(); j++) {
						View v = AddView
								.addview(getActivity(), list1.get(j));
						linearLayout.addView(v);
					}
				} else {
					ToastUtil.toast(getActivity(), "没有商家了");
				}
				break;
			// 附近无商家
			case 2:
				// Only the empty image and the banner change here; rows already in linearLayout
				// stay.
				noshangjia.setVisibility(View.VISIBLE);
				String info = msg.getData().getString("photoInfo") + "";
				if (!info.equals("")) {
					photoInfoList = JSONArray.parseArray(info, PhotoInfo.class);
					lunbo = new ArrayList<String>();
					strUrl = new ArrayList<String>();
					for (int i = 0; i < photoInfoList.size(); i++) {

						lunbo.add(photoInfoList.get(i).getPhotoUrl());
						strUrl.add(photoInfoList.get(i).getLinkUrl());
					}
					FristActivity.bannerPending = false;
					// imageUrls, linkUrls and k were declared under case 1 and share the switch
					// block's scope, so this case assigns them without redeclaring.
					imageUrls = lunbo.toArray(new String[0]);
					linkUrls = strUrl.toArray(new String[0]);

					k = new Kanner(getActivity());

					k.setImagesUrlClick(imageUrls, getActivity(), linkUrls);
					kanner.removeAllViews();
					kanner.addView(k);
				}
				break;
			}

			// Header and footer pulls never show the dialog, hence the check before dismissing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		};
	};

}
