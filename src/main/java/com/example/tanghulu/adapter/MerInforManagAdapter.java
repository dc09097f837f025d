/*
 * Shows InfoManager records as rows of phone, time and a date split across two labels. Inflated
 * rows are reused through a ViewHodler kept in the view tag.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.R;
import com.example.tanghulu.bean.InfoManager;

import java.util.List;

public class MerInforManagAdapter extends BaseAdapter {
	private List<InfoManager> list;
	private Context context;
	private LayoutInflater inflater;

	public MerInforManagAdapter(Context context, List<InfoManager> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ViewHodler hodler;
		if (view == null) {
			// The holder is created only with a new view; later binds read it back from the tag.
			hodler = new ViewHodler();// 通过布局创建视图
			view = inflater.inflate(R.layout.xinxiguanliactivity_adapter, null);
			hodler.xinxi_phone = (TextView) view.findViewById(R.id.xinxi_phone);
			hodler.xinxi_time = (TextView) view.findViewById(R.id.xinxi_time);
			hodler.xinxi_day = (TextView) view.findViewById(R.id.xinxi_day);
			hodler.xinxi_year = (TextView) view.findViewById(R.id.xinxi_year);
			hodler.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}

		// infoDate must hold at least eight characters. For a value d, the year label shows
		// d[0..4) + "." + d[4..6) and the day label shows d[4..6) + "-" + d[6..8). A shorter value
		// throws StringIndexOutOfBoundsException.
		if (list.get(arg0).getInfoDate() != null) {
			hodler.xinxi_year.setText(list.get(arg0).getInfoDate()
					.substring(0, 4)
					+ "."
					+ list.get(arg0).getInfoDate().substring(4, 6));
			hodler.xinxi_day.setText(list.get(arg0).getInfoDate()
					.substring(4, 6)
					+ "-"
					+ list.get(arg0).getInfoDate().substring(6, 8));
		}
		// A null phone or time skips setText, so the label keeps the text it already had.
		if (list.get(arg0).getUserTelephone() != null) {
			hodler.xinxi_phone.setText(list.get(arg0).getUserTelephone());
		}
		if (list.get(arg0).getInfoTime() != null) {
			hodler.xinxi_time.setText(list.get(arg0).getInfoTime());
		}

		return view;
	}

	class ViewHodler {
		TextView xinxi_phone, xinxi_time, xinxi_day, xinxi_year;
		ImageView icon;

	}

}
