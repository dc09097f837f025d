/*
 * Shows a shop's four ratings (speed, service, price and authenticity) as star rows and lets the
 * user vote once per category. onCreate reads the user id from preferences and franId and image
 * from the intent. setData then shows a wait dialog and asks HttpManager for the shop's scores and
 * the user's comment status. Replies come back to the handler by message code. Code 2 fills the
 * star rows through xing and stores userCommentStatus in usercode, and that value gates every vote
 * button. Leaving through the back view or the back key calls outPingjia.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 评论
 * 
 */
public class PingLunActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.sudu1)
	private ImageView sudu1;
	@ViewInject(R.id.sudu2)
	private ImageView sudu2;
	@ViewInject(R.id.sudu3)
	private ImageView sudu3;
	@ViewInject(R.id.sudu4)
	private ImageView sudu4;
	@ViewInject(R.id.sudu5)
	private ImageView sudu5;
	
	@ViewInject(R.id.fuwu1)
	private ImageView fuwu1;
	@ViewInject(R.id.fuwu2)
	private ImageView fuwu2;
	@ViewInject(R.id.fuwu3)
	private ImageView fuwu3;
	@ViewInject(R.id.fuwu4)
	private ImageView fuwu4;
	@ViewInject(R.id.fuwu5)
	private ImageView fuwu5;
	
	@ViewInject(R.id.jiage1)
	private ImageView jiage1;
	@ViewInject(R.id.jiage2)
	private ImageView jiage2;
	@ViewInject(R.id.jiage3)
	private ImageView jiage3;
	@ViewInject(R.id.jiage4)
	private ImageView jiage4;
	@ViewInject(R.id.jiage5)
	private ImageView jiage5;
	
	@ViewInject(R.id.zhenwei1)
	private ImageView zhenwei1;
	@ViewInject(R.id.zhenwei2)
	private ImageView zhenwei2;
	@ViewInject(R.id.zhenwei3)
	private ImageView zhenwei3;
	@ViewInject(R.id.zhenwei4)
	private ImageView zhenwei4;
	@ViewInject(R.id.zhenwei5)
	private ImageView zhenwei5;
	
	@ViewInject(R.id.pinglun_logo)
	private ImageView logo;
	
	@ViewInject(R.id.btn_sudu1)
	private Button btn_sudu1;
	@ViewInject(R.id.btn_sudu2)
	private Button btn_sudu2;
	@ViewInject(R.id.btn_fuwu1)
	private Button btn_fuwu1;
	@ViewInject(R.id.btn_fuwu2)
	private Button btn_fuwu2;
	@ViewInject(R.id.btn_jiage1)
	private Button btn_jiage1;
	@ViewInject(R.id.btn_jiage2)
	private Button btn_jiage2;
	@ViewInject(R.id.btn_zhenwei1)
	private Button btn_zhenwei1;
	@ViewInject(R.id.btn_zhenwei2)
	private Button btn_zhenwei2;
	
	@ViewInject(R.id.back)
	private ImageView back;
	
	/**
	 * Built in onCreate with this activity's handler, so every request below reports back through
	 * handleMessage.
	 */
	private HttpManager manager;
	private WaitDialog dialog;
	private String userId = "";
	/**
	 * Null until a reply with code 2 or 6 arrives; until then every vote tap takes the "buy first"
	 * branch.
	 */
	private String usercode;
	private String franId;
	private String image;
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared first so every reply, including unknown codes, ends the wait started by
			// setData or by a vote.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			// Closes the screen; the back key handler below does not finish on its own and relies
			// on this reply.
			case 1:
				ToastUtil.toast(PingLunActivity.this, "退出后将不能评价");
				finish();
				break;
			case 2:
				String info=msg.getData().getString("info");
				// Only "0" unlocks the vote buttons in onClick; any other value, or a missing one,
				// leaves them locked.
				usercode=msg.getData().getString("userCommentStatus");
				JSONObject object=JSONObject.parseObject(info);
				// Each score is optional: a missing field leaves its star row as the layout drew
				// it.
				if(object.getString("serviceScore")!=null){
					int n=Integer.parseInt(object.getString("serviceScore"));
					xing(n, fuwu1, fuwu2, fuwu3, fuwu4, fuwu5);
				}
				if(object.getString("priceScore")!=null){
					int n=Integer.parseInt(object.getString("priceScore"));
					xing(n, jiage1, jiage2, jiage3, jiage4, jiage5);
				}
				if(object.getString("trueScore")!=null){
					int n=Integer.parseInt(object.getString("trueScore"));
					xing(n, zhenwei1, zhenwei2, zhenwei3, zhenwei4, zhenwei5);
				}
				if(object.getString("speedScore")!=null){
					int n=Integer.parseInt(object.getString("speedScore"));
					xing(n, sudu1, sudu2, sudu3, sudu4, sudu5);
				}
				
				ToastUtil.toast(PingLunActivity.this, "获取商店积分信息成功");
				break;
			case 3:
				ToastUtil.toast(PingLunActivity.this, "评价成功");
				break;
			case 4:
				ToastUtil.toast(PingLunActivity.this, "您已经完成评价，欢迎下次评价");
				break;
			case 5:
				ToastUtil.toast(PingLunActivity.this, "退出后不能再评价，欢迎下次评价");
				break;
			case 6:
				// The shop has no scores yet, but the comment status is still stored so voting can
				// be unlocked.
				usercode=msg.getData().getString("userCommentStatus");
				ToastUtil.toast(PingLunActivity.this, "此商店还没有评价");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zonghepingjia);
		MyApplication.getInstance().addActivity(this);
		// Raises the static isUpdate flag on ChanPinXiangQingActivity as soon as this screen
		// opens, whether or not a vote is sent.
		ChanPinXiangQingActivity.isUpdate= true;;
		ViewUtils.inject(this);
		
		userId = (String) SharedPreferencesUtils.getParam(PingLunActivity.this,
				"userId", "");
		
		Intent intent=getIntent();
		franId=intent.getStringExtra("franId");
		image=intent.getStringExtra("image");
		// The logo is loaded only when an image address was passed; if loading fails, the moren
		// drawable is shown.
		if(image!=null){
			BitmapUtils u=new BitmapUtils(this);
			u.configDefaultLoadFailedImage(R.drawable.moren);
			u.display(logo, image);
		}
		
		manager=new HttpManager(handler, PingLunActivity.this);
		dialog=new WaitDialog(PingLunActivity.this);
		
		setData();
		
	}
	
	private void setData() {
		// Shown before the request so the handler's first reply has a dialog to dismiss.
		dialog.show();
		
		manager.intoPingLun(franId,userId);
		
		back.setOnClickListener(this);
		
		btn_sudu1.setOnClickListener(this);
		btn_sudu2.setOnClickListener(this);
		btn_fuwu1.setOnClickListener(this);
		btn_fuwu2.setOnClickListener(this);
		btn_jiage1.setOnClickListener(this);
		btn_jiage2.setOnClickListener(this);
		btn_zhenwei1.setOnClickListener(this);
		btn_zhenwei2.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Unlike the back key, this path finishes at once and does not wait for the handler's
			// code 1.
			manager.outPingjia(franId,userId);
			finish();
			break;
		case R.id.btn_sudu1:
			// Each vote sends four values in the order speed, service, price, authenticity: 1 for
			// good, -1 for bad, 0 for the others. After a vote, both buttons of that pair are made
			// unclickable, so each category can be rated once per visit.
			if(usercode != null && usercode.equals("0")){
				btn_sudu1.setBackgroundResource(R.drawable.haoping1);
				btn_sudu2.setBackgroundResource(R.drawable.chaping2);
				dialog.show();
				manager.pinglun(franId,userId,"1","0","0","0");
				btn_sudu1.setClickable(false);
				btn_sudu2.setClickable(false);
			}else {
				// Only the tapped button is disabled here, so its partner can still be tapped and
				// will show the same toast.
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_sudu1.setClickable(false);
			}
			break;
		case R.id.btn_sudu2:
			if(usercode != null && usercode.equals("0")){
				btn_sudu1.setBackgroundResource(R.drawable.haoping2);
				btn_sudu2.setBackgroundResource(R.drawable.chapin1);
				dialog.show();
				manager.pinglun(franId,userId,"-1","0","0","0");
				btn_sudu1.setClickable(false);
				btn_sudu2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_sudu2.setClickable(false);
			}
			break;
		case R.id.btn_fuwu1:
			if(usercode != null && usercode.equals("0")){
				btn_fuwu1.setBackgroundResource(R.drawable.haoping1);
				btn_fuwu2.setBackgroundResource(R.drawable.chaping2);
				dialog.show();
				manager.pinglun(franId,userId,"0","1","0","0");
				btn_fuwu1.setClickable(false);
				btn_fuwu2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_fuwu1.setClickable(false);
			}
			break;
		case R.id.btn_fuwu2:
			if(usercode != null && usercode.equals("0")){
				btn_fuwu1.setBackgroundResource(R.drawable.haoping2);
				btn_fuwu2.setBackgroundResource(R.drawable.chapin1);
				dialog.show();
				manager.pinglun(franId,userId,"0","-1","0","0");
				btn_fuwu1.setClickable(false);
				btn_fuwu2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_fuwu2.setClickable(false);
			}
			break;
		case R.id.btn_jiage1:
			if(usercode != null && usercode.equals("0")){
				btn_jiage1.setBackgroundResource(R.drawable.haoping1);
				btn_jiage2.setBackgroundResource(R.drawable.chaping2);
				dialog.show();
				manager.pinglun(franId,userId,"0","0","1","0");
				btn_jiage1.setClickable(false);
				btn_jiage2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_jiage1.setClickable(false);
			}
			break;
		case R.id.btn_jiage2:
			if(usercode != null && usercode.equals("0")){
				btn_jiage1.setBackgroundResource(R.drawable.haoping2);
				btn_jiage2.setBackgroundResource(R.drawable.chapin1);
				dialog.show();
				manager.pinglun(franId,userId,"0","0","-1","0");
				btn_jiage1.setClickable(false);
				btn_jiage2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_jiage2.setClickable(false);
			}
			break;
		case R.id.btn_zhenwei1:
			if(usercode != null && usercode.equals("0")){
				btn_zhenwei1.setBackgroundResource(R.drawable.haoping1);
				btn_zhenwei2.setBackgroundResource(R.drawable.chaping2);
				dialog.show();
				manager.pinglun(franId,userId,"0","0","0","1");
				btn_zhenwei1.setClickable(false);
				btn_zhenwei2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_zhenwei1.setClickable(false);
			}
			break;
		case R.id.btn_zhenwei2:
			if(usercode != null && usercode.equals("0")){
				btn_zhenwei1.setBackgroundResource(R.drawable.haoping2);
				btn_zhenwei2.setBackgroundResource(R.drawable.chapin1);
				dialog.show();
				manager.pinglun(franId,userId,"0","0","0","-1");
				btn_zhenwei1.setClickable(false);
				btn_zhenwei2.setClickable(false);
			}else {
				ToastUtil.toast(this, "购买后才能进行评价");
				btn_zhenwei2.setClickable(false);
			}
			break;
		}
	}
	
	/**
	 * Draws a score on five stars, with six units per full star. score/6 full stars use xing6, and
	 * the remainder 1 to 5 selects xing1 to xing5 for the next star. Example: 14 gives 14/6 = 2
	 * full stars at positions 0 and 1, and 14%6 = 2 picks jj[1], which is xing2, at position 2.
	 * The valid range is 0 to 30. A score of 30 fills all five stars, while 31 and above would
	 * index position 5 of a five-element array. Zero or negative scores change nothing.
	 */
	public void xing(int score,ImageView xing1,ImageView xing2,ImageView xing3
			,ImageView xing4,ImageView xing5){
		ImageView[] xx={xing1,xing2,xing3,xing4,xing5};
		int[] jj={R.drawable.xing1,R.drawable.xing2,R.drawable.xing3,R.drawable.xing4,R.drawable.xing5};
		for(int j=0;j<score/6;j++){
			xx[j].setVisibility(View.VISIBLE);
			xx[j].setImageResource(R.drawable.xing6);
		}
		int yu=score%6;
		if(yu>0){
			// The loop only finds k = yu - 1, so at most one partial star is set.
			for(int k=0;k<jj.length;k++){
				if(k+1==yu){
					xx[score/6].setVisibility(View.VISIBLE);
					xx[score/6].setImageResource(jj[k]);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key without finishing; the screen closes only when the handler
		// receives code 1.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			manager.outPingjia(franId,userId);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
