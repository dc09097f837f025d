/*
 * Subclass of CircleImageView that only passes through the constructor used by XML inflation.
 */
package com.example.tanghulu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class YuanImage extends CircleImageView {

	public YuanImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
