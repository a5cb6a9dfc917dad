/*
 * Abstract base for the list adapters: it holds the FinalBitmap that subclasses pass to display, a
 * Gson instance and a progress dialog. It also keeps a connectivity result that is checked once,
 * when the adapter is built. Subclasses supply the four BaseAdapter methods.
 */
package com.example.smartcc_119.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.net.ConnectionDetector;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 公共类适配器
 */
public abstract class DVAdapter extends BaseAdapter {

	public static String ONLINE = "online";
	public Resources resource;
	public  String pkgName; 
	public CustomProDialog customProDialog;
	public Gson gson;

	public Boolean isInternetPresent = false;
	public ConnectionDetector cd;
	public FinalBitmap fb;

	/**
	 * This constructor sets only cd, isInternetPresent and fb; gson, resource, pkgName and
	 * customProDialog stay null.
	 */
	@SuppressLint("NewApi")
	public DVAdapter(Fragment c, FinalBitmap fb) {

		cd = new ConnectionDetector(c.getActivity());
		// Checked once per adapter and never refreshed, so the flag can fall out of date.
		isInternetPresent = cd.isConnectingToInternet();
		this.fb = fb;
	}

	public DVAdapter(Context c, FinalBitmap fb) {
		gson = new Gson();
		pkgName = c.getPackageName();
		resource = c.getResources();
		// Looks up the "MyDialog" style by name at runtime; getIdentifier returns 0 if no such
		// style exists.
		customProDialog = new CustomProDialog(c, resource.getIdentifier("MyDialog", "style", pkgName));
		cd = new ConnectionDetector(c);
		isInternetPresent = cd.isConnectingToInternet();
		this.fb = fb;
	}

	/**
	 * Calls onDestroy on the FinalBitmap passed in; any other adapter holding the same instance is
	 * affected too.
	 */
	public void distory() {
		fb.onDestroy();
	}

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
