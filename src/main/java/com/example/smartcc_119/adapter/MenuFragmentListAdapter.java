/*
 * Builds side-menu rows from menuModel items, each with an icon and a name. The selected row gets
 * a different background. Selection is kept as a menu id, not a list position, and getView
 * compares it with each item's parsed menu id. With the String[] constructor the list stays null,
 * so getCount gives 0 and no rows are built.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.menuModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MenuFragmentListAdapter extends DVAdapter {
	private Context mContext;
	List<menuModel> mList;
	private String[] menu_name;
	/**
	 * -1 marks no selection, as long as no menu id parses to -1.
	 */
	private int selectItem = -1;

	public MenuFragmentListAdapter(Context c, FinalBitmap fb,
			List<menuModel> list, int num) {
		super(c, fb);
		// Sets the loading and failure images on the given FinalBitmap before any row is shown.
		fb.configLoadingImage(R.drawable.default_imgage_);
		fb.configLoadfailImage(R.drawable.default_fail_imgage);
		mList = list;
		mContext = c;
	}

	public MenuFragmentListAdapter(Context c, FinalBitmap fb,
			String[] menu_name, int num) {
		super(c, fb);
		fb.configLoadingImage(R.drawable.default_imgage_);
		fb.configLoadfailImage(R.drawable.default_fail_imgage);
		this.menu_name = menu_name;
		mContext = c;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder {
		ImageView iImageView1;
		TextView iText1;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Holder mHolder;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(mContext).inflate(
					R.layout.menu_fragment_list_item, null);
			mHolder = new Holder();
			mHolder.iImageView1 = (ImageView) arg1
					.findViewById(R.id.menu_ImageView_set);
			mHolder.iText1 = (TextView) arg1.findViewById(R.id.menu_TextView_set);
			arg1.setTag(mHolder);
			arg1.setBackgroundResource(R.drawable.sidebar_right_list);
		} else {
			mHolder = (Holder) arg1.getTag();
		}

		if (mHolder != null) {
			// Both backgrounds are set because rows are recycled. setSelectItem(5) highlights the
			// row whose menu id is "5", wherever it sits. A non-numeric id makes parseInt throw.
			if (Integer.parseInt(mList.get(arg0).getMenu_id()) == selectItem) {
				arg1.setBackgroundResource(R.drawable.sidebar_right_list_pre);
			} else {
				arg1.setBackgroundResource(R.drawable.sidebar_right_list);
			}
			mHolder.iText1.setTag(Integer.parseInt(mList.get(arg0).getMenu_id()));

			// The DPI resource picks the icon size: 1080 and 720 use the 90 variant and 480 the 60
			// variant. Any other value leaves the image view untouched.
			if (mContext.getResources().getInteger(R.integer.DPI) == 1080) {
				fb.display(mHolder.iImageView1, mList.get(arg0).getNor_90());
			}
			if (mContext.getResources().getInteger(R.integer.DPI) == 720) {
				fb.display(mHolder.iImageView1, mList.get(arg0).getNor_90());
			}
			if (mContext.getResources().getInteger(R.integer.DPI) == 480) {
				fb.display(mHolder.iImageView1, mList.get(arg0).getNor_60());
			}
			mHolder.iText1.setText(mList.get(arg0).getMenu_name());
		}

		return arg1;
	}

}
