/*
 * Lists the projects saved in the local database and lets the user open or delete them.
 * findViewById creates the DAO, the image loader and the title bar and wires the item listeners.
 * init, called after super.onCreate, loads every saved row into a MyCollectionAdapter. A tap opens
 * one of two discussion screens depending on the item's type. A long press asks for confirmation
 * and then removes the row from both the database and the adapter. No network request is made, so
 * getJSONObject returns null.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.MyCollectionAdapter;
import com.example.smartcc_119.db.ClassActivityDBDao;
import com.example.smartcc_119.db.ClassActivityDBDaoImp;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener, CollectionActvity.OnTabActivityResultListener {
	private Context mContext;
	private ListView listview;
	private FinalBitmap fb;
	private SlidingMenu slidingMenu;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private ClassActivityDBDao classActivityDBDao;
	private List<ClassActivitysModel> list;
	private ClassActivitysModel caModel;
	private String project_id;
	private MyCollectionAdapter mcAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Uses classActivityDBDao, fb and listview, which are assigned only in findViewById, so that
	 * method must already have run. An empty result still gets an adapter, so the toast appears
	 * over an empty list.
	 */
	public void init() {
		list = classActivityDBDao.getClassActivityList();
		if (list.isEmpty()) {
			Toast.makeText(this, "暂无内容！", Toast.LENGTH_LONG).show();
		}
		mcAdapter = new MyCollectionAdapter(mContext, fb, list);
		listview.setAdapter(mcAdapter);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.my_collection_activity);
	}

	@Override
	public void findViewById() {
		mContext = MyCollectionActivity.this;
		classActivityDBDao = new ClassActivityDBDaoImp(MyCollectionActivity.this);
		fb = FinalBitmap.create(mContext);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_mycollection);
		listview = (ListView) findViewById(R.id.listView);
		listview.setDividerHeight(0);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// The model is read from the tag of the row's collection_name view, so the adapter
				// must store the ClassActivitysModel there.
				TextView textview = (TextView) v
						.findViewById(R.id.collection_name);
				caModel = (ClassActivitysModel) textview.getTag();
				// project_id is kept in a field that the confirm listener reads when it is
				// pressed. That listener is set again on every long press, so it deletes the row
				// that was long-pressed last.
				project_id = caModel.getProject_id();
				customDialog.showDialog("提示", "确认删除吗？", "确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								classActivityDBDao.deleteClassActivity(project_id);
								// position equals the adapter index because this list has no
								// header views.
								mcAdapter.removeItem(position);
								customDialog.dismiss();
								Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.cancel();
							}
						});
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView textview = (TextView) view
						.findViewById(R.id.collection_name);
				caModel = (ClassActivitysModel) textview.getTag();
				// Type "3" items open ClassDiscuss_1Activity and all others open
				// ClassDiscussActivity; both receive only project_id.
				if ("3".equals(caModel.getType())) {
					Intent i = new Intent(MyCollectionActivity.this,
							ClassDiscuss_1Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("project_id", caModel.getProject_id());
					i.putExtras(bundle);
					startActivity(i);
				} else {
					Intent i = new Intent(MyCollectionActivity.this,
							ClassDiscussActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("project_id", caModel.getProject_id());
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		// The bundle is optional; with null, the target starts with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
