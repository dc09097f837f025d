package com.example.tanghulu.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.tanghulu.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 首页轮播图：自动翻页，可滑动，点击打开链接
 */
public class Kanner extends FrameLayout {
	private ViewPager viewPager;
	private LinearLayout dots;
	private ImageView[] images;
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.length);
			handler.postDelayed(this, 3000);
		}
	};

	public Kanner(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.kanner_layout, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dots = (LinearLayout) findViewById(R.id.ll_dot);
	}

	public void setImagesUrlClick(String[] imageUrls, final Context context, final String[] linkUrls) {
		BitmapUtils utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.moren);
		utils.configDefaultLoadFailedImage(R.drawable.moren);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		images = new ImageView[imageUrls.length];
		dots.removeAllViews();
		for (int i = 0; i < imageUrls.length; i++) {
			final String link = linkUrls[i];
			images[i] = new ImageView(context);
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			utils.display(images[i], imageUrls[i]);
			images[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(link)) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			View dot = new View(context);
			dots.addView(dot, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images[position]);
				return images[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		showDot(0);
		handler.removeCallbacks(next);
		if (images.length > 1) {
			handler.postDelayed(next, 3000);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x88000000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
