/*
 * Lists the friends whose stored records match a search term, read from the local friends database
 * without any network request. findViewById takes the search term from the intent extras, shows it
 * as the title and runs the query. init then binds the rows or shows the empty layout. Tapping a
 * row opens that friend's micro web page, or shows a notice dialog when there is none.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.adapter.StudentListAdapter;
import com.example.smartcc_119.db.MyFriendsDBDao;
import com.example.smartcc_119.db.MyFriendsDBDaoImp;
import com.example.smartcc_119.model.Conracters;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public class MyFriendsSearchActivity extends BaseActivity {
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private ListView lv;
	private MyFriendsDBDao myFriendDao;
	private List<Conracters> list;
	private StudentListAdapter studentListAdapter;
	private FinalBitmap fb;
	private RelativeLayout RelativeLayout_none;
	private String mySearchStr;
	private String group_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads list, lv and RelativeLayout_none, all assigned in findViewById, so it must
		// run only after that method has been called.
		init();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.my_friends_search_activity);
	}

	@Override
	public void findViewById() {
		// The intent needs extras holding search, which serves as both the title and the database
		// query.
		bundle = getIntent().getExtras();
		mySearchStr = bundle.getString("search");
		group_id = bundle.getString("group_id");

		// 标题栏左侧按钮
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏右侧按钮
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);
		// 标题
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(mySearchStr);

		fb = FinalBitmap.create(this);
		lv = (ListView) findViewById(R.id.my_search_listView);
		myFriendDao = new MyFriendsDBDaoImp(this);
		// The result is fixed for the life of this screen; nothing in this class reloads it.
		list = myFriendDao.getSearchMyFriendsList(mySearchStr);
		RelativeLayout_none = (RelativeLayout) findViewById(R.id.RelativeLayout_none);
	}

	private void init() {
		// A null or empty result shows RelativeLayout_none and hides the list, leaving
		// studentListAdapter null.
		if (null != list && list.size() > 0) {
			studentListAdapter = new StudentListAdapter(this, fb, list, true);
			lv.setAdapter(studentListAdapter);
		} else {
			RelativeLayout_none.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// 获取数据
				TextView iText1 = (TextView) view2
						.findViewById(R.id.student_list_item_name);
				String view_member_name1 = (String) iText1.getTag()
						.toString();
				TextView iText2 = (TextView) view2
						.findViewById(R.id.student_list_item_company);
				String view_member_id1 = (String) iText2.getTag()
						.toString();
				TextView iText3 = (TextView) view2
						.findViewById(R.id.student_list_item_title);
				String view_group_id1 = (String) iText3.getTag().toString();
				ImageView iv = (ImageView) view2
						.findViewById(R.id.student_list_item_imageView);
				String view_member_phone1 = (String) iv.getTag().toString();
				// Row view tags are copied into the inherited bundle, the same one read from the
				// intent extras.
				bundle.putString("view_member_name",
						view_member_name1);
				bundle.putString("view_member_id", view_member_id1);
				bundle.putString("view_group_id", view_group_id1);
				bundle.putString("view_member_phone",
						view_member_phone1);
				
				// 判断微网址是否存在
				Conracters conracters = (Conracters) studentListAdapter.getItem(position);
				// A plain ListView is used here, so position indexes the adapter directly. A null
				// or blank URL falls back to the notice dialog, whose confirm button only closes
				// it.
				if (conracters.getMember_mini_url() != null
						&& conracters.getMember_mini_url().trim().length() != 0) {
					Bundle b = new Bundle();
					b.putString("member_mini_url",
							conracters.getMember_mini_url());
					Jump_intent(MicroWebActivity.class, b);
				} else {
					customDialog.showDialog("提示",
							"该好友还没有微网页！", "确定", null, false);
					customDialog.setCancelable(true);
					customDialog.getSureBtn().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									customDialog.cancel();
								}
							});
				}
			}

		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		// No request is built, since this screen reads only the local database.
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		// A null bundle starts the activity without extras.
		Intent intent = new Intent(this, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

}
