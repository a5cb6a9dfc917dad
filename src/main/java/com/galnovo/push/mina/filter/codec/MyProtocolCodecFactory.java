/*
 * Supplies MINA with this protocol's encoder and decoder.
 */
package com.galnovo.push.mina.filter.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MyProtocolCodecFactory implements ProtocolCodecFactory {  
	
    /**
     * One instance of each is created here and handed to every session whatever the session
     * argument, which works because neither class declares fields of its own.
     */
    private final MyProtocolEncoder myEncoder;  
    private final MyProtocolDecoder mySecoder;  
    public MyProtocolCodecFactory() {  
        // 实例化对象，将工作交给编码器编码、解码器解码去做。  
        myEncoder = new MyProtocolEncoder();  
        mySecoder = new MyProtocolDecoder();
    }  
  
    @Override  
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {  
        return (ProtocolEncoder) myEncoder;  
    }  
  
    @Override  
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {  
        return mySecoder;  
    }  
}
