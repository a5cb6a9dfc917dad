/*
 * Lets the user compose a text post with up to nine pictures, taken with the camera or picked from
 * the gallery, and sends it to the server. hor_list backs the thumbnail grid, with the add icon at
 * index 0. map links each thumbnail to the file it was read from, and sPicMap links that file to a
 * compressed copy written to external storage. Both camera and gallery results go through getData,
 * which reads the file, applies its EXIF rotation and updates all three structures. Publishing
 * reads them in grid order, builds a ClassActivitysModel and runs SendDataTask, which posts the
 * encrypted request and returns the model to the caller.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StaticFactory;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加图文界面
 * 
 */
public class AddActivity extends BaseActivity implements OnClickListener {

	/**
	 * Code 1 is passed when opening the gallery picker and code 2 when launching the camera;
	 * onActivityResult handles both the same way through getData.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private Button leftBtn;
	private TextView title_tv;
	private EditText et_mblog;
	private ImageButton ib_camera, ib_insert_pics;
	private Button rightBtn;
	private String[] provinces = { "手机相册", "手机拍照" };
	/**
	 * Index 0 always holds the add icon, so n pictures give a size of n + 1, and every "size < 10"
	 * check caps the post at nine pictures.
	 */
	private LinkedList<Bitmap> hor_list;
	/**
	 * Keyed by the Bitmap instance that hor_list holds, so a lookup needs the same object that was
	 * stored.
	 */
	private HashMap<Bitmap,String> map;
	private MyGridViewAdapter myGridViewAdapter;
	private GridView fixedGridView;
	private RelativeLayout.LayoutParams param;
	private float w;
	private DisplayMetrics localDisplayMetrics;
	private Uri photoUri;

	private Type type;
	/**
	 * Picking the same file twice leaves two thumbnails whose upload paths both resolve to the
	 * newest copy, because the second put overwrites the first.
	 */
	private HashMap<String, String> sPicMap;
	private LinearLayout add_ed_line;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hor_list must already be built by this point, or size() throws. Restored bitmaps replace
		// it only when it holds just the + icon.
		if (hor_list.size() <= 1) {
			// The array's order, list then map then sPicMap, must match what
			// onRetainNonConfigurationInstance returns; the LinkedList cast works because that
			// method builds a LinkedList.
			Object data = getLastNonConfigurationInstance();
			if (data != null) {
				Object[] saved = (Object[]) data;
				hor_list = (LinkedList<Bitmap>) saved[0];
				map = (HashMap<Bitmap, String>) saved[1];
				sPicMap = (HashMap<String, String>) saved[2];
				myGridViewAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.add_activity);
	}

	@Override
	public void findViewById() {
		type = new TypeToken<LinkedList<Bitmap>>() {
		}.getType();
		localDisplayMetrics = getResources().getDisplayMetrics();
		// Subtracts 75 px for margins and makes each grid cell a square of a quarter of the rest;
		// on a 1080 px wide screen that is (1080 - 75) / 4 = 251 px.
		w = localDisplayMetrics.widthPixels - 75;
		param = new RelativeLayout.LayoutParams((int) (w / 4),
				(int) (w / 4));
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.send_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_three_add);
		et_mblog = (EditText) findViewById(R.id.et_mblog);

