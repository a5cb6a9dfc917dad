package backend;

import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.utils.AES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server, which can't be had. A small HTTP server on this
 * machine: POST /app/api takes the app's para= body (AES of utils.AES with Constants.key/iv),
 * dispatches on "action" and answers the AES text of {"result","msg","data",...}. Its state lives
 * in memory, loaded at start from the files in stubs/data/backend/ (each holds some top-level
 * lists), where {base} stands for this server's own address. Files (uploads and the data file's
 * pictures and pages) are served over GET under /files/.
 */
public class Backend {

	public interface Action {
		JsonObject handle(JsonObject req) throws Exception;
	}

	public static final String PUSH_APP_KEY = "smartcc119";
	public static final String DATA_DIR = "stubs/data/backend";

	public final JsonObject data;
	/** The push server's HTTP base (http://host:port/), or null when no push server is used. */
	public String pushUrl;
	public final File files;
	final Map<String, Action> actions = new HashMap<String, Action>();
	private final HttpServer server;

	public Backend(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		data = new JsonObject();
		for (File f : new File(DATA_DIR).listFiles()) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text.replace("{base}", base()))
					.getAsJsonObject().entrySet())
				data.add(e.getKey(), e.getValue());
		}
		files = Files.createTempDirectory("backend-files").toFile();
		File seed = new File("stubs/data/files");
		if (seed.isDirectory())
			for (File f : seed.listFiles())
				Files.copy(f.toPath(), new File(files, f.getName()).toPath());
		MemberActions.register(this);
		DiscussActions.register(this);
		NewsActions.register(this);
		ProjectActions.register(this);
		ContactActions.register(this);
		MessageActions.register(this);
		server.createContext("/app/api", this::api);
		server.createContext("/app/uploadPic", ex -> ProjectActions.upload(this, ex));
		server.createContext("/files/", this::file);
		server.createContext("/app/modifyIcon", ex -> MemberActions.modifyIcon(this, ex));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Base of every URL that the backend hands out, e.g. http://localhost:8090/ */
	public String base() {
		return "http://localhost:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String action, Action handler) {
		actions.put(action, handler);
	}

	/** Points the app's settings at this server. */
	public void useFromApp() {
		Constants.new_url_ = base() + "app/";
		Constants.new_url = Constants.new_url_ + "api";
	}

	private void api(HttpExchange ex) {
		try {
			String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
			String para = body.startsWith("para=") ? body.substring(5) : body;
			JsonObject req = JsonParser.parseString(AES.decrypt(Constants.key, Constants.iv, para))
					.getAsJsonObject();
			Action action = actions.get(str(req, "action"));
			JsonObject reply;
			synchronized (this) {
				reply = action == null ? fail("unknown action") : action.handle(req);
			}
			reply(ex, 200, AES.encrypt(Constants.key, Constants.iv, reply.toString()).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, new byte[0]);
		}
	}

	private void file(HttpExchange ex) {
		File f = new File(files, ex.getRequestURI().getPath().substring("/files/".length()));
		try {
			if (!f.isFile() || !f.getParentFile().equals(files))
				reply(ex, 404, new byte[0]);
			else
				reply(ex, 200, Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			reply(ex, 500, new byte[0]);
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** The parts of a multipart/form-data request as {name, value}, values as ISO-8859-1 text. */
	public static List<String[]> parts(HttpExchange ex) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		List<String[]> parts = new ArrayList<String[]>();
		Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (head > 0 && m.find())
				parts.add(new String[] { m.group(1), part.substring(head + 4, part.length() - 2) });
		}
		return parts;
	}

	public static void reply(HttpExchange ex, int code, byte[] body) {
		try {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Hands a notification for member toId to the push server (PushNotification, as JSON). */
	public void notifyMember(String toId, String title, String action, JsonObject extended) {
		if (pushUrl == null)
			return;
		JsonObject n = new JsonObject();
		n.addProperty("AppKey", PUSH_APP_KEY);
		n.addProperty("ToId", toId);
		n.addProperty("NotificationTitle", title);
		n.addProperty("NotificationAction", action);
		n.addProperty("NotificationExtended", extended.toString());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(pushUrl
					+ "AnPushNotificationService/PushNotification").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(n.toString().getBytes("UTF-8"));
			os.close();
			read(conn.getInputStream());
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- helpers for the actions ----

	public static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("msg", "成功");
		if (data != null)
			o.add("data", data);
		return o;
	}

	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.addProperty("msg", msg);
		return o;
	}

	/** A request field as text; numbers are accepted too. Missing gives "". */
	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A free-text field, which the app URL-encodes inside the JSON. */
	public static String text(JsonObject o, String key) throws Exception {
		return URLDecoder.decode(str(o, key), "UTF-8");
	}

	public JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	/** The first object of a data list whose field equals value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list))
			if (value.equals(str(e.getAsJsonObject(), field)))
				return e.getAsJsonObject();
		return null;
	}

	/** Page n (from 1) of size items of a list; empty past the end. */
	public static JsonArray page(JsonArray all, int n, int size) {
		JsonArray out = new JsonArray();
		for (int i = (n - 1) * size; i >= 0 && i < all.size() && i < n * size; i++)
			out.add(all.get(i));
		return out;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Backend b = new Backend(port);
		b.pushUrl = "http://localhost:8080/";
		System.out.println("backend on " + b.base() + "app/api");
	}
}
