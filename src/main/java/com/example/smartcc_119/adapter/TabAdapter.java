/*
 * Adapter for a tab strip in which each TabModel becomes a recycled tab_item row. The row shows
 * the tab name, keeps the tab id as the title's tag, and takes a background colour chosen by
 * position.
 */
package com.example.smartcc_119.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.TabModel;

import java.util.List;

/*
 * Tab条
 */
public class TabAdapter extends BaseAdapter{
	private Context c;
	private List<TabModel> list;
	/**
	 * A single holder field reused by every getView call, valid only for the row currently being
	 * bound.
	 */
	Holder mHolder;
	public TabAdapter( Context c, List<TabModel> list){
		this.c=c;
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list throws here; it is not treated as empty.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every tab reports id 0, so callers that need the id read the title's tag.
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is nothing to recycle; a recycled row gets its
		// holder back from the view tag.
		if (convertView == null) {
			convertView=LayoutInflater.from(c).inflate(R.layout.tab_item, null);
			mHolder=new Holder();
			mHolder.tv_title=(TextView)convertView.findViewById(R.id.textView1);
			mHolder.re=(RelativeLayout)convertView.findViewById(R.id.tab_bg);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		TabModel model=list.get(position);
		mHolder.tv_title.setText(model.getTab_name());
		mHolder.tv_title.setTag(model.getTab_id());
		// Positions 0, 1 and 2 get tab_color_0, tab_color_1 and tab_color_2; position 3 and beyond
		// fall back to tab_color_0, so a fourth tab looks like the first.
		switch (position) {
		case 0:
			mHolder.re.setBackgroundColor(c.getResources().getColor(R.color.tab_color_0));
			break;
		case 1:
			mHolder.re.setBackgroundColor(c.getResources().getColor(R.color.tab_color_1));
			break;
		case 2:
			mHolder.re.setBackgroundColor(c.getResources().getColor(R.color.tab_color_2));
			break;
		default:
			mHolder.re.setBackgroundColor(c.getResources().getColor(R.color.tab_color_0));
			break;
		}
		return convertView;
		
	}
	class Holder{
		TextView tv_title;
		RelativeLayout re;
	}
	
}
