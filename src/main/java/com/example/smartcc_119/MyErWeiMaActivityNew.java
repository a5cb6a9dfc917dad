/*
 * Shows the signed-in member's QR code and profile in a list header, with the member's activities
 * listed below it in a pull-to-refresh list. init fills the header from MyApplication's member
 * info, then hands GetDataTask either a cached response or the ONLINE marker. The task fetches
 * over the network or reads the local cache in the background, then decrypts, parses and binds the
 * result through a fresh MyErWeiMaAdapter on the UI thread. Row clicks open CC_InfoActivity and
 * other list clicks open an enlarged QR dialog.
 */
package com.example.smartcc_119;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.MyErWeiMaAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MeetInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人二维码
 *
 */
public class MyErWeiMaActivityNew extends BaseActivity implements
		View.OnClickListener {
	private ImageView er_wei_ma;
	private TextView er_wei_ma_name;
	private TextView er_wei_ma_job;
	private TextView er_wei_ma_company;
	private Button leftBtn;
	private Button rightBtn;

	private ImageView er_wei_ma_head;
	private TextView er_wei_ma_list_text;

	private PullToRefreshListView mPullRefreshListView;

	private TextView title_tv;
	private Context mContext;
	private String member_icon;
	private String member_name;
	private String member_company;
	private String member_job;
	private String member_code_pic;
	private Dialog dialog;
	private View dialogView;
	private ImageView dialog_img;
	private RelativeLayout layout_dialog_img;

	private View headView;
	FinalBitmap fb;

	/**
	 * Filled from the "data" array of the latest successful response and replaced, not appended,
	 * on each load.
	 */
	private List<MeetInfoModel> list;
	private ListView er_wei_ma_listview;

	private MyErWeiMaAdapter myErWeiMaAdapter;
	/**
	 * Gson target type LinkedList<MeetInfoModel>, built once in findViewById and used to parse
	 * "data".
	 */
	private Type type;

	/**
	 * Set to 1 before a first or pull-down load and lowered by one on every server error; a
	 * successful response is cached only while it is 1. Example: it starts at 1, a server error
	 * drops it to 0, and a later pull-up that succeeds leaves the cache untouched until a
	 * pull-down resets it to 1.
	 */
	private int lastVisibleIndex;

	private String user_id;
	private String member_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;// 定义第一次请求
		init();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.my_er_wei_ma_new);
	}

	@Override
	public void findViewById() {
		// The header is inflated on its own and added to the list, so the QR image and profile
		// scroll with the rows.
		headView = View.inflate(this, R.layout.my_er_wei_ma_new_head, null);
		mContext = this;

		fb = FinalBitmap.create(this);

		er_wei_ma = (ImageView) headView.findViewById(R.id.er_wei_ma_pic);
		er_wei_ma_head = (ImageView) headView.findViewById(R.id.er_wei_ma_head);
		er_wei_ma_name = (TextView) headView.findViewById(R.id.er_wei_ma_name);
		er_wei_ma_job = (TextView) headView.findViewById(R.id.er_wei_ma_job);
		er_wei_ma_company = (TextView) headView
				.findViewById(R.id.er_wei_ma_company);

		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);

		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_erweima);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.er_wei_ma_listview);
		er_wei_ma_listview = mPullRefreshListView.getRefreshableView();
		er_wei_ma_listview.setSelector(android.R.color.transparent);

		fb = FinalBitmap.create(this); // 初始化FinalBitmap模块，使用默认配置
		type = new TypeToken<LinkedList<MeetInfoModel>>() {
		}.getType();

		// Only the pull-down gesture is enabled in this mode.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		er_wei_ma_listview.addHeaderView(headView);

	}

	/**
	 * Needs findViewById to have run first, since it uses fb and the header views.
	 */
	public void init() {

		user_id=getResources().getString(R.string.user_id);
		member_id = MyApplication.getMember_info().getMember_id();
		member_icon = MyApplication.getMember_info().getMember_icon();
		member_name = MyApplication.getMember_info().getMember_name();
		member_company = MyApplication.getMember_info().getMember_company();
		member_job = MyApplication.getMember_info().getMember_job();
		member_code_pic = MyApplication.getMember_info().getMember_code_pic();

		// The QR image is requested whatever member_code_pic holds, but the avatar only when
		// member_icon is non-empty, so an empty icon leaves er_wei_ma_head as inflated.
		fb.display(er_wei_ma, member_code_pic);
		if (member_icon != null && !"".equals(member_icon)) {
			fb.display(er_wei_ma_head, member_icon);
		}

		er_wei_ma_name.setText(member_name);
		er_wei_ma_job.setText(member_job);
		er_wei_ma_company.setText(member_company);

		// 获取网络数据
		try {

			// 先查找本地缓存数据，若无则联网获取
			String str = ExecSql.selectData(getJSONObject());
			// Null and empty both count as no cached data; "".equals(null) is false, so the null
			// case still reaches the second check.
			if ("".equals(str) || str == null) {
				new GetDataTask().execute(ONLINE);
			} else {// 有则直接解析缓存

				// The cached string takes the non-ONLINE branch of doInBackground, so it is
				// decrypted and parsed without a network call.
				new GetDataTask().execute(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {

		// 添加点击事件
		leftBtn.setOnClickListener(this);
		// 实现下拉刷新和上提加载事件
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resetting to 1 lets the next successful response overwrite the cached
						// copy.
						lastVisibleIndex = 1;

						if (myErWeiMaAdapter != null) {
							myErWeiMaAdapter = null;
						}

						new GetDataTask().execute(ONLINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute(ONLINE);
					}

				});

		// A clicked row's er_wei_ma_list_text tag is read as its MeetInfoModel; any clicked view
		// without that text view opens the QR dialog instead.
		er_wei_ma_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				TextView er_wei_ma_list_text = (TextView) view
						.findViewById(R.id.er_wei_ma_list_text);
				if (er_wei_ma_list_text != null) {
					TextView er_wei_ma_list_text1 = (TextView) view
							.findViewById(R.id.er_wei_ma_list_text);
					MeetInfoModel miModel = (MeetInfoModel) er_wei_ma_list_text1
							.getTag();

					Intent intent = new Intent(MyErWeiMaActivityNew.this,
							CC_InfoActivity.class);
					bundle.putInt("type", 1);
					bundle.putString("meet_id", miModel.getMeet_id());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// The dialog view is inflated again on every click, and dialog_img and
					// layout_dialog_img must be set before showDialog uses them.
					dialogView = View.inflate(mContext,
							R.layout.dialog_image_view, null);
					dialog_img = (ImageView) dialogView
							.findViewById(R.id.dialog_img);
					layout_dialog_img = (RelativeLayout) dialogView
							.findViewById(R.id.layout_dialog_img);
					showDialog().show();
					// Tapping the image area cancels the dialog through the dialog field assigned
					// in showDialog; touching outside also closes it.
					layout_dialog_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}

			}
		});

	}

	/**
	 * Loads member_code_pic into dialog_img and builds a new dialog around dialogView, storing it
	 * in dialog so the close listener can cancel it; dialogView must be inflated before this is
	 * called.
	 */
	protected Dialog showDialog() {

		fb.display(dialog_img, member_code_pic);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public String getJSONObject() throws JSONException {

		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMyActive");
		msgObject.put("user_id", user_id);
		msgObject.put("member_id", member_id);
		return msgObject.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}

	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";

			// ONLINE means fetch; any other argument is treated as an already-stored response.
			if (ONLINE.equals(params[0])) {

				try {
					request = getJSONObject();
					// The request is AES-encrypted with Constants.key and Constants.iv and sent as
					// the form field para.
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(
									Constants.new_url, para);

						} catch (Throwable e) {
							e.printStackTrace();
						}

					} else {

						// Without connectivity, the last cached response for the same request is
						// used instead.
						result = ExecSql.selectData(request);// 获取 本地数据

					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			} else {

				result = params[0];

			}

			return result;
		}

		// 解析数据
		@Override
		protected void onPostExecute(String result) {

			try {
				// Both network and cached responses arrive encrypted, so every result is decrypted
				// here before parsing.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);

				String s_result = json.getString("result");

				// "0" in the result field means success; any other value shows the server's msg as
				// a toast.
				if ("0".equals(s_result)) {
					// 第一次获取 并存入数据库
					if (lastVisibleIndex == 1) {
						// On the ONLINE path, request is the string built in doInBackground, so
						// the response is cached under the same key that init looks up.
						ExecSql.insertData(request, result);
					}
					// A new adapter is built on every success, so the list shows only the latest
					// "data" rather than growing.
					list = gson.fromJson(json.getString("data"), type);

					myErWeiMaAdapter = new MyErWeiMaAdapter(
							MyErWeiMaActivityNew.this, fb, list);
					er_wei_ma_listview.setAdapter(myErWeiMaAdapter);

				} else {
					lastVisibleIndex--;
					Toast.makeText(MyErWeiMaActivityNew.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();

			}
			// Runs on every path, so the pull indicator stops even when decryption or parsing
			// throws.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();// 停止刷新
			super.onPostExecute(result);
		}

	}

}
