/*
 * Shared state (the online sessions, the per-user queues and the Id counter) is guarded by the
 * server's own lock. Each session's lock keeps writes and the pauses around a heartbeat from
 * interleaving. Logins and the periodic heartbeats both run on the single timer thread, so login
 * replies and pings never overlap. A post takes the next Id, queues the entity before any send and
 * answers with that Id, so an offline recipient gets it on a later login. An ack with ResponseCode
 * 1 drops that Id from the acking session's user queue. A wrong AppKey gets ResponseCode 0, and
 * nothing is queued or sent.
 */
package push;

import backend.Backend;

import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.ConfigEntity;
import com.galnovo.push.mina.entity.Entity;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;
import com.galnovo.push.mina.entity.UserEntity;
import com.galnovo.push.mina.filter.codec.MyProtocolDecoder;
import com.galnovo.push.mina.filter.codec.MyProtocolEncoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's push server, which can't be had. A MINA socket server that speaks the
 * push client's frames with the client's own codec and entities, and an HTTP server taking
 * PushMessageForChat (JSON, or multipart with an audio file) and PushNotification (JSON or form
 * fields, as the client's PushNotification sends them, unencoded). A login with the wrong app key
 * is refused; a second login of a user kicks the first. Each notification and chat message waits
 * in its recipient's queue until the client acks its Id, and the queue is sent after every login
 * ack. The heartbeat is one 0xEF byte, sent alone after the login ack and then every
 * heartbeatRate seconds. Uploaded audio is served under /files/.
 */
public class PushServer extends IoHandlerAdapter {

	private static final String USER = "user";
	/** The client sees a heartbeat only when a read yields the 0xEF byte alone. */
	private static final long HEARTBEAT_GAP = 100;

	private final String appKey;
	private final int heartbeatRate;
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final HttpServer http;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final File files;
	private final Gson gson = new Gson();
	private final Map<String, IoSession> online = new HashMap<String, IoSession>();
	/** Per user the unacked entities by Id, oldest first. */
	private final Map<String, Map<String, Entity>> queues = new HashMap<String, Map<String, Entity>>();
	private int lastId;

	public PushServer(int socketPort, int httpPort, String appKey) throws Exception {
		this(socketPort, httpPort, appKey, 15);
	}

	public PushServer(int socketPort, int httpPort, String appKey, int heartbeatRate) throws Exception {
		this.appKey = appKey;
		this.heartbeatRate = heartbeatRate;
		files = Files.createTempDirectory("push-files").toFile();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyProtocolEncoder(), new Decoder()));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress("localhost", socketPort));
		http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
		http.createContext("/AnPushNotificationService/PushMessageForChat",
				ex -> post(ex, MessageForChatEntity.class, Entity.EMessageForChatEntity));
		http.createContext("/AnPushNotificationService/PushNotification",
				ex -> post(ex, NotificationEntity.class, Entity.ENotificationEntity));
		http.createContext("/files/", this::file);
		http.start();
		timer.scheduleAtFixedRate(() -> {
			for (IoSession s : online())
				ping(s);
		}, heartbeatRate, heartbeatRate, TimeUnit.SECONDS);
	}

	public int socketPort() {
		return acceptor.getLocalAddress().getPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		timer.shutdownNow();
		acceptor.dispose();
		http.stop(0);
	}

	// ---- socket ----

	@Override
	public void messageReceived(IoSession s, Object message) {
		if (message instanceof UserEntity)
			login(s, (UserEntity) message);
		else if (message instanceof ResponseEntity && "1".equals(((ResponseEntity) message).ResponseCode))
			synchronized (this) {
				queue((String) s.getAttribute(USER)).remove(((ResponseEntity) message).Description);
			}
	}

	@Override
	public synchronized void sessionClosed(IoSession s) {
		online.remove(s.getAttribute(USER), s);
	}

	@Override
	public void exceptionCaught(IoSession s, Throwable cause) {
		s.closeNow();
	}

	private void login(final IoSession s, final UserEntity user) {
		if (!appKey.equals(user.AppKey)) {
			send(s, response("100", "0", ""));
			s.closeOnFlush();
			return;
		}
		timer.execute(() -> {
			IoSession old;
			List<Entity> pending;
			synchronized (this) {
				if (!s.isConnected())
					return;
				s.setAttribute(USER, user.UserId);
				old = online.put(user.UserId, s);
				pending = new ArrayList<Entity>(queue(user.UserId).values());
			}
			// the kicked client closes itself; closing here while its acks are unread would reset
			// the connection and lose the kick
			if (old != null && old != s)
				send(old, response("100", "-1", ""));
			send(s, response("100", "1", ""));
			ConfigEntity config = new ConfigEntity();
			config.HeartbeatRate = String.valueOf(heartbeatRate);
			send(s, config);
			ping(s);
			for (Entity e : pending)
				send(s, e);
		});
	}

	private void send(IoSession s, Object message) {
		synchronized (s) {
			s.write(message);
		}
	}

	private void ping(IoSession s) {
		synchronized (s) {
			try {
				Thread.sleep(HEARTBEAT_GAP);
				s.write(IoBuffer.wrap(new byte[] { (byte) 0xEF })).awaitUninterruptibly();
				Thread.sleep(HEARTBEAT_GAP);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized List<IoSession> online() {
		return new ArrayList<IoSession>(online.values());
	}

	private Map<String, Entity> queue(String user) {
		return queues.computeIfAbsent(user, k -> new LinkedHashMap<String, Entity>());
	}

	private static ResponseEntity response(String request, String code, String description) {
		ResponseEntity r = new ResponseEntity();
		r.RequestCode = request;
		r.ResponseCode = code;
		r.Description = description;
		return r;
	}

	/** The client's decoder, given one frame at a time; skips the client's heartbeat answers (0xE0) between frames. */
	private static class Decoder extends MyProtocolDecoder {
		@Override
		protected boolean doDecode(IoSession s, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			while (in.hasRemaining() && in.get(in.position()) == (byte) 0xE0)
				in.get();
			if (in.remaining() < 4 || in.getInt(in.position()) > in.remaining() - 4)
				return false;
			return super.doDecode(s, in.getSlice(4 + in.getInt(in.position())), out);
		}
	}

	// ---- HTTP ----

	private void post(HttpExchange ex, Class<? extends Entity> type, int tag) {
		try {
			String id;
			synchronized (this) {
				id = String.valueOf(++lastId);
			}
			JsonObject o = fields(ex, id);
			ResponseEntity r = response(String.valueOf(tag), "0", "");
			if (appKey.equals(Backend.str(o, "AppKey"))) {
				String to = Backend.str(o, "ToId");
				o.addProperty("myTag", tag);
				o.addProperty("Id", id);
				o.addProperty("UserId", to);
				if (Backend.str(o, "SendTime").isEmpty())
					o.addProperty("SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Entity e = gson.fromJson(o, type);
				IoSession s;
				synchronized (this) {
					queue(to).put(id, e);
					s = online.get(to);
				}
				if (s != null)
					send(s, e);
				r.ResponseCode = "1";
				r.Description = id;
			}
			Backend.reply(ex, 200, gson.toJson(r).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			Backend.reply(ex, 500, new byte[0]);
		}
	}

	/** The posted fields: a JSON body, multipart parts (the "file" part is stored, FileUrl names it) or k=v&k=v. */
	private JsonObject fields(HttpExchange ex, String id) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		JsonObject o = new JsonObject();
		if (type.startsWith("multipart/form-data")) {
			for (String[] part : Backend.parts(ex)) {
				if ("file".equals(part[0])) {
					Files.write(new File(files, id + ".amr").toPath(), part[1].getBytes(ISO_8859_1));
					o.addProperty("FileUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + id + ".amr");
				} else
					o.addProperty(part[0], new String(part[1].getBytes(ISO_8859_1), UTF_8));
			}
			return o;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		if (type.startsWith("application/json"))
			return JsonParser.parseString(body).getAsJsonObject();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				o.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return o;
	}

	/** Uploaded files, on GET and POST alike. */
	private void file(HttpExchange ex) {
		File f = new File(files, ex.getRequestURI().getPath().substring("/files/".length()));
		try {
			if (f.isFile() && f.getParentFile().equals(files))
				Backend.reply(ex, 200, Files.readAllBytes(f.toPath()));
			else
				Backend.reply(ex, 404, new byte[0]);
		} catch (Exception e) {
			Backend.reply(ex, 500, new byte[0]);
		}
	}

	public static void main(String[] args) throws Exception {
		RZLog.isInfo = RZLog.isDebug = false;
		PushServer p = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 9999,
				args.length > 1 ? Integer.parseInt(args[1]) : 8080, "smartcc119");
		System.out.println("push socket on localhost:" + p.socketPort());
		System.out.println("push http on http://localhost:" + p.httpPort() + "/AnPushNotificationService/");
	}
}
