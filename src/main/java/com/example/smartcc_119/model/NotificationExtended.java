/*
 * Holds five notification strings, an id, a content type, a URL, a user id and a read flag, with
 * plain accessors and a toString that prints all five.
 */
package com.example.smartcc_119.model;

public class NotificationExtended {
    private String sms_id;// 部分界面用到这个
    private String content_type;// 好友界面用到这个
    private String sms_url;// 资讯界面用到这个
    private String UserId; // 用户id
    private String UserReaded;//是否已读

    public String getSms_id() {
        return sms_id;
    }

    public void setSms_id(String sms_id) {
        this.sms_id = sms_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getSms_url() {
        return sms_url;
    }

    public void setSms_url(String sms_url) {
        this.sms_url = sms_url;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        // The capitalized field name differs in case from the parameter userId, so the bare
        // assignment writes the field without needing this.
        UserId = userId;
    }
    

	public String getUserReaded() {
		return UserReaded;
	}

	public void setUserReaded(String userReaded) {
		UserReaded = userReaded;
	}

	@Override
    public String toString() {
        return "NotificationExtended [sms_id=" + sms_id + ", content_type=" + content_type + ", sms_url=" + sms_url + ", UserId=" + UserId + ", UserReaded="
        + this.UserReaded + "]";
    }

}
