/*
 * Holds one record as a mutable bean of fifteen String fields, each stored and returned without
 * checks through a setter and getter pair. All fields but one start as null; is_friend begins as
 * "0", so an instance whose setIs_friend is never called reports "0" instead of null. toString
 * prints every field for logging.
 */
package com.example.smartcc_119.model;

public class FeedData
{
	private String feed_id;
	private String member_id;
	/**
	 * member_id and target_member_id are independent; nothing checks that they differ or that
	 * either one is set.
	 */
	private String target_member_id;
	private String feed_title;
	private String feed_content;
	private String add_time;
	private String update_time;
	private String view_status;
	private String apply_type;
	private String accept_status;
	private String member_name;
	private String member_icon;
	/**
	 * This is the only initialized field. Its default lasts only until the setter runs, so after
	 * setIs_friend(null) getIs_friend returns null, not "0".
	 */
	private String is_friend = "0";
    private String fp_id;
    private String group_name;
	
	public String getGroup_name()
	{
		return group_name;
	}
	public void setGroup_name(String group_name)
	{
		this.group_name = group_name;
	}
	public void setFeed_id(String feed_id)
	{
		this.feed_id=feed_id;
	}
	public String getFeed_id()
	{
		return feed_id;
	}
	public void setMember_id(String member_id)
	{
		this.member_id=member_id;
	}
	public String getMember_id()
	{
		return member_id;
	}
	public void setTarget_member_id(String target_member_id)
	{
		this.target_member_id=target_member_id;
	}
	public String getTarget_member_id()
	{
		return target_member_id;
	}
	public void setFeed_title(String feed_title)
	{
		this.feed_title=feed_title;
	}
	public String getFeed_title()
	{
		return feed_title;
	}
	public void setFeed_content(String feed_content)
	{
		this.feed_content=feed_content;
	}
	public String getFeed_content()
	{
		return feed_content;
	}
	public void setAdd_time(String add_time)
	{
		this.add_time=add_time;
	}
	public String getAdd_time()
	{
		return add_time;
	}
	public void setUpdate_time(String update_time)
	{
		this.update_time=update_time;
	}
	public String getUpdate_time()
	{
		return update_time;
	}
	public void setView_status(String view_status)
	{
		this.view_status=view_status;
	}
	public String getView_status()
	{
		return view_status;
	}
	public void setApply_type(String apply_type)
	{
		this.apply_type=apply_type;
	}
	public String getApply_type()
	{
		return apply_type;
	}
	public void setAccept_status(String accept_status)
	{
		this.accept_status=accept_status;
	}
	public String getAccept_status()
	{
		return accept_status;
	}
	public void setMember_name(String member_name)
	{
		this.member_name=member_name;
	}
	public String getMember_name()
	{
		return member_name;
	}
	public void setMember_icon(String member_icon)
	{
		this.member_icon=member_icon;
	}
	public String getMember_icon()
	{
		return member_icon;
	}
	public void setIs_friend(String is_friend)
	{
		this.is_friend=is_friend;
	}
	public String getIs_friend()
	{
		return is_friend;
	}
    public void setFp_id(String fp_id)
    {
        this.fp_id = fp_id;
    }
    
    public String getFp_id()
    {
        return fp_id;
    }
    
    /**
     * Each field is joined into the string, and null fields print as null. group_name comes last
     * here, matching its position among the fields.
     */
    @Override
    public String toString()
    {
        return "FeedData [feed_id=" + feed_id + ", member_id=" + member_id + ", target_member_id="
                + target_member_id + ", feed_title=" + feed_title + ", feed_content="
                + feed_content + ", add_time=" + add_time + ", update_time=" + update_time
                + ", view_status=" + view_status + ", apply_type=" + apply_type
                + ", accept_status=" + accept_status + ", member_name=" + member_name
                + ", member_icon=" + member_icon + ", is_friend=" + is_friend + ", fp_id=" + fp_id
                + ", group_name=" + group_name + "]";
    }

}
