/*
 * Binds a list of class-activity posts to rows of one shared layout and handles the actions each
 * row offers. getView picks one of two bindings by the model's show type. Type 1 shows author,
 * title, description, link, image and a praise button, and a row tap opens a discussion screen.
 * Type 2 hides the link and praise views, keeps the post URL in the title's tag and opens it in a
 * web view. Delete, praise and report go to the server through three AsyncTasks with one pattern:
 * build a JSON request, AES-encrypt it, post it or fall back to ExecSql, then decrypt the reply
 * and check its result field.
 */
package com.example.smartcc_119.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ClassDiscussActivity;
import com.example.smartcc_119.ClassDiscuss_1Activity;
import com.example.smartcc_119.ClassWebViewActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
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

/**
 * Extends DVAdapter, from which the fb image loader and the ONLINE and isInternetPresent values
 * used below are inherited. The adapter keeps the caller's list reference, so adds, sets and
 * removes here change that same list.
 */
public class MyClass_1ActivitysAdapter extends DVAdapter {
	private Type type = new TypeToken<List<String>>() {
	}.getType();
	/**
	 * Must be an Activity: the constructor casts it to read the window manager, and several click
	 * handlers cast it to start activities for a result.
	 */
	private Context c;
	private List<ClassActivitysModel> list;
	private Gson gson;
	Animation mShowAction;
	Animation mHiddenAction;
	/**
	 * Local store, written only by favorite.
	 */
	private ClassActivityDBDao dao;
	/**
	 * One dialog shared by every row; deleteCC and impeach replace its button listeners each time
	 * they show it, so the last caller's handlers win.
	 */
	public CustomDialog customDialog;
	public CustomProDialog customProDialog;
	/**
	 * Screen width in pixels, read once in the constructor and used to size every row's image.
	 */
	private int width;
	public MyClass_1ActivitysAdapter(Context c, FinalBitmap fb,
			List<ClassActivitysModel> list) {
		super(c, fb);
		customDialog = new CustomDialog(c, R.style.MyDialog);
		customProDialog = new CustomProDialog(c, R.style.MyDialog);
		this.list = list;
		this.c = c;
		dao = new ClassActivityDBDaoImp(c);
		gson = new Gson();
		// Slide-in for the row menu: the X offset runs from 1.0 to 0.0 of the view's own width
		// over 500 ms, so the menu enters from the right; mHiddenAction below runs the same path
		// in reverse.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		// The cast throws ClassCastException unless the adapter is built with an Activity context.
		WindowManager wm = ((Activity) c).getWindowManager();
		width = wm.getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
	}

