/*
 * ListView subclass with no behavior of its own; it only forwards the XML constructor.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
