package com.example.tanghulu.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		if (size == 0) {
			return "0K";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		return String.format("%.2fMB", kb / 1024);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			deleteContents(f);
			f.delete();
		}
	}
}
