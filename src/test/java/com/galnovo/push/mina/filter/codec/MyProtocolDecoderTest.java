/*
 * Encodes a notification and a kick response with MyProtocolEncoder, then feeds their bytes to one
 * MyProtocolDecoder in three reads and expects both objects back in order. The first two reads
 * stop short of a whole frame, so nothing may come out until the third read completes frame one
 * and carries all of frame two.
 */
package com.galnovo.push.mina.filter.codec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.junit.Test;

/** The push client's codec over a stream that splits and joins frames as TCP may. */
public class MyProtocolDecoderTest {

	@Test
	public void framesSplitAndJoinedAcrossReads() throws Exception {
		ProtocolCodecSession session = new ProtocolCodecSession();
		// The fourth argument declares the transport fragmenting, as TCP is; MINA's cumulative
		// decoders keep unfinished input between decode calls only for such transports.
		session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
				InetSocketAddress.class, SocketSessionConfig.class, Object.class));
		NotificationEntity notice = new NotificationEntity();
		notice.Id = "7";
		notice.NotificationTitle = "商会年会通知";
		ResponseEntity kick = new ResponseEntity();
		kick.RequestCode = "100";
		kick.ResponseCode = "-1";
		byte[] first = frame(session, notice);
		byte[] second = frame(session, kick);
		// a read ends inside the length word, the next one inside a character of the title
		int inTitle = new String(first, ISO_8859_1).indexOf(new String("商".getBytes(UTF_8), ISO_8859_1)) + 1;

		MyProtocolDecoder decoder = new MyProtocolDecoder();
		decoder.decode(session, IoBuffer.wrap(first, 0, 3), session.getDecoderOutput());
		decoder.decode(session, IoBuffer.wrap(first, 3, inTitle - 3), session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		// rest is frame one from the cut onward, followed by all of frame two. copyOfRange pads
		// with zeros past first.length, and the arraycopy then overwrites that tail with second.
		byte[] rest = Arrays.copyOfRange(first, inTitle, first.length + second.length);
		System.arraycopy(second, 0, rest, first.length - inTitle, second.length);
		decoder.decode(session, IoBuffer.wrap(rest), session.getDecoderOutput());

		assertEquals("商会年会通知", ((NotificationEntity) session.getDecoderOutputQueue().poll()).NotificationTitle);
		assertEquals("-1", ((ResponseEntity) session.getDecoderOutputQueue().poll()).ResponseCode);
	}

	private static byte[] frame(ProtocolCodecSession session, Object entity) throws Exception {
		new MyProtocolEncoder().encode(session, entity, session.getEncoderOutput());
		IoBuffer out = (IoBuffer) session.getEncoderOutputQueue().poll();
		byte[] bytes = new byte[out.remaining()];
		out.get(bytes);
		return bytes;
	}
}
