/*
 * Two-step choice on one ListView: the first tap picks a province and swaps in its cities, and the
 * second returns the tapped city as "cityname". Whether cities is null tells which step a tap
 * belongs to, so once the cities are shown this screen has no way back to the provinces.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 选择城市：先选省份，再选该省的城市，把城市名"cityname"返回
 * 
 */
public class ProvinceListActivity extends BaseActivity {
	private TextView title_tv;
	private ListView listView;
	private String[] cities;

	@Override
	public void setContentView() {
		setContentView(R.layout.province_list);
	}

	@Override
	public void findViewById() {
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("选择省份");
		listView = (ListView) findViewById(R.id.province_listView);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.provinces)));
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (cities == null) {
					// 省份对应的城市用逗号分隔
					cities = getResources().getStringArray(R.array.cities)[position].split(",");
					title_tv.setText("选择城市");
					listView.setAdapter(new ArrayAdapter<String>(ProvinceListActivity.this,
							android.R.layout.simple_list_item_1, cities));
				} else {
					Intent i = new Intent();
					// Position now indexes cities, since the adapter was replaced.
					i.putExtra("cityname", cities[position]);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}
}
