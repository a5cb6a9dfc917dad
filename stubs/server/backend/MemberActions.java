package backend;

import com.google.gson.JsonObject;

/** Stands in for the backend's member actions: login. */
class MemberActions {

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
			JsonObject reply = Backend.ok(publicMember(member));
			reply.add("data2", b.list("menu"));
			return reply;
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
}
