// Stand-in server (see StubServer): corps and their services and settings, bulletins, repairs,
// complaints, property services and phones, discover topics and answers, and the community board
// (nodes, posts, comments, replies, likes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static server.StubServer.ApiError;
import static server.StubServer.arr;
import static server.StubServer.obj;
import static server.StubServer.page;

final class CommunityApi {

    private CommunityApi() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.route("GET", "/1.0/corp", r -> { // the corps of the locks the signed-in user holds keys to
            Set<String> mine = db.keysOf(r.user()).stream().map(k -> db.locks.get(k.lockId).corpId).collect(Collectors.toSet());
            return obj("corps", arr(db.corps.values().stream().filter(c -> mine.contains(c.id)).collect(Collectors.toList()),
                    c -> obj("id", c.id, "name", Store.str(c.data, "name"))));
        });
        s.route("GET", "/1.0/corp/service", r -> {
            Store.Corp c = r.corp();
            return obj("corp", obj("id", c.id, "name", Store.str(c.data, "name")), "services",
                    arr(c.data.getAsJsonObject("services").entrySet(), e -> obj("codename", e.getKey(),
                            "opened", e.getValue().getAsBoolean())));
        });
        s.route("GET", "/1.0/corp/settings", r -> {
            String id = r.q("corp_id");
            if (id == null || id.isEmpty() || "null".equals(id)) // a private lock: no corp, nothing to show
                return obj("bulletin", null, "additional_services", new JsonArray());
            Store.Corp c = db.corp(id);
            return obj("bulletin", latestBulletin(c), "additional_services",
                    arr(c.data.getAsJsonArray("additional_services"), e -> obj("codename", e.getAsString())));
        });
        s.route("GET", "/1.0/corp/bulletins", r -> {
            Store.Corp c = r.corp();
            return page(r, list(c.data.getAsJsonArray("bulletins")), "bulletins", e -> e);
        });
        s.route("GET", "/1\\.0/corp/bulletins/(\\d+)", r -> {
            for (Store.Corp c : db.corps.values())
                for (JsonElement e : c.data.getAsJsonArray("bulletins"))
                    if (r.g(1).equals(Store.str(e.getAsJsonObject(), "id"))) return e;
            throw new ApiError(404, 404, "公告不存在");
        });

        for (String kind : new String[]{"repair", "complaint"}) {
            s.route("GET", "/1.0/wuye/" + kind + "/tags", r -> obj(kind + "_tags",
                    arr(r.corp().data.getAsJsonArray(kind + "_tags"), e -> obj("name", e.getAsString()))));
            s.route("POST", "/1.0/wuye/" + kind + "/new", r -> {
                Store.User u = r.user();
                Store.Corp c = db.corp(r.s("corp_id"));
                Store.Ticket t = new Store.Ticket();
                t.id = db.nextId();
                t.kind = kind;
                t.userId = u.id;
                t.corpId = c.id;
                t.tag = r.need("tag");
                boolean known = false;
                for (JsonElement e : c.data.getAsJsonArray(kind + "_tags")) known |= e.getAsString().equals(t.tag);
                if (!known) throw new ApiError(422, 422, "类别无效");
                t.desc = r.need("desc");
                t.anon = r.json().has("is_anon") && r.json().get("is_anon").getAsBoolean();
                t.contact = r.s("contact");
                t.phone = r.s("phone");
                if ("repair".equals(kind)) {
                    t.address = r.need("address");
                    t.contact = r.need("contact");
                    t.phone = r.need("phone");
                }
                if (r.json().has("images")) t.images = r.json().getAsJsonArray("images");
                t.createdAt = Store.now();
                db.tickets.put(t.id, t);
                return ticket(t);
            });
            s.route("GET", "/1.0/wuye/" + kind, r -> {
                Store.User u = r.user();
                List<Store.Ticket> list = db.tickets.values().stream().filter(t -> t.kind.equals(kind) && t.userId.equals(u.id))
                        .collect(Collectors.toList());
                Collections.reverse(list);
                return page(r, list, "records", CommunityApi::ticket);
            });
            s.route("GET", "/1\\.0/wuye/" + kind + "/(\\d+)/ident", r -> {
                Store.User u = r.user();
                Store.Ticket t = db.tickets.get(r.g(1));
                if (t == null || !t.kind.equals(kind) || !t.userId.equals(u.id)) throw new ApiError(404, 404, "记录不存在");
                return ticket(t);
            });
        }
        s.route("GET", "/1.0/wuye/service", r -> obj("services", db.absolute(r.corp().data.getAsJsonArray("property_services"))));
        s.route("GET", "/1\\.0/wuye/service/(\\d+)/ident", r -> {
            for (Store.Corp c : db.corps.values())
                for (JsonElement e : c.data.getAsJsonArray("property_services"))
                    if (r.g(1).equals(Store.str(e.getAsJsonObject(), "id"))) return db.absolute(e);
            throw new ApiError(404, 404, "服务不存在");
        });
        s.route("GET", "/1.0/wuye/phone", r -> {
            Store.Corp c = r.corp();
            return obj("corp_desc", Store.str(c.data, "desc"), "phone_numbers", c.data.getAsJsonArray("phone_numbers"));
        });

