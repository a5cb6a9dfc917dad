/*
 * Shows notice entries as list rows with a fixed icon, the notice title and a send-time header.
 * The header is hidden when Utils.isOneMinutes returns true for a row's SendTime and the previous
 * row's. Tapping a row parses the entry's NotificationExtended JSON and opens one of two
 * activities, chosen by its content type. addInfo inserts a batch into the list, and setData swaps
 * in a new list and redraws.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.Type_OneActivity;
import com.example.smartcc_119.Type_TowActivity;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.model.NotificationExtended;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * CC公告
 * 
 */
public class CCNotice_2Adapter extends DVAdapter {
	protected static final String TAG = "CCNoticeAdapter";
	private Context context;
	/**
	 * Hides the gson field inherited from DVAdapter; getView parses with this instance.
	 */
	private Gson gson;
	private List<NotificationEntity> ccNoticeItems;

	public CCNotice_2Adapter(Context c, FinalBitmap fb,
			List<NotificationEntity> ccNoticeItems) {
		super(c, fb);
		this.context = c;
		gson = new Gson();

		this.ccNoticeItems = ccNoticeItems;

	}

	/**
	 * Inserts infos starting at position and shifts later entries down. Position 0 first replaces
	 * the current list with a new ArrayList, so the batch becomes the whole list: position 0 with
	 * 3 infos leaves exactly those 3. Any other position must lie between 0 and the current size,
	 * or add throws IndexOutOfBoundsException.
	 */
	public void addInfo(int position, List<NotificationEntity> infos) {

		if (position == 0) {
			ccNoticeItems = new ArrayList<NotificationEntity>();
			int size = infos.size();

			for (int i = 0; i < size; i++) {
				ccNoticeItems.add(position + i, infos.get(i));
			}
		} else {
			int size = infos.size();

			for (int i = 0; i < size; i++) {
				// For example, position 5 with 2 infos places them at indices 5 and 6, and the old
				// entry at 5 moves to 7.
				ccNoticeItems.add(position + i, infos.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return ccNoticeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return ccNoticeItems.get(position);
	}

	/**
	 * Keeps the caller's list reference instead of copying it, then redraws every visible row.
	 */
	public void setData(List<NotificationEntity> ccNoticeItems) {
		this.ccNoticeItems = ccNoticeItems;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final NotificationEntity entity = ccNoticeItems.get(position);
		
		// A null convertView means a new row is inflated and its children are cached in a
		// ViewHolder; otherwise the recycled row's holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cc_notice_list_item,
					null);
			holder.cc_notice_imageView = (RoundAngleImageView) convertView
					.findViewById(R.id.cc_notice_imageView);
			holder.cc_notice_time_textView = (TextView) convertView
					.findViewById(R.id.cc_notice_time_textView);
			holder.cc_notice_content_textView = (TextView) convertView
					.findViewById(R.id.cc_notice_content_textView);

			holder.cc_notice_time_linear = (LinearLayout) convertView
					.findViewById(R.id.cc_notice_time_linear);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cc_notice_imageView.setImageResource(R.drawable.icon);

		// Row 0 has no predecessor, so it always shows its time header.
		if (position != 0) {

			// Compares this row's SendTime with the previous row's. When the check returns true,
			// the header is hidden, so a run of notices appears under the first one's time.
			if (Utils.isOneMinutes(ccNoticeItems.get(position).SendTime,
					ccNoticeItems.get(position - 1).SendTime)) {
				// Both the text and its container are set on every call because a recycled row may
				// still carry another position's visibility.
				holder.cc_notice_time_textView.setVisibility(View.GONE);

				holder.cc_notice_time_linear.setVisibility(View.GONE);
			} else {
				holder.cc_notice_time_textView.setVisibility(View.VISIBLE);
				holder.cc_notice_time_linear.setVisibility(View.VISIBLE);

				holder.cc_notice_time_textView
						.setText(Utils
								.DisplayDayTime(ccNoticeItems.get(position).SendTime));
			}
		} else {
			holder.cc_notice_time_textView.setVisibility(View.VISIBLE);
			holder.cc_notice_time_linear.setVisibility(View.VISIBLE);

			holder.cc_notice_time_textView
					.setText(Utils
							.DisplayDayTime(ccNoticeItems.get(position).SendTime));
		}
		holder.cc_notice_content_textView
				.setText(ccNoticeItems.get(position).NotificationTitle);
		// Parsed again on every getView call. Gson returns null for a null string, and the click
		// handler checks for that; malformed JSON throws JsonSyntaxException here.
		final NotificationExtended notificationExtended = gson.fromJson(
				ccNoticeItems.get(position).NotificationExtended,
				NotificationExtended.class);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content type "1" opens Type_TowActivity with sms_id under "id", and "2" opens
				// Type_OneActivity with sms_url under "url". Any other type, or a null extension,
				// makes the tap do nothing.
				if (notificationExtended != null
						&& "1".equals(notificationExtended.getContent_type())) {

					Intent intent = new Intent(context,
							Type_TowActivity.class);
					intent.putExtra("id", notificationExtended.getSms_id());
					context.startActivity(intent);
				} else if (notificationExtended != null
						&& "2".equals(notificationExtended.getContent_type())) {
					Intent intent = new Intent(context,
							Type_OneActivity.class);
					intent.putExtra("url", notificationExtended.getSms_url());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's four child views so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		RoundAngleImageView cc_notice_imageView;
		TextView cc_notice_time_textView;
		TextView cc_notice_content_textView;
		LinearLayout cc_notice_time_linear;
	}
}
