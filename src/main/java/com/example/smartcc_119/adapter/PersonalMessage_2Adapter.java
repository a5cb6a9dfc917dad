/*
 * Shows a chat conversation of MessageForChatEntity messages from the push library, reading
 * FromId, SendTime, Message and a FromInfo JSON string. Messages whose FromId matches the
 * logged-in member, ignoring case, use the "to" layout and the member's icon. Others use the
 * "from" layout and the "icon" found in that message's FromInfo. A time header is shown on the
 * first row, and on later rows only when Utils.isOneMinutes is false for this and the previous
 * SendTime. The list is held by reference; AddInfos sorts it with PersonalMessagComparator after
 * adding, AddInfo does not.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.utils.PersonalMessagComparator;
import com.example.smartcc_119.utils.Utils;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessage_2Adapter extends DVAdapter

{
	protected static final String TAG = "CCNoticeAdapter";
	private Context context;
	private List<MessageForChatEntity> chatDataInfos;
	private ArrayList<Boolean> signList;
	/**
	 * Keeps the caller's list by reference until AddInfo or AddInfos is called with position 0.
	 */
	public PersonalMessage_2Adapter(Context c, FinalBitmap fb,List<MessageForChatEntity> infos) {
		super(c,fb);
		this.context = c;
		chatDataInfos = new ArrayList<MessageForChatEntity>();
		chatDataInfos = infos;
		signList = new ArrayList<Boolean>();

	}
	/**
	 * Position 0 replaces the list with a new one holding only info; any other position inserts
	 * into the current list, throwing IndexOutOfBoundsException past its size. Order is not
	 * re-sorted.
	 */
	public void AddInfo(int position,MessageForChatEntity info)
	{

		if(position==0)
		{
			chatDataInfos = new ArrayList<MessageForChatEntity>();
			chatDataInfos.add(info);
		}
		else
		{
			chatDataInfos.add(position,info);
		}
	}

	/**
	 * Position 0 replaces the list with a new one holding infos; otherwise the items go in from
	 * position on, e.g. position 2 with three items fills indices 2, 3 and 4. The sort afterwards
	 * reorders everything, so only the comparator decides the final order.
	 */
	public void AddInfos(int position,List<MessageForChatEntity> infos)
	{

		if(position==0)
		{
			chatDataInfos = new ArrayList<MessageForChatEntity>();
			int size = infos.size();
			for(int i=0;i<size;i++)
			{
				chatDataInfos.add(position+i,infos.get(i));
			}
		}
		else
		{
			int size = infos.size();
			for(int i=0;i<size;i++)
			{
				chatDataInfos.add(position+i,infos.get(i));
			}
		}
		//对list进行排序
		Comparator cmp = new PersonalMessagComparator();
		Collections.sort(chatDataInfos,cmp);
	}

	/**
	 * Clears the held list in place, and so the caller's list too if it is the same object, then
	 * copies infos. Passing that same list as infos empties it before copying, leaving no
	 * messages.
	 */
	public void AddInfos(List<MessageForChatEntity> infos)
	{

		if(chatDataInfos!=null)
		{
			chatDataInfos.clear();
		}
		else
		{
			chatDataInfos = new ArrayList<MessageForChatEntity>();
		}
		int size = infos.size();
		for(int i=0;i<size;i++)
		{
			chatDataInfos.add(infos.get(i));
		}
		//对list进行排序
		Comparator cmp = new PersonalMessagComparator();
		Collections.sort(chatDataInfos,cmp);
	}

	@Override
	public int getCount() {
		return chatDataInfos == null ? 0 : chatDataInfos.size();
	}

	@Override
	public Object getItem(int position)

	{
		return chatDataInfos.get(position);
	}


	@Override
	public long getItemId(int position)

	{
		// Ids are positions and change after inserts or sorts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)

	{
		final MessageForChatEntity message = chatDataInfos.get(position);
		String send_id = message.FromId;
		String member_id = MyApplication.member_info.getMember_id();

		// FromInfo is parsed on every bind and printed to standard output each time.
		String ToInfo = message.FromInfo;
		System.out.println("-----------ToInfo--------------" + ToInfo);
		String ReceivingIcon = null;
		try {
			JSONObject ToInfoJo = new JSONObject(ToInfo);
			// The name is read and discarded, but getString throws JSONException when "name" is
			// missing. In that case the icon line below never runs and ReceivingIcon stays null
			// even if "icon" is present.
			ToInfoJo.getString("name");
			ReceivingIcon = ToInfoJo.getString("icon");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ViewHolder holder;

		// convertView为null的时候初始化convertView。
		if (convertView == null || !(holder = (ViewHolder) convertView.getTag()).sign.equalsIgnoreCase(send_id)) {
			holder = new ViewHolder();
			if (send_id.equalsIgnoreCase(member_id))
			{
				holder.sign = send_id;
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_personal_item_to,null);

				holder.image = (RoundAngleImageView)convertView.findViewById(R.id.activity_personal_to_imageView);
				holder.time = (TextView)convertView.findViewById(R.id.activity_personal_to_time_textView);
				holder.content = (TextView)convertView.findViewById(R.id.activity_personal_to_content_textView);
				holder.time_bg = (LinearLayout)convertView.findViewById(R.id.personal_to_time_linear);
			}
			else
			{
				holder.sign = send_id;
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_personal_item_from, null);

				holder.image = (RoundAngleImageView)convertView.findViewById(R.id.activity_personal_from_imageView);
				holder.time = (TextView)convertView.findViewById(R.id.activity_personal_from_time_textView);
				holder.content = (TextView)convertView.findViewById(R.id.activity_personal_from_content_textView);
				holder.time_bg = (LinearLayout)convertView.findViewById(R.id.personal_from_time_linear);
			}

			convertView.setTag(holder);
		} 

		if (send_id.equalsIgnoreCase(member_id))
		{
			// The member's own messages show the member's current icon; FromInfo is not used for
			// them.
			fb.display(holder.image,MyApplication.getMember_info().getMember_icon());
		}
		else
		{
			// For others, the icon comes from this message's FromInfo, and is null if that JSON
			// could not be read.
			fb.display(holder.image,ReceivingIcon);
		}
		// The time header compares SendTime with the row above, so it depends on the list being in
		// display order.
		if(position!=0)
		{
			if(Utils.isOneMinutes(message.SendTime
					,chatDataInfos.get(position-1).SendTime))
			{
				holder.time.setVisibility(View.GONE);
				holder.time_bg.setVisibility(View.GONE);
			}
			else
			{
				holder.time.setVisibility(View.VISIBLE);
				holder.time_bg.setVisibility(View.VISIBLE);
				holder.time.setText(Utils.DisplayDayTime(message.SendTime));
			}
		}
		else
		{
			holder.time.setVisibility(View.VISIBLE);
			holder.time_bg.setVisibility(View.VISIBLE);
			holder.time.setText(Utils.DisplayDayTime(message.SendTime));
		}

		holder.content.setText(message.Message);
		holder.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * sign is the sender id the view was inflated for; "" matches no real sender, so a fresh
	 * holder always counts as unmatched.
	 */
	static class ViewHolder {
		LinearLayout time_bg;
		TextView time;
		RoundAngleImageView image;
		TextView content;
		String sign ="";

	}



}
