/*
 * Orders ChatDataInfo items oldest first by parsing each add_time as "yyyy-MM-dd HH:mm". It
 * returns -1 when the left time is earlier and 1 when it is later. A null or unparsable time is
 * printed and yields 0.
 */
package com.example.smartcc_119.utils;

import com.example.smartcc_119.model.ChatDataInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class PersonalMessagComparator implements Comparator<ChatDataInfo> {

	// Oldest first
	@Override
	public int compare(ChatDataInfo lhs, ChatDataInfo rhs) {
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d1 = df.parse(lhs.getAdd_time());
			Date d2 =  df.parse(rhs.getAdd_time());
			if(d1.getTime() < d2.getTime()) {
				result = -1;
			} else if(d1.getTime() > d2.getTime()) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
