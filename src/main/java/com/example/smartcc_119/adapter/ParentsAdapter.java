/*
 * Base for adapters that hold a list and an ImageLoader built from the context; subclasses supply
 * getCount and getView.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.example.smartcc_119.utils.ImageLoader;

import java.util.List;

/**
 * 图片列表适配器的基类：保存数据和图片加载器，distory()时一并释放
 */
public abstract class ParentsAdapter extends BaseAdapter {
	protected Context c;
	protected ImageLoader imageLoader;
	private List list;

	public ParentsAdapter(Context c, List list) {
		this.c = c;
		this.list = list;
		imageLoader = new ImageLoader(c);
	}

	public List getList() {
		return list;
	}

	/**
	 * Afterwards getList returns null and imageLoader is null.
	 */
	public void distory() {
		list = null;
		imageLoader = null;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the list element; getList gives access to the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
