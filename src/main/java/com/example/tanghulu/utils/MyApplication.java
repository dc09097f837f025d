/*
 * Application subclass that sets up a crash handler and keeps a static application context. It
 * tracks the app's activities in two ways: a list that callers fill through addActivity and that
 * the lifecycle callbacks prune when an activity is destroyed, and a static counter of started
 * activities. exit and exit2 walk that list to finish activities.
 */
package com.example.tanghulu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class MyApplication extends Application
{
	/**
	 * Only addActivity adds entries; the destroy callback removes them, so a destroyed activity is
	 * not finished twice.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Assigned only inside getInstance, which constructs it on the first call.
	 */
	private static MyApplication instance;
	public static Context AppContext;
	/**
	 * Incremented in onActivityStarted and decremented in onActivityStopped, so it counts
	 * activities currently between start and stop. For example, two started and one stopped gives
	 * 1; 0 means no activity is visible.
	 */
	private static int startedActivityCount = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		AppContext=getApplicationContext();
		
		registerActivityLifecycleCallbacks(new  ActivityLifecycleCallbacks(){

			@Override
			public void onActivityCreated(Activity arg0, Bundle arg1)
			{
			}

			@Override
			public void onActivityDestroyed(Activity arg0)
			{
				getInstance().activityList.remove(arg0);
			}

			@Override
			public void onActivityPaused(Activity arg0)
			{
			}

			@Override
			public void onActivityResumed(Activity arg0)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity arg0,
					Bundle arg1)
			{
			}

			@Override
			public void onActivityStarted(Activity arg0)
			{
				Log.d("thl",  "果然是这样的Started！");
				startedActivityCount++;
			}

			@Override
			public void onActivityStopped(Activity arg0)
			{
				Log.d("thl",  "果然是这样的Stopped！");
				startedActivityCount-- ;
			}});
	}

	public static MyApplication getInstance()
	{
		if (instance == null)
		{
			instance = new MyApplication();
		}
		return instance;
	}
	
	public int getStartedActivityCount()
	{
		
		return startedActivityCount;
	}

	// 添加Activity
	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit()
	{
		for (Activity activity : activityList)
		{
			Log.v("MyApplication", "退出——清除缓存");
			activity.finish();
		}
		// Ends the whole process after the finish requests have been made.
		System.exit(0);
	}

	/**
	 * finish除最后一个之外的所有Activity
	 */
	public void exit2()
	{
		// Stops at size()-1, so the most recently added activity survives. With an empty list or
		// one activity, nothing is finished.
		for (int i = 0; i < activityList.size() - 1; i++)
		{
			Log.v("MyApplication", "退出——清除缓存");
			activityList.get(i).finish();
		}
	}
}
