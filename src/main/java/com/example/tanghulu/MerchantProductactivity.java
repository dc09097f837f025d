/*
 * Product management list for a franchisee: pages of goods for the franId kept in preferences are
 * requested through HttpManager.goodsMgr, and the handler appends each parsed page to list1 and
 * rebuilds the adapter. Tapping a row stores its position in select and its item in goods, then
 * opens a bottom popup, built once by updateheadimg, with shelve, unshelve, delete and edit
 * actions. Those actions send requests for the id of goods; handler codes 3 and 4 update row
 * select - 1 in place, while code 5 reloads from page 1. Pull-to-refresh, returning via onRestart
 * and deletion all reset page and list1 before reloading.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.MerchentProductAdapter;
import com.example.tanghulu.bean.Goods;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.example.tanghulu.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理界面
 */
public class MerchantProductactivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.prod_fh)
	ImageView back;// 返回
	private TextView tv_jiage, tv_name, tv_miaoshu, guige;// popWindows上的商品价格，名字，描述，规格数据
	@ViewInject(R.id.product_listview)
	XListView lv;// 下拉刷新
	@ViewInject(R.id.noContent)
	RelativeLayout noContent;// 暂无产品
	private WaitDialog dialog;// 加载的圈圈
	private HttpManager manager;
	private LinearLayout ll_popup;// pou的控件
	private MerchentProductAdapter adapter;// 商品管理页的adapter
	private ImageView shangjiaImg, xiajiaImg, pic, tejia;// 上架图标，下架图标，商品图片，特价标识
	private PopupWindow pop = null;
	/**
	 * Goods accumulated across pages since the last reset; handler codes 3 and 4 index it with
	 * select - 1.
	 */
	private List<Goods> list1 = new ArrayList<Goods>();
	/**
	 * Next page to request: 1 after a reset, incremented by onLoadMore.
	 */
	private int page = 1;// 页数
	private List<Goods> list;// 每一页产品对象
	/**
	 * Raw list position of the last tapped row; row 0 is never treated as a product, so the item
	 * sits at select - 1.
	 */
	private int select = 0;// 点击到了第几个listview
	/**
	 * Item shown in the popup; every popup action uses its id, so alert must have set it before an
	 * action runs.
	 */
	private Goods goods;
	/**
	 * Empty means no list request is ever sent.
	 */
	private String franId = "";// 加盟商id

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply ends the wait dialog and both list indicators, whatever its code.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			lv.stopRefresh();
			lv.stopLoadMore();
			switch (msg.what) {
			case 1:
				String goodsInfo = msg.getData().getString("goodsInfo");
				// Code 1 carries the page as a JSON array string under "goodsInfo"; an empty array
				// leaves list1 and the adapter untouched.
				list = JSONArray.parseArray(goodsInfo, Goods.class);
				if (list.size() > 0) {
					list1.addAll(list);
					adapter = new MerchentProductAdapter(
							MerchantProductactivity.this, list1);
					lv.setAdapter(adapter);
					// Scrolls back near the page boundary: with 10 goods already shown and 10 new,
					// 20 - 10 - 5 = 5, five rows above the first new item.
					lv.setSelection(list1.size() - list.size() - 5);
				}
				// Also reached when list1 stays empty, for example when the first page after a
				// reset came back with no goods.
				noContent();
				
				break;
			case 2:
				noContent();
				ToastUtil.toast(MerchantProductactivity.this, "没有更多商品啦");
				break;
			case 3:
				// Marks the tapped item as on shelf ("1") and lets the adapter redraw that row;
				// code 4 does the same with "0".
				list1.get(select - 1).setShelvesStatus("1");
				adapter.change(select, true, lv);
				ToastUtil.toast(getApplicationContext(), "商品已上架");
				break;
			case 4:
				list1.get(select - 1).setShelvesStatus("0");
				adapter.change(select, false, lv);
				ToastUtil.toast(getApplicationContext(), "商品已下架");
				break;
			case 5:
				ToastUtil.toast(getApplicationContext(), "商品移除");
				// After a deletion the whole list is reloaded from page 1 rather than one row
				// being removed.
				page = 1;
				list1 = new ArrayList<Goods>();
				if (!franId.equals("")) {
					manager.goodsMgr(franId, page + "");
				}
				break;
			case 6:
				ToastUtil.toast(getApplicationContext(), "商品不完整");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpinguanactivity);
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);

		// franId comes from preferences; when it is empty no goods are requested and the list
		// stays empty.
		franId = (String) SharedPreferencesUtils.getParam(this, "franId", "");

		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		if (!franId.equals("")) {
			// The wait dialog appears only for this first load; refresh and load-more rely on the
			// list's own indicators, which the handler stops.
			dialog.show();
			manager.goodsMgr(franId, page + "");
		}
		// Must run before any row tap, because alert uses pop, ll_popup and the popup's views
		// built here.
		updateheadimg();// 加载PopWindows
		setData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从编辑页回来时重新加载，列表和下次编辑才是改过的商品
		onRefresh();
	}

	/**
	 * 设置数据
	 */
	private void setData() {

		back.setOnClickListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		// A tap records the position before alert, since the handler's codes 3 and 4 read select
		// later.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 条目点击的监听
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						select = position;
						alert(position);
						adapter.notifyDataSetInvalidated();

					}
				});
	}

	/**
	 * 赋值
	 * 
	 * @param position
	 */
	public void alert(int position) {
		// This unattached view is only passed as the parent for showAtLocation.
		View layout = getLayoutInflater().inflate(R.layout.chanpinguanactivity,
				null);

		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		// The popup opens even for position 0, but then its fields keep the previous item's
		// values.
		pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		if (position >= 1) {
			// The row comes from the shown adapter: a refresh empties list1 before its reply arrives.
			goods = (Goods) adapter.getItem(position - 1);
			if (goods.getGoodsName() != null) {
				tv_name.setText(goods.getGoodsName());
			}
			if (goods.getGoodsInfo() != null) {
				tv_miaoshu.setText(goods.getGoodsInfo());
			}
			// A null or "-1" current price means no special price: the badge is hidden and the
			// original price shown, so current "-1" with original "20" displays "￥20".
			if (goods.getCurrentPrice() != null
					&& !goods.getCurrentPrice().equals("-1")) {
				tejia.setVisibility(View.VISIBLE);
				tv_jiage.setText("￥" + goods.getCurrentPrice());
			} else {
				tejia.setVisibility(View.GONE);// 当前价格为空或为-1，隐藏特价
				if (goods.getOriginalPrice() != null) {
					tv_jiage.setText("￥" + goods.getOriginalPrice());
				}
			}
			if (goods.getGoodsSpecification() != null) {
				guige.setText("规格：" + goods.getGoodsSpecification());
			}
			if (goods.getGoodsPhoto() != null) {
				BitmapUtils bit = new BitmapUtils(this);
				bit.display(pic, goods.getGoodsPhoto());
            }
			// Status "0" highlights the off-shelf icon and "1" the on-shelf icon; any other value
			// leaves both icons as they were.
			if (goods.getShelvesStatus() != null
					&& goods.getShelvesStatus().equals("0")) {
				xiajiaImg.setImageResource(R.drawable.xiajia);
				shangjiaImg.setImageResource(R.drawable.shangjia1);
			} else if ("1".equals(goods.getShelvesStatus())) {
				shangjiaImg.setImageResource(R.drawable.shangjia);
				xiajiaImg.setImageResource(R.drawable.xiajia1);
			}
		}
	}

	/**
	 * 无商品是提示
	 */
	public void noContent() {
		// Only switches to the empty view; nothing here shows the list again once goods exist.
		if (list1.size() <= 0) {
			noContent.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.prod_fh:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Resets paging and starts a new list1 so the reply rebuilds the adapter from page 1.
		page = 1;
		list1 = new ArrayList<Goods>();
		if (!franId.equals("")) {
			manager.goodsMgr(franId, page + "");
		}
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before asking; the reply is appended to list1.
		page++;
		if (!franId.equals("")) {
			manager.goodsMgr(franId, page + "");
		}
	}

	/**
	 * 加载PopWindows
	 */
	public void updateheadimg() {
		// The popup and its views are created once and reused for every tap; alert only fills
		// them.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_changlistview,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.item_pou);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// The later ColorDrawable, semi-transparent black, replaces the BitmapDrawable set just
		// before; with focusable and outside-touchable set, a touch outside closes the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.item_parth);

		LinearLayout shangjia = (LinearLayout) view
				.findViewById(R.id.item_shangjia);
		LinearLayout xiajia = (LinearLayout) view.findViewById(R.id.item_xiajia);
		LinearLayout shanchu = (LinearLayout) view
				.findViewById(R.id.item_shanchu);
		LinearLayout bianji = (LinearLayout) view.findViewById(R.id.item_bianji);
		tejia = (ImageView) view.findViewById(R.id.tejia);
		pic = (ImageView) view.findViewById(R.id.item_pic);
		tv_jiage = (TextView) view.findViewById(R.id.item_jiage);
		tv_name = (TextView) view.findViewById(R.id.item_name);
		tv_miaoshu = (TextView) view.findViewById(R.id.item_miaoxie);
		guige = (TextView) view.findViewById(R.id.guige);
		shangjiaImg = (ImageView) view.findViewById(R.id.shangjia);// 上架
		xiajiaImg = (ImageView) view.findViewById(R.id.xiajia);// 下架
		ImageView huishou = (ImageView) view
				.findViewById(R.id.huishou);
		// Closes the popup without any request.
		huishou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		shangjia.setOnClickListener(new View.OnClickListener() {
			// 上架
			@Override
			public void onClick(View v) {
				// Shelving needs no confirmation; the handler's code 3 then updates the row.
				dialog.show();
				manager.onShelves(goods.getGoodsId());
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		xiajia.setOnClickListener(new View.OnClickListener() {
			// 下架
			@Override
			public void onClick(View v) {
				// Unshelving asks first in a separate dialog; only its confirm button sends
				// offShelves and closes both the dialog and the popup.
				View layout = getLayoutInflater().inflate(R.layout.item_xiajia,
						null);
				final Dialog dialog1 = new Dialog(
						MerchantProductactivity.this, R.style.alert_dialog);
				dialog1.setContentView(layout);
				dialog1.show();
				Button yes = (Button) layout.findViewById(R.id.tishiqueding);
				Button no = (Button) layout.findViewById(R.id.tishiquxiao);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.show();
						manager.offShelves(goods.getGoodsId());
						dialog1.dismiss();
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
			}
		});
		// Deletion also asks first; on success code 5 reloads the list from page 1.
		shanchu.setOnClickListener(new View.OnClickListener() {
			// 删除
			@Override
			public void onClick(View v) {
				View layout = getLayoutInflater().inflate(
						R.layout.item_shanchu, null);
				final Dialog dialog1 = new Dialog(
						MerchantProductactivity.this, R.style.alert_dialog);
				dialog1.setContentView(layout);
				dialog1.show();
				Button yes = (Button) layout.findViewById(R.id.tishiqueding);
				Button no = (Button) layout.findViewById(R.id.tishiquxiao);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.show();
						manager.deleteGoods(goods.getGoodsId());
						dialog1.dismiss();
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
			}
		});
		bianji.setOnClickListener(new View.OnClickListener() {
			// 编辑
			@Override
			public void onClick(View v) {

				// Only non-null fields become extras, so the editor must cope with any of these
				// keys being absent; coming back triggers onRestart and a reload.
				Intent intent = new Intent(MerchantProductactivity.this,
						ShangPingBianJiActivity.class);
				if (goods.getCurrentPrice() != null) {
					intent.putExtra("price", goods.getCurrentPrice());
				}
				if (goods.getOriginalPrice() != null) {
					intent.putExtra("oldprice", goods.getOriginalPrice());
				}
				if (goods.getGoodsInfo() != null) {
					intent.putExtra("miaoshu", goods.getGoodsInfo());
				}
				if (goods.getGoodsName() != null) {
					intent.putExtra("name", goods.getGoodsName());
				}
				if (goods.getGoodsPhoto() != null) {
					intent.putExtra("photo", goods.getGoodsPhoto());
				}
				if (goods.getGoodsId() != null) {
					intent.putExtra("goodsId", goods.getGoodsId());
				}
				if (goods.getGoodsSpecification() != null) {
					intent.putExtra("goodsSpecification",
							goods.getGoodsSpecification());
				}

				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}
}
