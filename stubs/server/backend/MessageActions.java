package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the backend's message centre, notices and friend requests actions. The official
 * notices of the data file reach each member through the push server at his first login after
 * they were published: a successful login hands every notice not yet sent to him to
 * notifyMember.
 */
class MessageActions {

	static void register(final Backend b) {
		final Backend.Action login = b.actions.get("memberUserLogins");
		b.on("memberUserLogins", req -> {
			JsonObject reply = login.handle(req);
			if ("0".equals(Backend.str(reply, "result")))
				sendNotices(b, Backend.str(reply.getAsJsonObject("data"), "member_id"));
			return reply;
		});
		b.on("CallbackSms", req -> {
			JsonObject notice = b.find("notices", "sms_id", Backend.str(req, "sms_id"));
			return notice == null ? Backend.fail("该通知不存在") : Backend.ok(notice);
		});
		b.on("doApplyFriend", req -> {
			String status = Backend.str(req, "apply_status");
			JsonObject request = find(b, "friend_requests", "fp_id", Backend.str(req, "fp_id"));
			if (request == null)
				request = find(b, "friend_requests", "feed_id", Backend.str(req, "feed_id"));
			if (request == null)
				return Backend.fail("该好友请求不存在");
			if (!"1".equals(status) && !"2".equals(status))
				return Backend.fail("处理结果不正确");
			if (!"0".equals(Backend.str(request, "apply_status")))
				return Backend.fail("该好友请求已处理");
			request.addProperty("apply_status", status);
			if ("1".equals(status)) {
				addFriend(b, Backend.str(request, "member_id"), Backend.str(request, "target_member_id"));
				addFriend(b, Backend.str(request, "target_member_id"), Backend.str(request, "member_id"));
			}
			return Backend.ok(null);
		});
		b.on("getFriendInfo", req -> {
			String viewed = Backend.str(req, "view_member_id");
			JsonObject member = b.find("members", "member_id", viewed);
			if (member == null)
				return Backend.fail("该会员不存在");
			JsonObject info = MemberActions.publicMember(member);
			info.addProperty("is_friend", isFriend(b, Backend.str(req, "member_id"), viewed) ? "1" : "0");
			JsonArray projects = new JsonArray();
			for (JsonElement e : list(b, "projects"))
				if (viewed.equals(Backend.str(e.getAsJsonObject(), "member_id"))) {
					projects.add(e);
					break;
				}
			info.add("project_info", projects);
			return Backend.ok(info);
		});
	}

	private static void sendNotices(Backend b, String memberId) {
		for (JsonElement e : b.list("notices")) {
			JsonObject notice = e.getAsJsonObject();
			if (!notice.has("sent_to"))
				notice.add("sent_to", new JsonArray());
			JsonArray sentTo = notice.getAsJsonArray("sent_to");
			if (sentTo.contains(new JsonPrimitive(memberId)))
				continue;
			sentTo.add(memberId);
			JsonObject extended = new JsonObject();
			extended.addProperty("sms_id", Backend.str(notice, "sms_id"));
			extended.addProperty("content_type", Backend.str(notice, "content_type"));
			extended.addProperty("sms_url", Backend.str(notice, "sms_url"));
			b.notifyMember(memberId, Backend.str(notice, "sms_title"), "official_notice", extended);
		}
	}

	/** A data list, created empty when the data files have none yet. */
	private static JsonArray list(Backend b, String name) {
		if (!b.data.has(name))
			b.data.add(name, new JsonArray());
		return b.list(name);
	}

	private static JsonObject find(Backend b, String name, String field, String value) {
		list(b, name);
		return b.find(name, field, value);
	}

	private static boolean isFriend(Backend b, String memberId, String friendId) {
		for (JsonElement e : list(b, "friends"))
			if (memberId.equals(Backend.str(e.getAsJsonObject(), "member_id"))
					&& friendId.equals(Backend.str(e.getAsJsonObject(), "friend_id")))
				return true;
		return false;
	}

	private static void addFriend(Backend b, String memberId, String friendId) {
		if (isFriend(b, memberId, friendId))
			return;
		JsonObject friend = new JsonObject();
		friend.addProperty("member_id", memberId);
		friend.addProperty("friend_id", friendId);
		list(b, "friends").add(friend);
	}
}