		ib_camera = (ImageButton) findViewById(R.id.ib_camera);
		ib_insert_pics = (ImageButton) findViewById(R.id.ib_insert_pics);
		fixedGridView = (GridView) findViewById(R.id.insert_pic_gridview);
		// 第一条为+号图标
		hor_list = new LinkedList<>();
		hor_list.addLast(Utils.readBitMap(this, R.drawable.compose_pic_add));
		map = new HashMap<>();
		sPicMap = new HashMap<>();
		myGridViewAdapter = new MyGridViewAdapter();
		fixedGridView.setAdapter(myGridViewAdapter);
		add_ed_line = (LinearLayout) findViewById(R.id.add_ed_line);
	}

	@Override
	public void setListener() {
		ib_camera.setOnClickListener(this);
		ib_insert_pics.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		add_ed_line.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Forwards touches on the surrounding layout to the text field, so tapping
				// anywhere in that area acts like tapping the field itself.
				return et_mblog.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * Hands the pictures to the next instance across a configuration change; hor_list is copied
	 * into a new list, while map and sPicMap are passed as they are.
	 */
	public Object onRetainNonConfigurationInstance() {  
	     // 除了单个对象外也可以同时返回多个对象  
		 List<Bitmap> list = new LinkedList<>();
		 int size = hor_list.size();
		 for (int i = 0; i < size; i++) {
			list.add(hor_list.get(i));
		 }
		 return new Object[] { list, map, sPicMap };
	}  

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//拍照
		case R.id.ib_camera:
			if(getSD()){
			// A size below 10 means fewer than nine pictures so far, since one slot is the add
			// icon.
			if (hor_list.size() < 10) {
				// 调用android自带的照相机，并把图片放在定义好的photoUri中

				Intent i=new Intent("android.media.action.IMAGE_CAPTURE");

				String filename=getNewDate().trim();

				ContentValues values=new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, filename);
				// A new MediaStore row is created first so the camera writes into it; photoUri is
				// kept in a field because getData falls back to it when the result intent carries
				// no URI.
				photoUri=AddActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(i,PHOTO_REQUEST_GALLERY);
			} else {
				Toast.makeText(this, "最多可选9张图片", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(AddActivity.this, "sd卡不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		// 选择照片
		case R.id.ib_insert_pics:
			if(getSD()){
			if (hor_list.size() < 10) {
				Intent intent = new Intent(Intent.ACTION_PICK);     
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);// 打开相册
			} else {
				Toast.makeText(this, "最多可选9张图片", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(AddActivity.this, "sd卡不可用", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 返回
		case R.id.title_left_btn:
			// Leaves at once when nothing has been entered (blank text and only the add icon);
			// otherwise asks for confirmation before discarding the draft.
			if ("".equals(et_mblog.getText().toString().trim()) && hor_list.size() <= 1) {
				finish();
			}else{
			customDialog.showDialog("提示", "是否退出！", "确定", "取消", true);
			customDialog.getSureBtn().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			}
			break;
		// 发布
		case R.id.title_right_btn:
			// A post needs either non-blank text or at least one picture; a size of 1 means only
			// the add icon is present.
			if ("".equals(et_mblog.getText().toString().trim())
					&& hor_list.size() == 1) {
				Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(hor_list.size() == 1 && "".equals(et_mblog.getText().toString().trim())){
				Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isInternetPresent){
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// pic_path gets the original file paths in grid order, and sPic_path gets the matching
			// compressed copies through sPicMap, so both lists stay index-aligned.
			List<String> pic_path = new ArrayList<>();
			List<String> sPic_path = new ArrayList<>();
			// Takes the + icon off while the picked bitmaps are read, in the order they were
			// added, and puts it back afterwards.
			Bitmap addIcon = hor_list.removeFirst();
			for (int j = 0; j <hor_list.size(); j++) {
				pic_path.add(map.get(hor_list.get(j)));
			}
			hor_list.addFirst(addIcon);
			
			for (int k = 0; k < pic_path.size(); k++) {
				//最终小图
				sPic_path.add(sPicMap.get(pic_path.get(k)));
			}
			
			ClassActivitysModel ca_model = new ClassActivitysModel();
			ca_model.setProject_id("0");
			ca_model.setProject_content(et_mblog.getText().toString().trim());
			ca_model.setAdd_time(Utils.getSysNowTime("yyyy-MM-dd HH:mm:ss"));
			// All three picture fields get the same JSON array of compressed-copy paths.
			ca_model.setPhone_pic(gson.toJson(sPic_path));
			ca_model.setPhone_pic_200(gson.toJson(sPic_path));
			ca_model.setPhone_pic_100(gson.toJson(sPic_path));
			ca_model.setMember_icon(MyApplication.getMember_info().getMember_icon());
			ca_model.setMember_name(MyApplication.getMember_info().getMember_name());
			ca_model.setType("1");
			ca_model.setMember_company(MyApplication.getMember_info().getMember_company());
			ca_model.setMember_job(MyApplication.getMember_info().getMember_job());
			ca_model.setProject_status("0");
			ca_model.setCount(0);
			ca_model.setMember_id(MyApplication.getMember_info().getMember_id());
			System.out.println("ca_model="+ca_model.toString());
			// doInBackground reads the parameters by position, so the model must come first and
			// the path list second.
			new SendDataTask().execute(ca_model, pic_path);
			break;
		}
	}
	
	/**
	 * Runs the publish request off the UI thread, shows a progress dialog while it runs and, on
	 * success, finishes with the model as the activity result.
	 */
	class SendDataTask extends AsyncTask<Object, String, String> {
		ClassActivitysModel model;
		List<String> pic_path;
		String request="";
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("正在上传...");
			super.onPreExecute();
		}

		
			@Override
			protected String doInBackground(Object... params) {
				String str="";
				model = (ClassActivitysModel) params[0];
				pic_path = (List<String>) params[1];
				try {
					// Only the member id, the user id resource and the URL-encoded text go into
					// the request; the picture paths travel back to the caller in the result
					// instead.
					JSONObject msgObject = new JSONObject();
					msgObject.put("action", "createProject");
					msgObject.put("member_id", model.getMember_id());
					msgObject.put("user_id", getResources().getString(R.string.user_id));
					msgObject.put("project_content", URLEncoder.encode(Utils.replaceBlank(model
							.getProject_content())));
					request = msgObject.toString();
					// The JSON is AES-encrypted with the shared key and IV and sent as the single
					// form field "para".
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Without a connection the plain request string goes to the local ExecSql
						// store instead; any exception leaves str empty, which makes decryption in
						// onPostExecute throw.
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// The reply is expected to be AES-encrypted JSON in which "result" is "0" on
					// success, "data" holds the new project id and "msg" holds the error text.
					String str = AES.decrypt(Constants.key, Constants.iv, result);
					JSONObject json = new JSONObject(str);
					String s_result = json.getString("result");
					if ("0".equals(s_result)) {
						Toast.makeText(AddActivity.this, "发表成功!", Toast.LENGTH_SHORT).show();
						// Result code 22 signals a post with pictures and 23 one without; both
						// carry the model, now holding the server's project id, and the path list
						// under "newData".
						if(pic_path.size() > 0 && pic_path != null){
						Intent i = new Intent();
						Bundle b = new Bundle();
						//取项目id
						model.setProject_id(json.getString("data"));
						b.putSerializable("data", model);
						b.putSerializable("pic_path", (Serializable) pic_path);
						i.putExtra("newData", b);
						setResult(22, i);
						finish();
						}else{
							Intent i = new Intent();
							Bundle b = new Bundle();
							//取项目id
							model.setProject_id(json.getString("data"));
							b.putSerializable("data", model);
							b.putSerializable("pic_path", (Serializable) pic_path);
							i.putExtra("newData", b);
							setResult(23, i);
							finish();
						}
					}else{
						Toast.makeText(AddActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					customProDialog.dismiss();
				}
				// The progress dialog is dismissed on every path, including after a caught
				// exception.
				customProDialog.dismiss();
				super.onPostExecute(result);
			}

		}

	/**
	 * Any exception while reading the chosen picture is caught here and shown as a toast, so a
	 * failed pick leaves the grid as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册选择
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == RESULT_OK) {
			try {
				getData(data);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddActivity.this, "照片获取失败", Toast.LENGTH_SHORT).show();
			}
		}
		// 拍照
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
			try {
				getData(data);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddActivity.this, "照片获取失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Turns a camera or gallery result into a thumbnail: resolves the image URI, finds its file
	 * path through MediaStore, downsamples and rotates it, then records it in hor_list, map and
	 * sPicMap and refreshes the grid.
	 */
	public void getData(Intent data) {
		String filePath = "";
		String orientation = "";
		int degree = 0;
		Uri uri = null;
		// The branches below reduce to one rule: use the intent's URI when there is one, otherwise
		// the photoUri set before the camera was launched.
		if (data != null && data.getData() != null) {
			uri = data.getData();
		}
		if (uri != null) {
			if (data != null) {
				if (data.getData() != null) {
					uri = data.getData();
				} else {
					uri= photoUri;
				}
			}else {
				uri = photoUri;
			}
		}else {
			uri = photoUri;
		}
		ContentResolver contentResolver = this.getContentResolver();
		// The DATA column gives the file path that the EXIF reader and the decoder need; if the
		// query returns no row, filePath stays empty and nothing is added.
		Cursor cursor = contentResolver.query(uri,null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				filePath= cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
				System.out.println("orientation="+orientation);
				String path = filePath;
				 try {
		                ExifInterface exifInterface = new ExifInterface(path);
		                // Only the three plain rotation tags are mapped; a missing tag (-1) or any
		                // other value leaves degree at 0, so the bitmap is not rotated.
		                int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		                if (tag == ExifInterface.ORIENTATION_ROTATE_90) { // 旋转90度
		                	degree = 90;
		                }
		                else if (tag == ExifInterface.ORIENTATION_ROTATE_180) { // 旋转180度
		                	degree = 180;	 
		                }
		                else if (tag == ExifInterface.ORIENTATION_ROTATE_270) { // 旋转270度
		                	degree = 270;
		                }

		            } catch (Exception e) {
		                e.printStackTrace();
		                Toast.makeText(AddActivity.this, "照片获取失败", Toast.LENGTH_SHORT).show();
		            }
			}

			// A path that decodes to null, such as a damaged file, is reported to the user and not
			// added.
			if (!filePath.equals("")) {
				Bitmap bt = getSmallBitmap(filePath);
				
				if (bt != null) {
					if (degree != 0 && bt != null) {
						Matrix m = new Matrix();
						// 按Exif方向旋转图片
						m.setRotate(degree);
						// 重新生成图片
						bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(),bt.getHeight(), m, true);
					}
					// Appended at the end, so pictures keep the order they were added in, which is
					// the order used at publish time.
					hor_list.add(bt);
					map.put(bt, filePath);
					// The rotated bitmap is written to a new file under IMAGE_PATH, and that file's
					// path is what gets uploaded.
					sPicMap.put(filePath,getFileName(bt));
					myGridViewAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "图片损坏！", Toast.LENGTH_SHORT).show();
				}
			}
			cursor.close();
		} else {
			Toast.makeText(AddActivity.this, "照片获取失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows each picture and then one select tile in the last cell, reading the pictures from
	 * hor_list shifted past the add icon.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private ViewHoledr holedr = null;
		@Override
		public int getCount() {
			return hor_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(AddActivity.this,R.layout.pic_filter_grid_item, null);
				holedr = new ViewHoledr();
				holedr.iv1 = (ImageView) convertView.findViewById(R.id.pic_filter_grid_item_imageView);
				holedr.iv1.setLayoutParams(param);
				convertView.setTag(holedr);
			}else{
				holedr = (ViewHoledr) convertView.getTag();
			}
			// The grid position maps to hor_list index position + 1; with [icon, A, B] the count
			// is 3, positions 0 and 1 show A and B, and position 2 shows the select tile. The tag
			// tells the click handlers which kind of cell was touched.
			if (hor_list.size() - 1 == position) {
				holedr.iv1.setImageResource(R.drawable.compose_pic_select);
				holedr.iv1.setTag("0");
			} else {
				holedr.iv1.setImageBitmap(hor_list.get(position + 1));
				holedr.iv1.setTag("1");
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v
							.findViewById(R.id.pic_filter_grid_item_imageView);
					if (iv.getTag().equals("1")) {
						String picPath = map.get(hor_list.get(position + 1));
					} else {
						// Tapping the select tile opens the source chooser while fewer than nine
						// pictures are present.
						if (hor_list.size() < 10) {
							
							// 选择照片
							showListDialog();
							
						} else {
							Toast.makeText(AddActivity.this, "最多可选9张图片",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			
			// A long press on a picture asks before deleting it; a long press on the select tile
			// behaves like a tap.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ImageView iv = (ImageView) v.findViewById(R.id.pic_filter_grid_item_imageView);
					if (iv.getTag().equals("1")) {
						customDialog.showDialog("提示", "是否删除图片", "确定", "取消", true);
						customDialog.getSureBtn().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 第0条为+号图标，显示的图片在position + 1
								map.remove(hor_list.get(position + 1));
								// The map entry has to be removed first, since its key is found
								// through the bitmap still in the list at position + 1.
								hor_list.remove(position + 1);
								MyGridViewAdapter.this.notifyDataSetChanged();
								customDialog.dismiss();
									
							}
						});
						customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
					} else {
						
						if (hor_list.size() < 10) {
							// 选择照片
							showListDialog();
						} else {
							Toast.makeText(AddActivity.this, "最多可选9张图片",
									Toast.LENGTH_SHORT).show();
						}
					}
					// Returns false, so the long press is not reported as consumed.
					return false;
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Offers gallery (item 0) or camera (item 1), with the same storage and nine-picture checks
	 * and the same request codes as the toolbar buttons.
	 */
	private void showListDialog() {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(AddActivity.this);
           listDialog.setTitle("插入图片");
           listDialog.setItems(provinces, new DialogInterface.OnClickListener() {
			
               public void onClick(DialogInterface dialog, int which) {
               	switch (which) {
					case 0:
						// 手机相册
						if(getSD()){
						if (hor_list.size() < 10) {
							Intent intent = new Intent(Intent.ACTION_PICK);     
	                       intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                       startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);// 打开相册
						} else {
							Toast.makeText(AddActivity.this, "最多可选9张图片",
									Toast.LENGTH_SHORT).show();
						}
						}else{
							Toast.makeText(AddActivity.this, "sd卡不可用", Toast.LENGTH_SHORT).show();
						}
					break;
					case 1:
						// 手机拍照
						if(getSD()){
						if (hor_list.size() < 10) {
							// The chooser is dismissed before the camera starts.
							dialog.dismiss();

							// 调用android自带的照相机，并把图片放在定义好的photoUri中

							Intent i=new Intent("android.media.action.IMAGE_CAPTURE");
							String filename=getNewDate().trim();
							ContentValues values=new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, filename);
							photoUri = AddActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

							i.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
							startActivityForResult(i, PHOTO_REQUEST_GALLERY);

						} else {
							Toast.makeText(AddActivity.this, "最多可选9张图片",
									Toast.LENGTH_SHORT).show();
						}
						}else{
							Toast.makeText(AddActivity.this, "sd卡不可用", Toast.LENGTH_SHORT).show();
						}
					break;
					default :
					break;
				}
				Handler hander = new Handler();
				hander.postDelayed(new Runnable() {
					public void run() {
						
					}
				}, 5000);
			}
    });
           listDialog.show();
           
}

	@SuppressLint("SimpleDateFormat")
	private static String getPhotoFileName() {
		// The long time value and the random int from 1 to 100000 are added as numbers before the
		// string is joined; for example, a time of 1000 and a random value of 5 give "1005.jpg".
		int rand = (int) (Math.random() * 100000 + 1);
		String filename = System.currentTimeMillis() + rand + ".jpg";
		return filename;
	}

	/**
	 * 检查SD卡是否存在
	 * @return SD卡是否已挂载
	 */
	private boolean getSD() {
		// True only when external storage reports MEDIA_MOUNTED; every picture action checks this
		// first.
		boolean flag = true;
		// 判断SD卡是否已挂载
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.v("TestFile","SD card is not avaiable/writeable right now.");
			flag = false;
		}
		return flag;
	}

	/**
	 * 按路径读取缩小后的图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		// The first decode sets inJustDecodeBounds, so it reads only the image size; the second
		// decodes the pixels with the computed sample size, keeping memory low for large photos.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 100, 100);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}

	/**
	 * 计算图片的缩放值
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Picks the smaller of the two rounded ratios so neither side falls below the 100 px
		// target; a 4000x3000 image gives round(3000/100)=30 and round(4000/100)=40, so 30. Images
		// at or under 100 px on both sides keep a factor of 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 保存Bitmap并返回文件路径
	 */
	public static String getFileName(Bitmap bitmap){
		FileOutputStream fos = null;
		String str = null;
		// Creates the IMAGE_PATH folder under external storage if needed, writes the bitmap there
		// as a quality-50 JPEG under a name from getPhotoFileName, and returns that full path.
		File file1 = new File(Environment.getExternalStorageDirectory() + StaticFactory.IMAGE_PATH);
		file1.mkdirs();// 创建文件夹
		str = Environment.getExternalStorageDirectory() + StaticFactory.IMAGE_PATH + getPhotoFileName();
		try {
			fos = new FileOutputStream(str);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	/**
	 * The back key follows the same rule as the title's back button: leave at once when nothing
	 * has been entered, otherwise ask first.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("".equals(et_mblog.getText().toString().trim()) && hor_list.size() <= 1) {
				finish();
			}else{
			customDialog.showDialog("提示", "是否退出！", "确定", "取消", true);
			customDialog.getSureBtn().setOnClickListener(new OnClickListener() {
				
				@Override
			   public void onClick(View v) {
				   finish();
			   }
			});
			customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
		}
		}
		return false;
	}

	/**
	 * Builds the camera photo title the same way as getPhotoFileName, as the numeric sum of the
	 * time and a random int, but without an extension.
	 */
	public String getNewDate() {
		int rand = (int) (Math.random() * 100000 + 1);
		String filename = System.currentTimeMillis() + rand + "";
		return filename;
	}
	
	 /**
	  * Holds the cell's image view in the row tag, so recycled cells skip the findViewById lookup.
	  */
	 static class ViewHoledr{
		ImageView iv1;
	  }

}
