package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the backend's news actions: lists, detail, tags, praise, collections and news
 * comments (comment_type "2"; other comment types and comment ids go to the handler registered
 * before, if any).
 */
class NewsActions {

	static final int PAGE = 4;
	static final int COMMENT_PAGE = 5;
	static int lastComment = 200;

	static void register(final Backend b) {
		b.on("getNewsList", req -> {
			JsonArray top = new JsonArray();
			for (JsonElement e : b.list("news"))
				if ("1".equals(Backend.str(e.getAsJsonObject(), "top")))
					top.add(e);
			JsonObject reply = page(b, b.list("news"), req);
			if ("1".equals(Backend.str(req, "n")) && reply.has("data"))
				reply.add("top_data", models(b, top, Backend.str(req, "member_id")));
			return reply;
		});
		b.on("getNewsByTab", req -> {
			JsonArray tagged = new JsonArray();
			for (JsonElement e : b.list("news"))
				if (e.getAsJsonObject().getAsJsonArray("tab").contains(new JsonPrimitive(Backend.str(req, "tab_id"))))
					tagged.add(e);
			return page(b, tagged, req);
		});
		b.on("CollectNewsList", req -> {
			JsonArray collected = new JsonArray();
			for (JsonElement e : b.list("news_collects"))
				if (Backend.str(req, "member_id").equals(Backend.str(e.getAsJsonObject(), "member_id")))
					collected.add(b.find("news", "news_id", Backend.str(e.getAsJsonObject(), "news_id")));
			return page(b, collected, req);
		});
		b.on("getNewsDetail", req -> {
			JsonObject news = b.find("news", "news_id", Backend.str(req, "news_id"));
			if (news == null)
				return Backend.fail("该资讯不存在");
			String member = Backend.str(req, "member_id");
			JsonObject d = model(b, news, member);
			d.addProperty("news_content", Backend.str(news, "news_content"));
			d.addProperty("news_count", d.get("reply_count").getAsString());
			d.addProperty("praise_name", praiseNames(b, news));
			d.addProperty("collect", collect(b, member, news) == null ? "0" : "1");
			JsonArray tabs = new JsonArray();
			for (JsonElement id : news.getAsJsonArray("tab"))
				tabs.add(b.find("news_tabs", "tab_id", id.getAsString()));
			d.add("tab", tabs);
			return Backend.ok(d);
		});
		b.on("NewsPraise", req -> {
			JsonObject news = b.find("news", "news_id", Backend.str(req, "news_id"));
			JsonPrimitive me = new JsonPrimitive(Backend.str(req, "member_id"));
			if (news == null || b.find("members", "member_id", me.getAsString()) == null)
				return Backend.fail(news == null ? "该资讯不存在" : "用户不存在");
			JsonArray praise = news.getAsJsonArray("praise");
			if (!praise.remove(me))
				praise.add(me);
			JsonObject d = new JsonObject();
			d.addProperty("is_praise", praise.contains(me) ? "1" : "0");
			d.addProperty("praise_num", String.valueOf(praise.size()));
			d.addProperty("praise_name", praiseNames(b, news));
			return Backend.ok(d);
		});
		b.on("MemberCollect", req -> {
			JsonObject news = b.find("news", "news_id", Backend.str(req, "collect_id"));
			if (news == null || !"2".equals(Backend.str(req, "collect_type")))
				return Backend.fail(news == null ? "该资讯不存在" : "收藏类型错误");
			JsonObject c = collect(b, Backend.str(req, "member_id"), news);
			boolean on = c == null;
			if (on) {
				c = new JsonObject();
				c.addProperty("member_id", Backend.str(req, "member_id"));
				c.addProperty("news_id", Backend.str(news, "news_id"));
				b.list("news_collects").asList().add(0, c);
			} else
				b.list("news_collects").remove(c);
			JsonObject reply = Backend.ok(new JsonPrimitive(on ? "1" : "0"));
			reply.addProperty("msg", on ? "收藏成功" : "已取消收藏");
			return reply;
		});

		final Backend.Action otherList = b.actions.get("getCommentList");
		b.on("getCommentList", req -> {
			if (!"2".equals(Backend.str(req, "comment_type")))
				return otherList == null ? Backend.fail("评论类型错误") : otherList.handle(req);
			int n = Integer.parseInt(Backend.str(req, "n"));
			JsonArray all = new JsonArray();
			for (JsonElement e : b.list("news_comments"))
				if (Backend.str(req, "connect_id").equals(Backend.str(e.getAsJsonObject(), "connect_id")))
					all.add(comment(b, e.getAsJsonObject()));
			JsonArray page = Backend.page(all, n, COMMENT_PAGE);
			return n > 1 && page.size() == 0 ? Backend.fail("没有更多了") : Backend.ok(page);
		});
		b.on("insertComment", req -> {
			JsonObject news = b.find("news", "news_id", Backend.str(req, "connect_id"));
			String content = Backend.text(req, "comment_content").trim();
			if (news == null || b.find("members", "member_id", Backend.str(req, "member_id")) == null)
				return refused(news == null ? "该资讯不存在" : "用户不存在");
			if (content.isEmpty())
				return refused("评论内容不能为空");
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", "n" + (++lastComment));
			c.addProperty("connect_id", Backend.str(news, "news_id"));
			c.addProperty("member_id", Backend.str(req, "member_id"));
			c.addProperty("reply_member_id", Backend.str(req, "reply_member_id"));
			c.addProperty("comment_content", content);
			c.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.list("news_comments").asList().add(0, c);
			JsonObject reply = Backend.ok(c.get("comment_id"));
			reply.add("data1", comment(b, c));
			reply.addProperty("data2", String.valueOf(count(b, news)));
			return reply;
		});
		final Backend.Action otherDelete = b.actions.get("deleteComment");
		b.on("deleteComment", req -> {
			JsonObject c = b.find("news_comments", "comment_id", Backend.str(req, "comment_id"));
			if (c == null)
				return otherDelete == null ? Backend.fail("评论不存在") : otherDelete.handle(req);
			b.list("news_comments").remove(c);
			return Backend.ok(null);
		});
	}

