package com.example.tanghulu;

/**
 * 服务条款
 */
public class SeviceListActivity extends InfoPageActivity {
	public SeviceListActivity() {
		super(R.layout.activity_sevice_list, "3");
	}
}
