/*
 * Shows one news item by news_id, handles its reply count and lets the user post a comment on it.
 * init first looks up a stored response keyed by the getNewsDetail request; GetNews_DetailedTask
 * either passes that stored text through or, given the ONLINE marker, fetches a fresh one.
 * onPostExecute decrypts and parses the response, fills the image, title, time, reply button and
 * HTML body, then closes the progress dialog and ends the pull-to-refresh. The field count holds
 * comments added since the last load, and the reply button always shows the loaded news_count plus
 * count.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.NewsInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class NewsDetailedActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle, mTime,title_tv;
	private TextView mContent;
	private Button news_detailed_reply_bt, news_detailed_return_bt,news_detailed_refresh_bt;
	private LinearLayout news_detailed_submit_bt;
	private RelativeLayout news_detailed_layout;
	private Button leftBtn, rightBtn;
	private Bitmap image;
	private float screenWidth;
	/**
	 * The image height is this fraction of the screen width, so a 1080 px wide screen gives an
	 * image 675 px tall.
	 */
	private float ratio = 0.625f;
	private RelativeLayout.LayoutParams param;
	private ImageView news_detailed_image;
	public String news_id,member_id;
	private WebView wv;
	private DisplayMetrics localDisplayMetrics;
	public static int selection = 0;
	private Context mContext;
	public NewsInfoModel newsDetailedItem;
	private String request;
	private EditText et;
	/**
	 * Number of comments added since the last successful load, both here and in the comment
	 * screen; it is added to the server's news_count for the reply label.
	 */
	private int count = 0;
	private FinalBitmap fb;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView sv;
	private float imageHeight;
	private String TAG = ConnectionLog.makeTag(NewsDetailedActivity.class);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * news_id must already be set, because getJSONObject builds the lookup key from it. A null or
	 * empty stored value sends the ONLINE marker so the task fetches; any other value goes to the
	 * task as the response text itself.
	 */
	private void init() {
		try {
			String s = ExecSql.selectData(getJSONObject());
			if (("").equals(s) || s == null) {
				new GetNews_DetailedTask().execute(BaseActivity.ONLINE);
			} else {
				new GetNews_DetailedTask().execute(s);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setContentView() {
		setContentView(R.layout.news_detailed);
	}

	@Override
	public void findViewById() {

		localDisplayMetrics = getResources().getDisplayMetrics();
		screenWidth = (float) localDisplayMetrics.widthPixels;
		// param is built once here and applied to the image on each load, so the image always
		// keeps the 0.625 width-to-height ratio.
		imageHeight = screenWidth * ratio;
		param = new RelativeLayout.LayoutParams((int) screenWidth, (int) imageHeight);

		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView)findViewById(R.id.title_textview);
		title_tv.setText("详情");
		mPullRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.news_sv);
		sv = mPullRefreshScrollView.getRefreshableView();

		ApplicationAddActivity(this);
		mContext = this;
		// bundle is kept in a field because the reply button later reuses it to carry news_id to
		// the comment screen.
		bundle = this.getIntent().getExtras();
		news_id = bundle.getString("news_id");

		news_detailed_image = (ImageView) findViewById(R.id.news_detailed_img);
		member_id = mSharedPreferences.getString("member_id", null);
		mTitle = (TextView) findViewById(R.id.news_detailed_txt1);
		mTime = (TextView) findViewById(R.id.news_detailed_txt2);
		wv = (WebView) findViewById(R.id.news_detailed_txt3);
		newsDetailedItem = new NewsInfoModel();

		// The dialog shown here is closed by GetNews_DetailedTask.onPostExecute on every path,
		// including parse failures.
		customProDialog.showProDialog(null);
		news_detailed_reply_bt = (Button) findViewById(R.id.news_detailed_reply_bt);
		news_detailed_return_bt = (Button) findViewById(R.id.news_detailed_return_bt);
		news_detailed_refresh_bt = (Button) findViewById(R.id.news_detailed_refresh_bt);
        news_detailed_submit_bt = (LinearLayout) findViewById(R.id.comment_submit_bt);
		news_detailed_layout = (RelativeLayout) findViewById(R.id.news_detailed_layout);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.default_img_case);
		fb.configLoadfailImage(R.drawable.default_img_case);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		news_detailed_reply_bt.setOnClickListener(this);
		news_detailed_return_bt.setOnClickListener(this);
		news_detailed_refresh_bt.setOnClickListener(this);
		news_detailed_submit_bt.setOnClickListener(this);
		// A pull always refetches rather than reading stored data; onPostExecute calls
		// onRefreshComplete to stop the indicator.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetNews_DetailedTask().execute(ONLINE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4 marks a return from the comment screen, and its "count" extra is added to
		// the local total. For example, news_count "5", one comment posted here and two there
		// gives 5 + 3, so the label reads 回复(8).
		if (4 == resultCode) {
			int count_add = data.getIntExtra("count", 0);
			count += count_add;
			int size = Integer.valueOf(newsDetailedItem.getNews_count()) + count;
			news_detailed_reply_bt.setText("回复(" + size + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
        case R.id.comment_btnCancel: // 取消评论
            commentDialog.dismiss();
            break;
        case R.id.comment_btnSure: // 发表评论
            // Only text that is non-empty after trimming is sent; blank input leaves the dialog
            // open and does nothing.
            if (!(commentDialog.getEditContent().getText().toString().trim()).equals(null) && !(commentDialog.getEditContent().getText().toString().trim()).equals("")) {
                customProDialog.showProDialog("发送中...");
                new InsertNewsCommentTask().execute();
            }
            break;
		case R.id.news_detailed_reply_bt:
			intent = new Intent(NewsDetailedActivity.this, NewsDetailedCommentActivity.class);
			bundle.putString("news_id", news_id);
			intent.putExtras(bundle);
			// Request code 4 starts the comment screen; onActivityResult matches on result code 4,
			// not on the request code.
			startActivityForResult(intent, 4);
			break;
		case R.id.news_detailed_return_bt:
			finish();
			break;
		case R.id.news_detailed_refresh_bt:
			customProDialog.showProDialog("正在加载...");
			new GetNews_DetailedTask().execute(ONLINE);
			break;
        case R.id.comment_submit_bt:
            commentDialog.showDialog("写评论", "", "发表", true);
            // The dialog's buttons are bound to this activity each time it opens, so their clicks
            // arrive in the comment_btnCancel and comment_btnSure cases above.
            commentDialog.getSureBtn().setOnClickListener(this);
            commentDialog.getCancelBtn().setOnClickListener(this);
            break;
		default:
			break;
		}
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = null;
		msgObject = new JSONObject();
		msgObject.put("action", "getNewsDetail");
		msgObject.put("news_id", news_id);

		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cls, Bundle bun) {
		Intent intent = new Intent(NewsDetailedActivity.this, cls);
		if (bun != null) {
			intent.putExtras(bun);
		}
		startActivity(intent);
	}

	/**
	 * params[0] is either the ONLINE marker or a response already read from storage; either way
	 * onPostExecute gets text in the encrypted form it decrypts.
	 */
	class GetNews_DetailedTask extends AsyncTask<String, String, String> {
		String request;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					// Without a connection the stored response for the same request is used
					// instead of posting. Any failure leaves result as "", which then fails
					// decryption in onPostExecute.
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						result = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Stored data is returned unchanged, so the background step does no work in this
				// case.
				result = params[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Every path decrypts, so stored responses must be kept encrypted just like the
				// network ones.
				String s = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(s);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					String s_data = json.getString("data");
					Log.e(TAG, s_data);
					Type type = new TypeToken<NewsInfoModel>() {
					}.getType();
					Gson gson = new Gson();
					newsDetailedItem = gson.fromJson(s_data, type);
					Log.e(TAG, "" + newsDetailedItem);

					if (newsDetailedItem != null) {
						// The view is updated only when Gson produced an object; a null data value
						// leaves the earlier content on screen.
						news_detailed_image.setLayoutParams(param);
						fb.display(news_detailed_image, newsDetailedItem.getNews_pic());
						mTitle.setText(newsDetailedItem.getNews_title());
						mTime.setText(Utils.DisplayDayTime(newsDetailedItem.getAdd_time()));
						news_detailed_reply_bt.setText("回复(" + newsDetailedItem.getNews_count() + ")");
						news_detailed_layout.setVisibility(View.VISIBLE);
						webview(newsDetailedItem.getNews_content());
						if (customProDialog.isShowing()) {
							customProDialog.dismiss();
						}
						// A fresh news_count replaces the base, so count restarts at 0 and earlier
						// local additions are not counted on top of it again.
						count = 0;
					}
				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
			}
			// Closes the dialog on paths that skip the inner dismissals, such as a "0" result
			// whose data parsed to null.
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	@SuppressLint("ResourceAsColor")
	private WebView webview(String url) {

		WebSettings ws = wv.getSettings();

		// 设置缩放工具
		ws.setBuiltInZoomControls(false);
		// 设置字符集
		ws.setDefaultTextEncodingName("utf-8");
		wv.addJavascriptInterface(this, "java2js"); // js调用java
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

		wv.loadDataWithBaseURL("", url, "text/html", "utf8", null);

		return wv;
	}
	/**
	 * Posts the dialog's text as a comment on this news item. It writes the outer request field,
	 * not the task's own, unlike GetNews_DetailedTask.
	 */
	class InsertNewsCommentTask extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {

				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "insertComment");
				// comment_type "2" and reply_member_id "0" are sent as fixed values for a
				// top-level comment on a news item, and connect_id links it to news_id.
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				msgObject.put("comment_type", "2");
				msgObject.put("connect_id", news_id);
				msgObject.put("reply_member_id", "0");
				// Blanks are stripped by Utils.replaceBlank before URL encoding, and the whole
				// request is then AES-encrypted.
				msgObject.put("comment_content", URLEncoder.encode(Utils.replaceBlank(commentDialog.getEditContent().getText().toString())));

				request = msgObject.toString();
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				result = Network_connection.postUrlData(Constants.new_url, para);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				String s = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(s);
				String s_result = json.getString("result");
				// On success count is raised by one rather than refetching, so with news_count "5"
				// the first post shows 回复(6). The input is then cleared so the next dialog opens
				// empty.
				if ("0".equals(s_result)) {
                    count++;
                    int size = count + Integer.valueOf(newsDetailedItem.getNews_count());
                    news_detailed_reply_bt.setText("回复(" + size + ")");
                    if (customProDialog.isShowing()) {
                        customProDialog.dismiss();
                    }
                    Toast.makeText(mContext, "发表成功！", Toast.LENGTH_SHORT).show();
                    if (commentDialog.isShowing()) {
                        commentDialog.dismiss();
                    }
                    commentDialog.getEditContent().setText("");
                } else if ("2".equals(s_result)) {
                    if (customProDialog.isShowing()) {
                        customProDialog.dismiss();
                    }
                    Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (customProDialog.isShowing()) {
                    customProDialog.dismiss();
                }
                Toast.makeText(mContext, "发表失败，请重试", Toast.LENGTH_SHORT).show();
            }
		}
	}
}
