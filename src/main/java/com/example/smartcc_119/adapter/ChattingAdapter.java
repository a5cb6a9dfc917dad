/*
 * Binds a list of ChatMessage to chat rows. direction both picks the row layout and serves as the
 * view type, so a recycled row always belongs to the matching side. Each row keeps its two
 * TextViews in a ViewHolder tag, so they are looked up only when the row is inflated.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.bean.ChatMessage;

import java.util.List;

/**
 * 聊天记录：自己发的在右边，收到的在左边
 */
public class ChattingAdapter extends BaseAdapter {
	private Context context;
	private List<ChatMessage> messages;

	public ChattingAdapter(Context context, List<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, and getItemViewType returns direction, so direction must be 0 or 1 to stay
		// within the range the list accepts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return messages.get(position).getDirection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = messages.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Direction 1 gets the "to" layout, and any other value gets the "from" layout.
			if (message.getDirection() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_personal_item_to, null);
				holder.time = (TextView) convertView.findViewById(R.id.activity_personal_to_time_textView);
				holder.content = (TextView) convertView.findViewById(R.id.activity_personal_to_content_textView);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_personal_item_from, null);
				holder.time = (TextView) convertView.findViewById(R.id.activity_personal_from_time_textView);
				holder.content = (TextView) convertView.findViewById(R.id.activity_personal_from_content_textView);
			}
			convertView.setTag(holder);
		} else {
			// The view type guarantees that a recycled row has the same layout, so its holder's
			// views still fit.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(message.getTime());
		holder.content.setText(message.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView content;
	}
}
