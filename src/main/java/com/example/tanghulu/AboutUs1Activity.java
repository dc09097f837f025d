package com.example.tanghulu;

/**
 * 了解糖葫芦
 */
public class AboutUs1Activity extends InfoPageActivity {
	public AboutUs1Activity() {
		super(R.layout.activity_about_us1, "1");
	}
}
