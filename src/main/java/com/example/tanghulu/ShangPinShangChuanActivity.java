/*
 * Form that uploads one product with a picture. Fields and clicks are bound by xUtils injection.
 * The picture comes from ShowPickDialog: gallery (request 1) or camera (request 2). Either result
 * goes through startPhotoZoom's crop (request 3), then setPicToView and savePic. savePic shrinks
 * the crop into thl_shangpin_upload.jpg and sets file. uploadPicture validates the form and posts
 * it as multipart to HttpUrl.shangpinUpload. isBao picks what happens on success: "continue"
 * clears the form for another product, "save" finishes the activity.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.HttpUrl;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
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

public class ShangPinShangChuanActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.shangpin_fh)
	ImageView back; //返回
	@ViewInject(R.id.shangpin_name)
	EditText name;//商品名称
	@ViewInject(R.id.shangpin_price)
	EditText price;//商品价格
	@ViewInject(R.id.shangpin_miaoshu)
	EditText shangpin_miaoshu;
	@ViewInject(R.id.guige)
	EditText guige;
	@ViewInject(R.id.old_price)
	EditText old_price;//原价
	@ViewInject(R.id.shangpin_pic)
	ImageView pic;//商品图片
	@ViewInject(R.id.shangpin_baocun)
	Button save;//保存
	@ViewInject(R.id.jixu)
	Button jixu;//继续

	private Bitmap bitmap = null;
	/**
	 * Set only after savePic has written the JPEG, and reset to null after a successful "continue"
	 * upload; uploadPicture refuses to send while it is null.
	 */
	private File file;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	private int alpha = 255;
	/**
	 * Stays empty when no franId is stored, and then franchiseeId is left out of the request.
	 */
	private String franId = "";
	/**
	 * Read inside the async success callback, so the button pressed last decides whether the form
	 * is cleared or the activity finishes.
	 */
	private boolean isBao;
	private WaitDialog dialog;
	private PopupWindow pop;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shopshangchuan);
		// Must follow setContentView so the @ViewInject ids resolve against the inflated layout;
		// it also binds the @OnClick method.
		ViewUtils.inject(this);

		MyApplication.getInstance().addActivity(this);
		franId = (String)SharedPreferencesUtils.getParam(ShangPinShangChuanActivity.this, "franId", "");
	};

	@Override
	@OnClick({R.id.shangpin_fh,R.id.shangpin_pic,R.id.jixu,R.id.shangpin_baocun})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shangpin_fh://返回
			finish();
			break;
		case R.id.shangpin_pic://商品图片
			//选择sdcard的图片
			ShowPickDialog();
			break;
		case R.id.jixu:
			isBao = false;
			uploadPicture();
			break;
		case R.id.shangpin_baocun:
			isBao = true;
			uploadPicture();
			break;
		}
	}
	/**
	 * An empty current price becomes "-1", so it passes isPrice and the comparison. For example,
	 * empty current and original "20" gives -1 > 20, which is false, so the form is sent with
	 * currentPrice "-1".
	 */
	public void uploadPicture(){
		String goodsName = name.getText()+"";
		String currentPrice = price.getText()+"";
		String goodsInfo = shangpin_miaoshu.getText()+"";
		String originalPrice = old_price.getText()+"";
		String specification = guige.getText()+"";
		if(currentPrice.equals("")){
			currentPrice = "-1";
		}
		if(goodsName.equals("")){
			ToastUtil.toast(this, "商品名称不能为空哦");
		}else if(originalPrice.equals("")){
			ToastUtil.toast(this, "商品原价不能为空哦");
		}else if(specification.equals("")){
			ToastUtil.toast(this, "商品规格不能为空哦");
		}else if(goodsInfo.equals("")){
			ToastUtil.toast(this, "商品描述不能为空哦");
		}else if(file==null){
			ToastUtil.toast(this, "商品图片不能为空哦");
		}else if(!isPrice(currentPrice) || !isPrice(originalPrice)){
			ToastUtil.toast(this, "商品价格格式不正确哦");
		}else if((Double.parseDouble(currentPrice)>Double.parseDouble(originalPrice))&(!currentPrice.equals(""))){
			ToastUtil.toast(this, "原价必须大于促销价");
		}else{
			// Kept in the field so both response callbacks can dismiss it.
			dialog = new WaitDialog(this);
			dialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			if(file != null){
				try {
					// put(file) throws FileNotFoundException when the file is gone. That is
					// printed only, and the request is still posted with whatever params were
					// added before the throw.
					params.put("file",file);
					if(!franId.equals("")){
						params.put("franchiseeId", franId);
					}
					params.put("goodsSpecification", specification);
					params.put("goodsName",goodsName);
					params.put("currentPrice",currentPrice);
					params.put("goodsInfo", goodsInfo);
					params.put("originalPrice",originalPrice);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				client.post(HttpUrl.shangpinUpload, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decoded with the platform default charset.
						String str = new String(arg2);
						Log.d("tanghulu", str);
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						try {
							// Non-JSON bodies or a missing "code" field throw and land in the
							// catch below, which shows the same failure toast; only code "1"
							// counts as success.
							JSONObject json = JSONObject.parseObject(str);
							if(str != null && !isBao){
								if(json.getString("code").equals("1")){
									ToastUtil.toast(ShangPinShangChuanActivity.this, "上传成功！");
									name.setText("");
									price.setText("");
									shangpin_miaoshu.setText("");
									old_price.setText("");
									guige.setText("");
									pic.setImageResource(R.drawable.add);
									// Clearing file forces a new picture before the next product
									// can be sent.
									file = null;
								}else{
									ToastUtil.toast(ShangPinShangChuanActivity.this, "上传失败！");
								}
							}else if(str !=null && isBao){
								if(json.getString("code").equals("1")){
									ToastUtil.toast(ShangPinShangChuanActivity.this, "上传成功！");
									finish();
								}else{
									ToastUtil.toast(ShangPinShangChuanActivity.this, "上传失败！");
								}
							}
						} catch (Exception e) {
							ToastUtil.toast(ShangPinShangChuanActivity.this, "上传失败！");
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						ToastUtil.toast(ShangPinShangChuanActivity.this, "上传失败！");

					}
				});
			}
		}
	}

	// 价格能否读成数字，比如单独一个小数点就不能
	private boolean isPrice(String text){
		// Double.parseDouble trims surrounding whitespace and also accepts forms such as "1e3" or
		// "NaN", so these pass as prices.
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 选择你要上传的图片
	 */
	private void ShowPickDialog() {
		// Each of the three dialog buttons dismisses the dialog before acting.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.picture_layout, null);
		final Dialog dialog = new Dialog(this,R.style.alert_dialog1);
		dialog.setContentView(view);
		dialog.show();
		Button item_popupwindows_camera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button item_popupwindows_Photo = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button item_popupwindows_cancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 1; onActivityResult sends the picked image's Uri to the crop step.
				startActivityForResult(intent, 1);
			}
		});
		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to thl_shangpin_upload.jpg. savePic later
				// overwrites the same path with the compressed crop.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"thl_shangpin_upload.jpg")));

				startActivityForResult(intent, 2);

			}

		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cases 1 and 3 check only for non-null data, not resultCode; case 2 checks resultCode
		// because its image is in the file, not in data.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// 没拍照就返回时不裁剪
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/thl_shangpin_upload.jpg");
			startPhotoZoom(Uri.fromFile(temp));

			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 截取图片
	public void startPhotoZoom(Uri uri) {
		// Asks for a 3:4 crop scaled to 300x400. With return-data true the cropped Bitmap comes
		// back in the "data" extra, which setPicToView reads under request code 3.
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
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	// 保存裁剪之后的图片数据
	private void setPicToView(Intent picdata) {
		// The shuiyin drawable is decoded only to be tested for non-null; the crop is saved only
		// when both it and the extras exist.
		Bundle extras = picdata.getExtras();
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.shuiyin);
		if (extras != null && bit != null) {
			bitmap = (Bitmap) extras.getParcelable("data");
			savePic(bitmap, pic);
		}

	}

	// 保存相片并设置图片的显示
	private void savePic(Bitmap photo, ImageView imageView) {
		// Compresses at quality 100, then, while the JPEG is over 50 KB, recompresses at 100, 70
		// and 40; options then reaches 10 and the loop stops even if the size is still over. The
		// check uses integer KB, so 51199 bytes counts as 49 KB and passes.
		FileOutputStream fos = null;
		try {
			if (photo != null) {

				// 创建 baos 流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 压缩bitmap到 baos
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// 写入sd卡中
				fos = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory()
						+ "/thl_shangpin_upload.jpg"));
				int options = 100;
				while (baos.toByteArray().length / 1024 > 50
						&& options != 10) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					photo.compress(Bitmap.CompressFormat.JPEG, options,
							baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 30;
				}
				fos.write(baos.toByteArray());

				// 刷新此缓冲区的输出流
				fos.close();
				fos.flush();
				// 关闭输出流
				fos.close(); // 生成图片
				// 写好了才记下文件并显示图片
				file = new File(Environment.getExternalStorageDirectory()
						+ "/thl_shangpin_upload.jpg");
				imageView.setImageBitmap(photo);
				imageView.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			// Any failure leaves file as it was, so an earlier saved picture still counts for the
			// upload.
			ToastUtil.toast(this, "图片保存失败");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Recycles the bitmap only when it is non-null and not yet recycled; System.gc() is only a
	 * request, and any exception is just logged.
	 */
	public void destoryBitmap(Bitmap bitmap) {
		try {
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
		} catch (Exception e) {
			Log.e("tanghulu", e.toString(), e);
		}
	}

	/**
	 * @param bitmap the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		// Replacing the bitmap also resets alpha to fully opaque, 255.
		this.bitmap = bitmap;
		alpha = 255;
	}
}
