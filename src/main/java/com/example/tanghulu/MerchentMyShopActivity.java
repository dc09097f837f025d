/*
 * Shows the signed-in merchant's own shop: the shop's delivery details and a grid of its goods,
 * fetched one page at a time. onCreate reads the stored franId and franName and, if there is an
 * id, requests page 1 through HttpManager. The pull-to-refresh callbacks move the shared page
 * counter and request again. The handler reads that same counter to decide whether to replace or
 * extend list1, and ItemAdapter draws list1 as grid cells. Tapping a cell opens a detail dialog
 * built from the same row.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.bean.FranInfo;
import com.example.tanghulu.bean.Goods;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.MyGridview;
import com.example.tanghulu.view.PullToRefreshView;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户的店铺
 * 
 */
public class MerchentMyShopActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
 
	/**
	 * These views are filled in by ViewUtils.inject in onCreate and are null until that call.
	 */
	@ViewInject(R.id.gridview)
	MyGridview gridview;
	@ViewInject(R.id.xiangqing_fh)
	ImageView back;
	@ViewInject(R.id.nocotent)
	ImageView nocotent;
	@ViewInject(R.id.peisongbeizhu)
	TextView peisongbeizhu;
	@ViewInject(R.id.peisongjiage)
	TextView peisongjiage;
	@ViewInject(R.id.peisongjuli)
	TextView peisongjuli;
	@ViewInject(R.id.shop_peisong)
	TextView shop_peisong;
	@ViewInject(R.id.bianji)
	ImageView bianji;
	@ViewInject(R.id.mPullToRefreshView)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.mer_shangchuan)
	Button shangchuan;
	@ViewInject(R.id.xiangqing_name)
	TextView xiangqing_name;
	@ViewInject(R.id.xiangqing_logo)
	ImageView xiangqing_logo;
	/**
	 * list holds only the page parsed from the latest reply, while list1 holds every row currently
	 * shown.
	 */
	private List<Goods> list = new ArrayList<Goods>();
	private List<Goods> list1 = new ArrayList<Goods>();
	private HttpManager manager;
	private WaitDialog dialog;
	/**
	 * This is a 1-based page number sent to the server as text.
	 */
	private int page = 1;
	private String franId = "";
	private String franName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchent_myshop);
		// Must run after setContentView so the annotated ids can be found in the inflated layout.
		ViewUtils.inject(this);
		// Replies to MyShop requests come back as Messages to the handler below, which is created
		// with the activity's fields.
		manager = new HttpManager(handler,this);
		MyApplication.getInstance().addActivity(this);
		franId = (String) SharedPreferencesUtils.getParam(
				MerchentMyShopActivity.this, "franId", "");
		franName = (String) SharedPreferencesUtils.getParam(
				MerchentMyShopActivity.this, "franName", "");
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Gives the logo at the top of the header focus when the screen opens.
		xiangqing_logo.setFocusable(true);
		xiangqing_logo.setFocusableInTouchMode(true);
		xiangqing_logo.requestFocus();
		xiangqing_logo.requestFocusFromTouch();
		// An empty stored name leaves the layout's own text in place.
		if (!franName.equals("")) {
			xiangqing_name.setText(franName);
		}
		// Without a stored franId nothing is requested, so the grid and delivery details stay
		// empty.
		if (!franId.equals("")) {
			dialog = new WaitDialog(MerchentMyShopActivity.this);
			dialog.show();
			manager.MyShop(franId, page + "");
		}
	}
    /**
     * 加载更多
     */
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter rises before the request, so the handler sees the new page number; after two
		// pages a load-more asks for "3" and its rows are appended.
		page++;
		if (!franId.equals("")) {
			manager.MyShop(franId, page + "");
		}
	}
	/**
	 * 刷新
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 makes the handler start a fresh list1, so the grid shows only the
		// new first page.
		page = 1;
		if (!franId.equals("")) {
			manager.MyShop(franId, page + "");
		}
	}

	@Override
	@OnClick({ R.id.xiangqing_fh, R.id.bianji, R.id.mer_shangchuan })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiangqing_fh:
			finish();
			break;
		// Editing keeps this screen on the back stack, while uploading finishes it after starting
		// the next screen, so Back does not return here.
		case R.id.bianji:
			Intent up = new Intent(MerchentMyShopActivity.this, UpLoadingActivity.class);
			startActivity(up);
			break;
		case R.id.mer_shangchuan:
			Intent intent = new Intent(MerchentMyShopActivity.this, ShangPinShangChuanActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the list1 field on every call rather than keeping its own copy, so it always shows
	 * whichever list the handler last put there.
	 */
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list1 != null ? list1.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so nothing is carried over
			// from a recycled cell.
			final View v = LayoutInflater.from(MerchentMyShopActivity.this).inflate(
					R.layout.xiangqing_adapter, null);
			LinearLayout click = (LinearLayout) v.findViewById(R.id.click);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			ImageView tejia = (ImageView) v.findViewById(R.id.tejia);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView price = (TextView) v.findViewById(R.id.xiang_price);
			TextView old_price = (TextView) v.findViewById(R.id.old_price);
			old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			//商品的原价
			if(list1.get(position).getOriginalPrice()!=null){
				// A price with no decimal point gets ".0" appended: "12" shows as "￥12.0", while
				// "12.5" stays "￥12.5".
				String priceValue = list1.get(position).getOriginalPrice();
				StringBuffer priceBuffer =new StringBuffer(priceValue);
				if(!priceValue.trim().contains(".")){
					priceBuffer.append(".0");
				}
				old_price.setText("￥"+priceBuffer);
			}
			//商品的名字
			if(list1.get(position).getGoodsName()!=null){
				name.setText(list1.get(position).getGoodsName());
			}
			//商品的价格：-1说明没有特价
			if (list1.get(position).getCurrentPrice() != null
					&& !list1.get(position).getCurrentPrice().equals("-1")) {
				String priceValue = list1.get(position).getCurrentPrice();
				StringBuffer priceBuffer =new StringBuffer(priceValue);
				if(!priceValue.trim().contains(".")){
					priceBuffer.append(".0");
				}
				price.setText("￥"+priceBuffer);
			} else {
				// With no special price the badge is hidden and the main price falls back to the
				// original price, so both price fields show the same amount.
				tejia.setVisibility(View.GONE);
				//没有特价时就显示原价
				if(list1.get(position).getOriginalPrice()!=null){
					String priceValue = list1.get(position).getOriginalPrice();
					StringBuffer priceBuffer =new StringBuffer(priceValue);
					if(!priceValue.trim().contains(".")){
						priceBuffer.append(".0");
					}
					price.setText("￥"+priceBuffer);
				}
			}
			//商品的图片
			if (list1.get(position).getGoodsPhoto() != null) {
				// A new BitmapUtils is made for each cell; the moren drawable is shown while
				// loading and when loading fails.
				BitmapUtils utils = new BitmapUtils(
						MerchentMyShopActivity.this);
				utils.configDefaultLoadFailedImage(R.drawable.moren);
				utils.configDefaultLoadingImage(R.drawable.moren);
				utils.display(img, list1.get(position).getGoodsPhoto());
			}
			// The listener keeps this cell's position and reads list1 only when tapped, so it
			// shows whatever row is at that index at tap time.
			click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View view = LayoutInflater.from(
							MerchentMyShopActivity.this).inflate(
							R.layout.item_click, null);
					ImageView img = (ImageView) view.findViewById(R.id.img);
					ImageView tejiab = (ImageView) view
							.findViewById(R.id.tejiab);
					TextView detail = (TextView) view.findViewById(R.id.detail);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView price = (TextView) view.findViewById(R.id.price);
					TextView guige = (TextView) view.findViewById(R.id.guige);
					//商品的规格
					if(list1.get(position).getGoodsSpecification()!=null){
						guige.setText("规格："
								+ list1.get(position).getGoodsSpecification());
					}
					//商品的名字
					if(list1.get(position).getGoodsName()!=null){
						name.setText(list1.get(position).getGoodsName());
					}
					//商品的详情
					if(list1.get(position).getGoodsInfo()!=null){
						detail.setText(list1.get(position).getGoodsInfo());
					}
					//商品的图片
					if(list1.get(position).getGoodsPhoto()!=null){
						BitmapUtils utils = new BitmapUtils(MerchentMyShopActivity.this);
						utils.configDefaultLoadingImage(R.drawable.moren);
						utils.configDefaultLoadFailedImage(R.drawable.moren);
						utils.display(img, list1.get(position).getGoodsPhoto());
					}
					//商品的价格
					if(list1.get(position).getCurrentPrice() !=null&& !list1.get(position).getCurrentPrice().equals("-1")){
						String priceValue = list1.get(position).getCurrentPrice();
						StringBuffer priceBuffer =new StringBuffer(priceValue);
						if(!priceValue.trim().contains(".")){
							priceBuffer.append(".0");
						}
						price.setText("￥"+priceBuffer);
					}else{
						tejiab.setVisibility(View.GONE);
						if(list1.get(position).getOriginalPrice()!=null){
							String priceValue = list1.get(position).getOriginalPrice();
							StringBuffer priceBuffer =new StringBuffer(priceValue);
							if(!priceValue.trim().contains(".")){
								priceBuffer.append(".0");
							}
							price.setText("￥"+priceBuffer);
						}
					}
					// The dialog has no close button of its own; tapping its image dismisses it.
					final Dialog dialog = new Dialog(
							MerchentMyShopActivity.this, R.style.alert_dialog);
					dialog.setContentView(view);
					dialog.show();
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}

						}
					});
				}
			});
			return v;
		}
	}
 
	/**
	 * Every reply first ends both refresh animations and closes the wait dialog, whatever the
	 * message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//停止刷新
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1: {
				//商品的信息
				String goodsInfo = msg.getData().getString("goodsInfo");
				//商铺的信息
				String franInfo = msg.getData().getString("franInfo");
				// The reply carries the shop details as a JSON string, which is parsed into
				// FranInfo.
				FranInfo fran = JSONObject.parseObject(franInfo,
						FranInfo.class);
				//设置商铺的logo
				if (fran.getFranView() != null) {
					BitmapUtils utils = new BitmapUtils(
							MerchentMyShopActivity.this);
					utils.configDefaultLoadingImage(R.drawable.moren);
					utils.configDefaultLoadFailedImage(R.drawable.moren);
					utils.display(xiangqing_logo, fran.getFranView());
				}
				//设置商家的配送范围
				if (fran.getSendDistance() != null) {
					// The distance is shown with an "m" suffix, so "500" becomes "500m".
					peisongjuli.setText(fran.getSendDistance() + "m");
				}
				//设置商家的配送时间
				if (fran.getSendStart() != null && fran.getSendEnd() != null) {
					shop_peisong.setText("配送时间："
							+ fran.getSendStart() + "—"
							+ fran.getSendEnd());
				}
				//设置商家的配送价格
				if (fran.getSendPrice() != null) {
					peisongjiage.setText("￥" + fran.getSendPrice());
				}
				//设置商家的配送备注信息
				if (fran.getFranRemark() != null) {
					peisongbeizhu.setText(fran.getFranRemark());
				}
				
				// Goods are parsed only when goodsFlag is "1"; any other flag leaves list empty,
				// so a page 1 reply clears the grid.
				JSONObject json = JSONObject.parseObject(goodsInfo);
				list = new ArrayList<Goods>();
				if (json.getString("goodsFlag").equals("1")) {
					list = JSONArray.parseArray(json.getString("goods"), Goods.class);
				}
				// Pages accumulate in list1, and a page 1 reply swaps in a fresh list1, so a refresh
				// replaces the rows instead of appending to them.
				if (page == 1) {
					list1 = new ArrayList<Goods>();
				}
				list1.addAll(list);
				// The check is on list1, not list, so an empty later page keeps the rows already
				// shown and the toast appears only when the whole shop is empty.
				if(list1.size()>0){
					nocotent.setVisibility(View.GONE);
				}else{
					nocotent.setVisibility(View.VISIBLE);
					ToastUtil.toast(MerchentMyShopActivity.this, "商品还没有上传");
				}
				// The total row count is passed to the pull view when it finishes loading more.
				mPullToRefreshView.onFooterRefreshComplete(list1.size());
				// A new adapter is set after every response. It reads list1 directly, so the list
				// swapped in above is picked up here.
				gridview.setAdapter(new ItemAdapter());
				
			}
				break;

			default:
				break;
			}
		};
	};

}