	public int getCount() {// 重写获得长度的方法
		// Only getCount tolerates a null list; getItem and the other accessors index into it
		// directly.
		return (list == null) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the new row
	 * appears.
	 */
	public void addNewsItem(ClassActivitysModel newItem) {
		list.add(newItem);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they change when rows are removed.
		return position;
	}

	/**
	 * Adds newCount to the count of the item at list index id (an index, not a project id) and
	 * refreshes. For example, a stored count of 3 with newCount 2 becomes 5. If the stored count
	 * is a string, it must be numeric or Integer.valueOf throws NumberFormatException.
	 */
	public void setData(int id, int newCount) {
		int count = Integer.valueOf(list.get(id).getCount());
		list.get(id).setCount(count + newCount);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both show types inflate my_cc_1_item, so a row recycled from either type carries a
		// ViewHoledr the other branch can reuse. Any other show type leaves the row unbound and
		// returns convertView as it was passed in.
		final ClassActivitysModel siyuanQueItem = list.get(position);

		if ("1".equals(siyuanQueItem.getShow_type())) {
			final ViewHoledr holedr;
			if (convertView == null) {
				convertView = View.inflate(c, R.layout.my_cc_1_item, null);// 设置资源
				holedr = new ViewHoledr();

				holedr.iText1 = (TextView) convertView
						.findViewById(R.id.my_cc_item_time);
				holedr.class_activitys_item_name = (TextView) convertView
						.findViewById(R.id.class_activitys_item_name);
				holedr.iText2 = (TextView) convertView
						.findViewById(R.id.class_activitys_item_content);
				holedr.class_activitys_item_title = (TextView) convertView
						.findViewById(R.id.class_activitys_item_title);
				holedr.class_activitys_item_image = (ImageView) convertView
						.findViewById(R.id.class_activitys_item_image);
				holedr.ico_zan_selector_text = (TextView) convertView
						.findViewById(R.id.ico_zan_selector_text);
				holedr.ico_zan_selector_button = (ImageButton) convertView
						.findViewById(R.id.ico_zan_selector_button);
				// 设置ImageView大小
				ViewGroup.LayoutParams para;
				para = holedr.class_activitys_item_image.getLayoutParams();
				// The image is 5/8 of the screen width wide and 5/8 of that high, in integer
				// steps. A 480 px screen gives 480*5/8 = 300 wide and 300*5/8 = 1500/8 = 187 high.
				para.width = width * 5 / 8;// 宽度
				para.height = width * 5 / 8 * 5 / 8;// 高度
				holedr.class_activitys_item_image.setLayoutParams(para);

				holedr.class_activitys_item_url = (TextView) convertView
						.findViewById(R.id.class_activitys_item_url);

				holedr.iText3 = (ImageButton) convertView
						.findViewById(R.id.my_cc_item_button);
				holedr.stub = (ViewStub) convertView
						.findViewById(R.id.my_cc_item_stub);

				holedr.deleteTv = (TextView) convertView
						.findViewById(R.id.my_cc_item_deletetTv);
				convertView.setTag(holedr);// 利用tag作为标签，将自定义的ViewHolder类赋值给convertView
			}

			else {
				holedr = (ViewHoledr) convertView.getTag();
				// A recycled row may still have its menu open from its previous item, so the menu
				// is closed before rebinding.
				holedr.stub.setVisibility(View.GONE);
			}

			holedr.iText1.setText(Utils.dateParsing(siyuanQueItem.getAdd_time(),
					c));
			holedr.iText1.setTag(siyuanQueItem.getProject_id());
			// For type 1 the "$j$" marker is turned into "+" in content, name and title; the type
			// 2 branch shows these fields unchanged.
			holedr.iText2.setText(siyuanQueItem.getProject_content().replace(
					"$j$", "+"));
			// The position is stored in iText3's tag because the menu buttons' listeners are
			// attached only once per row view, when the stub inflates, and outlive this bind.
			// Every handler reads the current position back from this tag.
			holedr.iText3.setTag(position);

			holedr.class_activitys_item_name.setText(siyuanQueItem
					.getMember_name().replace("$j$", "+"));
			holedr.class_activitys_item_title.setText(siyuanQueItem
					.getProject_title().replace("$j$", "+"));
			holedr.ico_zan_selector_text.setText(siyuanQueItem.getPraise_num());
			// Made visible again because the type 2 branch hides these views, and a recycled row
			// may come from that branch.
			holedr.ico_zan_selector_text.setVisibility(View.VISIBLE);
			holedr.ico_zan_selector_button.setVisibility(View.VISIBLE);
			// A row recycled from type 2 still carries the image click that opens the web view, so
			// that click is cleared here.
			holedr.class_activitys_item_image.setOnClickListener(null);
			holedr.class_activitys_item_image.setClickable(false);
			// "0" shows the gray icon and "1" the pressed one; any other value leaves whichever
			// icon the recycled row last had.
			if ("0".equals(siyuanQueItem.getShow_praise())) {
				holedr.ico_zan_selector_button
						.setImageResource(R.drawable.ico_zan_gray);
			} else if ("1".equals(siyuanQueItem.getShow_praise())) {
				holedr.ico_zan_selector_button
						.setImageResource(R.drawable.ico_zan_pre);
			}
			if (siyuanQueItem.getGraphic_pic() != null
					&& !"".equals(siyuanQueItem.getGraphic_pic()))
				fb.display(holedr.class_activitys_item_image,
						siyuanQueItem.getGraphic_pic());
			else
				fb.display(holedr.class_activitys_item_image, "");
			// The content set on iText2 above is replaced by the description when there is one,
			// and hidden otherwise. In this branch iText2 therefore only ever shows the
			// description.
			if (siyuanQueItem.getProject_des() != null
					&& !"".equals(siyuanQueItem.getProject_des())) {
				holedr.iText2.setVisibility(View.VISIBLE);
				holedr.iText2.setText(siyuanQueItem.getProject_des());
			} else {
				holedr.iText2.setVisibility(View.GONE);
			}
			if (siyuanQueItem.getProject_url() != null
					&& !"".equals(siyuanQueItem.getProject_url())) {
				holedr.class_activitys_item_url.setVisibility(View.VISIBLE);
				holedr.class_activitys_item_url.setText(siyuanQueItem
						.getProject_url());
				// 取得TextView上的Paint对象实例 
                 //设置文本为下划线文字样式 
				holedr.class_activitys_item_url.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
			} else {
				holedr.class_activitys_item_url.setVisibility(View.GONE);
			}
			// The delete link appears only when the post's member_id equals the logged-in member's
			// id from MyApplication. The item's own member id is dereferenced first, so it must
			// not be null.
			if (siyuanQueItem.getMember_id().equals(
					MyApplication.getMember_info().getMember_id())) {
				holedr.deleteTv.setVisibility(View.VISIBLE);
			} else {
				holedr.deleteTv.setVisibility(View.GONE);
			}

			// Re-attached on every bind; the position from iText3's tag goes to deleteCC, which
			// removes that index once the user confirms.
			holedr.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer) holedr.iText3
							.getTag());
					deleteCC(newModel, (Integer) holedr.iText3.getTag());
				}
			});
			// Toggles the row menu. While stub still refers to the ViewStub, the first tap
			// inflates it, stores the inflated view in stub and wires the three buttons. Later
			// taps on this row view skip that work and only animate the menu in or out.
			holedr.iText3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ClassActivitysModel item = (ClassActivitysModel) getItem((Integer) holedr.iText3
							.getTag());
					if (holedr.stub.getVisibility() == View.GONE) {
						// This check limits inflation to once per row view: after inflate() the
						// field holds the inflated view, which is no longer a ViewStub.
						if (holedr.stub instanceof ViewStub) {
							holedr.stub = ((ViewStub) holedr.stub).inflate();
							holedr.imageBtn1 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn1);
							holedr.imageBtn2 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn2);
							holedr.imageBtn3 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn3);
							holedr.imageBtn1
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Broadcasts the current model under
											// Constants.SHERA_ACTION for whatever receiver is
											// registered for it, then slides the menu away.
											Intent i = new Intent(
													Constants.SHERA_ACTION);
											Bundle bundle = new Bundle();
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											bundle.putSerializable("model",
													model);
											i.putExtras(bundle);
											c.sendBroadcast(i);

											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
										}
									});
							holedr.imageBtn2
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
											// Stores the post locally through the dao; no server
											// call is made.
											favorite(model);
										}
									});
							holedr.imageBtn3
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
											// Passes only the project id, unlike the row tap,
											// which sends the whole model. Request code 3 routes
											// the result to the hosting Activity's
											// onActivityResult.
											Intent i = new Intent(c,
													ClassDiscussActivity.class);
											Bundle b = new Bundle();
											b.putString("project_id",
													model.getProject_id());
											i.putExtras(b);
											((Activity) c).startActivityForResult(
													i, 3);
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
			// Starts the praise request with the position captured in this bind; the task flips
			// the praise flag only after the server reports success.
			holedr.ico_zan_selector_button
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer) holedr.iText3
									.getTag());
							new PraiseDataTask().execute(ONLINE, newModel,
									position);
						}
					});

			// Opens ClassDiscuss_1Activity with the model, which putSerializable requires to be
			// Serializable, and its project id, using the same request code 3.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
							.getTag());
					Intent i = new Intent(c, ClassDiscuss_1Activity.class);
					Bundle b = new Bundle();
					b.putSerializable("model", model);
					b.putSerializable("project_id", model.getProject_id());
					i.putExtras(b);
					((Activity) c).startActivityForResult(i, 3);
				}
			});
		} else if ("2".equals(siyuanQueItem.getShow_type())) {
			final ViewHoledr holedr;
			if (convertView == null) {
				convertView = View.inflate(c, R.layout.my_cc_1_item, null);// 设置资源
				holedr = new ViewHoledr();

				holedr.iText1 = (TextView) convertView
						.findViewById(R.id.my_cc_item_time);
				holedr.class_activitys_item_name = (TextView) convertView
						.findViewById(R.id.class_activitys_item_name);
				holedr.iText2 = (TextView) convertView
						.findViewById(R.id.class_activitys_item_content);
				holedr.class_activitys_item_title = (TextView) convertView
						.findViewById(R.id.class_activitys_item_title);
				holedr.class_activitys_item_image = (ImageView) convertView
						.findViewById(R.id.class_activitys_item_image);
				holedr.ico_zan_selector_text = (TextView) convertView
						.findViewById(R.id.ico_zan_selector_text);
				holedr.ico_zan_selector_button = (ImageButton) convertView
						.findViewById(R.id.ico_zan_selector_button);
				// 设置ImageView大小
				ViewGroup.LayoutParams para;
				para = holedr.class_activitys_item_image.getLayoutParams();
				para.width = width * 5 / 8;// 宽度
				para.height = width * 5 / 8 * 5 / 8;// 高度
				holedr.class_activitys_item_image.setLayoutParams(para);

				holedr.class_activitys_item_url = (TextView) convertView
						.findViewById(R.id.class_activitys_item_url);
				// Hidden both when the view is created and on every bind, since this type never
				// shows the link and recycled type 1 rows may have shown it.
				holedr.class_activitys_item_url.setVisibility(View.GONE);

				holedr.iText3 = (ImageButton) convertView
						.findViewById(R.id.my_cc_item_button);
				holedr.stub = (ViewStub) convertView
						.findViewById(R.id.my_cc_item_stub);

				holedr.deleteTv = (TextView) convertView
						.findViewById(R.id.my_cc_item_deletetTv);
				convertView.setTag(holedr);// 利用tag作为标签，将自定义的ViewHolder类赋值给convertView
			}

			else {
				holedr = (ViewHoledr) convertView.getTag();
				holedr.stub.setVisibility(View.GONE);
			}

			holedr.iText1.setText(Utils.dateParsing(siyuanQueItem.getAdd_time(),
					c));
			holedr.iText1.setTag(siyuanQueItem.getProject_id());
			holedr.iText2.setText(siyuanQueItem.getProject_content());
			holedr.iText3.setTag(position);
			holedr.class_activitys_item_url.setVisibility(View.GONE);
			holedr.ico_zan_selector_text.setVisibility(View.GONE);
			holedr.ico_zan_selector_button.setVisibility(View.GONE);

			holedr.class_activitys_item_name.setText(siyuanQueItem
					.getMember_name());
			holedr.class_activitys_item_title.setText(siyuanQueItem
					.getProject_title());
			// The post URL is kept in the title's tag so that the image and row click handlers
			// below can read it back along with the title text.
			holedr.class_activitys_item_title.setTag(siyuanQueItem
					.getProject_url());
			if (siyuanQueItem.getGraphic_pic() != null
					&& !"".equals(siyuanQueItem.getGraphic_pic()))
				fb.display(holedr.class_activitys_item_image,
						siyuanQueItem.getGraphic_pic());
			else
				fb.display(holedr.class_activitys_item_image, "");
			// The image tap opens the post in ClassWebViewActivity, taking the Activity from the
			// clicked view's context rather than from c.
			holedr.class_activitys_item_image
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String title = holedr.class_activitys_item_title
									.getText().toString();
							String url = holedr.class_activitys_item_title
									.getTag().toString();
							Activity currentActivity = (Activity) v
									.getContext();
							Intent intent = new Intent(currentActivity,
									ClassWebViewActivity.class);
							Bundle b = new Bundle();
							b.putString("title", title);
							b.putString("url", url);
							intent.putExtras(b);
							currentActivity.startActivity(intent);
						}
					});
			if (siyuanQueItem.getProject_des() != null
					&& !"".equals(siyuanQueItem.getProject_des())) {
				holedr.iText2.setVisibility(View.VISIBLE);
				holedr.iText2.setText(siyuanQueItem.getProject_des());
			} else {
				holedr.iText2.setVisibility(View.GONE);
			}

			if (siyuanQueItem.getMember_id().equals(
					MyApplication.getMember_info().getMember_id())) {
				holedr.deleteTv.setVisibility(View.VISIBLE);
			} else {
				holedr.deleteTv.setVisibility(View.GONE);
			}
			holedr.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer) holedr.iText3
							.getTag());
					deleteCC(newModel, (Integer) holedr.iText3.getTag());
				}
			});

			// Same lazy menu as type 1. Both branches wire identical handlers, so it makes no
			// difference which branch first inflated a row view's stub.
			holedr.iText3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final ClassActivitysModel item = (ClassActivitysModel) getItem((Integer) holedr.iText3
							.getTag());
					if (holedr.stub.getVisibility() == View.GONE) {
						if (holedr.stub instanceof ViewStub) {
							holedr.stub = ((ViewStub) holedr.stub).inflate();
							holedr.imageBtn1 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn1);
							holedr.imageBtn2 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn2);
							holedr.imageBtn3 = (ImageView) holedr.stub
									.findViewById(R.id.stub_item_imageViewBtn3);
							holedr.imageBtn1
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													Constants.SHERA_ACTION);
											Bundle bundle = new Bundle();
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											bundle.putSerializable("model",
													model);
											i.putExtras(bundle);
											c.sendBroadcast(i);

											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
										}
									});
							holedr.imageBtn2
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
											favorite(model);
										}
									});
							holedr.imageBtn3
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ClassActivitysModel model = (ClassActivitysModel) getItem((Integer) holedr.iText3
													.getTag());
											holedr.stub
													.startAnimation(mHiddenAction);
											holedr.stub
													.setVisibility(View.GONE);
											Intent i = new Intent(c,
													ClassDiscussActivity.class);
											Bundle b = new Bundle();
											b.putString("project_id",
													model.getProject_id());
											i.putExtras(b);
											((Activity) c).startActivityForResult(
													i, 3);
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

			// Unlike type 1, a row tap here opens the post URL in the web view rather than the
			// discussion screen.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = holedr.class_activitys_item_title.getText()
							.toString();
					String url = holedr.class_activitys_item_title.getTag()
							.toString();
					Activity currentActivity = (Activity) v.getContext();
					Intent intent = new Intent(currentActivity,
							ClassWebViewActivity.class);
					Bundle b = new Bundle();
					b.putString("title", title);
					b.putString("url", url);
					intent.putExtras(b);
					currentActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@SuppressWarnings("unused")
	private String getDate(String add_time) {
		return "今天";
	}

	/**
	 * The dao write runs synchronously on the calling thread between showing and dismissing the
	 * progress dialog, then a toast confirms it.
	 */
	public void favorite(ClassActivitysModel newModel) {
		customProDialog.showProDialog("收藏中");
		dao.addClassActivity(newModel);
		customProDialog.dismiss();
		Toast.makeText(c, "收藏成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks for confirmation; on confirm starts SendDataTask with ONLINE, the model and "aaa",
	 * which becomes the report reason in getSendJSONObject.
	 */
	public void impeach(final ClassActivitysModel newModel) {

		customDialog.showDialog("提示", "是否举报？", "确定", "取消", true);

		customDialog.getSureBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				new SendDataTask().execute(ONLINE, newModel, "aaa");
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
	 * On confirm, starts DeleteDataTask and removes the row at position immediately. The server's
	 * reply only decides which toast is shown; the row is not restored if the request fails.
	 */
	public void deleteCC(final ClassActivitysModel newModel, final int position) {
		customDialog.showDialog("提示", "是否删除？", "确定", "取消", true);
		customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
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
				MyClass_1ActivitysAdapter.this.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Builds the report request. inform_member_id is the post's author and member_id is the
	 * current user. The reason goes through the single-argument URLEncoder.encode, which uses the
	 * platform default charset.
	 */
	public String getSendJSONObject(ClassActivitysModel newModel,
			String inform_reason) throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "informProject");
		msgObject.put("inform_reason", URLEncoder.encode(inform_reason));
		msgObject.put("inform_member_id", newModel.getMember_id());
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}

	/**
	 * Deletion is keyed only by the project id; the current member is not sent.
	 */
	public String getDeleteJSONObject(ClassActivitysModel newModel)
			throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteProject");
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}

	/**
	 * Sends the current member and the project. The reply's data field becomes the new praise
	 * count in PraiseDataTask.
	 */
	public String getPraiseJSONObject(ClassActivitysModel newModel)
			throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "Praise");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}

	/**
	 * Delegates unchanged; the tasks call it through MyClass_1ActivitysAdapter.this from their
	 * callbacks.
	 */
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Expects params[0] as the mode and params[1] as the ClassActivitysModel to delete.
	 */
	class DeleteDataTask extends AsyncTask<Object, String, String> {

		String request;

		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Object... params) {
			// Exceptions below are printed and swallowed, so the task still returns str: empty
			// unless a step before the failure had already set it.
			String str = "";
			// When params[0] is not ONLINE, that first parameter is cast to String and returned as
			// the result, so onPostExecute processes it as the reply.
			if (ONLINE.equals(params[0])) {
				try {
					request = getDeleteJSONObject((ClassActivitysModel) params[1]);
					// The body is a single form field, para, holding the JSON encrypted with
					// Constants.key and Constants.iv.
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Without a connection, the plaintext request, not the encrypted one, goes to
					// ExecSql.selectData.
					if (isInternetPresent) {
						try {
							str = Network_connection
									.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = (String) params[0];
			}
			return str;
		}

		protected void onPostExecute(String result) {
			try {
				// Every result, whether from the network, ExecSql or the pass-through branch, is
				// decrypted before parsing. A result of "0" means success; otherwise the server's
				// msg is shown. Any exception is printed and the dialog is dismissed.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					Toast.makeText(c, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			// Runs on every path, so the progress dialog opened in onPreExecute always closes.
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Expects params[0] as the mode, params[1] as the model and params[2] as an Integer list
	 * position. The last two are kept in fields so onPostExecute can update the row.
	 */
	class PraiseDataTask extends AsyncTask<Object, String, String> {

		String request;
		ClassActivitysModel model;
		int Position;

		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Object... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getPraiseJSONObject((ClassActivitysModel) params[1]);
					// These fields are set only on the ONLINE path, and onPostExecute uses model
					// on success.
					model = (ClassActivitysModel) params[1];
					Position = (Integer) params[2];
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection
									.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = (String) params[0];
			}
			return str;
		}

		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Toggles the flag: "0" becomes "1" and any other value becomes "0". For
					// example, show_praise "0" with a reply data of "6" leaves the model at "1"
					// with praise_num "6" before the list is refreshed.
					if ("0".equals(model.getShow_praise())) {
						model.setShow_praise("1");
					} else {
						model.setShow_praise("0");
					}
					model.setPraise_num(json.getString("data"));
					list.set(Position, model);
					MyClass_1ActivitysAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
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
	 * Expects params[0] as the mode, params[1] as the model and params[2] as the reason, which is
	 * turned into text with String.valueOf.
	 */
	class SendDataTask extends AsyncTask<Object, String, String> {
		String request;

		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Object... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject((ClassActivitysModel) params[1],
							String.valueOf(params[2]));
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection
									.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = (String) params[0];
			}
			return str;
		}

		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Shown only when the decrypted reply has result "0"; other results show the
					// server's msg instead.
					Toast.makeText(c, "举报成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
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
	 * Caches a row's views in its tag. stub starts as the ViewStub and becomes the inflated menu
	 * after the first tap; imageBtn1 to imageBtn3 stay null until then. The ico_zan_selector
	 * fields are found by both branches but bound and shown only by the type 1 branch.
	 */
	public class ViewHoledr {
		TextView iText1;
		TextView iText2;
		/**
		 * Its tag holds the row's current list position, which every click handler reads to find
		 * its item.
		 */
		ImageButton iText3;
		View stub;
		ImageView imageBtn1, imageBtn2, imageBtn3;
		ImageView class_activitys_item_image;
		TextView class_activitys_item_title;
		TextView class_activitys_item_name;
		TextView class_activitys_item_url;
		TextView deleteTv;
		TextView ico_zan_selector_text;
		ImageButton ico_zan_selector_button;
	}

}
