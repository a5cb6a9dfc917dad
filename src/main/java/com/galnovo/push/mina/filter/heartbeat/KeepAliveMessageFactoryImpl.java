/*
 * Implements the MINA keep-alive factory for one-byte heartbeats: a lone 0xEF byte is a request
 * and a lone 0xE0 byte is a response. Every heartbeat request answered through getResponse stamps
 * a static time. On each idle callback, getRequest closes the session once that stamp is older
 * than the heartbeat rate plus the idle threshold. The stamp and rate are static, so all sessions
 * and instances share them.
 */
package com.galnovo.push.mina.filter.heartbeat;

import com.galnovo.push.log.RZLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 
 * 功能描述：客户端心跳检查与会话关闭 
 */
public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory
{
	// 心跳请求数据
	private static final byte HEART_BEAT_REQUEST_byte = (byte) 0xEF;
	// 心跳响应数据
	private static final byte HEART_BEAT_RESPONSE_byte = (byte) 0xE0;
	// 超时阔值 （秒）
	public static final int IDEL_TIME_OUT = 60;
	// 最后发送接收数据时间挫
	public static long myLastSendReceiveTime = 0;
	// 客户端设置的心跳频率
	public static int myHeartbeatRate = 15;
	
	/**
	 * Single-byte buffers that are never written directly; getResponse hands out duplicates so
	 * their position is not consumed by writes.
	 */
	private final static IoBuffer HEART_BEAT_REQUEST_IoBuffer = IoBuffer.wrap(new byte[] { HEART_BEAT_REQUEST_byte });
	private final static IoBuffer HEART_BEAT_RESPONSE_IoBuffer = IoBuffer.wrap(new byte[] { HEART_BEAT_RESPONSE_byte });
	
	/*
	 * 心跳请求 限制：两个心跳有效时间= myHeartbeatRate + IDEL_TIME_OUT
	 * 
	 * @see org.apache.mina.filter.keepalive.KeepAliveMessageFactory#getRequest(org.apache.mina.core.session.IoSession)
	 * 
	 * (non-Javadoc)
	 */
	public Object getRequest(IoSession session)
	{
		// Deadline in milliseconds; with the default rate of 15 it is last + 75000, so a stamp of
		// 100000 closes the session once the clock passes 175000.
		long next = myLastSendReceiveTime + (myHeartbeatRate * 1000) + (IDEL_TIME_OUT * 1000);
		long current = System.currentTimeMillis();
		
		RZLog.d("KeepAliveMessageFactoryImpl", "getRequest()", "last=" + myLastSendReceiveTime);
		RZLog.d("KeepAliveMessageFactoryImpl", "getRequest()", "current=" + current);
		RZLog.d("KeepAliveMessageFactoryImpl", "getRequest()", "next=" + next);
		
		// A zero stamp means no heartbeat was answered yet, so the timeout check is skipped.
		if ((myLastSendReceiveTime > 0) && (next < current))
		{
			RZLog.i("KeepAliveMessageFactoryImpl", "getRequest()", "心跳超时，关闭。");
			session.close(true);
		}
		
		// Null means the keep-alive filter sends no ping of its own; this side only answers.
		return null;
	}
	
	/**
	 * 心跳响应
	 */
	public Object getResponse(IoSession session, Object request)
	{
		myLastSendReceiveTime = System.currentTimeMillis();
		
		// A duplicate shares the byte but keeps its own position and limit.
		return HEART_BEAT_RESPONSE_IoBuffer.duplicate();
	}
	
	/*
	 * 是否心跳请求
	 * 
	 * @see
	 * org.apache.mina.filter.keepalive.KeepAliveMessageFactory#isRequest(org
	 * .apache.mina.core.session.IoSession, java.lang.Object) (non-Javadoc)
	 */
	public boolean isRequest(IoSession session, Object message)
	{
		boolean result = false;
		
		if (message instanceof IoBuffer)
		{
			IoBuffer messageIoBuffer = (IoBuffer) message;
			// Only a buffer whose limit is exactly one byte qualifies, so longer payloads starting
			// with 0xEF are not heartbeats.
			if (messageIoBuffer.limit() == 1)
			{
				result = messageIoBuffer.get() == HEART_BEAT_REQUEST_byte;
				// get() advanced the position; rewind puts it back to zero so later handlers still
				// read the byte.
				messageIoBuffer.rewind();
			}
		}
		
		return result;
	}
	
	/**
	 * 是否心跳响应
	 */
	public boolean isResponse(IoSession session, Object message)
	{
		boolean result = false;
		
		if (message instanceof IoBuffer)
		{
			IoBuffer messageIoBuffer = (IoBuffer) message;
			if (messageIoBuffer.limit() == 1)
			{
				result = messageIoBuffer.get() == HEART_BEAT_RESPONSE_byte;
				messageIoBuffer.rewind();
			}
		}
		
		return result;
	}
}
