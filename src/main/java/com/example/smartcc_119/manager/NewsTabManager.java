/*
 * Static holder of one NewsList for the tab news screens. Each method passes its call on, and
 * getNewsList hands out the live list that all callers share.
 */
package com.example.smartcc_119.manager;

import com.example.smartcc_119.model.NewsModel;

import java.util.List;

// 标签资讯列表，列表界面和详情界面共用
public class NewsTabManager {

	private static NewsList newsList = new NewsList();

	/**
	 * Replaces the contents in place, so lists already obtained from getNewsList stay valid and
	 * see the new items.
	 */
	public static void init(List<NewsModel> list) {
		newsList.init(list);
	}

	public static void addNewsEntity(NewsModel news) {
		newsList.add(news);
	}

	public static void clearNews() {
		newsList.clear();
	}

	public static List<NewsModel> getNewsList() {
		return newsList;
	}

	public static void setNewsCallBackCount(String newsId, String count) {
		newsList.setCount(newsId, count);
	}

	public static String setNewsCallBackCountDelete(String newsId) {
		return newsList.countDelete(newsId);
	}

	public static void setNewsPraiseState(String newsId, String isPraise, String praiseCount) {
		newsList.setPraise(newsId, isPraise, praiseCount);
	}
}
