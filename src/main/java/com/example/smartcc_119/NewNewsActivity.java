/*
 * Shows a news list under a swipeable, auto-advancing carousel of top stories, with pull-down to
 * reload and pull-up to load the next page. On creation it builds a request JSON (action, user id,
 * page number n) and uses it as a cache key: a cached response is fed straight to GetDataTask,
 * otherwise the task fetches online. GetDataTask encrypts the request, posts it or falls back to
 * the cache, then decrypts the reply and uses Gson to fill the carousel from "top_data" and the
 * list from "data". The page counter lastVisibleIndex is shared by the pull handlers, the request
 * builder and the result handler. AutoPlayHandler drives the carousel with delayed messages: 1
 * advances, 2 restarts the countdown after user interaction, 3 stops.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.LBAdapter;
import com.example.smartcc_119.adapter.NewsActivityListAdapter;
import com.example.smartcc_119.custom.GalleryNavigator;
import com.example.smartcc_119.custom.MyViewPager;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.NewsItem;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose context, preferences, Gson instance, shared bundle, progress dialog, ONLINE
 * marker and connectivity flag are inherited from FragmentBase rather than declared here.
 */
@SuppressLint("ValidFragment")
public class NewNewsActivity extends FragmentBase implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	private String TAG = ConnectionLog.makeTag(NewNewsActivity.class);
	private DisplayMetrics localDisplayMetrics;
	/**
	 * Both gallery sizes are in pixels, computed in findViewById from the screen width.
	 */
	private float galleryHeight;
	private float galleryWidth;
	/**
	 * Stays -1 until onCreate reads the arguments bundle.
	 */
	private int mNum = -1;
	
	/**
	 * Static, so every instance shares the menu last passed to the constructor or newInstance; the
	 * left title button toggles it.
	 */
	public static SlidingMenu slidingMenu;
	private Button leftBtn,rightBtn;
	private TextView mTitle;//新闻标题
	private TextView title_tv;//栏目标题
	private ListView lv;
	private LinearLayout listHeader;
	private PullToRefreshListView mPullRefreshListView;
	private LBAdapter lbAdapter;
	private NewsActivityListAdapter  newsListAdapter;
	private List<NewsItem> newsList_All;
	/**
	 * Carousel items; replaced only when page 1 loads, and read modulo its size by the pager
	 * callbacks and the auto-play handler.
	 */
	private List<NewsItem> newsListTop_data;
	/**
	 * Holds only the most recently loaded page; the list adapter keeps the accumulated rows.
	 */
	private List<NewsItem> newsListData;
	private LinearLayout linear_layout;
	private MyViewPager gallery;// 自定义ViewPage
	private GalleryNavigator galleryNavigator;// 图片指示器
	private RelativeLayout.LayoutParams param;
	private MyPagerAdapter myAdaptr; 
	private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();
	private FinalBitmap fb;
	/**
	 * Page number sent as "n": reset to 1 on create and pull-down, raised by pull-up, lowered
	 * again when a load fails.
	 */
	private int lastVisibleIndex;
	/**
	 * True only while the pager reports the dragging scroll state.
	 */
	private boolean isScrolling = false;
	/**
	 * Height-to-width ratio of the carousel, e.g. a 1080 px wide screen gives a 675 px tall
	 * gallery.
	 */
	private float aspectRatio = 0.625f;
	private Type type;
	
	/**
	 * No-argument constructor lets the framework recreate the fragment; configuration then comes
	 * from the arguments bundle.
	 */
	public NewNewsActivity(){
		
	}
	
	/**
	 * onCreate later reassigns mNum from the arguments bundle, or 0 when there is none.
	 */
	@SuppressLint("ValidFragment")
	public NewNewsActivity(int num,SlidingMenu slmenu){
		mNum = num;
		slidingMenu = slmenu;
		System.out.println("NewNewsActivity");
		setRetainInstance(true);
	}
	
	/**
	 * Stores num under "mNewsActivity" in the arguments so onCreate can read it back after
	 * recreation.
	 */
	public static NewNewsActivity newInstance(int num, SlidingMenu slmenu) {  
        NewNewsActivity f = new NewNewsActivity();  
        Bundle localBundle = new Bundle();
        localBundle.putInt("mNewsActivity", num);
        slidingMenu = slmenu;
        f.setArguments(localBundle);
        System.out.println("newInstance");
        return f;  
    }  
	
	@Override
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // Same key that onCreateView reads back from the saved state.
        outState.putInt("mNewsActivity", mNum); 
        System.out.println("onSaveInstanceState");
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page 1 must be set before init, because init builds the cache key from it.
		lastVisibleIndex = 1;
		mNum = getArguments() != null ? getArguments().getInt("mNewsActivity") : 0;
		init();
		System.out.println("onCreate");
	}
	
	/**
	 * Looks up a stored response for the page-1 request string; an empty or null lookup triggers a
	 * network fetch, otherwise the stored text is handed to the task, which passes it through as
	 * if just downloaded.
	 */
	private void init(){
		lastVisibleIndex = 1;
		try {
			String mArr = ExecSql.selectData(getJSONObject());
			if("".equals(mArr) || mArr == null){
				new GetDataTask().execute(ONLINE);
			}else{
				new GetDataTask().execute(mArr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (savedInstanceState != null) {
			mNum = savedInstanceState.getInt("mNewsActivity");
		}
		linear_layout = (LinearLayout) inflater.inflate(R.layout.news_list_activity, container, false);
		// findViewById must run before setListener, which attaches listeners to the views it
		// creates.
		findViewById();
		setListener();
		System.out.println("onCreateView");
		return linear_layout;
	}
	
	private void findViewById(){
		localDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		galleryWidth = localDisplayMetrics.widthPixels;
		// Keeps the carousel at the fixed aspect ratio regardless of screen size.
		galleryHeight = galleryWidth * aspectRatio;
		param = new RelativeLayout.LayoutParams((int)galleryWidth, (int) galleryHeight);
		fb = FinalBitmap.create(mContext);
		type = new TypeToken<List<NewsItem>>(){}.getType();
		gson = new Gson();
		
		newsList_All = new ArrayList<NewsItem>();
		newsListTop_data = new ArrayList<NewsItem>();
		newsListData = new ArrayList<NewsItem>();
		
	    mPullRefreshListView = (PullToRefreshListView) linear_layout.findViewById(R.id.news_list);
		lv = mPullRefreshListView.getRefreshableView();
		
		leftBtn = (Button) linear_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) linear_layout.findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		
		title_tv = (TextView) linear_layout.findViewById(R.id.title_textview);
		
		// The preference holds a JSON array of menu entries; the entry with menu_id "0" supplies
		// the title, e.g. [{"menu_id":"0","menu_name":"News"}] yields "News". If parsing fails,
		// mtitle keeps the raw string.
		String mtitle = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray list = new JSONArray(mtitle);
			for(int i=0; i<list.length(); i++){
				JSONObject lj = list.getJSONObject(i);
				if(lj.getString("menu_id").equals("0")){
					mtitle = lj.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty title falls back to the R.string.menu_one resource.
		if("".equals(mtitle) || mtitle.equals(null)){
			title_tv.setText(R.string.menu_one);
		}else {
			title_tv.setText(mtitle);
		}
		
		// The carousel header is added to the list, so it scrolls with the rows; the list adapter
		// is only set later, in onPostExecute.
		listHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.new_news_list_activity_header, null);
		
		mTitle = (TextView) listHeader.findViewById(R.id.news_text);
		gallery = (MyViewPager) listHeader.findViewById(R.id.news_gallery);
		gallery.setLayoutParams(param);
		galleryNavigator = (GalleryNavigator) listHeader.findViewById(R.id.galleryNavigator1);
		lv.addHeaderView(listHeader);
		
		// BOTH enables pull-down reload and pull-up paging; a failed load narrows it to
		// PULL_FROM_START.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	private void setListener(){
		leftBtn.setOnClickListener(this);
		//上拉与下拉事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			//下滑刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping both adapters makes onPostExecute rebuild the carousel and create a
				// fresh list adapter instead of appending to the old rows.
				lastVisibleIndex = 1;
				if (null != myAdaptr) {  
					myAdaptr = null;  
				}
				if (null != newsListAdapter) {  
					newsListAdapter = null;  
				}
				newsListTop_data.clear();
				newsListData.clear();
				// Restores pull-up paging in case an earlier failure had disabled it.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			//上拉更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request is built, so getJSONObject sends the next page;
				// onPostExecute lowers it again on failure.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The news id is carried in the tag of the row's first text view; rows without
				// that view yield null and are ignored.
				TextView tv = (TextView) view.findViewById(R.id.news_list_item_txt1);
				if(tv!=null){
        			bundle.putString("news_id", (String) tv.getTag());
        			Jump_intent(NewsInfoActivity.class,bundle);
        		}
			}
		});
		
	}
	
	@Override
	public String getJSONObject() throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsList");
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("n", lastVisibleIndex);
		String aa = msgObject.toString();
		return aa;
	}
	
	private void Jump_intent(Class<?> cla,Bundle bundle){
		Intent intent = new Intent(mContext,cla);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Modulo wraps the position into the list, e.g. position 7 with 5 top items selects index
		// 2.
		mTitle.setText(newsListTop_data.get(position%newsListTop_data.size()).getNews_title());
		galleryNavigator.setPosition(position%newsListTop_data.size());  
		galleryNavigator.invalidate();  
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onResume() {
		// Schedules the first carousel advance 3000 ms after the fragment resumes.
		autoPlay();  
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Message 3 clears any pending advance or restart messages, ending the auto-play loop.
		autoPlayHandler.sendEmptyMessage(3);
		super.onDestroy();
	}
	private void autoPlay(){
		Message message = autoPlayHandler.obtainMessage(1);  
		autoPlayHandler.sendMessageDelayed(message, 3000);  
	}
	//自動滾動
	class AutoPlayHandler extends Handler{
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
	            case 1:
	            	removeMessages(2);//非手动轮播，相关等待消息
	            	if(newsListTop_data.size() != 0){
		            	// Wraps to the first page after the last, e.g. current 4 of 5 items gives
		            	// (4+1)%5 = 0.
		            	gallery.setCurrentItem((gallery.getCurrentItem()+1)%newsListTop_data.size()); 
		                mTitle.setText(newsListTop_data.get(gallery.getCurrentItem() % newsListTop_data.size()).getNews_title());
		            	galleryNavigator.setPosition(gallery.getCurrentItem() % newsListTop_data.size()); 
		            	galleryNavigator.invalidate();
	            	}
	                // Re-posted even when there are no top items, so the loop keeps waiting until
	                // data arrives.
	                sendEmptyMessageDelayed(1, 3000);  
	                break;
	            case 2: 
	            	removeMessages(1);//手动轮播，相关等待消息
	                sendEmptyMessageDelayed(1, 3000); 
	                break; 
	            case 3:  
	                if (hasMessages(2))  
	                    removeMessages(2);  
	                if (hasMessages(1))  
	                    removeMessages(1);  
	                break; 
			 }
		}
	}
	
	//异步获取数据
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Set only on the online path; onPostExecute uses it as the key when storing a page-1
		 * response.
		 */
		String request;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected String doInBackground(String... params) {
	    	String result = "";
	    	if(ONLINE.equals(params[0])){
	    		try{
					request = getJSONObject();
					// The request is AES-encrypted with the key and IV from Constants and sent as
					// the form field "para".
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);

	    			if (isInternetPresent) {
	    				try {
							result = Network_connection.postUrlData(Constants.new_url,para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
	    			} else {
	    				// Offline, the stored response for the same request string is used
	    				// instead; any exception leaves result as "".
	    				result = ExecSql.selectData(request);
	    			}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}else{
	    		result = params[0];
	    	}
	        return result;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	try{
				// Decryption and parsing failures fall through to the catch block below.
				String str = AES.decrypt(Constants.key, Constants.iv, result);

				JSONObject json = new JSONObject(str);
	    		String s_result = json.getString("result");
	    		// A "result" of "0" means success; any other value carries a message in "msg".
	    		if("0".equals(s_result)){//加载成功
	    			// Only page 1 is written to the cache and replaces the carousel data; later
	    			// pages only add list rows.
	    			if(lastVisibleIndex == 1){
	    				ExecSql.insertData(request, result);				
	        			newsListTop_data = gson.fromJson(json.getString("top_data"), type);
	    			}
        			newsListData = gson.fromJson(json.getString("data"), type);
        			//将图片新闻放入viewpager里
        			if(null == myAdaptr) {//判断是否第一次
        				myAdaptr = new MyPagerAdapter(newsListTop_data);//创建界面adapter，并指定显示数据  
        				gallery.setAdapter(myAdaptr);//为gallery指定adapter pager  
        				//为gallery指定事件监听器
        				gallery.setOnPageChangeListener(new MyPageChangeListener()); 
        				
        				mTitle.setText(newsListTop_data.get(0).getNews_title());
        				galleryNavigator.setSize(newsListTop_data.size());  
        				galleryNavigator.setPaints(Color.BLUE, Color.WHITE);
        				
        				autoPlay();
        			}
        			//判断newsListAdapter是否存在，存在则向列表中添加新的数据，不存在则创建实例
        			if(newsListAdapter != null){
                        if(newsListData != null){
                            if(newsListData.size() > 0){
                            	for (NewsItem m:newsListData) {
        							newsListAdapter.addNewItem(m);
        						}
        	                    newsListAdapter.notifyDataSetChanged();
                            }
                        }
        			}else {
        				newsListAdapter =  new NewsActivityListAdapter(mContext,fb,newsListData);
        				lv.setAdapter(newsListAdapter);
        			}
        			customProDialog.dismiss();
	    		}else {//加载不成功
	    			// Undoes the page increment, e.g. a failed request for page 3 leaves the
	    			// counter at 2, and switches to pull-down only until a reload restores BOTH.
	    			lastVisibleIndex--;
	    			customProDialog.dismiss();
	    			Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
	    			mPullRefreshListView.onRefreshComplete();
	    			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    		}
		    }catch(Exception e){
		    	e.printStackTrace();
		    	// On exceptions the counter is lowered only above 1, so it never drops below the
		    	// first page.
		    	if(lastVisibleIndex > 1){
		    		lastVisibleIndex--;
		    	}
		    	customProDialog.dismiss();
		    }
	    	// Runs on every path, so the dialog is closed and the refresh indicator stops even
	    	// after an error.
	    	customProDialog.dismiss();
	    	//关闭下拉
			mPullRefreshListView.onRefreshComplete();
	        super.onPostExecute(result);
	    }

	}
	
	// 指示器的事件监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
        @Override
        public void onPageSelected(int position) {
        	oldPosition = position;
            // Keeps the caption and indicator in step with the page the user lands on.
            mTitle.setText(newsListTop_data.get(position % newsListTop_data.size()).getNews_title());
            galleryNavigator.setPosition(position % newsListTop_data.size());  
            galleryNavigator.invalidate();  
            //重新计时自动轮播
            autoPlayHandler.sendEmptyMessage(2);  
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
            //页面被拖动时，设置标志位true
            if(arg0==1){
            	isScrolling = true;
            }else{
            	isScrolling = false;
            }
            //重新计时自动轮播
            autoPlayHandler.sendEmptyMessage(2);     
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//重新计时自动轮播
            autoPlayHandler.sendEmptyMessage(2);   
		}
    }

	/**
	 * Builds one carousel page per top news item from the list reference given at construction; no
	 * pager state is saved or restored.
	 */
	private class MyPagerAdapter extends PagerAdapter {
    	private List<NewsItem> list;
    	
    	public MyPagerAdapter(List<NewsItem> list){
    		this.list = list;
    	}
    	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's view doubles as its key, so a view matches only the object it was
			// returned as.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
		
		/**
		 * Inflates a poster, sizes its image to the gallery dimensions, loads the picture through
		 * FinalBitmap when a URL is present or clears it otherwise, then adds the page to the
		 * pager.
		 */
		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			LayoutInflater inflater = LayoutInflater.from(getActivity()); 
			View convertView = inflater.inflate(R.layout.poster_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.posterimageView1);
			iv.setLayoutParams(param);
			NewsItem vo = (NewsItem)list.get(arg1);
			if(StringUtils.isEmpty(vo.getNews_pic())){
				iv.setImageBitmap(null);
			}else{
				fb.display(iv, vo.getNews_pic());  //网络加载图片
			}
			//添加图片的点击事件
			iv.setOnClickListener(new View.OnClickListener(){  
		        @Override
		        public void onClick(View v){  
		        	// Reads the item again by its final position at click time, so the tap opens
		        	// that page's news id.
		        	bundle.putString("news_id", list.get(arg1).getNews_id());
		        	Jump_intent(NewsInfoActivity.class, bundle);
		        }  
		    }); 
			((ViewPager)arg0).addView(convertView);

			return convertView;
		}

		/**
		 * Removes the view returned by instantiateItem, since that view is the page key.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			 
			((ViewPager) arg0).removeView((View) arg2);  
		}

		@Override
		public void finishUpdate(View arg0) {
		}
    	
    }
    
}
