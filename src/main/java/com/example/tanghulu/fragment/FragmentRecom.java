/*
 * Shows the share-the-app screen. Tapping the share image initialises ShareSDK and opens its
 * one-key share panel, filled with a fixed title, text, link, local image path and comment. An
 * HttpManager is built with a Handler, but the handler's switch has only a default branch, so the
 * messages it receives cause no action.
 */
package com.example.tanghulu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.tanghulu.R;
import com.example.tanghulu.utils.HttpManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FragmentRecom extends Fragment {

	@ViewInject(R.id.share)
	private ImageView share;
	@ViewInject(R.id.code_picture)
	private ImageView code_picture;
	private View view;
	HttpManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.share_app, null);
		ViewUtils.inject(this, view);
		// handler is a field initializer, so it is already set when this constructor call receives
		// it.
		manager = new HttpManager(handler, getActivity());
		return view;
	}

	// 数据请求回来后
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	@OnClick(R.id.share)
	public void share(View v) {
		// The only bound id is share, so the default branch is never reached through this binding.
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;
		default:
			break;
		}
	}

	/*************************** 分享到第三方 ***********************************************/
	private void showShare() {
		// initSDK runs on every tap before the panel is built. Title and site come from string
		// resources, and the remaining values are fixed.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.about));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example:8080/app/address.html");
		// text是分享文本
		oks.setText("一键拨号，分钟送到，油盐酱醋茶，要啥有啥！");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/text_thl.png");
		// url是分享链接
		oks.setUrl("http://share.example:8080/app/address.html");
		// comment是我对这条分享的评论
		oks.setComment("糖葫芦，让生活更简单，你想要的这儿都有！");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example:8080/app/address.html");
		// 启动分享GUI
		oks.show(getActivity());
	}
}
