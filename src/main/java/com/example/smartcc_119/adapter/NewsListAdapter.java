/*
 * Binds a list of NewsModel items to news_item rows: the picture through the inherited
 * FinalBitmap, title and HTML description with "$j$" turned into "+", a type icon, and the praise
 * heart with its counts. Tapping a row's heart starts a SendDataTask. The task builds a NewsPraise
 * JSON request, AES-encrypts it and posts it, or passes the plain request to ExecSql.selectData
 * when the inherited isInternetPresent is false. On result "0" it decrypts the reply, pushes the
 * returned praise state into NewsManager, NewsCollectManager and NewsTabManager, and asks the list
 * to rebind. The adapter holds the caller's list by reference, so setBeanList and addNewItem
 * change what getView reads from then on.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.manager.NewsCollectManager;
import com.example.smartcc_119.manager.NewsManager;
import com.example.smartcc_119.manager.NewsTabManager;
import com.example.smartcc_119.model.NewsModel;
import com.example.smartcc_119.model.NewsPraiseModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListAdapter extends DVAdapter{
    private List<NewsModel> mList;
    private Context mContext;
    Holder mHolder;
    /**
     * Zooms from 1.0 to 1.5 around the view's centre; the constructor gives it a 200 ms duration
     * and keeps the final frame.
     */
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.5f,1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    public NewsListAdapter(Context c, FinalBitmap fb, List<NewsModel> list){
        super(c,fb);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        // These placeholders are set on the FinalBitmap passed in, so they apply to every image
        // that instance displays, not only this list's.
        fb.configLoadingImage(R.drawable.default_imgage_);
        fb.configLoadfailImage(R.drawable.default_fail_imgage);
        // Held by reference: items the caller adds to its list show up here, and addNewItem
        // changes the caller's list too.
        mList = list;
        mContext = c;
    }
    public void setBeanList(List<NewsModel> list)
    {
        mList = list;
    }
    /**
     * Needs a non-null list, and does not refresh the view; notifyDataSetChanged must follow for
     * the new row to appear.
     */
    public void addNewItem(NewsModel new_list)
    {
        mList.add(new_list);
    }
    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return mList == null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the child views only for a new row; recycled rows reuse the Holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
            mHolder = new Holder();
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.textView1);
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.textView2);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.textView3);
            mHolder.tv_heart_count = (TextView)convertView.findViewById(R.id.textView4);
            mHolder.tv_msg_count = (TextView)convertView.findViewById(R.id.textView6);
            mHolder.iv = (ImageView)convertView.findViewById(R.id.imageView1);
            mHolder.iv_type = (ImageView)convertView.findViewById(R.id.imageView2);
            mHolder.iv_heart = (ImageView)convertView.findViewById(R.id.imageView3);
            mHolder.iv_msg = (ImageView)convertView.findViewById(R.id.imageView5);
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (Holder) convertView.getTag();
        }
        if(mHolder!=null)
        {
            fb.display(mHolder.iv, mList.get(position).getM_news_pic());
            mHolder.tv_title.setText(mList.get(position).getNews_title().replace("$j$","+"));
            // The row's news id is kept on the title view, where code reading the view's tag can
            // recover which item it shows.
            mHolder.tv_title.setTag(mList.get(position).getNews_id());
            mHolder.tv_time.setText(Utils.DisplayDayTime(mList.get(position).getAdd_time()));
            // The "$j$" replacement happens before HTML parsing, so "a$j$b" is rendered as "a+b".
            mHolder.tv_content.setText(Html.fromHtml(mList.get(position).getNews_desc().replace("$j$","+")));
            // Only "0", "1" and "2" pick an icon (picture, link, video); any other value sets
            // nothing, so a recycled row keeps the icon of the item it showed before.
            if(mList.get(position).getNews_type().equals("0") && !mList.get(position).getNews_type().equals(""))
            {
                mHolder.iv_type.setBackgroundResource(R.drawable.type_pic);
            }
            else if(mList.get(position).getNews_type().equals("1") && !mList.get(position).getNews_type().equals(""))
            {
                mHolder.iv_type.setBackgroundResource(R.drawable.type_link);
            }
            else if(mList.get(position).getNews_type().equals("2") && !mList.get(position).getNews_type().equals(""))
            {
                mHolder.iv_type.setBackgroundResource(R.drawable.type_video);
            }
            // "0" shows the plain heart and "1" the filled one; any other value leaves a recycled
            // row's previous heart in place.
            if(mList.get(position).getIs_praise().equals("0") && !mList.get(position).getIs_praise().equals(""))
            {
                mHolder.iv_heart.setBackgroundResource(R.drawable.ico_heart);
            }
            else if(mList.get(position).getIs_praise().equals("1") && !mList.get(position).getIs_praise().equals(""))
            {
                mHolder.iv_heart.setBackgroundResource(R.drawable.ico_heart_pre);
            }
            mHolder.tv_heart_count.setText(mList.get(position).getPraise_count());
            mHolder.tv_msg_count.setText(mList.get(position).getReply_count());
        }
        // The listener is set again on every bind so it captures this row's position, replacing
        // the one from the view's earlier item.
        mHolder.iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, so several quick taps send several praise requests
                // for the same id.
                new SendDataTask().execute(mList.get(position).getNews_id());
            }
        });
        return convertView;
    }
    class Holder
    {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        ImageView iv;
        ImageView iv_type;
        TextView tv_heart_count;
        TextView tv_msg_count;
        ImageView iv_heart;
        ImageView iv_msg;
    }
    /**
     * Runs one praise toggle: doInBackground fetches the raw reply off the UI thread and
     * onPostExecute decodes it and updates state on the UI thread.
     */
    class SendDataTask extends AsyncTask<String, String, String> {
        String request;
        String id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params){
            String html = "";
            // Kept in a field because onPostExecute needs it to tell the managers which news item
            // changed.
            id = params[0];
            try {
                request = getJSONObject(params[0]);
                // The request travels as one form field, "para", holding the AES-encrypted JSON
                // built by getJSONObject.
                String para ="para=" + AES.encrypt(Constants.key, Constants.iv, request);
                // When offline, the plain, unencrypted request string goes to ExecSql.selectData
                // instead of the server.
                if (isInternetPresent) {
                    // Internet Connection is Present
                    // make HTTP requests
                    try {
                        html = Network_connection.postUrlData(Constants.new_url, para);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }else {
                    html = ExecSql.selectData(request);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns "" when building or encrypting the request throws.
            return html;
        }

        protected void onPostExecute(String result) {

            try{
                // The reply is decrypted with the same key and iv used for the request; "result"
                // equal to "0" means success.
                String str1 = AES.decrypt(Constants.key,Constants.iv, result);
                JSONObject json = new JSONObject(str1);
                String s_result = json.getString("result");
                if("0".equals(s_result)){
                    // The same id, is_praise and praise_num go to all three managers, so every
                    // list backed by them sees the new praise state.
                    NewsPraiseModel newModel = gson.fromJson(json.getString("data"), NewsPraiseModel.class);
                    NewsManager.setNewsPraiseState(id,newModel.getIs_praise(),newModel.getPraise_num());
                    NewsCollectManager.setNewsPraiseState(id,newModel.getIs_praise(),newModel.getPraise_num());
                    NewsTabManager.setNewsPraiseState(id,newModel.getIs_praise(),newModel.getPraise_num());
                    customProDialog.dismiss();
                    notifyDataSetChanged();
                }else {
                    customProDialog.dismiss();
                    // On any other result the server's "msg" text is shown as a toast.
                    Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e) {
                e.printStackTrace();
                customProDialog.dismiss();
            }
            // Dismisses the inherited dialog once more after either branch, so it is closed on
            // every path.
            customProDialog.dismiss();
            super.onPostExecute(result);
        }
    }
    /**
     * Builds the request {"action":"NewsPraise","member_id":…,"news_id":…}, taking member_id from
     * the member held by MyApplication.
     */
    public String getJSONObject(String news_id) throws JSONException {
        JSONObject msgObject = new JSONObject();
        msgObject.put("action", "NewsPraise");
        msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
        msgObject.put("news_id", news_id);
        return msgObject.toString();
    }
}
