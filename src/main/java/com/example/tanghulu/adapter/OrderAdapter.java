package com.example.tanghulu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tanghulu.R;
import com.example.tanghulu.bean.MyOrderList;
import com.example.tanghulu.utils.OrderListener;
import com.example.tanghulu.utils.HttpManager;

import java.util.List;

/**
 * 我的订单列表，每行可删除
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderList> list;
	private LayoutInflater inflater;
	private HttpManager manager;
	private OrderListener orderListener;

	// delOrder 成功时 what 为 1，"orderId" 里是行号
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				orderListener.onOrderDeleted(Integer.parseInt(msg.getData().getString("orderId")));
			}
		}
	};

	public OrderAdapter(Context context, List<MyOrderList> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		manager = new HttpManager(handler, context);
	}

	public void setOrderListener(OrderListener orderListener) {
		this.orderListener = orderListener;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.dingdan_adapter, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.del = (TextView) view.findViewById(R.id.huishou);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final MyOrderList order = list.get(position);
		holder.name.setText(order.getFranName());
		holder.time.setText(order.getTime());
		holder.phone.setText(order.getFranTel());
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定要删除这个订单吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								manager.delOrder(order.getOrderId(), position + "");
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return view;
	}

	class ViewHolder {
		TextView name, time, phone, del;
	}
}
