/*
 * Shows CheckInfo entries as rows with an icon, a title, a time, and the applicant name followed
 * by the content. The text colour follows the entry's open status. The list passed to the
 * constructor is used directly, and addNewsItem appends to it.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.CheckInfo;

import java.util.List;

public class CheckInfoAdapter extends QSMAdapter {
	private Context context;
	private List<CheckInfo> list;
	

	public CheckInfoAdapter(Context c, Handler h,List<CheckInfo> list) {
		super(c, h);
		context = c;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	

	/**
	 * Appends to the list given to the constructor; visible rows change only after
	 * notifyDataSetChanged is called.
	 */
	public void addNewsItem(CheckInfo newsitem) {
		list.add(newsitem);

	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoledr holedr;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.college_info_item,
					null);
			holedr = new ViewHoledr();
			holedr.iView1 = (ImageView) convertView
					.findViewById(R.id.college_info_item_imageView1);
			holedr.iText1 = (TextView) convertView
					.findViewById(R.id.college_info_item_textView1);
			holedr.iText2 = (TextView) convertView
					.findViewById(R.id.college_info_item_textView2);
			holedr.iText3 = (TextView) convertView
					.findViewById(R.id.college_info_item_textView3);

			convertView.setTag(holedr);
		} else {
			holedr = (ViewHoledr) convertView.getTag();

		}

		CheckInfo siyuanQueItem = list.get(position);

		// Hands the icon URL to iu, which comes from QSMAdapter.
		iu.loadImage(siyuanQueItem.getApply_icon(), holedr.iView1);

		holedr.iText1.setText(siyuanQueItem.getFeed_title());
		// The name and content are joined with no separator between them.
		holedr.iText3.setText(siyuanQueItem.getApply_name()
				+ siyuanQueItem.getFeed_content());
		holedr.iText2.setText(siyuanQueItem.getAdd_time());

		// Status "0" paints all three texts black and "1" paints them gray. Any other value leaves
		// the colours a recycled row already had, and a null status throws NullPointerException.
		if (siyuanQueItem.getFeed_open_status().equalsIgnoreCase("0")) {
			holedr.iText1.setTextColor(Color.BLACK);
			holedr.iText2.setTextColor(Color.BLACK);
			holedr.iText3.setTextColor(Color.BLACK);

		}
		if (siyuanQueItem.getFeed_open_status().equalsIgnoreCase("1")) {
			holedr.iText1.setTextColor(Color.GRAY);
			holedr.iText2.setTextColor(Color.GRAY);
			holedr.iText3.setTextColor(Color.GRAY);

		}

		return convertView;
	}

	static class ViewHoledr {
		ImageView iView1;
		TextView iText1;
		TextView iText2;
		TextView iText3;
	}

}
