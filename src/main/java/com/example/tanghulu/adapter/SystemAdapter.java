package com.example.tanghulu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tanghulu.R;
import com.example.tanghulu.bean.SystemInfo;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemAdapter extends BaseAdapter {
	private List<SystemInfo> list;
	private LayoutInflater inflater;

	public SystemAdapter(Context context, List<SystemInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.systemsavtivity_adapter, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.time = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SystemInfo info = list.get(position);
		holder.title.setText(info.getLetterTitle());
		holder.content.setText(info.getLetterContent());
		holder.time.setText(info.getLetterTime());
		return view;
	}

	class ViewHolder {
		TextView title, content, time;
	}
}
