/*
 * Lets the user pick up to info.getNum() pictures from the device's image store in a grid of
 * square cells and returns the chosen paths. findViewById reads the incoming SelectImageInfo and
 * dataList, styles the title bar from it, loads every image path newest first into images, and
 * attaches PicAdapter. setListener must run after it, because it uses the views and lists set
 * there. dataList is the shared state: taps add or remove paths, PicAdapter reads it to tint
 * selected cells, and the send button returns it.
 */
package com.example.newmic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newmic.util.ImageManager;
import com.example.newmic.util.SelectImageInfo;
import com.example.smartcc_119.BaseActivity;
import com.example.smartcc_119.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 选择图片：列出手机里的图片，最多选info.getNum()张，完成后把路径集合"dataList"返回
 */
public class PicfilterActivity extends BaseActivity implements OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private GridView gridView;
	private SelectImageInfo info;
	/**
	 * Selected paths, read from the caller's intent so that pictures chosen earlier start
	 * selected; it must be present, because every tap and every cell reads it.
	 */
	private ArrayList<String> dataList;
	/**
	 * Every image path on external storage, in grid order; a grid position indexes this list.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ImageManager imageManager;
	private RelativeLayout.LayoutParams param;

	@Override
	public void setContentView() {
		setContentView(R.layout.pic_filter_activity);
	}

	@Override
	public void findViewById() {
		Intent i = getIntent();
		dataList = i.getStringArrayListExtra("dataList");
		info = (SelectImageInfo) i.getSerializableExtra("select_image_info");
		imageManager = ImageManager.from(this);
		// Each cell is a square a quarter of the screen wide, so a 1080 px wide screen gives 270 x
		// 270.
		int w = getResources().getDisplayMetrics().widthPixels / 4;
		param = new RelativeLayout.LayoutParams(w, w);

		findViewById(R.id.pic_filter_title).setBackgroundResource(info.getTitle_img_bg());
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(info.getTitle_left_bg());
		left_bt.setText(info.getTitle_left_name());
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(info.getTitle_name());
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(info.getSend_but_bg());
		right_bt.setTextColor(getResources().getColor(info.getSend_text_color()));
		setSendText();

		// Only the file path column is read, newest modified first; a null cursor leaves images
		// empty and the grid blank.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		gridView = (GridView) findViewById(R.id.pic_filter_gridView);
		gridView.setAdapter(new PicAdapter());
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Toggles the tapped path. A selected path is removed even at the limit, and a new
				// one is added only while fewer than getNum are chosen. With getNum 3 and three
				// already chosen, a fourth tap only shows the toast.
				if (dataList.contains(path)) {
					dataList.remove(path);
				} else if (dataList.size() < info.getNum()) {
					dataList.add(path);
				} else {
					Toast.makeText(PicfilterActivity.this, "最多可选" + info.getNum() + "张图片",
							Toast.LENGTH_SHORT).show();
				}
				// Updates the count on the button and redraws every cell so the tint follows the
				// new selection.
				setSendText();
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	private void setSendText() {
		// Shows the chosen count against the limit, so two of nine reads 完成(2/9).
		right_bt.setText("完成(" + dataList.size() + "/" + info.getNum() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Leaves without setting a result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.title_right_btn:
			Intent data = new Intent();
			// Returns the whole current selection under the same key it arrived with.
			data.putStringArrayListExtra("dataList", dataList);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PicfilterActivity.this, R.layout.pic_filter_grid_item, null);
				// Layout params are set only when a cell is inflated; recycled cells keep the
				// quarter-width size.
				convertView.findViewById(R.id.pic_filter_grid_item_imageView).setLayoutParams(param);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.pic_filter_grid_item_imageView);
			// Decodes at about 100 x 100 whatever the cell size; ImageManager tracks the view, so
			// a recycled cell does not show a late bitmap meant for its old path.
			imageManager.displayImage(iv, images.get(position), R.drawable.default_movie_post, 100, 100);
			// 选中的图片蒙上一层绿色
			if (dataList.contains(images.get(position))) {
				iv.setColorFilter(0x6600aa00);
			} else {
				// Needed because a recycled cell may still carry the tint from a selected picture.
				iv.clearColorFilter();
			}
			return convertView;
		}
	}
}
