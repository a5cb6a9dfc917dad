/*
 * Same gallery browser as PicBrowseActivity, but backed by PicBigAdapterNew and without keeping
 * the list across configuration changes. init() uses picList, position and the two views, so
 * findViewById() must have run before onCreate reaches it. Selecting a picture moves the
 * GalleryNavigator, and tapping one closes the screen.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.smartcc_119.adapter.PicBigAdapterNew;
import com.example.smartcc_119.custom.GalleryNavigator;
import com.example.smartcc_119.custom.MyGallery;

import java.util.List;

import org.json.JSONException;

public class PicBrowseActivityNew extends BaseActivity {

	private MyGallery myGallery;
	private GalleryNavigator galleryNavigator;
	private PicBigAdapterNew picAdapter;
	private Intent i;
	private List<String> picList;
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		picAdapter = new PicBigAdapterNew(PicBrowseActivityNew.this, picList);
		myGallery.setAdapter(picAdapter);

		// This is always true, because picAdapter is assigned just above. The indicator is sized
		// to the list, and the gallery and indicator both start at the intent's index, for example
		// index 2 of 5 pictures.
		if (picAdapter != null) {
			galleryNavigator.setSize(picList.size());
			galleryNavigator.setPaints(Color.WHITE, Color.GRAY);
			myGallery.setSelection(position);
			galleryNavigator.setPosition(position);
		}

	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void findViewById() {
		myGallery = (MyGallery) findViewById(R.id.pic_browse_myGridView);
		galleryNavigator = (GalleryNavigator) findViewById(R.id.pic_browse_galleryNavigator);
		i = getIntent();
		// The intent is read without checks; a missing or non-numeric "position" extra makes
		// Integer.valueOf throw.
		picList = i.getStringArrayListExtra("list");
		position = Integer.valueOf(i.getStringExtra("position"));
	}

	@Override
	public void setListener() {
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery passes its own index, and the navigator draws it after invalidate().
				if (picList.size() != 0) {
					galleryNavigator.setPosition(position);
					galleryNavigator.invalidate();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter's resources through distory() before the activity is torn down.
		if (picAdapter != null) {
			picAdapter.distory();
			picAdapter = null;
		}
		if (picAdapter != null) {
			picAdapter.distory();
			picAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.pic_browse_activity);

	}

}
