/*
 * Robolectric tests of a merchant's goods: uploading in ShangPinShangChuanActivity, shelving,
 * editing and deleting from MerchantProductactivity's row popup, and editing in
 * ShangPingBianJiActivity. Helpers from MerchantTest sign in a merchant, seed goods, attach
 * pictures and count list rows. Results are checked against server.goods filtered by the franId
 * from the login reply. Validation checks read the latest toast right after a click, so those
 * toasts must appear synchronously.
 */
package com.example.tanghulu;

import static com.example.tanghulu.MerchantTest.goods;
import static com.example.tanghulu.MerchantTest.inDialog;
import static com.example.tanghulu.MerchantTest.login;
import static com.example.tanghulu.MerchantTest.open;
import static com.example.tanghulu.MerchantTest.picture;
import static com.example.tanghulu.MerchantTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import thlserver.ThlServer;

public class GoodsTest extends AppTest {

	private static List<ThlServer.Goods> goodsOf(JSONObject me) {
		// Keeps server order, so the first goods uploaded come first.
		return server.goods.stream().filter(g -> g.franId.equals(me.getString("franId"))).collect(Collectors.toList());
	}

	private static void fill(Activity a, String name, String price, String old, String spec, String info) {
		type(a, R.id.shangpin_name, name);
		type(a, R.id.shangpin_price, price);
		type(a, R.id.old_price, old);
		type(a, R.id.guige, spec);
		type(a, R.id.shangpin_miaoshu, info);
	}

	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Reads the latest toast without idling, so a stale toast is returned if the click shows
		// none; loops call ShadowToast.reset first for that reason.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a row of the goods list and returns the view with this id in the popup it opens. */
	private static View popup(MerchantProductactivity act, int row, int id) {
		ListView lv = (ListView) act.findViewById(R.id.product_listview);
		// Positions start at 1 because adapter position 0 is a header; getView(1) is the first
		// goods.
		lv.performItemClick(null, row, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static MerchantProductactivity manage(int count) {
		MerchantProductactivity act = open(R.id.shop_manager, MerchantProductactivity.class);
		ListView lv = (ListView) act.findViewById(R.id.product_listview);
		// Waits until the list holds exactly count goods rows.
		idleUntil(() -> rows(lv) == count);
		return act;
	}

	@Test
	public void uploadGoodsWithContinueThenSave() throws Exception {
		JSONObject me = login("1");
		ShangPinShangChuanActivity act = open(R.id.shop_shangpin, ShangPinShangChuanActivity.class);
		fill(act, "冰糖葫芦", "8", "10", "一串", "山楂");
		picture(act, R.id.shangpin_pic);
		// "Continue" uploads, clears the form and keeps the screen open for the next item.
		act.findViewById(R.id.jixu).performClick();
		idleUntilToast("上传成功！");
		assertEquals("", MerchantTest.text(act, R.id.shangpin_name));
		assertFalse(act.isFinishing());
		fill(act, "山楂糕", "", "12", "一盒", "软糯");
		// The second item lacks a picture and is refused, so the server still holds one item.
		assertEquals("商品图片不能为空哦", click(act, R.id.shangpin_baocun));
		assertEquals(1, goodsOf(me).size());
		picture(act, R.id.shangpin_pic);
		act.findViewById(R.id.shangpin_baocun).performClick();
		idleUntil(act::isFinishing);
		List<ThlServer.Goods> all = goodsOf(me);
		assertEquals(2, all.size());
		assertEquals("冰糖葫芦|8|10|一串|山楂|1", row(all.get(0)));
		// Fields are name|current|original|spec|info|shelvesStatus; the empty price field was
		// stored as -1 and new goods start on shelves ("1").
		assertEquals("山楂糕|-1|12|一盒|软糯|1", row(all.get(1)));
		assertNotNull(all.get(1).goodsPhoto);
	}

	private static String row(ThlServer.Goods g) {
		return String.join("|", g.goodsName, g.currentPrice, g.originalPrice, g.goodsSpecification, g.goodsInfo, g.shelvesStatus);
	}

	@Test
	public void uploadRefusesIncompleteGoodsAndAHigherPromotionPrice() throws Exception {
		JSONObject me = login("1");
		ShangPinShangChuanActivity act = launch(ShangPinShangChuanActivity.class);
		int up = R.id.shangpin_baocun;
		// Empty fields are refused in this order: name, original price, spec, description,
		// picture. Price format and the comparison with the original price come after.
		assertEquals("商品名称不能为空哦", click(act, up));
		type(act, R.id.shangpin_name, "糖画");
		assertEquals("商品原价不能为空哦", click(act, up));
		type(act, R.id.old_price, "20");
		assertEquals("商品规格不能为空哦", click(act, up));
		type(act, R.id.guige, "一个");
		assertEquals("商品描述不能为空哦", click(act, up));
		type(act, R.id.shangpin_miaoshu, "甜");
		assertEquals("商品图片不能为空哦", click(act, up));
		picture(act, R.id.shangpin_pic);
		type(act, R.id.shangpin_price, ".");
		assertEquals("商品价格格式不正确哦", click(act, up));
		// With original price 20, the prices 25, 20.5 and 20.01 are refused, while 20.0 (equal in
		// value) is accepted: only a higher price fails.
		for (String price : new String[] { "25", "20.5", "20.01" }) {
			type(act, R.id.shangpin_price, price);
			ShadowToast.reset();
			assertEquals("原价必须大于促销价", click(act, up));
		}
		type(act, R.id.shangpin_price, "20.0");
		act.findViewById(up).performClick();
		idleUntil(act::isFinishing);
		// The price is kept as typed, "20.0", not normalised.
		assertEquals("糖画|20.0|20|一个|甜|1", row(goodsOf(me).get(0)));
	}

	@Test
	public void manageGoodsOffOnShelvesEditAndDelete() throws Exception {
		JSONObject me = login("1");
		// a is on shelves with promotion price 8; b is off shelves with no promotion price (-1).
		ThlServer.Goods a = goods(me, "冰糖葫芦", "8", "10", server.base + "/thl/upload/banner1.png", "1");
		ThlServer.Goods b = goods(me, "山楂糕", "-1", "12.5", server.base + "/thl/upload/banner2.png", "0");
		MerchantProductactivity act = manage(2);
		ListView lv = (ListView) act.findViewById(R.id.product_listview);
		// Row 2 is b. Its off-shelf mark shows and its special-price mark is hidden; row 1 is then
		// built from b's view to check that a recycled row gets both marks set again.
		View second = lv.getAdapter().getView(2, null, lv);
		assertEquals("山楂糕", text(second, R.id.guanliadapter_name));
		assertEquals("12.5", text(second, R.id.guanliadapter_price));
		assertEquals(View.VISIBLE, second.findViewById(R.id.goodsState).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.tejia).getVisibility());
		View first = lv.getAdapter().getView(1, second, lv);
		assertEquals("冰糖葫芦", text(first, R.id.guanliadapter_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tejia).getVisibility());
		// Taking goods off shelves needs the confirm dialog; putting them back on does not.
		popup(act, 1, R.id.item_xiajia).performClick();
		inDialog(R.id.tishiqueding).performClick();
		idleUntilToast("商品已下架");
		assertEquals("0", a.shelvesStatus);
		popup(act, 2, R.id.item_shangjia).performClick();
		idleUntilToast("商品已上架");
		assertEquals("1", b.shelvesStatus);
		popup(act, 2, R.id.item_bianji).performClick();
		Intent edit = nextStarted(act);
		// Edit starts ShangPingBianJiActivity with the goods' id as the "goodsId" extra.
		assertEquals(ShangPingBianJiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(b.goodsId, edit.getStringExtra("goodsId"));
		popup(act, 1, R.id.item_shanchu).performClick();
		inDialog(R.id.tishiqueding).performClick();
		idleUntilToast("商品移除");
		// Deleting a needs confirmation; afterwards only b remains in the list and on the server.
		idleUntil(() -> rows(lv) == 1);
		assertEquals(1, goodsOf(me).size());
		assertEquals(b, goodsOf(me).get(0));
	}

	@Test
	public void aRowTappedWhileTheListRefreshesOpensItsGoods() throws Exception {
		goods(login("1"), "冰糖葫芦", "8", "10", null, "1");
		MerchantProductactivity act = manage(1);
		ListView lv = (ListView) act.findViewById(R.id.product_listview);
		ListAdapter before = lv.getAdapter();
		// The refresh and the tap both run under the same server monitor that withoutShops locks,
		// and the popup must still name the row's goods. Afterwards the refresh must replace the
		// adapter.
		synchronized (server) {
			act.onRefresh();
			assertEquals("冰糖葫芦", ((TextView) popup(act, 1, R.id.item_name)).getText().toString());
		}
		idleUntil(() -> lv.getAdapter() != before);
	}

	@Test
	public void onShelvesRefusesGoodsLackingNamePriceOrPicture() throws Exception {
		JSONObject me = login("1");
		String pic = server.base + "/thl/upload/banner1.png";
		// The three goods lack, in turn, a name, an original price and a picture; each must be
		// refused on shelving and stay at "0".
		goods(me, "", "5", "6", pic, "0");
		goods(me, "糖人", "5", "", pic, "0");
		goods(me, "糖人", "5", "6", null, "0");
		MerchantProductactivity act = manage(3);
		for (int i = 1; i <= 3; i++) {
			ShadowToast.reset();
			popup(act, i, R.id.item_shangjia).performClick();
			idleUntilToast("商品不完整");
		}
		assertEquals(3, goodsOf(me).stream().filter(g -> g.shelvesStatus.equals("0")).count());
	}

	@Test
	public void editGoodsFromTheManageScreen() throws Exception {
		JSONObject me = login("1");
		ThlServer.Goods g = goods(me, "糖葫芦", "-1", "10", server.base + "/thl/upload/banner1.png", "1");
		MerchantProductactivity list = manage(1);
		popup(list, 1, R.id.item_bianji).performClick();
		ShangPingBianJiActivity act = launch(ShangPingBianJiActivity.class, nextStarted(list));
		assertEquals("糖葫芦", MerchantTest.text(act, R.id.bianji_name));
		// A promotion price of -1 appears as an empty field.
		assertEquals("", MerchantTest.text(act, R.id.bianji_price));
		assertEquals("500g", MerchantTest.text(act, R.id.guige));
		type(act, R.id.bianji_name, "草莓糖葫芦");
		type(act, R.id.bianji_price, "9.5");
		act.findViewById(R.id.bianji_baocun).performClick();
		idleUntilToast("修改成功！");
		assertEquals("草莓糖葫芦|9.5|10", g.goodsName + "|" + g.currentPrice + "|" + g.originalPrice);
		// Saving without a new picture keeps the existing photo URL.
		assertEquals(server.base + "/thl/upload/banner1.png", g.goodsPhoto);
		ListView lv = (ListView) list.findViewById(R.id.product_listview);
		ListAdapter shown = lv.getAdapter();
		// Restarting the list screen must reload it, and the next edit intent carries the updated
		// price "9.5".
		new Instrumentation().callActivityOnRestart(list);
		idleUntil(() -> lv.getAdapter() != shown);
		popup(list, 1, R.id.item_bianji).performClick();
		assertEquals("9.5", nextStarted(list).getStringExtra("price"));
	}

	@Test
	public void editCancelledCameraStartsNoCrop() {
		ShangPingBianJiActivity act = launch(ShangPingBianJiActivity.class);
		act.findViewById(R.id.bianji_pic).performClick();
		inDialog(R.id.item_popupwindows_camera).performClick();
		Intent camera = nextStarted(act);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result must not start any further activity.
		shadowOf(act).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void editPictureThatCannotBeWrittenIsReportedNotShown() throws Exception {
		JSONObject me = login("1");
		String photo = server.base + "/thl/upload/banner1.png";
		ThlServer.Goods g = goods(me, "糖葫芦", "-1", "10", photo, "1");
		MerchantProductactivity list = manage(1);
		popup(list, 1, R.id.item_bianji).performClick();
		ShangPingBianJiActivity act = launch(ShangPingBianJiActivity.class, nextStarted(list));
		// A directory at the picture's file path makes the write fail. The failure must be
		// reported, no 40 px wide bitmap may be shown, and saving keeps the old photo. delete()
		// removes the directory at the end.
		File taken = new File(Environment.getExternalStorageDirectory(), "thl_shangpin_uploadbj.jpg");
		assertTrue(taken.mkdirs());
		picture(act, R.id.bianji_pic);
		assertTrue(ShadowToast.showedToast("图片保存失败"));
		Drawable shown = ((ImageView) act.findViewById(R.id.bianji_pic)).getDrawable();
		assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40);
		act.findViewById(R.id.bianji_baocun).performClick();
		idleUntilToast("修改成功！");
		assertEquals(photo, g.goodsPhoto);
		taken.delete();
	}

	@Test
	public void editRefusesAHigherPromotionPriceFirstThenEmptyFields() throws Exception {
		JSONObject me = login("1");
		ThlServer.Goods g = goods(me, "糖葫芦", "5", "10", null, "1");
		Intent in = new Intent(context(), ShangPingBianJiActivity.class).putExtra("goodsId", g.goodsId);
		ShangPingBianJiActivity act = launch(ShangPingBianJiActivity.class, in);
		int save = R.id.bianji_baocun;
		type(act, R.id.old_price, "20");
		type(act, R.id.bianji_price, ".");
		assertEquals("商品价格格式不正确哦", click(act, save));
		type(act, R.id.bianji_price, "25");
		assertEquals("原价必须大于促销价", click(act, save));
		type(act, R.id.bianji_price, "");
		assertEquals("商品名称不能为空哦", click(act, save));
		type(act, R.id.bianji_name, "糖画");
		// With the original price empty, 25 is not refused as too high; the empty-original message
		// comes instead.
		type(act, R.id.old_price, "");
		type(act, R.id.bianji_price, "25");
		assertEquals("商品原价不能为空哦", click(act, save));
		type(act, R.id.old_price, "25");
		assertEquals("商品规格不能为空哦", click(act, save));
		type(act, R.id.guige, "大");
		assertEquals("商品描述不能为空哦", click(act, save));
		type(act, R.id.bianji_miaoshu, "甜");
		type(act, R.id.bianji_price, "");
		act.findViewById(save).performClick();
		idleUntilToast("修改成功！");
		// Clearing the promotion price before saving stores -1.
		assertEquals("糖画|-1|25|大|甜|1", row(g));
	}
}
