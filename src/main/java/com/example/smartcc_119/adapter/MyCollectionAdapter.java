/*
 * Binds a list of collected items into rows of one shared layout, and picks between two ways of
 * filling a row by the item's type field. Items whose type is "3" show the member name, the
 * collect time and the project title, with the picture slot hidden. Every other item shows the
 * member name and the project content with "$j$" turned into "+". Those rows also show the first
 * picture from a JSON array of picture URLs when the array has one. Both paths format the collect
 * time through Utils.DisplayDayTime and load the member icon through the fb image loader.
 * removeItem edits the caller's list in place and redraws the rows.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.db.ClassActivityDBDao;
import com.example.smartcc_119.db.ClassActivityDBDaoImp;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyCollectionAdapter extends DVAdapter {

	/**
	 * Held by reference, so removeItem also changes the list the caller passed in.
	 */
	private List<ClassActivitysModel> list;
	
	public MyCollectionAdapter(Context c, FinalBitmap fb,
			List<ClassActivitysModel> list) {
		super(c, fb);
		this.list = list;
		this.c = c;
		gson = new Gson();
		classActivityDBDao = new ClassActivityDBDaoImp(c);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void removeItem(int position){
		// List.remove(int) throws IndexOutOfBoundsException when position is out of range;
		// notifyDataSetChanged makes the list redraw without the removed row.
		list.remove(position);
		notifyDataSetChanged();
	}

	private Context c;
	private Gson gson;
	private ClassActivityDBDao classActivityDBDao;
	public class ViewHolder{
		ImageView imgView,imgView2;
		TextView textView1,textView2,textView3;
	}
	/**
	 * Gson type token for List<String>, used to parse the JSON picture array in getView.
	 */
	private Type type = new TypeToken<List<String>>() {
	}.getType();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ClassActivitysModel caModel = list.get(position);
		
		// Both branches inflate the same layout and store a ViewHolder as the tag, so a recycled
		// row from one branch can be reused by the other.
		if ("3".equals(caModel.getType())) {
			if (convertView == null) {
				convertView = View.inflate(c, R.layout.my_collection_item, null);
				holder = new ViewHolder();
				holder.imgView = (ImageView) convertView.findViewById(R.id.iv_head_pic);
				holder.textView1 = (TextView) convertView.findViewById(R.id.collection_name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.collection_time);
				holder.imgView2 = (ImageView) convertView.findViewById(R.id.collection_comment_image);
				holder.imgView2.setVisibility(View.GONE);
				holder.textView3 = (TextView) convertView.findViewById(R.id.collection_comment);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// This runs on every bind, not only on inflation, because a recycled row from the
			// other branch may still have its picture visible.
			holder.imgView2.setVisibility(View.GONE);
			holder.textView1.setText(caModel.getMember_name());
			// Keeps the bound model on the name view so code holding that view can get the item
			// back.
			holder.textView1.setTag(caModel);
			String time = Utils.DisplayDayTime(caModel.getCollect_time());
			holder.textView2.setText(time);
			holder.textView3.setText(caModel.getProject_title());
			
			// A null or empty icon makes the loader get the literal "a" in place of an icon URL.
			if (caModel.getMember_icon() == null
					|| "".equals(caModel.getMember_icon())) {
				fb.display(holder.imgView, "a");
			}else {
				fb.display(holder.imgView, caModel.getMember_icon());
			}
			
			
			
		}else {
			if (convertView == null) {
				convertView = View.inflate(c, R.layout.my_collection_item, null);
				holder = new ViewHolder();
				holder.imgView = (ImageView) convertView.findViewById(R.id.iv_head_pic);
				holder.textView1 = (TextView) convertView.findViewById(R.id.collection_name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.collection_time);
				holder.imgView2 = (ImageView) convertView.findViewById(R.id.collection_comment_image);
				holder.textView3 = (TextView) convertView.findViewById(R.id.collection_comment);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			holder.textView1.setText(caModel.getMember_name().replace("$j$", "+"));
			holder.textView1.setTag(caModel);
			String time = Utils.DisplayDayTime(caModel.getCollect_time());
			holder.textView2.setText(time);
			holder.textView3.setText(caModel.getProject_content().replace("$j$", "+"));
			
			if (caModel.getMember_icon() == null
					|| "".equals(caModel.getMember_icon())) {
				fb.display(holder.imgView, "a");
			}else {
				fb.display(holder.imgView, caModel.getMember_icon());
			}
			
			// The picture is shown only when the JSON parses to a non-empty array; for example
			// ["u1","u2"] shows u1, while "[]" or a parse result of null hides the slot.
			if (caModel.getPhone_pic_100() == null || "".equals(caModel.getPhone_pic_100())) {
				holder.imgView2.setVisibility(View.GONE);
			}else {
				List<String> piclist = gson.fromJson(caModel.getPhone_pic_100(), type);
				if (piclist == null || piclist.isEmpty()) {
					holder.imgView2.setVisibility(View.GONE);
				}else {
					holder.imgView2.setVisibility(View.VISIBLE);
					fb.display(holder.imgView2, piclist.get(0));
				}
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * 显示时间 显示格式为 x分钟前 x小时前 x天前
	 */
	public String DisplayDayTime(String date) {
		// Delegates to Utils.DisplayDayTime and adds no formatting of its own.
		return Utils.DisplayDayTime(date);
	}
}
