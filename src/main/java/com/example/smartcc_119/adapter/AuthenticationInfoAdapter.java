/*
 * Backs a list of friend-verification requests, binding each FeedData row and wiring its verify
 * button and avatar to a shared handler through the clicked index in selector_position. A verify
 * click marks the row verified, refreshes the list and starts changeCardDataTask, which posts an
 * encrypted doApplyFriend request. Its reply comes back as message 1, which stores the request in
 * the database, or message 2, which reverts the row to unverified. An avatar click opens
 * ApplicantInfoActivity with the selected row's ids.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ApplicantInfoActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.AuthenticationInfoDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.FeedData;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AuthenticationInfoAdapter extends DVAdapter {
	
	
	protected static final String	TAG	= "AuthenticationInfoAdapter";
	/**
	 * Index of the row last clicked; handler cases 0 and 3 read it, and each changeCardDataTask
	 * copies it when created, so later clicks don't change which row a running task reports on.
	 */
	private int selector_position=0;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only refers to that
	 * call's row.
	 */
	ViewHolder holder = null;
	private Context context;
	private List<FeedData> feedDatas;
	private AuthenticationInfoDBHelper authenticationInfoDBHelper;
	
	public AuthenticationInfoAdapter(Context c, FinalBitmap fb,
			List<FeedData> infos) {
		super(c, fb);
		this.context = c;
		this.feedDatas = infos;
		// Used only by handler case 1 to store accepted requests.
		authenticationInfoDBHelper=new AuthenticationInfoDBHelper(context);
	}

	/**
	 * 重新设置列表数据
	 * 
	 * @param position
	 *            新增加内容开始的位置
	 * @param info
	 *            新增加的内容
	 */
	public void setInfo(int position, FeedData info) {
		// Position 0 replaces the whole list with a new one holding just info; any other position
		// inserts into the existing list, which must be non-null and hold at least position items.
		if (position == 0) {
			feedDatas = new ArrayList<FeedData>();
			feedDatas.add(info);
		} else {
			feedDatas.add(position, info);
		}
	}

	/**
	 * Same replace-or-insert rule as setInfo for a batch, e.g. inserting [a,b] at 2 into [x,y,z]
	 * gives [x,y,a,b,z]; neither method calls notifyDataSetChanged, so callers must.
	 */
	public void addInfo(int position, List<FeedData> infos) {
		if (position == 0) {
			feedDatas = new ArrayList<FeedData>();
			for (int i = 0, size = infos.size(); i < size; i++) {
				feedDatas.add(position + i, infos.get(i));
			}
		} else {
			for (int i = 0, size = infos.size(); i < size; i++) {
				feedDatas.add(position + i, infos.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return feedDatas == null ? 0 : feedDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return feedDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FeedData feedData = feedDatas.get(position);
		// Rows are inflated once; recycled views reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.authentication_info_list_item, null);
			holder.authentication_info_ImageView=(RoundAngleImageView) convertView.findViewById(R.id.authentication_info_ImageView);
			holder.send_info_name_textView=(TextView) convertView.findViewById(R.id.send_info_name_textView);
			holder.authentication_info_textView=(TextView) convertView.findViewById(R.id.authentication_info_textView);
			holder.through_verification_but=(Button) convertView.findViewById(R.id.through_verification_but);
			// Keeps the layout's button label so a recycled row that showed a verified state can
			// restore it in the else branch below.
			holder.verify_text = holder.through_verification_but.getText();
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.student_list_groups = (TextView) convertView.findViewById(R.id.student_list_groups);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		//设置数据
		fb.display(holder.authentication_info_ImageView, feedData.getMember_icon());
		holder.send_info_name_textView.setText(feedData.getMember_name());
		holder.authentication_info_textView.setText(feedData.getFeed_content());
		
		// is_friend "1" means verified: grey, disabled button; both branches set text, background
		// and enabled state because a recycled row may carry the other state.
		if (feedData.getIs_friend().equalsIgnoreCase("1")) {
			holder.through_verification_but.setText("已验证");
			holder.through_verification_but.setBackgroundResource(R.drawable.btn_gray_selector);
			holder.through_verification_but.setEnabled(false);
		}else {
			holder.through_verification_but.setText(holder.verify_text);
			holder.through_verification_but.setBackgroundResource(R.drawable.btn_green_selector);
			holder.through_verification_but.setEnabled(true);
		}
		// The group label and its icon are hidden when the group name is empty or null.
		if ("".equals(feedData.getGroup_name())||feedData.getGroup_name()==null) {
			holder.imageView1.setVisibility(View.GONE);
			holder.student_list_groups.setVisibility(View.GONE);
		}else {
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.student_list_groups.setVisibility(View.VISIBLE);
			holder.student_list_groups.setText(feedData.getGroup_name());
		}
		
		//验证按钮
		final int tempPosition=position;
		holder.through_verification_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled button always reports its
				// current row.
				selector_position=tempPosition;
				Message message = new Message();
				message.what=0;
				handler.sendMessage(message);
			}
		});
		
		//头像按钮
		holder.authentication_info_ImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selector_position=tempPosition;
				Message message = new Message();
				message.what=3;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		RoundAngleImageView authentication_info_ImageView;
		TextView send_info_name_textView;
		TextView student_list_groups;
		TextView authentication_info_textView;
		Button through_verification_but;
		CharSequence verify_text;
		ImageView imageView1;
	}
	

	/**
	 * Dispatches on msg.what: 0 verify click, 1 server accepted, 2 server rejected or failed, 3
	 * avatar click; cases 1 and 2 use arg1, the task's captured index, not selector_position.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Marks the row verified before the server answers; case 2 sets it back to "0".
				feedDatas.get(selector_position).setIs_friend("1");
				//数据发生改变，刷新UI
				notifyDataSetChanged();
				new changeCardDataTask().execute();
				break;
			case 1:
				//加入到数据库
				authenticationInfoDBHelper.insert(feedDatas.get(msg.arg1), MyApplication.getMember_info().getMember_id());
				Toast.makeText(context, "成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				feedDatas.get(msg.arg1).setIs_friend("0");
				//数据发生改变，刷新UI
				notifyDataSetChanged();
				Toast.makeText(context, "验证失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Intent intent = new Intent(context, ApplicantInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("is_friend",feedDatas.get(selector_position).getIs_friend());
				bundle.putString("send_id",feedDatas.get(selector_position).getMember_id());
				bundle.putString("fp_id",feedDatas.get(selector_position).getFp_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * 向服务器提交验证通过的请求
	 */
	class changeCardDataTask extends AsyncTask<String, String, String> {
		/**
		 * Copied at construction, which happens in handler case 0 right after the click set
		 * selector_position.
		 */
		private int id = selector_position;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String  result="";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "doApplyFriend");
				msgObject.put("feed_id", feedDatas.get(id).getFeed_id());
				msgObject.put("apply_status", "1");
				msgObject.put("fp_id", feedDatas.get(id).getFp_id());
				msgObject.put("apply_word", "");
				Log.e(TAG, msgObject.toString());
				String request = msgObject.toString();
				// The JSON request is AES-encrypted and sent as the single form field "para".
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
				try {
					// A network failure is only printed, leaving result as the empty string for
					// onPostExecute; if decrypting or parsing that throws, the row is reverted via
					// message 2.
					result= Network_connection.postUrlData(Constants.new_url, para);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str", str);
				JSONObject object = new JSONObject(str);
				String s_result = object.getString("result");
				// Server result "0" means success and sends message 1; any other value, or any
				// exception below, sends message 2.
				if ("0".equals(s_result)) {
					Message message = new Message();
					message.what=1;
					message.arg1=id;
					handler.sendMessage(message);
					notifyDataSetChanged();
				}else {
					Message message = new Message();
					message.what=2;
					message.arg1=id;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.what=2;
				message.arg1=id;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
	
}
