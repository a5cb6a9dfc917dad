/*
 * Holds one list item's bitmap icon and its JSONObject data together, through plain getters and
 * setters that check nothing.
 */
package com.example.smartcc_119.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AView_ListBean {
	private Bitmap iconbit;
	private JSONObject obj;

	public Bitmap getIconbit() {
		return iconbit;
	}

	public void setIconbit(Bitmap iconbit) {
		this.iconbit = iconbit;
	}

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

}
