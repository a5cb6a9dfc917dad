/*
 * Extends ArrayList with lookups by news id. A reply count goes both into a side map and into the
 * matching item. Praise state goes only into a matching item.
 */
package com.example.smartcc_119.manager;

import com.example.smartcc_119.model.NewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live news list of one screen, held by NewsManager, NewsTabManager and NewsCollectManager.
 * Comment counts are also kept by news id, so a detail screen opened for a news item that this
 * list lacks still gets its count back.
 */
@SuppressWarnings("serial")
class NewsList extends ArrayList<NewsModel> {

	/**
	 * Neither init nor clear empties this map, so stored counts survive a reload of the list.
	 */
	private Map<String, String> counts = new HashMap<String, String>();

	void init(List<NewsModel> list) {
		clear();
		addAll(list);
	}

	/**
	 * Scans the list from the start and returns the first item with this id, or null if there is
	 * none.
	 */
	NewsModel find(String newsId) {
		for (NewsModel news : this) {
			if (news.getNews_id().equals(newsId))
				return news;
		}
		return null;
	}

	void setCount(String newsId, String count) {
		counts.put(newsId, count);
		NewsModel news = find(newsId);
		if (news != null)
			news.setReply_count(count);
	}

	// 删除一条评论后的评论数
	String countDelete(String newsId) {
		// setCount must already have stored a numeric count for newsId, or parseInt throws. For
		// example, a stored "5" becomes "4", which is written back to both the map and the item.
		String count = String.valueOf(Integer.parseInt(counts.get(newsId)) - 1);
		setCount(newsId, count);
		return count;
	}

	/**
	 * Unlike setCount, nothing is kept when the id is not in the list.
	 */
	void setPraise(String newsId, String isPraise, String praiseCount) {
		NewsModel news = find(newsId);
		if (news != null) {
			news.setIs_praise(isPraise);
			news.setPraise_count(praiseCount);
		}
	}
}
