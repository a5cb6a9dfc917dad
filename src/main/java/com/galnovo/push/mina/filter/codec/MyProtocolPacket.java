package com.galnovo.push.mina.filter.codec;

/**
 * If the constructor fails, type stays 0, which equals EConfigEntity, and str stays "".
 */
public class MyProtocolPacket {
	public int type = 0;
	public String str = "";
			
	// First 4 bytes are the type, the rest is the UTF-8 body
	public MyProtocolPacket(byte[] bytes){
		try{
			byte[] typeByte = new byte[4];
			// Input shorter than 4 bytes makes this size negative. The exception is caught and the
			// defaults are kept.
			byte[] strByte = new byte[bytes.length-4];
		
			for (int i = 0; i < bytes.length; i++) {
				if(i < 4) {
					typeByte[i] = bytes[i];
				} else {
					strByte[i-4] = bytes[i];
				}
			}
			type = IoBufferHelper.byte4ToInt(typeByte);
			str = new String(strByte, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
