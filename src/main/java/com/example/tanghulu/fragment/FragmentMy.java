/*
 * Shows the account tab. onStart reads the saved login fields through SharedPreferencesUtils and
 * switches the layout between a profile view (nickname, phone, avatar) and the login and register
 * buttons. Clicks open other screens, and the account screens first check isLogin and send a
 * logged-out user to the login screen. Tapping the avatar while logged in starts a chain: a pick
 * dialog launches the gallery (request 1) or the camera (request 2), and onActivityResult passes
 * the image to the crop step (request 3). The cropped bitmap is then compressed into a file on
 * external storage, and uploadPicture posts it and stores the returned URL as the new userPhoto.
 */
package com.example.tanghulu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.IdeaBackActivity;
import com.example.tanghulu.LoginActivity;
import com.example.tanghulu.MyLikeActivity;
import com.example.tanghulu.MyorderActivity;
import com.example.tanghulu.PersonChangInfoActivity;
import com.example.tanghulu.R;
import com.example.tanghulu.RegisterActivity;
import com.example.tanghulu.SettingActivity;
import com.example.tanghulu.SystemNewsActivity;
import com.example.tanghulu.utils.HttpUrl;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.example.tanghulu.view.YuanImage;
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

import org.apache.http.Header;

public class FragmentMy extends Fragment{

