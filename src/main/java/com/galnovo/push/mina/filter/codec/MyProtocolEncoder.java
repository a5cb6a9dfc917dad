/*
 * Turns each of the five entity types into one frame: the object is serialized to JSON with Gson,
 * encoded as UTF-8 and written after its length and type code. The branches differ only in the
 * cast and type constant, which must match the decoder's switch cases. Any other message type
 * matches no branch and nothing is written.
 */
package com.galnovo.push.mina.filter.codec;

import com.google.gson.Gson;
import com.galnovo.push.mina.entity.ConfigEntity;
import com.galnovo.push.mina.entity.Entity;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;
import com.galnovo.push.mina.entity.UserEntity;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MyProtocolEncoder extends ProtocolEncoderAdapter {  

	// Frame layout: 4-byte length (type + body), 4-byte type, UTF-8 JSON body
	@Override
	public void encode(IoSession ioSession, Object message, ProtocolEncoderOutput out) throws Exception {
		try {
			// None of the five classes extends another, so the order of these instanceof checks
			// does not change which branch runs.
			if(message instanceof ConfigEntity){
				Gson gson = new Gson();
				String string = gson.toJson((ConfigEntity)message);
				byte[] bytes = string.getBytes("utf-8");
			
				// Non-direct buffer sized exactly for the two 4-byte header fields plus the body,
				// e.g. 8+10 = 18 bytes for a 10-byte body.
				IoBuffer buffer = IoBuffer.allocate(8+bytes.length, false);
				// The byte array's length, not the string's, sets the size, since non-ASCII
				// characters take more than one UTF-8 byte; the field excludes itself, matching
				// the decoder's remaining-bytes check.
				buffer.put(IoBufferHelper.intTobyte4(4+bytes.length));
				buffer.put(IoBufferHelper.intTobyte4(Entity.EConfigEntity));
				buffer.put(bytes);
				// flip sets the limit to the written end and rewinds to 0 so the whole frame is
				// readable.
				buffer.flip();
				out.write(buffer);
		        buffer.clear();
		        buffer.free();
			} else if(message instanceof ResponseEntity){
				Gson gson = new Gson();
				String string = gson.toJson((ResponseEntity)message);
				byte[] bytes = string.getBytes("utf-8");
			
				IoBuffer buffer = IoBuffer.allocate(8+bytes.length, false);
				buffer.put(IoBufferHelper.intTobyte4(4+bytes.length));
				buffer.put(IoBufferHelper.intTobyte4(Entity.EResponseEntity));
				buffer.put(bytes);
				buffer.flip();
				out.write(buffer);
		        buffer.clear();
		        buffer.free();
			} else if(message instanceof UserEntity){
				Gson gson = new Gson();
				String string = gson.toJson((UserEntity)message);
				byte[] bytes = string.getBytes("utf-8");
			
				IoBuffer buffer = IoBuffer.allocate(8+bytes.length, false);
				buffer.put(IoBufferHelper.intTobyte4(4+bytes.length));
				buffer.put(IoBufferHelper.intTobyte4(Entity.EUserEntity));
				buffer.put(bytes);
				buffer.flip();
				out.write(buffer);
		        buffer.clear();
		        buffer.free();
			} else if(message instanceof NotificationEntity){
				Gson gson = new Gson();
				String string = gson.toJson((NotificationEntity)message);
				byte[] bytes = string.getBytes("utf-8");
			
				IoBuffer buffer = IoBuffer.allocate(8+bytes.length, false);
				buffer.put(IoBufferHelper.intTobyte4(4+bytes.length));
				buffer.put(IoBufferHelper.intTobyte4(Entity.ENotificationEntity));
				buffer.put(bytes);
				buffer.flip();
				out.write(buffer);
		        buffer.clear();
		        buffer.free();
			} else if(message instanceof MessageForChatEntity){
				Gson gson = new Gson();
				String string = gson.toJson((MessageForChatEntity)message);
				byte[] bytes = string.getBytes("utf-8");
			
				IoBuffer buffer = IoBuffer.allocate(8+bytes.length, false);
				buffer.put(IoBufferHelper.intTobyte4(4+bytes.length));
				buffer.put(IoBufferHelper.intTobyte4(Entity.EMessageForChatEntity));
				buffer.put(bytes);
				buffer.flip();
				out.write(buffer);
		        buffer.clear();
		        buffer.free();
			}
		} catch (Exception e) {  
			e.printStackTrace();
        }
	}
    
}
