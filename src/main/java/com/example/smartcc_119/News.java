/*
 * Shows a paged news list whose header holds an auto-rotating banner of top stories. On create, a
 * stored response for the first-page request from ExecSql is parsed if one exists; otherwise
 * GetDataTask posts the AES-encrypted request to the server. onPostExecute decrypts the reply,
 * fills newsListTop_data and NewsManager, and builds the pager and list adapters once per reset.
 * Pull-down resets the page counter lastVisibleIndex to 1 and drops adapters and data; pull-up
 * raises it so getJSONObject asks for the next page. AutoPlayHandler advances the banner every
 * 3000 ms, and page-change callbacks postpone that tick while the user swipes.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.NewsListAdapter;
import com.example.smartcc_119.custom.GalleryNavigator;
import com.example.smartcc_119.custom.MyViewPager;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.manager.NewsManager;
import com.example.smartcc_119.model.NewsModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class News extends FragmentBase implements OnClickListener {

	private Button leftBtn,rightBtn;
	private TextView title_tv;
	private PullToRefreshListView mPullRefreshListView;
	private NewsListAdapter newsListAdapter;
	private ListView lv;
	private List<NewsModel> newsListTop_data;
	private List<NewsModel> newsListData;
	
	private MyViewPager gallery; // 首页滚动的顶部图片图片
	private LinearLayout linear_layout;
	private DisplayMetrics localDisplayMetrics;
	private float w;
	private float height;
	/**
	 * Banner height is width times this ratio, e.g. a 1080 px wide screen gives a 675 px high
	 * banner.
	 */
	private float aspectRatio = 0.625F;
	private RelativeLayout.LayoutParams param;
	private FinalBitmap fb;
	
	private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();
	private TextView mTitle;
	private LinearLayout listHeader;
	private MyPagerAdapter myAdaptr;
	private GalleryNavigator galleryNavigator;
	/**
	 * One-based page number sent as "n". Page 1 replaces the data and stores the response; higher
	 * pages append to NewsManager.
	 */
	private int lastVisibleIndex;
	private Type type;
	/**
	 * Static and set by newInstance, so every instance toggles the menu passed last.
	 */
	private static SlidingMenu slidingMenu;
	/**
	 * Written into saved state under the key newInstance uses; nothing in this class changes it
	 * from -1.
	 */
	private int mNum = -1;
	/**
	 * 当前是否手动在滑动
	 */
	private boolean isScrolling = false;
	
	public static News newInstance(int index, SlidingMenu menu) {
		News f = new News();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("mNewsActivity", index);
		slidingMenu = menu;
		f.setArguments(args);
		System.out.println("newInstance");
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, because init builds its request from it.
		lastVisibleIndex=1;
		init();
	}
	private void init() {
		lastVisibleIndex=1;
		try {
			// A non-empty stored string for the page-1 request is handed to GetDataTask as a ready
			// response, skipping the network; otherwise ONLINE makes the task fetch it.
			String data=ExecSql.selectData(this.getJSONObject());
			if(!"".equals(data)&&data!=null){	
				new GetDataTask().execute(data);
			}else {
				new GetDataTask().execute(ONLINE);
			}	
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		linear_layout = (LinearLayout) inflater.inflate(R.layout.news_list_activity, null);
		findViewById();
		setListener();
		return linear_layout;
	}

	private void findViewById() {
		leftBtn = (Button) linear_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) linear_layout.findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.right_btn);
		
		title_tv=(TextView) linear_layout.findViewById(R.id.title_textview); 
		// The preference holds a JSON array of menus, and the entry with menu_id "0" supplies the
		// title. If no entry matches or parsing fails, name keeps the whole stored string.
		String name= mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array=new JSONArray(name);
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				if(obj.getString("menu_id").equals("0")){
					name=obj.getString("menu_name");
					break;
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!("".equals(name))&&!(name.equals(null))){
			title_tv.setText(name);
		}else {
			title_tv.setText(R.string.menu_one);
		}
		
		mPullRefreshListView = (PullToRefreshListView) linear_layout.findViewById(R.id.news_list);
		// BOTH allows paging by pull-up; a failed response switches to PULL_FROM_START until the
		// next pull-down restores BOTH.
		mPullRefreshListView.setMode(Mode.BOTH);
		lv = mPullRefreshListView.getRefreshableView();
		// gson uses this type to parse the "top_data" and "data" arrays into NewsModel lists.
		type = new TypeToken<List<NewsModel>>() {}.getType();
		gson= new Gson();
		fb = FinalBitmap.create(mContext);
		// Must be non-null before the first pull-down, which clears it.
		newsListData=new ArrayList<NewsModel>();
	
		localDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		w = localDisplayMetrics.widthPixels;
		height = this.w * this.aspectRatio;
		param = new RelativeLayout.LayoutParams((int) w, (int) height);

		listHeader=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.new_news_list_activity_header, null);
		mTitle = (TextView) listHeader.findViewById(R.id.news_text);
		gallery = (MyViewPager) listHeader.findViewById(R.id.news_gallery); 
		gallery.setLayoutParams(param); 
		galleryNavigator=(GalleryNavigator) listHeader.findViewById(R.id.galleryNavigator1);
		// The header goes in before any adapter is set, so the banner sits above the rows.
		lv.addHeaderView(listHeader);
	}
	
	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastVisibleIndex=1;
				// Nulling both adapters makes onPostExecute build fresh ones for the reloaded
				// data.
				if(myAdaptr!=null){ 
					myAdaptr=null;
				}
				if(newsListAdapter!=null){
					newsListAdapter=null;
				}
				if(newsListTop_data!=null){
					newsListTop_data.clear();
				}
				newsListData.clear();
				NewsManager.clearNews();
				mPullRefreshListView.setMode(Mode.BOTH);
				new GetDataTask().execute(ONLINE);								
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// If the page fails, onPostExecute steps this back so the next pull retries the
				// same page.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two list positions are not news rows, so row index is position - 2;
				// e.g. position 5 maps to adapter item 3.
				if(newsListAdapter==null||position<2){
					return;
				}
				NewsModel newModle = (NewsModel) newsListAdapter.getItem(position-2);
				// Types "0" and "2" open NewsImage with id and type, "1" opens NewsWebView with
				// the URL, and other types do nothing. The banner click applies the same rule.
				if(newModle.getNews_type().equals("0")||newModle.getNews_type().equals("2")){
					Intent i=new Intent(mContext, NewsImage.class);
					i.putExtra("news_id",newModle.getNews_id()); 
					i.putExtra("news_type", newModle.getNews_type()); 
					startActivity(i); 
				}else if (newModle.getNews_type().equals("1")) { 
					Intent i=new Intent(mContext, NewsWebView.class);
					i.putExtra("news", newModle.getNews_url());
					startActivity(i); 
				}		
			}
		});
		
	}
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject=new JSONObject();
		msgObject.put("action", "getNewsList");
		msgObject.put("member_id",MyApplication.getMember_info().getMember_id());
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	// 自动轮播控制器
	class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 advances the banner and schedules itself again; 2 cancels a pending 1 and
			// restarts the 3000 ms wait; 3 cancels both and ends the loop.
			switch (msg.what) {
			case 1:
				removeMessages(2);
				if(newsListTop_data!=null&&newsListTop_data.size()!=0){
					// Wraps to the start, e.g. with 4 top items, index 3 goes to 0.
					gallery.setCurrentItem((gallery.getCurrentItem() + 1)%newsListTop_data.size()); 
					mTitle.setText(newsListTop_data.get(gallery.getCurrentItem()%newsListTop_data.size()).getNews_title()); 
					galleryNavigator.setPosition(gallery.getCurrentItem()%newsListTop_data.size());
					galleryNavigator.invalidate();					
				}
				// Rescheduling here keeps the rotation running until message 3 arrives.
				sendEmptyMessageDelayed(1,3000); 
				break;
			case 2:
				removeMessages(1);
				// Each user interaction pushes the next advance 3000 ms past the latest callback.
				sendEmptyMessageDelayed(1,3000); 
				break;
			case 3:
				if(hasMessages(2)){
					removeMessages(2);
				}
				if(hasMessages(1)){
					removeMessages(1);
				}				
				break;
			}
		}
	}
	
	/**
	 * 开启轮播
	 */
	private void autoPlay() {	
		// Called from onResume and when the banner adapter is first built.
		Message message = autoPlayHandler.obtainMessage(1);
		autoPlayHandler.sendMessageDelayed(message, 3000); 
	}
	
	@Override
	public void onResume() {
		autoPlay(); 
		if(newsListAdapter!=null){
			newsListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {	
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Queues message 3 so pending ticks are removed and the rotation stops after the fragment
		// is gone.
		autoPlayHandler.sendEmptyMessage(3);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;
		case R.id.title_right_btn:
			Intent i=new Intent(getActivity(), CollectionActvity.class);
			startActivity(i);
			break;
		}
	}
	
	/**
	 * Takes either the ONLINE marker, which means fetch, or a ready response string. Either way
	 * the returned string is decrypted in onPostExecute.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override   
		protected String doInBackground(String... params) {
			String str="";
			if(ONLINE.equals(params[0])){
				try {
					// Built on the background thread at run time, so it carries the current
					// lastVisibleIndex. It is kept in request for storing the reply in
					// onPostExecute.
					request=getJSONObject();
					String param = "para="+ AES.encrypt(Constants.key,Constants.iv,request);				
					// Without a connection, it falls back to the stored response for the same
					// request.
					if (isInternetPresent) {
						try {
							 str=Network_connection.postUrlData(Constants.new_url,param);
						} catch (Throwable e) {
							e.printStackTrace(); 
						}
					} else {
						str=ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}else {
				// Any other argument is already a response and passes through unchanged.
				str=params[0];
			}
			
			return str;	
		}
		
		@Override
		protected void onPostExecute(String result) { 
			try {
				// Every result is decrypted, so stored responses are kept in their encrypted form.
				String str=AES.decrypt(Constants.key,Constants.iv,result);
				JSONObject json = new JSONObject(str);	
				// 0:成功
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {	
					if(lastVisibleIndex==1){
						// Only page 1 is stored, with the still-encrypted result.
						ExecSql.insertData(request,result);
						newsListTop_data=gson.fromJson(json.getString("top_data"), type);
						newsListData=gson.fromJson(json.getString("data"), type);
						// NewsManager.init replaces its list with page 1; later pages are added
						// one entity at a time. The list adapter is built from
						// NewsManager.getNewsList().
						NewsManager.init(newsListData);
					}else {
						newsListData=gson.fromJson(json.getString("data"), type);
						if(newsListData!=null&&newsListData.size()>0){
							for(NewsModel n:newsListData){
								NewsManager.addNewsEntity(n);
							}
						}
					}
					// Built once per reset, holding the current newsListTop_data; later pages
					// leave the banner as is.
					if(myAdaptr==null){
						myAdaptr = new MyPagerAdapter(newsListTop_data);				
						gallery.setAdapter(myAdaptr);
						gallery.setOnPageChangeListener(new MyPageChangeListener());
						if(newsListTop_data.size()>0){
							mTitle.setText(newsListTop_data.get(0).getNews_title()); 
						}
						galleryNavigator.setSize(newsListTop_data.size());
						galleryNavigator.setPaints(Color.BLUE, Color.WHITE);
						autoPlay();								
					}
					if(newsListAdapter!=null){
						newsListAdapter.notifyDataSetChanged();
					}else{
						newsListAdapter=new NewsListAdapter(mContext,fb,NewsManager.getNewsList());
						lv.setAdapter(newsListAdapter);
					}
					customProDialog.dismiss(); 
				} else {
					// A non-zero result undoes the page step so the counter matches the last
					// loaded page, shows the server's msg and disables pull-up.
					lastVisibleIndex--;
					customProDialog.dismiss();
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception steps back only above page 1, so the counter never drops below 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			} 
			// Runs on every path so the refresh indicator always ends.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Every callback sends message 2, so any swipe or scroll postpones the next auto-advance.
	 */
	private class MyPageChangeListener implements
			OnPageChangeListener {

		private int oldPosition = 0;
		public void onPageSelected(int position) {
			oldPosition = position;
			// The modulo keeps the index within the top list's range.
			mTitle.setText(newsListTop_data.get(position%newsListTop_data.size()).getNews_title()); 
			galleryNavigator.setPosition(position%newsListTop_data.size());
			galleryNavigator.invalidate();				
			autoPlayHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager's dragging state, so isScrolling is true only while the user's
			// finger moves the pager.
			if (state == 1) {
				isScrolling = true;
			} else {
				isScrolling = false;
			}
			autoPlayHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			autoPlayHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * One page per top item. Each page is inflated fresh and removed again in destroyItem, and the
	 * page view itself is the key object.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<NewsModel> list;
		
		public MyPagerAdapter(List<NewsModel> list) {
			this.list = list;   
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.poster_item, null);
			final ImageView iv = (ImageView) convertView
					.findViewById(R.id.posterimageView1);
		
			// The shared params give every banner image the full width and the derived height.
			iv.setLayoutParams(param);
			NewsModel vo = list.get(position);
			// An empty picture URL clears the image; otherwise FinalBitmap loads it into the view.
			if (StringUtils.isEmpty(vo.getNews_pic())) {
				iv.setImageBitmap(null);
			} else {
				fb.display(iv, vo.getNews_pic());
			}
			
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(list.get(position).getNews_type().equals("0")||list.get(position).getNews_type().equals("2")){
						Intent i=new Intent(mContext, NewsImage.class);
						i.putExtra("news_id",list.get(position).getNews_id()); 
						i.putExtra("news_type", list.get(position).getNews_type()); 
						startActivity(i); 
					}else if (list.get(position).getNews_type().equals("1")) { 
						Intent i=new Intent(mContext, NewsWebView.class);
						i.putExtra("news", list.get(position).getNews_url());
						startActivity(i);
					}									
				}
			});
			((ViewPager) container).addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View container) { 
		}

	}
}
