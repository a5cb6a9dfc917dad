package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the backend's project discussion: the project detail, project comments
 * (comment_type "1", ids "p…", newest first), reports, and the reply inbox. A comment on someone
 * else's project, or a reply to a member, keeps "unread_for": that member, until
 * changePushMessageStatus marks it read.
 */
class DiscussActions {

	static final int PAGE = 10;
	static int lastComment = 100;

	static void register(final Backend b) {
		b.on("getProjectDetail", req -> {
			JsonObject project = b.find("projects", "project_id", Backend.str(req, "project_id"));
			if (project == null)
				return Backend.fail("商机不存在");
			JsonObject d = ProjectActions.view(project, Backend.str(req, "member_id"));
			d.addProperty("inform_member_id", Backend.str(project, "member_id"));
			return Backend.ok(d);
		});
		b.on("getCommentList", req -> {
			if (!"1".equals(Backend.str(req, "comment_type")))
				return Backend.fail("评论类型错误");
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("project_comments"))
				if (Backend.str(req, "connect_id").equals(Backend.str(e.getAsJsonObject(), "connect_id")))
					all.add(comment(b, e.getAsJsonObject()));
			return ProjectActions.paged(all, req);
		});
		b.on("pushComment", req -> {
			JsonObject project = b.find("projects", "project_id", Backend.str(req, "connect_id"));
			String member = Backend.str(req, "member_id");
			String content = Backend.text(req, "comment_content").trim();
			if (project == null || b.find("members", "member_id", member) == null)
				return Backend.fail(project == null ? "商机不存在" : "用户不存在");
			if (content.isEmpty())
				return Backend.fail("评论内容不能为空");
			String reply = Backend.str(req, "reply_member_id");
			String to = "0".equals(reply) || reply.isEmpty() ? Backend.str(project, "member_id") : reply;
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", "p" + (++lastComment));
			c.addProperty("connect_id", Backend.str(project, "project_id"));
			c.addProperty("member_id", member);
			c.addProperty("reply_member_id", reply.isEmpty() ? "0" : reply);
			c.addProperty("comment_content", content);
			c.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (!to.equals(member) && b.find("members", "member_id", to) != null)
				c.addProperty("unread_for", to);
			b.list("project_comments").asList().add(0, c);
			return Backend.ok(c.get("comment_id"));
		});
		b.on("deleteComment", req -> {
			JsonObject c = b.find("project_comments", "comment_id", Backend.str(req, "comment_id"));
			if (c == null)
				return Backend.fail("评论不存在");
			b.list("project_comments").remove(c);
			return Backend.ok(null);
		});
		b.on("informProject", req -> {
			if (b.find("projects", "project_id", Backend.str(req, "project_id")) == null)
				return Backend.fail("商机不存在");
			String reason = Backend.text(req, "inform_reason").trim();
			if (reason.isEmpty())
				return Backend.fail("请填写举报理由");
			JsonObject r = new JsonObject();
			for (String f : new String[] { "project_id", "member_id", "inform_member_id" })
				r.addProperty(f, Backend.str(req, f));
			r.addProperty("inform_reason", reason);
			b.list("project_reports").add(r);
			return Backend.ok(null);
		});
		b.on("fetchPushMessage", req -> {
			String member = Backend.str(req, "member_id");
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("project_comments"))
				if (member.equals(Backend.str(e.getAsJsonObject(), "unread_for"))) {
					JsonObject m = comment(b, e.getAsJsonObject());
					JsonObject project = b.find("projects", "project_id", Backend.str(m, "connect_id"));
					m.addProperty("reply_member_id", member);
					m.addProperty("phone_pic_100", project == null ? "" : Backend.str(project, "phone_pic_100"));
					all.add(m);
				}
			return ProjectActions.paged(all, req);
		});
		b.on("changePushMessageStatus", req -> {
			for (String id : Backend.str(req, "comment_id").split(",")) {
				JsonObject c = b.find("project_comments", "comment_id", id);
				if (c != null)
					c.remove("unread_for");
				else if (!id.isEmpty())
					return Backend.fail("评论不存在");
			}
			return Backend.ok(null);
		});
	}

	/** A stored comment as the app's DisscussModel: writer's and replied member's name and icon. */
	static JsonObject comment(Backend b, JsonObject c) {
		JsonObject out = c.deepCopy();
		out.remove("unread_for");
		out.addProperty("comment_type", "1");
		out.addProperty("project_id", Backend.str(c, "connect_id"));
		out.addProperty("comment_add_time", Backend.str(c, "add_time"));
		JsonObject writer = b.find("members", "member_id", Backend.str(c, "member_id"));
		out.addProperty("member_name", Backend.str(writer, "member_name"));
		out.addProperty("member_icon", Backend.str(writer, "member_icon"));
		JsonObject replied = b.find("members", "member_id", Backend.str(c, "reply_member_id"));
		if (replied != null)
			out.addProperty("reply_member_name", Backend.str(replied, "member_name"));
		return out;
	}
}
