/*
 * Holds twelve String values in a mutable bean, with one setter and one getter per field and no
 * checks on what is stored. No toString is declared, so printing an instance gives Object's class
 * name and hash code rather than the field values.
 */
package com.example.smartcc_119.model;

public class InformData {
	private String inform_id;
	private String inform_reason;
	private String add_time;
	private String project_id;
	/**
	 * inform_member_id and pub_member_id are set independently; nothing checks that they differ or
	 * that both are present.
	 */
	private String inform_member_id;
	private String pub_member_id;
	/**
	 * inform_status, view_status and accept_status are three separate text fields, so changing one
	 * leaves the other two as they were.
	 */
	private String inform_status;
	private String view_status;
	private String accept_status;
	/**
	 * project_content is stored apart from project_id, and nothing here ties the two together or
	 * checks that they match.
	 */
	private String project_content;
	private String inform_tip;
	private String inform_type;
	
	public void setInform_id(String inform_id)
	{
		this.inform_id=inform_id;
	}
	public String getInform_id()
	{
		return inform_id;
	}
	public void setInform_reason(String inform_reason)
	{
		this.inform_reason=inform_reason;
	}
	public String getInform_reason()
	{
		return inform_reason;
	}
	public void setAdd_time(String add_time)
	{
		this.add_time=add_time;
	}
	public String getAdd_time()
	{
		return add_time;
	}
	public void setProject_id(String project_id)
	{
		this.project_id=project_id;
	}
	public String getProject_id()
	{
		return project_id;
	}
	public void setInform_member_id(String inform_member_id)
	{
		this.inform_member_id=inform_member_id;
	}
	public String getInform_member_id()
	{
		return inform_member_id;
	}
	public void setPub_member_id(String pub_member_id)
	{
		this.pub_member_id=pub_member_id;
	}
	public String getPub_member_id()
	{
		return pub_member_id;
	}
	public void setInform_status(String inform_status)
	{
		this.inform_status=inform_status;
	}
	public String getInform_status()
	{
		return inform_status;
	}
	public void setView_status(String view_status)
	{
		this.view_status=view_status;
	}
	public String getView_status()
	{
		return view_status;
	}
	public void setAccept_status(String accept_status)
	{
		this.accept_status=accept_status;
	}
	public String getAccept_status()
	{
		return accept_status;
	}
    public void setProject_content(String project_content)
    {
        this.project_content=project_content;
    }
    public String getProject_content()
    {
        return project_content;
    }
    public void setInform_tip(String inform_tip)
    {
        this.inform_tip=inform_tip;
    }
    public String getInform_tip()
    {
        return inform_tip;
    }
    public void setInform_type(String inform_type)
    {
        this.inform_type=inform_type;
    }
    public String getInform_type()
    {
        return inform_type;
    }
}
