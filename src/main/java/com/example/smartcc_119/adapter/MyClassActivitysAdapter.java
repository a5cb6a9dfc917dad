/*
 * Binds a list of ClassActivitysModel posts to list rows, each showing a time, text, a grid of
 * pictures, a praise count and, on the signed-in member's own posts, a delete link. Each row keeps
 * its views in a ViewHoledr stored as the row's tag, and keeps its position in the menu button's
 * tag, so click listeners read the current position when they fire. Delete, report and praise each
 * run an AsyncTask that builds a JSON request, AES-encrypts it, posts it and decrypts the JSON
 * reply, while favouriting writes straight to a local database. A slide-in menu, inflated from a
 * ViewStub on first use, offers share, favourite and discuss actions.
 */
package com.example.smartcc_119.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ClassDiscussActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.ClassGridView;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.db.ClassActivityDBDao;
import com.example.smartcc_119.db.ClassActivityDBDaoImp;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassActivitysAdapter extends DVAdapter {
	private Context c;
	private List<ClassActivitysModel> list;
	public CustomDialog customDialog;
	private ClassActivityDBDao dao;
	public CustomProDialog customProDialog;
	private Gson gson;
	/**
	 * Gson cannot recover a generic element type at runtime, so this TypeToken tells it to read
	 * the picture JSON arrays as List<String>.
	 */
	private Type type = new TypeToken<List<String>>() {
	}.getType();

	/**
	 * Shared by every row; mShowAction slides a view in from one parent width to the right, and
	 * mHiddenAction slides it back out, each over 500 ms.
	 */
	Animation mShowAction;
	Animation mHiddenAction;

	/**
	 * The list is held by reference, so addNewsItem and deletions here also change the caller's
	 * list.
	 */
	public MyClassActivitysAdapter(Context c, FinalBitmap fb, List<ClassActivitysModel> list) {
		super(c, fb);
		customDialog = new CustomDialog(c, R.style.MyDialog);
		customProDialog = new CustomProDialog(c, R.style.MyDialog);
		this.list = list;
		this.c = c;
		dao = new ClassActivityDBDaoImp(c);
		gson = new Gson();

		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		mHiddenAction.setDuration(500);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem does no such check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
/**
 * Appends without notifying, so the caller must call notifyDataSetChanged before the new item
 * shows.
 */
public void addNewsItem(ClassActivitysModel newItem){
	list.add(newItem);
}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Adds newCount to the stored count of the item at index id and refreshes; for example, a
	 * count of 3 with newCount 2 becomes 5.
	 */
	public void setData(int id,int newCount){
		int count = Integer.valueOf(list.get(id).getCount());
		list.get(id).setCount(count+newCount);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoledr holedr;
		// A new row is inflated and its holder built once. A recycled row reuses the holder from
		// its tag, and its menu is hidden so a menu opened for the previous item does not carry
		// over.
		if (convertView == null) {
			convertView = View.inflate(c, R.layout.my_cc_item, null);
			holedr = new ViewHoledr();
			holedr.iText1 = (TextView) convertView.findViewById(R.id.my_cc_item_time);
			holedr.iText2 = (TextView) convertView.findViewById(R.id.my_cc_item_content);
			holedr.iText3 = (ImageButton) convertView.findViewById(R.id.my_cc_item_button);
			holedr.gv = (ClassGridView) convertView.findViewById(R.id.my_cc_item_gridView);
			holedr.stub = (ViewStub) convertView.findViewById(R.id.my_cc_item_stub);
			holedr.deleteTv=(TextView) convertView.findViewById(R.id.my_cc_item_deletetTv);
			holedr.ico_zan_selector_text=(TextView) convertView.findViewById(R.id.ico_zan_selector_text);
			holedr.ico_zan_selector_button=(ImageButton) convertView.findViewById(R.id.ico_zan_selector_button);
			convertView.setTag(holedr);
		} else {
			holedr = (ViewHoledr) convertView.getTag();
			holedr.stub.setVisibility(View.GONE);
		}
		final ClassActivitysModel siyuanQueItem = list.get(position);
		holedr.iText1.setText(Utils.dateParsing(siyuanQueItem.getAdd_time(), c));
		holedr.iText1.setTag(siyuanQueItem.getProject_id());
		if (siyuanQueItem.getProject_content() != null) {
			// Stored content uses the "$j$" token where a "+" is shown.
			holedr.iText2.setText(siyuanQueItem.getProject_content().replace("$j$", "+"));
		}
		// Listeners below read the position from this tag at click time, so a recycled row always
		// acts on the item it now shows.
		holedr.iText3.setTag(position);
		holedr.ico_zan_selector_text.setText(siyuanQueItem.getPraise_num());	
	    
		// Only "0" and "1" change the icon; any other value leaves whatever icon the recycled row
		// already had.
		if("0".equals(siyuanQueItem.getShow_praise())){
	    	holedr.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
		}else if("1".equals(siyuanQueItem.getShow_praise())){
			holedr.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);			
		}
		if(siyuanQueItem.getProject_content()!=null&&!"".equals(siyuanQueItem.getProject_content())){
			holedr.iText2.setVisibility(View.VISIBLE);		
		}else{
			holedr.iText2.setVisibility(View.GONE);
		}
		// phone_pic_100 holds the thumbnail URLs and phone_pic the full-size URLs, both as JSON
		// string arrays, and the grid adapter receives both lists.
		if (siyuanQueItem.getPhone_pic_100() != null && !"".equals(siyuanQueItem.getPhone_pic_100())) {
			List<String> piclist = gson.fromJson(siyuanQueItem.getPhone_pic_100(), type);
			List<String> list = gson.fromJson(siyuanQueItem.getPhone_pic(), type);
			ClassActivitysGridViewAdapter caga = new ClassActivitysGridViewAdapter(c, fb, piclist, list);
			int size = caga.getCount();
			// Column count follows the picture count: 1 gives one column, 2 to 4 give two, and 5
			// to 9 give three. For example, 4 pictures give a 2×2 grid. Zero or ten and more keep
			// the column count the recycled grid already had.
			if (size == 1) {
				holedr.gv.setNumColumns(1);
			} else if (size > 1 && size < 5) {
				holedr.gv.setNumColumns(2);
			} else if (size > 4 && size < 10) {
				holedr.gv.setNumColumns(3);
			}
			holedr.gv.setAdapter(caga);
			holedr.gv.setVisibility(View.VISIBLE);
		} else {
			holedr.gv.setVisibility(View.GONE);
		}
		
		// The delete link appears only on posts whose member_id matches the signed-in member.
		if(siyuanQueItem.getMember_id().equals(MyApplication.getMember_info().getMember_id())){
			holedr.deleteTv.setVisibility(View.VISIBLE);
		}else{
			holedr.deleteTv.setVisibility(View.GONE);
		}
		
		holedr.deleteTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				ClassActivitysModel newModel=(ClassActivitysModel) getItem((Integer)holedr.iText3.getTag());
				deleteCC(newModel,(Integer)holedr.iText3.getTag());
			}
		});
		holedr.iText3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ClassActivitysModel item = (ClassActivitysModel) getItem((Integer) holedr.iText3.getTag());

				// The menu toggles open and closed. On its first open, inflate() replaces the
				// ViewStub with its layout and returns it, and that view is stored back in
				// holedr.stub, so the instanceof check fails afterwards and the three listeners
				// are attached once per row view.
				if (holedr.stub.getVisibility() == View.GONE) {
					if (holedr.stub instanceof ViewStub) {
						holedr.stub = ((ViewStub) holedr.stub).inflate();
						holedr.imageBtn1 = (ImageView) holedr.stub.findViewById(R.id.stub_item_imageViewBtn1);
						holedr.imageBtn2 = (ImageView) holedr.stub.findViewById(R.id.stub_item_imageViewBtn2);
						holedr.imageBtn3 = (ImageView) holedr.stub.findViewById(R.id.stub_item_imageViewBtn3);
						holedr.imageBtn1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Share is handed off as a broadcast that carries the whole model
								// as a Serializable under "model".
								Intent i = new Intent(Constants.SHERA_ACTION);
								Bundle bundle = new Bundle();
								ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3.getTag());
								bundle.putSerializable("model", model);
								i.putExtras(bundle);
								c.sendBroadcast(i);
								holedr.stub.startAnimation(mHiddenAction);
								holedr.stub.setVisibility(View.GONE);
							}
						});
						holedr.imageBtn2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3.getTag());
								holedr.stub.startAnimation(mHiddenAction);
								holedr.stub.setVisibility(View.GONE);
								favorite(model);
							}
						});
						holedr.imageBtn3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3.getTag());
								holedr.stub.startAnimation(mHiddenAction);
								holedr.stub.setVisibility(View.GONE);
								// Request code 3 sends the result back to the host Activity's
								// onActivityResult. The context given to the constructor must be
								// an Activity, or this cast throws ClassCastException.
								Intent i = new Intent(c,ClassDiscussActivity.class);
								Bundle b = new Bundle();
								b.putString("project_id", model.getProject_id());
								i.putExtras(b);
								((Activity)c).startActivityForResult(i, 3);
							}
						});
					}
					holedr.imageBtn1.setVisibility(View.VISIBLE);
					holedr.imageBtn2.setVisibility(View.VISIBLE);
					holedr.imageBtn3.setVisibility(View.VISIBLE);
					holedr.stub.startAnimation(mShowAction);
					holedr.stub.setVisibility(View.VISIBLE);
				} else {
					holedr.stub.startAnimation(mHiddenAction);
					holedr.stub.setVisibility(View.GONE);
				}
			}
		});
		holedr.ico_zan_selector_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClassActivitysModel newModel=(ClassActivitysModel) getItem((Integer)holedr.iText3.getTag());
				// The captured position and the tag position come from the same getView call, so
				// they name the same item.
				new PraiseDataTask().execute(ONLINE,newModel,position);
			}
		});
     
		// Tapping anywhere else on the row opens the same discussion screen as the menu's third
		// button.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3.getTag());
				Intent i = new Intent(c, ClassDiscussActivity.class);
				Bundle b = new Bundle();
				b.putString("project_id", model.getProject_id());
				i.putExtras(b);
				((Activity)c).startActivityForResult(i, 3);
			}
		});
		return convertView;
	}

	private String getDate(String add_time) {
 		return "今天";
	}

	/**
	 * The progress dialog is shown and dismissed on the calling thread around a synchronous
	 * database write, so it does not wait on anything else.
	 */
	public void favorite(ClassActivitysModel newModel) {
		customProDialog.showProDialog("收藏中");
		dao.addClassActivity(newModel);
		customProDialog.dismiss();

		Toast.makeText(c, "收藏成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is shared, so both button listeners are set again on every call. Confirming
	 * starts a report with a fixed reason string.
	 */
	public void impeach(final ClassActivitysModel newModel) {
		customDialog.showDialog("提示", "是否举报？", "确定", "取消", true);
		customDialog.getSureBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				new SendDataTask().execute(ONLINE, newModel,"aaa");
			}
		});
		customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
	}
	/**
	 * On confirm, the row is removed and the list refreshed right after the delete task starts,
	 * without waiting for the server reply. position is the tag value read when the delete link
	 * was tapped.
	 */
	public void deleteCC(final ClassActivitysModel newModel,final int position) {
		customDialog.showDialog("提示", "是否删除？", "确定", "取消", true);
		customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.getSureBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				new DeleteDataTask().execute(ONLINE, newModel);
				list.remove(position);
				MyClassActivitysAdapter.this.notifyDataSetChanged();
			
			}
		});
	}
	

	/**
	 * Builds the report request. The one-argument URLEncoder.encode uses the platform default
	 * charset.
	 */
	public String getSendJSONObject(ClassActivitysModel newModel,String inform_reason) throws JSONException {
        JSONObject msgObject = new JSONObject();
		msgObject.put("action", "informProject");
		msgObject.put("inform_reason", URLEncoder.encode(inform_reason));
		msgObject.put("inform_member_id", newModel.getMember_id());
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}
	
	/**
	 * The delete request carries only the action and the project id.
	 */
	public String getDeleteJSONObject(ClassActivitysModel newModel) throws JSONException {
        JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteProject");
		msgObject.put("project_id", newModel.getProject_id());
		// The praise request names the current member and the project. PraiseDataTask takes the
		// reply's "data" field as the new praise count.
		return msgObject.toString();
	}public String getPraiseJSONObject(ClassActivitysModel newModel) throws JSONException {
        JSONObject msgObject = new JSONObject();
		msgObject.put("action", "Praise");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Expects params of ONLINE, the model to report, and the reason.
	 */
	class SendDataTask extends AsyncTask<Object, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Object... params) {
			String  str = "";

            String para;
            String result;

            // With ONLINE, the request is encrypted and posted as the form field "para", or passed
            // to ExecSql.selectData when isInternetPresent (from DVAdapter) is false. Any other
            // first parameter is returned unchanged for onPostExecute to decrypt.
            if(ONLINE.equals(params[0])){
            	try {
        			request = getSendJSONObject((ClassActivitysModel)params[1],String.valueOf(params[2]));
        			para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
        			if (isInternetPresent) {
            					try {
        							// A failed post is printed and leaves str as "", which then
        							// goes to onPostExecute.
        							result = Network_connection.postUrlData(Constants.new_url, para);
        							str = result;
        						} catch (Throwable e) {
        							e.printStackTrace();
        						}
        			} else {
        				str = ExecSql.selectData(request);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }else{
            	str = (String) params[0];
            }
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted and parsed as JSON, and "result" equal to "0" means
				// success; otherwise the server's "msg" is shown. Any exception from decryption or
				// parsing is printed, and the progress dialog is closed on both paths.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					Toast.makeText(c, "举报成功", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}
	/**
	 * Expects params of ONLINE and the model to delete. Its reply handling matches SendDataTask
	 * except for the success message.
	 */
	class DeleteDataTask extends AsyncTask<Object, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Object... params) {
			String  str = "";

            String para;
            String result;

            if(ONLINE.equals(params[0])){
            	try {
        			request = getDeleteJSONObject((ClassActivitysModel)params[1]);
        			para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
        			if (isInternetPresent) {
            					try {
        							result = Network_connection.postUrlData(Constants.new_url, para);
        							str = result;
        						} catch (Throwable e) {
        							e.printStackTrace();
        						}
        			} else {
        				str = ExecSql.selectData(request);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }else{
            	str = (String) params[0];
            }
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// The row was already removed in deleteCC, so success only shows a toast.
				if ("0".equals(s_result)) {
					
					Toast.makeText(c, "删除成功", Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Keeps the model and its list position from doInBackground so onPostExecute can update that
	 * row once the reply arrives.
	 */
	class PraiseDataTask extends AsyncTask<Object, String, String> {
		String request;
		ClassActivitysModel model;
		int Position;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Object... params) {
			String  str = "";

            String para;
            String result;

            if(ONLINE.equals(params[0])){
            	try {
        			request = getPraiseJSONObject((ClassActivitysModel)params[1]);
        			model = (ClassActivitysModel)params[1];
        			Position = (Integer) params[2];
        			para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
        			if (isInternetPresent) {
            					try {
        							result = Network_connection.postUrlData(Constants.new_url, para);
        							str = result;
        						} catch (Throwable e) {
        							e.printStackTrace();
        						}
        			} else {
        				str = ExecSql.selectData(request);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }else{
            	str = (String) params[0];
            }
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Flips the praised flag: "0" becomes "1", and any other value becomes "0".
					if("0".equals(model.getShow_praise())){
						model.setShow_praise("1");
					}else{
						model.setShow_praise("0");
					}
					// The server's "data" value replaces the praise count. The model is written
					// back at its position and the list redrawn so the icon and count update.
					model.setPraise_num(json.getString("data"));
					list.set(Position, model);

					notifyDataSetChanged();
				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}
	/**
	 * iText3 is the menu button whose tag holds the row position. stub starts as the ViewStub and,
	 * after the first open, holds the inflated menu view.
	 */
	public class ViewHoledr {
		TextView iText1;
		TextView iText2;
		ImageButton iText3;
		ClassGridView gv;
		View stub;
		ImageView imageBtn1;
		ImageView imageBtn2;
		ImageView imageBtn3;
		TextView deleteTv;
		TextView ico_zan_selector_text;
		ImageButton ico_zan_selector_button;
	}
}
