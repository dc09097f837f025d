/*
 * Shows the list of common questions. onCreate shows a wait dialog and calls manager.question().
 * The handler closes the dialog, and on code 1 it parses the "questionInfo" JSON array into
 * Question beans and puts them in the ListView through a QuestionAdapter.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.example.tanghulu.adapter.QuestionAdapter;
import com.example.tanghulu.bean.Question;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题界面
 * 
 */
public class QuestionActivity extends Activity {
	private WaitDialog dialog;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview_quest)
	ListView lv;
	private HttpManager manager;
	/**
	 * Replaced wholesale by each code 1 reply rather than appended to.
	 */
	List<Question> list = new ArrayList<Question>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String str = msg.getData().getString("questionInfo");
				// Appending "" turns a missing extra into the text "null" instead of passing a
				// null reference to the parser.
				list = JSONArray.parseArray(str + "", Question.class);
				// An empty result leaves the ListView without an adapter, so nothing is drawn.
				if(list.size()>0){
					lv.setAdapter(new QuestionAdapter(QuestionActivity.this,list));
				}
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.question_ofen);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		dialog.show();
		manager.question();
	}

	@OnClick({ R.id.back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}
}