        s.route("GET", "/1.0/discover/topic", r -> {
            Store.User u = viewer(r);
            List<Store.Topic> list = new ArrayList<>(db.topics.values());
            if ("hot".equals(r.q("type"))) {
                list.removeIf(t -> !t.hot);
                return obj("topics", arr(list, t -> topic(t, u)));
            }
            return page(r, list, "topics", t -> topic(t, u));
        });
        s.route("GET", "/1\\.0/discover/topic/(\\d+)/ident", r -> topic(topic(db, r.g(1)), viewer(r)));
        s.route("PUT", "/1\\.0/discover/topic/(\\d+)/follow", r -> {
            Store.Topic t = topic(db, r.g(1));
            t.followers.add(r.user().id);
            return obj("count", t.followers.size());
        });
        s.route("DELETE", "/1\\.0/discover/topic/(\\d+)/follow", r -> {
            Store.Topic t = topic(db, r.g(1));
            t.followers.remove(r.user().id);
            return obj("count", t.followers.size());
        });
        s.route("GET", "/1\\.0/discover/topic/(\\d+)/answer", r -> {
            Store.User u = viewer(r);
            List<Store.Answer> list = new ArrayList<>(topic(db, r.g(1)).answers);
            Collections.reverse(list);
            if ("liked".equals(r.q("s"))) list.sort(Comparator.comparingInt((Store.Answer a) -> a.likes.size()).reversed());
            return page(r, list, "answers", a -> answer(db, a, u));
        });
        s.route("POST", "/1\\.0/discover/topic/(\\d+)/answer/new", r -> {
            Store.User u = r.user();
            Store.Topic t = topic(db, r.g(1));
            Store.Answer a = new Store.Answer();
            a.id = db.nextId();
            a.topicId = t.id;
            a.userId = u.id;
            a.content = r.need("content");
            a.createdAt = Store.now();
            t.answers.add(a);
            db.answers.put(a.id, a);
            return obj("count", t.answers.size(), "answer", answer(db, a, u));
        });
        s.route("PUT|DELETE", "/1\\.0/discover/topic/(\\d+)/answer/(\\d+)/like", r -> {
            Store.Answer a = db.answers.get(r.g(2));
            if (a == null || !a.topicId.equals(r.g(1))) throw new ApiError(404, 404, "回答不存在");
            return like(r, a.likes);
        });
        s.route("GET", "/1.0/i/discover/topic/followed", r -> {
            Store.User u = r.user();
            return page(r, db.topics.values().stream().filter(t -> t.followers.contains(u.id)).collect(Collectors.toList()),
                    "topics", t -> topic(t, u));
        });
        s.route("GET", "/1\\.0/i/discover/topic/(answered|liked)", r -> {
            Store.User u = r.user();
            boolean answered = "answered".equals(r.g(1));
            List<Store.Answer> list = db.answers.values().stream()
                    .filter(a -> answered ? a.userId.equals(u.id) : a.likes.contains(u.id))
                    .sorted(Comparator.comparing((Store.Answer a) -> Long.parseLong(a.id)).reversed())
                    .collect(Collectors.toList());
            return page(r, list, "answers", a -> answer(db, a, u));
        });

