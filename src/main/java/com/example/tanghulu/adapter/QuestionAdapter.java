/*
 * Binds a List of Question beans to an AdapterView, one row per item inflated from
 * R.layout.question_adapter, with getQuestionTitle in one TextView and getQuestionAnswer in the
 * other. Rows are reused through a ViewHodler stored as each row view's tag, and getItemId returns
 * the position, so ids follow position rather than item identity.
 */
package com.example.tanghulu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tanghulu.R;
import com.example.tanghulu.bean.Question;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Question> list;
	private Context context;
	public QuestionAdapter(Context context, List<Question> list) {
		this.list=list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return (list!=null?list.size():0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A new row is inflated only when no recycled view is passed in; its two TextViews are
		// looked up once and cached in the holder, and later calls read them back from the tag.
		if(convertView==null){
			hodler = new ViewHodler();
			convertView=inflater.inflate(R.layout.question_adapter, null);
			hodler.title=(TextView) convertView.findViewById(R.id.title);
			hodler.question=(TextView) convertView.findViewById(R.id.question);
			
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		// A null field empties its TextView, so a recycled row does not keep the previous item's
		// text.
		if(list.get(position).getQuestionTitle()!=null){
			hodler.title.setText(list.get(position).getQuestionTitle());
		}else{
			hodler.title.setText("");
		}
		if(list.get(position).getQuestionAnswer()!=null){
			hodler.question.setText(list.get(position).getQuestionAnswer());
		}else{
			hodler.question.setText("");
		}
		return convertView;
	}
	/**
	 * Inner, non-static class, so each holder also keeps a reference to its enclosing adapter.
	 */
	class ViewHodler{
		TextView title;
		TextView question;
	}
}
