package com.example.tanghulu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstStartStoresThePlaceAndOpensTheGuide() {
		ShanPingActivity start = launch(ShanPingActivity.class);
		giveLocation(39.9, 116.4, "天安门", "010");
		Intent next = nextStarted(start);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("39.9", SharedPreferencesUtils.getParam(start, "weidu", ""));
		assertEquals("116.4", SharedPreferencesUtils.getParam(start, "jingdu", ""));
		assertEquals("天安门", SharedPreferencesUtils.getParam(start, "poiName", ""));
	}
}