	/** Page n of the news as the member sees them; past the end (or none at all) is refused. */
	static JsonObject page(Backend b, JsonArray news, JsonObject req) {
		int n = Integer.parseInt(Backend.str(req, "n"));
		JsonArray page = Backend.page(news, n, PAGE);
		if (page.size() == 0)
			return Backend.fail(n == 1 ? "暂无资讯" : "没有更多了");
		return Backend.ok(models(b, page, Backend.str(req, "member_id")));
	}

	static JsonArray models(Backend b, JsonArray news, String member) {
		JsonArray out = new JsonArray();
		for (JsonElement e : news)
			out.add(model(b, e.getAsJsonObject(), member));
		return out;
	}

	/** A news item as the lists show it to the member. */
	static JsonObject model(Backend b, JsonObject news, String member) {
		JsonObject m = new JsonObject();
		for (String k : new String[] { "news_id", "news_title", "news_desc", "news_type", "news_url", "news_pic",
				"m_news_pic", "add_time" })
			m.add(k, news.get(k));
		JsonArray praise = news.getAsJsonArray("praise");
		m.addProperty("is_praise", praise.contains(new JsonPrimitive(member)) ? "1" : "0");
		m.addProperty("praise_count", String.valueOf(praise.size()));
		m.addProperty("reply_count", String.valueOf(count(b, news)));
		return m;
	}

	static int count(Backend b, JsonObject news) {
		int n = 0;
		for (JsonElement e : b.list("news_comments"))
			if (Backend.str(news, "news_id").equals(Backend.str(e.getAsJsonObject(), "connect_id")))
				n++;
		return n;
	}

	static String praiseNames(Backend b, JsonObject news) {
		StringBuilder names = new StringBuilder();
		for (JsonElement id : news.getAsJsonArray("praise"))
			names.append(names.length() == 0 ? "" : "、")
					.append(Backend.str(b.find("members", "member_id", id.getAsString()), "member_name"));
		return names.toString();
	}

	static JsonObject collect(Backend b, String member, JsonObject news) {
		for (JsonElement e : b.list("news_collects"))
			if (member.equals(Backend.str(e.getAsJsonObject(), "member_id"))
					&& Backend.str(news, "news_id").equals(Backend.str(e.getAsJsonObject(), "news_id")))
				return e.getAsJsonObject();
		return null;
	}

	/** A stored comment with its writer's and the replied member's name and icon. */
	static JsonObject comment(Backend b, JsonObject c) {
		JsonObject out = c.deepCopy();
		out.addProperty("comment_type", "2");
		JsonObject writer = b.find("members", "member_id", Backend.str(c, "member_id"));
		out.addProperty("member_name", Backend.str(writer, "member_name"));
		out.addProperty("member_icon", Backend.str(writer, "member_icon"));
		JsonObject replied = b.find("members", "member_id", Backend.str(c, "reply_member_id"));
		if (replied != null) {
			out.addProperty("reply_member_name", Backend.str(replied, "member_name"));
			out.addProperty("reply_member_icon", Backend.str(replied, "member_icon"));
		}
		return out;
	}

	/** insertComment's refusal, which the app shows ("2" + msg). */
	static JsonObject refused(String msg) {
		JsonObject o = Backend.fail(msg);
		o.addProperty("result", "2");
		return o;
	}
}
