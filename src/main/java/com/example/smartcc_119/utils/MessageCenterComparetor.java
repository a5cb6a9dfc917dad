/*
 * Orders ChatData items newest first by parsing each add_time as "yyyy-MM-dd HH:mm". It returns 1
 * when the left time is earlier and -1 when it is later. A null or unparsable time is printed and
 * makes the pair compare as 0.
 */
package com.example.smartcc_119.utils;

import com.example.smartcc_119.model.ChatData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 信息中心排序
 */
public class MessageCenterComparetor implements Comparator<ChatData> {

	// Newest first
	@Override
	public int compare(ChatData lhs, ChatData rhs) {
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d1 = df.parse(lhs.getAdd_time());
			Date d2 =  df.parse(rhs.getAdd_time());
			if(d1.getTime() < d2.getTime()) {
				result = 1;
			} else if(d1.getTime() > d2.getTime()) {
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
