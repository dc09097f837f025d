/*
 * Collects a merchant's shop details, a logo picture and a licence picture, and posts them as one
 * multipart form to HttpUrl.shangchuaninfo. On creation it reads the stored city code and
 * franchise id; a non-empty id starts manager.shangjiaInfo, and a message with what 1 on handler
 * then prefills the form. A location request runs alongside and keeps lat, lng, province and city
 * current for the upload; it is stopped in onPause and requested again in onResume. A picture goes
 * through gallery pick or camera, then a crop, then savePic, and the field i carries which slot is
 * being filled across these asynchronous steps. Each text field shows a tick or cross icon when it
 * loses focus, and sendupinfo repeats the emptiness checks before it submits.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.tanghulu.bean.ShangJiaInfo;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.HttpUrl;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.Common;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class UpLoadingActivity extends Activity implements View.OnClickListener ,AMapLocationListener{

	@ViewInject(R.id.up_fh)
	ImageView back;
	@ViewInject(R.id.up_baocun)
	TextView baocun;
	@ViewInject(R.id.up_logo)
	ImageView logo;
	@ViewInject(R.id.up_buss)
	ImageView buss;
	/**
	 * Start-time label, written by setStart or by the prefill; rel_datetime1 below is the matching
	 * end-time label.
	 */
	@ViewInject(R.id.rel_datetime)
	TextView rel_datetime;
	@ViewInject(R.id.rel_datetime1)
	TextView rel_datetime1;
	
	@ViewInject(R.id.up_name)
	EditText name;
	@ViewInject(R.id.up_xingming)
	EditText xingming;
	
	@ViewInject(R.id.up_address)
	EditText address;
	@ViewInject(R.id.up_phone)
	EditText phone;
	@ViewInject(R.id.et_jstime)
	EditText et_jstime;//结束时间
	@ViewInject(R.id.et_kstime)
	EditText et_kstime;//开始时间
	@ViewInject(R.id.up_price)
	EditText price;
	@ViewInject(R.id.up_range)
	EditText range;
	@ViewInject(R.id.xiangqing_remark)
	EditText remark;
	
	/**
	 * Tick or cross icons for the seven checked fields, in the order name, person, address, phone,
	 * price, range, remark.
	 */
	@ViewInject(R.id.dg1)
	ImageView dg1;
	@ViewInject(R.id.dg2)
	ImageView dg2;
	@ViewInject(R.id.dg3)
	ImageView dg3;
	@ViewInject(R.id.dg4)
	ImageView dg4;
	@ViewInject(R.id.dg5)
	ImageView dg5;
	@ViewInject(R.id.dg6)
	ImageView dg6;
	@ViewInject(R.id.dg7)
	ImageView dg7;
	
	@ViewInject(R.id.r1)
	RelativeLayout r1;
	@ViewInject(R.id.r2)
	RelativeLayout r2;

	/**
	 * Static, so the last fix outlives this activity instance; both stay empty until a successful
	 * location callback, and an upload before then sends empty coordinates.
	 */
	public static String lat = "";
	public static String lng = "";
	/**
	 * Shown around both the prefill fetch and the upload; each path dismisses it only if it is
	 * still showing.
	 */
	private WaitDialog dialog;
	
	private LocationManagerProxy mLocationManagerProxy;
	
	/**
	 * This default matches the default passed to getParam below and feeds the list check in
	 * markPhone.
	 */
	String cityCode = "0311";
	/**
	 * Empty means no stored franchise, so there is no prefill fetch and no franchiseeId in the
	 * upload.
	 */
	String franId = "";
	
	private HttpManager manager;
	/**
	 * file1 holds the logo and file2 the licence; each stays null until savePic writes it, and a
	 * null one is sent as an empty string.
	 */
	File file1;
	File file2;
	/**
	 * End and start times as strings, set by the time dialogs or the prefill; both must be
	 * non-empty before sendupinfo posts anything.
	 */
	String jstime, kstime;
	/**
	 * Only written in the camera branch of onActivityResult under the single key imageName, so
	 * each shot replaces the previous entry.
	 */
	Map<String, File> files1 = new HashMap<String, File>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghuxiangqingactivity);
		// Injection looks the annotated views up in the inflated layout, so it has to follow
		// setContentView.
		ViewUtils.inject(this);
		
		MyApplication.getInstance().addActivity(this);
		dialog = new WaitDialog(this);
		// The manager is given this activity's handler; handleMessage below fills the form when a
		// message with what 1 arrives.
		manager = new HttpManager(handler, this);
		cityCode = (String) SharedPreferencesUtils.getParam(this, "cityCode", "0311");
		franId = (String) SharedPreferencesUtils.getParam(this, "franId", "");
		// Both calls use the injected views; setData also starts the first location request.
		markFieldsOnFocusLoss();
		setData();
		
		if(!franId.equals("")){

			// The wait dialog is closed in handleMessage, whatever the message's what value.
			dialog.show();
			manager.shangjiaInfo(franId);
		}
	}
	private void setData() {
		
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// Network-based updates (GPS off) at most every 60,000 ms or 15 m, delivered to
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);

	}
	/**
	 * The logo and licence taps set i before opening the picker, because every later step of the
	 * picture flow reads i to choose its target.
	 */
	@OnClick({R.id.up_fh, R.id.up_baocun, R.id.up_remark, R.id.up_logo, R.id.up_buss, R.id.rel_datetime1, R.id.rel_datetime, R.id.r1, R.id.r2})
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.up_fh:
				finish();
			break;
		case R.id.rel_datetime:
			setStart();
			break;
		case R.id.rel_datetime1:
			setEnd();
			break;
		case R.id.up_logo:
			i = 0;
			ShowPickDialog();
			break;
		case R.id.up_buss:
			i = 1;
			ShowPickDialog();
			break;
		case R.id.up_baocun:
			try {
				// RequestParams.put with a File declares FileNotFoundException; here it is only
				// printed.
				sendupinfo();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks nine values in a fixed order (shop name, contact name, address, phone, end time,
	 * start time, price, range, remark) and stops at the first empty one with the same
	 * fill-everything-in toast, so the user is not told which one is missing. Only when all pass
	 * are the values put into RequestParams and posted.
	 */
	public void sendupinfo() throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		if(name.getText().toString().trim() != null && !name.getText().toString().trim().equals("")){
			if(xingming.getText().toString().trim() != null && !xingming.getText().toString().trim().equals("")){
				if(address.getText().toString().trim() != null && !address.getText().toString().trim().equals("")){
					if(phone.getText().toString().trim() != null && !phone.getText().toString().trim().equals("")){
						if(jstime != null && !jstime.equals("")){
							if(kstime != null && !kstime.equals("")){
								if(price.getText().toString().trim() != null && !price.getText().toString().trim().equals("")){
									if(range.getText().toString().trim() != null && !range.getText().toString().trim().equals("")){
										if(remark.getText().toString().trim() != null && !remark.getText().toString().trim().equals("")){
											  
											params.put("franContact", phone.getText().toString().trim());//<商家联系电话>
											// Pictures are optional: an empty string is sent under
											// the same key when no picture was saved.
											if(file1 != null){
												params.put("image",file1);//form表单 <商家头像>
											}else{
												params.put("image", "");
											}
											if(file2 != null){
												params.put("file",file2);//form表单<营业执照图片>
											}else{
												params.put("file", "");
											}
											// province and city stay null until the first
											// successful location fix.
											params.put("provName",province);//<省>
											params.put("cityName",city);//<市>
											params.put("franName",name.getText().toString().trim());//<店名>
											params.put("franPerson",xingming.getText().toString().trim());//<姓名>
											params.put("franAddr",address.getText().toString().trim());//<详细地址>
											params.put("sendStart",kstime);//<开始时间>
											params.put("sendEnd",jstime);//<结束时间>
											params.put("sendPrice",price.getText().toString().trim());//<价格>
											params.put("sendDistance",range.getText().toString().trim());//<公里>
											params.put("franRemark",remark.getText().toString().trim());//<备注>
											params.put("franLng",lng);//<经>
											params.put("franLat",lat);//<纬>
											// The id is added only for a stored franchise, so a
											// first submission goes out without it.
											if(!franId.equals("")){
												params.put("franchiseeId",franId);//<商家ID>
											}
											dialog.show();
											// The post is asynchronous; both callbacks close the
											// wait dialog shown just above.
											client.post(HttpUrl.shangchuaninfo, params, new AsyncHttpResponseHandler() {

												@Override
												public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
													if(dialog.isShowing()){
														dialog.dismiss();
													}
													// Decoded with the platform default charset and
													// logged raw under the tag tanghulu.
													String str = new String(arg2);
													Log.i("tanghulu", str);
													try {

														JSONObject json = JSONObject.parseObject(str);
														// Success means code equals "1"; a reply without
														// code makes getString return null, the equals call
														// throws inside the try, and the catch shows the
														// same failure toast.
														if (json.getString("code").equals("1")) {
															// finish only schedules the close, so the toast and
															// the preference writes after it still run.
															finish();
															Toast.makeText(UpLoadingActivity.this, "提交成功，正在审核，请耐心等待1-2个工作日!", Toast.LENGTH_LONG).show();
															// Stores the untrimmed shop name, whereas the form
															// sent the trimmed one.
															SharedPreferencesUtils.setParam(UpLoadingActivity.this, "franName", name.getText().toString());
															if(json.getString("franView") != null){
																SharedPreferencesUtils.setParam(UpLoadingActivity.this, "franView", json.getString("franView"));
															}
														}else {
															ToastUtil.toast(UpLoadingActivity.this, "提交失败！");
														}
													} catch (Exception e) {
														ToastUtil.toast(UpLoadingActivity.this, "提交失败！");
													}
												}

												@Override
												public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
													if(dialog.isShowing()){
														dialog.dismiss();
													}
													ToastUtil.toast(UpLoadingActivity.this, "提交失败！");
												}


											});
										}else {
											ToastUtil.toast(getApplicationContext(), "请填写完整资料");
										}
									}else {
										ToastUtil.toast(getApplicationContext(), "请填写完整资料");
									}
								}else {
									ToastUtil.toast(getApplicationContext(), "请填写完整资料");
								}
							}else {
								ToastUtil.toast(getApplicationContext(), "请填写完整资料");
							}
						}else {
							ToastUtil.toast(getApplicationContext(), "请填写完整资料");
						}
					}else {
						ToastUtil.toast(getApplicationContext(), "请填写完整资料");
					}
				}else {
					ToastUtil.toast(getApplicationContext(), "请填写完整资料");
				}
			}else {
				ToastUtil.toast(getApplicationContext(), "请填写完整资料");
			}
		}else {
			ToastUtil.toast(getApplicationContext(), "请填写完整资料");
		}
	}

	
	/**
	 * Every message first closes the wait dialog; only what 1 is acted on.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String info = msg.getData().getString("info");
				// Each non-null property overwrites its field, and a null one leaves the field as
				// it was.
				ShangJiaInfo sj = JSONObject.parseObject(info, ShangJiaInfo.class);
				if(sj != null){
					if(sj.getFranName() != null){
						name.setText(sj.getFranName());
					}
					if(sj.getFranPerson() != null){
						xingming.setText(sj.getFranPerson());
					}
					if(sj.getFranAddr() != null){
						address.setText(sj.getFranAddr());
					}
					if(sj.getFranContact() != null){
						phone.setText(sj.getFranContact());
					}
					if(sj.getSendPrice() != null){
						price.setText(sj.getSendPrice());
					}
					if(sj.getSendDistance() != null){
						range.setText(sj.getSendDistance());
					}
					if(sj.getFranRemark() != null){
						remark.setText(sj.getFranRemark());
					}
					if(sj.getFranView() != null){
						// A new BitmapUtils per picture loads the URL into the view and shows
						// R.drawable.add if loading fails. These server pictures do not set file1
						// or file2, so resubmitting without picking again sends empty image keys.
						BitmapUtils b = new BitmapUtils(UpLoadingActivity.this);
						b.configDefaultLoadFailedImage(R.drawable.add);
						b.display(logo, sj.getFranView());
					}
					if(sj.getFranLicence() != null){
						BitmapUtils b = new BitmapUtils(UpLoadingActivity.this);
						b.configDefaultLoadFailedImage(R.drawable.add);
						b.display(buss, sj.getFranLicence());
					}
					// With no stored time, the label's current text becomes the time, so the
					// required-time check in sendupinfo then passes with whatever the label shows.
					if(sj.getSendStart() != null && !sj.getSendStart().equals("")){
						rel_datetime.setText(sj.getSendStart());
					kstime = sj.getSendStart();
					}else {
					kstime = rel_datetime.getText().toString() + "";
					}
					if(sj.getSendEnd() != null && !sj.getSendEnd().equals("")){
						rel_datetime1.setText(sj.getSendEnd());
						jstime = sj.getSendEnd();
					}else {
						jstime = rel_datetime1.getText().toString();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	private String city;
	private String province;
	/**
	 * 选择图片裁剪
	 */
	private void ShowPickDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.picture_layout, null);

		// This local Dialog shadows the WaitDialog field within the method.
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
			public void onClick(View v) {
				dialog.dismiss();
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// The gallery returns a content URI in the result data, handled as request 1.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);

			}
		});

		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 利用系统自带的相机应用:拍照
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes its full picture to thl_shangjia<i>.jpg on external storage,
				// e.g. thl_shangjia0.jpg for the logo; onActivityResult rebuilds the same path
				// from i.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "thl_shangjia"+i+".jpg")));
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

	/**
	 * 0 for the logo, 1 for the licence; set before the picker opens and read in the camera path,
	 * onActivityResult and savePic, so it must not change while a pick is in progress.
	 */
	private int i = 0;

	/**
	 * Request codes: 1 is the gallery pick, 2 the camera shot and 3 the crop. Both 1 and 2 lead
	 * into the crop, and only the crop result (3) reaches the image views. A cancelled camera
	 * shot starts no crop, so an older picture in the temp file is not taken for a new one.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Null data, as from a cancelled pick, starts no crop.
			if(null!=data)
				startPhotoZoom(data.getData());
			break;
		case 2:
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/thl_shangjia"+i+".jpg");
			files1.put("imageName", temp);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			// Only the presence of data is checked here; setPicToView then needs a "data" bitmap
			// in its extras.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		// Uses the crop action string; the extras ask for a 4:2 box scaled to 400x200 and, through
		// return-data, for the cropped Bitmap in the result extras rather than in a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	private Bitmap bitmap;

	/**
	 * Reads the "data" bitmap from the crop result and saves it for the slot chosen by i; an i
	 * other than 0 or 1 does nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");
			switch (i) {
			case 0:
				savePic(bitmap, logo);
				break;
			case 1:
				savePic(bitmap, buss);
				break;
			}

		}
	}
	/**
	 * A null bitmap skips everything, leaving the view and file fields as they were; on an
	 * exception a toast reports failure and the finally block closes the stream.
	 */
	private void savePic(Bitmap photo, ImageView v) {
		FileOutputStream fos = null;
		try {
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// This writes a quality-100 JPEG over the same thl_shangjia<i>.jpg path the camera
				// used. file1 or file2 is only assigned here, once the write is done, so a
				// picture that was never saved is neither shown nor uploaded.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// 定义文件
				fos = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory() + "/thl_shangjia"+i+".jpg"));
				fos.write(baos.toByteArray());
				fos.close();
				fos.flush();
				fos.close();
				// i of 0 sets file1 for the logo; any other value sets file2 for the licence.
				if (i == 0) {
					file1 = new File(Environment
							.getExternalStorageDirectory() + "/thl_shangjia"+i+".jpg");
				} else {
					file2 = new File(Environment
							.getExternalStorageDirectory() + "/thl_shangjia"+i+".jpg");
				}
				v.setImageBitmap(photo);
				v.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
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
	 * The platform LocationListener callbacks are all empty; only the AMapLocation callback below
	 * updates the position.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// A fix with a non-zero error code is ignored, keeping the last good values.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// Appending "" turns the doubles into strings, e.g. 38.04 becomes "38.04".
			lat = amapLocation.getLatitude() + "";
			lng = amapLocation.getLongitude() + "";
			province = amapLocation.getProvince();
			city = amapLocation.getCity();
			Log.d("thl", "经纬度："+amapLocation.getLatitude() + "  "
					+ amapLocation.getLongitude());
			
		} 

	}
	protected void onPause() {
		super.onPause();

		// 停止定位后，本地定位服务并不会被销毁
		mLocationManagerProxy.removeUpdates(this);
		// Updates stop whenever the activity leaves the foreground, including while the gallery,
		// camera or crop screen is open.
		mLocationManagerProxy.destroy();
	}

	// 从图库、相机等页面回来后重新定位
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the request in setData is followed by this
		// one.
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
	}
	
	/**
	 * kstime changes only when the user confirms in the time dialog, so dismissing it keeps the
	 * previous start time.
	 */
	public void setStart(){
		Common.showTimeDialog(this, new Common.OnSelectListener() {

			@Override
			public void onClickYes(String str) {
				kstime = str;
				rel_datetime.setText(kstime);
			}
		});
	}
	/**
	 * Same pattern for the end time: jstime and its label change only on confirm.
	 */
	public void setEnd(){
		Common.showTimeDialog(this, new Common.OnSelectListener() {

			@Override
			public void onClickYes(String str) {
				jstime = str;
				rel_datetime1.setText(jstime);
			}
		});
	}
	/**
	 * Array order maps to markName..markRemark and dg1..dg7, so a new field needs a matching case
	 * and icon. Marks appear only after a field first loses focus.
	 */
	public void markFieldsOnFocusLoss(){
		// This loop's i is local and shadows the picture-slot field i; j copies it so each
		// listener keeps its own index.
		EditText[] et = {name,xingming,address, phone, price,range,remark};
		for (int i = 0; i < et.length; i++) {
			final int j = i;
			et[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					// Only focus loss (arg1 false) updates a mark.
					if(!arg1){
						switch (j) {
						case 0:markName();
							break;
						case 1:markPerson();
							break;
						case 2:markAddress();
							break;
						case 3:markPhone();
							break;
						case 4:markPrice();
							break;
						case 5:markRange();
							break;
						case 6:markRemark();
							break;
							
						default:
							break;
						}
					}
				}
			});
		}
	}
	/**
	 * The icon becomes visible on the first check; it is a tick when the trimmed text is non-empty
	 * and a cross otherwise, and the other simple marks below follow the same rule.
	 */
	public void markName(){
		dg1.setVisibility(View.VISIBLE);
		if(name.getText().toString().trim() != null && !name.getText().toString().trim().equals("")){
			dg1.setImageResource(R.drawable.duihao);
		}else {
			dg1.setImageResource(R.drawable.chahao);
		}
	}
	public void markPerson(){
		dg2.setVisibility(View.VISIBLE);
		if(xingming.getText().toString().trim() != null && !xingming.getText().toString().trim().equals("")){
			dg2.setImageResource(R.drawable.duihao);
		}else {
			dg2.setImageResource(R.drawable.chahao);
		}
		
		
	}
	public void markAddress(){
		dg3.setVisibility(View.VISIBLE);
		if(address.getText().toString().trim() != null && !address.getText().toString().trim().equals("")){
			dg3.setImageResource(R.drawable.duihao);
		}else {
			dg3.setImageResource(R.drawable.chahao);
		}
	}
	/**
	 * Rates the trimmed number by its length: 7 digits pass only when cityCode is not in the list,
	 * 8 digits only when it is, 11 digits must match the mobile pattern, and any other length
	 * fails. Example with the default cityCode 0311, which is listed: 1234567 gets a cross and
	 * 12345678 a tick.
	 */
	public void markPhone(){
		String[] code = {"0311","010","021","022","023",
				"020","028","027","024","0755","0512","0571",
				"0577","0574","0531","0532","0890","0898","0899",
				"025","029","0451","0575","0411","0591",
				"0595","0371","0379","0377","0510","0513","0516",
				"0769","0519","0518","0517","0515","0514","0511","0523","0527"};
		dg4.setVisibility(View.VISIBLE);
		if(phone.getText().toString().trim() != null && !phone.getText().toString().trim().equals("")){
			// This tick is provisional; every branch of the length switch below replaces it.
			dg4.setImageResource(R.drawable.duihao);
			int length = phone.getText().toString().trim().length();
			String number  = phone.getText().toString().trim();
			switch (length) {
			case 7:
				boolean cityListed7 = false;
				for (int k = 0; k < code.length; k++) {
					if(code[k].equals(cityCode.trim())){
						cityListed7 = true;
						break;
					}
				}
				if(cityListed7){
					dg4.setImageResource(R.drawable.chahao);	
				}else {
					dg4.setImageResource(R.drawable.duihao);
				}
				break;
			case 8:
				boolean cityListed8 = false;
				for (int k = 0; k < code.length; k++) {
					if(code[k].equals(cityCode.trim())){
						cityListed8 = true;
						break;
					}
				}
				if(cityListed8){
					dg4.setImageResource(R.drawable.duihao);	
				}else {
					dg4.setImageResource(R.drawable.chahao);
				}
				break;
			case 11: String  telRege1 = "[1][34578]"+"\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
				// Example: 13912345678 passes, while 12912345678 fails because 2 is not in
				// [34578].
				if(number.substring(0,1).equals("1")){
					if (number.matches(telRege1)) {
						dg4.setImageResource(R.drawable.duihao);	
					}else {
						dg4.setImageResource(R.drawable.chahao);
					}
				}else {
					dg4.setImageResource(R.drawable.chahao);
				}
				break;
			default:
				dg4.setImageResource(R.drawable.chahao);
				break;
			}
		}else {
			dg4.setImageResource(R.drawable.chahao);
		}
	}
	/**
	 * Only emptiness is checked, not whether the text is a number.
	 */
	public void markPrice(){
		dg5.setVisibility(View.VISIBLE);
		if(price.getText().toString().trim() != null && !price.getText().toString().trim().equals("")){
			dg5.setImageResource(R.drawable.duihao);
		}else {
			dg5.setImageResource(R.drawable.chahao);
		}
	}
	/**
	 * Like markPrice, any non-empty text counts, numeric or not.
	 */
	public void markRange(){
		dg6.setVisibility(View.VISIBLE);
		if(range.getText().toString().trim() != null && !range.getText().toString().trim().equals("")){
			dg6.setImageResource(R.drawable.duihao);
		}else {
			dg6.setImageResource(R.drawable.chahao);
		}
	}
	/**
	 * The remark is required too, so an empty one shows a cross and also blocks sendupinfo.
	 */
	public void markRemark(){
		dg7.setVisibility(View.VISIBLE);
		if(remark.getText().toString().trim() != null && !remark.getText().toString().trim().equals("")){
			dg7.setImageResource(R.drawable.duihao);
		}else {
			dg7.setImageResource(R.drawable.chahao);
		}
	}
	

}
