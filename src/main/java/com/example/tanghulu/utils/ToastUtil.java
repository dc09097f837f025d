/*
 * Shows the given text as a short-duration toast on the given context.
 */
package com.example.tanghulu.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
