/*
 * Builds one merchant row from a single IndexInfo, without an adapter. It inflates the row layout
 * and fills the rating stars, logo, name, distance, delivery range and send price from whichever
 * fields are non-null. A tap on the row opens the product detail screen. xing is the star routine
 * that turns a numeric score into full and partial star images.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tanghulu.ChanPinXiangQingActivity;
import com.example.tanghulu.R;
import com.example.tanghulu.bean.IndexInfo;
import com.lidroid.xutils.BitmapUtils;

public class AddView {
	
	/**
	 * Needs a non-null info; ctx inflates the layout, loads the logo and starts the detail
	 * activity.
	 */
	public static View addview(final Context ctx,final IndexInfo info) {

		View view = LayoutInflater.from(ctx).inflate(R.layout.fristactivity_adapter2, null);
		LinearLayout rl = (LinearLayout) view.findViewById(R.id.rl);
		ImageView imag_logo = (ImageView) view.findViewById(R.id.imag_logo);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView sendPrice = (TextView) view.findViewById(R.id.sendPrice);
		// 星星
		ImageView xing1 = (ImageView) view.findViewById(R.id.xing1);
		ImageView xing2 = (ImageView) view.findViewById(R.id.xing2);
		ImageView xing3 = (ImageView) view.findViewById(R.id.xing3);
		ImageView xing4 = (ImageView) view.findViewById(R.id.xing4);
		ImageView xing5 = (ImageView) view.findViewById(R.id.xing5);
		
		int score = 0;
		if (info.getFranScore() != null) {
			// A non-numeric franScore throws NumberFormatException; a null one leaves the stars as
			// the layout defines them.
			score = Integer.parseInt(info.getFranScore());
			xing(score, xing1, xing2, xing3, xing4, xing5);
		}
		
		BitmapUtils bit = new BitmapUtils(ctx);
		if (info.getFranView() != null) {
			bit.configDefaultLoadingImage(R.drawable.moren);
			bit.configDefaultLoadFailedImage(R.drawable.moren);
			bit.display(imag_logo, info.getFranView());
		}

		if (info.getFranName() != null) {
			name.setText(info.getFranName());
		}
		if (info.getDistance() != null) {
			distance.setText(info.getDistance());
		}
		if (info.getSendDistance() != null) {
			textView1.setText("配送范围   "+info.getSendDistance() + "m");
		}
		if (info.getSendPrice() != null) {
			// With no send price the view is GONE, so it takes no space rather than showing an
			// empty label.
			sendPrice.setVisibility(View.VISIBLE);
			sendPrice.setText("￥"+info.getSendPrice());
		}else{
			sendPrice.setVisibility(View.GONE);
		}
		
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx,
						ChanPinXiangQingActivity.class);
				// franId goes into a Bundle under "bun" even when it is null; only a non-null id
				// is also set as a direct "franId" extra, together with the distance as "juli".
				String franId = info.getFranId();
				Bundle bun = new Bundle();
				bun.putString("franId", franId);
				intent.putExtra("bun", bun);
				if (info.getFranId() != null) {
					intent.putExtra("franId", info.getFranId());
					intent.putExtra("juli", info.getDistance());
				}
				ctx.startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Each whole 24 points lights one star with xing6, and the remainder picks a partial image by
	 * remainder/4. Example: score 60 gives 2 full stars at indexes 0 and 1, remainder 12, 12/4 =
	 * 3, so index 2 gets xing3.
	 */
	public static void xing(int score,ImageView xing1,ImageView xing2,ImageView xing3,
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
				// Remainders 1 to 3 give 0 and match no k, so no partial star is drawn.
				if (k + 1 == yu/4) {
					if (score/24<=4) {
						xx[score/24].setVisibility(View.VISIBLE);
						xx[score/24].setImageResource(jj[k]);						
					}
				}
			}
		}
	}
	
	

}
