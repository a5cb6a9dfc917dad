/*
 * Abstract base activity for screens with a sliding side menu. onCreate removes the title bar and
 * creates the shared comment, confirm and progress dialogs styled by the "MyDialog" resource. It
 * also takes a one-time connectivity reading and configures the menu's shadow, offset, fade, touch
 * mode and opening animation. Subclasses find these public fields ready once super.onCreate
 * returns.
 */
package com.example.smartcc_119.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.net.ConnectionDetector;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class SlidingMenuBase extends SlidingFragmentActivity
        implements View.OnClickListener {

    public ConnectionDetector cd;
    /**
     * Read once in onCreate; nothing in this class refreshes it.
     */
    public Boolean isInternetPresent = false;

    public String pkgName;
    public Resources resource;
    public static String ONLINE = "online";
    public CommentDialog commentDialog;
    public CustomDialog customDialog;
    public CustomProDialog customProDialog;
	public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content view is set, so subclasses set their layout
        // after super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        resource = mContext.getResources();
        pkgName = mContext.getPackageName();
        // getIdentifier resolves the style by name at run time and returns 0 if no "MyDialog"
        // style exists.
        commentDialog = new CommentDialog((Context) mContext, resource
                .getIdentifier("MyDialog", "style", pkgName));
        customDialog = new CustomDialog((Context) mContext, resource
                .getIdentifier("MyDialog", "style", pkgName));
        customProDialog = new CustomProDialog(this, resource
                .getIdentifier("MyDialog", "style", pkgName));
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();

        // 设置滑动菜单
        SlidingMenu sm = getSlidingMenu();
        // 设置滑动阴影的宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);
        // 设置滑动菜单阴影的图像资源
        sm.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单划出时主页面显示的剩余宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        sm.setFadeDegree(0.35f);

        // A swipe anywhere on the content, not only at the edge, can pull the menu out.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // Scale 0 keeps the menu from scrolling with the content, so it is revealed in place.
        sm.setBehindScrollScale(0.0f);

        sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            // Scales only x, pinned at the left edge: at percentOpen 0.5 the menu is drawn at half
            // width, reaching full width when fully open.
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // 根据当前打开的百分比计算菜单的大小比例
                canvas.scale(percentOpen, 1, 0, 0);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cubic ease-out f(t) = (t-1)^3 + 1: f(0) = 0, f(0.5) = 0.875, f(1) = 1, so motion starts fast
     * and slows near the end.
     */
    private static Interpolator interp = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

}
