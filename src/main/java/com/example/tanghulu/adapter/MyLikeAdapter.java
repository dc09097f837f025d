/*
 * Lists liked merchants, drawn with the same row layout as the home list but with the map icon, m
 * label and distance hidden. Each bind resets the stars, name, send price, logo and delivery
 * range, so recycled rows show only the current item. A tap opens the product detail screen. xingZ
 * maps the score to stars with the xingd image set.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tanghulu.ChanPinXiangQingActivity;
import com.example.tanghulu.R;
import com.example.tanghulu.bean.MyLike;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyLikeAdapter extends BaseAdapter {

	private LayoutInflater lif;
	Context context;
	private List<MyLike> list;

	public MyLikeAdapter(Context context, List<MyLike> list) {

		// The inflater is taken straight from context, so the context must be non-null.
		this.context = context;
		// 得到LayoutInflate对象
		this.lif = LayoutInflater.from(context);
		this.list = list;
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
	public View getView(final int arg0, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = lif.inflate(R.layout.fristactivity_adapter2, null);

			holder.m = (TextView) view.findViewById(R.id.m);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sendPrice = (TextView) view.findViewById(R.id.sendPrice);
			// dance and textView1 both look up R.id.textView1, so they hold the same view; getView
			// writes the delivery range through dance.
			holder.dance = (TextView) view.findViewById(R.id.textView1);
			holder.rl = (LinearLayout) view.findViewById(R.id.rl);
			holder.dituPicture = (ImageView) view
					.findViewById(R.id.dituPicture);
			holder.xing1 = (ImageView) view.findViewById(R.id.xing1);
			holder.xing2 = (ImageView) view.findViewById(R.id.xing2);
			holder.xing3 = (ImageView) view.findViewById(R.id.xing3);
			holder.xing4 = (ImageView) view.findViewById(R.id.xing4);
			holder.xing5 = (ImageView) view.findViewById(R.id.xing5);
			holder.imag_logo = (ImageView) view.findViewById(R.id.imag_logo);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);

			// These three are hidden once at inflation and nothing in getView shows them again, so
			// recycled rows stay hidden too.
			holder.dituPicture.setVisibility(View.INVISIBLE);
			holder.m.setVisibility(View.INVISIBLE);
			holder.distance.setVisibility(View.INVISIBLE);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Stars are set on every bind, after all five are hidden, so a reused row shows this
		// item's rating. A non-numeric franScore throws NumberFormatException.
		for (ImageView x : new ImageView[] { holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5 })
			x.setVisibility(View.INVISIBLE);
		int score = 0;
		if (list.get(arg0).getFranScore() != null) {
			score = Integer.parseInt(list.get(arg0).getFranScore());
			xingZ(score, holder.xing1, holder.xing2, holder.xing3,
					holder.xing4, holder.xing5);
		}

		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyLikeAdapter.this.context,
						ChanPinXiangQingActivity.class);
				// Only the id is passed, with "juli" set to an empty string since no distance is
				// shown here; no "bun" Bundle is attached.
				if (list.get(arg0).getFranId() != null) {
					intent.putExtra("franId", list.get(arg0).getFranId());
					intent.putExtra("juli", "");
				}
				MyLikeAdapter.this.context.startActivity(intent);
			}
		});

		// A null value empties its view, so a reused row keeps no text of the previous item.
		if (list.get(arg0).getFranName() != null) {
			holder.name.setText(list.get(arg0).getFranName());
		} else {
			holder.name.setText("");
		}
		if (list.get(arg0).getSendPrice() != null) {
			holder.sendPrice.setText("￥" + list.get(arg0).getSendPrice());
		} else {
			holder.sendPrice.setText("");
		}
		if (list.get(arg0).getFranView() != null) {
			BitmapUtils u = new BitmapUtils(context);
			// Only a failure image is configured, so the view keeps its current image while
			// loading; a null photo URL sets moren directly.
			u.configDefaultLoadFailedImage(R.drawable.moren);
			u.display(holder.imag_logo, list.get(arg0).getFranView());
		} else {
			holder.imag_logo.setImageResource(R.drawable.moren);
		}
		if (list.get(arg0).getSendDistance() != null) {
			holder.dance.setText("配送范围" + list.get(arg0).getSendDistance() + "m");
		} else {
			holder.dance.setText("");
		}
		return view;
	}

	/**
	 * Same arithmetic as IndexAdapter.xing with the xingd images; j < 5 and score / 24 < 5 cap the
	 * index at 4. Example: score 47 gives 1 full xingd6 star and remainder 23, and 23/4 = 5, so k
	 * = 4 puts xingd5 on the second star. Score 50 gives 2 full stars and remainder 2, and 2/4 =
	 * 0, so no partial star.
	 */
	public void xingZ(int score, ImageView xing1, ImageView xing2, ImageView xing3,
			ImageView xing4, ImageView xing5) {
		ImageView[] xx = { xing1, xing2, xing3, xing4, xing5 };
		int[] jj = { R.drawable.xingd1, R.drawable.xingd2, R.drawable.xingd3,
				R.drawable.xingd4, R.drawable.xingd5 };
		for (int j = 0; j < score / 24; j++) {
			if (j < 5) {
				xx[j].setVisibility(View.VISIBLE);
				xx[j].setImageResource(R.drawable.xingd6);
			}
		}
		int yu = score % 24;

		if (yu > 0) {
			for (int k = 0; k < jj.length; k++) {
				if (k + 1 == yu / 4) {
					if (score / 24 < 5) {
						xx[score / 24].setVisibility(View.VISIBLE);
						xx[score / 24].setImageResource(jj[k]);
					}
				}
			}
		}
	}

	/**
	 * Cached views of one row, created on first inflation and read back from the tag on reuse.
	 */
	class ViewHolder {
		TextView m, name, distance, sendPrice, dance, textView1;
		LinearLayout rl;

		ImageView dituPicture, xing1, xing2, xing3, xing4, xing5, imag_logo;
	}
}
