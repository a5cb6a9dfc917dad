/*
 * Holds an id and a vocation_name string pair through plain getters and setters, with no checks or
 * conversion.
 */
package com.example.smartcc_119.bean;

public class VocationParentListBean{
	private String id;
	private String vocation_name;

	public String getId()
	{
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getVocation_name(){
		return vocation_name;
	}

	public void setVocation_name(String vocation_name){
		this.vocation_name = vocation_name;
	}
}
