/*
 * Binds a list of ClassActivitysModel posts to list rows. Each row uses one of three layouts,
 * chosen from the item's type and show_type, and its clicks open discussion or web-view screens,
 * toggle a sliding action panel, save a favorite locally or broadcast a share request. The praise
 * and report requests run in AsyncTasks that build a JSON request and AES-encrypt it with the
 * Constants key and iv. Each task then either posts it to Constants.new_url or hands it to
 * ExecSql.selectData, and afterwards decrypts the reply and reads its "result" field. The hosting
 * Context must be an Activity, because the constructors, several click handlers and every
 * startActivityForResult call cast it. The adapter keeps the caller's LinkedList rather than a
 * copy, so the add and set methods change the caller's data too.
 */
package com.example.smartcc_119.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ClassDiscussActivity;
import com.example.smartcc_119.ClassDiscuss_1Activity;
import com.example.smartcc_119.ClassWebViewActivity;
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
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the row data, two slide animations shared by every row's action panel, the screen width
 * used to size post images, and the dialogs and DAO used by favorite, impeach and the two tasks.
 */
@SuppressLint("NewApi")
@SuppressWarnings("rawtypes")
public class ClassActivitysAdapter extends DVAdapter {
	/**
	 * The caller's own list, assigned by reference. getCount treats null as empty, but the other
	 * members dereference it directly.
	 */
	private LinkedList<ClassActivitysModel> list;
	private Context c;
	private Gson gson;
	/**
	 * Built once and reused for both picture arrays in getView, since Gson needs a TypeToken to
	 * keep the String element type of a generic List.
	 */
	private Type type = new TypeToken<List<String>>(){}.getType();
	/**
	 * Shared by every row. mShowAction slides a panel in from one parent width to the right and
	 * mHiddenAction slides it back out, each over 500 ms.
	 */
	Animation mShowAction, mHiddenAction; 
	private String collect_time;
	/**
	 * Display width in pixels, read once in the constructor; nothing in this class reads it again
	 * afterwards.
	 */
	private int width;
	/**
	 * Public so callers can reach the dialog; impeach uses it for its confirm prompt.
	 */
	public CustomDialog customDialog;
	/**
	 * Progress dialog shown by favorite and by both AsyncTasks around their work.
	 */
	public CustomProDialog customProDialog;
	/**
	 * Local store that favorite writes each saved post into.
	 */
	private ClassActivityDBDao dao;

