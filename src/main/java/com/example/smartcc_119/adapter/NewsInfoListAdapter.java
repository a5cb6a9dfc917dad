/*
 * Shows comment rows that can also name the member being replied to. Each row binds the icon, the
 * member name, the relative time and the comment text. The reply label and reply name appear only
 * when the item has a reply member id other than "0". The list is a LinkedList: addFirstNewItem
 * prepends and keeps at most 9 items per call, while addNewsItem appends without a limit. Only
 * removeItem redraws; other changes need notifyDataSetChanged from the caller.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.utils.Utils;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

public class NewsInfoListAdapter extends DVAdapter {

	private LinkedList<NewsDetailedCommentItem> mList;
	private Context mContext;

	public NewsInfoListAdapter(Context c, FinalBitmap fb,
			LinkedList<NewsDetailedCommentItem> list) {
		super(c, fb);
		// The same drawable is used while an icon loads and when it fails to load.
		fb.configLoadingImage(R.drawable.user_img);
		fb.configLoadfailImage(R.drawable.user_img);
		this.mList = list;
		this.mContext = c;

	}

	public void addNewsItem(NewsDetailedCommentItem model) {
		mList.add(model);
	}

	public void setBeanList(LinkedList<NewsDetailedCommentItem> list) {
		this.mList = list;
	}

	public void addFirstNewItem(NewsDetailedCommentItem newItem) {
		mList.addFirst(newItem);
		// The cap here is 9: with 9 items, adding one gives 10, the last is removed, and 9 remain.
		// Only one item is dropped per call.
		if (mList.size() > 9) {
			mList.removeLast();
		}
	}
	
	public void removeItem(int location){
		mList.remove(location);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holedr = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_info_list_item,
					null);
			holedr = new Holder();
			holedr.iImageView1 = (ImageView) convertView
					.findViewById(R.id.discuss_reply_list_item_imageView);
			holedr.iText1 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Name_1);
			holedr.iText2 = (TextView) convertView
					.findViewById(R.id.disscuss_item_disscuss);
			holedr.iText3 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Name_2);
			holedr.iText4 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Time_textView);
			holedr.iText5 = (TextView) convertView
					.findViewById(R.id.discuss_reply_list_item_Content_textView);
			convertView.setTag(holedr);
		} else {
			holedr = (Holder) convertView.getTag();
		}

		final NewsDetailedCommentItem model = mList.get(position);
		// Only an empty string sends the literal "a" to the loader; a null icon goes straight to
		// fb.display.
		if ("".equals(model.getMember_icon())) {
			fb.display(holedr.iImageView1, "a");
		} else {
			fb.display(holedr.iImageView1,model.getMember_icon());
		}

		// The name view carries the model and the reply-name view carries the row position, so
		// code holding either view can find the row's item.
		holedr.iText1.setTag(model);
		holedr.iText3.setTag(position);
		holedr.iText1.setText(model.getMember_name());

		// "0".equals is evaluated first and returns false for null, so both a null id and "0" take
		// this branch. INVISIBLE keeps the views' space in the layout, so rows stay aligned.
		if ("0".equals(model.getReply_member_id())
				|| model.getReply_member_id() == null) {
			holedr.iText2.setVisibility(View.INVISIBLE);
			holedr.iText3.setVisibility(View.INVISIBLE);
		} else {
			// Both views are set visible again here because a recycled row may have been hidden by
			// an earlier bind.
			holedr.iText2.setVisibility(View.VISIBLE);
			holedr.iText3.setVisibility(View.VISIBLE);
			holedr.iText3.setText(model.getReply_member_name());
		}

		holedr.iText5.setText(model.getComment_content());
		holedr.iText4.setText(Utils.DisplayDayTime(model.getAdd_time()));

		return convertView;
	}

	class Holder {

		ImageView iImageView1;
		TextView iText1;
		TextView iText2;
		TextView iText3;
		TextView iText4;
		TextView iText5;

	}

}
