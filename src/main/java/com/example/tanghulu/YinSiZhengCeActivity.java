package com.example.tanghulu;

/**
 * 隐私政策
 */
public class YinSiZhengCeActivity extends InfoPageActivity {
	public YinSiZhengCeActivity() {
		super(R.layout.activity_yinsizhengce, "4");
	}
}
