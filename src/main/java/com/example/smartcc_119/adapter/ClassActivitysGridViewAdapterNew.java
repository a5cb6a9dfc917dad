/*
 * Shows pictures as a grid, one cell per string in list. Tapping any cell opens
 * PicBrowseActivityNew with the whole mlist and the tapped position. Cells always show list's
 * strings, while the browser always receives mlist.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.smartcc_119.PicBrowseActivityNew;
import com.example.smartcc_119.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClassActivitysGridViewAdapterNew extends DVAdapter {
	final BitmapFactory.Options options = new BitmapFactory.Options();

	private List<String> list;
	private List<String> mlist;
	private Context c;
	

	public ClassActivitysGridViewAdapterNew(Context c, FinalBitmap fb,
			List<String> list, List<String> mlist) {
		super(c, fb);
		this.list = list;
		this.mlist = mlist;
		this.c = c;

	}

	@Override
	public int getCount() {

		// A null list shows as an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	public void addNewsItem(String newItem) {
		list.add(newItem);
	}

	@Override
	public long getItemId(int position) {

		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoledr holedr;
		if (convertView == null) {
			convertView = View.inflate(c, R.layout.class_acticity_grid_item,
					null);
			holedr = new ViewHoledr();

			holedr.iv = (ImageView) convertView.findViewById(R.id.imageView);

			convertView.setTag(holedr);
		} else {
			holedr = (ViewHoledr) convertView.getTag();
		}

			fb.display(holedr.iv, list.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

							Intent i = new Intent(c, PicBrowseActivityNew.class);
							
							// The cast needs mlist to be an ArrayList at runtime, or it throws
							// ClassCastException.
							i.putStringArrayListExtra("list", (ArrayList<String>) mlist);

							// The position is sent as a String, so the receiver must read it as a
							// string extra, not an int.
							i.putExtra("position", String.valueOf(position));

							c.startActivity(i);

			}
		});

		return convertView;
	}

	static class ViewHoledr {
		ImageView iv;
	}

}
