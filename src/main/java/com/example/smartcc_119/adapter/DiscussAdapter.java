/*
 * Builds the discussion comment rows from a LinkedList of DisscussModel. Each row shows the
 * commenter's avatar, name, comment text and time. When the comment answers someone, the row also
 * shows that member's name. Rows are recycled through a ViewHoledr kept in each row's tag. Only
 * removeItem refreshes the list by itself, so callers of the add methods must call
 * notifyDataSetChanged.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.utils.Utils;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

public class DiscussAdapter extends DVAdapter {
	private Context c;
	private LinkedList<DisscussModel> al;
	private Animation scaleAnimation;

	public DiscussAdapter(Context c, FinalBitmap fb, LinkedList<DisscussModel> al) {
		super(c, fb);
		this.c = c;
		this.al = al;
		scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(500);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return al != null ? al.size() : 0;
	}

	public void addNewsItem(DisscussModel item) {
		al.add(item);
	}

	public void removeItem(int location) {
		al.remove(location);
		notifyDataSetChanged();
	}

	/**
	 * Puts the newest item in front while keeping the length fixed. With 10 items, addFirst makes
	 * 11 and removeLast brings it back to 10. Into an empty list the item is simply added.
	 */
	public void addFirstNewItem(DisscussModel item) {
		al.addFirst(item);
		if (al.size() != 1) {
			// drop the last item unless the new one is the only item
			al.removeLast();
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
		ViewHoledr holedr;
		if (convertView == null) {
			convertView = View.inflate(c, R.layout.disscuss_item, null);
			holedr = new ViewHoledr();
			holedr.icon = (ImageView) convertView
					.findViewById(R.id.disscuss_item_icon);
			holedr.icon_select = (ImageView) convertView
					.findViewById(R.id.disscuss_item_icon_select);
			holedr.name_1 = (TextView) convertView
					.findViewById(R.id.disscuss_item_name_1);
			holedr.discuss = (TextView) convertView
					.findViewById(R.id.disscuss_item_disscuss);
			holedr.name_2 = (TextView) convertView
					.findViewById(R.id.disscuss_item_name_2);
			holedr.time = (TextView) convertView
					.findViewById(R.id.disscuss_item_time);
			holedr.content = (TextView) convertView
					.findViewById(R.id.disscuss_item_content);
			convertView.setTag(holedr);
		} else {
			holedr = (ViewHoledr) convertView.getTag();
		}
		DisscussModel temp = al.get(position);
		// A null or empty icon still goes through display, with a fixed string in place of the
		// address.
		if (temp.getMember_icon() != null
				&& !"".equals(temp.getMember_icon())) {
			fb.display(holedr.icon, temp.getMember_icon());
		} else {
			fb.display(holedr.icon, "a");
		}
		// The model and position ride on the name views' tags, so code holding these views can
		// read back which comment and row they show.
		holedr.name_1.setTag(temp);
		holedr.name_2.setTag(position);
		holedr.name_1.setText(temp.getMember_name());

		// A reply id of "0" or null means a plain comment. INVISIBLE rather than GONE keeps the
		// row layout the same. Both branches set visibility because a recycled row may still carry
		// the previous row's state.
		if ("0".equals(temp.getReply_member_id()) || temp.getReply_member_id() == null) {
			holedr.discuss.setVisibility(View.INVISIBLE);
			holedr.name_2.setVisibility(View.INVISIBLE);
		}else{
			holedr.discuss.setVisibility(View.VISIBLE);
			holedr.name_2.setVisibility(View.VISIBLE);
			holedr.name_2.setText(temp.getReply_member_name());
		}
		
		holedr.content.setText(temp.getComment_content());
		holedr.time.setText(Utils.DisplayDayTime(temp.getAdd_time()));
		return convertView;
	}

	public class ViewHoledr {
		 ImageView icon;
		 ImageView icon_select;
		 TextView name_1;
		 TextView discuss;
		 TextView name_2;
		 TextView time;
		 TextView content;
	}
}
