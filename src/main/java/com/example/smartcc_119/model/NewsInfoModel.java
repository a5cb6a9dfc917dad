/*
 * Holds one news item's details as String fields plus a list of TabModel entries, with accessors
 * that store and return values unchanged and a toString over every field. Counts and flags stay as
 * text, so callers parse or string-compare them. Nothing is set at construction, so each field,
 * the list included, reads null until set.
 */
package com.example.smartcc_119.model;

import java.util.List;

/**
 * 资讯详情
 */

@SuppressWarnings("serial")
public class NewsInfoModel {
	// 图片
	private String news_pic;
	/**
	 * Separate from news_desc further down; each has its own accessors, and both appear in
	 * toString.
	 */
	private String news_describe;
	/**
	 * setTab keeps the caller's list reference and getTab returns that same reference, so changes
	 * made through either show up in both.
	 */
	private List<TabModel> tab;
	// 点赞列表
	private String praise_name;
	// 内容
	private String news_content;
	// 是否点赞
	private String is_praise;
	// 类型
	private String news_type;
	// id
	private String news_id;
	// 计数
	private String news_count;
	// 视频
	private String news_video;
	// 添加时间
	private String add_time;
	// 标题
	private String news_title;
	// 点赞数
	private String praise_count;
	// 资讯描述
	private String news_desc;
	// 是否收藏  1收藏  0未收藏
	private String collect;
	
	public String getNews_pic() {
		return news_pic;
	}

	public void setNews_pic(String news_pic) {
		this.news_pic = news_pic;
	}
	public String getNews_describe() {
		return news_describe;
	}

	public void setNews_describe(String news_describe) {
		this.news_describe = news_describe;
	}

	public String getPraise_name() {
		return praise_name;
	}

	public void setPraise_name(String praise_name) {
		this.praise_name = praise_name;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_count() {
		return news_count;
	}

	public void setNews_count(String news_count) {
		this.news_count = news_count;
	}

	public String getNews_video() {
		return news_video;
	}

	public void setNews_video(String news_video) {
		this.news_video = news_video;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	/**
	 * Text, so updating the count means Integer.parseInt and back; parseInt throws
	 * NumberFormatException on null or non-numeric values.
	 */
	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	
	public String getNews_desc() {
		return news_desc;
	}

	public void setNews_desc(String news_desc) {
		this.news_desc = news_desc;
	}


	public List<TabModel> getTab() {
		return tab;
	}

	public void setTab(List<TabModel> tab) {
		this.tab = tab;
	}

	/**
	 * Returns "1" or "0" as text; "1".equals(getCollect()) treats an unset null the same as not
	 * collected.
	 */
	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	/**
	 * tab prints through the list's own toString, so each TabModel appears however TabModel
	 * renders itself.
	 */
	@Override
	public String toString() {
		return "NewsInfoModel [news_pic=" + news_pic + ", news_describe="
				+ news_describe + ", tab=" + tab + ", praise_name="
				+ praise_name + ", news_content=" + news_content
				+ ", is_praise=" + is_praise + ", news_type=" + news_type
				+ ", news_id=" + news_id + ", news_count=" + news_count
				+ ", news_video=" + news_video + ", add_time=" + add_time
				+ ", news_title=" + news_title + ", praise_count="
				+ praise_count + ", news_desc=" + news_desc + ", collect="
				+ collect + "]";
	}
	
	
}
