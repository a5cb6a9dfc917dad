/*
 * Adds nothing to ParentsAdapter; its constructor forwards the context and list unchanged.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;

import java.util.List;

/**
 * 大图浏览适配器的基类，与ParentsAdapter相同
 */
public abstract class ParentsBigAdapter extends ParentsAdapter {

	public ParentsBigAdapter(Context c, List list) {
		super(c, list);
	}
}
