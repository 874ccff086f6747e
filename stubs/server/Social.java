/*
 * Part of the server stand-in (see StubServer): credits (daily login, the credits page, the mall's login),
 * invitations, chat groups and messages, notices, the Me tab's person info.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrevo.proto.Core;
import com.renrevo.proto.Credits;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.State.Account;
import server.State.Group;
import server.StubServer.Req;
import server.StubServer.Resp;

final class Social {
    private Social() {
    }

    static int setting(State s, String name) {
        return J.num(s.data.root.getAsJsonObject("credits"), name);
    }

    /** A chat group (GroupInfoReturnBean). */
    static JsonObject group(State s, Group g) {
        Account o = s.users.get(g.owner);
        return J.o("groupchatid", g.id, "groupname", g.name, "content", g.content, "groupfigureurl", s.img(g.image),
                "currentusercount", g.members.size(), "maxusercount", g.max,
                "owner", o == null ? null : J.o("userid", o.uuid, "userinfoid", o.infoId, "identity", State.identity(o), "nickname", Accounts.displayName(o),
                        "figureurl", s.img(o.image), "hx_username", o.hxUser));
    }

    /** A user as the chat screens show one (UserBaseInfoReturnBean). */
    static JsonObject chatUser(State s, Account u) {
        JsonObject o = J.o("userid", u.uuid, "hx_username", u.hxUser, "identity", State.identity(u));
        if (u.type == State.ORGANIZER) o.add("org", J.o("organizername", u.name, "figureurl", s.img(u.image), "orgid", u.infoId));
        else o.add("ord", J.o("ordinaryid", u.infoId, "nickname", u.name, "figureurl", s.img(u.image)));
        return o;
    }

    /** An organiser in a list (OrgBean). */
    static JsonObject org(State s, Account p, Account viewer) {
        java.util.List<State.Act> acts = Activities.published(s, p);
        return J.o("id", p.infoId, "name", Accounts.displayName(p), "figureurl", s.img(p.image), "published_act_count", acts.size(),
                "if_subscribe", viewer != null && viewer.following.contains(p.uuid) ? 1 : 0,
                "lastest_act", acts.isEmpty() ? new JsonObject() : Activities.actBean(s, acts.get(0), viewer));
    }

    /** The organisers (org accounts and youwanshang), those of the city first. */
    static JsonArray orgs(State s, Req r) {
        JsonArray out = new JsonArray();
        Account v = s.caller(r);
        for (Account p : s.users.values()) if (p.type == State.ORGANIZER || p.youwanshang) out.add(org(s, p, v));
        return out;
    }

    /** A sponsorship (SponsorActBean) from the data file with what users gave: 1 not started, 2 going on, 3 over. */
    static JsonObject sponsor(State s, JsonObject d, Account viewer) {
        String id = J.str(d, "id");
        int given = s.clicks.getOrDefault("sponsor:" + id, 0);
        float money = d.get("money").getAsFloat(), rate = d.has("moneyrate") ? d.get("moneyrate").getAsFloat() : 1;
        float current = Math.min(money, d.get("currentmoney").getAsFloat() + given * rate);
        Account o = null;
        for (Account u : s.users.values()) if (J.str(d, "organiser").equals(u.username)) o = u;
        int left = J.num(d, "leftday"), later = J.num(d, "start_in_days");
        long start = J.now() - 86400000L * (J.num(d, "totalday") - left - later);
        int state = later > 0 ? 1 : current >= money || left <= 0 ? 3 : 2;
        return J.o("id", id, "title", J.str(d, "title"), "figureurl", s.img(J.str(d, "figureurl")), "linkurl", s.base() + "foo/api/v1/sponsorsactivity/actinfoappview/?sponsorsactid=" + id,
                "money", money, "currentmoney", current, "moneyrate", rate, "rate", current * 100 / money, "rateheight", current / money,
                "totalday", J.num(d, "totalday"), "leftday", left, "view_count", given, "date_create", J.date(start),
                "date_start", J.date(start), "sponsorsstate", state,
                "if_good", viewer != null && s.clicks.containsKey("sponsor:" + id + ":" + viewer.uuid) ? 1 : 0,
                "sponsors", J.o("name", J.str(d, "sponsor_name"), "logo", s.img(J.str(d, "sponsor_logo"))),
                "org", o == null ? null : org(s, o, viewer), "wechaticon", s.img(J.str(d, "figureurl")));
    }

    /** The thank-you card after a gift (SponsorAdBean): the data file's card, 0 with the sponsor's app, else a plain one. */
    static JsonObject sponsorAd(State s, JsonObject d, int state, Account viewer) {
        JsonObject ad = d.has("ad") ? d.getAsJsonObject("ad") : new JsonObject();
        State.Act act = ad.has("act") ? s.acts.get(J.str(ad, "act")) : null;
        return J.o("adfiguretype", J.num(ad, "figure_type"), "adlinktype", J.num(ad, "link_type"), "appfigureurl", s.img(J.str(d, "figureurl")),
                "applinkurl", s.img(J.str(d, "linkurl")), "act", act == null ? null : Activities.actBean(s, act, viewer),
                "msg_0", J.o("title", J.str(d, "title"), "guide", J.str(ad, "guide"), "sponname", J.str(d, "sponsor_name"),
                        "androidlinkurl", ad.has("app") ? s.img(J.str(ad, "app")) : null, "thank", state == 0 ? "谢谢你的酱油" : "你已经送过酱油了"),
                "msg_1", J.o("state", state == 0 ? "送酱油成功" : "你已经送过酱油了", "guide", J.str(ad, "guide")));
    }

    /** The jiangyou (in yuan) an account has left to give, and the day's free five yuan. */
    static String goods(Account u) {
        return "goods:" + u.uuid;
    }

    static String goodDay(Account u) {
        return "goodday:" + u.uuid + ":" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The old encoding of the city whose list holds the school (by id or encoding); null when none does. */
    static String schoolCity(State s, String school) {
        if (school == null) return null;
        for (JsonElement c : s.data.list("cities")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("locationtags")) {
                JsonObject o = e.getAsJsonObject();
                if (school.equals(J.str(o, "id")) || school.equals(J.str(o, "encoding"))) return J.str(c.getAsJsonObject(), "cityencoding");
            }
        }
        return null;
    }

    static Resp creditResult(int code, String text) {
        return new Resp(202, "application/x-protobuf", Core.CreditOnlyResponse.newBuilder().setResult(code).setErrorMessage(text).build().toByteArray());
    }

    static void register(StubServer srv) {
        State s = srv.state;
        for (JsonElement e : s.data.list("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = J.str(o, "id");
            g.name = J.str(o, "name");
            g.content = J.str(o, "content");
            g.image = J.str(o, "image");
            for (Account u : s.users.values()) if (J.str(o, "owner").equals(u.username)) g.owner = u.uuid;
            if (g.owner != null) g.members.add(g.owner);
            s.groups.put(g.id, g);
        }
        // invitations: the caller's code and who used it; using another's code once per account and device
        srv.route("GET", "credits/get-invitation-info", r -> {
            Account a = s.caller(r);
            if (a == null) return Resp.status(403);
            int invited = 0;
            for (Account u : s.users.values()) if (a.uuid.equals(u.invitedBy)) invited++;
            return Resp.proto(Credits.InvitationInfoResponse.newBuilder().setIsConsumed(a.invitedBy != null).setCode(a.invitationCode)
                    .setInvitedUserCount(invited).setHintUrl(s.base() + "images/invitation-rules.png")
                    .setShareMessage("我在用这个校园活动App，填我的邀请码" + a.invitationCode + "一起得积分").build());
        });
        srv.route("GET", "credits/consume-invitation", r -> {
            Account a = s.caller(r);
            if (a == null) return Resp.status(403);
            Account from = null;
            for (Account u : s.users.values()) if (u.invitationCode.equalsIgnoreCase(r.param("code", ""))) from = u;
            if (from == null || from == a) return creditResult(4, "邀请码无效");
            // the refusals the user reads come as 4, the result whose message the app shows
            if (a.invitedBy != null || s.invitedDevices.contains(r.param("device_id", ""))) return creditResult(4, "您已经使用过邀请码");
            if (a.phone == null) return creditResult(4, "请先绑定手机");
            a.invitedBy = from.uuid;
            if (r.param("device_id") != null) s.invitedDevices.add(r.param("device_id"));
            s.credit(a, setting(s, "invited"), "使用邀请码");
            s.credit(from, setting(s, "invitation"), "邀请好友");
            return Resp.proto(Credits.ConsumeInvitationResponse.newBuilder().setCreditChange(setting(s, "invited")).setCreditBalance(a.credits)
                    .setMessage("邀请码使用成功，获得" + setting(s, "invited") + "积分").build());
        });
        // the credits page and the mall (web pages)
        srv.route("GET", "credits/self-page", r -> {
            Account a = s.caller(r);
            if (a == null) return Media.page("我的积分", "<p>请先登录</p>");
            StringBuilder b = new StringBuilder("<p>积分：" + a.credits + "</p><ul>");
            for (int i = a.creditLog.size() - 1; i >= 0; i--) b.append("<li>").append(a.creditLog.get(i)).append("</li>");
            b.append("</ul>");
            // the links the credits screen opens natively: needapp/credit-page?protocol=v1&open=...
            String[][] links = {{"change_person_info", "完善个人资料"}, {"subscribe_sponsor", "订阅兴趣标签"}, {"hot_sponsor", "关注主办方"},
                    {"publish_act", "发布活动"}, {"my_invite_code", "邀请好友"}, {"change_org_info", "完善团队资料"}, {"duiba", "积分商城"}};
            for (String[] l : links) {
                b.append("<p><a href=\"").append(s.base()).append("needapp/credit-page?protocol=v1&open=").append(l[0])
                        .append("&extra_operation=refresh\">").append(l[1]).append("</a></p>");
            }
            return Media.page("我的积分", b.toString());
        });
        srv.route("GET", "duiba/auto_login", r -> {
            Account a = s.caller(r);
            return Media.page("积分商城", a == null ? "<p>请先登录</p>" : "<p>" + Accounts.displayName(a) + "，您有" + a.credits + "积分</p>");
        });

        // chat groups
        Editorial.any(srv, "hxgroupchat/getgroupinfo/", r -> {
            Group g = s.groups.get(r.param("groupchatid", ""));
            return g == null ? J.error("resource not exist") : J.ok(group(s, g));
        });
        Editorial.any(srv, "hxgroupchat/getlistid/", r -> {
            JsonArray all = new JsonArray();
            for (Group g : s.groups.values()) all.add(group(s, g));
            return J.ok(J.o("objects", J.after(all, "groupchatid", r.param("chatid"), r.intParam("limit", 10))));
        });
        Editorial.any(srv, "hxgroupchat/gethotlist/", r -> {
            JsonArray all = new JsonArray();
            for (Group g : s.groups.values()) all.add(group(s, g));
            return J.ok(J.o("objects", all));
        });
        Editorial.any(srv, "hxgroupchat/addgroupchatuser/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Group g = s.groups.get(r.param("groupchatid", ""));
            if (g == null) return J.error("resource not exist");
            if (g.members.size() >= g.max && !g.members.contains(u.uuid)) return J.error("群已满");
            g.members.add(u.uuid);
            return J.ok(group(s, g));
        });
        Editorial.any(srv, "hxgroupchat/deletegroupchatuser/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Group g = s.groups.get(r.param("groupchatid", ""));
            if (g == null) return J.error("resource not exist");
            g.members.remove(u.uuid);
            return J.ok();
        });
        Editorial.any(srv, "hxgroupchat/updategroupinfo/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Group g = s.groups.get(r.param("groupchatid", ""));
            if (g == null) return J.error("resource not exist");
            if (!u.uuid.equals(g.owner)) return J.error("permission denied");
            g.name = r.param("groupname", g.name);
            g.content = r.param("content", g.content);
            return J.ok(group(s, g));
        });
        // chat messages kept by the server (group text messages, the official welcome)
        StubServer.Handler createMessage = r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            State.Message m = new State.Message();
            m.id = String.valueOf(s.nextId());
            m.from = u.uuid;
            m.group = r.param("groupchatid");
            Account to = s.byAnyId(r.param("touserid"));
            m.to = to == null ? null : to.uuid;
            m.text = r.param("message", "");
            s.messages.add(m);
            return J.ok();
        };
        Editorial.any(srv, "huanxinchat/createmessage/", createMessage);
        Editorial.any(srv, "huanxinchat/creategroupmessage/", createMessage);
        // a group's messages after (direct 1) or before (direct 0) msgid
        Editorial.any(srv, "huanxinchat/getgroupmsg/", r -> {
            String gid = r.param("groupid", ""), from = r.param("msgid");
            boolean forward = !"0".equals(r.param("direct", "1"));
            java.util.List<State.Message> list = new java.util.ArrayList<>();
            for (State.Message m : s.messages) if (gid.equals(m.group)) list.add(m);
            int at = list.size();
            if (from != null) for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(from)) at = i;
            int limit = r.intParam("limit", 20);
            JsonArray out = new JsonArray();
            int start = from == null ? Math.max(0, list.size() - limit) : forward ? at + 1 : Math.max(0, at - limit);
            int end = from == null ? list.size() : forward ? Math.min(list.size(), at + 1 + limit) : at;
            for (int i = start; i < end; i++) {
                State.Message m = list.get(i);
                out.add(J.o("msgid", m.id, "message", m.text, "date_create", J.date(m.time), "userinfo", chatUser(s, s.users.get(m.from))));
            }
            return J.ok(J.o("objects", out));
        });
        Editorial.any(srv, "huanxinchat/getuserinfo/", r -> {
            Account u = s.byAnyId(r.param("hx_username"));
            return u == null ? J.error("resource not exist") : J.ok(chatUser(s, u));
        });
        // the official welcome message to a new chat user
        Editorial.any(srv, "huanxinchat/sendmsg/", r -> {
            Account u = s.byAnyId(r.param("hx_username"));
            if (u == null) return J.error("resource not exist");
            State.Message m = new State.Message();
            m.id = String.valueOf(s.nextId());
            m.from = u.uuid;
            m.to = u.uuid;
            m.text = "欢迎使用（" + r.param("remark", "") + "）";
            s.messages.add(m);
            return J.ok();
        });

        // real-name certification
        Editorial.any(srv, "realnameapply/createapply/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            if (r.param("photokey", "").isEmpty()) return J.error("请上传证件照片");
            s.realNames.put(u.uuid, State.key(r.param("photokey")));
            return J.ok();
        });
        Editorial.any(srv, "realnameapply/closeapply/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            s.realNames.remove(u.uuid);
            return J.ok();
        });

        // organisers (v1): recommended, fans, follow
        Editorial.any(srv, "organizer/recommendorgs/", r -> J.ok(J.o("objects", J.after(orgs(s, r), "id", r.param("orgid"), r.intParam("limit", 10)))));
        Editorial.any(srv, "organizer/indexrecommendorgs/", r -> J.ok(J.o("objects", J.page(orgs(s, r), r))));
        Editorial.any(srv, "organizer/subscribeuser/", r -> {
            Account p = s.byAnyId(r.param("orgid"));
            if (p == null) return J.error("resource not exist");
            JsonArray all = new JsonArray();
            for (Account u : s.users.values()) {
                if (!u.following.contains(p.uuid)) continue;
                all.add(J.o("userid", u.uuid, "userinfoid", u.infoId, "figureurl", s.img(u.image), "identity", State.identity(u), "name", Accounts.displayName(u),
                        "date_create", J.date(u.created), "newsubscribe", 0));
            }
            return J.ok(J.o("objects", J.after(all, "userid", r.param("subuserid"), r.intParam("limit", 20))));
        });
        StubServer.Handler follow = r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Account p = s.byAnyId(r.param("organizerid"));
            if (p == null) return J.error("resource not exist");
            if (p == u) return J.error("不能关注自己");
            if (r.path.contains("unsubscribe")) u.following.remove(p.uuid);
            else u.following.add(p.uuid);
            return J.ok();
        };
        Editorial.any(srv, "organizer/appsubscribe/", follow);
        Editorial.any(srv, "organizer/appunsubscribe/", follow);

        // the earlier Discover tab: recommended topics and ads
        Editorial.any(srv, "acttopic/getrecommendacttopic/", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.list("topics")) out.add(Activities.topicBean(s, e.getAsJsonObject(), s.caller(r)));
            return J.ok(J.o("objects", out));
        });
        Editorial.any(srv, "appactivity/recommendad_android/", r -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : s.data.list("banners")) ads.add(Editorial.ad(s, e.getAsJsonObject(), s.caller(r)));
            return J.ok(J.o("objects", J.page(ads, r), "meta", J.o("total_count", ads.size())));
        });

        // sponsorships by state (4: the ones the caller gave to); jiangyou: five yuan a day to claim, a gift costs the
        // sponsorship's money rate, WeChat users only
        Editorial.any(srv, "sponsorsactivity/getlistid/", r -> {
            int state = r.intParam("sponsorsstate", 2);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.data.list("sponsors")) {
                JsonObject b = sponsor(s, e.getAsJsonObject(), s.caller(r));
                if (state == 4 ? J.num(b, "if_good") == 1 : J.num(b, "sponsorsstate") == state) all.add(b);
            }
            return J.ok(J.o("objects", J.after(all, "id", r.param("sponsorsactid"), r.intParam("limit", 10))));
        });
        Editorial.any(srv, "sponsorsactivity/getmylistid/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.data.list("sponsors")) {
                JsonObject b = sponsor(s, e.getAsJsonObject(), u);
                if (J.num(b, "if_good") == 1) all.add(b);
            }
            return J.ok(J.o("objects", J.after(all, "id", r.param("sponsorsactid"), r.intParam("limit", 10))));
        });
        Editorial.any(srv, "sponsorsactivity/appgetactinfo/", r -> {
            JsonObject d = Editorial.find(s, "sponsors", "id", r.param("sponsorsactid", ""));
            return d == null ? J.error("resource not exist") : J.ok(sponsor(s, d, s.caller(r)));
        });
        Editorial.any(srv, "sponsorsactivity/getrestgood/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            int given = 0;
            for (String k : s.clicks.keySet()) if (k.startsWith("sponsor:") && k.endsWith(":" + u.uuid)) given++;
            return J.ok(J.o("success", true, "available_amount", s.clicks.getOrDefault(goods(u), 0), "total_amount", given,
                    "app_first_login_bonus", s.clicks.containsKey(goodDay(u)) ? 5 : 0, "first_used_bonus", 0));
        });
        Editorial.any(srv, "sponsorsactivity/getgood/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            if (s.clicks.containsKey(goodDay(u))) return J.error("今天已经领过了");
            s.clicks.put(goodDay(u), 1);
            s.clicks.merge(goods(u), 5, Integer::sum);
            return J.ok();
        });
        Editorial.any(srv, "sponsorsactivity/androidaddgood/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            JsonObject d = Editorial.find(s, "sponsors", "id", r.param("sponsorsactid", ""));
            if (d == null) return J.error("resource not exist");
            if (u.thirdParty == null || !u.thirdParty.startsWith("wechat:")) return J.error("weixin user only");
            JsonObject b = sponsor(s, d, u);
            if (J.num(b, "sponsorsstate") != 2) return J.error("赞助不在进行中");
            String mine = "sponsor:" + J.str(d, "id") + ":" + u.uuid;
            int state, rate = Math.round(b.get("moneyrate").getAsFloat());
            if (s.clicks.containsKey(mine)) {
                state = 3;
            } else if (s.clicks.getOrDefault(goods(u), 0) < rate) {
                return J.error("酱油不足");
            } else {
                state = 0;
                s.clicks.put(mine, 1);
                s.clicks.merge(goods(u), -rate, Integer::sum);
                s.clicks.merge("sponsor:" + J.str(d, "id"), 1, Integer::sum);
            }
            return J.ok(J.o("state", state, "ad", sponsorAd(s, d, state, u)));
        });
        StubServer.Handler sponsorPage = r -> {
            JsonObject d = Editorial.find(s, "sponsors", "id", r.param("sponsorsactid", ""));
            return d == null ? Media.page("赞助不存在", "") : Media.page(J.str(d, "title"), "<p>" + J.str(d, "sponsor_name") + "</p><img src=\"" + J.str(d, "figureurl") + "\">");
        };
        srv.route("GET", "sponsorsactivity/actinfoappview/", sponsorPage);
        srv.route("GET", "sponsorsactivity/wechatactinfoview/", sponsorPage);

        // the Me tab's person info (LoginReturnBean): gender as male/female, the real-name state
        Editorial.any(srv, "ordinaryuser/appgeteditinfo/", r -> {
            Account a = s.caller(r);
            if (a == null) return J.error("unauthorized");
            return J.ok(J.o("userid", a.uuid, "ordinaryid", a.infoId, "nickname", Accounts.displayName(a), "figureurl", s.img(a.image),
                    "gender", a.gender == 1 ? "male" : a.gender == 2 ? "female" : "", "state_realname", s.realNames.containsKey(a.uuid) ? "apply" : "unapply",
                    "profession", a.profession, "available_campus", a.schoolId, "available_city", schoolCity(s, a.schoolId),
                    "phone", a.phone, "phone_binging_state", a.phone == null ? 0 : 1, "subscribedtags_count", a.tags.size()));
        });

        // notices: the push stand-in fetches what was queued for the accounts its device token is bound to, each once
        java.util.Set<String> pushed = new java.util.HashSet<>();
        srv.route("GET", "umengpush/messages", r -> {
            String token = r.param("device_token", "");
            JsonArray out = new JsonArray();
            for (JsonObject n : s.notices) {
                Account to = s.users.get(J.str(n, "touserid"));
                if (to == null || !token.equals(to.umengToken) || !pushed.add(token + ":" + J.str(n, "id"))) continue;
                out.add(J.o("custom", n.toString()));
            }
            return J.ok(J.o("messages", out));
        });

        // daily login credits: once a day; 202 1003 when today's are taken
        srv.route("GET", "credit/daily_login", r -> {
            Account a = s.caller(r);
            if (a == null) return Resp.status(403);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(a.lastDailyLogin)) {
                return new Resp(202, "application/x-protobuf", Core.CreditOnlyResponse.newBuilder().setResult(1003).build().toByteArray());
            }
            a.lastDailyLogin = today;
            s.credit(a, setting(s, "daily_login"), "每日登录");
            return Resp.proto(Credits.DailyLoginResponse.newBuilder().setCreditToday(setting(s, "daily_login"))
                    .setCreditTomorrow(setting(s, "daily_login_tomorrow")).setCreditBalance(a.credits).build());
        });
    }
}
