/*
 * Lists Conracters entries by group name, with row backgrounds that alternate between two
 * drawables. The list passed in is used directly, and addNewsItem appends to it.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.CircleImageView;
import com.example.smartcc_119.model.Conracters;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ConractersListAdapter extends DVAdapter {

	private List<Conracters> list;
	private Context c;

	public ConractersListAdapter(Context c, FinalBitmap fb,
			List<Conracters> list) {
		super(c, fb);
		this.list = list;
		this.c = c;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	public void addNewsItem(Conracters newItem) {
		list.add(newItem);
	}

	private void getchild() {

	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView, so no rows are recycled even
		// though a holder is set as the tag.
		View view = View.inflate(c, R.layout.conracters_list_item, null);
		ViewHoledr holedr = new ViewHoledr();
		holedr.iText1 = (TextView) view
				.findViewById(R.id.student_list_item_name);
		holedr.iv = (CircleImageView) view
				.findViewById(R.id.student_list_item_imageView);
		holedr.list_item = (RelativeLayout) view.findViewById(R.id.list_item);

		// Even positions use friend_list_item and odd ones use comment_middle; for example,
		// position 3 gets comment_middle.
		if (position % 2 == 0) {
			holedr.list_item.setBackgroundResource(R.drawable.friend_list_item);
		} else {
			holedr.list_item.setBackgroundResource(R.drawable.comment_middle);
		}

		view.setTag(holedr);

		Conracters siyuanQueItem = list.get(position);

		holedr.iText1.setText(siyuanQueItem.getGroup_name());
		// Stores the Conracters entry on the name view's tag.
		holedr.iText1.setTag(siyuanQueItem);
		return view;
	}

	static class ViewHoledr {
		TextView iText1;
		CircleImageView iv;
		RelativeLayout list_item;
	}

}
