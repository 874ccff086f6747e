/*
 * Part of the server stand-in (see StubServer): activities: lists, detail, likes and favourites, sign-ups and
 * orders, publishing and managing, comments and replies, tags and topics.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.renrevo.proto.Activities.ActivitiesResponse;
import com.renrevo.proto.Activities.ActivityBrief;
import com.renrevo.proto.Activities.ActivityDetailResponse;
import com.renrevo.proto.Activities.ActivityListItem;
import com.renrevo.proto.Activities.Activity;
import com.renrevo.proto.Activities.SignupBasicData;
import com.renrevo.proto.Activities.SignupDataWithName;
import com.renrevo.proto.Activities.SignupProperty;
import com.renrevo.proto.Locations;
import com.renrevo.proto.Others;
import com.renrevo.proto.Pingxx;
import com.renrevo.proto.Subscriptions;
import com.renrevo.proto.Users;

import server.State.Account;
import server.State.Act;
import server.State.Signup;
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
                "identity", p == null ? 1 : State.identity(p), "userinfoid", p == null ? "" : p.infoId,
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
        // a county's activities belong to its city and province too (110108 is in 110100 and 110000)
        for (Act a : visible(s)) if (region == 0 || a.regionId == region || a.regionId / 100 * 100 == region || a.regionId / 10000 * 10000 == region) out.add(a);
        return out;
    }

    static Resp result(int code) {
        return Accounts.result(code);
    }

    static ActivityBrief brief(State s, Act a) {
        return ActivityBrief.newBuilder().setOldId(a.id).setTitle(a.title).setPoster(s.img(a.poster)).setAddress(a.address)
                .setDisplayTime(a.displayTime).setStartTime(a.start).setEndTime(a.end).build();
    }

    static SignupProperty property(Act a) {
        SignupProperty.Builder p = SignupProperty.newBuilder().setPrice(a.price).setDeadlineType(SignupProperty.SignupDeadlineType.BEFORE_ENDING);
        for (int f : a.fields) p.addFields(SignupProperty.SignupField.forNumber(f));
        for (JsonElement e : a.schemas) {
            JsonObject o = e.getAsJsonObject();
            p.addSchemas(com.renrevo.proto.Activities.SignupSchema.newBuilder().setId(J.num(o, "id")).setName(J.str(o, "name"))
                    .setDescription(o.has("description") ? J.str(o, "description") : "").setType(com.renrevo.proto.Activities.SignupSchema.SchemaType.TEXT)
                    .setMaxLength(J.num(o, "max_length")).setIsRequired(o.get("is_required").getAsBoolean()));
        }
        if (a.deadline > 0) p.setDeadline(a.deadline);
        if (a.buttonName != null) p.setButtonName(a.buttonName);
        if (a.signupUrl != null) p.setUrl(a.signupUrl);
        return p.build();
    }

    /** The viewer's open (not cancelled) sign-up for the activity. */
    static Signup mySignup(State s, Act a, Account viewer) {
        if (viewer == null) return null;
        for (Signup g : s.signups.values()) if (g.act.equals(a.id) && g.user.equals(viewer.uuid) && g.status != 4) return g;
        return null;
    }

    static void view(Act a) {
        a.views++;
        a.viewTimes.add(J.now());
    }

    /** The earlier detail bean (ActDetailBean): the list bean with likes, sign-ups, schema and latest comments. */
    static JsonObject detailBean(State s, Act a, Account viewer) {
        JsonObject o = actBean(s, a, viewer);
        JsonArray goods = new JsonArray(), applies = new JsonArray(), comments = new JsonArray(), campus = new JsonArray();
        for (String uid : a.likes) {
            Account u = s.users.get(uid);
            goods.add(J.o("gooduserid", u.uuid, "userinfoid", u.infoId, "nickname", u.name, "figureurl", s.img(u.image), "identity", String.valueOf(State.identity(u))));
        }
        for (Signup g : s.signups.values()) {
            if (!g.act.equals(a.id) || g.status == 4) continue;
            Account u = s.users.get(g.user);
            applies.add(J.o("id", String.valueOf(g.id), "userinfoid", u.infoId, "nickname", u.name, "figureurl", s.img(u.image),
                    "identity", State.identity(u), "date_create", J.date(g.created)));
        }
        for (State.Comment c : s.comments.values()) if (c.act.equals(a.id) && c.parent == null && comments.size() < 3) comments.add(Comments.bean(s, c));
        for (String c : a.campus) campus.add(Accounts.school(s, c));
        JsonArray schema = new JsonArray();
        for (JsonElement e : a.schemas) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("type", "TEXT");
            schema.add(x);
        }
        o.add("latest_good", goods);
        o.add("latest_apply", applies);
        o.add("latest_actcommend", comments);
        o.add("available_campus_list_ch", campus);
        o.add("v2_signup_schema", schema);
        o.addProperty("v2_signup_refuse_conflict", false);
        return o;
    }

    static ActivityDetailResponse detail(State s, Act a, Account viewer) {
        Account p = s.users.get(a.publisher);
        int comments = 0;
        for (State.Comment c : s.comments.values()) if (c.act.equals(a.id) && c.parent == null) comments++;
        ActivityDetailResponse.Builder b = ActivityDetailResponse.newBuilder().setOldId(a.id).setTitle(a.title).setPublisherId(p == null ? 0 : p.id)
                .setAddress(a.address).setDisplayTime(a.displayTime).setStartTime(a.start).setEndTime(a.end).setCreateTime(a.created)
                .setSignupStatus(Activity.SignupStatus.forNumber(a.signupStatus)).setSignupProperty(property(a)).setCommentCount(comments)
                .setExtra(detailBean(s, a, viewer).toString());
        if (a.latitude != 0) b.setCoordinate(Locations.Coordinate.newBuilder().setLatitude(a.latitude).setLongitude(a.longitude));
        Signup g = mySignup(s, a, viewer);
        if (viewer != null && viewer.uuid.equals(a.publisher)) {
            b.setMySignupStatus(ActivityDetailResponse.MySignupStatus.PUBLISHER);
        } else if (g != null && (g.status == 1 || g.status == 2)) {
            b.setMySignupStatus(g.status == 1 ? ActivityDetailResponse.MySignupStatus.WAITING_PAYMENT : ActivityDetailResponse.MySignupStatus.SUCCESS);
            b.setMySignupId(g.id);
        }
        return b.build();
    }

    static SignupBasicData basic(Signup g) {
        SignupBasicData.Builder b = SignupBasicData.newBuilder().setName(g.name).setPhone(g.phone);
        if (g.email != null) b.setEmail(g.email);
        if (g.male != null) b.setIsMale(g.male);
        if (g.school != null) b.setSchool(g.school);
        if (g.profession != null) b.setProfession(g.profession);
        return b.build();
    }

    static List<SignupDataWithName> named(Act a, Signup g) {
        List<SignupDataWithName> out = new ArrayList<>();
        for (JsonElement e : a.schemas) {
            JsonObject o = e.getAsJsonObject();
            List<String> v = g.data.get(J.num(o, "id"));
            SignupDataWithName.Builder b = SignupDataWithName.newBuilder().setName(J.str(o, "name"));
            if (v != null) b.addAllValues(v);
            out.add(b.build());
        }
        return out;
    }

    static com.renrevo.proto.Activities.SignupDetailResponse signupDetail(State s, Signup g) {
        Act a = s.acts.get(g.act);
        return com.renrevo.proto.Activities.SignupDetailResponse.newBuilder().setId(g.id).setCreateTime(g.created)
                .setStatus(com.renrevo.proto.Activities.Signup.OrderStatus.forNumber(g.status)).setPrice(g.price)
                .setIsRefundable(g.status == 2 && g.price > 0 && !g.validated).setIsValidated(g.validated).setIsExpired(a.end < J.now())
                .setActivity(brief(s, a)).setBasicData(basic(g)).addAllData(named(a, g)).setValidateCode(g.code)
                .setQrValidateCode(s.base() + "items/activities/validate-signup?q=" + g.code)
                .setDisplayValidTime(a.displayTime).build();
    }

    static Signup signupByCode(State s, String code) {
        if (code == null) return null;
        for (Signup g : s.signups.values()) if (code.equals(g.code)) return g;
        return null;
    }

    static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }

    /** Counts of times on today (0) and yesterday (1). */
    static int on(List<Long> times, int daysAgo) {
        int n = 0;
        long from = dayStart(daysAgo), to = from + 24 * 3600000L;
        for (long t : times) if (t >= from && t < to) n++;
        return n;
    }

    static List<Long> signupTimes(State s, Act a, boolean success) {
        List<Long> out = new ArrayList<>();
        for (Signup g : s.signups.values()) if (g.act.equals(a.id) && (success ? g.status == 2 : g.status != 4)) out.add(g.created);
        return out;
    }

    static List<Act> published(State s, Account p) {
        List<Act> out = new ArrayList<>();
        for (Act a : s.acts.values()) if (p.uuid.equals(a.publisher) && !a.deleted) out.add(a);
        out.sort((x, y) -> Long.compare(y.created, x.created));
        return out;
    }

    static Users.RecommendedPublisher publisher(State s, Account p, Account viewer) {
        List<Act> acts = published(s, p);
        Users.RecommendedPublisher.Builder b = Users.RecommendedPublisher.newBuilder().setId(p.id).setDisplayName(Accounts.displayName(p))
                .setImageUrl(s.img(p.image)).setActivityCount(acts.size()).setIsSubscribed(viewer != null && viewer.following.contains(p.uuid));
        if (!acts.isEmpty()) b.setLastActivity(brief(s, acts.get(0)));
        return b.build();
    }

    interface Check {
        Resp check(Account caller, Act a) throws Exception;
    }

    /** Runs the handler for the caller's own activity: 403 without login, 5 unknown, 8 not the publisher. */
    static Resp mine(State s, Req r, String id, Check h) throws Exception {
        Account a = s.caller(r);
        if (a == null) return Resp.status(403);
        Act act = s.acts.get(id == null ? "" : id);
        if (act == null || act.deleted) return result(5);
        if (!a.uuid.equals(act.publisher)) return result(8);
        return h.check(a, act);
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // home: recommended (hot first, then by start)
        srv.route("GET", "old/activities/recommended", r -> {
            List<Act> list = inRegion(s, r);
            list.sort((x, y) -> x.hot != y.hot ? (x.hot ? -1 : 1) : Long.compare(x.start, y.start));
            return Resp.proto(page(s, list, r, s.caller(r)));
        });
        srv.route("GET", "old/activities/campus-activities", r -> {
            List<Act> list = new ArrayList<>();
            for (Act a : inRegion(s, r)) if (!a.campus.isEmpty()) list.add(a);
            return Resp.proto(page(s, list, r, s.caller(r)));
        });
        srv.route("GET", "old/activities/my-like-activities", r -> {
            Account v = s.caller(r);
            if (v == null) return Resp.status(403);
            List<Act> list = new ArrayList<>();
            for (Act a : s.acts.values()) if (!a.deleted && a.likes.contains(v.uuid)) list.add(a);
            return Resp.proto(page(s, list, r, v));
        });
        // a publisher's activities by start time
        srv.route("GET", "old/activities/others-activities-begin-time", r -> {
            Account p = s.byAnyId(r.param("user_id"));
            if (p == null) return result(5);
            List<Act> list = new ArrayList<>();
            for (Act a : visible(s)) if (p.uuid.equals(a.publisher)) list.add(a);
            return Resp.proto(page(s, list, r, s.caller(r)));
        });
        srv.route("GET", "old/activities/detail", r -> {
            Act a = s.acts.get(r.param("old_id", ""));
            if (a == null || a.deleted) return result(5);
            view(a);
            return Resp.proto(detail(s, a, s.caller(r)));
        });
        srv.route("GET", "old/activities/qr-detail", r -> {
            Act a = s.acts.get(r.param("q", ""));
            if (a == null || a.deleted) return result(5);
            view(a);
            return Resp.proto(detail(s, a, s.caller(r)));
        });
        // a topic (ActivitySubjectResponse) from the data file
        srv.route("GET", "old/activities/subject-detail", r -> {
            JsonObject t = Editorial.find(s, "topics", "id", r.param("id", ""));
            if (t == null) return result(5);
            com.renrevo.proto.Activities.ActivitySubjectResponse.Builder b = com.renrevo.proto.Activities.ActivitySubjectResponse.newBuilder()
                    .setTitle(J.str(t, "title")).setDescription(J.str(t, "introduction")).setHeaderKey(State.key(J.str(t, "cover"))).setShareKey(State.key(J.str(t, "cover")));
            for (JsonElement e : t.getAsJsonArray("activities")) {
                Act a = s.acts.get(e.getAsString());
                if (a == null || a.deleted) continue;
                b.addActivities(com.renrevo.proto.Activities.SubjectItem.newBuilder().setOldId(a.id).setTitle(a.title).setDescription(a.brief)
                        .setPoster(s.img(a.poster)).setAddress(a.address).setDisplayTime(a.displayTime));
            }
            return Resp.proto(b.build());
        });
        srv.route("GET", "share-info/activities", r -> {
            Act a = s.acts.get(r.param("id", ""));
            if (a == null) return result(5);
            return Resp.proto(Others.ShareResponse.newBuilder().setTitle(a.title).setDescription(a.displayTime + " " + a.address)
                    .setUrl(s.base() + "foo/api/v1/activityinfo/wechatactinfoview/?actid=" + a.id).setImage(s.img(a.poster)).build());
        });

        // publishing and managing
        srv.route("POST", "old/activities", r -> {
            Account p = s.caller(r);
            if (p == null) return Resp.status(403);
            com.renrevo.proto.Activities.ActivityRequest q = Accounts.body(r, com.renrevo.proto.Activities.ActivityRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (p.phone == null) return result(1005);
            if (q.getTitle().trim().isEmpty() || q.getAddress().trim().isEmpty()) return Accounts.message("请填写活动标题和地点");
            Act a = new Act();
            a.id = "act" + s.nextId();
            a.publisher = p.uuid;
            a.title = q.getTitle();
            a.content = q.getContent();
            a.brief = q.getContent().replaceAll("<[^>]*>", "");
            if (a.brief.length() > 60) a.brief = a.brief.substring(0, 60);
            a.end = q.getEndTime();
            a.start = q.hasStartTime() ? q.getStartTime() : a.end;
            a.displayTime = display(a.start, a.end);
            a.address = q.getAddress();
            a.regionId = q.getRegionId();
            if (q.hasCoordinate()) {
                a.latitude = q.getCoordinate().getLatitude();
                a.longitude = q.getCoordinate().getLongitude();
            }
            a.isPrivate = q.getIsPrivate();
            if (q.hasPosterKey()) a.poster = State.key(q.getPosterKey());
            a.signupStatus = q.getSignupStatus().getNumber();
            SignupProperty sp = q.getSignupProperty();
            a.price = sp.getPrice();
            for (SignupProperty.SignupField f : sp.getFieldsList()) a.fields.add(f.getNumber());
            if (!a.fields.contains(1)) a.fields.add(0, 1);
            if (!a.fields.contains(2)) a.fields.add(1, 2);
            for (com.renrevo.proto.Activities.SignupSchema c : sp.getSchemasList()) {
                a.schemas.add(J.o("id", c.getId() == 0 ? a.schemas.size() + 1 : c.getId(), "name", c.getName(),
                        "description", c.hasDescription() ? c.getDescription() : "", "is_required", c.getIsRequired(), "max_length", c.getMaxLength()));
            }
            a.deadline = sp.hasDeadline() ? sp.getDeadline() : a.end;
            if (sp.hasButtonName()) a.buttonName = sp.getButtonName();
            if (sp.hasUrl()) a.signupUrl = sp.getUrl();
            a.withdrawal = a.price > 0 ? 2 : 1;
            JsonObject extra = new JsonObject();
            try {
                extra = com.google.gson.JsonParser.parseString(q.getExtra()).getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            a.extra = extra;
            a.typeEncoding = J.str(extra, "info_tags");
            for (String t : split(J.str(extra, "acttags_list"))) a.tags.add(t);
            for (String c : split(J.str(extra, "available_campus_list"))) a.campus.add(c);
            List<String> cities = split(J.str(extra, "available_city_list"));
            a.cityEncoding = cities.isEmpty() ? null : cities.get(0);
            s.acts.put(a.id, a);
            return Resp.proto(com.renrevo.proto.Activities.CreateActivityResponse.newBuilder().setExtra(actBean(s, a, p).toString()).build());
        });
        srv.route("DELETE", "old/activities", r -> mine(s, r, r.param("old_id"), (p, a) -> {
            // an activity someone signed up for stays
            for (Signup g : s.signups.values()) if (g.act.equals(a.id) && g.status != 4) return result(6);
            a.deleted = true;
            return Accounts.done();
        }));
        srv.route("GET", "old/activities/editor-detail", r -> mine(s, r, r.param("old_id"), (p, a) -> {
            List<Long> all = signupTimes(s, a, false);
            int amount = 0;
            for (Signup g : s.signups.values()) if (g.act.equals(a.id) && (g.status == 2 || g.status == 3)) amount += g.price;
            com.renrevo.proto.Activities.ActivityEditorDetailResponse.Builder b = com.renrevo.proto.Activities.ActivityEditorDetailResponse.newBuilder()
                    .setTitle(a.title).setAddress(a.address).setStartTime(a.start).setEndTime(a.end).setDisplayTime(a.displayTime)
                    .setCreateTime(a.created).setSignupStatus(Activity.SignupStatus.forNumber(a.signupStatus)).setIsPrivate(a.isPrivate)
                    .setWithdrawalStatus(Activity.WithdrawalStatus.forNumber(a.withdrawal)).setAmount(amount).setSignupCount(all.size())
                    .setSignupCountToday(on(all, 0)).setSignupCountYesterday(on(all, 1)).setViewCount(a.views)
                    .setViewCountToday(on(a.viewTimes, 0)).setViewCountYesterday(on(a.viewTimes, 1)).setLikeCount(a.likes.size());
            if (a.regionId != 0) b.addRegionIds(a.regionId);
            return Resp.proto(b.build());
        }));
        srv.route("POST", "old/activities/edit-partially", r -> {
            com.renrevo.proto.Activities.EditActivityPartiallyRequest q = Accounts.body(r, com.renrevo.proto.Activities.EditActivityPartiallyRequest::parseFrom);
            if (q == null) return Resp.status(400);
            return mine(s, r, q.getOldId(), (p, a) -> {
                if (q.hasTitle()) a.title = q.getTitle();
                if (q.hasAddress()) a.address = q.getAddress();
                if (q.hasStartTime()) a.start = q.getStartTime();
                if (q.hasEndTime()) a.end = q.getEndTime();
                a.displayTime = display(a.start, a.end);
                return Accounts.done();
            });
        });
        srv.route("GET", "old/activities/mine", r -> {
            Account p = s.caller(r);
            if (p == null) return Resp.status(403);
            List<Act> list = published(s, p);
            int from = Math.max(0, r.intParam("since_id", 0)), limit = r.intParam("limit", 10), newTotal = 0;
            com.renrevo.proto.Activities.MyActivitiesResponse.Builder b = com.renrevo.proto.Activities.MyActivitiesResponse.newBuilder();
            for (int i = 0; i < list.size(); i++) {
                Act a = list.get(i);
                int fresh = 0;
                for (Signup g : s.signups.values()) if (g.act.equals(a.id) && !g.seen && g.status != 4) fresh++;
                newTotal += fresh;
                if (i < from || i >= from + limit) continue;
                b.addActivities(Activity.newBuilder().setOldId(a.id).setTitle(a.title).setPoster(s.img(a.poster)).setAddress(a.address)
                        .setDisplayTime(a.displayTime).setStartTime(a.start).setEndTime(a.end).setCreateTime(a.created)
                        .setSignupStatus(Activity.SignupStatus.forNumber(a.signupStatus))
                        .setApprovalStatus(Activity.ApprovalStatus.forNumber(a.approval))
                        .setWithdrawalStatus(Activity.WithdrawalStatus.forNumber(a.withdrawal)).setNewSignupsCount(fresh));
            }
            if (from + limit < list.size()) b.setSinceId(from + limit);
            return Resp.proto(b.setNewSignupsCount(newTotal).build());
        });
        srv.route("GET", "users/my-activity-data", r -> {
            Account p = s.caller(r);
            if (p == null) return Resp.status(403);
            List<Long> signups = new ArrayList<>(), views = new ArrayList<>();
            int amount = 0, viewCount = 0;
            for (Act a : published(s, p)) {
                signups.addAll(signupTimes(s, a, false));
                views.addAll(a.viewTimes);
                viewCount += a.views;
                for (Signup g : s.signups.values()) if (g.act.equals(a.id) && (g.status == 2 || g.status == 3)) amount += g.price;
            }
            return Resp.proto(Users.ActivityDataResponse.newBuilder().setSignupCount(signups.size()).setSignupCountToday(on(signups, 0))
                    .setSignupCountYesterday(on(signups, 1)).setSignupAmount(amount).setViewCount(viewCount)
                    .setViewCountToday(on(views, 0)).setViewCountYesterday(on(views, 1)).build());
        });
        srv.route("POST", "old/activities/apply-withdrawal", r -> {
            com.renrevo.proto.Activities.ApplyWithdrawalRequest q = Accounts.body(r, com.renrevo.proto.Activities.ApplyWithdrawalRequest::parseFrom);
            if (q == null) return Resp.status(400);
            return mine(s, r, q.getOldId(), (p, a) -> {
                if (a.withdrawal == 1) return result(6);
                if (a.withdrawal != 2) return result(1003);
                a.withdrawal = 3;
                s.withdrawals.put(a.id, q.getName() + " " + q.getPhone() + " " + q.getAlipayAccount());
                return Accounts.done();
            });
        });

        // sign-ups (orders)
        srv.route("POST", "old/activities/signups", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            com.renrevo.proto.Activities.SignupRequest q = Accounts.body(r, com.renrevo.proto.Activities.SignupRequest::parseFrom);
            if (q == null) return Resp.status(400);
            Act a = s.acts.get(q.getOldActivityId());
            if (a == null || a.deleted) return result(5);
            if (a.signupStatus != 2) return result(6);
            if (a.deadline > 0 && a.deadline < J.now()) return Accounts.message("报名已截止");
            if (mySignup(s, a, u) != null) return result(1003);
            SignupBasicData d = q.getBasicData();
            if (d.getName().trim().isEmpty() || !Accounts.phoneOk(d.getPhone().trim())) return Accounts.message("请填写正确的姓名和手机号");
            for (JsonElement e : a.schemas) {
                JsonObject o = e.getAsJsonObject();
                boolean given = false;
                for (com.renrevo.proto.Activities.SignupData x : q.getDataList()) {
                    if (x.getId() == J.num(o, "id") && x.getValuesCount() > 0 && !x.getValues(0).trim().isEmpty()) given = true;
                }
                if (o.get("is_required").getAsBoolean() && !given) return Accounts.message("请填写" + J.str(o, "name"));
            }
            Signup g = new Signup();
            g.id = 10000 + s.nextId();
            g.act = a.id;
            g.user = u.uuid;
            g.price = a.price;
            g.status = a.price > 0 ? 1 : 2;
            g.name = d.getName();
            g.phone = d.getPhone();
            if (d.hasEmail()) g.email = d.getEmail();
            if (d.hasIsMale()) g.male = d.getIsMale();
            if (d.hasSchool()) g.school = d.getSchool();
            if (d.hasProfession()) g.profession = d.getProfession();
            for (com.renrevo.proto.Activities.SignupData x : q.getDataList()) g.data.put(x.getId(), new ArrayList<>(x.getValuesList()));
            g.code = String.valueOf(10000000 + (g.id * 7919) % 90000000);
            s.signups.put(g.id, g);
            return Resp.proto(com.renrevo.proto.Activities.SignupResponse.newBuilder().setId(g.id).build());
        });
        srv.route("GET", "old/activities/my-signups", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            List<Signup> mine = new ArrayList<>();
            for (Signup g : s.signups.values()) if (g.user.equals(u.uuid)) mine.add(0, g);
            int from = Math.max(0, r.intParam("since_id", 0)), limit = r.intParam("limit", 10);
            com.renrevo.proto.Activities.MySignupsResponse.Builder b = com.renrevo.proto.Activities.MySignupsResponse.newBuilder().setIsOrderByCreate(true);
            for (int i = from; i < mine.size() && i < from + limit; i++) {
                Signup g = mine.get(i);
                b.addSignups(com.renrevo.proto.Activities.SignupBrief.newBuilder().setId(g.id).setActivity(brief(s, s.acts.get(g.act)))
                        .setCreateTime(g.created).setStatus(com.renrevo.proto.Activities.Signup.OrderStatus.forNumber(g.status))
                        .setPrice(g.price).setIsValidated(g.validated));
            }
            if (from + limit < mine.size()) b.setSinceId(from + limit);
            return Resp.proto(b.build());
        });
        // one order: for the one who signed up, or the activity's publisher
        srv.route("GET", "old/activities/signup-detail", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Signup g = s.signups.get(r.longParam("id", -1));
            if (g == null) return result(5);
            if (!g.user.equals(u.uuid) && !u.uuid.equals(s.acts.get(g.act).publisher)) return result(8);
            return Resp.proto(signupDetail(s, g));
        });
        StubServer.Handler byCode = r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            String q = r.param("q", r.param("code", ""));
            int at = q.lastIndexOf("q=");
            Signup g = signupByCode(s, at >= 0 ? q.substring(at + 2) : q);
            if (g == null) return result(5);
            if (!u.uuid.equals(s.acts.get(g.act).publisher)) return Accounts.message("只有活动发布者可以验票");
            return Resp.proto(signupDetail(s, g));
        };
        srv.route("GET", "old/activities/qr-signup-detail", byCode);
        srv.route("GET", "old/activities/code-signup-detail", byCode);
        srv.route("PUT", "old/activities/validate-signup", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Signup g = s.signups.get(r.longParam("id", -1));
            if (g == null) return result(5);
            if (!u.uuid.equals(s.acts.get(g.act).publisher)) return result(8);
            if (g.validated) return result(1003);
            if (g.status != 2 || s.acts.get(g.act).end < J.now()) return result(6);
            g.validated = true;
            return Accounts.done();
        });
        srv.route("DELETE", "old/activities/signups", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Signup g = s.signups.get(r.longParam("id", -1));
            if (g == null) return result(5);
            if (!g.user.equals(u.uuid)) return result(8);
            if (g.status == 4) return result(1003);
            if (g.status != 1 && g.price > 0 || s.acts.get(g.act).start < J.now()) return result(6);
            g.status = 4;
            return Accounts.done();
        });
        srv.route("POST", "old/activities/signup-refund", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            com.renrevo.proto.Activities.SignupRefundRequest q = Accounts.body(r, com.renrevo.proto.Activities.SignupRefundRequest::parseFrom);
            if (q == null) return Resp.status(400);
            Signup g = s.signups.get(q.getSignupId());
            if (g == null) return result(5);
            if (!g.user.equals(u.uuid)) return result(8);
            if (g.status == 3) return result(1003);
            if (g.status != 2 || g.price == 0 || g.validated) return result(6);
            g.status = 3;
            g.refundReason = q.getReason();
            return Accounts.done();
        });
        srv.route("POST", "old/activities/send-signup-sms", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            com.renrevo.proto.Activities.SendSignupSmsRequest q = Accounts.body(r, com.renrevo.proto.Activities.SendSignupSmsRequest::parseFrom);
            if (q == null) return Resp.status(400);
            Signup g = s.signups.get(q.getSignupId());
            if (g == null) return result(5);
            if (!g.user.equals(u.uuid)) return result(8);
            if (g.status != 2) return result(6);
            Act a = s.acts.get(g.act);
            // three texts per sign-up at most
            int sent = 0;
            for (String t : s.smsSent) if (t.endsWith("验证码" + g.code)) sent++;
            if (sent >= 3) return result(1003);
            s.sendText(g.phone, "您已报名" + a.title + "，时间" + a.displayTime + "，地点" + a.address + "，验证码" + g.code);
            return Accounts.done();
        });
        // payment: a charge the stand-in payment screen answers as unpaid
        srv.route("GET", "pingxx/signup-charge", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Signup g = s.signups.get(r.longParam("signup_id", -1));
            if (g == null) return result(5);
            if (!g.user.equals(u.uuid)) return result(8);
            if (g.status != 1) return result(6);
            String channel = r.param("method", "alipay");
            g.charges.add(channel);
            // The charge JSON is built here rather than created through Ping++, and it differs
            // from a real Ping++ charge in two ways. It has no credential, which real charges
            // carry so the client SDK can start the payment. Its paid field is always false. Its
            // id is "ch_" plus the sign-up id plus the count of charge requests, so the third
            // request for sign-up 10042 gives "ch_10042_3".
            String charge = J.o("id", "ch_" + g.id + "_" + g.charges.size(), "object", "charge", "order_no", String.valueOf(g.id), "amount", g.price,
                    "channel", channel, "currency", "cny", "subject", s.acts.get(g.act).title, "paid", false).toString();
            return Resp.proto(Pingxx.ChargeResponse.newBuilder().setCharge(charge).build());
        });
        srv.route("GET", "old/activities/all-signups", r -> mine(s, r, r.param("old_activity_id"), (p, a) -> {
            List<Signup> list = new ArrayList<>();
            int success = 0;
            for (Signup g : s.signups.values()) {
                if (!g.act.equals(a.id)) continue;
                list.add(0, g);
                if (g.status == 2) success++;
            }
            int from = Math.max(0, r.intParam("since_id", 0)), limit = r.intParam("limit", 20);
            com.renrevo.proto.Activities.AllSignupsResponse.Builder b = com.renrevo.proto.Activities.AllSignupsResponse.newBuilder()
                    .setAllSignupsCount(list.size()).setSuccessSignupsCount(success);
            for (int i = from; i < list.size() && i < from + limit; i++) {
                Signup g = list.get(i);
                g.seen = true;
                b.addSignups(com.renrevo.proto.Activities.Signup.newBuilder().setId(g.id).setCreateTime(g.created)
                        .setStatus(com.renrevo.proto.Activities.Signup.OrderStatus.forNumber(g.status)).setPrice(g.price)
                        .setIsValidated(g.validated).setBasicData(basic(g)).addAllData(named(a, g)));
            }
            if (from + limit < list.size()) b.setSinceId(from + limit);
            return Resp.proto(b.build());
        }));
        srv.route("GET", "old/activities/signups-file", r -> mine(s, r, r.param("activity_id"), (p, a) -> {
            StringBuilder csv = new StringBuilder("\ufeff姓名,手机,邮箱,学校,专业,状态");
            for (JsonElement e : a.schemas) csv.append(',').append(J.str(e.getAsJsonObject(), "name"));
            csv.append('\n');
            for (Signup g : s.signups.values()) {
                if (!g.act.equals(a.id)) continue;
                csv.append(g.name).append(',').append(g.phone).append(',').append(g.email == null ? "" : g.email).append(',')
                        .append(g.school == null ? "" : g.school).append(',').append(g.profession == null ? "" : g.profession).append(',')
                        .append(new String[]{"", "待付款", "报名成功", "申请退款", "已取消"}[g.status]);
                for (SignupDataWithName d : named(a, g)) csv.append(',').append(String.join(" ", d.getValuesList()));
                csv.append('\n');
            }
            return new Resp(200, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8));
        }));

        // followed publishers
        srv.route("PUT", "subscriptions/subscribe", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Account p = s.byAnyId(r.param("user_id"));
            if (p == null) return result(5);
            if (p == u) return result(6);
            if (!u.following.add(p.uuid)) return result(1003);
            return Accounts.done();
        });
        srv.route("DELETE", "subscriptions/unsubscribe", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            Account p = s.byAnyId(r.param("user_id"));
            if (p == null) return result(5);
            if (!u.following.remove(p.uuid)) return result(1003);
            return Accounts.done();
        });
        srv.route("GET", "subscriptions/my-subscriptions", r -> {
            Account u = s.caller(r);
            if (u == null) return Resp.status(403);
            List<String> ids = new ArrayList<>(u.following);
            int from = Math.max(0, r.intParam("since_id", 0)), limit = r.intParam("limit", 20);
            Subscriptions.SubscriptionsResponse.Builder b = Subscriptions.SubscriptionsResponse.newBuilder();
            for (int i = from; i < ids.size() && i < from + limit; i++) b.addUsers(publisher(s, s.users.get(ids.get(i)), u));
            if (from + limit < ids.size()) b.setSinceId(from + limit);
            return Resp.proto(b.build());
        });

        registerV1(srv);
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String x : list.split("[,;\\s]+")) if (!x.isEmpty()) out.add(x);
        return out;
    }

    /** A v1 activity list page: the activities after the cursor (actid), as ActListReturnBean. */
    static Resp actList(State s, Req r, List<Act> acts, JsonObject more) {
        JsonArray page = J.after(beans(s, acts, s.caller(r)), "id", r.param("actid"), r.intParam("limit", 10));
        JsonObject o = J.o("objects", page, "meta", J.o("total_count", acts.size(), "all_count", acts.size(), "if_login", s.caller(r) == null ? 0 : 1));
        if (more != null) for (java.util.Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        return J.ok(o);
    }

    /** The city encoding of an activity: its own, else the one of its region. */
    static String city(State s, Act a) {
        if (a.cityEncoding != null) return a.cityEncoding;
        JsonObject region = Editorial.find(s, "regions", "id", String.valueOf(a.regionId));
        return region == null ? null : J.str(region, "old_id");
    }

    /** Whether two old city encodings name the same city: the app sends them with and without leading zeros ("0001", "1"). */
    static boolean sameCity(String x, String y) {
        if (x == null || y == null) return false;
        try {
            return Integer.parseInt(x.trim()) == Integer.parseInt(y.trim());
        } catch (NumberFormatException e) {
            return x.equals(y);
        }
    }

    /** An activity open to the whole country (city "0000", or none): the area filter's 全国 (citytag 0000) lists only these. */
    static boolean national(State s, Act a) {
        return city(s, a) == null || sameCity("0000", city(s, a));
    }

    /** Whether the activity runs on the day (yyyy-MM-dd): the day meets the time from its start to its end. */
    static boolean onDay(Act a, String day) {
        try {
            long from = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
            return a.start < from + 24 * 3600000L && Math.max(a.end, a.start) >= from;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    static boolean has(String filter) {
        return filter != null && !filter.isEmpty() && !"all".equals(filter) && !"0".equals(filter);
    }

    static JsonObject topicBean(State s, JsonObject t, Account viewer) {
        JsonArray ids = t.getAsJsonArray("activities");
        Act first = ids.size() == 0 ? null : s.acts.get(ids.get(0).getAsString());
        return J.o("id", J.str(t, "id"), "title", J.str(t, "title"), "cover", s.img(J.str(t, "cover")), "showtype", J.num(t, "showtype"),
                "actcount", ids.size(), "recommend_act", first == null ? null : actBean(s, first, viewer));
    }

    static List<Act> topicActs(State s, JsonObject t) {
        List<Act> out = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("activities")) {
            Act a = s.acts.get(e.getAsString());
            if (a != null && !a.deleted) out.add(a);
        }
        return out;
    }

    static void registerV1(StubServer srv) {
        State s = srv.state;
        // the filtered list (ActList) and search: type, tags, area/school, city, day, words; sort 1 newest, 2 soonest, 3 hottest
        Editorial.any(srv, "appactivity/searchactsid/", r -> {
            String words = r.param("content", ""), type = r.param("typetag"), tags = r.param("acttags"), area = r.param("areatag"),
                    city = r.param("citytag"), day = r.param("timetag_new");
            List<Act> list = new ArrayList<>();
            for (Act a : visible(s)) {
                if (!words.isEmpty() && !a.title.contains(words) && !a.content.contains(words) && !a.tags.contains(words)) continue;
                if (has(type) && !type.equals(a.typeEncoding)) continue;
                if (has(tags) && java.util.Collections.disjoint(split(tags), a.tags)) continue;
                if (has(area) && (area.endsWith("000") ? !sameCity(area.substring(0, area.length() - 3), city(s, a)) : !a.campus.contains(area))) continue;
                if (has(city) && !sameCity(city, city(s, a)) && !national(s, a)) continue;
                if (has(day) && !onDay(a, day)) continue;
                list.add(a);
            }
            String sort = r.param("sort", "1");
            if ("2".equals(sort)) list.sort((x, y) -> Long.compare(x.start, y.start));
            else if ("3".equals(sort)) list.sort((x, y) -> Integer.compare(y.likes.size() + y.views, x.likes.size() + x.views));
            else list.sort((x, y) -> Long.compare(y.created, x.created));
            return actList(s, r, list, null);
        });
        Editorial.any(srv, "appactivity/getactinfo/", r -> {
            Act a = s.acts.get(r.param("actid", ""));
            if (a == null || a.deleted) return J.error("resource not exist");
            return J.ok(detailBean(s, a, s.caller(r)));
        });
        StubServer.Handler good = r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Act a = s.acts.get(r.param("actid", ""));
            if (a == null) return J.error("resource not exist");
            if (r.path.contains("cancelgood")) a.likes.remove(u.uuid);
            else a.likes.add(u.uuid);
            return J.ok(J.o("success", "true", "goodcount", a.likes.size()));
        };
        Editorial.any(srv, "appactivity/addgood/", good);
        Editorial.any(srv, "appactivity/cancelgood/", good);
        Editorial.any(srv, "appactivity/getgoodlistid/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            List<Act> list = new ArrayList<>();
            for (Act a : s.acts.values()) if (!a.deleted && a.likes.contains(u.uuid)) list.add(a);
            return actList(s, r, list, null);
        });
        Editorial.any(srv, "appactivity/addviewrecord/", r -> {
            Act a = s.acts.get(r.param("actid", ""));
            if (a == null) return J.error("resource not exist");
            view(a);
            return J.ok();
        });
        // a person's and an organiser's published activities
        StubServer.Handler published = r -> {
            Account p = s.byAnyId(r.param("ordid", r.param("orgid")));
            if (p == null) return J.error("resource not exist");
            List<Act> list = new ArrayList<>();
            for (Act a : published(s, p)) if (!a.isPrivate) list.add(a);
            return actList(s, r, list, null);
        };
        Editorial.any(srv, "appactivity/getordactlist/", published);
        Editorial.any(srv, "appactivity/getorgactlist/", published);
        // the sign-up list sent to an address
        Editorial.any(srv, "appactivity/emailapplylist/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            Act a = s.acts.get(r.param("actid", ""));
            if (a == null) return J.error("resource not exist");
            if (!u.uuid.equals(a.publisher)) return J.error("permission denied");
            if (!r.param("email", "").contains("@")) return J.error("邮箱格式错误");
            int n = 0;
            for (Signup g : s.signups.values()) if (g.act.equals(a.id)) n++;
            s.mails.add(r.param("email") + ": " + a.title + " 报名名单 " + n + " 人");
            return J.ok();
        });
        // who signed up (ApplyUserInfoReturnBean), paged by applyid
        Editorial.any(srv, "actapplyinfo/getshowlistid/", r -> {
            Act a = s.acts.get(r.param("actid", ""));
            if (a == null) return J.error("resource not exist");
            JsonArray all = new JsonArray();
            for (Signup g : s.signups.values()) {
                if (!g.act.equals(a.id) || g.status == 4) continue;
                Account u = s.users.get(g.user);
                all.add(J.o("id", String.valueOf(g.id), "userinfoid", u.infoId, "nickname", u.name, "figureurl", s.img(u.image),
                        "identity", State.identity(u), "date_create", J.date(g.created)));
            }
            return J.ok(J.o("objects", J.after(all, "id", r.param("applyid"), r.intParam("limit", 20)), "meta", J.o("applycount", all.size())));
        });

        // tags
        Editorial.any(srv, "acttags/get-hot-tags/", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.list("tags")) if (e.getAsJsonObject().get("hot").getAsBoolean()) out.add(J.o("name", J.str(e.getAsJsonObject(), "name")));
            return J.ok(J.o("objects", J.page(out, r)));
        });
        Editorial.any(srv, "acttags/get-tags-contain-keyword/", r -> {
            String k = r.param("keyword", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.list("tags")) if (J.str(e.getAsJsonObject(), "name").contains(k)) out.add(J.o("name", J.str(e.getAsJsonObject(), "name")));
            return J.ok(J.o("objects", J.page(out, r)));
        });
        Editorial.any(srv, "acttags/getsimilartags/", r -> {
            JsonObject t = Editorial.find(s, "tags", "name", r.param("name", ""));
            JsonArray out = new JsonArray();
            if (t != null) for (JsonElement e : t.getAsJsonArray("similar")) out.add(J.o("name", e.getAsString()));
            return J.ok(J.o("objects", J.page(out, r)));
        });
        // the tags of an activity type (for publishing)
        Editorial.any(srv, "acttags/get-parsing-acttags/", r -> {
            String type = r.param("acttype", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.list("tags")) {
                JsonObject t = e.getAsJsonObject();
                for (JsonElement x : t.getAsJsonArray("type_list")) if (type.isEmpty() || x.getAsString().equals(type)) {
                    out.add(J.o("name", J.str(t, "name")));
                    break;
                }
            }
            return J.ok(J.o("objects", J.page(out, r)));
        });
        Editorial.any(srv, "acttags/get-recommended-tags/", r -> J.ok(J.o("objects", J.page(tagBeans(s, null), r))));
        Editorial.any(srv, "acttags/get-user-tags/", r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            return J.ok(J.o("tags", tagBeans(s, u.tags)));
        });
        StubServer.Handler tagSub = r -> {
            Account u = s.caller(r);
            if (u == null) return J.error("unauthorized");
            List<String> names = split(r.param("name"));
            if (names.isEmpty()) return J.error("请选择标签");
            if (r.path.contains("unsubscribe")) u.tags.removeAll(names);
            else u.tags.addAll(names);
            return J.ok();
        };
        Editorial.any(srv, "acttags/appsubscribe/", tagSub);
        Editorial.any(srv, "acttags/appunsubscribe/", tagSub);
        Editorial.any(srv, "acttags/getactlistid/", r -> {
            List<String> tags = split(r.param("acttags"));
            List<Act> list = new ArrayList<>();
            for (Act a : visible(s)) if (!java.util.Collections.disjoint(tags, a.tags)) list.add(a);
            Account u = s.caller(r);
            Resp out = actList(s, r, list, J.o("if_subscribed", u != null && u.tags.containsAll(tags) && !tags.isEmpty() ? 1 : 0));
            // the page names its tag (meta.acttags), which TagActList keeps for its next calls
            JsonObject o = com.google.gson.JsonParser.parseString(new String(out.body, StandardCharsets.UTF_8)).getAsJsonObject();
            o.getAsJsonObject("meta").addProperty("acttags", String.join(",", tags));
            return J.ok(o);
        });

        // topics
        Editorial.any(srv, "acttopic/getacttopiclistid/", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.data.list("topics")) all.add(topicBean(s, e.getAsJsonObject(), s.caller(r)));
            return J.ok(J.o("objects", J.after(all, "id", r.param("acttopicid"), r.intParam("limit", 10))));
        });
        Editorial.any(srv, "acttopic/getactlistid/", r -> {
            JsonObject t = Editorial.find(s, "topics", "id", r.param("acttopicid", ""));
            if (t == null) return J.error("resource not exist");
            return actList(s, r, topicActs(s, t), J.o("topic", J.o("id", J.str(t, "id"), "title", J.str(t, "title"),
                    "cover", J.str(t, "cover"), "introduction", J.str(t, "introduction"))));
        });
        Editorial.any(srv, "acttopic/addandroidclickcount/", r -> Editorial.click(s, "topic", r.param("acttopicid")));

        // the pages the WebViews show
        srv.route("GET", "activityinfo/newappactinfoview/", r -> actPage(s, r.param("actid", "")));
        srv.route("GET", "activityinfo/wechatactinfoview/", r -> actPage(s, r.param("actid", "")));
        srv.route("GET", "items/activities", r -> actPage(s, r.param("q", "")));
        srv.route("GET", "acttopic/wechattopicinfoview/", r -> {
            JsonObject t = Editorial.find(s, "topics", "id", r.param("id", ""));
            if (t == null) return Media.page("专题不存在", "");
            StringBuilder b = new StringBuilder("<p>" + J.str(t, "introduction") + "</p><ul>");
            for (Act a : topicActs(s, t)) b.append("<li>").append(a.title).append(" ").append(a.displayTime).append("</li>");
            return Media.page(J.str(t, "title"), b.append("</ul>").toString());
        });
    }

    /** The tags (TagsBean), all of them or the named ones. */
    static JsonArray tagBeans(State s, java.util.Collection<String> names) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.list("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (names == null || names.contains(J.str(t, "name"))) {
                out.add(J.o("name", J.str(t, "name"), "figureurl", s.img(J.str(t, "figureurl")), "type_list", t.get("type_list")));
            }
        }
        if (names != null) {
            for (String n : names) if (Editorial.find(s, "tags", "name", n) == null) out.add(J.o("name", n, "figureurl", "", "type_list", new JsonArray()));
        }
        return out;
    }

    /** An activity's page: title, time, place, publisher and content. */
    static Resp actPage(State s, String id) {
        Act a = s.acts.get(id);
        if (a == null || a.deleted) return Media.page("活动不存在", "");
        Account p = s.users.get(a.publisher);
        return Media.page(a.title, "<p>" + a.displayTime + "</p><p>" + a.address + "</p><p>" + (p == null ? "" : Accounts.displayName(p))
                + "</p><img src=\"" + s.img(a.poster) + "\"><div>" + a.content + "</div>");
    }
}
