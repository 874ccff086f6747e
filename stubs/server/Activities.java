/*
 * Part of the server stand-in (see StubServer): activities: lists, detail, likes and favourites, sign-ups and
 * orders, publishing and managing, comments and replies, tags and topics.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import com.renrevo.proto.Activities.ActivitiesResponse;
import com.renrevo.proto.Activities.ActivityListItem;
import com.renrevo.proto.Activities.Activity;

import server.State.Account;
import server.State.Act;
import server.StubServer.Req;
import server.StubServer.Resp;

final class Activities {
    private Activities() {
    }

    /** Makes a sample activity from the data file. */
    static void seed(State s, JsonObject o) {
        Act a = new Act();
        a.id = J.str(o, "id");
        a.title = J.str(o, "title");
        for (Account u : s.users.values()) if (u.username != null && u.username.equals(J.str(o, "publisher"))) a.publisher = u.uuid;
        a.typeEncoding = J.str(o, "type");
        for (JsonElement t : o.getAsJsonArray("tags")) a.tags.add(t.getAsString());
        for (JsonElement t : o.getAsJsonArray("campus")) a.campus.add(t.getAsString());
        a.cityEncoding = J.str(o, "city");
        a.regionId = J.num(o, "region_id");
        a.address = J.str(o, "address");
        a.latitude = o.get("lat").getAsDouble();
        a.longitude = o.get("lng").getAsDouble();
        long day = 24L * 3600 * 1000;
        a.start = (J.now() / 3600000 * 3600000) + o.get("start_in_days").getAsLong() * day;
        a.end = a.start + o.get("hours").getAsLong() * 3600 * 1000;
        a.created = J.now() - 2 * day;
        a.deadline = a.start;
        a.displayTime = display(a.start, a.end);
        a.poster = J.str(o, "poster");
        a.content = J.str(o, "content");
        a.brief = a.content;
        a.price = J.num(o, "price");
        a.hot = o.get("hot").getAsBoolean();
        for (JsonElement f : o.getAsJsonArray("fields")) a.fields.add(f.getAsInt());
        if (o.has("schemas")) a.schemas.addAll(o.getAsJsonArray("schemas"));
        s.acts.put(a.id, a);
    }

    static String display(long start, long end) {
        java.text.SimpleDateFormat d = new java.text.SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
        return d.format(new java.util.Date(start)) + " - " + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(end));
    }

    /** The v1 activity bean (ActBean) as the viewer sees it. */
    static JsonObject actBean(State s, Act a, Account viewer) {
        Account p = s.users.get(a.publisher);
        int applies = 0;
        boolean applied = false;
        for (State.Signup g : s.signups.values()) {
            if (g.act.equals(a.id) && g.status != 4) {
                applies++;
                if (viewer != null && viewer.uuid.equals(g.user)) applied = true;
            }
        }
        int comments = 0;
        for (State.Comment c : s.comments.values()) if (c.act.equals(a.id) && c.parent == null) comments++;
        List<String> fields = new ArrayList<>();
        for (int f : a.fields) if (f > 2) fields.add(new String[]{"", "NAME", "PHONE", "EMAIL", "GENDER", "SCHOOL", "PROFESSION"}[f]);
        return J.o("id", a.id, "title", a.title, "address", a.address, "brief_content", a.brief,
                "viewcount", a.views, "goodcount", a.likes.size(), "if_hot", a.hot ? 1 : 0,
                "if_good", viewer != null && a.likes.contains(viewer.uuid) ? 1 : 0,
                "if_collect", viewer != null && a.collects.contains(viewer.uuid) ? 1 : 0,
                "date_create", J.date(a.created), "date_begin", J.date(a.start), "display_time", a.displayTime,
                "publisherfigure", p == null ? "" : s.img(p.image), "publishername", p == null ? "" : p.name,
                "identity", p == null ? 2 : p.type, "userinfoid", p == null ? "" : p.infoId,
                "typetag", a.typeEncoding, "poster", s.img(a.poster), "actcomment_count", comments,
                "act_public", a.isPrivate ? 0 : 1, "create_way", 1, "recommend", a.hot ? 1 : 0,
                "actapplystate", a.signupStatus == 2 ? 1 : 0, "actapplycount", applies, "if_apply", applied ? 1 : 0,
                "signup_status", String.valueOf(a.signupStatus), "signup_deadline", a.deadline,
                "linkurl", a.signupStatus == 3 ? a.signupUrl : s.base() + "foo/api/v1/activityinfo/newappactinfoview/?actid=" + a.id,
                "acttags_list", a.tags, "extratags", a.tags, "actapplyfield", fields, "newapplycount", 0, "origin", "");
    }

    /** The activities anyone may see, newest start first. */
    static List<Act> visible(State s) {
        List<Act> out = new ArrayList<>();
        for (Act a : s.acts.values()) if (!a.deleted && !a.isPrivate && a.approval == 2) out.add(a);
        out.sort((x, y) -> Long.compare(y.start, x.start));
        return out;
    }

    static JsonArray beans(State s, List<Act> acts, Account viewer) {
        JsonArray a = new JsonArray();
        for (Act x : acts) a.add(actBean(s, x, viewer));
        return a;
    }

    /** The type (data file "act_types") id of an encoding. */
    static int typeId(State s, String encoding) {
        JsonObject t = Editorial.find(s, "act_types", "encoding", encoding == null ? "" : encoding);
        return t == null ? 0 : J.num(t, "id");
    }

    static ActivityListItem item(State s, Act a, Account viewer) {
        ActivityListItem.Builder b = ActivityListItem.newBuilder().setOldId(a.id).setTitle(a.title).setPoster(s.img(a.poster))
                .setAddress(a.address).setDisplayTime(a.displayTime).setStartTime(a.start).setCreateTime(a.created)
                .setCategoryId(typeId(s, a.typeEncoding)).addAllTags(a.tags).setViewCount(a.views).setLikeCount(a.likes.size())
                .setIsMyLike(viewer != null && a.likes.contains(viewer.uuid)).setIsHot(a.hot)
                .setSignupStatus(Activity.SignupStatus.forNumber(a.signupStatus));
        if (a.deadline > 0) b.setSignupDeadline(a.deadline);
        return b.build();
    }

    /** One page of a v2 list: since_id is the offset of the page; the next one is sent while more are left. */
    static ActivitiesResponse page(State s, List<Act> all, Req r, Account viewer) {
        int from = Math.max(0, r.intParam("since_id", 0)), limit = r.intParam("limit", 10);
        ActivitiesResponse.Builder b = ActivitiesResponse.newBuilder();
        for (int i = from; i < all.size() && i < from + limit; i++) b.addActivities(item(s, all.get(i), viewer));
        if (from + limit < all.size()) b.setSinceId(from + limit);
        return b.build();
    }

    /** The visible activities of a region (all regions when none is named). */
    static List<Act> inRegion(State s, Req r) {
        int region = r.intParam("region_id", 0);
        List<Act> out = new ArrayList<>();
        for (Act a : visible(s)) if (region == 0 || a.regionId == region) out.add(a);
        return out;
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // home: recommended (hot first, then by start)
        srv.route("GET", "old/activities/recommended", r -> {
            List<Act> list = inRegion(s, r);
            list.sort((x, y) -> x.hot != y.hot ? (x.hot ? -1 : 1) : Long.compare(x.start, y.start));
            return Resp.proto(page(s, list, r, s.caller(r)));
        });
    }
}
