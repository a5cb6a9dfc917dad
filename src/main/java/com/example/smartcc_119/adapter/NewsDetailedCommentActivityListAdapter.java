/*
 * Shows comment rows with the member name, a relative add time, the member icon and the comment
 * text. The list is a LinkedList, so addFirstNewItem can prepend and trim the tail cheaply, while
 * addNewsItem appends with no size limit. Only removeItem calls notifyDataSetChanged; every other
 * change needs the caller to notify.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.utils.Utils;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

public class NewsDetailedCommentActivityListAdapter extends DVAdapter {

	private Context mContext;

	/**
	 * Declared as LinkedList rather than List because addFirstNewItem needs addFirst and
	 * removeLast.
	 */
	private LinkedList<NewsDetailedCommentItem> mList;

	public NewsDetailedCommentActivityListAdapter(Context c, FinalBitmap fb,LinkedList<NewsDetailedCommentItem> list) {
		super(c, fb);
		fb.configLoadingImage(R.drawable.default_imgage_);
		fb.configLoadfailImage(R.drawable.default_fail_imgage);
		this.mList = list;
		this.mContext = c;
	}

	public void addNewsItem(NewsDetailedCommentItem model) {
		// Appends at the tail with no cap, so the list can grow past the 10 that addFirstNewItem
		// trims to.
		mList.add(model);
	}

	public void setBeanList(LinkedList<NewsDetailedCommentItem> list) {
		// Replaces the list reference without notifying the list view.
		this.mList = list;
	}

	@Override
	public int getCount() {

		if (mList == null) {
			return 0;
		} else {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inserts at the head, and past a full page of 10 drops the tail. With 10 items, the new one
	 * goes to index 0, the old last is removed, and 10 remain. Does not notify.
	 */
	public void addFirstNewItem(NewsDetailedCommentItem newItem) {
		mList.addFirst(newItem);
		// Each call drops at most one item, so a list already over 10 stays over; for example, 12
		// items plus one new item gives 13, one is removed, and 12 remain.
		if (mList.size() > 10) {
			mList.removeLast();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.discuss_reply_list_item, null);
			mHolder = new Holder();
			mHolder.iImageView1 = (ImageView) convertView
					.findViewById(R.id.discuss_reply_list_item_imageView);
			mHolder.iText1 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Name_textView);
			mHolder.iText2 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Time_textView);
			mHolder.iText3 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Content_textView);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		if (mHolder != null) {
			mHolder.iText1.setText(mList.get(position)
					.getMember_name());
			mHolder.iText2.setText(Utils.DisplayDayTime(mList.get(position).getAdd_time()));

			// A null or empty icon makes the loader get the literal "a" in place of an icon URL.
			if (mList.get(position)
					.getMember_icon() == null
					|| "".equals(mList.get(position)
							.getMember_icon())) {
				fb.display(mHolder.iImageView1, "a");
			}else {

			fb.display(
					mHolder.iImageView1,mList.get(position).getMember_icon());
			}

			mHolder.iText3
					.setText(mList.get(position).getComment_content());
		}

		return convertView;

	}

	class Holder {

		ImageView iImageView1;
		TextView iText1;
		TextView iText2;
		TextView iText3;

	}
	
	public void removeItem(int location){
		// Removes by index and redraws; LinkedList.remove(int) throws IndexOutOfBoundsException
		// when location is out of range.
		mList.remove(location);
		notifyDataSetChanged();
	}

}
