package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Stands in for the backend's member actions: login; personal centre, settings, sponsors. */
class MemberActions {

	static final String[] TEXT_FIELDS = { "member_name", "member_come_from", "member_desc", "member_company",
			"member_job", "member_assistant", "member_address", "member_company_address", "member_tel",
			"member_mail", "repeat_status" };
	static final String[] RAW_FIELDS = { "member_phone", "sex", "member_birthday", "vocation_id",
			"member_ass_phone" };

	static void register(final Backend b) {
		b.on("memberUserLogins", req -> {
			JsonObject tenant = b.find("tenants", "user_id", Backend.str(req, "user_id"));
			if (tenant == null || "1".equals(Backend.str(tenant, "statue")))
				return refused("1", "该客户端被删除");
			if ("2".equals(Backend.str(tenant, "statue")))
				return refused("2", "该客户端被冻结");
			String login = Backend.str(req, "member_login_name");
			JsonObject member = b.find("members", "member_phone", login);
			if (member == null || !Backend.str(member, "password").equals(Backend.str(req, "member_password")))
				return refused("0", "用户名或密码错误");
			if ("1".equals(Backend.str(member, "freeze")))
				return refused("3", "该用户被冻结");
			JsonObject data = publicMember(member);
			if (Backend.str(data, "about_us").isEmpty())
				data.addProperty("about_us", Backend.str(b.data, "about_us"));
			JsonObject reply = Backend.ok(data);
			reply.add("data2", b.list("menu"));
			return reply;
		});
		b.on("modifyMemberInfo", req -> {
			JsonObject member = b.find("members", "member_id", Backend.str(req, "member_id"));
			if (member == null)
				return Backend.fail("用户不存在");
			JsonObject other = b.find("members", "member_phone", Backend.str(req, "member_phone"));
			if (Backend.str(req, "member_phone").isEmpty())
				return Backend.fail("手机号不能为空");
			if (other != null && other != member)
				return Backend.fail("该手机号已被使用");
			for (String f : TEXT_FIELDS)
				member.addProperty(f, Backend.text(req, f));
			for (String f : RAW_FIELDS)
				member.addProperty(f, Backend.str(req, f));
			member.addProperty("vocation_name", vocationNames(b, Backend.str(req, "vocation_id")));
			return Backend.ok(null);
		});
		b.on("modifyPassword", req -> {
			JsonObject member = b.find("members", "member_id", Backend.str(req, "member_id"));
			if (member == null || !Backend.str(member, "password").equals(Backend.text(req, "old_password")))
				return Backend.fail("旧密码错误");
			member.addProperty("password", Backend.text(req, "new_password"));
			return Backend.ok(null);
		});
		b.on("miniUrlEdit", req -> privacy(b, req, "show_friend_mini_url", "mini_url_type"));
		b.on("phoneEdit", req -> privacy(b, req, "show_phone", "phone_type"));
		b.on("getVocations", req -> Backend.ok(b.list("vocations")));
		b.on("getHelpBrands", req -> {
			JsonObject brands = b.find("help_brands", "user_id", Backend.str(req, "user_id"));
			return brands == null ? Backend.fail("暂无赞助商") : Backend.ok(brands);
		});
	}

	static JsonObject refused(String data1, String msg) {
		JsonObject o = Backend.fail(msg);
		o.addProperty("data1", data1);
		return o;
	}

	/** The member as the app sees it: every field but the password. */
	static JsonObject publicMember(JsonObject member) {
		JsonObject copy = member.deepCopy();
		copy.remove("password");
		return copy;
	}

	static JsonObject privacy(Backend b, JsonObject req, String field, String type) {
		JsonObject member = b.find("members", "member_id", Backend.str(req, "member_id"));
		String value = Backend.str(req, type);
		if (member == null || !value.matches("[01]"))
			return Backend.fail("设置失败");
		member.addProperty(field, value);
		JsonObject reply = Backend.ok(null);
		reply.addProperty("msg", "设置成功");
		return reply;
	}

	/** The names of the chosen vocations ("11, 12" as the app joins them), joined the same way. */
	static String vocationNames(Backend b, String ids) {
		StringBuilder names = new StringBuilder();
		for (String id : ids.split(","))
			for (JsonElement parent : b.list("vocations"))
				for (JsonElement child : parent.getAsJsonObject().getAsJsonArray("child_list"))
					if (id.trim().equals(Backend.str(child.getAsJsonObject(), "vocation_id")))
						names.append(names.length() == 0 ? "" : ", ")
								.append(Backend.str(child.getAsJsonObject(), "vocation_name"));
		return names.toString();
	}

	/** POST new_url_ + "modifyIcon": multipart member_id and one picture; plain JSON reply. */
	static void modifyIcon(Backend b, HttpExchange ex) {
		JsonObject reply = Backend.fail("上传失败");
		try {
			Map<String, String> parts = new HashMap<String, String>();
			for (String[] part : Backend.parts(ex))
				parts.put(part[0], part[1]);
			synchronized (b) {
				JsonObject member = b.find("members", "member_id", String.valueOf(parts.get("member_id")));
				String picture = parts.get("file");
				if (member != null && picture != null && !picture.isEmpty()) {
					String file = "icon_" + Backend.str(member, "member_id") + "_" + System.currentTimeMillis() + ".jpg";
					Files.write(new File(b.files, file).toPath(), picture.getBytes(StandardCharsets.ISO_8859_1));
					member.addProperty("member_icon", b.base() + "files/" + file);
					reply = Backend.ok(null);
					reply.addProperty("member_icon", Backend.str(member, "member_icon"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Backend.reply(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}
