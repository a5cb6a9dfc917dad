/*
 * Binds meeting entries into rows that show the meeting name, the join time and a picture. Each
 * row is inflated once and reused through a ViewHolder kept in its tag. removeItem redraws the
 * list, but addNewItem does not, so a caller that appends must call notifyDataSetChanged itself.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.R;
import com.example.smartcc_119.model.MeetInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyErWeiMaAdapter extends DVAdapter {

	private List<MeetInfoModel> list;

	public MyErWeiMaAdapter(Context c, FinalBitmap fb,
			List<MeetInfoModel> list) {
		super(c, fb);
		this.list = list;
		this.c = c;
		gson = new Gson();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void removeItem(int position){
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void addNewItem(MeetInfoModel newItem){
		// Appends without notifying, so the new row appears only after the next
		// notifyDataSetChanged.
		list.add(newItem);
	}

	private Context c;
	private Gson gson;
	public class ViewHolder{
		ImageView imgView;
		TextView textView,textView1;
	}
	private Type type = new TypeToken<List<String>>() {
	}.getType();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// The holder is built only for a fresh view; a recycled view already carries its holder in
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(c, R.layout.my_er_wei_ma_new_list_item, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView.findViewById(R.id.er_wei_ma_list_image);
			holder.textView = (TextView) convertView.findViewById(R.id.er_wei_ma_list_text);
			holder.textView1 = (TextView) convertView.findViewById(R.id.add_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MeetInfoModel miModel = list.get(position);
		holder.textView.setText(miModel.getMeet_name());
		holder.textView1.setText(miModel.getJoin_time());
		// Stores the bound model on the name view so code holding that view can read the row's
		// item.
		holder.textView.setTag(miModel);
		// A null or empty picture field makes the loader get the literal "a" in place of a picture
		// URL.
		if (miModel.getPic_200_266() != null && !"".equals(miModel.getPic_200_266())) {
			fb.display(holder.imgView, miModel.getPic_200_266());
		}else {
			fb.display(holder.imgView, "a");
		}
		
		
		return convertView;
	}
	

}
