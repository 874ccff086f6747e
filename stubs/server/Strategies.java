/*
 * Part of the server stand-in (see StubServer): strategies ("xiaoliao"): hot subjects, programmes (columns), the
 * strategies in them (from the data file), likes, replies and likes of replies, conversations, the strategy pages,
 * the share texts.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrevo.proto.Others;
import com.renrevo.server.api.Api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import server.State.Account;
import server.State.StrategyReply;
import server.StubServer.Req;
import server.StubServer.Resp;

final class Strategies {
    private Strategies() {
    }

    static List<JsonObject> all(State s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data.list("strategies")) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject byId(State s, int id) {
        for (JsonObject o : all(s)) if (J.num(o, "id") == id) return o;
        return null;
    }

    static int replies(State s, int strategy) {
        int n = 0;
        for (StrategyReply r : s.strategyReplies.values()) if (r.strategy == strategy) n++;
        return n;
    }

    static int likes(State s, int strategy) {
        int n = 0;
        for (String k : s.strategyLikes) if (k.endsWith(":" + strategy)) n++;
        return n;
    }

    static Api.Strategy strategy(State s, JsonObject o) {
        return Api.Strategy.newBuilder().setId(J.num(o, "id")).setProgramId(J.num(o, "program_id")).setTitle(J.str(o, "title"))
                .setDescription(J.str(o, "description")).setCoverUrl(s.img(J.str(o, "cover_url"))).setReplyCount(replies(s, J.num(o, "id")))
                .setIsLayoutLarge(o.has("is_layout_large") && o.get("is_layout_large").getAsBoolean())
                .setViewCount(J.num(o, "view_count") + s.clicks.getOrDefault("strategy:" + J.num(o, "id"), 0)).build();
    }

    /** The names of the programmes of the given strategies. */
    static List<Api.StrategyNameOnlyProgram> programs(State s, List<JsonObject> strategies) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject o : strategies) ids.add(J.num(o, "program_id"));
        List<Api.StrategyNameOnlyProgram> out = new ArrayList<>();
        for (JsonElement e : s.data.list("strategy_programs")) {
            JsonObject p = e.getAsJsonObject();
            if (ids.contains(J.num(p, "id"))) out.add(Api.StrategyNameOnlyProgram.newBuilder().setId(J.num(p, "id")).setName(J.str(p, "name")).build());
        }
        return out;
    }

    static Api.StrategySubject subject(State s, JsonObject o) {
        return Api.StrategySubject.newBuilder().setId(J.num(o, "id")).setName(J.str(o, "name")).setDescription(J.str(o, "description"))
                .setCoverUrl(s.img(J.str(o, "cover_url"))).setIsTop(o.get("is_top").getAsBoolean()).build();
    }

    static Api.User user(State s, Account a) {
        return Api.User.newBuilder().setId(a.id).setUuid(a.uuid).setIdentity(a.type == State.ORGANIZER || a.youwanshang ? 1 : 2)
                .setUserInfoId(a.infoId).setDisplayName(Accounts.displayName(a)).setImageUrl(s.img(a.image)).build();
    }

    static Api.StrategyReply reply(State s, StrategyReply r, Account viewer) {
        Api.StrategyReply.Builder b = Api.StrategyReply.newBuilder().setId(r.id).setSenderId(s.users.get(r.user).id).setContent(r.content)
                .setTimestamp(r.time).setLikeCount(r.likes.size()).setIsMyLike(viewer != null && r.likes.contains(viewer.uuid)).setIsTop(false);
        if (r.replyTo != null) {
            b.setStrategyReplyId(r.replyTo);
            if (r.receiver != null) b.setReceiveId(s.users.get(r.receiver).id);
        }
        return b.build();
    }

    /** From, to: the page of a list by offset (since_id), count or limit items. */
    static int[] window(Req r, int size) {
        int from = Math.max(0, r.intParam("since_id", 0)), count = r.intParam("count", r.intParam("limit", 15));
        return new int[]{from, Math.min(size, from + count)};
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // hot subjects
        srv.route("GET", "strategy/subjects", r -> {
            List<JsonElement> list = new ArrayList<>();
            s.data.list("strategy_subjects").forEach(list::add);
            int[] w = window(r, list.size());
            Api.OldStrategySubjectsResponse.Builder b = Api.OldStrategySubjectsResponse.newBuilder();
            for (int i = w[0]; i < w[1]; i++) b.addSubjects(subject(s, list.get(i).getAsJsonObject()));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });
        srv.route("GET", "strategy/subject/strategies", r -> {
            int id = r.intParam("id", r.intParam("subject_id", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : all(s)) for (JsonElement x : o.getAsJsonArray("subjects")) if (x.getAsInt() == id) list.add(o);
            if (Editorial.find(s, "strategy_subjects", "id", String.valueOf(id)) == null) return Accounts.result(1101);
            int[] w = window(r, list.size());
            List<JsonObject> page = list.subList(w[0], w[1]);
            Api.StrategySubjectStrategiesResponse.Builder b = Api.StrategySubjectStrategiesResponse.newBuilder().addAllPrograms(programs(s, page));
            for (JsonObject o : page) b.addStrategies(strategy(s, o));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });
        srv.route("GET", "strategy/program/strategies", r -> {
            int id = r.intParam("program_id", r.intParam("id", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : all(s)) if (J.num(o, "program_id") == id) list.add(o);
            int[] w = window(r, list.size());
            Api.StrategyProgramStrategiesResponse.Builder b = Api.StrategyProgramStrategiesResponse.newBuilder();
            for (int i = w[0]; i < w[1]; i++) b.addStrategies(strategy(s, list.get(i)));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });
        srv.route("GET", "strategy/latest/strategies", r -> {
            List<JsonObject> list = all(s);
            java.util.Collections.reverse(list);
            List<JsonObject> page = list.subList(0, Math.min(list.size(), r.intParam("count", 15)));
            Api.StrategyLatestStrategiesResponse.Builder b = Api.StrategyLatestStrategiesResponse.newBuilder().addAllPrograms(programs(s, page));
            for (JsonObject o : page) b.addStrategies(strategy(s, o));
            return Resp.proto(b.build());
        });
        StubServer.Handler byTime = r -> {
            List<JsonObject> list = all(s);
            java.util.Collections.reverse(list);
            int[] w = window(r, list.size());
            Api.StrategiesByTimeResponse.Builder b = Api.StrategiesByTimeResponse.newBuilder();
            for (int i = w[0]; i < w[1]; i++) b.addStrategies(strategy(s, list.get(i)));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        };
        srv.route("GET", "strategies/recommended-list", byTime);
        srv.route("PUT", "strategies/recommended-list", byTime);
        srv.route("GET", "strategy/operations/", r -> Resp.proto(Api.StrategyProgramsResponse.newBuilder().addAllPrograms(programList(s)).build()));
        srv.route("GET", "strategy", r -> {
            JsonObject o = byId(s, r.intParam("strategy_id", r.intParam("id", 0)));
            if (o == null) return Accounts.result(1102);
            Account v = s.caller(r);
            int id = J.num(o, "id");
            s.clicks.merge("strategy:" + id, 1, Integer::sum);
            return Resp.proto(Api.StrategyDetailResponse.newBuilder().setTitle(J.str(o, "title")).setDescription(J.str(o, "description"))
                    .setCoverUrl(s.img(J.str(o, "cover_url"))).setLikeCount(likes(s, id)).setReplyCount(replies(s, id))
                    .setIsMyLike(v != null && s.strategyLikes.contains(v.uuid + ":" + id)).build());
        });
        srv.route("GET", "strategy/page", r -> {
            JsonObject o = byId(s, r.intParam("strategy_id", 0));
            if (o == null) return Media.page("攻略不存在", "");
            // the page's links the app opens itself: share, a replier's page (type 1), one reply (2), all replies (3), another strategy (4)
            int id = J.num(o, "id");
            StringBuilder b = new StringBuilder("<img src=\"" + s.img(J.str(o, "cover_url")) + "\"><p>" + J.str(o, "content") + "</p>");
            b.append("<p><a href=\"xjy://operate/share?type=weixin_goodfriend\">微信好友</a> <a href=\"xjy://operate/share?type=weixin_friendcircle\">朋友圈</a></p>");
            List<StrategyReply> latest = new ArrayList<>();
            for (StrategyReply x : s.strategyReplies.values()) if (x.strategy == id) latest.add(0, x);
            for (StrategyReply x : latest.subList(0, Math.min(3, latest.size()))) {
                Account u = s.users.get(x.user);
                b.append("<p><a href=\"xjy://strategy?type=1&identity=").append(u.type == State.ORGANIZER || u.youwanshang ? 1 : 2).append("&user_info_id=").append(u.infoId)
                        .append("\">").append(Accounts.displayName(u)).append("</a>: <a href=\"xjy://strategy?type=2&strategy_id=").append(id).append("&reply_id=").append(x.id)
                        .append("\">").append(x.content).append("</a></p>");
            }
            b.append("<p><a href=\"xjy://strategy?type=3&strategy_id=").append(id).append("\">全部评论</a></p>");
            for (JsonObject other : all(s)) {
                if (J.num(other, "id") != id && J.num(other, "program_id") == J.num(o, "program_id")) {
                    b.append("<p><a href=\"xjy://strategy?type=4&strategy_id=").append(J.num(other, "id")).append("\">").append(J.str(other, "title")).append("</a></p>");
                }
            }
            return Media.page(J.str(o, "title"), b.toString());
        });
        srv.route("GET", "items/strategy", r -> {
            JsonObject o = byId(s, r.intParam("strategy_id", 0));
            return o == null ? Media.page("攻略不存在", "") : Media.page(J.str(o, "title"), "<p>" + J.str(o, "content") + "</p>");
        });

        // likes
        srv.route("POST", "strategy/like", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Api.CreateStrategyLikeRequest q = Accounts.body(r, Api.CreateStrategyLikeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (byId(s, q.getStrategyId()) == null) return Accounts.result(1102);
            if (!s.strategyLikes.add(u.uuid + ":" + q.getStrategyId())) return Accounts.result(1003);
            return Accounts.done();
        });
        srv.route("DELETE", "strategy/like/*", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            if (!s.strategyLikes.remove(u.uuid + ":" + r.path.substring(r.path.lastIndexOf('/') + 1))) return Accounts.result(1003);
            return Accounts.done();
        });
        srv.route("GET", "strategy/likes", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            List<JsonObject> list = new ArrayList<>();
            List<String> liked = new ArrayList<>(s.strategyLikes);
            java.util.Collections.reverse(liked);
            for (String k : liked) {
                if (!k.startsWith(u.uuid + ":")) continue;
                JsonObject o = byId(s, Integer.parseInt(k.substring(k.indexOf(':') + 1)));
                if (o != null) list.add(o);
            }
            int[] w = window(r, list.size());
            List<JsonObject> page = list.subList(w[0], w[1]);
            Api.StrategyLikesResponse.Builder b = Api.StrategyLikesResponse.newBuilder().addAllPrograms(programs(s, page));
            for (JsonObject o : page) b.addStrategies(strategy(s, o));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });

        // replies
        srv.route("GET", "strategy/replies", r -> {
            int id = r.intParam("strategy_id", 0);
            if (byId(s, id) == null) return Accounts.result(1102);
            Account v = s.caller(r);
            List<StrategyReply> list = new ArrayList<>();
            for (StrategyReply x : s.strategyReplies.values()) if (x.strategy == id) list.add(0, x);
            int[] w = window(r, list.size());
            Api.StrategyRepliesResponse.Builder b = Api.StrategyRepliesResponse.newBuilder();
            Set<String> users = new LinkedHashSet<>();
            for (StrategyReply x : list.subList(w[0], w[1])) {
                b.addReplies(reply(s, x, v));
                users.add(x.user);
                if (x.replyTo != null && s.strategyReplies.containsKey(x.replyTo)) {
                    StrategyReply t = s.strategyReplies.get(x.replyTo);
                    b.addTargetReplies(reply(s, t, v));
                    users.add(t.user);
                }
                if (x.receiver != null) users.add(x.receiver);
            }
            for (String uid : users) b.addUsers(user(s, s.users.get(uid)));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });
        srv.route("POST", "strategy/reply", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Api.CreateStrategyReplyRequest q = Accounts.body(r, Api.CreateStrategyReplyRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (byId(s, q.getStrategyId()) == null) return Accounts.result(1102);
            if (q.getContent().trim().isEmpty()) return Accounts.message("请输入评论内容");
            if (q.getContent().length() > 500) return Accounts.result(1104);
            StrategyReply x = new StrategyReply();
            x.id = s.nextId();
            x.strategy = q.getStrategyId();
            x.user = u.uuid;
            x.content = q.getContent();
            if (q.hasStrategyReplyId()) {
                StrategyReply t = s.strategyReplies.get(q.getStrategyReplyId());
                if (t == null) return Accounts.result(1103);
                x.replyTo = t.id;
                Account to = q.hasReceiverId() ? s.byNumber(q.getReceiverId()) : null;
                x.receiver = to != null ? to.uuid : t.user;
            }
            s.strategyReplies.put(x.id, x);
            if (x.replyTo != null) {
                StrategyReply t = s.strategyReplies.get(x.replyTo);
                s.notice("strategy_replied", u, s.users.get(x.receiver), x.content, "strategy_id", x.strategy,
                        "strategy_name", J.str(byId(s, x.strategy), "title"), "replied_content", t.content, "new_reply_content", x.content,
                        "replied_id", t.id, "new_reply_id", x.id);
            }
            return Resp.proto(Api.CreateStrategyReplyResponse.newBuilder().setResult(0).build());
        });
        srv.route("DELETE", "strategy/reply/*", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            StrategyReply x = s.strategyReplies.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (x == null) return Accounts.result(1103);
            if (!x.user.equals(u.uuid)) return Accounts.result(8);
            s.strategyReplies.remove(x.id);
            return Resp.proto(Api.DeleteStrategyReplyResponse.newBuilder().setResult(0).build());
        });
        srv.route("POST", "strategy/reply/like", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Api.CreateStrategyReplyLikeRequest q = Accounts.body(r, Api.CreateStrategyReplyLikeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            StrategyReply x = s.strategyReplies.get(q.getStrategyReplyId());
            if (x == null) return Accounts.result(1103);
            if (!x.likes.add(u.uuid)) return Accounts.result(1003);
            s.notice("strategy_reply_liked", u, s.users.get(x.user), x.content, "strategy_id", x.strategy,
                    "strategy_name", J.str(byId(s, x.strategy), "title"), "liked_reply_content", x.content, "liked_reply_id", x.id);
            return Accounts.done();
        });
        srv.route("DELETE", "strategy/reply/like/*", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            StrategyReply x = s.strategyReplies.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (x == null) return Accounts.result(1103);
            if (!x.likes.remove(u.uuid)) return Accounts.result(1003);
            return Accounts.done();
        });
        // the replies exchanged between the sender and the receiver of one reply, from the comment it answers
        srv.route("GET", "strategy/reply/conversation", r -> {
            StrategyReply x = s.strategyReplies.get(r.intParam("reply_id", 0));
            if (x == null) return Accounts.result(1103);
            Set<String> pair = new LinkedHashSet<>();
            pair.add(x.user);
            if (x.receiver != null) pair.add(x.receiver);
            List<StrategyReply> list = new ArrayList<>();
            for (StrategyReply y : s.strategyReplies.values()) {
                if (y.strategy == x.strategy && pair.contains(y.user) && (y.receiver == null ? y.id == x.id || Integer.valueOf(y.id).equals(x.replyTo) || pair.size() == 1 : pair.contains(y.receiver))) list.add(y);
            }
            int[] w = window(r, list.size());
            Api.StrategyReplyConversationResponse.Builder b = Api.StrategyReplyConversationResponse.newBuilder();
            for (StrategyReply y : list.subList(w[0], w[1])) b.addReplies(reply(s, y, s.caller(r)));
            if (w[1] < list.size()) b.setSinceId(w[1]);
            return Resp.proto(b.build());
        });

        // the share texts: a strategy, a hot subject, a programme
        srv.route("GET", "share-info/youqu/xiaoliaos", r -> {
            JsonObject o = byId(s, r.intParam("id", 0));
            if (o == null) return Accounts.result(1102);
            return share(s, J.str(o, "title"), J.str(o, "description"), s.base() + "items/strategy?strategy_id=" + J.num(o, "id"), J.str(o, "cover_url"));
        });
        srv.route("GET", "share-info/youqu/hots", r -> {
            JsonObject o = Editorial.find(s, "strategy_subjects", "id", r.param("id", ""));
            if (o == null) return Accounts.result(1101);
            return share(s, J.str(o, "name"), J.str(o, "description"), s.base() + "items/subject?id=" + J.num(o, "id"), J.str(o, "cover_url"));
        });
        srv.route("GET", "share-info/youqu/zhuanlans", r -> {
            JsonObject o = Editorial.find(s, "strategy_programs", "id", r.param("id", ""));
            if (o == null) return Accounts.result(1100);
            return share(s, J.str(o, "name"), J.str(o, "description"), s.base() + "items/program?id=" + J.num(o, "id"), J.str(o, "cover_url"));
        });
        srv.route("GET", "items/*", r -> Media.page(r.path, ""));
    }

    static List<Api.StrategyProgram> programList(State s) {
        List<Api.StrategyProgram> out = new ArrayList<>();
        for (JsonElement e : s.data.list("strategy_programs")) {
            JsonObject p = e.getAsJsonObject();
            out.add(Api.StrategyProgram.newBuilder().setId(J.num(p, "id")).setName(J.str(p, "name")).setDescription(J.str(p, "description"))
                    .setCoverUrl(s.img(J.str(p, "cover_url"))).build());
        }
        return out;
    }

    static Resp share(State s, String title, String description, String url, String image) {
        return Resp.proto(Others.ShareResponse.newBuilder().setTitle(title).setDescription(description).setUrl(url).setImage(s.img(image)).build());
    }
}
