/*
 * Lets a user edit one product's name, prices, specification, description and picture, then posts
 * them to the server. onCreate fills the fields from the launching intent's extras and keeps
 * goodsId for the save request. A new picture comes from the gallery or the camera and passes
 * through a crop activity. savePic then compresses it to one fixed file on external storage, and
 * uploadPicture sends that file as the "file" field. Request codes 1, 2 and 3 chain these steps in
 * onActivityResult, and the file field is only set once a cropped picture has been written.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.HttpUrl;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/*
 * 商品编辑
 */
public class ShangPingBianJiActivity extends Activity {
	@ViewInject(R.id.bianji_fh)
	ImageView back;
	@ViewInject(R.id.bianji_pic)
	ImageView imag;
	@ViewInject(R.id.bianji_miaoshu)
	EditText miaoshu;
	@ViewInject(R.id.bianji_price)
	EditText pric;
	@ViewInject(R.id.bianji_name)
	EditText name;
	@ViewInject(R.id.bianji_baocun)
	TextView sava;
	@ViewInject(R.id.guige)
	EditText guige;
	@ViewInject(R.id.old_price)
	EditText old_price;
	/**
	 * Set by savePic after a cropped picture is written; while it stays null, uploadPicture sends
	 * an empty file field instead.
	 */
	private File file;
	/**
	 * Wait dialog of the latest save request; the response callbacks dismiss whichever one this
	 * field holds when they run.
	 */
	private WaitDialog dialog;
	private Bitmap bitmap = null;
	/**
	 * Product id from the launching intent, sent unchanged with every save; it is null if the
	 * extra is absent.
	 */
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpinbianji);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		String names = intent.getStringExtra("name");
		if (names != null)
			name.setText(names);
		else
			name.setText("");
		String oldprice = intent.getStringExtra("oldprice");
		if (oldprice != null)
			old_price.setText(oldprice);
		else
			old_price.setText("");
		String price = intent.getStringExtra("price");
		// A stored price of "-1" means no promotional price and shows as an empty field;
		// uploadPicture turns an empty field back into "-1".
		if (price != null && !price.equals("-1"))
			pric.setText(price);
		else
			pric.setText("");
		String info = intent.getStringExtra("miaoshu");
		if (info != null)
			miaoshu.setText(info);
		else
			miaoshu.setText("");
		String goodsSpecification = intent.getStringExtra("goodsSpecification");
		// Unlike the fields above, a missing specification leaves whatever text the layout gives
		// the field.
		if (goodsSpecification != null)
			guige.setText(goodsSpecification);
		String photo = intent.getStringExtra("photo");
		// The current picture is only displayed and never assigned to file, so an unchanged
		// picture is saved with an empty file field.
		if (photo != null) {
			BitmapUtils util = new BitmapUtils(this);
			util.display(imag, photo);
		}
	}

	@OnClick({ R.id.bianji_fh, R.id.bianji_pic, R.id.bianji_baocun })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.bianji_fh:
			finish();
			break;
		case R.id.bianji_baocun:
			uploadPicture();
			break;
		case R.id.bianji_pic:
			ShowPickDialog();
			break;
		default:
			break;
		}
	}

	/*
	 * 保存商品信息
	 */
	public void uploadPicture() {
		String nameText = name.getText().toString() + "";
		String priceText = pric.getText().toString() + "";
		String infoText = miaoshu.getText().toString() + "";
		String oldPriceText = old_price.getText().toString() + "";
		String specText = guige.getText().toString() + "";
		// An empty promotional price is sent as "-1", so the comparison below still runs: with an
		// original price of 20, -1 is not greater and passes.
		if (priceText.equals(""))
			priceText = "-1";
		if (!priceText.equals("") && !oldPriceText.equals("")) {
			// Only a strictly higher promotional price is rejected. For example, 25 against 20 is
			// refused, but 20 against 20 is accepted. A price that is no number, such as a lone
			// decimal point, is refused too.
			try {
				if (Double.parseDouble(priceText) > Double
						.parseDouble(oldPriceText)) {
					ToastUtil.toast(this, "原价必须大于促销价");
					return;
				}
			} catch (NumberFormatException e) {
				ToastUtil.toast(this, "商品价格格式不正确哦");
				return;
			}
		}
		// The checks run in this order and stop at the first failure, so one press shows at most
		// one toast.
		if (nameText.equals("")) {
			ToastUtil.toast(this, "商品名称不能为空哦");
			return;
		}
		if (oldPriceText.equals("")) {
			ToastUtil.toast(this, "商品原价不能为空哦");
			return;
		}
		if (specText.equals("")) {
			ToastUtil.toast(this, "商品规格不能为空哦");
			return;
		}
		if (infoText.equals("")) {
			ToastUtil.toast(this, "商品描述不能为空哦");
			return;
		}

		// The wait dialog appears only after every check passes and is dismissed in both response
		// callbacks.
		dialog = new WaitDialog(this);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both branches send the same text fields; they differ only in whether file carries the
		// saved picture or an empty string.
		if (file != null) {
			try {
				params.put("file", file);
				params.put("goodsId", goodsId);
				params.put("goodsName", nameText);
				params.put("currentPrice", priceText);
				params.put("originalPrice", oldPriceText);
				params.put("goodsInfo", infoText);
				params.put("goodsSpecification", specText);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			params.put("goodsId", goodsId);
			params.put("goodsName", nameText);
			params.put("currentPrice", priceText);
			params.put("originalPrice", oldPriceText);
			params.put("file", "");
			params.put("goodsInfo", infoText);
			params.put("goodsSpecification", specText);
		}
		client.post(HttpUrl.saveEditGoods, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Log.d("tanghulu", response);
						JSONObject json = null;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							json = JSONObject
									.parseObject(response.toString());// 将json格式的字符串转为json对象
							if (response != null) {
								// Only a code of "1" counts as success and closes the screen. Any
								// other code, a body that is not JSON, or a missing code (which
								// throws on equals) shows the failure toast and keeps the form
								// open.
								if (json.getString("code").equals("1")) {
									ToastUtil.toast(
											ShangPingBianJiActivity.this,
											"修改成功！");
									finish();
								} else {
									ToastUtil.toast(
											ShangPingBianJiActivity.this,
											"修改失败！");
								}
							}
						} catch (Exception e) {
							ToastUtil.toast(ShangPingBianJiActivity.this,
									"修改失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtil.toast(ShangPingBianJiActivity.this, "修改失败！");
					}
				});
	}

	/*
	 * 弹出选择图片对话框
	 */
	private void ShowPickDialog() {
		// The local dialog here is the source chooser and is separate from the wait-dialog field.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.picture_layout, null);
		final Dialog dialog = new Dialog(this, R.style.alert_dialog1);
		dialog.setContentView(layout);
		dialog.show();
		Button item_popupwindows_camera = (Button) layout
				.findViewById(R.id.item_popupwindows_camera);
		Button item_popupwindows_Photo = (Button) layout
				.findViewById(R.id.item_popupwindows_Photo);
		Button item_popupwindows_cancel = (Button) layout
				.findViewById(R.id.item_popupwindows_cancel);
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 1: the chosen image's uri comes back in data and is handed to the
				// crop step.
				startActivityForResult(intent, 1);
			}
		});
		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to the same path that savePic later overwrites with the
				// cropped, compressed picture.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"thl_shangpin_uploadbj.jpg")));// 指定调用相机拍照后照片的存储路径
				startActivityForResult(intent, 2);
			}
		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled pick returns no data, so nothing is cropped.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		// The capture is read back from the fixed path instead of from data, once one was taken.
		case 2:
			if (resultCode != RESULT_OK)
				break;
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/thl_shangpin_uploadbj.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				// Request code 3 is the crop result, whose bitmap arrives inside the extras.
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 
	 * @方法说明：裁剪图片方法实现
	 * 
	 * @参数： @param uri
	 * 
	 * @返回值： void
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 3:4 selection scaled to 300 by 400 pixels, and reports back
		// under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 400);

		// With return-data set, the cropped bitmap comes back inline in the result extras under
		// "data", which setPicToView reads.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/*
	 * 
	 * @方法说明：保存裁剪之后的图片数据
	 * 
	 * @参数： @param picdata
	 * 
	 * @返回值： void
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// A missing "data" entry gives null, which savePic skips.
			bitmap = (Bitmap) extras.getParcelable("data");// 创建图片对象
			savePic(bitmap, imag);

		}
	}

	/*
	 * 将bitmap转成图片保存到手机储存
	 */
	@SuppressWarnings("resource")
	private void savePic(Bitmap photo, ImageView v) {
		FileOutputStream fos = null;
		try {
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				fos = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory()
								+ "/thl_shangpin_uploadbj.jpg"));
				int options = 100;
				// Recompresses until the JPEG is at most 50 KB or the quality floor is hit.
				// Traced: the first pass in the loop reuses quality 100, then 70, then 40; options
				// is then 10 and the loop breaks. So 40 is the lowest quality tried, and a result
				// still above 50 KB is written as it is.
				while (baos.toByteArray().length / 1024 > 50) {
					if (options == 10) {
						break;
					}
					baos.reset();
					photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 30;
				}
				fos.write(baos.toByteArray());
				fos.close();
				fos.flush();
				fos.close();
				// file and the preview change only once the picture is written. If writing
				// fails, both keep their previous values.
				file = new File(Environment.getExternalStorageDirectory()
						+ "/thl_shangpin_uploadbj.jpg");
				v.setImageBitmap(photo);
				v.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure while compressing or writing ends here with a toast and no further
			// action.
			ToastUtil.toast(this, "图片保存失败");
		} finally {
			// The stream may already be closed above; closing it again does nothing, and this
			// covers the paths where an exception left it open.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
