/*
 * Shows a web page in a ProgressWebView, with a title bar and back, forward and reload buttons.
 * The page URL and title come from intent extras. A custom WebViewClient keeps ordinary links
 * inside the view, hands mail, map and phone links to the system, and turns on a share button
 * whenever a navigation URL contains share=marked. A file input in the page opens a system
 * chooser, and the chosen file is returned through onActivityResult to the stored upload callback.
 * Downloads over http or https are handed to an external viewer, and the share button passes the
 * remembered marked URL to BaiduShare.
 */
package com.example.smartcc_119;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.custom.ProgressWebView;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.share.BaiduShare;
import com.example.smartcc_119.utils.StringUtils;

import org.json.JSONException;

public class MicroWebActivity extends BaseActivity implements View.OnClickListener {
         /**
          * Both values come from the intent extras: url is the first page loaded, and
          * member_mini_name becomes the title.
          */
         private String url, member_mini_name;
         private TextView title_tv;
         private Button left_bt, right_bt;

         private Context mContext;

         private ProgressWebView progressWebView;

         /**
          * The left, right and refresh buttons below the page step back, step forward and reload
          * within the web view's own history.
          */
         private Button right;

         private Button left;
         private Button refresh;
         /**
          * Holds the last navigated URL that contains share=marked. The share button only becomes
          * visible once this has been set, so a tap on it always has a URL to share.
          */
         private String tempurl;
         private String TAG = ConnectionLog.makeTag(MicroWebActivity.class);
         /**
          * This request code links the chooser started in the file-input hooks to the result
          * handled in onActivityResult.
          */
         private static final int FILECHOOSER_RESULTCODE = 1;
         /**
          * The web view's pending upload callback. It is set when a chooser opens and cleared once
          * it has been answered.
          */
         private ValueCallback<Uri> mUploadMessage;

         @Override
         public void onCreate(Bundle savedInstanceState) {
                   super.onCreate(savedInstanceState);
                   mContext = MicroWebActivity.this;
         }

         @Override
         protected void onActivityResult(int requestCode, int resultCode,
                            Intent intent) {
                   // Results for other request codes are ignored. A null callback means no upload
                   // is waiting for a file.
                   if (requestCode == FILECHOOSER_RESULTCODE) {
                            if (null == mUploadMessage)
                                     return;
                            // A cancelled pick or a missing intent sends null, which tells the
                            // page that no file was chosen.
                            Uri result = intent == null || resultCode != RESULT_OK ? null
                                               : intent.getData();
                            mUploadMessage.onReceiveValue(result);
                            // Clearing the callback ensures the same upload request is never
                            // answered twice.
                            mUploadMessage = null;
                   }
         }

         @Override
         public void setContentView() {
                   setContentView(R.layout.activity_sponsore);
         }

         @Override
         public void findViewById() {
                   Bundle bundle = getIntent().getExtras();
                   url = bundle.getString("member_mini_url");
                   member_mini_name = bundle.getString("member_mini_name");

                   left_bt = (Button) findViewById(R.id.title_left_btn);
                   right_bt = (Button) findViewById(R.id.title_right_btn);
                   title_tv = (TextView) findViewById(R.id.title_textview);
                   left_bt.setBackgroundResource(R.drawable.nav_return_left);
                   // The share button starts hidden and is shown only for pages marked for
                   // sharing.
                   right_bt.setVisibility(View.GONE);
                   title_tv.setText(member_mini_name);

                   left = (Button) findViewById(R.id.left);
                   right = (Button) findViewById(R.id.right);
                   refresh = (Button) findViewById(R.id.refresh);

                   /**
                    * 加载网页
                    */

                   progressWebView = (ProgressWebView) findViewById(R.id.progressWebView);
                   // Scripts may run and may open windows automatically, and zooming uses the web
                   // view's built-in controls.
                   progressWebView.getSettings().setJavaScriptEnabled(true);
                   progressWebView.getSettings()
                                     .setJavaScriptCanOpenWindowsAutomatically(true);
                   progressWebView.getSettings().setBuiltInZoomControls(true);
                   progressWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                     boolean result = false;
                                     // Every intercepted navigation updates the share button. URLs
                                     // containing share=marked show it with the share icon and are
                                     // remembered; all others hide it.
                                     if (url.contains("share=marked")) {
                                               tempurl = url;
                                               right_bt.setVisibility(View.VISIBLE);
                                               right_bt
                                                                   .setBackgroundResource(R.drawable.nav_share_right);
                                     } else {
                                               right_bt.setVisibility(View.GONE);
                                     }
                                     System.out.println("url-----------" + url);

                                     // 邮箱、地图、电话链接交给系统相关应用处理
                                     if (url.startsWith("mailto:") || url.startsWith("geo:")
                                                         || url.startsWith("tel:")) {
                                               // Mail, map and phone links open in whichever system
                                               // app handles them. When no such app is installed,
                                               // the link is simply dropped.
                                               Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                   Uri.parse(url));
                                               try {
                                                         startActivity(intent);
                                               } catch (ActivityNotFoundException e) {
                                                         // no app available to handle this link
                                               }
                                               result = true;
                                     } else {
                                               // All other links load into this same view, so the
                                               // user stays in the activity and the left button can
                                               // step back through them.
                                               view.loadUrl(url);
                                               result = true;
                                     }

