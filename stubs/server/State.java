/*
 * Part of the server stand-in (see StubServer): everything it keeps in memory, computed from the requests.
 * The handlers run one at a time (StubServer locks this object), so the maps need no locks of their own.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {
    public static final int PERSON = 1, ORGANIZER = 2;

    /** An account: a person or an organiser (a person may also be a "youwanshang" publisher). */
    public static final class Account {
        public int id;
        public String uuid;
        /** The old user-info id (ordinaryid / orgid / userinfoid in v1). */
        public String infoId;
        public int type = PERSON;
        public String phone;
        public String email;
        /** The organiser's login name (org accounts log in with it or with the phone). */
        public String username;
        public String password;
        public String name;
        /** An image key ("images/...") or a full address. */
        public String image;
        public int gender;
        public String profession;
        public int regionId;
        public String schoolId;
        public String session;
        public String hxUser;
        public String hxPassword;
        /** "qq:openid", "sina:uid", "renren:token", "wechat:openid" for accounts made by a third-party login. */
        public String thirdParty;
        public boolean youwanshang;
        public String ywsType, ywsName, ywsLogo, ywsIntro, ywsSchool;
        public String orgType;
        public String introduction;
        public String contact;
        public String realName;
        public String umengToken;
        public int credits;
        public String invitationCode;
        public String invitedBy;
        /** The credit records: "+5 每日登录" and so on, newest last. */
        public final List<String> creditLog = new ArrayList<>();
        /** The day (yyyy-MM-dd) of the last daily-login credit. */
        public String lastDailyLogin;
        public final Set<String> tags = new LinkedHashSet<>();
        /** The uuids of the publishers this account follows. */
        public final Set<String> following = new LinkedHashSet<>();
        public long created = System.currentTimeMillis();
    }

    /** An activity; the sample ones come from the data file. */
    public static final class Act {
        public String id;
        public String title;
        public String content = "";
        public String brief = "";
        public String address = "";
        public double latitude, longitude;
        public long start, end, created = System.currentTimeMillis();
        public String displayTime = "";
        public String publisher;
        public String poster;
        public int typeId;
        public String typeEncoding;
        public int regionId;
        public String cityEncoding;
        public final List<String> tags = new ArrayList<>();
        public final List<String> campus = new ArrayList<>();
        public boolean isPrivate;
        public boolean hot;
        public boolean deleted;
        /** 1 none, 2 online, 3 elsewhere (url). */
        public int signupStatus = 2;
        public String signupUrl;
        /** In cents. */
        public int price;
        public long deadline;
        public String buttonName;
        /** Sign-up fields (Activities.SignupProperty.SignupField numbers). */
        public final List<Integer> fields = new ArrayList<>();
        /** Custom sign-up fields: id, name, description, is_required, max_length. */
        public final JsonArray schemas = new JsonArray();
        /** 1 waiting, 2 approved, 3 refused. */
        public int approval = 2;
        /** Activities.Activity.WithdrawalStatus number. */
        public int withdrawal = 2;
        public int views;
        /** When each view was counted. */
        public final List<Long> viewTimes = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> collects = new LinkedHashSet<>();
        public JsonObject extra = new JsonObject();
    }

    /** A sign-up (order). */
    public static final class Signup {
        public long id;
        public String act;
        public String user;
        public long created = System.currentTimeMillis();
        /** Activities.Signup.OrderStatus number: 1 waiting payment, 2 success, 3 cancel applied, 4 cancelled. */
        public int status;
        public int price;
        public boolean validated;
        public String name, phone, email, school, profession, idcard, remark;
        public Boolean male;
        /** Custom answers: schema id to values. */
        public final Map<Integer, List<String>> data = new LinkedHashMap<>();
        public String code;
        public String refundReason;
        /** The charges asked for (payment channel names); the stand-in payment never completes one. */
        public final List<String> charges = new ArrayList<>();
        /** Whether the publisher has seen it in the sign-up list. */
        public boolean seen;
    }

    /** A comment on an activity, or (with parent) a reply to one. */
    public static final class Comment {
        public String id;
        public String act;
        public String parent;
        public String user;
        /** The user a reply answers. */
        public String to;
        public String message;
        public long time = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** A reply to a strategy. */
    public static final class StrategyReply {
        public int id;
        public int strategy;
        public String user;
        public Integer replyTo;
        public String receiver;
        public String content;
        public long time = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** A chat group. */
    public static final class Group {
        public String id;
        public String name;
        public String content = "";
        public String image;
        public String owner;
        public int max = 200;
        public final Set<String> members = new LinkedHashSet<>();
    }

    /** A chat message kept by the v1 chat calls. */
    public static final class Message {
        public String id;
        public String from;
        public String to;
        public String group;
        public String text;
        public long time = System.currentTimeMillis();
    }

    public final Data data;
    private final StubServer server;

    /** Accounts by uuid. */
    public final Map<String, Account> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone (what the stand-in SMS gateway printed). */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Every SMS sent, "phone: code", in order. */
    public final List<String> smsSent = new ArrayList<>();
    /** The phones that must type a captcha before the next code (after too many codes). */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** The phone each account asked to bind (or to move its binding to), waiting for the code. */
    public final Map<String, String> pendingBind = new LinkedHashMap<>();
    /** The e-mails sent ("address: text"): password recovery, sign-up lists. */
    public final List<String> mails = new ArrayList<>();
    public final Map<String, Act> acts = new LinkedHashMap<>();
    public final Map<Long, Signup> signups = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, StrategyReply> strategyReplies = new LinkedHashMap<>();
    /** Liked strategies as "uuid:strategy id". */
    public final Set<String> strategyLikes = new LinkedHashSet<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Withdrawal applications: old activity id to "name phone alipay". */
    public final Map<String, String> withdrawals = new LinkedHashMap<>();
    /** The devices that consumed an invitation code. */
    public final Set<String> invitedDevices = new LinkedHashSet<>();
    /**
     * The push notices the server would send, in order: the custom JSON the push receiver parses (msgtype
     * newactcomment, newcomment, strategy_replied, strategy_reply_liked), to the account named by touserid.
     */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Feedback as sent: "contact: content". */
    public final List<String> feedback = new ArrayList<>();
    /** App starts reported (androidid). */
    public final List<String> appOpens = new ArrayList<>();
    /** The analytics batches received, decoded. */
    public final List<Object> analytics = new ArrayList<>();
    /** The real-name applications: uuid to name. */
    public final Map<String, String> realNames = new LinkedHashMap<>();
    /** Uploaded files by key. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Clicks counted by the v1 statistics calls: "what:id" to count. */
    public final Map<String, Integer> clicks = new LinkedHashMap<>();

    private int nextId = 1;
    private int nextAccount = 1;

    State(Data data, StubServer server) {
        this.data = data;
        this.server = server;
        for (JsonElement e : data.list("organisers")) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount(ORGANIZER);
            a.username = J.str(o, "username");
            a.phone = J.str(o, "phone");
            a.email = J.str(o, "email");
            a.password = J.str(o, "password");
            a.name = J.str(o, "name");
            a.image = J.str(o, "image");
            a.orgType = J.str(o, "type");
            a.introduction = J.str(o, "introduction");
            a.contact = J.str(o, "contact");
            a.regionId = J.num(o, "region_id");
        }
        for (JsonElement e : data.list("activities")) Activities.seed(this, e.getAsJsonObject());
    }

    /** Records a push notice from one account to another (none to oneself). */
    public void notice(String type, Account from, Account to, String description, Object... fields) {
        if (from == null || to == null || from == to) return;
        JsonObject o = J.o("id", nextId(), "unReadFlag", true, "touserid", to.uuid, "tonickname", to.name, "toidentity", String.valueOf(identity(to)),
                "tofigureurl", img(to.image), "date_create", J.date(J.now()), "msgtype", type, "description", description,
                "fromuserid", from.uuid, "fromidentity", String.valueOf(identity(from)), "fromnickname", from.name, "fromfigureurl", img(from.image),
                "from_user_id", from.uuid, "from_display_name", from.name, "from_image_url", img(from.image));
        JsonObject more = J.o(fields);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        notices.add(o);
    }

    /** An account's identity as the v1 calls give it: 1 an organiser, 2 a person. */
    public static int identity(Account a) {
        return a.type == ORGANIZER ? 1 : 2;
    }

    /** A fresh number for any kind of record. */
    public synchronized int nextId() {
        return nextId++;
    }

    public Account newAccount(int type) {
        Account a = new Account();
        a.id = nextAccount++;
        a.uuid = new UUID(0x5eedL, a.id).toString().replace("-", "");
        a.infoId = String.valueOf(1000 + a.id);
        a.type = type;
        a.name = type == ORGANIZER ? "主办方" + a.id : "用户" + a.id;
        a.image = "images/avatar" + (a.id % 4) + ".png";
        a.hxUser = "hx" + a.id;
        a.hxPassword = "hxpw" + a.id;
        a.invitationCode = "INV" + (100000 + a.id);
        users.put(a.uuid, a);
        return a;
    }

    /** Gives the account a new session, as a login does. */
    public String login(Account a) {
        a.session = UUID.randomUUID().toString().replace("-", "");
        return a.session;
    }

    public Account byPhone(String phone) {
        if (phone == null) return null;
        for (Account a : users.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    /** By uuid, old info id or chat user name. */
    public Account byAnyId(String id) {
        if (id == null) return null;
        Account a = users.get(id);
        if (a != null) return a;
        for (Account u : users.values()) if (id.equals(u.infoId) || id.equals(u.hxUser) || id.equals(String.valueOf(u.id))) return u;
        return null;
    }

    public Account byNumber(int id) {
        for (Account u : users.values()) if (u.id == id) return u;
        return null;
    }

    /**
     * The caller: X-User-Id and X-Session headers (v2), or the user_id/session, userid/sessionid or
     * userid/usersessionid params; null when they name no logged-in account.
     */
    public Account caller(StubServer.Req r) {
        String uid = first(r.header("X-User-Id"), r.param("user_id"), r.param("userid"));
        String session = first(r.header("X-Session"), r.param("session"), r.param("sessionid"), r.param("usersessionid"));
        Account a = byAnyId(uid);
        return a != null && a.session != null && a.session.equals(session) ? a : null;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    /** Sends an SMS code through the stand-in gateway: prints it and keeps it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", (Math.abs((phone + smsSent.size()).hashCode()) % 1000000));
        smsCodes.put(phone, code);
        smsSent.add(phone + ": " + code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** Sends a text message (sign-up details) through the stand-in gateway: prints it and keeps it. */
    public void sendText(String phone, String text) {
        smsSent.add(phone + ": " + text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    /** True when code is the last one sent to the phone; a code serves once. */
    public boolean checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** The image key in an uploaded picture's address (the part from "uploads/" or "images/"), else the text. */
    public static String key(String urlOrKey) {
        if (urlOrKey == null) return null;
        for (String k : new String[]{"uploads/", "images/"}) {
            int i = urlOrKey.indexOf(k);
            if (i >= 0) return urlOrKey.substring(i);
        }
        return urlOrKey;
    }

    /** The full address of an image key. */
    public String img(String key) {
        if (key == null || key.isEmpty()) return "";
        return key.startsWith("http") ? key : server.baseUrl() + key;
    }

    public String base() {
        return server.baseUrl();
    }

    /** An editorial list from the data file, image keys made full addresses. */
    public JsonArray editorial(String name) {
        return J.resolve(data.list(name), server.baseUrl()).getAsJsonArray();
    }

    /** Adds (or takes) credits and records why. */
    public void credit(Account a, int change, String why) {
        a.credits += change;
        a.creditLog.add((change >= 0 ? "+" : "") + change + " " + why);
    }
}
