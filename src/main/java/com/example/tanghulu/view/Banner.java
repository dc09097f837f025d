/*
 * Keeps the context and picture array given to its constructor for a picture banner. The array
 * reference is stored as is, not copied.
 */
package com.example.tanghulu.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class Banner {
	private Context ctx;
	private String[] pictures; // 图片数组
	private ImageView[] imageViews; // 装载图片的数组
	private int page; // 当前页面
	private ArrayList<View> pageview; // 装在banner的图片与文本

	public Banner(Context ctx,
			String[] pictures) {
		this.ctx = ctx;
		this.pictures = pictures;
	}
}
