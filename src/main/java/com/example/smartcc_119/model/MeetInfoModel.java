/*
 * Holds thirteen String values for one record in a mutable bean. Each field starts as null, each
 * setter stores its argument unchecked and each getter returns it. Times and the is_end flag stay
 * as text, so any date arithmetic or true/false test needs parsing by the caller. toString lists
 * every field in declaration order.
 */
package com.example.smartcc_119.model;

public class MeetInfoModel
{
	private String meet_name;
	private String join_status;
	/**
	 * pic_325_430, pic_200_266 and scroll_pic are independent strings; setting one does not fill
	 * the others.
	 */
	private String pic_325_430;
	/**
	 * start_time and end_time are set independently, and nothing here checks that the start comes
	 * before the end.
	 */
	private String end_time;
	private String meet_id;
	private String pic_200_266;
	private String scroll_pic;
	private String start_time;
	private String meet_address;
	private String add_time;
	private String join_time;
	/**
	 * is_end is not computed from end_time. It stays null until the caller sets it, even after the
	 * end time has passed.
	 */
	private String is_end;
	private String member_id;

	public String getMeet_name()
    {
        return meet_name;
    }

    public void setMeet_name(String meet_name)
    {
        this.meet_name = meet_name;
    }

    public String getJoin_status()
    {
        return join_status;
    }

    public void setJoin_status(String join_status)
    {
        this.join_status = join_status;
    }

    public String getPic_325_430()
	{
		return pic_325_430;
	}

	public void setPic_325_430(String pic_325_430)
	{
		this.pic_325_430 = pic_325_430;
	}

	public String getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(String end_time)
	{
		this.end_time = end_time;
	}

	public String getMeet_id()
	{
		return meet_id;
	}

	public void setMeet_id(String meet_id)
	{
		this.meet_id = meet_id;
	}

	public String getPic_200_266()
	{
		return pic_200_266;
	}

	public void setPic_200_266(String pic_200_266)
	{
		this.pic_200_266 = pic_200_266;
	}

	public String getScroll_pic()
	{
		return scroll_pic;
	}

	public void setScroll_pic(String scroll_pic)
	{
		this.scroll_pic = scroll_pic;
	}

	public String getStart_time()
	{
		return start_time;
	}

	public void setStart_time(String start_time)
	{
		this.start_time = start_time;
	}

	public String getMeet_address()
	{
		return meet_address;
	}

	public void setMeet_address(String meet_address)
	{
		this.meet_address = meet_address;
	}

	public String getAdd_time()
	{
		return add_time;
	}

	public void setAdd_time(String add_time)
	{
		this.add_time = add_time;
	}

	public String getIs_end()
	{
		return is_end;
	}

	public void setIs_end(String is_end)
	{
		this.is_end = is_end;
	}

	public String getMember_id()
	{
		return member_id;
	}

	public void setMember_id(String member_id)
	{
		this.member_id = member_id;
	}

	public String getJoin_time()
	{
		return join_time;
	}

	public void setJoin_time(String join_time)
	{
		this.join_time = join_time;
	}

	/**
	 * Concatenation prints a null field as null. join_time comes before is_end here, as in the
	 * field list, so a new field must be added to this string by hand.
	 */
	@Override
	public String toString()
    {
        return "MeetInfoModel [meet_name=" + meet_name + ", join_status=" + join_status
                + ", pic_325_430=" + pic_325_430 + ", end_time=" + end_time + ", meet_id="
                + meet_id + ", pic_200_266=" + pic_200_266 + ", scroll_pic=" + scroll_pic
                + ", start_time=" + start_time + ", meet_address=" + meet_address + ", add_time="
                + add_time + ", join_time=" + join_time + ", is_end=" + is_end + ", member_id="
                + member_id + "]";
    }

}
