package com.example.smartcc_119.model;

/**
 * 资讯列表项（旧接口）
 */
public class NewsItem {
	private String news_id;
	private String news_title;
	private String news_desc;
	private String news_pic; // 轮播图
	private String m_news_pic; // 列表小图
	private String add_time;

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
}
