/*
 * Supplies the three pages of a fragment pager. The first and third pages are fixed, and the
 * middle page depends on saved login state: Shangjia for a logged-in user whose userType is "1",
 * FragmentMy otherwise.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.tanghulu.fragment.FragmentFrist;
import com.example.tanghulu.fragment.FragmentMy;
import com.example.tanghulu.fragment.FragmentRecom;
import com.example.tanghulu.fragment.Shangjia;
import com.example.tanghulu.utils.SharedPreferencesUtils;

public class FragmentAdapter extends FragmentPagerAdapter {

	public final static int TAB_COUNT = 3;
	Context ctx;
	public FragmentAdapter(FragmentManager fm,Context ctx) {
		super(fm);
		this.ctx=ctx;
	}

	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FragmentFrist();
			break;
		case 1:
			// FragmentPagerAdapter calls getItem only when the manager holds no fragment for this
			// page, so the login state is read when the page is first created. Positions other
			// than 0 to 2 return null.
			if((Boolean) SharedPreferencesUtils.getParam(ctx,"isLogin",false)){
				if (((String)SharedPreferencesUtils.getParam(ctx,"userType","")).equals("1")) {
					fragment = new Shangjia();
				}else {
					fragment = new FragmentMy();
				}				
			}else{
				fragment = new FragmentMy();
			}
			break;
		case 2:
			fragment = new FragmentRecom();
			break;
		}
		return fragment;
	}
	@Override
	public int getCount() {
		return TAB_COUNT;
	}

}
