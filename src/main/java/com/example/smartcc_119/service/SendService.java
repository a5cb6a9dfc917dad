/*
 * Uploads a set of pictures for one project as a multipart POST. The start Intent carries a Bundle
 * "data" holding a ClassActivitysModel under "newCa_Model" and a list of file paths under "list".
 * Each path is downscaled to about 480x800 and turned upright from its EXIF orientation by
 * getSmallBitmap, written as a fresh JPEG by getFileName, and wrapped in a FormFile. The copies
 * and project_id go to Constants.new_url_ plus requestUrl. The static degree field carries the
 * rotation from getSmallBitmap to the point where getFileName resets it, so these static helpers
 * share state across all callers and threads.
 */
package com.example.smartcc_119.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.FormFile;
import com.example.smartcc_119.utils.StaticFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendService extends Service {
	public static String requestUrl = "uploadPic";
	/**
	 * Rotation in degrees, 0, 90, 180 or 270.
	 */
	static int degree = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start gets its own task with the whole Intent, so overlapping starts upload in
		// parallel.
		new SendTask().execute(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	class SendTask extends AsyncTask<Intent, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Intent... params) {

			String result = "";
			try {

				// A missing Bundle, model or list throws here; the catch below logs it and the
				// task returns an empty string.
				Bundle b = params[0].getBundleExtra("data");
				ClassActivitysModel ca_model = (ClassActivitysModel) b
						.getSerializable("newCa_Model");
				Map<String, String> map_params = new HashMap<String, String>();
				map_params.put("project_id", ca_model.getProject_id());

				List<String> pic_path = (List<String>) b
						.getSerializable("list");
				List<FormFile> f = new ArrayList<FormFile>();
				// Only the recompressed copies are uploaded, never the original files; one image
				// that fails to decode yields a null bitmap and aborts the whole upload through
				// the catch.
				for (int i = 0; i < pic_path.size(); i++) {
					File file = new File(SendService.getFileName(SendService
							.getSmallBitmap(pic_path.get(i))));
					System.out.println("flieName=" + file.getName());
					FormFile newFile = new FormFile(file.getName(), file,
							file.getName(), "application/octet-stream");
					f.add(newFile);
				}
				// The raw server reply becomes the task result; onPostExecute does nothing with
				// it.
				result = Network_connection.post(Constants.new_url_ + requestUrl, map_params, f);
				System.out.println("aaaaaaaaaaaaaaaaaa=" + result);
				JSONObject json = new JSONObject(result);
				String s_result = json.getString("result");

				if ("0".equals(s_result)) {
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		try {
			// Reset first so an image with no rotation tag, or whose EXIF read fails, is not
			// turned by the previous image's angle; a missing tag yields -1 and leaves 0.
			degree = 0;
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		options.inSampleSize = SendService.calculateInSampleSize(options, 480,
				800);

		// Second pass decodes the real pixels at the reduced size.
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm != null && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Rotating 90 or 270 swaps width and height; the filter flag smooths the resampled
			// pixels.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}

		return bm;

	};

	/**
	 * Picks the smaller of the two rounded ratios; for a 3000x4000 image, width gives
	 * round(6.25)=6 and height gives round(5.0)=5, so it returns 5. Images already within 480x800
	 * get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static String getFileName(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ StaticFactory.IMAGE_PATH);
		file.mkdirs();
		// Name is current millis plus a random 1 to 100000, e.g. 1000 + 7 gives "1007.jpg".
		String fileName = Environment.getExternalStorageDirectory()
				+ StaticFactory.IMAGE_PATH + getUTime();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			// Quality 50; degree is cleared once the image is written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			degree = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even if compress throws; if opening failed, fos is null and the
			// returned path may not exist.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileName;
	}

	/**
	 * Same write as getFileName but with a date-stamped name, returns a File and leaves degree
	 * untouched; two calls within one second target the same path.
	 */
	public static File getFile(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ StaticFactory.IMAGE_PATH);
		file.mkdirs();
		String fileName = Environment.getExternalStorageDirectory()
				+ StaticFactory.IMAGE_PATH + getPhotoFileName();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return new File(fileName);
	}

	@SuppressLint("SimpleDateFormat")
	private static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal text, giving names like IMG_ followed by date and time.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private static String getUTime() {
		int random = (int) (Math.random() * 100000 + 1);
		return (System.currentTimeMillis() + random) + ".jpg";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
