/*
 * Lets the user write a text post, attach up to nine pictures from a gallery picker or the camera,
 * and send the post to a server. The chosen file paths live in horPath_list, which feeds the grid
 * adapter, the limit checks, the exit prompts and the upload. Picker and camera results come back
 * through onActivityResult, and camera results go through getData, which resolves a media-store
 * URI to a file path. Sending compresses each picture into a new JPEG and builds a
 * ClassActivitysModel. SendDataTask then posts an encrypted request and returns the model to the
 * caller through setResult.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.example.newmic.PicfilterActivity;
import com.example.newmic.util.ImageManager;
import com.example.newmic.util.SelectImageInfo;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-setup hooks (setContentView, findViewById, setListener) are overrides of BaseActivity,
 * and customDialog, customProDialog, gson and isInternetPresent are used here without being
 * declared, so they come from outside this class.
 */
public class NewAddActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_mblog;//输入点的动态内容
	private ImageButton ib_camera,ib_insert_pics;//照相与插入照片键
	private Button rightBtn,leftBtn;//发送动态与退出键
	private TextView title_tv;//标题
	private LinearLayout add_ed_line;//最外层的布局
	/**
	 * Ordered file paths of the attached pictures; grid position i shows element i, and the list
	 * is replaced wholesale when the picker returns.
	 */
	private ArrayList<String> horPath_list ;//存储路径的集合
	private GridView fixedGridView;//表格控件
	private MyGridViewAdapter myGridViewAdapter;
	/**
	 * Square cell size for every grid ImageView, computed once in findViewById from the screen
	 * width.
	 */
	private RelativeLayout.LayoutParams param;//设置imageview的大小
	private DisplayMetrics localDisplayMetrics;//获取屏幕信息的类
	private float w;//存储屏幕的宽度
    private  final static int PHOTO_REQUEST_TAKEPHOTO = 1;
    private final static int PHOTO_REQUEST_GALLERY = 2;
    private final static int PHOTO_REQUEST_CUT = 3;
    /**
     * Media-store row created just before the camera starts; getData falls back to it when the
     * camera result carries no data URI.
     */
    private Uri photoUri;
    private ImageManager imageManager;
    private Type type;//泛型
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		imageManager=ImageManager.from(this);
		// Restores the path list kept across a configuration change, but only when the current
		// list is empty, so an already populated list is never overwritten.
		if (horPath_list.size()==0) {
			Object data = getLastNonConfigurationInstance();
			if (data!=null) {
				horPath_list=(ArrayList<String>) data;
			}
		}
		
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.add_activity);
	}
	
	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void findViewById() {
		
		type=new TypeToken<LinkedList<Bitmap>>() {}.getType();
		localDisplayMetrics=getResources().getDisplayMetrics();
		// For a 1080-pixel-wide screen, w is 1080 - 75 = 1005, and each cell below becomes 1005 /
		// 4 = 251 pixels square.
		w=localDisplayMetrics.widthPixels-75;
		param = new RelativeLayout.LayoutParams(
				(int) (w/4),(int)(w/4));
		leftBtn=(Button)findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn=(Button)findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.send_btn);
		
		title_tv=(TextView)findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_three_add);
		et_mblog=(EditText)findViewById(R.id.et_mblog);
		ib_camera=(ImageButton)findViewById(R.id.ib_camera);
		ib_insert_pics=(ImageButton)findViewById(R.id.ib_insert_pics);
		fixedGridView=(GridView)findViewById(R.id.insert_pic_gridview);
		// A fresh empty list is created here, before the adapter that reads it is attached.
		horPath_list = new ArrayList<String>();
		myGridViewAdapter=new MyGridViewAdapter();
		fixedGridView.setAdapter(myGridViewAdapter);
		add_ed_line=(LinearLayout)findViewById(R.id.add_ed_line);
		
	}
	

	@Override
	public void setListener() {
		ib_camera.setOnClickListener(this);//照片
		ib_insert_pics.setOnClickListener(this);
		
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// Touches anywhere on the outer layout are passed to the text box, so tapping blank space
		// acts like tapping the editor.
		add_ed_line.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return et_mblog.onTouchEvent(event);
			}
		});
	
	}

	/**
	 * Hands a copy of the path list to the framework for the next instance, which onCreate reads
	 * back through getLastNonConfigurationInstance.
	 */
	@Override 
    public Object onRetainNonConfigurationInstance() { 
		List<String> list=new ArrayList<String>();
		int size=horPath_list.size();
		for (int i=0 ;i<size;i++) {
			list.add(horPath_list.get(i));
		}
        return list; 
    }
 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Camera button: opens the camera only when external storage is mounted and fewer than
		// nine pictures are attached.
		case R.id.ib_camera:
			if (getSD()) {
				if (horPath_list.size() < 9) {
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String filename=getNewDate().trim();
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);
					// Inserts an empty image row titled with a time-plus-random name, so the
					// camera writes its photo to that URI.
					photoUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// Uses request code 2, which onActivityResult routes to getData.
					startActivityForResult(i, PHOTO_REQUEST_GALLERY);
					
				} else {
					Toast.makeText(NewAddActivity.this, "最多可选9张图片",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewAddActivity.this, "sd卡不可用",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_insert_pics:
			if (getSD()) {
				if (horPath_list.size() < 10) {
					Intent intent1 = new Intent(NewAddActivity.this,
							PicfilterActivity.class);
					// The current selection goes to the picker, which sends the whole list back
					// under the same "dataList" key; onActivityResult then replaces horPath_list
					// with it.
					intent1.putStringArrayListExtra("dataList", horPath_list);
					SelectImageInfo info = new SelectImageInfo();//对选择图片的信息封装类
					// Tells the picker the selection cap of nine; the remaining setters only style
					// the picker's title bar and send button.
					info.setNum(9);
					info.setTitle_name("选择照片");
					info.setTitle_left_name("");
					info.setTitle_right_name("");
					info.setTitle_bg(R.color.black);
					info.setTitle_img_bg(R.drawable.header_bg);
					info.setTitle_left_bg(R.drawable.nav_return_left);
					info.setTitle_right_bg(0);
					info.setSend_text_color(R.color.white);
					info.setSend_but_bg(R.drawable.btn_green_selector);
					intent1.putExtra("select_image_info", info);
					startActivityForResult(intent1, 1);
				} else {
					Toast.makeText(NewAddActivity.this, "最多可选9张图片",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewAddActivity.this, "sd卡不可用",
						Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.title_left_btn:
			// Leaves at once when there is neither text nor a picture; otherwise a confirm dialog
			// decides, with its sure button finishing and its cancel button dismissing.
			if (!"".equals(et_mblog.getText().toString().trim())
					|| horPath_list.size() > 0) {
				customDialog.showDialog("提示", "是否退出！", "确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
			}else {
				finish();
			}

			break;
		case R.id.title_right_btn:
			// Both branches catch the same case, a post with no text and no pictures. When a toast
			// is shown, control falls through to default, which only breaks.
			if ("".equals(et_mblog.getText().toString().trim())
					&& horPath_list.size() == 0) {//当动态的内容为空，并且没有图片时
				Toast.makeText(NewAddActivity.this, "请填写内容", Toast.LENGTH_SHORT)
						.show();
			} else if (horPath_list.size() == 0
					&& "".equals(et_mblog.getText().toString().trim())) {//当图片数量为零，并且动态内容也为空时
				Toast.makeText(NewAddActivity.this, "请填写内容", Toast.LENGTH_SHORT)
						.show();
			}
			else if (!isInternetPresent) {
				Toast.makeText(NewAddActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				customProDialog.showProDialog("正在上传...");
				final List<String> sPic_path = new ArrayList<String>();
					// Each attached picture is decoded at reduced size and written as a new JPEG.
					// sPic_path collects the paths of these new files in the same order as
					// horPath_list.
					for (int k = 0; k < horPath_list.size(); k++) {
							sPic_path.add(getFileName(getSmallBitmap(
									horPath_list.get(k)						
									)));
					}
				final ClassActivitysModel ca_model=new ClassActivitysModel();
					ca_model.setProject_id("0");
					ca_model.setProject_content(et_mblog.getText().toString()
							.trim());
					ca_model.setAdd_time(Utils
							.getSysNowTime("yyyy-MM-dd HH:mm:ss"));
					// The three picture fields get the same JSON array of compressed-file paths,
					// so the model can be shown locally before the server assigns image URLs.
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
					ca_model.setMember_id((MyApplication.getMember_info().getMember_id()));
					ca_model.setPraise_num("0");
					System.out.println("ca_model="+ca_model.toString());
				
				SendDataTask sendDataTask = new SendDataTask();
				// The task expects the model at index 0 and the original, uncompressed path list
				// at index 1.
				sendDataTask.execute(ca_model,horPath_list);
				break;
			}
				
		default:
			break;
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the gallery picker; any non-null result replaces the list, whatever the
		// result code.
		if (requestCode == 1 && data != null) {
			horPath_list = data.getStringArrayListExtra("dataList");//获取到所有图片的路径的集合
			myGridViewAdapter.notifyDataSetChanged();
		}

		// Camera result. It is handled only on RESULT_OK, so a cancelled capture adds nothing.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {//返回了数据
			try {
				getData(data);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(NewAddActivity.this, "照片获取失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getData(Intent data) {
		String filePath = "";
		Uri localUri = null;
		// A content URI in the result intent wins; otherwise photoUri is used. For example, a
		// camera that wrote to EXTRA_OUTPUT and returned no data URI resolves to photoUri.
		if (data != null && data.getData() != null) {
			localUri = data.getData();
		}
		Uri uri = null;
		if (localUri != null) {//先从相册中进行获取，相册中未获取释放，再没去拍照获取照片的地址
			if (data != null && data.getData() != null) {
				localUri = data.getData();
				uri = localUri;
			} else {
				uri = photoUri;
			}
		} else {
			uri = photoUri;
		}
		  // 从media库中获取信息 ，在Media中我们感兴趣的是DATA，这里面保存的是文件的绝对地址
		//获取拍照picture实际的存储路径，类型多媒体的文件库
		Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				//获取到拍照picture实际的存储路径
				 filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				String orientation = cursor.getString(cursor .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));//获取拍照图像的方向
				System.out.println("orientation="+orientation);
				
				try {
					//ExifInterface类处理原生图像文件中的Exif信息
					ExifInterface exif = new ExifInterface(filePath);
					exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewAddActivity.this, "照片获取失败", Toast.LENGTH_SHORT)
							.show();
				}


			}
			// filePath stays empty when the cursor has no first row, so nothing is added in that
			// case.
			if (!filePath.equals("")) {
				// 根据路径压缩成bitmap对象，节省内存
				Bitmap bt = getSmallBitmap(filePath);
				// Pre-fills the image cache with a 100x100-scale bitmap. The key is the path with
				// "100100" appended, for example "/x.jpg" becomes "/x.jpg100100", because the
				// numbers are joined as text.
				imageManager.mMemoryCache.put(filePath+100+100, bt);
				horPath_list.add(filePath);
				myGridViewAdapter.notifyDataSetChanged();
			}
			cursor.close();
		}
		
		else {
			Toast.makeText(NewAddActivity.this, "照片获取失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Shows one cell per attached picture, followed by a single add cell.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		/**
		 * The holder is kept in a field and reassigned on every getView call, so it always refers
		 * to the cell being bound.
		 */
		private ViewHoledr holedr = null;

		@Override
		public int getCount() {
			// The extra item is the trailing add cell. With three pictures the grid has four
			// cells, and position 3 is the add button.
			return horPath_list.size() + 1;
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
		public View getView(final int position, View view, ViewGroup viewGorup) {
			View convertView = view;
			if (convertView == null) {
				convertView = View.inflate(NewAddActivity.this, R.layout.pic_filter_grid_item, null);
				holedr = new ViewHoledr();
				holedr.iv1 = (ImageView) convertView.findViewById(R.id.pic_filter_grid_item_imageView);
				holedr.iv1.setLayoutParams(param);
				convertView.setTag(holedr);
			} else {
				holedr = (ViewHoledr) convertView.getTag();
			}
			// Picture cells get tag "1" and load their image at 100x100. The add cell gets tag "0"
			// and the select drawable, so a recycled view is always retagged.
			if (position < horPath_list.size()) {
				Log.e("horPath_list.get(position)===", horPath_list.get(position));
				imageManager.displayImage(holedr.iv1, horPath_list.get(position),
						R.drawable.compose_pic_select,100, 100);
				holedr.iv1.setTag("1");
			}

			else {
				holedr.iv1.setImageResource(R.drawable.compose_pic_select);
				holedr.iv1.setTag("0");
			}
			
			// Tapping a cell does something only on the add cell, and only below nine pictures,
			// where it offers gallery or camera.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv =(ImageView)v.findViewById(R.id.pic_filter_grid_item_imageView);
					if(!iv.getTag().equals("1")){
						if (horPath_list.size() < 9) {
							showListDialog();
						} else {
							Toast.makeText(NewAddActivity.this, "最多可选9张图片",
									Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});

			// On a picture, a long press asks to delete it. On the add cell, it behaves like a
			// tap.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ImageView iv =(ImageView)v.findViewById(R.id.pic_filter_grid_item_imageView);
					if(iv.getTag().equals("1")){
						customDialog.showDialog("提示", "是否删除图片", "确定", "取消", true);
						customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
									
								@Override
								public void onClick(View v) {
									
									// Removes by the position captured when this view was bound;
									// notifyDataSetChanged rebinds the cells so later positions
									// shift down by one.
									horPath_list.remove(position);
									// 刷新整个GridView数据并显示
									notifyDataSetChanged();
									customDialog.dismiss();
								}
							});
						customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
									
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
								}
							});
					}else{
						if (horPath_list.size() < 9) {
							showListDialog();
						} else {
							Toast.makeText(NewAddActivity.this, "最多可选9张图片",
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

	static class ViewHoledr {
		ImageView iv1;
	}

	/**
	 * Labels for the insert dialog: index 0 opens the album picker, index 1 the camera, matching
	 * the switch below.
	 */
	private String[] provinces = new String[] { "手机相册", "手机拍照" };

	private void showListDialog() {
		new AlertDialog.Builder(this).setTitle("插入图片").
				setItems(provinces, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// "which" is the tapped row index from provinces.
						switch (which) {
						
						// 点击按钮时进入其他界面
						case 0:
							if (getSD()) {
								if (horPath_list.size() < 9) {
									Intent intent = new Intent(
											NewAddActivity.this,
											PicfilterActivity.class);
									intent.putStringArrayListExtra("dataList",
											horPath_list);
									SelectImageInfo info = new SelectImageInfo();
									info.setNum(9);
									info.setTitle_name("选择照片");
									info.setTitle_left_name("");
									info.setTitle_right_name("");
									info.setTitle_bg(R.color.black);
									info.setTitle_img_bg(R.drawable.header_bg);
									info.setTitle_left_bg(R.drawable.nav_return_left);
									info.setTitle_right_bg(0);
									info.setSend_text_color(R.color.white);
									info.setSend_but_bg(R.drawable.btn_green_selector);
									intent.putExtra("select_image_info", info);
									startActivityForResult(intent, 1);
								} else {
									Toast.makeText(NewAddActivity.this,
											"最多可选9张图片", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(NewAddActivity.this, "sd卡不可用",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							if (getSD()) {
								if (horPath_list.size() < 9) {
									dialog.dismiss();
									Intent i = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									String filename=getNewDate().trim();
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE,
											filename);
									// Overwrites any earlier photoUri, so only the most recent
									// capture can be resolved by getData.
									photoUri = getContentResolver()
											.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
									i.putExtra(MediaStore.EXTRA_OUTPUT,
											photoUri);
									startActivityForResult(i,
											PHOTO_REQUEST_GALLERY);
								} else {
									Toast.makeText(NewAddActivity.this,
											"最多可选9张图片", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(NewAddActivity.this, "sd卡不可用",
										Toast.LENGTH_SHORT).show();
							}
							break;
						}
				
						// 不管哪项点击事件都会进入以下代码
						Handler dialogDismiss = new Handler();
						dialogDismiss.postDelayed(new Runnable() {
							public void run() {
							}
						}, 5 * 1000); // 延迟5秒
					}
				}).show();

	}
	/**
	 * 使用当前系统时间作为上传图片的命名
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getPhotoFileName() {
		// Adds a random 1 to 100000 to the millisecond clock as numbers before appending the
		// extension. For example, 1000 + 5 gives "1005.jpg".
		int number = (int) (Math.random() * 100000 + 1);
		return System.currentTimeMillis() + number + ".jpg";
	}

	// 判断sd卡是否处于可用状态 
	private boolean getSD() {
		// Storage counts as usable only in the MEDIA_MOUNTED state; read-only or removed storage
		// returns false.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile",
					"SD card is not avaiable/writeable right now.");
			return false;
		}
		else {
			return true;
		}
	}
	
	//根据路径获得突破并压缩返回bitmap用于显示
		public static Bitmap getSmallBitmap(String filePath){
			// The first decode only fills in the image dimensions, which are then used to choose a
			// sample size; the second decode returns the shrunken bitmap.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			
			//Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, 100, 100);
			
			//Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		}
		//计算图片的压缩比率
		public static int calculateInSampleSize (
				  BitmapFactory.Options options,int reqWidth,int reqHeight){
				   final int height = options.outHeight;
				   final int width = options.outWidth;
				   int inSampleSize =1;
				   
				   // The smaller ratio is used so neither side drops below the 100-pixel target.
				   // For a 4000x3000 image, the height ratio is 30 and the width ratio is 40, so
				   // the sample size is 30.
				   if(height>reqHeight||width>reqWidth){
					   
					   //Use the smaller of the two ratios
					   final int heightRatio = Math.round((float)height/(float)reqHeight);
					   final int widthRatio = Math.round((float)width/(float)reqWidth);
					   
					   inSampleSize=heightRatio<widthRatio?heightRatio:widthRatio;
				   }
				   return inSampleSize; 
			      }
				//生成文件
				public static String getFileName(Bitmap bt){
					// Creates the target folder under external storage, then writes the bitmap
					// there under a fresh random name.
					File file= new File(Environment.getExternalStorageDirectory()+StaticFactory.IMAGE_PATH);
					file.mkdirs();
					FileOutputStream fos = null;
					String filename = Environment.getExternalStorageDirectory()+StaticFactory.IMAGE_PATH+getPhotoFileName();
					try {
						fos= new FileOutputStream(filename);
						// JPEG quality 50 keeps the uploaded copies small.
						bt.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						}catch(FileNotFoundException e){
							e.printStackTrace();
						}finally{
							if (fos != null) {
								try{
									fos.flush();
									fos.close();
								}catch(IOException e){
									e.printStackTrace();
								}
							}
						}
					// The path is returned even when the stream could not be opened, so callers
					// get a path whether or not the file was written.
					return filename;
				}
	
	
	//发送动态
	class SendDataTask extends AsyncTask<Object, String, String> {
		/**
		 * request holds the plain JSON text before encryption; model and pic_path are kept from
		 * doInBackground so onPostExecute can return them to the caller.
		 */
		String request;
		ClassActivitysModel model;//新闻实体类
		List<String> pic_path;//图片路径

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String response = "";
			// The argument order must match the execute call: the model first, then the path list.
			model = (ClassActivitysModel) params[0];
			pic_path=(List<String>) params[1];
			try {
				JSONObject msgObject = new JSONObject();
				
				msgObject.put("action", "createProject");
				msgObject.put("member_id", model.getMember_id());
				msgObject.put("user_id", getResources().getString(R.string.user_id));
				// Only the member, user id and text are sent. The text has blanks handled by
				// Utils.replaceBlank and is then URL-encoded.
				msgObject.put("project_content", URLEncoder.encode(Utils.replaceBlank(model.getProject_content())));
				
				request = msgObject.toString(); 
				// The JSON is AES-encrypted with the shared key and IV and sent as a single form
				// field named "para".
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				// 验证网络
				if (isInternetPresent) {
					
					try {
						
						response =Network_connection.postUrlData(Constants.new_url, para);
					} catch (Throwable e) {
						
						e.printStackTrace();
					}

				} else {
					
					// Without a network, the plain request is passed to the local database helper
					// instead.
					response = ExecSql.selectData(request);
				}

			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// The response is expected to be AES-encrypted with the same key and IV. A
				// decryption or parse failure goes to the catch block, which only logs and hides
				// the progress dialog.
				String decrypt = AES.decrypt(Constants.key, Constants.iv, result);
				 JSONObject json = new JSONObject(decrypt);
				String s_result=json.getString("result");						
				// A result of "0" means success, and the "data" field carries the new project id,
				// which is stored in the model.
				if("0".equals(s_result)){
					Toast.makeText(NewAddActivity.this, "发表成功!", Toast.LENGTH_SHORT).show();
					
					
					// Result code 22 is returned when pictures were attached and 23 when none
					// were. Both return the model and the path list in a bundle under "newData".
					if (pic_path.size()>0&pic_path!=null) {
						Intent i = new Intent();
						Bundle b = new Bundle();
						model.setProject_id(json.getString("data"));
						b.putSerializable("data", model);
						b.putSerializable("pic_path", (Serializable) pic_path);
						i.putExtra("newData", b);
						setResult(22, i);
						finish();
					}
					
					else {
						Intent i = new Intent();
						Bundle b = new Bundle();
						model.setProject_id(json.getString("data"));
						b.putSerializable("data", model);
						b.putSerializable("pic_path", (Serializable) pic_path);
						i.putExtra("newData", b);
						setResult(23, i);
						finish();
					}									
				}else{
					// On failure the server's "msg" text is shown, and the screen stays open so
					// the user can retry.
					Toast.makeText(NewAddActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}				
		} catch (Exception e) {
			e.printStackTrace();
			customProDialog.dismiss();

		}
		// Hides the upload dialog on every path, including after a caught exception.
		customProDialog.dismiss();
		super.onPostExecute(result);
	}

	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key follows the same rule as the title's left button: it leaves at once
			// with no text and no pictures, and asks for confirmation otherwise.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
							  if ("".equals(et_mblog.getText().toString().trim()) && horPath_list.size()<=0) {
									finish();	
							  }else{
								  customDialog.showDialog("提示", "是否退出！", "确定", "取消", true);
									customDialog.getSureBtn().setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													finish();
												}
											});
									customDialog.getCancelBtn().setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													customDialog.dismiss();
												}
											});
							  }
					   }
			// Returns false for every key, and the superclass method is never called.
			return false;
					} 
	
		/**
		 * 用于获取新的时间种子
		 * @return 
		 */
		public String getNewDate(){
			// Same clock-plus-random sum as getPhotoFileName, returned as text; it is used as the
			// title of the media-store row.
			int number = (int) (Math.random() * 100000 + 1);
			return System.currentTimeMillis() + number+"";
		}
}
