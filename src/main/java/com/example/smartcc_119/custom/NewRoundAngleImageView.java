/*
 * Image view that clips its drawing to a rectangle covering its whole measured area, with rounded
 * corners. Each onDraw resets a reused Path, adds the rounded rectangle and clips the canvas
 * before the normal image drawing. A software layer is set on API 11 and above for that clip.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.example.smartcc_119.utils.Utils;

/**
 * 
 * 自定义圆角矩形图片
 * 
 */
public class NewRoundAngleImageView extends ImageView{
	private Path mPath;

	public NewRoundAngleImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mPath = new Path();
		if (Utils.getAndroidSDKVersion() >= 11){
			// clipPath needs a software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public NewRoundAngleImageView(Context context){
		this(context, null);
	}

	public NewRoundAngleImageView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas){
		float cx = getMeasuredWidth() ;
		float cy = getMeasuredHeight() ;
		float radius = 0;
		if (cx < cy){
			radius = cx;
		}
		else{
			radius = cy;
		}
		System.out.println(radius);
		mPath.reset();
		// Spans the full width and height; for example, a 120 by 80 view gives a rectangle from
		// 0,0 to 120,80.
		RectF oval =new RectF(0,0,cx,cy);//圆角矩形的区域
		// Both corner radii are fixed at 10 pixels whatever the view size.
		mPath.addRoundRect(oval, 10, 10, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}

	public interface LockScreenLayoutListener{
		public void onUnLock();
	}
}
