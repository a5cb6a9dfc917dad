/*
 * Shows PersonalCenterListItem rows in personal_center_list_item: an icon whose drawable id is
 * stored as a string, a label, and, depending on the item's info value, an arrow, a second line of
 * text, or neither.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.PersonalCenterListItem;

import java.util.List;

public class PersonalCenterActivityListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PersonalCenterListItem> mList;
	public PersonalCenterActivityListAdapter(Context c,List<PersonalCenterListItem> mlistData){
		this.mList = mlistData;
		this.mContext = c;

	}
	@Override
	public int getCount() {
		
		// A null list counts as empty.
		return mList == null ? 0:mList.size();
		
	}
	@Override
	public Object getItem(int position) {
		
		 // Every position gives null, so callers must read items from their own list, not through
		 // the adapter.
		 return null;
		 
	}
	@Override
	public long getItemId(int position) {
		
		return 0;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder mHolder;
		// Views are found once per new row and kept in the tag; recycled rows reuse that Holder.
		if(convertView == null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_center_list_item, null);
			mHolder = new Holder();
			mHolder.iImageView1 = (ImageView)convertView.findViewById(R.id.personal_center_list_image);
			mHolder.iText1 = (TextView) convertView.findViewById(R.id.personal_center_list_text);
			mHolder.iImageView2 = (ImageView)convertView.findViewById(R.id.personal_center_list_image_arrow);
			mHolder.iText2 = (TextView) convertView.findViewById(R.id.personal_center_list_text1);
			convertView.setTag(mHolder);
			
		}else{
			
			mHolder = (Holder)convertView.getTag();
		}
		
		if(mHolder!=null){
			
			// getImage must hold a drawable resource id as a decimal string; a non-numeric value
			// makes Integer.valueOf throw NumberFormatException.
			mHolder.iImageView1.setImageResource(Integer.valueOf(mList.get(position).getImage()));
			mHolder.iText1.setText(mList.get(position).getText());
			// info "0" shows only the arrow, "1" only the second text, and any other value hides
			// both; visibility is set on every bind so a recycled row never keeps its old state.
			if(mList.get(position).getInfo().equals("0")){
				
				mHolder.iImageView2.setVisibility(View.VISIBLE);
				
			}else{
				
				mHolder.iImageView2.setVisibility(View.GONE);
			}
			if(mList.get(position).getInfo().equals("1")){
				
				mHolder.iText2.setVisibility(View.VISIBLE);
				mHolder.iText2.setText(mList.get(position).getText1());
				
			}else{
				
				mHolder.iText2.setVisibility(View.GONE);
				
			}
			
		}
		
		return convertView;
		
	}
	
	class Holder{
		
		ImageView iImageView1,iImageView2;
		TextView iText1,iText2;
		
	}

}
