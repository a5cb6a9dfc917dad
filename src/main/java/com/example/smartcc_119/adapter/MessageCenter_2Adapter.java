/*
 * Lists chat records from ChatRecordModel, one row per conversation. Each row shows the other
 * party's avatar and name, the last message, its time and a new-message badge. Name and avatar
 * come from a JSON string in the record's from info rather than from fields of their own. Rows are
 * inflated fresh on each call with no recycling, and records are shown in the order the list holds
 * them.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.utils.Utils;
import com.galnovo.chat.chat_record_db.ChatRecordModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter_2Adapter extends DVAdapter {
	private List<ChatRecordModel> ChatRecordModels;
	protected static final String TAG = "MessageCenterAdapter";
	private Context context;

	public MessageCenter_2Adapter(Context context, FinalBitmap fb,
			List<ChatRecordModel> messages) {
		super(context, fb);
		this.context = context;
		this.ChatRecordModels = messages;
	}

	static class ViewHolder {
		RoundAngleImageView send_head_ImageView;
		TextView message_num_textView, send_name_textView,
				send_time_textView, send_content_textView;
		LinearLayout message_num_linear;
	}

	@Override
	public int getCount() {
		return ChatRecordModels.size();
	}

	@Override
	public Object getItem(int position) {
		return ChatRecordModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids follow the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRecordModel ChatRecordModel = ChatRecordModels.get(position);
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

		// The from info is read as a JSON object with "name" and "icon" keys, and it is also
		// echoed to standard output.
		String ToInfo = ChatRecordModel.getFromInfo();
		
		System.out.println("-----------ToInfo--------------" + ToInfo);
		
		String ReceivingName = null;
		String ReceivingIcon = null;
		// getString throws when a key is missing. A string without "icon" leaves the name set but
		// the icon null, and text that is not JSON leaves both null. The error is only printed and
		// the row is still built.
		try {
			JSONObject ToInfoJo=new JSONObject (ToInfo);
			ReceivingName=ToInfoJo.getString("name");
			ReceivingIcon=ToInfoJo.getString("icon");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		fb.display(holder.send_head_ImageView, ReceivingIcon);
		int count = ChatRecordModel.getNewMessgaeCount();
		// Only a count above zero shows the badge; for example, 3 shows "3". A count of zero or
		// less hides the badge with GONE.
		if (count > 0) {
			holder.message_num_textView.setText(count + "");
			holder.message_num_linear.setVisibility(View.VISIBLE);
			holder.message_num_textView.setVisibility(View.VISIBLE);
		} else {
			holder.message_num_textView.setText("");
			holder.message_num_linear.setVisibility(View.GONE);
			holder.message_num_textView.setVisibility(View.GONE);
		}

		holder.send_name_textView.setText(ReceivingName);
		holder.send_time_textView.setText(Utils.DisplayDayTime(ChatRecordModel
				.getMessageTime()));
		holder.send_content_textView.setText(ChatRecordModel.getMessage());
		return view;
	}

}