	/**
	 * Casts c to Activity to reach the WindowManager, so a plain non-Activity Context throws
	 * ClassCastException here.
	 */
	public ClassActivitysAdapter(Context c, FinalBitmap fb,
			LinkedList<ClassActivitysModel> list) {
		super(c, fb);
		dao = new ClassActivityDBDaoImp(c);
		customDialog = new CustomDialog(c, R.style.MyDialog);
		customProDialog = new CustomProDialog(c, R.style.MyDialog);
		this.list = list;
		this.c = c;
		gson = new Gson();
		// From-X +1.0 to 0.0 relative to the parent: the view starts fully past the right edge and
		// ends in place, and Y does not move.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
		mShowAction.setDuration(500);
		// The reverse move, from in place to one parent width right, used whenever a panel is
		// hidden.
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
		mHiddenAction.setDuration(500);
		// getWidth on the default Display is in pixels. For example, 1080 here later makes post
		// images 675 by 421 in getView.
		WindowManager wm = ((Activity)c).getWindowManager();  
		width = wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Same setup as the Context constructor, with the hosting Activity taken from the Fragment.
	 * getActivity must be non-null, so the Fragment must already be attached.
	 */
	public ClassActivitysAdapter(Fragment c, FinalBitmap fb,
			LinkedList<ClassActivitysModel> list) {
		super(c.getActivity(), fb);
		dao = new ClassActivityDBDaoImp(c.getActivity());
		customDialog = new CustomDialog(c.getActivity(), R.style.MyDialog);
		customProDialog = new CustomProDialog(c.getActivity(), R.style.MyDialog);
		this.list = list;
		this.c = c.getActivity();
		gson = new Gson();
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
		mHiddenAction.setDuration(500);
		WindowManager wm = ((Activity)c.getActivity()).getWindowManager();  
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than a NullPointerException.
		return (list == null? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..size-1. Every row click
		// handler recovers its item through this method using the position stored in a tag.
		return list.get(position);
	}
	
	/**
	 * Appends to the end without refreshing; the caller must call notifyDataSetChanged to show the
	 * new row.
	 */
	public void addNewsItem(ClassActivitysModel newItem) {
		list.add(newItem);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids shift when addFirstNewItem inserts at the front.
		return position;
	}

	/**
	 * Replaces praise_num on the item at index id and refreshes the list. The stored count is
	 * still parsed first, so a non-numeric count throws NumberFormatException before any change is
	 * made.
	 */
	public void setData(int id, String newCount) {
		int count = Integer.valueOf(list.get(id).getCount());
		list.get(id).setPraise_num(newCount);
		notifyDataSetChanged();
	}
	
	/**
	 * Adds a delta to the item's count. A stored "4" with newCount 1 becomes 5, and a negative
	 * delta lowers it. The stored count must parse as a decimal integer.
	 */
	public void setData(int id, int newCount) {
		int count = Integer.valueOf(list.get(id).getCount());
		list.get(id).setCount(count + newCount);
		notifyDataSetChanged();
	}
	
	/**
	 * Past a full page of 10 the oldest item is dropped, so a full list keeps its length. The
	 * caller must refresh the view, because this method does not.
	 */
	public void addFirstNewItem(ClassActivitysModel newItem) {
		list.addFirst(newItem);
		if (list.size() > 10) {
			list.removeLast();
		}
	}

	/**
	 * Every branch fills a new ViewHoledr and stores the row position in the iText3 tag. The
	 * listeners it installs read the item back through getItem at click time, so a click acts on
	 * whatever the list holds at that index then.
	 */
	@Override
	public View getView(final int positions, View convertView, final ViewGroup parent) {
		View view;
		 
		// The item bound to this row. Only the show_type "1" link button reads this captured
		// object directly; the other handlers fetch the item again by position.
		final ClassActivitysModel siyuanQueItem = list.get(positions);
		
		// Type "3" posts use the item_1 layout with one scaled image. Every other type uses the
		// picture-grid layout in the final branch.
		if("3".equals(siyuanQueItem.getType())){
			// show_type "1" rows show a description and an optional link button. A row click opens
			// ClassDiscuss_1Activity.
			if("1".equals(siyuanQueItem.getShow_type())){
				view = View.inflate(c, R.layout.class_activitys_activity_item_1, null);
				final ViewHoledr holedr11 = new ViewHoledr();
				holedr11.iText1 = (TextView) view.findViewById(R.id.class_activitys_item_name);
				holedr11.iText2 = (TextView) view.findViewById(R.id.class_activitys_item_content);
				holedr11.iText3 = (ImageButton) view.findViewById(R.id.class_activitys_item_button);
				holedr11.iText4 = (TextView) view.findViewById(R.id.class_activitys_item_time);
				holedr11.iv = (ImageView) view.findViewById(R.id.class_activitys_item_imageView);
				holedr11.class_activitys_item_title = (TextView) view.findViewById(R.id.class_activitys_item_title);
				holedr11.class_activitys_item_image = (ImageView) view.findViewById(R.id.class_activitys_item_image);
				holedr11.ico_zan_selector_text = (TextView) view.findViewById(R.id.ico_zan_selector_text);
				holedr11.ico_zan_selector_button = (ImageButton) view.findViewById(R.id.ico_zan_selector_button);
				
				// The image is 5/8 of the screen wide and 5/8 of that high, with integer division
				// at each step. A width of 1080 gives 675 wide, and 675 * 5 = 3375, 3375 / 8 = 421
				// high.
				ViewGroup.LayoutParams para = holedr11.class_activitys_item_image.getLayoutParams();
				para.width = width * 5 / 8;
				para.height = width * 5 / 8 * 5 / 8;
				holedr11.class_activitys_item_image.setLayoutParams(para);
				
				holedr11.class_activitys_item_url = (Button) view.findViewById(R.id.class_activitys_item_url);
				holedr11.stub = (ViewStub) view.findViewById(R.id.class_activitys_item_stub);
				holedr11.selete_iv = (ImageView) view.findViewById(R.id.head_imageView);
				view.setTag(holedr11);
				// Wherever the name, title or description appears, each "$j$" in the stored text
				// is shown as "+".
				holedr11.iText1.setText(siyuanQueItem.getMember_name().replace("$j$", "+"));
				holedr11.iText1.setTag(siyuanQueItem.getProject_id());
				holedr11.class_activitys_item_title.setText(siyuanQueItem.getProject_title().replace("$j$", "+"));
				// The row's position is kept on the action button. Each listener in this row turns
				// it back into an item with getItem on this tag.
				holedr11.iText3.setTag(positions);
				holedr11.iText4.setText(Utils.DisplayDayTime(siyuanQueItem.getAdd_time()));
				holedr11.ico_zan_selector_text.setText(siyuanQueItem.getPraise_num());
				// Only "0" and "1" pick a praise icon; any other value leaves the layout's own
				// drawable.
				if("0".equals(siyuanQueItem.getShow_praise())){
					holedr11.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
				} else if("1".equals(siyuanQueItem.getShow_praise())){
					holedr11.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);
				}
				if(siyuanQueItem.getMember_icon() != null && !"".equals(siyuanQueItem.getMember_icon())){
					fb.display(holedr11.iv, siyuanQueItem.getMember_icon());
				}else{
					fb.display(holedr11.iv, "");
				}
				if(siyuanQueItem.getGraphic_pic() != null && !"".equals(siyuanQueItem.getGraphic_pic())){
					fb.display(holedr11.class_activitys_item_image, siyuanQueItem.getGraphic_pic());
				}else{
					fb.display(holedr11.class_activitys_item_image, "");
				}
				// The description is hidden when it is null or empty, and shown with "$j$"
				// replaced otherwise.
				if(siyuanQueItem.getProject_des() != null && !"".equals(siyuanQueItem.getProject_des())){
					holedr11.iText2.setVisibility(View.VISIBLE);
					holedr11.iText2.setText(siyuanQueItem.getProject_des().replace("$j$", "+"));
				}else{
					holedr11.iText2.setVisibility(View.GONE);
				}
				
				// The link button appears only for a non-empty URL. Its text is the raw URL,
				// underlined through the paint flags.
				if(siyuanQueItem.getProject_url() != null && !"".equals(siyuanQueItem.getProject_url())){
					holedr11.class_activitys_item_url.setVisibility(View.VISIBLE);
					holedr11.class_activitys_item_url.setText(siyuanQueItem.getProject_url());
					holedr11.class_activitys_item_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					holedr11.class_activitys_item_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This handler passes the raw project title to the web view, not the
							// "$j$"-replaced text shown in the row.
							String title = siyuanQueItem.getProject_title();
							String url = siyuanQueItem.getProject_url();
							Activity currentActivity = (Activity) v.getContext();
							Intent intent = new Intent(currentActivity,ClassWebViewActivity.class);
							Bundle b = new Bundle();
							b.putString("title", title);
							b.putString("url", url);
							intent.putExtras(b);
							currentActivity.startActivity(intent);
						}
					});
				}else{
					holedr11.class_activitys_item_url.setVisibility(View.GONE);
				}
				// Tapping the head image opens a member page through Utils.intentMyCC_1, except
				// when the item's type is "2".
				holedr11.selete_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
						if(!"2".equals(newModel.getType())){
							Utils.intentMyCC_1(c, newModel.getMember_icon(), newModel.getMember_name(), 
									newModel.getMember_job(), newModel.getMember_id(), newModel.getType(), newModel.getMember_background());
						}
					}
				});
				holedr11.iText3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel item = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
						// A ViewStub sets itself to GONE, so the first tap lands here, inflates
						// the panel and replaces holedr11.stub with the inflated root. On later
						// taps the instanceof test fails, and the code only re-shows the existing
						// panel.
						if (holedr11.stub.getVisibility() == View.GONE) {
			                // Stub has not been inflated yet, so inflate here.
			                if (holedr11.stub instanceof ViewStub) {
			                    holedr11.stub = ((ViewStub) holedr11.stub).inflate();
			                    holedr11.imageBtn1 = (ImageView) holedr11.stub.findViewById(R.id.stub_item_imageViewBtn1);
			                    holedr11.imageBtn2 = (ImageView) holedr11.stub.findViewById(R.id.stub_item_imageViewBtn2);
			                    holedr11.imageBtn3 = (ImageView) holedr11.stub.findViewById(R.id.stub_item_imageViewBtn3);
			                    // Favorite: slides the panel out, hides it, then saves the item to
			                    // the local DAO.
			                    holedr11.imageBtn1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
										holedr11.stub.startAnimation(mHiddenAction); 
										holedr11.stub.setVisibility(View.GONE);
										favorite(model);
									}
								});
			                    // Opens the discussion screen for this project. The result returns
			                    // to the hosting Activity's onActivityResult with request code 3.
			                    holedr11.imageBtn2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
										holedr11.stub.startAnimation(mHiddenAction); 
										holedr11.stub.setVisibility(View.GONE);
				                    	Intent i = new Intent(c, ClassDiscuss_1Activity.class);
				                    	Bundle b = new Bundle();
				                    	b.putSerializable("project_id", model.getProject_id());
				                    	i.putExtras(b);
				                        ((Activity)c).startActivityForResult(i, 3);
									}
								});
			                    // Broadcasts an Intent with the Constants.SHERA_ACTION action
			                    // carrying the serialized model. Any receiver registered for that
			                    // action handles it, and then the panel slides away.
			                    holedr11.imageBtn3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(Constants.SHERA_ACTION);
										Bundle bundle = new Bundle();  
										ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
										bundle.putSerializable("model", model);
										i.putExtras(bundle);
								        c.sendBroadcast(i);
										holedr11.stub.startAnimation(mHiddenAction); 
										holedr11.stub.setVisibility(View.GONE);
									}
								});
			                    
			                }
			                
			                // The three buttons are made visible each time the panel opens, before
			                // the slide-in starts.
			                holedr11.imageBtn1.setVisibility(View.VISIBLE);
			                holedr11.imageBtn2.setVisibility(View.VISIBLE);
			                holedr11.imageBtn3.setVisibility(View.VISIBLE);
			                
			                holedr11.stub.startAnimation(mShowAction);  
			                holedr11.stub.setVisibility(View.VISIBLE);
			                
			            } else {
			            	// A tap while the panel is showing slides it out and hides it.
			            	holedr11.stub.startAnimation(mHiddenAction); 
			            	holedr11.stub.setVisibility(View.GONE);
			            }
					}
				});
				// Passes the position captured when this row was built. PraiseDataTask writes the
				// updated model back to that same index.
				holedr11.ico_zan_selector_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
						new PraiseDataTask().execute(ONLINE, newModel, positions);
					}
				});
				// A row click sends the whole model, its project id and the position under "id" to
				// ClassDiscuss_1Activity, with request code 3.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr11.iText3.getTag());
                    	Intent i = new Intent(c, ClassDiscuss_1Activity.class);
                    	Bundle b = new Bundle();
                    	b.putSerializable("model", model);
                    	b.putSerializable("project_id", model.getProject_id());
                    	b.putInt("id", positions);
                    	i.putExtras(b);
                        ((Activity)c).startActivityForResult(i, 3);
					}
				});
			}else if("2".equals(siyuanQueItem.getShow_type())){
				// show_type "2" rows use the same layout with the description and link button
				// hidden. A row click and the panel's middle button both open the post's link in
				// ClassWebViewActivity.
				view = View.inflate(c, R.layout.class_activitys_activity_item_1, null);
				final ViewHoledr holedr10 = new ViewHoledr();
				holedr10.iText1 = (TextView) view.findViewById(R.id.class_activitys_item_name);
				holedr10.iText2 = (TextView) view.findViewById(R.id.class_activitys_item_content);
				holedr10.iText2.setVisibility(View.GONE);
				holedr10.iText3 = (ImageButton) view.findViewById(R.id.class_activitys_item_button);
				holedr10.iText4 = (TextView) view.findViewById(R.id.class_activitys_item_time);
				holedr10.iv = (ImageView) view.findViewById(R.id.class_activitys_item_imageView);
				holedr10.class_activitys_item_title = (TextView) view.findViewById(R.id.class_activitys_item_title);
				holedr10.class_activitys_item_image = (ImageView) view.findViewById(R.id.class_activitys_item_image);
				holedr10.ico_zan_selector_text = (TextView) view.findViewById(R.id.ico_zan_selector_text);
				holedr10.ico_zan_selector_button = (ImageButton) view.findViewById(R.id.ico_zan_selector_button);
				
				ViewGroup.LayoutParams para1 = holedr10.class_activitys_item_image.getLayoutParams();
				para1.width = width * 5 / 8;
				para1.height = width * 5 / 8 * 5 / 8;
				holedr10.class_activitys_item_image.setLayoutParams(para1);
				
				holedr10.class_activitys_item_url = (Button) view.findViewById(R.id.class_activitys_item_url);
				holedr10.class_activitys_item_url.setVisibility(View.GONE);
				holedr10.stub = (ViewStub) view.findViewById(R.id.class_activitys_item_stub);
				holedr10.selete_iv = (ImageView) view.findViewById(R.id.head_imageView);
				view.setTag(holedr10);
				holedr10.iText1.setText(siyuanQueItem.getMember_name().replace("$j$", "+"));
				holedr10.iText1.setTag(siyuanQueItem.getProject_id());
				holedr10.class_activitys_item_title.setText(siyuanQueItem.getProject_title().replace("$j$", "+"));
				// The URL is kept as the title's tag, so the listeners below read both title and
				// URL from the views rather than from the item.
				holedr10.class_activitys_item_title.setTag(siyuanQueItem.getProject_url());
				holedr10.iText3.setTag(positions);
				holedr10.iText4.setText(Utils.DisplayDayTime(siyuanQueItem.getAdd_time()));
				holedr10.ico_zan_selector_text.setText(siyuanQueItem.getPraise_num());
				if("0".equals(siyuanQueItem.getShow_praise())){
					holedr10.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
				} else if("1".equals(siyuanQueItem.getShow_praise())){
					holedr10.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);
				}
				if(siyuanQueItem.getMember_icon() != null && !"".equals(siyuanQueItem.getMember_icon())){
					fb.display(holedr10.iv, siyuanQueItem.getMember_icon());
				}else{
					fb.display(holedr10.iv, "");
				}
				if(siyuanQueItem.getGraphic_pic() != null && !"".equals(siyuanQueItem.getGraphic_pic())){
					fb.display(holedr10.class_activitys_item_image, siyuanQueItem.getGraphic_pic());
				}else{
					fb.display(holedr10.class_activitys_item_image, "");
				}
				
				holedr10.class_activitys_item_url.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title here is the displayed text, with "$j$" already replaced,
						// unlike the raw project title passed in show_type "1" rows.
						String title = holedr10.class_activitys_item_title.getText().toString();
						String url = holedr10.class_activitys_item_title.getTag().toString();
						Activity currentActivity = (Activity) v.getContext();
						Intent intent = new Intent(currentActivity,ClassWebViewActivity.class);
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("url", url);
						intent.putExtras(b);
						currentActivity.startActivity(intent);
					}
				});
				holedr10.selete_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr10.iText3.getTag());
						if(!"2".equals(newModel.getType())){
							Utils.intentMyCC_1(c, newModel.getMember_icon(), newModel.getMember_name(), 
									newModel.getMember_job(), newModel.getMember_id(), newModel.getType(), newModel.getMember_background());
						}
					}
				});
				holedr10.iText3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel item = (ClassActivitysModel) getItem((Integer)holedr10.iText3.getTag());
						if (holedr10.stub.getVisibility() == View.GONE) {
			                // Stub has not been inflated yet, so inflate here.
			                if (holedr10.stub instanceof ViewStub) {
			                    holedr10.stub = ((ViewStub) holedr10.stub).inflate();
			                    holedr10.imageBtn1 = (ImageView) holedr10.stub.findViewById(R.id.stub_item_imageViewBtn1);
			                    holedr10.imageBtn2 = (ImageView) holedr10.stub.findViewById(R.id.stub_item_imageViewBtn2);
			                    holedr10.imageBtn3 = (ImageView) holedr10.stub.findViewById(R.id.stub_item_imageViewBtn3);
			                    holedr10.imageBtn1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr10.iText3.getTag());
										holedr10.stub.startAnimation(mHiddenAction); 
										holedr10.stub.setVisibility(View.GONE);
										favorite(model);
									}
								});
			                    // In this branch the middle panel button opens the link in
			                    // ClassWebViewActivity instead of a discussion screen, and it
			                    // leaves the panel showing.
			                    holedr10.imageBtn2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String title = holedr10.class_activitys_item_title.getText().toString();
										String url = holedr10.class_activitys_item_title.getTag().toString();
										Activity currentActivity = (Activity) v.getContext();
										Intent intent = new Intent(currentActivity,ClassWebViewActivity.class);
										Bundle b = new Bundle();
										b.putString("title", title);
										b.putString("url", url);
										intent.putExtras(b);
										currentActivity.startActivity(intent);
									}
								});
			                    holedr10.imageBtn3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(Constants.SHERA_ACTION);
										Bundle bundle = new Bundle();  
										ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr10.iText3.getTag());
										bundle.putSerializable("model", model);
										i.putExtras(bundle);
								        c.sendBroadcast(i);
										holedr10.stub.startAnimation(mHiddenAction); 
										holedr10.stub.setVisibility(View.GONE);
									}
								});
			                    
			                }
			                
			                holedr10.imageBtn1.setVisibility(View.VISIBLE);
			                holedr10.imageBtn2.setVisibility(View.VISIBLE);
			                holedr10.imageBtn3.setVisibility(View.VISIBLE);
			                
			                holedr10.stub.startAnimation(mShowAction); 
			                holedr10.stub.setVisibility(View.VISIBLE);
			                
			            } else {
			            	holedr10.stub.startAnimation(mHiddenAction); 
			            	holedr10.stub.setVisibility(View.GONE);
			            }
					}
				});
				holedr10.ico_zan_selector_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr10.iText3.getTag());
						new PraiseDataTask().execute(ONLINE, newModel, positions);
					}
				});
				// A row click opens the post's link in the web view rather than a discussion
				// screen.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = holedr10.class_activitys_item_title.getText().toString();
						String url = holedr10.class_activitys_item_title.getTag().toString();
						Activity currentActivity = (Activity) v.getContext();
						Intent intent = new Intent(currentActivity,ClassWebViewActivity.class);
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("url", url);
						intent.putExtras(b);
						currentActivity.startActivity(intent);
					}
				});
			}else{
				// A type "3" item whose show_type is neither "1" nor "2" gets an empty row. Every
				// branch builds a fresh view and ignores convertView.
				view = new View(c);
			}
		}
		else{
			// Grid layout for every type other than "3": text content, a picture grid, and a row
			// click that opens ClassDiscussActivity.
			view = View.inflate(c, R.layout.class_activitys_activity_item, null);
			final ViewHoledr holedr1 = new ViewHoledr();
			holedr1.iText1 = (TextView) view.findViewById(R.id.class_activitys_item_name);
			holedr1.iText2 = (TextView) view.findViewById(R.id.class_activitys_item_content);
			holedr1.iText3 = (ImageButton) view.findViewById(R.id.class_activitys_item_button);
			holedr1.iText4 = (TextView) view.findViewById(R.id.class_activitys_item_time);
			holedr1.iv = (ImageView) view.findViewById(R.id.class_activitys_item_imageView);
			holedr1.gv = (ClassGridView) view.findViewById(R.id.class_activitys_item_gridView);
			holedr1.stub = (ViewStub) view.findViewById(R.id.class_activitys_item_stub);
			holedr1.selete_iv = (ImageView) view.findViewById(R.id.head_imageView);
			holedr1.ico_zan_selector_text = (TextView) view.findViewById(R.id.ico_zan_selector_text);
			holedr1.ico_zan_selector_button = (ImageButton) view.findViewById(R.id.ico_zan_selector_button);
			view.setTag(holedr1);
			holedr1.iText1.setText(siyuanQueItem.getMember_name().replace("$j$", "+"));
			holedr1.iText1.setTag(siyuanQueItem.getProject_id());
			// Text is set only for non-null content. The visibility check below hides the view
			// when the content is null or empty.
			if (siyuanQueItem.getProject_content() != null) {
				holedr1.iText2.setText(siyuanQueItem.getProject_content().replace("$j$", "+"));
			}
			holedr1.iText3.setTag(positions);
			holedr1.iText4.setText(Utils.DisplayDayTime(siyuanQueItem.getAdd_time()));
			holedr1.ico_zan_selector_text.setText(siyuanQueItem.getPraise_num());
			if("0".equals(siyuanQueItem.getShow_praise())){
				holedr1.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
			} else if("1".equals(siyuanQueItem.getShow_praise())){
				holedr1.ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);
			}
			
			if(siyuanQueItem.getProject_content() != null && !"".equals(siyuanQueItem.getProject_content())){
				holedr1.iText2.setVisibility(View.VISIBLE);
			}else{
				holedr1.iText2.setVisibility(View.GONE);
			}
			
			// The grid is shown only when both the thumbnail field and the full-picture field are
			// non-empty strings holding JSON arrays.
			if(siyuanQueItem.getPhone_pic_100() != null && !"".equals(siyuanQueItem.getPhone_pic_100())
					&& siyuanQueItem.getPhone_pic() != null && !"".equals(siyuanQueItem.getPhone_pic())){
				// Both JSON arrays are parsed with the shared List<String> type. The grid is shown
				// whenever both picture fields are non-empty, even if piclist parses to null.
				final List<String> piclist = gson.fromJson(siyuanQueItem.getPhone_pic_100(), type);
				// Inside this block `list` is the local parsed full-picture list, which shadows
				// the adapter's list field. Its size drives the column count and padding.
				final List<String> list = gson.fromJson(siyuanQueItem.getPhone_pic(), type);
				if(piclist != null){
					// Columns follow the picture count: 1 gives one column, 2 to 4 give two, and 5
					// to 9 give three. A count of 0 or 10 and up leaves the layout's column count
					// unchanged.
					int size = list.size();
					if(size == 1){
						holedr1.gv.setNumColumns(1);
					} else if(size > 1 && size < 5){
						holedr1.gv.setNumColumns(2);
					} else if(size > 4 && size < 10){
						holedr1.gv.setNumColumns(3);
					}
					// Thumbnails are padded with "1" entries so the last grid row is full. A count
					// of 3 becomes 4 (2 by 2), 5 becomes 6 and 8 becomes 9 in three columns, and 7
					// gets two entries to reach 9. Only piclist grows; the full-size list keeps
					// its size.
					if(size == 3){
						piclist.add("1");
					}else if(size == 5){
						piclist.add("1");
					}else if(size == 7){
						piclist.add("1");
						piclist.add("1");
					}else if(size == 8){
						piclist.add("1");
					}
				}
				// The grid adapter receives the padded thumbnails, the unpadded full list and the
				// row's model.
				final ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
				ClassActivitysGridViewAdapter caga = new ClassActivitysGridViewAdapter(c, fb, piclist, list, model);
				holedr1.gv.setAdapter(caga);
				holedr1.gv.setVisibility(View.VISIBLE);
			}else{
				holedr1.gv.setVisibility(View.GONE);
			}
			if(siyuanQueItem.getMember_icon() != null && !"".equals(siyuanQueItem.getMember_icon())){
				fb.display(holedr1.iv, siyuanQueItem.getMember_icon());
			}else{
				fb.display(holedr1.iv, "");
			}
			// Grid rows open the member page through Utils.intentMyCC, not the intentMyCC_1 used
			// by type "3" rows; type "2" items open nothing.
			holedr1.selete_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
					if(!"2".equals(newModel.getType())){
						Utils.intentMyCC(c, newModel.getMember_icon(), newModel.getMember_name(), 
								newModel.getMember_job(), newModel.getMember_id(), newModel.getType(), newModel.getMember_background());
					}
				}
			});
			holedr1.iText3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassActivitysModel item = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
					if (holedr1.stub.getVisibility() == View.GONE) {
		                // Stub has not been inflated yet, so inflate here.
		                if (holedr1.stub instanceof ViewStub) {
		                    holedr1.stub = ((ViewStub) holedr1.stub).inflate();
		                    holedr1.imageBtn1 = (ImageView) holedr1.stub.findViewById(R.id.stub_item_imageViewBtn1);
		                    holedr1.imageBtn2 = (ImageView) holedr1.stub.findViewById(R.id.stub_item_imageViewBtn2);
		                    holedr1.imageBtn3 = (ImageView) holedr1.stub.findViewById(R.id.stub_item_imageViewBtn3);
		                    holedr1.imageBtn1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
									holedr1.stub.startAnimation(mHiddenAction); 
									holedr1.stub.setVisibility(View.GONE);
									favorite(model);
								}
							});
		                    // In grid rows the middle panel button opens ClassDiscussActivity
		                    // rather than ClassDiscuss_1Activity, also with request code 3.
		                    holedr1.imageBtn2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
									holedr1.stub.startAnimation(mHiddenAction); 
									holedr1.stub.setVisibility(View.GONE);
			                    	Intent i = new Intent(c, ClassDiscussActivity.class);
			                    	Bundle b = new Bundle();
			                    	b.putSerializable("project_id", model.getProject_id());
			                    	i.putExtras(b);
			                        ((Activity)c).startActivityForResult(i, 3);
								}
							});
		                    holedr1.imageBtn3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(Constants.SHERA_ACTION);
									Bundle bundle = new Bundle();  
									ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
									bundle.putSerializable("model", model);
									i.putExtras(bundle);
							        c.sendBroadcast(i);
									holedr1.stub.startAnimation(mHiddenAction); 
									holedr1.stub.setVisibility(View.GONE);
								}
							});
		                    
		                }
		                
		                holedr1.imageBtn1.setVisibility(View.VISIBLE);
		                holedr1.imageBtn2.setVisibility(View.VISIBLE);
		                holedr1.imageBtn3.setVisibility(View.VISIBLE);
		                
		                holedr1.stub.startAnimation(mShowAction); 
		                holedr1.stub.setVisibility(View.VISIBLE);
		                
		            } else {
		            	holedr1.stub.startAnimation(mHiddenAction); 
		            	holedr1.stub.setVisibility(View.GONE);
		            }
				}
			});
			holedr1.ico_zan_selector_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassActivitysModel newModel = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
					new PraiseDataTask().execute(ONLINE, newModel, positions);
				}
			});
			// A row click sends the model, project id and position under "id" to
			// ClassDiscussActivity, with request code 3.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassActivitysModel model = (ClassActivitysModel) getItem((Integer)holedr1.iText3.getTag());
                	Intent i = new Intent(c, ClassDiscussActivity.class);
                	Bundle b = new Bundle();
                	b.putSerializable("model", model);
                	b.putSerializable("project_id", model.getProject_id());
                	b.putInt("id", positions);
                	i.putExtras(b);
                    ((Activity)c).startActivityForResult(i, 3);
				}
			});
		}
		return view;
	}
	
	/***
	 * 收藏接口
	 */
	public void favorite(final ClassActivitysModel newModel) {
		// Runs synchronously on the calling thread, so the progress dialog opens and closes around
		// the DAO call. The success toast follows whenever addClassActivity returns without
		// throwing.
		customProDialog.showProDialog("收藏中");
		dao.addClassActivity(newModel);
		customProDialog.dismiss();
		Toast.makeText(c, "收藏成功", Toast.LENGTH_SHORT).show();
	}
	
	/***
	 * 举报内容
	 */
	public void impeach(final ClassActivitysModel newModel) {
		// Each call installs new listeners on the confirm and cancel buttons, replacing any set by
		// an earlier call. Confirming runs SendDataTask, whose third argument becomes the
		// request's inform_reason.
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
	 * Sends a report in the background. On result "0" it shows the success toast; otherwise it
	 * shows the server's "msg".
	 */
	class SendDataTask extends AsyncTask<Object, String, String>{
		/**
		 * Plain JSON request, kept before encryption because the offline path passes it
		 * unencrypted to ExecSql.selectData.
		 */
		String request;
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The progress dialog opens on the UI thread before the background work, and
	        // onPostExecute dismisses it on both the success and exception paths.
	        customProDialog.showProDialog("处理中...");
	    }

		@Override
		protected String doInBackground(Object... params) {
			String str = "";
			// Expects params of ONLINE, a model and a reason, and String.valueOf turns the reason
			// into text. Any other first argument is returned as-is as the raw reply, which
			// onPostExecute then decrypts.
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject((ClassActivitysModel)params[1], String.valueOf(params[2]));
					// The JSON is AES-encrypted with the Constants key and iv and sent as the
					// "para" form field.
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					// isInternetPresent, inherited from the base adapter, chooses between the
					// network POST and the local ExecSql lookup.
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else {
						str = ExecSql.selectData(request);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = (String) params[0];
			}
			return str;
		}
		
	    @Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted with the same key and iv before JSON parsing. Any
				// exception from decrypting, parsing or a missing "result" is printed, and no
				// toast is shown.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					Toast.makeText(c, "举报成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Report request: action informProject, a reason encoded by the one-argument URLEncoder.encode
	 * (which uses the platform default charset), the post author's id as inform_member_id, the
	 * current user's id from MyApplication, and the project id.
	 */
	public String getSendJSONObject(final ClassActivitysModel model, String inform_reason) throws JSONException {
    	JSONObject msgObject = new JSONObject();
    	msgObject.put("action", "informProject");
    	msgObject.put("inform_reason", URLEncoder.encode(inform_reason));
    	msgObject.put("inform_member_id", model.getMember_id());
    	msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
    	msgObject.put("project_id", model.getProject_id());//项目ID
        return msgObject.toString();
    }
	
	/**
	 * Toggles praise on one post. It keeps the model and row position from execute so that
	 * onPostExecute can update that row.
	 */
	class PraiseDataTask extends AsyncTask<Object, String, String>{
		String request;
		ClassActivitysModel model;
		int Position;
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        customProDialog.showProDialog("处理中...");
	    }

		@Override
		protected String doInBackground(Object... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					// The model and position are read only after the request builds, so a
					// JSONException here leaves both unset.
					request = getPraiseJSONObject((ClassActivitysModel)params[1]);
					model = (ClassActivitysModel) params[1];
					// params[2] must be an Integer; the row position is autoboxed when execute is
					// called.
					Position = (Integer) params[2];
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else {
						str = ExecSql.selectData(request);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = (String) params[0];
			}
			return str;
		}
		
	    @Override
		protected void onPostExecute(String result) {
			try {
				// Same reply handling as SendDataTask: decrypt with the shared key and iv, then
				// read "result".
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Flips show_praise: "0" becomes "1", and any other value becomes "0".
					// praise_num then takes the server's "data" string, so the count shown comes
					// from the reply.
					if ("0".equals(model.getShow_praise())) {
						model.setShow_praise("1");
					} else {
						model.setShow_praise("0");
					}
					model.setPraise_num(json.getString("data"));
					// The same model object is written back at the index captured when the row was
					// built, then the list refreshes so the icon and count redraw.
					list.set(Position, model);
					notifyDataSetChanged();
				}else{
					Toast.makeText(c, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Praise request: action Praise, the current user's member id and the project id. No like or
	 * unlike flag is included.
	 */
	public String getPraiseJSONObject(final ClassActivitysModel model) throws JSONException {
    	JSONObject msgObject = new JSONObject();
    	msgObject.put("action", "Praise");
    	msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
    	msgObject.put("project_id", model.getProject_id());//项目ID
        return msgObject.toString();
    }

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds one row's views. stub is typed as View because it starts as a ViewStub and is replaced
	 * by the inflated panel root, and imageBtn1 to imageBtn3 are set only after that inflation. gv
	 * is filled only in the grid layout; the title, image and link views only in the item_1
	 * layout.
	 */
	@SuppressWarnings("unused")
	public class ViewHoledr {
		TextView iText1, iText2, iText4;
		ImageButton iText3;
		ImageView iv, class_activitys_item_image, selete_iv;
		ImageView imageBtn1, imageBtn2, imageBtn3;
		TextView class_activitys_item_title, ico_zan_selector_text, class_activitys_item_content;
		ImageButton ico_zan_selector_button;
		View stub;
		Button class_activitys_item_url;
		ClassGridView gv;
	}
}
