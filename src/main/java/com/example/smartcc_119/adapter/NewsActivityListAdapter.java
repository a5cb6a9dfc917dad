/*
 * Renders news items as rows with a picture, a title, a relative add time and an HTML description.
 * The constructor sets the loading and failure images on the FinalBitmap passed in before any row
 * is drawn. setBeanList and addNewItem change the data without redrawing, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.NewsItem;
import com.example.smartcc_119.utils.Utils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsActivityListAdapter extends DVAdapter {

	private Context mContext;

	private List<NewsItem> mList;
	
	public NewsActivityListAdapter(Context c, FinalBitmap fb,
			List<NewsItem> list) {
		super(c, fb);
		// These settings are made on the loader object passed in, so they take effect for its
		// display calls made from getView.
		fb.configLoadingImage(R.drawable.default_imgage_);
		fb.configLoadfailImage(R.drawable.default_fail_imgage);
		mList = list;
		this.mContext = c;
	}
	
	public void setBeanList(List<NewsItem> list) {
		// Swaps the backing list reference only; the rows keep showing the old data until the
		// caller notifies.
		this.mList = list;
	}
	
	public void addNewItem(NewsItem newItem){
		mList.add(newItem);
	}

	@Override
	public int getCount() {

		// A null list gives zero rows instead of throwing.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.news_list_activity_item, null);
			mHolder = new Holder();
			mHolder.iImageView1 = (ImageView) convertView.findViewById(R.id.news_list_item_img);
			mHolder.iText1 = (TextView) convertView
					.findViewById(R.id.news_list_item_txt1);
			mHolder.iText2 = (TextView) convertView
					.findViewById(R.id.news_list_item_txt2);
			mHolder.iText3 = (TextView) convertView
					.findViewById(R.id.news_list_item_txt3);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		if (mHolder != null) {
			fb.display(mHolder.iImageView1, mList.get(position).getM_news_pic());
			// "$j$" in the title becomes "+" before display; getNews_title is called without a
			// null check.
			mHolder.iText1.setText(mList.get(position).getNews_title().replace("$j$", "+"));
			// Keeps the news id on the title view so code holding that view can tell which item
			// the row shows.
			mHolder.iText1.setTag(mList.get(position).getNews_id());
			mHolder.iText2.setText(Utils.DisplayDayTime(mList.get(position).getAdd_time()));
			// The description gets the same "$j$" replacement, then Html.fromHtml turns its markup
			// into styled text.
			mHolder.iText3.setText(Html.fromHtml(mList.get(position).getNews_desc().replace("$j$", "+")));
		}
		

		return convertView;
	}

	class Holder {

		ImageView iImageView1;
		TextView iText1;
		TextView iText2;
		TextView iText3;

	}

}
