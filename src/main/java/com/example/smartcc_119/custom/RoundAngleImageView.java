/*
 * Adds no behaviour of its own: its two-argument constructor, the one Android calls when inflating
 * XML layouts, hands context and attributes straight to NewRoundAngleImageView.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.util.AttributeSet;

public class RoundAngleImageView extends NewRoundAngleImageView {

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
