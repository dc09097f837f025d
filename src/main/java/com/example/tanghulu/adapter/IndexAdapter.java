/*
 * Shows IndexInfo merchants in the same row layout as AddView, reusing rows through a ViewHolder
 * kept in each view's tag. Each bind resets the stars, logo and texts, so a recycled row shows
 * only the current merchant. Each row opens the product detail screen with the merchant id and
 * distance. xing repeats AddView's score-to-star mapping for these rows.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tanghulu.ChanPinXiangQingActivity;
import com.example.tanghulu.R;
import com.example.tanghulu.bean.IndexInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter{

	private List<IndexInfo> list;
	private LayoutInflater lif;
	private ImageView[] imageViews;

	private ArrayList<View> pageview;

	Context context;
	public IndexAdapter(Context context, List<IndexInfo> list) {

		this.context = context;
		// 得到LayoutInflate对象
		if(context != null) 
		{
			// lif stays null without a context, and getView inflates through it, so rows can be
			// drawn only when a context was given.
			lif = LayoutInflater.from(context);
		}
		this.list = list;

	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow positions rather than merchants.
		return arg0;
	}
	
	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null)
		{
			// Child views are looked up only when a row is first inflated; recycled rows get their
			// holder back from the tag.
			holder = new ViewHolder();

			view = lif.inflate(R.layout.fristactivity_adapter2, null);

			holder.rl = (LinearLayout) view.findViewById(R.id.rl);
			holder.imag_logo = (ImageView) view.findViewById(R.id.imag_logo);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.sendPrice = (TextView) view.findViewById(R.id.sendPrice);
			
			//星星
			holder.xing1 = (ImageView) view.findViewById(R.id.xing1);
			holder.xing2 = (ImageView) view.findViewById(R.id.xing2);
			holder.xing3 = (ImageView) view.findViewById(R.id.xing3);
			holder.xing4 = (ImageView) view.findViewById(R.id.xing4);
			holder.xing5 = (ImageView) view.findViewById(R.id.xing5);
			
			
			
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// Stars are set on every bind, after all five are hidden, so a reused row shows this
		// merchant's rating. A non-numeric franScore throws NumberFormatException.
		for (ImageView x : new ImageView[] { holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5 })
			x.setVisibility(View.INVISIBLE);
		int score = 0;
		if (list.get(i).getFranScore() != null) {
			score = Integer.parseInt(list.get(i).getFranScore());
			xing(score, holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5);
		}
		
		BitmapUtils bit = new BitmapUtils(context);
		if (list.get(i).getFranView() != null) {
			bit.configDefaultLoadingImage(R.drawable.moren);
			bit.configDefaultLoadFailedImage(R.drawable.moren);
			bit.display(holder.imag_logo, list.get(i).getFranView());
		} else {
			// Without a logo URL the placeholder is set directly, replacing a recycled row's
			// earlier image.
			holder.imag_logo.setImageResource(R.drawable.moren);
		}
		

		// A null value empties its view, so a reused row keeps no text of the previous merchant.
		if (list.get(i).getFranName() != null) {
			holder.name.setText(list.get(i).getFranName());
		} else {
			holder.name.setText("");
		}
		if (list.get(i).getDistance() != null) {
			holder.distance.setText(list.get(i).getDistance());
		} else {
			holder.distance.setText("");
		}
		if (list.get(i).getSendDistance() != null) {
			holder.textView1.setText("配送范围" + list.get(i).getSendDistance() + "m");
		} else {
			holder.textView1.setText("");
		}
		// Here a null send price does not hide the view; it empties it.
		if (list.get(i).getSendPrice() != null) {
			holder.sendPrice.setText("￥" +  list.get(i).getSendPrice());
		} else {
			holder.sendPrice.setText("");
		}
		// The listener is replaced on every bind and captures i, so a tap reads the list entry at
		// that index at tap time.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexAdapter.this.context,
						ChanPinXiangQingActivity.class);
				// The Bundle under "bun" is always attached; the direct "franId" and "juli" extras
				// are added only when the id is non-null.
				String franId = list.get(i).getFranId();
				Bundle bun = new Bundle();
				bun.putString("franId", franId);
				intent.putExtra("bun", bun);
				if (list.get(i).getFranId() != null) {
					intent.putExtra("franId", list.get(i).getFranId());
					intent.putExtra("juli", list.get(i).getDistance());
				}
				IndexAdapter.this.context.startActivity(intent);
			}
		});
		
		return view;
	}
	/**
	 * Same arithmetic as AddView.xing. Example: score 100 gives 4 full xing6 stars and remainder
	 * 4, and 4/4 = 1 puts xing1 on the fifth star.
	 */
	public void xing(int score,ImageView xing1,ImageView xing2,ImageView xing3,
			ImageView xing4,ImageView xing5){
		ImageView[] xx = { xing1, xing2, xing3, xing4, xing5 };
		int[] jj = { R.drawable.xing1, R.drawable.xing2, R.drawable.xing3,
				R.drawable.xing4, R.drawable.xing5 };
		for (int j = 0; j < score/24; j++) {
			if (j <= 4) {
				xx[j].setVisibility(View.VISIBLE);
				xx[j].setImageResource(R.drawable.xing6);
			}
		}
		int yu=score%24;
		
		if (yu > 0) {
			for (int k = 0; k < jj.length; k++) {
				if (k + 1 == yu/4) {
					if (score/24<=4) {
						xx[score/24].setVisibility(View.VISIBLE);
						xx[score/24].setImageResource(jj[k]);						
					}
				}
			}
		}
	}
	
	/**
	 * Cached child views of one row, created on first inflation and stored as the row's tag.
	 */
	class ViewHolder {
		LinearLayout rl;
		ImageView imag_logo;
		TextView name, sendPrice, distance,textView1;
		ImageView xing1, xing2, xing3, xing4, xing5;
	}
	
}
