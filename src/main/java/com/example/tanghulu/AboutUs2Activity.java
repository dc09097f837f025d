package com.example.tanghulu;

/**
 * 关于我们
 */
public class AboutUs2Activity extends InfoPageActivity {
	public AboutUs2Activity() {
		super(R.layout.activity_about_us2, "2");
	}
}
