/*
 * Part of the server stand-in (see StubServer): comments on activities and the replies to them (v1).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.State.Account;
import server.State.Comment;

final class Comments {
    private Comments() {
    }

    /** A comment (ActCommentBean). */
    static JsonObject bean(State s, State.Comment c) {
        State.Account u = s.users.get(c.user);
        int replies = 0;
        for (State.Comment x : s.comments.values()) if (c.id.equals(x.parent)) replies++;
        return J.o("id", c.id, "message", c.message, "date_last_modified", J.date(c.time), "figureurl", s.img(u.image),
                "nickname", u.name, "identity", State.identity(u), "userinfoid", u.infoId, "goodcount", c.likes.size(), "badcount", 0,
                "second_message_count", replies);
    }

    /** A reply (CommentReplyBean) with the one it answers. */
    static JsonObject reply(State s, Comment c) {
        Account u = s.users.get(c.user), to = c.to == null ? null : s.users.get(c.to);
        return J.o("id", c.id, "message", c.message, "date_last_modified", J.date(c.time), "figureurl", s.img(u.image), "nickname", u.name,
                "identity", State.identity(u), "userinfoid", u.infoId, "to_figureurl", to == null ? null : s.img(to.image),
                "to_identity", to == null ? 0 : State.identity(to), "to_nickname", to == null ? null : to.name, "to_userinfoid", to == null ? null : to.infoId);
    }

    static JsonArray replies(State s, String parent) {
        JsonArray out = new JsonArray();
        for (Comment c : s.comments.values()) if (parent.equals(c.parent)) out.add(reply(s, c));
        return out;
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // the comments of an activity, newest first, each with its first replies
        Editorial.any(srv, "appactcomment/actcommentlistid/", r -> {
            String act = r.param("actid", "");
            JsonArray all = new JsonArray();
            int second = r.intParam("secondlimit", 3);
            java.util.List<Comment> newest = new java.util.ArrayList<>(s.comments.values());
            java.util.Collections.reverse(newest);
            for (Comment c : newest) {
                if (!act.equals(c.act) || c.parent != null) continue;
                JsonObject b = bean(s, c);
                JsonArray rs = replies(s, c.id), first = new JsonArray();
                for (int i = 0; i < rs.size() && i < second; i++) first.add(rs.get(i));
                b.add("second_message", first);
                all.add(b);
            }
            return J.ok(J.o("objects", J.after(all, "id", r.param("actcommentid"), r.intParam("limit", 10)),
                    "meta", J.o("total_count", all.size())));
        });
        Editorial.any(srv, "appactcomment/getcommentinfo/", r -> {
            Comment c = s.comments.get(r.param("actcommentid", ""));
            return c == null || c.parent != null ? J.error("resource not exist") : J.ok(bean(s, c));
        });
        Editorial.any(srv, "appactcomment/createactcomment/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            if (!s.acts.containsKey(r.param("actid", ""))) return J.error("resource not exist");
            if (r.param("message", "").trim().isEmpty()) return J.error("评论不能为空");
            Comment c = new Comment();
            c.id = String.valueOf(s.nextId());
            c.act = r.param("actid");
            c.user = u.uuid;
            c.message = r.param("message");
            s.comments.put(c.id, c);
            State.Act a = s.acts.get(c.act);
            s.notice("newactcomment", u, s.users.get(a.publisher), c.message, "actid", a.id, "acttitle", a.title);
            return J.ok(bean(s, c));
        });
        StubServer.Handler delete = r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            String id = r.path.contains("second") ? r.param("actsecondcommentid", "") : r.param("actcommentid", "");
            Comment c = s.comments.get(id);
            if (c == null) return J.error("resource not exist");
            State.Act a = s.acts.get(c.act);
            if (!u.uuid.equals(c.user) && (a == null || !u.uuid.equals(a.publisher))) return J.error("permission denied");
            s.comments.remove(id);
            s.comments.values().removeIf(x -> id.equals(x.parent));
            return J.ok();
        };
        Editorial.any(srv, "appactcomment/delete/", delete);
        Editorial.any(srv, "appactcomment/deleteactsecondcomment/", delete);
        StubServer.Handler list = r -> {
            JsonArray all = replies(s, r.param("actcommentid", ""));
            String cursor = r.param("actsecondcommentid");
            if (cursor == null && r.param("offset") != null) return J.ok(J.o("objects", J.page(all, r), "meta", J.o("total_count", all.size())));
            return J.ok(J.o("objects", J.after(all, "id", cursor, r.intParam("limit", 10)), "meta", J.o("total_count", all.size())));
        };
        Editorial.any(srv, "appactcomment/actsecondcommentlist/", list);
        Editorial.any(srv, "appactcomment/actsecondcommentlistid/", list);
        Editorial.any(srv, "appactcomment/createactsecondcomment/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Comment parent = s.comments.get(r.param("actcommentid", ""));
            if (parent == null) return J.error("resource not exist");
            if (r.param("message", "").trim().isEmpty()) return J.error("回复不能为空");
            Comment c = new Comment();
            c.id = String.valueOf(s.nextId());
            c.act = parent.act;
            c.parent = parent.id;
            c.user = u.uuid;
            Account to = s.byAnyId(r.param("to_userinfoid"));
            c.to = to == null ? parent.user : to.uuid;
            c.message = r.param("message");
            s.comments.put(c.id, c);
            State.Act a = s.acts.get(c.act);
            s.notice("newcomment", u, s.users.get(c.to), c.message, "actid", c.act, "acttitle", a == null ? "" : a.title, "actcommendid", parent.id);
            return J.ok(reply(s, c));
        });
    }
}