                                     // Both branches return true, so the web view never loads a
                                     // URL by itself here; loading is always done explicitly
                                     // above.
                                     return result;
                            }

                   });

                   progressWebView.setWebChromeClient(new WebChromeClient() {
                            // The three overloads cover the different argument lists the web view
                            // may pass for a file input. Each stores the callback and opens a
                            // chooser that offers every file type.
                            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                                     mUploadMessage = uploadMsg;
                                     Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                     i.addCategory(Intent.CATEGORY_OPENABLE);
                                     i.setType("*/*");
                                     startActivityForResult(
                                                         Intent.createChooser(i, "File Chooser"),
                                                         FILECHOOSER_RESULTCODE);
                            }

                            // This variant takes a raw ValueCallback and ignores acceptType,
                            // offering every file type like the others.
                            public void openFileChooser(ValueCallback uploadMsg,
                                               String acceptType) {
                                     mUploadMessage = uploadMsg;
                                     Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                     i.addCategory(Intent.CATEGORY_OPENABLE);
                                     i.setType("*/*");
                                     startActivityForResult(
                                                         Intent.createChooser(i, "File Browser"),
                                                         FILECHOOSER_RESULTCODE);
                            }

                            // Here acceptType and capture are both ignored, so the chooser still
                            // offers every file type.
                            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                               String acceptType, String capture) {
                                     mUploadMessage = uploadMsg;
                                     Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                     i.addCategory(Intent.CATEGORY_OPENABLE);
                                     i.setType("*/*");
                                     startActivityForResult(
                                                         Intent.createChooser(i, "File Chooser"),
                                                         FILECHOOSER_RESULTCODE);
                            }

                   });

                   progressWebView.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onDownloadStart(String url, String userAgent,
                                               String contentDisposition, String mimetype,
                                               long contentLength) {
                                     // Only http and https downloads are passed to an external
                                     // viewer. Other schemes are ignored, and nothing is ever
                                     // downloaded inside the activity.
                                     if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                               Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                   Uri.parse(url));
                                               startActivity(intent);
                                     }
                            }
                   });

                   // With no URL in the extras, the web view stays blank.
                   if (!StringUtils.isEmpty(url)) {
                            progressWebView.loadUrl(url);
                   }

         }

         @Override
         public void setListener() {
                   // The activity itself handles every button, and onClick dispatches on the view
                   // id.
                   left_bt.setOnClickListener(this);
                   right_bt.setOnClickListener(this);

                   left.setOnClickListener(this);
                   right.setOnClickListener(this);
                   refresh.setOnClickListener(this);
         }

         @Override
         public String getJSONObject() throws JSONException {
                   return null;
         }

         @Override
         public void Jump_intent(Class<?> cls, Bundle bundle) {

         }

         @Override
         public void onClick(View v) {
                   switch (v.getId()) {
                   case R.id.left:
                            // At the start of the history, the back button only shows a toast.
                            if (progressWebView.canGoBack()) {
                                     progressWebView.goBack();

                            } else {
                                     Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                   case R.id.right:
                            // At the end of the history, the forward button only shows a toast.
                            if (progressWebView.canGoForward()) {
                                     progressWebView.goForward();
                            } else {
                                     Toast.makeText(mContext, "已经是最新一页了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                   case R.id.refresh:
                            progressWebView.reload();
                            break;
                   case R.id.title_left_btn:
                            // The title-bar back button ends the activity, whereas the left button
                            // only steps back in the page history.
                            this.finish();
                            break;
                   case R.id.title_right_btn:

                            // Shares the last marked URL with a fixed title text and an empty
                            // second argument.
                            BaiduShare bs = new BaiduShare(MicroWebActivity.this);
                            bs.ShareNoImage("发起活动", "", tempurl);
                            break;
                   }
         }

}
