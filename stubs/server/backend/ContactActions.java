package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend's contacts actions: groups, permission levels, members by group and
 * search (a viewer sees members up to his own permission level), friends and friend requests.
 */
class ContactActions {

	static final int PAGE = 10;

	static void register(final Backend b) {
		b.on("getGroups", req -> Backend.ok(Backend.page(b.list("groups"), Integer.parseInt(Backend.str(req, "n")), PAGE)));
		b.on("getPowerList", req -> Backend.ok(b.list("permissions")));
		b.on("getMembesByGroups", req -> {
			JsonObject viewer = b.find("members", "member_id", Backend.str(req, "member_id"));
			JsonObject perm = b.find("permissions", "permission_id", Backend.str(req, "member_level"));
			if (viewer == null)
				return Backend.fail("没有该会员");
			if (b.find("groups", "group_id", Backend.str(req, "group_id")) == null)
				return Backend.fail("没有该分组");
			if (perm == null)
				return Backend.fail("没有该权限");
			String level = Backend.str(perm, "permission_level");
			JsonArray all = new JsonArray();
			for (JsonObject m : members(b, viewer, Backend.str(req, "group_id")))
				if ("-1".equals(level) || level.equals(Backend.str(m, "permission_level")))
					all.add(row(b, viewer, m));
			int n = Integer.parseInt(Backend.str(req, "n"));
			if (n > 1 && Backend.page(all, n, PAGE).size() == 0)
				return Backend.fail("没有更多了");
			JsonObject reply = Backend.ok(Backend.page(all, n, PAGE));
			reply.addProperty("data1", String.valueOf(all.size()));
			return reply;
		});
		// An empty later page answers "0": the search screen shows its "none" view on any other result.
		b.on("getMemberList", req -> {
			JsonObject viewer = b.find("members", "member_id", Backend.str(req, "member_id"));
			String group = Backend.str(req, "group_id");
			if (viewer == null)
				return Backend.fail("没有该会员");
			if (!"-2".equals(group) && b.find("groups", "group_id", group) == null)
				return Backend.fail("没有该分组");
			String search = Backend.text(req, "search");
			JsonArray all = new JsonArray();
			for (JsonObject m : members(b, viewer, "-2".equals(group) ? null : group))
				if (Backend.str(m, "member_name").contains(search) || Backend.str(m, "member_company").contains(search))
					all.add(row(b, viewer, m));
			return Backend.ok(Backend.page(all, Integer.parseInt(Backend.str(req, "n")), PAGE));
		});
		b.on("getMyFriendsLists", req -> {
			JsonObject viewer = b.find("members", "member_id", Backend.str(req, "member_id"));
			if (viewer == null)
				return Backend.fail("没有该会员");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("members"))
				if (isFriend(b, viewer, e.getAsJsonObject()))
					rows.add(row(b, viewer, e.getAsJsonObject()));
			rows.sort((x, y) -> Backend.str(x, "member_name_pinyin").compareTo(Backend.str(y, "member_name_pinyin")));
			JsonArray data = new JsonArray();
			rows.forEach(data::add);
			return Backend.ok(data);
		});
		b.on("changeCard", req -> {
			JsonObject from = b.find("members", "member_id", Backend.str(req, "member_id"));
			JsonObject to = b.find("members", "member_id", Backend.str(req, "view_member_id"));
			String word = Backend.text(req, "apply_word");
			if (from == null || to == null)
				return refused("没有该会员");
			if (from == to)
				return refused("自己不能添加自己为好友！");
			if (isFriend(b, from, to))
				return refused("已经是好友，请不要重复填加！");
			if (word.trim().isEmpty())
				return refused("请填写验证申请");
			for (JsonElement e : b.list("friend_requests"))
				if (pair(e.getAsJsonObject(), "member_id", "target_member_id", from, to)
						&& "0".equals(Backend.str(e.getAsJsonObject(), "apply_status")))
					return refused("已发送过申请，请等待对方验证");
			int id = b.list("friend_requests").size() + 1;
			JsonObject request = new JsonObject();
			request.addProperty("feed_id", String.valueOf(id));
			request.addProperty("fp_id", String.valueOf(100 + id));
			request.addProperty("member_id", Backend.str(from, "member_id"));
			request.addProperty("target_member_id", Backend.str(to, "member_id"));
			request.addProperty("apply_word", word);
			request.addProperty("apply_status", "0");
			b.list("friend_requests").add(request);
			JsonObject extended = new JsonObject();
			for (String f : new String[] { "member_icon", "member_name", "member_id" })
				extended.add(f, from.get(f));
			extended.addProperty("feed_content", word);
			extended.addProperty("is_friend", "0");
			extended.addProperty("group_name", groupName(b, from));
			extended.add("feed_id", request.get("feed_id"));
			extended.add("fp_id", request.get("fp_id"));
			b.notifyMember(Backend.str(to, "member_id"), Backend.str(from, "member_name") + "请求添加您为好友",
					"friend_request", extended);
			return Backend.ok(new JsonPrimitive("申请已发送，请等待对方验证"));
		});
	}

	/** A refusal whose text the app shows from "data". */
	static JsonObject refused(String msg) {
		JsonObject o = Backend.fail(msg);
		o.addProperty("data", msg);
		return o;
	}

	/** The members of a group (all groups for null) whose level is at most the viewer's. */
	static List<JsonObject> members(Backend b, JsonObject viewer, String group) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		int level = Integer.parseInt(Backend.str(viewer, "permission_level"));
		for (JsonElement e : b.list("members")) {
			JsonObject m = e.getAsJsonObject();
			if ((group == null || group.equals(Backend.str(m, "group_id")))
					&& Integer.parseInt(Backend.str(m, "permission_level")) <= level)
				out.add(m);
		}
		return out;
	}

	static boolean isFriend(Backend b, JsonObject x, JsonObject y) {
		for (JsonElement e : b.list("friends"))
			if (pair(e.getAsJsonObject(), "member_id", "friend_id", x, y)
					|| pair(e.getAsJsonObject(), "member_id", "friend_id", y, x))
				return true;
		return false;
	}

	static boolean pair(JsonObject o, String first, String second, JsonObject x, JsonObject y) {
		return Backend.str(o, first).equals(Backend.str(x, "member_id"))
				&& Backend.str(o, second).equals(Backend.str(y, "member_id"));
	}

	static String groupName(Backend b, JsonObject m) {
		JsonObject group = b.find("groups", "group_id", Backend.str(m, "group_id"));
		return group == null ? "" : Backend.str(group, "group_name");
	}

	/** A member as the contact lists show him to the viewer. */
	static JsonObject row(Backend b, JsonObject viewer, JsonObject m) {
		JsonObject row = new JsonObject();
		for (String f : new String[] { "member_id", "member_name", "member_name_pinyin", "member_icon",
				"member_company", "member_job", "group_id", "permission_level", "user_id" })
			row.add(f, m.get(f));
		boolean hidden = "1".equals(Backend.str(m, "show_phone"));
		row.addProperty("member_phone", hidden ? "" : Backend.str(m, "member_phone"));
		row.addProperty("is_show", hidden ? "0" : "1");
		row.addProperty("member_mini_url", "1".equals(Backend.str(m, "show_friend_mini_url")) ? "" : Backend.str(m, "mini_url"));
		row.addProperty("group_name", groupName(b, m));
		row.addProperty("is_friend", isFriend(b, viewer, m) ? "1" : "0");
		row.addProperty("pinyin", Backend.str(m, "member_name_pinyin").substring(0, 1).toUpperCase());
		return row;
	}
}