        s.route("GET", "/1.0/community", r -> {
            JsonObject c = r.corp().data.getAsJsonObject("community");
            JsonArray carousel = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("carousel")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("image", db.url(Store.str(o, "image")));
                carousel.add(o);
            }
            JsonArray nodes = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("nodes")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("icon", db.url(Store.str(o, "icon")));
                nodes.add(o);
            }
            return obj("data_version", c.get("data_version"), "carousel", carousel, "nodes", nodes);
        });
        s.route("GET", "/1.0/community/post", r -> {
            Store.User u = viewer(r);
            Store.Corp c = r.corp();
            String node = r.q("node_id");
            List<Store.Post> list = db.posts.values().stream()
                    .filter(p -> p.corpId.equals(c.id) && (node == null || node.equals(p.nodeId)))
                    .sorted(Comparator.comparing((Store.Post p) -> p.stick).thenComparing(p -> Long.parseLong(p.id)).reversed())
                    .collect(Collectors.toList());
            return page(r, list, "posts", p -> post(db, p, u));
        });
        s.route("POST", "/1.0/community/post/new", r -> {
            Store.User u = r.user();
            Store.Corp c = r.corp();
            Store.Post p = new Store.Post();
            p.id = db.nextId();
            p.corpId = c.id;
            String node = r.s("node_id");
            if (node != null && !"0".equals(node)) {
                boolean known = false;
                for (JsonElement e : c.data.getAsJsonObject("community").getAsJsonArray("nodes"))
                    known |= node.equals(Store.str(e.getAsJsonObject(), "id"));
                if (!known) throw new ApiError(422, 422, "版块不存在");
                p.nodeId = node;
            }
            p.authorId = u.id;
            p.content = r.s("content") == null ? "" : r.s("content").trim();
            if (r.json().has("images"))
                for (JsonElement e : r.json().getAsJsonArray("images")) {
                    Store.Media m = db.media.get(e.getAsString());
                    if (m == null || !m.ownerId.equals(u.id)) throw new ApiError(422, 422, "图片不存在");
                    p.images.add(m);
                }
            if (p.content.isEmpty() && p.images.isEmpty()) throw new ApiError(422, 422, "内容不能为空");
            p.createdAt = Store.now();
            db.posts.put(p.id, p);
            return post(db, p, u);
        });
        s.route("GET", "/1\\.0/community/post/(\\d+)/ident", r -> post(db, post(db, r.g(1)), viewer(r)));
        s.route("GET", "/1\\.0/community/post/(\\d+)/comment", r -> {
            Store.User u = viewer(r);
            List<Store.Comment> list = new ArrayList<>(post(db, r.g(1)).comments);
            return page(r, list, "comments", c -> comment(db, c, u));
        });
        s.route("POST", "/1\\.0/community/post/(\\d+)/comment", r -> {
            Store.User u = r.user();
            Store.Post p = post(db, r.g(1));
            String content = r.need("content");
            if ("comment".equals(r.s("type"))) {
                Store.Comment c = new Store.Comment();
                c.id = db.nextId();
                c.postId = p.id;
                c.userId = u.id;
                c.content = content;
                c.createdAt = Store.now();
                p.comments.add(c);
                db.comments.put(c.id, c);
                return obj("count", commentCount(p), "comment", comment(db, c, u));
            }
            if (!"reply".equals(r.s("type"))) throw new ApiError(422, 422, "不支持的评论类型");
            Store.Comment c = db.comments.get(r.need("comment_id"));
            if (c == null || !c.postId.equals(p.id)) throw new ApiError(404, 404, "评论不存在");
            Store.Reply rep = new Store.Reply();
            rep.id = db.nextId();
            rep.commentId = c.id;
            rep.userId = u.id;
            rep.content = content;
            rep.createdAt = Store.now();
            rep.replyType = 1;
            rep.toUserId = c.userId;
            String replyId = r.s("reply_id");
            if (replyId != null) {
                Store.Reply to = db.replies.get(replyId);
                if (to == null || !to.commentId.equals(c.id)) throw new ApiError(404, 404, "回复不存在");
                rep.replyType = 2;
                rep.toUserId = to.userId;
            }
            c.replies.add(rep);
            db.replies.put(rep.id, rep);
            return obj("count", commentCount(p), "comment", comment(db, c, u), "reply", reply(db, rep, u));
        });
        s.route("GET", "/1\\.0/community/post/(\\d+)/comment/(\\d+)/ident", r -> {
            Store.User u = viewer(r);
            Store.Comment c = db.comments.get(r.g(2));
            if (c == null || !c.postId.equals(r.g(1))) throw new ApiError(404, 404, "评论不存在");
            List<Store.Reply> list = new ArrayList<>(c.replies);
            Collections.reverse(list);
            JsonObject out = page(r, list, "replys", x -> reply(db, x, u));
            out.add("comment", comment(db, c, u));
            return out;
        });
        s.route("PUT|DELETE", "/1\\.0/community/post/(\\d+)/like", r -> like(r, post(db, r.g(1)).likes));
        s.route("PUT|DELETE", "/1\\.0/community/comment/(\\d+)/like", r -> {
            Store.Comment c = db.comments.get(r.g(1));
            if (c != null) return like(r, c.likes);
            Store.Reply x = db.replies.get(r.g(1));
            if (x == null) throw new ApiError(404, 404, "评论不存在");
            return like(r, x.likes);
        });
        s.route("GET", "/1.0/user/community/post", r -> {
            Store.User u = r.user();
            List<Store.Post> list = db.posts.values().stream().filter(p -> p.authorId.equals(u.id)).collect(Collectors.toList());
            Collections.reverse(list);
            return page(r, list, "posts", p -> post(db, p, u));
        });
        s.route("GET", "/1.0/user/community/comment", r -> {
            Store.User u = r.user();
            List<JsonObject> mine = new ArrayList<>();
            for (Store.Post p : db.posts.values())
                for (Store.Comment c : p.comments) {
                    if (c.userId.equals(u.id))
                        mine.add(obj("id", c.id, "type", 0, "content", c.content, "created_at", c.createdAt,
                                "post", post(db, p, u), "to_user", null));
                    for (Store.Reply x : c.replies)
                        if (x.userId.equals(u.id))
                            mine.add(obj("id", x.id, "type", x.replyType, "content", x.content, "created_at", x.createdAt,
                                    "post", post(db, p, u), "to_user", db.user(x.toUserId)));
                }
            mine.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(Store.str(o, "id"))).reversed());
            return page(r, mine, "comments", o -> o);
        });
    }

    /** The signed-in user when a token is sent, else null (public lists). */
    static Store.User viewer(StubServer.Req r) {
        return r.header("Authorization") == null ? null : r.user();
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    static JsonElement latestBulletin(Store.Corp c) {
        JsonArray b = c.data.getAsJsonArray("bulletins");
        return b.size() == 0 ? null : b.get(0);
    }

    static JsonObject ticket(Store.Ticket t) {
        return obj("id", t.id, "tag", t.tag, "desc", t.desc, "address", t.address, "images", t.images,
                "status", t.status, "created_at", t.createdAt, "reply_at", t.replyAt, "reply_content", t.replyContent,
                "contact", t.contact, "phone", t.phone, "is_anon", t.anon);
    }

    /** Post, comment, reply and answer times go out in epoch seconds. */
    static long seconds(String time) {
        return Store.parse(time) / 1000;
    }

    static JsonObject like(StubServer.Req r, Set<String> likes) {
        String u = r.user().id;
        if ("PUT".equals(r.method)) likes.add(u);
        else likes.remove(u);
        return obj("count", likes.size());
    }

    static Store.Topic topic(Store db, String id) {
        Store.Topic t = db.topics.get(id);
        if (t == null) throw new ApiError(404, 404, "话题不存在");
        return t;
    }

    static JsonObject topic(Store.Topic t, Store.User u) {
        return obj("id", t.id, "title", t.title, "content", t.content, "banner", t.banner,
                "answer_count", t.answers.size(), "followed", u != null && t.followers.contains(u.id));
    }

    static JsonObject answer(Store db, Store.Answer a, Store.User u) {
        boolean liked = u != null && a.likes.contains(u.id);
        Store.Topic t = db.topics.get(a.topicId);
        return obj("id", a.id, "content", a.content, "created_at", seconds(a.createdAt), "like_count", a.likes.size(),
                "liked", liked, "user", db.user(a.userId), "topic", obj("id", t.id, "title", t.title));
    }

    static Store.Post post(Store db, String id) {
        Store.Post p = db.posts.get(id);
        if (p == null) throw new ApiError(404, 404, "帖子不存在");
        return p;
    }

    static int commentCount(Store.Post p) {
        int n = p.comments.size();
        for (Store.Comment c : p.comments) n += c.replies.size();
        return n;
    }

    static JsonObject post(Store db, Store.Post p, Store.User u) {
        boolean liked = u != null && p.likes.contains(u.id);
        return obj("id", p.id, "author", db.user(p.authorId), "content", p.content,
                "images", arr(p.images, db::media), "created_at", seconds(p.createdAt), "like_count", p.likes.size(),
                "comment_count", commentCount(p), "liked", liked, "stick", p.stick,
                "node_id", p.nodeId);
    }

    static JsonObject comment(Store db, Store.Comment c, Store.User u) {
        boolean liked = u != null && c.likes.contains(u.id);
        List<Store.Reply> latest = new ArrayList<>(c.replies);
        Collections.reverse(latest);
        return obj("id", c.id, "user", db.user(c.userId), "content", c.content, "created_at", seconds(c.createdAt),
                "like_count", c.likes.size(), "liked", liked, "reply_count", c.replies.size(),
                "replys", arr(latest.subList(0, Math.min(2, latest.size())), x -> reply(db, x, u)), "status", c.status);
    }

    static JsonObject reply(Store db, Store.Reply x, Store.User u) {
        boolean liked = u != null && x.likes.contains(u.id);
        return obj("id", x.id, "user", db.user(x.userId), "to_user", db.user(x.toUserId), "content", x.content,
                "created_at", seconds(x.createdAt), "like_count", x.likes.size(), "liked", liked,
                "reply_type", x.replyType, "status", x.status);
    }
}
