/*
 * Splits the incoming byte stream into length-prefixed frames and turns each frame into its entity
 * object. doDecode takes whole frames out of MINA's cumulative buffer and passes each payload to
 * outWrite, which reads the type code through MyProtocolPacket and parses the body with Gson.
 */
package com.galnovo.push.mina.filter.codec;

import com.google.gson.Gson;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.ConfigEntity;
import com.galnovo.push.mina.entity.Entity;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;
import com.galnovo.push.mina.entity.UserEntity;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MyProtocolDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession ioSession, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		boolean decoded = false;
		
		try{
			while (in.remaining() > 0) {
	            // A frame needs its 4-byte length plus at least one more byte, so exactly 4
	            // remaining bytes also waits.
	            if (in.remaining() <= 4) {
	                // 未接收完,返回
	                return decoded ;
	            }

                byte[] lengthBytes = new byte[4];
                // mark lets reset rewind to the start of the length field.
                in.mark();
                in.get(lengthBytes);

                // The length counts type and body but not itself: a 10-byte JSON body gives 14, so
                // 18 bytes must be present in all.
                int lengthInt = IoBufferHelper.byte4ToInt(lengthBytes);
                // packet not complete yet: rewind and wait for more data
                if(lengthInt > in.remaining()){
                	in.reset();
                	
                	return decoded;
                }
                
                byte[] outBufByte = new byte[lengthInt];
                in.get(outBufByte, 0, lengthInt);
                RZLog.d(getClass(), "doDecode()", "in.remaining()="+in.remaining());
                
                outWrite(out, outBufByte);
	        }
			// Reached only after the buffer is fully drained; returning false earlier leaves
			// unread bytes for the next call.
			decoded = true;
		} catch(Exception e){
			e.printStackTrace();
			// Any error, such as a negative length, drops the buffered bytes and returns false.
			in.clear();
		}
		return decoded;
	}

	/**
	 * Unknown type codes are printed and dropped, and a parse error only prints its stack trace,
	 * so a bad frame never stops the loop in doDecode.
	 */
	private void outWrite(ProtocolDecoderOutput out, byte[] bytes){
		try{
			MyProtocolPacket packet = new MyProtocolPacket(bytes);
			switch (packet.type) {
				case Entity.EConfigEntity:{
					Gson gson = new Gson();
					ConfigEntity entity = gson.fromJson(packet.str, ConfigEntity.class);
					
					out.write(entity);
				}
				break;
				case Entity.EResponseEntity:{
					Gson gson = new Gson();
					ResponseEntity configEntity = gson.fromJson(packet.str, ResponseEntity.class);
					out.write(configEntity);
				}
				break;
				case Entity.EUserEntity:{
					Gson gson = new Gson();
					UserEntity entity = gson.fromJson(packet.str, UserEntity.class);
					out.write(entity);
				}
				break;
				case Entity.ENotificationEntity:{
					Gson gson = new Gson();
					NotificationEntity entity = gson.fromJson(packet.str, NotificationEntity.class);
					out.write(entity);
				}
				break;
				case Entity.EMessageForChatEntity:{
					Gson gson = new Gson();
					MessageForChatEntity entity = gson.fromJson(packet.str, MessageForChatEntity.class);
					out.write(entity);
				}
				break;
				default:{
					System.out.println("MyProtocolDecoder.outWrite():packet.type="+packet.type);
				}
				break;
			}
		} catch(Exception e) {  
			e.printStackTrace();
	    }
	}
}
