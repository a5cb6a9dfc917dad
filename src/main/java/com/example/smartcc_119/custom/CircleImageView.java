/*
 * Image view that clips its drawing to the largest circle centered in its measured bounds. Each
 * onDraw rebuilds a reused Path and clips the canvas before the normal image drawing. A software
 * layer is set on API 11 and above for that clip.
 */
package com.example.smartcc_119.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.example.smartcc_119.utils.Utils;

/**
 * 
 * 自定义圆形图片
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CircleImageView extends ImageView{
	private Path mPath;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mPath = new Path();
		if (Utils.getAndroidSDKVersion() >= 11){
			// clipPath needs a software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	public CircleImageView(Context context){
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas){
		// Integer division happens before conversion to float, so odd sizes round down: a 101 by
		// 60 view gives a center of 50, 30 and a radius of 30.
		float cx = getMeasuredWidth() / 2;
		float cy = getMeasuredHeight() / 2;
		float radius = 0;
		if (cx < cy){
			radius = cx;
		}
		else{
			radius = cy;
		}
		System.out.println(radius);
		mPath.reset();
		mPath.addCircle(cx, cy, radius, Path.Direction.CCW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}

	public interface LockScreenLayoutListener{
		public void onUnLock();
	}
}
