/*
 * Holds one chat message with its sender, recipient, group and file details, tagged
 * EMessageForChatEntity; the codec carries it as Gson JSON.
 */
package com.galnovo.push.mina.entity;

import java.io.Serializable;

public class MessageForChatEntity extends Entity implements Serializable {

	/**
	 * Type strings of the form category or category/subtype; nothing in this class checks
	 * MessageType against them.
	 */
	public static final String TYPE_Text = "text";
	public static final String TYPE_Text_Location = "text/location";
	
	public static final String TYPE_File = "file";
	public static final String TYPE_File_Image = "file/image";
	public static final String TYPE_File_Video = "file/video";
	public static final String TYPE_File_Audio = "file/audio";

	private static final long serialVersionUID = -7995608413198738371L;
	
	/**
	 * Every field starts as the empty string, so Gson writes all of them (it omits only nulls by
	 * default) and a decoded message keeps "" for any key missing from the JSON.
	 */
	public String Id = "";
	public String PushState = "";
	public String PushTime = "";
	public String RequestTime = "";
	public String SendTime = "";
	public String AppKey = "";
	public String FromId = "";
	public String FromInfo = "";
	public String ToId = "";
	public String ToInfo = "";
	public String GroupId = "";
	public String GroupInfo = "";
	public String MessageType = "";
	public String Message = "";
	public String FileUrl = "";
	public String FilePath = "";
	public String FileName = "";
	public String FileType = "";
	public String FileSize = "";
	public String UserId = "";
	public String UserReaded = "";
	
	/**
	 * The tag is fixed here and also goes out as a plain field when Gson serializes the object.
	 */
	public MessageForChatEntity() {
		super(EMessageForChatEntity);
	}

	@Override
	public String toString() {
		// Lists every instance field except the inherited myTag.
		return "MessageForChatEntity [Id=" + Id + ", PushState=" + PushState
				+ ", PushTime=" + PushTime + ", RequestTime=" + RequestTime
				+ ", SendTime=" + SendTime + ", AppKey=" + AppKey + ", FromId="
				+ FromId + ", FromInfo=" + FromInfo + ", ToId=" + ToId
				+ ", ToInfo=" + ToInfo + ", GroupId=" + GroupId + ", GroupInfo="
				+ GroupInfo + ", MessageType=" + MessageType + ", Message="
				+ Message + ", FileUrl=" + FileUrl + ", FilePath=" + FilePath
				+ ", FileName=" + FileName + ", FileType=" + FileType
				+ ", FileSize=" + FileSize + ", UserId=" + UserId
				+ ", UserReaded=" + UserReaded + "]";
	}
	
	
	
}
