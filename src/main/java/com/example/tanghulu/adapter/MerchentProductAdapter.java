/*
 * Lists a merchant's goods. Each row shows a photo, name, specification, a struck-through original
 * price, the current price with a special-price badge, and an off-shelf label. Rows are reused
 * through a ViewHolder in the view tag. change lets a caller flip the off-shelf label of one
 * visible row in place.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.R;
import com.example.tanghulu.bean.Goods;
import com.example.tanghulu.view.XListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MerchentProductAdapter extends BaseAdapter {
	private List<Goods> list;
	private Context context;
	private LayoutInflater inflater;

	public MerchentProductAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		ViewHolder hodler;
		if (view == null) {
			hodler = new ViewHolder();// 通过布局创建视图
			view = inflater.inflate(R.layout.guanliactivity_adapter, null);
			hodler.img = (ImageView) view.findViewById(R.id.image_logo);
			hodler.tejia=(ImageView)view.findViewById(R.id.tejia);
			hodler.name = (TextView) view.findViewById(R.id.guanliadapter_name);
			hodler.price = (TextView) view.findViewById(R.id.guanliadapter_price);
			hodler.old_price=(TextView)view.findViewById(R.id.old_price);	
			hodler.guige=(TextView)view.findViewById(R.id.guige);	
			hodler.goodsState=(TextView)view.findViewById(R.id.goodsState);	
			view.setTag(hodler);
		} else {
			hodler = (ViewHolder) view.getTag();
		}
		// Shelf status "0" shows the off-shelf label and "1" hides it; any other value, null
		// included, leaves the label as the reused row had it.
		Goods goods = list.get(arg0);
		hodler.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
		// 设置是否上架，1为上架，0为未上架
		if((goods.getShelvesStatus() != null) && (goods.getShelvesStatus()).equals("0"))
				hodler.goodsState.setVisibility(View.VISIBLE);
		else if("1".equals(goods.getShelvesStatus()))
			hodler.goodsState.setVisibility(View.GONE);
		
		// A price without a dot gets ".0" appended: "12" becomes "￥12.0", while "12.5" stays
		// "￥12.5".
		if (goods.getOriginalPrice() != null) {
			String d = goods.getOriginalPrice();
			StringBuffer str1 = new StringBuffer(d);
			if (!d.trim().contains(".")) {
				str1.append(".0");
			}
			hodler.old_price.setText("￥"+str1);
		}
		if (goods.getGoodsSpecification() != null) {
			hodler.guige.setText("规格："+goods.getGoodsSpecification());
		}
		if (goods.getGoodsName() != null) {
			hodler.name.setText(goods.getGoodsName());
		}
		// A null current price or "-1" means no special price. The tejia badge is then hidden, and
		// price falls back to the original price; otherwise the badge is shown, as rows are reused.
		if (goods.getCurrentPrice() != null&&!goods.getCurrentPrice().equals("-1")) {
			hodler.tejia.setVisibility(View.VISIBLE);
			String d = goods.getCurrentPrice();
			StringBuffer str1 = new StringBuffer(d);
			if (!d.trim().contains(".")) {
				str1.append(".0");
			}
			// price gets no ¥ prefix, unlike old_price.
			hodler.price.setText(str1);
		} else {
			hodler.tejia.setVisibility(View.GONE);
			
			// With no original price either, price keeps its earlier text.
			if (goods.getOriginalPrice() != null) {
				String d = goods.getOriginalPrice();
				StringBuffer str1 = new StringBuffer(d);
				if (!d.trim().contains(".")) {
					str1.append(".0");
				}
				hodler.price.setText(str1);
			}
		
		}
		if(goods.getGoodsPhoto()!=null){
			// A new BitmapUtils is made on each bind, with moren as both the loading and the
			// failure image.
			BitmapUtils u = new BitmapUtils(context);
			u.configDefaultLoadingImage(R.drawable.moren);
			u.configDefaultLoadFailedImage(R.drawable.moren);
			u.display(hodler.img, goods.getGoodsPhoto());
			}
		return view;
	}

	 /** 
     * 是否上架 
     */  
    public void change(int posi, Boolean b, XListView listView)  
    {  
    	// posi is compared with the list view's own first and last visible positions, and rows off
    	// screen are skipped. The Goods data is not changed, so the next getView sets the label
    	// from getShelvesStatus again.
    	int visibleFirstPosi = listView.getFirstVisiblePosition();  
        int visibleLastPosi = listView.getLastVisiblePosition();  

        if (posi >= visibleFirstPosi && posi <= visibleLastPosi)  
        {  
            // 可见项在listView中的索引  
            View view = listView.getChildAt(posi - visibleFirstPosi);  
            ViewHolder holder = (ViewHolder) view.getTag();  
            // true hides the off-shelf label, false shows it.
            if(b)
            	holder.goodsState.setVisibility(View.GONE);
            else 
            	holder.goodsState.setVisibility(View.VISIBLE);

         }
    }  
	/**
	 * Cached child views of one goods row, stored as its tag by getView and read back by change.
	 */
	public class ViewHolder {
        ImageView img;
        ImageView tejia;
        TextView name;
        TextView price;
        TextView old_price;
        TextView guige;
        TextView goodsState;
	}
}
