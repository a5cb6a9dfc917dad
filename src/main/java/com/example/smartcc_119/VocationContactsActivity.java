/*
 * Shows vocation groups with selectable child vocations and returns up to three chosen ones to the
 * calling activity. onCreate first looks for a cached response to the getVocations request; if
 * found it hands it to GetDataTask, otherwise it passes ONLINE so the task fetches from the server
 * and caches the reply. onPostExecute decrypts and parses the data into VocationParentListModel
 * objects and installs ContactsInfoAdapter. The adapter's per-group check map and finalMap are
 * updated together on each row click, and the save button joins finalMap into the result extras.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.Child_list;
import com.example.smartcc_119.model.VocationParentListModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业选择页面（最多选三项）
 */
public class VocationContactsActivity extends BaseActivity implements
		View.OnClickListener {

	private Button left_bt, right_bt;// 标题栏中左右按钮
	private TextView title_tv;// 标题栏中标题textview

	private ExpandableListView expandableListView;
	List<String> group;
	List<List<String>> child;// 存放字段数据
	ContactsInfoAdapter adapter;// 自定义适配器
	Context mcontext;
	private Intent i;
	private String value;
	private EditText modify_vocation;
	/**
	 * Used as the result code in setResult; nothing in this class assigns it, so it is 0.
	 */
	private int key;
	private List<VocationParentListModel> list;
	/**
	 * Holds the current selection as child vocation id to name; the row click handler caps it at
	 * three entries, and being a HashMap, its iteration order is unspecified.
	 */
	private Map<String,String> finalMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = new ArrayList<String>();
		child = new ArrayList<List<String>>();
		finalMap=new HashMap<String,String>();
		try {
			// A non-empty cached response is decrypted and shown without any network request; only
			// on a cache miss does the task fetch.
			String str = ExecSql.selectData(getJSONObject());
			if (!"".equals(str) && str != null) {
				new GetDataTask().execute(new String[] { str });
			} else {
				new GetDataTask().execute(new String[] { ONLINE });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		expandableListView = (ExpandableListView) findViewById(R.id.list);
		expandableListView.setItemsCanFocus(false);// 设置焦点在列表项上
		expandableListView
				.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);// 设置成多选模式
		mcontext = this;
		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VocationContactsActivity.this.finish();
			}
		});
		right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext,
						ModifyVocationActivity.class);
				// A key set prints as "[3, 7]", so stripping the brackets gives "3, 7"; the names
				// are joined the same way, in matching HashMap order.
				String id=finalMap.keySet().toString().replace("[", "").replace("]", ""); 
				String value="";
				// 未选择时沿用会员当前的行业
				if ("".equals(id)) {
					value=MyApplication.getMember_info().getVocation_name();
				}else{
					value =finalMap.values().toString().replace("[", "").replace("]", "");	
				}
				intent.putExtra("value", value);
				intent.putExtra("id", id);
				setResult(key, intent);
				VocationContactsActivity.this.finish();
			}
		});

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.vocation_contacts_activity);
	}

	@Override
	public void findViewById() {
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.trade);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
	}

	@Override
	public void setListener() {
	}

	// ※自定义适配器※
	class ContactsInfoAdapter extends BaseExpandableListAdapter {
		private List<VocationParentListModel> mList;
		/**
		 * Group vocation id to a map of child vocation id to checked state; this drives the
		 * checkbox display, while finalMap holds the same selection for the result.
		 */
		private Map<String, HashMap<String, Boolean>> map;

		public ContactsInfoAdapter(List<VocationParentListModel> mlist) {
			this.mList = mlist;
			map = new HashMap<String, HashMap<String, Boolean>>();
			init();
		}

		/**
		 * Every child starts unchecked each time an adapter is built, so no earlier choice is
		 * pre-ticked.
		 */
		private void init() {// init HashMap判断是否，选中
			for (VocationParentListModel model : mList) {
				HashMap<String, Boolean> gMap = new HashMap<String, Boolean>();
				for (int i = 0; i < model.getChild_list().size(); i++) {
					gMap.put(model.getChild_list().get(i).getVocation_id(), false);// 将每个组中的内容设置为unChecked
				}
				map.put(model.getVocation_id(), gMap);

			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// getChild and getGroup return the position integers, not model objects; nothing in
			// this class reads them.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Rows are recycled; the holder caches the text and checkbox views so each rebind
			// skips findViewById.
			ViewHoledr holedr;
			if (convertView == null) {
				convertView = View.inflate(VocationContactsActivity.this,
						R.layout.vocation_contacts_gg_tiem, null);
				holedr = new ViewHoledr();
				holedr.iText1 = (TextView) convertView
						.findViewById(R.id.gg_item_textView);
				holedr.cb = (CheckBox) convertView.findViewById(R.id.gg_item_cb);
				convertView.setTag(holedr);

			} else {
				holedr = (ViewHoledr) convertView.getTag();
			}
			holedr.iText1.setText(mList.get(groupPosition).getChild_list()
					.get(childPosition).getVocation_name());

			holedr.iText1
					.setTag(mList.get(groupPosition).getChild_list()
							.get(childPosition).getVocation_id());
			map.get(mList.get(groupPosition).getVocation_id()).get(mList.get(groupPosition).getChild_list()
					.get(childPosition).getVocation_id());
			// The checkbox state is always reset from the map because a recycled view may carry
			// another row's state.
			holedr.cb
					.setChecked(map.get(mList.get(groupPosition).getVocation_id()).get(mList.get(groupPosition).getChild_list()
							.get(childPosition).getVocation_id()));
			
			// The whole row is the click target; checked state changes only through the map, then
			// the list is redrawn.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (map.get(mList.get(groupPosition).getVocation_id()).get(mList.get(groupPosition).getChild_list()
							.get(childPosition).getVocation_id())) {
						// 已选中则置false
						Map<String, Boolean> newMap = map.get(mList.get(groupPosition).getVocation_id());
						newMap.put(mList.get(groupPosition).getChild_list()
								.get(childPosition).getVocation_id(), false);	
						finalMap.remove(mList.get(groupPosition).getChild_list().get(childPosition).getVocation_id());
					}else{
						// 未选中则置true，已选满三项则不变
						if (finalMap.keySet().size()>2) {
							Toast.makeText(VocationContactsActivity.this, "最多只允许选三项！", Toast.LENGTH_SHORT).show();
						}else{
							Map<String, Boolean> newMap = map.get(mList.get(groupPosition).getVocation_id());
							newMap.put(mList.get(groupPosition).getChild_list()
									.get(childPosition).getVocation_id(), true);
							finalMap.put(mList.get(groupPosition).getChild_list().get(childPosition).getVocation_id(),mList.get(groupPosition).getChild_list().get(childPosition).getVocation_name());
						}
					}
				
					// Redraws the rows so every visible checkbox reflects the updated map.
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.get(groupPosition).getChild_list().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return mList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHoledr holedr;
			if (convertView == null) {
				convertView = View.inflate(VocationContactsActivity.this,
						R.layout.vocation_contacts_group_tiem, null);
				holedr = new ViewHoledr();
				holedr.iText1 = (TextView) convertView
						.findViewById(R.id.vcg_item_textView);
				convertView.setTag(holedr);
			} else {
				holedr = (ViewHoledr) convertView.getTag();
			}
			holedr.iText1.setText(mList.get(groupPosition).getVocation_name());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	public class ViewHoledr {
		TextView iText1;
		TextView iText2;
		CheckBox cb;
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		// This request string is also the cache key used by onCreate and by GetDataTask.
		msgObject.put("action", "getVocations");
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@Override
	public void onClick(View v) {

	}

	// 界面数据加载
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			// The dialog shown here is dismissed on every path of onPostExecute.
			customProDialog.showProDialog("正在加载...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// ONLINE means fetch; any other argument is the cached encrypted response passed in
			// from onCreate.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// 将请求和响应数据插入到本地数据库
						ExecSql.insertData(request, str);
					} else {
						// 查询本地数据库
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = params[0];
			}

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES
						.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// A TypeToken is needed because Gson cannot recover the element type of a
					// generic List from a plain class literal.
					Type type = new TypeToken<List<VocationParentListModel>>() {
					}.getType();
					list = gson
							.fromJson(json.getString("data"),type);
					String s=list.toString();
					 System.out.println("ccccccccc="+s);
					// The adapter is built only on a "0" result; on failure the list stays empty
					// and only the dialog closes.
					adapter = new ContactsInfoAdapter(list);
					expandableListView.setAdapter(adapter);
					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}

}
