/*
 * Shows each picture string in a list as a PorterDuffView sized to the screen width, with a height
 * 1.125 times that width. getView sends strings starting with "/" to setImageURI, and all others
 * to both the inherited imageLoader and a DownloadImgTask. The task fetches the bytes over HTTP on
 * a background thread and pushes fractional progress to the view while reading. It then turns off
 * loading mode and sets the decoded bitmap. Each ViewHolder keeps the URL and task it started, so
 * a reused row can cancel its old download first.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.smartcc_119.PorterDuffView;
import com.example.smartcc_119.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class PicBigAdapterNew extends ParentsBigAdapter {
	private List<String> list;
	private FinalBitmap finalBitmap; 
	private Context mContext;  
	private RelativeLayout.LayoutParams param;
	private float aspectRatio;  //高宽比
	private float height; //高度
	private float width;  //宽度
	private DisplayMetrics localDisplayMetrics;

	public PicBigAdapterNew(Context c, List list) {
		super(c, list);
		aspectRatio = 1.125f;
		this.list = list;
		finalBitmap = FinalBitmap.create(c);
        imageLoader.setStub_id(R.drawable.default_movie_post);
		// Size is computed once from display metrics. On a 720-pixel-wide screen, width is 720 and
		// height is 720 × 1.125 = 810, and every row gets these pixel sizes in getView.
		localDisplayMetrics = c.getResources().getDisplayMetrics();
		width = localDisplayMetrics.widthPixels;
		height = width * aspectRatio;
	}

	@Override
	public int getCount() {
		int count = 1;
		if (getList() == null) {
		} else {
			count = list.size();
		}
		return count;
	}

	@Override
	public void distory() {
		super.distory();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(c.getApplicationContext(),
						R.layout.pic_big_browse_item_new, null);
				holder.pdview = (PorterDuffView) convertView
						.findViewById(R.id.pViewA);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Strings beginning with "/" are local paths. An empty string throws here and is only
			// logged by the catch.
			if(list.get(position).subSequence(0,1).equals("/")){
				//本地图片
				holder.pdview.setImageURI(Uri.parse(list.get(position)));
			}else{
				//网络图片
				if(!holder.pdview.isLoading() || !list.get(position).equals(holder.url)){
					// A task starts unless the view is already loading this same picture. A
					// recycled view's earlier download is cancelled, so it can't set its picture.
					if(holder.task != null){
						holder.task.cancel(true);
					}
					holder.url = list.get(position);
					holder.task = new DownloadImgTask(holder.pdview);
					holder.task.execute(list.get(position));
					// The view is put into its loading mode with progress 0 and redrawn before the
					// download reports anything.
					holder.pdview.setPorterDuffMode(true);
					holder.pdview.setLoading(true);
					holder.pdview.setProgress(0);
					holder.pdview.invalidate();
				}
				// imageLoader is called for every network string, whether or not a new task was
				// started above.
				imageLoader.DisplayImage(list.get(position), holder.pdview);
			}
			
			// New layout params are built on every call, so a recycled row also gets the
			// screen-derived width and height.
			param = new RelativeLayout.LayoutParams((int)(width), (int)(height));
			holder.pdview.setLayoutParams(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Each instance draws only into the one view passed in. The download runs off the UI thread,
	 * and progress and the result come back on the UI thread through AsyncTask's callbacks.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap>{
		private static final String TAG = "DownloadImgTask";
		private PorterDuffView pdView;
		
		public DownloadImgTask(PorterDuffView pdView){
			this.pdView = pdView;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.i(TAG, "doInBackground:" + params[0]);
			Bitmap bit = null;
			String imgUrl = params[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(imgUrl);
			InputStream is = null;
			ByteArrayOutputStream bint = null;
			
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				printHttpResponse(httpResponse);
				
				HttpEntity httpEntity = httpResponse.getEntity();
				long length = httpEntity.getContentLength();
				Log.i(TAG, "content length=" + length);
				is = httpEntity.getContent();
				if(is != null){
					bint = new ByteArrayOutputStream();
					
					//读取数据
					byte[] buffer = new byte[128];
					int count = 0; //记录读取的总字节数
					int read = 0;
					// Reads in 128-byte chunks and publishes count/length after each chunk. With a
					// content length of 1000, three full reads give 384/1000 = 0.384. When the
					// server gives no length, getContentLength returns a negative value, so the
					// fraction is negative.
					while((read = is.read(buffer)) != -1){
						bint.write(buffer, 0, read);
						count += read;
						//计算进度
						publishProgress((count * 1.0f / length));
					}
					
					Log.i(TAG, "count=" + count + " length=" + length);
					
					byte[] data = bint.toByteArray();
					// decodeByteArray returns null when the bytes are not a decodable image. In
					// that case bit stays null, as it also does after an IOException or a null
					// content stream.
					bit = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try{
					if(bint != null){
						bint.close();
					}
					if(is != null){
						is.close();
					}
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
			return bit;
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			pdView.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.i(TAG, "onPostExecute");
			// AsyncTask calls this only for tasks that were not cancelled. A null result from a
			// failed download still clears loading mode and is passed to setImageBitmap.
			pdView.setPorterDuffMode(false);
			pdView.setLoading(false);
			pdView.setImageBitmap(result);
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "DownloadImgTask cancel...");
			super.onCancelled();
		}

		/**
		 * 打印HttpResponse
		 * 
		 * @param httpResponse
		 */
		private void printHttpResponse(HttpResponse httpResponse) {
			// 响应头
			Header[] headers = httpResponse.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Header header = headers[i];
				Log.i(TAG,
						"name[" + header.getName() + "]value["
								+ header.getValue() + "]");
			}
			// params
			HttpParams params = httpResponse.getParams();
			Log.i(TAG, String.valueOf(params));

			// locale
			Locale locale = httpResponse.getLocale();
			Log.i(TAG, String.valueOf(locale));
		}

	}

	static class ViewHolder {
		PorterDuffView pdview;
		/**
		 * url and task belong to whichever download this view last started, and getView replaces
		 * both together.
		 */
		String url;
		DownloadImgTask task;
	}
}
