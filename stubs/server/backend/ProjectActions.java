package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the backend's events and project feed. An event keeps its sign-ups as
 * "signups": {member_id: join_status}. A project is kept in the app's ClassActivitysModel shape,
 * newest first, its picture fields JSON arrays as text; "praise_members" lists who praised it, and
 * view() turns that into the viewer's show_praise and praise_num. POST /app/uploadPic (multipart
 * project_id + files) stores a project's pictures under /files/.
 */
class ProjectActions {

	static final int PAGE = 10;

	static void register(final Backend b) {
		b.on("getActiveList", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("events"))
				all.add(event(e.getAsJsonObject(), null));
			return paged(all, req);
		});
		b.on("getSimpleActives", req -> {
			JsonObject meet = b.find("events", "meet_id", Backend.str(req, "meet_id"));
			if (meet == null)
				return Backend.fail("活动不存在");
			return Backend.ok(event(meet, Backend.str(req, "member_id")));
		});
		b.on("joinActive", req -> {
			JsonObject meet = b.find("events", "meet_id", Backend.str(req, "meet_id"));
			String member = Backend.str(req, "member_id");
			if (meet == null)
				return Backend.fail("活动不存在");
			JsonObject signups = meet.getAsJsonObject("signups");
			if (signups.has(member))
				return Backend.fail("您已报名该活动");
			if ("1".equals(Backend.str(meet, "is_end")))
				return Backend.fail("活动已结束");
			signups.addProperty(member, "1".equals(Backend.str(meet, "is_signup")) ? 2 : 1);
			return Backend.ok(null);
		});
		b.on("getProjectList", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("projects"))
				all.add(view(e.getAsJsonObject(), Backend.str(req, "member_id")));
			return paged(all, req);
		});
		b.on("getMyProject", req -> {
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("projects"))
				if (Backend.str(req, "member_id").equals(Backend.str(e.getAsJsonObject(), "member_id")))
					all.add(view(e.getAsJsonObject(), Backend.str(req, "my_member_id")));
			return paged(all, req);
		});
		b.on("Praise", req -> {
			JsonObject project = b.find("projects", "project_id", Backend.str(req, "project_id"));
			if (project == null)
				return Backend.fail("商机不存在");
			JsonArray praised = project.getAsJsonArray("praise_members");
			JsonPrimitive member = new JsonPrimitive(Backend.str(req, "member_id"));
			if (!praised.remove(member))
				praised.add(member);
			return Backend.ok(new JsonPrimitive(String.valueOf(praised.size())));
		});
		b.on("deleteProject", req -> {
			JsonObject project = b.find("projects", "project_id", Backend.str(req, "project_id"));
			if (project == null)
				return Backend.fail("商机不存在");
			b.list("projects").remove(project);
			return Backend.ok(null);
		});
		b.on("createProject", req -> {
			JsonObject member = b.find("members", "member_id", Backend.str(req, "member_id"));
			if (member == null)
				return Backend.fail("用户不存在");
			int id = 0;
			for (JsonElement e : b.list("projects"))
				id = Math.max(id, Integer.parseInt(Backend.str(e.getAsJsonObject(), "project_id")));
			JsonObject p = new JsonObject();
			p.addProperty("project_id", String.valueOf(id + 1));
			p.addProperty("project_content", Backend.text(req, "project_content"));
			p.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			p.addProperty("type", "1");
			p.addProperty("user_id", Backend.str(req, "user_id"));
			for (String f : new String[] { "member_id", "member_name", "member_phone", "member_icon",
					"member_job", "member_company" })
				p.addProperty(f, Backend.str(member, f));
			p.addProperty("member_background", "");
			for (String f : new String[] { "phone_pic", "phone_pic_200", "phone_pic_100" })
				p.addProperty(f, "");
			p.addProperty("count", 0);
			p.addProperty("is_show", "1");
			p.add("praise_members", new JsonArray());
			JsonArray projects = new JsonArray();
			projects.add(p);
			projects.addAll(b.list("projects"));
			b.data.add("projects", projects);
			return Backend.ok(new JsonPrimitive(String.valueOf(id + 1)));
		});
	}

	/** An event as the app sees it; with a member, that member's join_status. */
	static JsonObject event(JsonObject meet, String member) {
		JsonObject out = meet.deepCopy();
		JsonObject signups = out.getAsJsonObject("signups");
		out.remove("signups");
		if (member != null)
			out.addProperty("join_status", signups.has(member) ? signups.get(member).getAsInt()
					: "1".equals(Backend.str(meet, "is_end")) ? 3 : 0);
		return out;
	}

	/** A project as the viewer sees it: praise count and whether the viewer praised it. */
	static JsonObject view(JsonObject project, String viewer) {
		JsonObject out = project.deepCopy();
		JsonArray praised = out.getAsJsonArray("praise_members");
		out.remove("praise_members");
		out.addProperty("praise_num", String.valueOf(praised.size()));
		out.addProperty("show_praise", praised.contains(new JsonPrimitive(viewer)) ? "1" : "0");
		return out;
	}

	static JsonObject paged(JsonArray all, JsonObject req) {
		int n = Integer.parseInt(Backend.str(req, "n"));
		JsonArray page = Backend.page(all, n, PAGE);
		return page.size() == 0 && n > 1 ? Backend.fail("没有更多了") : Backend.ok(page);
	}

	/** POST /app/uploadPic: the pictures become the project's picture arrays. */
	static void upload(Backend b, HttpExchange ex) {
		JsonObject reply;
		try {
			String projectId = "";
			List<String> pics = new ArrayList<String>();
			for (String[] part : Backend.parts(ex)) {
				if ("project_id".equals(part[0]))
					projectId = part[1];
				else
					pics.add(part[1]);
			}
			synchronized (b) {
				JsonObject p = b.find("projects", "project_id", projectId);
				if (p == null) {
					reply = Backend.fail("商机不存在");
				} else {
					JsonArray urls = new JsonArray();
					for (int i = 0; i < pics.size(); i++) {
						String name = "project_" + projectId + "_" + (i + 1) + ".jpg";
						Files.write(new File(b.files, name).toPath(), pics.get(i).getBytes(StandardCharsets.ISO_8859_1));
						urls.add(b.base() + "files/" + name);
					}
					for (String f : new String[] { "phone_pic", "phone_pic_200", "phone_pic_100" })
						p.addProperty(f, urls.toString());
					reply = Backend.ok(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Backend.fail("上传失败");
		}
		Backend.reply(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}
