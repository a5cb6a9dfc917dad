/*
 * Shows discussion replies as rows: the member name in blue, the formatted comment time, the
 * comment text, the avatar and the first picture of the reply. The picture field holds a JSON
 * array of strings that Gson parses with a List<String> type. The backing list can be appended to,
 * cleared or reduced by index; only removeItem redraws.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClassActivitysReplyAdapter extends DVAdapter {

	private List<DisscussModel> list;
	private Context c;
	/**
	 * Captures the generic List<String> type so Gson can parse the picture field into a string
	 * list.
	 */
	private Type type = new TypeToken<List<String>>() {
	}.getType();
	private Gson gson;

	public ClassActivitysReplyAdapter(Context c, FinalBitmap fb,
			List<DisscussModel> list) {
		super(c, fb);
		this.list = list;
		this.c = c;
		gson = new Gson();
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Always returns null, so callers cannot get reply models through this method.
		return null;
	}

	public void addNewsItem(DisscussModel newItem) {
		list.add(newItem);
	}

	/**
	 * Empties the list object the adapter held, which the caller may share, and then switches to a
	 * new empty list. It does not redraw.
	 */
	public void clearInfo() {
		list.clear();
		list = new ArrayList<DisscussModel>();
	}

	/**
	 * Removes by index and redraws; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(c, R.layout.activity_reply_item, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.reply_head_imageview);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.reply_user_name);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.imgView2 = (ImageView) convertView
					.findViewById(R.id.reply_activity_image);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.reply_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DisscussModel caModel = list.get(position);
		holder.textView1.setText(caModel.getMember_name());
		holder.textView1.setTextColor(Color.BLUE);
		// Stores the reply model on the name view's tag.
		holder.textView1.setTag(caModel);

		String time = Utils.DisplayDayTime(caModel.getComment_add_time());
		holder.textView3.setText(time);

		holder.textView2.setText(caModel.getComment_content());

		// A null or empty avatar still leads to a display call, with the fixed string "a".
		if (caModel.getMember_icon() != null
				&& !"".equals(caModel.getMember_icon())) {
			fb.display(holder.imgView, caModel.getMember_icon());
		} else {
			fb.display(holder.imgView, "a");
		}
		if (caModel.getPhone_pic_100() != null
				&& !"".equals(caModel.getPhone_pic_100())) {
			// Only the first string in the parsed array is shown. A null, empty or empty-array
			// field hides the picture view, and malformed JSON throws JsonSyntaxException.
			List<String> piclist = gson.fromJson(caModel.getPhone_pic_100(),
					type);
			if (piclist != null && !piclist.isEmpty()) {
				holder.imgView2.setVisibility(View.VISIBLE);
				fb.display(holder.imgView2, piclist.get(0));
			} else {
				holder.imgView2.setVisibility(View.GONE);
			}
		} else {
			holder.imgView2.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView imgView, imgView2;
		TextView textView1, textView2, textView3;

	}
}
