/*
 * Shows a chat conversation of ChatDataInfo messages. Messages whose sender id matches the
 * logged-in member, ignoring case, use the "to" layout and the member's own icon. Messages from
 * anyone else use the "from" layout and the message's chat_member_icon. A time header is shown on
 * the first row, and on later rows only when Utils.isOneMinutes is false for the message and the
 * one above it. Both AddInfos methods sort the list with PersonalMessagComparator after adding,
 * while AddInfo leaves the order as inserted.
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
import com.example.smartcc_119.model.ChatDataInfo;
import com.example.smartcc_119.utils.PersonalMessagComparator;
import com.example.smartcc_119.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PersonalMessageAdapter extends DVAdapter

{
	protected static final String TAG = "CCNoticeAdapter";
	private Context context;
	private List<ChatDataInfo> chatDataInfos;
	private ArrayList<Boolean> signList;
	/**
	 * Keeps the caller's list by reference; it is replaced only when AddInfo or AddInfos is called
	 * with position 0.
	 */
	public PersonalMessageAdapter(Context c, FinalBitmap fb,List<ChatDataInfo> infos) {
		super(c,fb);
		this.context = c;
		chatDataInfos = new ArrayList<ChatDataInfo>();
		chatDataInfos = infos;
		signList = new ArrayList<Boolean>();

	}
	/**
	 * Position 0 drops the current list and starts a new one holding only info. Any other position
	 * inserts into the existing list, and a position past its size throws
	 * IndexOutOfBoundsException. No sorting is done here.
	 */
	public void AddInfo(int position,ChatDataInfo info)
	{

		if(position==0)
		{
			chatDataInfos = new ArrayList<ChatDataInfo>();
			chatDataInfos.add(info);
		}
		else
		{
			chatDataInfos.add(position,info);
		}
	}

	/**
	 * Position 0 replaces the list with a new one holding only infos. Otherwise the block is
	 * inserted from position on: for example, position 3 with two items puts them at indices 3 and
	 * 4. The sort that follows then reorders the whole list, so the insert position does not
	 * decide the final order.
	 */
	public void AddInfos(int position,List<ChatDataInfo> infos)
	{

		if(position==0)
		{
			chatDataInfos = new ArrayList<ChatDataInfo>();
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
	 * Empties the current list in place, which also empties the caller's list if it is the one
	 * held, then copies infos in. If infos is that same list object, it is cleared first and the
	 * result is empty.
	 */
	public void AddInfos(List<ChatDataInfo> infos)
	{

		if(chatDataInfos!=null)
		{
			chatDataInfos.clear();
		}
		else
		{
			chatDataInfos = new ArrayList<ChatDataInfo>();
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
		// Ids are row positions, so they change after any insert or sort.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)

	{
		final ChatDataInfo message = chatDataInfos.get(position);
		String send_id = message.getSend_member_id();
		// Reads the static member_info field directly; the message's sender id must not be null,
		// or the comparisons below throw.
		String member_id = MyApplication.member_info.getMember_id();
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
			// The member's own messages show the member's current icon, not one stored with the
			// message.
			fb.display(holder.image,MyApplication.getMember_info().getMember_icon());
		}
		else
		{
			fb.display(holder.image,message.getChat_member_icon());
		}
		// Headers are decided from neighbouring rows, so this relies on the list already being in
		// display order, as the sorts in AddInfos leave it.
		if(position!=0)
		{
			if(Utils.isOneMinutes(message.getAdd_time(),chatDataInfos.get(position-1).getAdd_time()))
			{
				holder.time.setVisibility(View.GONE);
				holder.time_bg.setVisibility(View.GONE);
			}
			else
			{
				holder.time.setVisibility(View.VISIBLE);
				holder.time_bg.setVisibility(View.VISIBLE);
				holder.time.setText(Utils.DisplayDayTime(message.getAdd_time()));
			}
		}
		else
		{
			holder.time.setVisibility(View.VISIBLE);
			holder.time_bg.setVisibility(View.VISIBLE);
			holder.time.setText(Utils.DisplayDayTime(message.getAdd_time()));
		}

		holder.content.setText(message.getChat_content());
		holder.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * sign holds the sender id the view was inflated for; it starts as "" so a new holder matches
	 * no real sender.
	 */
	static class ViewHolder {
		LinearLayout time_bg;
		TextView time;
		RoundAngleImageView image;
		TextView content;
		String sign ="";

	}



}
