/*
 * Shows the image paths from the intent extra "list" as a swipeable gallery with a
 * GalleryNavigator position indicator, opening at the index given in the "position" extra. init()
 * relies on findViewById() having already found the two views and filled picList and position.
 * onRetainNonConfigurationInstance keeps a copy of the list across configuration changes, and a
 * tap on any image closes the screen.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.smartcc_119.adapter.PicBigAdapter;
import com.example.smartcc_119.custom.GalleryNavigator;
import com.example.smartcc_119.custom.MyGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PicBrowseActivity extends BaseActivity {

	private MyGallery myGallery;
	private GalleryNavigator galleryNavigator;
	private PicBigAdapter picAdapter;
	private Intent i;
	private List<String> picList;
	private int position = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// picList is assigned only in findViewById(). When that list is empty, the copy kept
		// across a configuration change replaces it.
		if (picList.size() == 0) {
			Object lastState = getLastNonConfigurationInstance();
			if (lastState != null) {
				picList = (List<String>) lastState;
			}
		}

		init();
	}

	private void init() {
		picAdapter = new PicBigAdapter(PicBrowseActivity.this, picList);
		myGallery.setAdapter(picAdapter);

		// This block always runs, because picAdapter is assigned just above. The indicator is
		// sized to the picture count, and the gallery and the indicator both start at the intent's
		// position.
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
		if (i != null) {
			picList = i.getStringArrayListExtra("list");
			// The index arrives as a string, so a missing or non-numeric value makes
			// Integer.valueOf throw.
			position = Integer.valueOf(i.getStringExtra("position"));
		}
	}

	@Override
	public void setListener() {
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Keeps the indicator in step with swipes, and invalidate() forces it to redraw at
				// the new index.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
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
	

	@Override
	public Object onRetainNonConfigurationInstance() {
		List<String> temp = new ArrayList<String>();
		int num = picList.size();
		for (int k = 0; k < num; k++) {
			temp.add(picList.get(k));
		}
		return temp;
	}

}