	@ViewInject(R.id.myfragment_denglu)
	private Button login;
	@ViewInject(R.id.register)
	private Button register;
	@ViewInject(R.id.set)
	private ImageView set;
	@ViewInject(R.id.person_logo)
	private YuanImage person_logo;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.myOrder)
	private RelativeLayout myOrder;
	@ViewInject(R.id.my_ziliao)
	private RelativeLayout ziliao;
	@ViewInject(R.id.IdeaBack)
	private RelativeLayout IdeaBack;
	@ViewInject(R.id.mylike)
	private RelativeLayout mylike;
	@ViewInject(R.id.mysetting)
	private RelativeLayout setting;
	@ViewInject(R.id.systemNews)
	private RelativeLayout systemNews;
	private View view;
	/**
	 * Set by savePic to the JPEG it has just written; uploadPicture attaches it only when it is
	 * non-null.
	 */
	private File file;
	/**
	 * A new wait dialog is created for each upload, and both response callbacks dismiss it.
	 */
	private WaitDialog dialog;
	private Bitmap bitmap =null;
	/**
	 * Refreshed on every onStart, so a login or logout made on another screen takes effect when
	 * this tab comes back.
	 */
	private boolean isLogin =false;// 是否登陆
	/**
	 * These default to empty strings, and the code compares with "" to mean "not stored".
	 */
	private String userId = "";
	private String nickname = "";
	private String userPhoto = "";
	private String telephone = "";
	private String userType = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myfragment, null);
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Read on every start rather than once in onCreateView, so that changes made on the login
		// or profile screens show up when the user returns to this tab.
		userId = (String) SharedPreferencesUtils.getParam(getActivity(), "userId", "");
		nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
		userPhoto = (String) SharedPreferencesUtils.getParam(getActivity(), "userPhoto", "");
		telephone = (String) SharedPreferencesUtils.getParam(getActivity(), "telephone", "");
		userType = (String) SharedPreferencesUtils.getParam(getActivity(), "userType","");
		isLogin = (Boolean) SharedPreferencesUtils.getParam(getActivity(), "isLogin", false);
		if(isLogin){
			if(!userType.equals("1")){
			}
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			name.setText(nickname);
			phone.setText(telephone);
			// An empty userPhoto means no avatar has been saved, so the bundled default is shown.
			// Otherwise BitmapUtils loads the URL and falls back to the same default if loading
			// fails.
			if(!userPhoto.equals("")){
				BitmapUtils u = new BitmapUtils(getActivity());
				u.configDefaultLoadFailedImage(R.drawable.moren);
				u.display(person_logo, userPhoto);
			}else{
				person_logo.setImageResource(R.drawable.moren);
			}
			
		}else{
			// The logged-out branch also resets the avatar, because the view survives between
			// starts and would otherwise keep the last user's picture.
			person_logo.setImageResource(R.drawable.moren);
			login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
		}
	}
	
	@OnClick({	R.id.myfragment_denglu,R.id.set,R.id.person_logo,R.id.mysetting,
		R.id.myOrder,R.id.register,
				R.id.my_ziliao,R.id.mylike,R.id.IdeaBack,R.id.systemNews})
	public void click(View v){
		switch (v.getId()) {
		case R.id.register: // 注册
			Intent intent1 = new Intent(getActivity(),RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.set: //设置
			Intent intent2 = new Intent(getActivity(),SettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.person_logo: //修改头像
			// Changing the avatar requires a login; a logged-out user only gets a toast and no
			// screen is opened.
			if(isLogin){				
				ShowPickDialog();
			}else{
				ToastUtil.toast(getActivity(), "还未登陆哦！");
			}
			break;
		case R.id.myfragment_denglu: //登陆
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.myOrder: //我的订单
			if(isLogin){
				Intent intent4 = new Intent(getActivity(),MyorderActivity.class);
				startActivity(intent4);
			}else{
				tiaoLogin();
			}
			break;
		case R.id.systemNews: // 系统消息
			Intent intent3 = new Intent(getActivity(),SystemNewsActivity.class);
			startActivity(intent3);
			break;
		case R.id.my_ziliao: // 资料设置
			if(isLogin){
				Intent intent8 = new Intent(getActivity(),PersonChangInfoActivity.class);
				startActivity(intent8);
			}else{
				tiaoLogin();
			}
			break;
		case R.id.mylike:  // 我的收藏
			if(isLogin){
				Intent intent6 = new Intent(getActivity(),MyLikeActivity.class);
				startActivity(intent6);
			}else{
				tiaoLogin();
			}
			break;
		case R.id.IdeaBack:  // 用户反馈
			if(isLogin){
				Intent intent5 = new Intent(getActivity(),IdeaBackActivity.class);
				startActivity(intent5);
			}else{
				tiaoLogin();
			}
			break;
		case R.id.mysetting:  // 设置
			Intent intent7 = new Intent(getActivity(),SettingActivity.class);
			startActivity(intent7);
			break;
		default:
			break;
		}
	}
	/**
	 * Shared fallback for the gated items: shows a toast and opens LoginActivity. The new login
	 * state is picked up by onStart when the user comes back.
	 */
	public void tiaoLogin(){
		ToastUtil.toast(getActivity(), "还没登录哦");
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
	}
	//上传头像
	public void uploadPicture(){
		// The wait dialog stays up until one of the callbacks runs. The multipart body carries the
		// image under "file" and userId under "userId", each only when present. If the file cannot
		// be opened, the request is still sent without it.
		dialog = new WaitDialog(getActivity());
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams  params = new RequestParams ();
		if ( file != null ) {
            try {
                params.put("file", file );
                if(!userId.equals("")){
                	params.put("userId",userId);                	
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        client.post(HttpUrl.uploadImg, params, new AsyncHttpResponseHandler() {
        	
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// onSuccess covers 2xx responses, and the body then decides the outcome: code "1"
				// means the server accepted the image. A body that is not JSON, or one with no
				// code (so flag is null and equals throws), ends in the catch with the failure
				// toast.
				String responseText = new String(arg2);
				Log.d("tanghulu", responseText);
				if(dialog.isShowing()){
				dialog.dismiss();
				}
				 try {
					JSONObject json = JSONObject.parseObject(responseText);
					if(responseText != null){
						String flag = json.getString("code");
						if(flag.equals("1")){ //成功
							ToastUtil.toast(getActivity(), "修改成功！");
							// On success the returned photoUrl replaces userPhoto in preferences,
							// so the next onStart shows it, and the avatar reloads from it at
							// once. If photoUrl is absent, nothing is stored and the bitmap set by
							// savePic stays on screen.
							String photoUrl = json.getString("photoUrl");
							if(photoUrl != null){
								SharedPreferencesUtils.setParam(getActivity(), "userPhoto", photoUrl);
								BitmapUtils uu = new BitmapUtils(getActivity());
								uu.configDefaultLoadingImage(R.drawable.moren);
								uu.configDefaultLoadFailedImage(R.drawable.moren);
								uu.display(person_logo, photoUrl);
							}
						}else{
							ToastUtil.toast(getActivity(), "修改失败！");
						}
					}
				} catch (Exception e) {
					ToastUtil.toast(getActivity(), "修改失败！");
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Network errors and non-2xx statuses land here and only show the failure toast;
				// the saved userPhoto is left unchanged.
				if(dialog.isShowing()){
					dialog.dismiss();
					}
				ToastUtil.toast(getActivity(), "修改失败！");
			}
		});
    }
	


	private void ShowPickDialog() {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.picture_layout,null);
		// This local dialog hides the upload field of the same name, and each button dismisses it
		// before doing anything else.
		final Dialog dialog = new Dialog(getActivity(),R.style.alert_dialog1);
		dialog.setContentView(layout);
		dialog.show();
		Button item_popupwindows_camera=(Button)layout.findViewById(R.id.item_popupwindows_camera);
		Button item_popupwindows_Photo=(Button)layout.findViewById(R.id.item_popupwindows_Photo);
		Button item_popupwindows_cancel=(Button)layout.findViewById(R.id.item_popupwindows_cancel);
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The gallery pick returns the chosen image's Uri in the result Intent under
				// request code 1.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
			}
		});
		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the photo to thl_person_head.jpg on external storage instead
				// of returning it, which is why onActivityResult rebuilds that same path for
				// request code 2.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "thl_person_head.jpg")));
				startActivityForResult(intent, 2);
			}
		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 both feed the crop step; a cancelled capture (code 2) does not. Code 3 is
		// the crop result.
		switch (requestCode) {
		case 1:
			// If the user backs out of the gallery, data is null and no crop is started.
			if(data!=null){
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// This path must match the EXTRA_OUTPUT file given to the camera in ShowPickDialog.
			File temp = new File(Environment.getExternalStorageDirectory()
			 + "/thl_person_head.jpg");
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			// The crop activity returns the image inside data's extras, so a null data means there
			// is nothing to show or upload.
			if(data != null){
				setPicToView(data); 
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity to return the cropped image inline ("return-data") instead
		// of writing a file. setPicToView then reads it from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据源和类型
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop box is 2.5:1 (given as whole numbers, 5:2), which matches the 500x200 output size.
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	/**
	 * A missing extras Bundle ends the chain silently: nothing is shown and nothing is uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();// 可以取到裁剪后的图像
		if (extras != null) {
			bitmap = extras.getParcelable("data");
			savePic(bitmap,person_logo);
		}
	}
	private void savePic(Bitmap photo,YuanImage view) {
		FileOutputStream fos = null;
		try {
			if (photo != null) {
				// The bitmap is shown at once, before the upload finishes, so the avatar changes
				// even if the server later rejects it.
				view.setImageBitmap(photo);
				view.setVisibility(View.VISIBLE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩位图
				// The same thl_person_head.jpg path used by the camera is reused and overwritten,
				// and file points at it for uploadPicture.
				fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory()
						 + "/thl_person_head.jpg"));
				file = new File(Environment.getExternalStorageDirectory()
						 + "/thl_person_head.jpg");
                // Re-encodes until the size in whole KB is at most 50, or until options reaches
                // 10. Trace: the first pass uses 100 and options drops to 70, then 70 gives 40 and
                // 40 gives 10, after which the loop stops even if the image is still over 50 KB.
                // Integer division counts up to 51199 bytes as 50, so that size passes.
                int options = 100;
            while (baos.toByteArray().length / 1024 > 50 && options != 10) {
                baos.reset();
                photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 30;
            }
				fos.write(baos.toByteArray());// 写字节数组
				fos.close();// 关闭输出流
				fos.flush();
				fos.close();
				// Upload starts only after the bytes are written. Any exception before this point
				// shows the failure toast, and no request is sent.
				uploadPicture();
			}
		} catch (Exception e) {
			ToastUtil.toast(getActivity(), "修改失败！");
		} finally {
			// The finally block closes the stream again and ignores any error, so an exception
			// during writing still releases the file.
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
	}
}
