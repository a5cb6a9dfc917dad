/*
 * Shows one row per GroupDate with its permission name, recycling rows through a ViewHoledr held
 * in the row's tag; a null list yields no rows.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.GroupDate;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupListAdapter extends DVAdapter {

	private Context c;
	private List<GroupDate> list;

	public GroupListAdapter(Context c, FinalBitmap fb, List<GroupDate> list) {
		super(c, fb);
		this.list = list;
		this.c = c;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHoledr holedr;
		if (view == null) {
			view = View.inflate(c, R.layout.group_list_item, null);
			holedr = new ViewHoledr();
			holedr.iText1 = (TextView) view
					.findViewById(R.id.group_list_item_name);
			view.setTag(holedr);
		} else {
			holedr = (ViewHoledr) view.getTag();
		}
		GroupDate temp = list.get(position);
		holedr.iText1.setText(temp.getPermission_name());
		// The permission id rides on the text view's tag, so code holding the row can tell which
		// group it shows without going back to the list.
		holedr.iText1.setTag(temp.getPermission_id());
		return view;
	}

	static class ViewHoledr {
		TextView iText1;
	}

}
