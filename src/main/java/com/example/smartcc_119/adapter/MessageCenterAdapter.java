/*
 * Lists chat conversations from ChatData. Each row shows the sender's avatar, name, time, latest
 * content and an unread-count badge. The list is sorted once, in place, with
 * MessageCenterComparetor when the adapter is built. The caller's list is reordered as well, and
 * later additions are not re-sorted here. Each getView inflates a fresh row and fills it directly.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.model.ChatData;
import com.example.smartcc_119.utils.MessageCenterComparetor;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageCenterAdapter extends DVAdapter {
	private List<ChatData> chatDatas;
	protected static final String TAG = "MessageCenterAdapter";
	private Context context;

	public MessageCenterAdapter(Context context, FinalBitmap fb,
			List<ChatData> messages) {
		super(context, fb);
		this.context = context;
		this.chatDatas = messages;
		Comparator comparator = new MessageCenterComparetor();
		Collections.sort(chatDatas, comparator);
	}

	static class ViewHolder {
		RoundAngleImageView send_head_ImageView;
		TextView message_num_textView, send_name_textView,
				send_time_textView, send_content_textView;
		LinearLayout message_num_linear;
	}

	@Override
	public int getCount() {
		return chatDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return chatDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so an id follows the slot, not the chat.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatData chatData = chatDatas.get(position);
		// convertView is ignored, so the holder tagged onto the view is never read back here.
		// Every call pays for a full inflate and the view lookups.
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(context, R.layout.message_center_list_item,
				null);
		holder.send_head_ImageView = (RoundAngleImageView) view
				.findViewById(R.id.send_head_ImageView);
		holder.message_num_textView = (TextView) view
				.findViewById(R.id.message_num_textView);
		holder.send_name_textView = (TextView) view
				.findViewById(R.id.send_name_textView);
		holder.send_time_textView = (TextView) view
				.findViewById(R.id.send_time_textView);
		holder.send_content_textView = (TextView) view
				.findViewById(R.id.send_content_textView);
		holder.message_num_linear = (LinearLayout) view
				.findViewById(R.id.message_num_linear);
		view.setTag(holder);

		fb.display(holder.send_head_ImageView, chatData.getMember_icon());
		String count = chatData.getChat_count();
		// An empty count hides the badge with GONE so it takes no space, and the text is cleared
		// as well.
		if (StringUtils.isEmpty(count)) {
			holder.message_num_textView.setText("");
			holder.message_num_linear.setVisibility(View.GONE);
			holder.message_num_textView.setVisibility(View.GONE);
		} else {
			holder.message_num_textView.setText(count);
			holder.message_num_linear.setVisibility(View.VISIBLE);
			holder.message_num_textView.setVisibility(View.VISIBLE);
		}

		holder.send_name_textView.setText(chatData.getMember_name());
		holder.send_time_textView.setText(Utils.DisplayDayTime(chatData
				.getAdd_time()));
		holder.send_content_textView.setText(chatData.getChat_content());
		return view;
	}

}
