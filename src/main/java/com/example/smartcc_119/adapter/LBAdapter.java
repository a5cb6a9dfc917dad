/*
 * Feeds a looping poster strip of NewsItem pictures. Each row is an ImageView as wide as the
 * screen, with its height at 0.625 of that width. The item for a position is picked by wrapping
 * the position over the list size.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.NewsItem;

import java.util.List;

public class LBAdapter extends ParentsAdapter {

	private float aspectRatio = 0.625F;
	private float height;
	private DisplayMetrics localDisplayMetrics;
	private RelativeLayout.LayoutParams param;
	private float width;

	public LBAdapter(Context c, List imageUrls) {
		super(c, imageUrls);
		imageLoader.setStub_id(R.drawable.default_movie_post);
		localDisplayMetrics = c.getResources().getDisplayMetrics();
		width = localDisplayMetrics.widthPixels;
		// For a 1080-pixel-wide screen this gives 675, and the int casts drop any fraction.
		height = width * aspectRatio;
		param = new RelativeLayout.LayoutParams((int) width, (int) height);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the strip scroll on without end. With 3 items, position 7 shows
		// item 7 % 3 = 1.
		return getList() == null ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public void distory() {
		super.distory();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(c.getApplicationContext(),
						R.layout.poster_item, null);
				viewHolder.iv = (ImageView) view
						.findViewById(R.id.posterimageView1);
				viewHolder.iv.setLayoutParams(param);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// 唯一id
			viewHolder.iv.setTag(((NewsItem) getList().get(
					position % getList().size())).getNews_id());
			imageLoader.DisplayImage(
					((NewsItem) getList().get(position % getList().size()))
							.getNews_pic(), viewHolder.iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	static class ViewHolder {
		ImageView iv;
	}
}
