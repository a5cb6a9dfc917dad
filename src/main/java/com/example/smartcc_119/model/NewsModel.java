/*
 * Plain data holder for one news entry. Every field is kept as text as received, including counts
 * and flags.
 */
package com.example.smartcc_119.model;

/**
 * 资讯列表项
 */
public class NewsModel {
	/**
	 * The key NewsList.find matches on. The match uses equals on this value, so it must be set for
	 * every item in a list.
	 */
	private String news_id;
	private String news_title;
	private String news_desc; // HTML
	private String news_type; // 0 图文 1 链接 2 视频
	private String news_url; // 链接
	private String news_pic; // 轮播图
	private String m_news_pic; // 列表小图
	private String add_time;
	private String is_praise; // 0 未赞 1 已赞
	/**
	 * Held as text, not as a number. NewsList.setPraise replaces it as a whole string.
	 */
	private String praise_count;
	/**
	 * NewsList.setCount rewrites this, for example from "5" to "4" after a comment is deleted.
	 */
	private String reply_count; // 评论数

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_desc() {
		return news_desc;
	}

	public void setNews_desc(String news_desc) {
		this.news_desc = news_desc;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getNews_pic() {
		return news_pic;
	}

	public void setNews_pic(String news_pic) {
		this.news_pic = news_pic;
	}

	public String getM_news_pic() {
		return m_news_pic;
	}

	public void setM_news_pic(String m_news_pic) {
		this.m_news_pic = m_news_pic;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getIs_praise() {
		return is_praise;
	}

	/**
	 * NewsList.setPraise sets this together with praise_count, and only for an item that is in the
	 * list.
	 */
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	/**
	 * Written by NewsList.setCount whenever a count is stored for this item's id.
	 */
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
}
