/*
 * Abstract base for list adapters that leaves the four BaseAdapter methods to subclasses. At
 * construction it builds an ImageUtil around an AsyncImageLoader given the context and handler,
 * and distory passes straight through to that ImageUtil.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.smartcc_119.utils.AsyncImageLoader;
import com.example.smartcc_119.utils.ImageUtil;

public abstract class QSMAdapter extends BaseAdapter {
    public ImageUtil iu;

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int position);

    @Override
    public abstract long getItemId(int position);

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void distory(){
        iu.distory();
    }

    public QSMAdapter(Context c, Handler h){
        iu = new ImageUtil(new AsyncImageLoader(c, h));
    }
}
