/*
 * Shows a class activity's pictures as a grid whose cell size depends on how many entries there
 * are. An entry equal to "1" is a white placeholder cell, and tapping it opens
 * ClassDiscussActivity with the model's project id. A tap on any other cell opens
 * ImagePagerActivity with the whole mlist and the tapped position. The string in list decides
 * which of the two lists supplies a cell's image.
 */
package com.example.smartcc_119.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.smartcc_119.ClassDiscussActivity;
import com.example.smartcc_119.R;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.utils.Utils;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ClassActivitysGridViewAdapter extends DVAdapter {
	final BitmapFactory.Options options = new BitmapFactory.Options();

	private List<String> list;
	private List<String> mlist;
	private Context c;
	private RelativeLayout.LayoutParams param;
	private ClassActivitysModel model;

	public ClassActivitysGridViewAdapter(Context c, FinalBitmap fb,
			List<String> list, List<String> mlist) {
		super(c, fb);
		this.list = list;
		this.mlist = mlist;
		this.c = c;

		// The cell size is fixed once, from the entry count: 1 entry gives 180dp squares, 2 to 4
		// give 90dp, and 5 to 9 give 60dp. For example, 3 entries give 90dp cells. With 0 or 10 or
		// more entries, param stays null.
		int i = ClassActivitysGridViewAdapter.this.getCount();

		if (i == 1) {
			int size = Utils.dipToPixels(this.c, 180);
			param = new RelativeLayout.LayoutParams(size, size);
		} else if (i > 1 && i < 5) {
			int size = Utils.dipToPixels(this.c, 90);
			param = new RelativeLayout.LayoutParams(size, size);
		} else if (i > 4 && i < 10) {
			int size = Utils.dipToPixels(this.c, 60);
			param = new RelativeLayout.LayoutParams(size, size);
		}

	}

	/**
	 * Same as the first constructor, but also keeps model, whose project id is read when a
	 * placeholder cell is tapped. The other constructor leaves model null.
	 */
	public ClassActivitysGridViewAdapter(Context c, FinalBitmap fb,
			List<String> piclist, List<String> list, ClassActivitysModel model) {
		super(c, fb);
		this.list = piclist;
		this.mlist = list;
		this.c = c;

		this.model = model;

		int i = ClassActivitysGridViewAdapter.this.getCount();

		if (i == 1) {
			int size = Utils.dipToPixels(this.c, 180);
			param = new RelativeLayout.LayoutParams(size, size);
		} else if (i > 1 && i < 5) {
			int size = Utils.dipToPixels(this.c, 90);
			param = new RelativeLayout.LayoutParams(size, size);
		} else if (i > 4 && i < 10) {
			int size = Utils.dipToPixels(this.c, 60);
			param = new RelativeLayout.LayoutParams(size, size);
		}
	}

	@Override
	public int getCount() {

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

		return position;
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

		// Placeholder entries show white instead of a loaded picture.
		if (list.get(position).equalsIgnoreCase("1")) {

			holedr.iv.setImageResource(R.color.white);
		} else {

			// With a single entry, both branches show mlist's entry. With several entries, a
			// string starting with "/" shows mlist's entry at the same index and any other string
			// is shown as given. An empty string makes subSequence throw.
			if (getCount() == 1) {

				if (list.get(position).subSequence(0, 1).equals("/")) {
					fb.display(holedr.iv, mlist.get(position));

				} else {
					fb.display(holedr.iv, mlist.get(position));

				}

			} else {

				if (list.get(position).subSequence(0, 1).equals("/")) {
					fb.display(holedr.iv, mlist.get(position));

				} else {
					fb.display(holedr.iv, list.get(position));

				}
			}
		}

		// Every cell gets the count-based size chosen in the constructor.
		holedr.iv.setLayoutParams(param);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (list.get(position).equalsIgnoreCase("1")) {

					Intent i = new Intent(c, ClassDiscussActivity.class);
					Bundle b = new Bundle();
					b.putString("project_id", model.getProject_id());
					i.putExtras(b);
					((Activity) c).startActivityForResult(i, 3);

				} else {

					Intent i = new Intent(c, ImagePagerActivity.class);

					// The cast needs mlist to be an ArrayList at runtime, or it throws
					// ClassCastException.
					i.putStringArrayListExtra("images", (ArrayList<String>) mlist);

					i.putExtra("position", position);

					c.startActivity(i);

				}

			}
		});

		return convertView;
	}

	static class ViewHoledr {
		ImageView iv;
	}

}
