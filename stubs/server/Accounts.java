/*
 * Part of the server stand-in (see StubServer): accounts: SMS codes, sign-up, logins (password, SMS code,
 * third-party), password recovery and change, phone binding, profiles, organisers ("youwanshang" and org
 * accounts), feedback, logout.
 */
package server;

import com.google.protobuf.MessageLite;
import com.renrevo.proto.Bindings;
import com.renrevo.proto.Core;
import com.renrevo.proto.Others;
import com.renrevo.proto.Users;

import server.State.Account;
import server.StubServer.Req;
import server.StubServer.Resp;

final class Accounts {
    private Accounts() {
    }

    /** 202 with a result code (packaging/ResultCode numbers). */
    static Resp result(int code) {
        return Resp.accepted(Core.ResultOnlyResponse.newBuilder().setResult(code).build());
    }

    static Resp message(String text) {
        return Resp.accepted(Core.ResultOnlyResponse.newBuilder().setResult(4).setErrorMessage(text).build());
    }

    /** 200 with no message. */
    static Resp done() {
        return new Resp(200, "application/x-protobuf", new byte[0]);
    }

    static Resp forbidden() {
        return Resp.status(403);
    }

    static boolean phoneOk(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static boolean passwordOk(String password) {
        return password != null && password.length() >= 5 && password.length() <= 32;
    }

    static Users.LoginResponse login(State s, Account a) {
        if (a.session == null) s.login(a);
        Users.LoginResponse.Builder b = Users.LoginResponse.newBuilder().setId(a.id).setUuid(a.uuid).setDisplayName(displayName(a))
                .setImageUrl(s.img(a.image)).setSessionId(a.session).setOldUserInfoId(a.infoId)
                .setType(a.type == State.ORGANIZER ? Core.User.UserType.ORGANIZER : Core.User.UserType.PERSON)
                .setHuanxinUsername(a.hxUser).setHuanxinPassword(a.hxPassword).setFlags(a.youwanshang ? 1 : 0);
        if (a.gender == 1) b.setGender(Core.User.Gender.MALE);
        if (a.gender == 2) b.setGender(Core.User.Gender.FEMALE);
        if (a.phone != null) b.setBoundPhone(a.phone);
        if (a.profession != null) b.setProfession(a.profession);
        if (a.regionId != 0) b.setRegionId(a.regionId);
        if (a.schoolId != null) b.setOldSchoolId(a.schoolId);
        if (a.youwanshang) b.setYouwanshang(yws(s, a));
        return b.build();
    }

    static Core.YouwanshangData yws(State s, Account a) {
        Core.YouwanshangData.Builder y = Core.YouwanshangData.newBuilder();
        if (a.ywsType != null) y.setType(a.ywsType);
        if (a.ywsName != null) y.setName(a.ywsName);
        if (a.ywsLogo != null) y.setLogoKey(a.ywsLogo);
        if (a.ywsIntro != null) y.setIntroduction(a.ywsIntro);
        if (a.ywsSchool != null) y.setOldSchoolId(a.ywsSchool);
        return y.build();
    }

    static Users.ProfileResponse profile(State s, Account a) {
        Users.LoginResponse l = login(s, a);
        Users.ProfileResponse.Builder b = Users.ProfileResponse.newBuilder().setId(a.id).setUuid(a.uuid).setDisplayName(displayName(a))
                .setImageUrl(l.getImageUrl()).setOldUserInfoId(a.infoId).setType(l.getType()).setFlags(l.getFlags());
        if (l.hasGender()) b.setGender(l.getGender());
        if (l.hasBoundPhone()) b.setBoundPhone(l.getBoundPhone());
        if (l.hasProfession()) b.setProfession(l.getProfession());
        if (l.hasRegionId()) b.setRegionId(l.getRegionId());
        if (l.hasOldSchoolId()) b.setOldSchoolId(l.getOldSchoolId());
        if (l.hasYouwanshang()) b.setYouwanshang(l.getYouwanshang());
        return b.build();
    }

    /** How many SMS codes the phone has been sent. */
    static int sent(State s, String phone) {
        int n = 0;
        for (String m : s.smsSent) if (m.startsWith(phone + ": ")) n++;
        return n;
    }

    interface Body<T> {
        T parse(byte[] b) throws Exception;
    }

    /** The request message, or null when the body is none (the handler then answers 400). */
    static <T> T body(Req r, Body<T> p) {
        try {
            return p.parse(r.body);
        } catch (Exception e) {
            return null;
        }
    }

    static void register(StubServer srv) {
        State s = srv.state;

        // SMS codes: sign-up (phone not registered), login (phone registered), forget (registered)
        srv.route("POST", "users/send-signup-code", r -> {
            Core.SendCodeRequest q = body(r, Core.SendCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            Account a = s.byPhone(q.getPhone());
            if (a != null) return result(a.type == State.ORGANIZER ? 6 : 1003);
            // from the third sign-up code for a phone on, the captcha its picture shows must come with the request
            if (sent(s, q.getPhone()) >= 2 && (!q.hasCaptcha() || !q.getCaptcha().equalsIgnoreCase(s.captchas.get(q.getPhone())))) {
                return result(1009);
            }
            s.sendSms(q.getPhone());
            return done();
        });
        srv.route("POST", "users/send-login-code", r -> {
            Core.SendCodeRequest q = body(r, Core.SendCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            Account a = s.byPhone(q.getPhone());
            if (a == null) return result(5);
            if (a.type == State.ORGANIZER) return result(6);
            s.sendSms(q.getPhone());
            return done();
        });
        srv.route("POST", "users/send-forget-code", r -> {
            Core.SendCodeRequest q = body(r, Core.SendCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            if (s.byPhone(q.getPhone()) == null) return result(5);
            s.sendSms(q.getPhone());
            return done();
        });
        // the captcha picture for a phone
        srv.route("GET", "users/phone-captcha", r -> {
            String phone = r.param("phone", "");
            String code = String.format("%04d", Math.abs(phone.hashCode()) % 10000);
            s.captchas.put(phone, code);
            return new Resp(200, "image/png", J.png("captcha" + code));
        });

        srv.route("POST", "users/phone-signup", r -> {
            Users.PhoneSignupRequest q = body(r, Users.PhoneSignupRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            Account old = s.byPhone(q.getPhone());
            if (old != null) return result(old.type == State.ORGANIZER ? 6 : 1003);
            if (!passwordOk(q.getPassword())) return result(1008);
            if (!s.checkSms(q.getPhone(), q.getCode())) return result(1011);
            Account a = s.newAccount(q.getType() == Core.User.UserType.ORGANIZER ? State.ORGANIZER : State.PERSON);
            a.phone = q.getPhone();
            a.password = q.getPassword();
            s.login(a);
            return Resp.proto(login(s, a));
        });
        // password login: phone, e-mail or an organiser's user name
        srv.route("POST", "users/login", r -> {
            Users.LoginRequest q = body(r, Users.LoginRequest::parseFrom);
            if (q == null) return Resp.status(400);
            for (Account a : s.users.values()) {
                boolean name = q.getUsername().equals(a.phone) || q.getUsername().equals(a.email) || q.getUsername().equals(a.username);
                if (name && a.password != null && a.password.equals(q.getPassword())) {
                    s.login(a);
                    return Resp.proto(login(s, a));
                }
            }
            return result(1013);
        });
        // SMS-code login: the password field carries the code
        srv.route("POST", "users/code-login", r -> {
            Users.LoginRequest q = body(r, Users.LoginRequest::parseFrom);
            if (q == null) return Resp.status(400);
            Account a = s.byPhone(q.getUsername());
            if (a == null) return result(5);
            if (a.type == State.ORGANIZER) return result(6);
            if (!s.checkSms(q.getUsername(), q.getPassword())) return result(1013);
            s.login(a);
            return Resp.proto(login(s, a));
        });
        // third-party logins: the account is found or made by the service's id (RenRen sends only its token)
        for (String service : new String[]{"qq", "sina", "renren", "wechat"}) {
            srv.route("POST", "users/" + service + "-login", r -> {
                Users.ThirdPartyLoginRequest q = body(r, Users.ThirdPartyLoginRequest::parseFrom);
                if (q == null || q.getAccessToken().isEmpty()) return Resp.status(400);
                String id = service + ":" + (q.hasId() && !q.getId().isEmpty() ? q.getId() : q.getAccessToken());
                Account a = null;
                for (Account u : s.users.values()) if (id.equals(u.thirdParty)) a = u;
                if (a == null) {
                    a = s.newAccount(State.PERSON);
                    a.thirdParty = id;
                    a.name = new String[]{"QQ", "微博", "人人", "微信"}[java.util.Arrays.asList("qq", "sina", "renren", "wechat").indexOf(service)] + "用户" + a.id;
                }
                s.login(a);
                return Resp.proto(login(s, a));
            });
        }
        srv.route("POST", "users/forget-phone-password", r -> {
            Users.ForgetPhonePasswordRequest q = body(r, Users.ForgetPhonePasswordRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            Account a = s.byPhone(q.getPhone());
            if (a == null) return result(5);
            if (!passwordOk(q.getPassword())) return result(1008);
            if (!s.checkSms(q.getPhone(), q.getCode())) return result(1011);
            a.password = q.getPassword();
            return done();
        });

        // the logged-in account's password and phone
        srv.route("POST", "users/send-change-code", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Core.SendCodeRequest q = body(r, Core.SendCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            if (a.phone == null) return result(1005);
            if (!a.phone.equals(q.getPhone())) return result(1014);
            s.sendSms(q.getPhone());
            return done();
        });
        srv.route("POST", "users/change-phone-password", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Users.ChangePhonePasswordRequest q = body(r, Users.ChangePhonePasswordRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (a.phone == null) return result(1005);
            if (!passwordOk(q.getNewPassword())) return result(1008);
            if (!s.checkSms(a.phone, q.getCode())) return result(1011);
            a.password = q.getNewPassword();
            return done();
        });
        srv.route("POST", "users/change-password", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Users.ChangePasswordRequest q = body(r, Users.ChangePasswordRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (a.password != null && !a.password.equals(q.getOldPassword())) return result(1013);
            if (!passwordOk(q.getNewPassword())) return result(1008);
            a.password = q.getNewPassword();
            return done();
        });
        srv.route("POST", "bindings/send-bind-code", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Core.SendCodeRequest q = body(r, Core.SendCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getPhone())) return result(1010);
            Account other = s.byPhone(q.getPhone());
            if (other != null && other != a) return result(other.type == State.ORGANIZER ? 6 : 1003);
            s.pendingBind.put(a.uuid, q.getPhone());
            s.sendSms(q.getPhone());
            return done();
        });
        srv.route("POST", "bindings/send-rebind-code", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Bindings.SendRebindCodeRequest q = body(r, Bindings.SendRebindCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (!phoneOk(q.getNewPhone()) || q.getNewPhone().equals(q.getOldPhone())) return result(1010);
            if (a.phone == null) return result(6);
            if (!a.phone.equals(q.getOldPhone())) return result(1014);
            Account other = s.byPhone(q.getNewPhone());
            if (other != null && other != a) return result(other.type == State.ORGANIZER ? 6 : 1003);
            s.pendingBind.put(a.uuid, q.getNewPhone());
            s.sendSms(q.getNewPhone());
            return done();
        });
        srv.route("POST", "bindings/bind-phone", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Bindings.VerifyCodeRequest q = body(r, Bindings.VerifyCodeRequest::parseFrom);
            if (q == null) return Resp.status(400);
            String phone = s.pendingBind.get(a.uuid);
            if (phone == null || !s.checkSms(phone, q.getCode())) return result(1011);
            Account other = s.byPhone(phone);
            if (other != null && other != a) return result(1003);
            a.phone = phone;
            s.pendingBind.remove(a.uuid);
            return done();
        });

        // profiles
        srv.route("GET", "users/my-profile", r -> {
            Account a = s.caller(r);
            return a == null ? forbidden() : Resp.proto(profile(s, a));
        });
        srv.route("POST", "users/update-profile", r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Users.ProfileRequest q = body(r, Users.ProfileRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (q.getDisplayName().trim().isEmpty()) return result(1008);
            a.name = q.getDisplayName();
            if (!q.getImageKey().isEmpty()) a.image = State.key(q.getImageKey());
            a.gender = q.hasGender() ? q.getGender().getNumber() : 0;
            a.profession = q.hasProfession() ? q.getProfession() : null;
            a.regionId = q.hasRegionId() ? q.getRegionId() : 0;
            a.schoolId = q.hasOldSchoolId() ? q.getOldSchoolId() : null;
            return done();
        });
        StubServer.Handler yws = r -> {
            Account a = s.caller(r);
            if (a == null) return forbidden();
            Users.YouwanshangRequest q = body(r, Users.YouwanshangRequest::parseFrom);
            if (q == null) return Resp.status(400);
            boolean apply = r.path.endsWith("apply-youwanshang");
            if (apply && a.youwanshang) return result(1003);
            if (apply && a.phone == null) return result(1005);
            if (!apply && !a.youwanshang) return result(6);
            if (q.getName().trim().length() < 2 || q.getType().isEmpty()) return result(1008);
            a.youwanshang = true;
            a.ywsType = q.getType();
            a.ywsName = q.getName();
            a.ywsLogo = State.key(q.getLogoKey());
            a.ywsIntro = q.hasIntroduction() ? q.getIntroduction() : null;
            a.ywsSchool = q.hasOldSchoolId() ? q.getOldSchoolId() : null;
            return done();
        };
        srv.route("POST", "users/apply-youwanshang", yws);
        srv.route("POST", "users/update-youwanshang", yws);
        // a publisher's page (UserResponse), by uuid or number
        srv.route("GET", "users/profile", r -> {
            Account p = s.byAnyId(r.param("id", r.param("user_id")));
            if (p == null) return result(5);
            return Resp.proto(userResponse(s, p, s.caller(r)));
        });
        srv.route("GET", "users/profile-by-uuid", r -> {
            Account p = s.byAnyId(r.param("uuid", r.param("id")));
            if (p == null) return result(5);
            return Resp.proto(userResponse(s, p, s.caller(r)));
        });
        srv.route("POST", "others/feedback", r -> {
            Others.FeedbackRequest q = body(r, Others.FeedbackRequest::parseFrom);
            if (q == null) return Resp.status(400);
            if (q.getContent().trim().isEmpty()) return result(1008);
            s.feedback.add(q.getContact() + ": " + q.getContent());
            return done();
        });

        registerV1(srv);
    }

    static MessageLite userResponse(State s, Account p, Account viewer) {
        int count = 0;
        for (State.Act a : s.acts.values()) if (p.uuid.equals(a.publisher) && !a.deleted) count++;
        Users.UserResponse.Builder b = Users.UserResponse.newBuilder().setUuid(p.uuid).setOldUserInfoId(p.infoId)
                .setDisplayName(displayName(p)).setImageUrl(s.img(p.youwanshang && p.ywsLogo != null ? p.ywsLogo : p.image))
                .setActivityCount(count).setIsSubscribed(viewer != null && viewer.following.contains(p.uuid)).setHuanxinUsername(p.hxUser);
        String brief = p.youwanshang ? p.ywsIntro : p.introduction;
        if (brief != null) b.setBrief(brief);
        return b.build();
    }

    /** The name a publisher shows: the organiser name of a youwanshang, else the account's. */
    static String displayName(Account p) {
        return p.youwanshang && p.ywsName != null ? p.ywsName : p.name;
    }

    /** The v1 account calls (foo/api/v1/user, ordinaryuser, organizer, tianyisms), and WeChat's token call. */
    static void registerV1(StubServer srv) {
        State s = srv.state;
        // WeChat's OAuth token for the code its sign-in gave (WxAccessTokenReturnBean); the openid follows from the code
        srv.route("GET", "sns/oauth2/access_token", r -> {
            String code = r.param("code", "");
            if (code.isEmpty()) return J.ok(J.o("errcode", 40029, "errmsg", "invalid code"));
            // WeChat's own call also needs appid, secret and grant_type, and takes each code only
            // once. Here any non-empty code, even a reused one, gives a token and an openid built
            // from it, so the same code always yields the same user.
            return J.ok(J.o("errcode", 0, "access_token", "wxtoken-" + code, "openid", "wx-" + code));
        });
        Editorial.any(srv, "user/appflushlogin/", r -> {
            Account a = s.caller(r);
            return a == null ? J.error("unauthorized") : J.ok(J.o("userid", a.uuid, "sessionid", a.session));
        });
        Editorial.any(srv, "user/applogout/", r -> {
            Account a = s.caller(r);
            if (a == null) return J.error("unauthorized");
            a.session = null;
            if (a.umengToken != null && a.umengToken.equals(r.param("device_token"))) a.umengToken = null;
            return J.ok();
        });
        Editorial.any(srv, "user/checkusername/", r -> {
            String name = r.param("username", "");
            for (Account a : s.users.values()) {
                if (name.equals(a.username) || name.equals(a.phone) || name.equals(a.email)) return J.error("username exists");
            }
            return J.ok();
        });
        // whether the organiser account exists (password recovery by e-mail)
        Editorial.any(srv, "user/checkphonebinging/", r -> {
            String name = r.param("username", "");
            for (Account a : s.users.values()) {
                if (name.equals(a.username) || name.equals(a.email)) return J.ok();
            }
            return J.error("resource not exist");
        });
        Editorial.any(srv, "user/findpassword/", r -> {
            String mail = r.param("register_email", "");
            for (Account a : s.users.values()) {
                if (mail.equals(a.username) || mail.equals(a.email)) {
                    s.mails.add((a.email != null ? a.email : mail) + ": 重设密码 " + s.base() + "pages/reset-password.html?user=" + a.uuid);
                    return J.ok();
                }
            }
            return J.error("resource not exist");
        });
        Editorial.any(srv, "user/apporgregister/", r -> {
            String name = r.param("username", "");
            for (Account a : s.users.values()) if (name.equals(a.username) || name.equals(a.email)) return J.error("该账号已被注册");
            Account a = s.newAccount(State.ORGANIZER);
            a.username = name;
            if (name.contains("@")) a.email = name;
            a.password = r.param("password");
            a.name = r.param("organizername", a.name);
            a.introduction = r.param("introduction");
            a.orgType = r.param("type_tags");
            a.schoolId = r.param("available_campus_list");
            a.contact = r.param("phone");
            if ("1".equals(r.param("phone_binging_state")) && s.byPhone(r.param("phone")) == null) a.phone = r.param("phone");
            if (r.param("logoqiniukey") != null) a.image = State.key(r.param("logoqiniukey"));
            return J.ok();
        });
        Editorial.any(srv, "user/appchangepassword/", r -> {
            Account a = s.caller(r);
            if (a == null) return J.error("unauthorized");
            if (a.password != null && !a.password.equals(r.param("oldpassword"))) return J.error("old password wrong");
            a.password = r.param("newpassword");
            return J.ok(J.o("hx", J.o("hx_username", a.hxUser, "hx_password", a.hxPassword)));
        });
        // the v1 SMS gateway (usage and signature as the callers send them)
        Editorial.any(srv, "tianyisms/sendsmscode/", r -> {
            String phone = r.param("phone");
            if (!phoneOk(phone)) return J.error("手机号格式错误");
            s.sendSms(phone);
            return J.ok();
        });
        Editorial.any(srv, "tianyisms/checksmscode/", r -> s.checkSms(r.param("phone"), r.param("code")) ? J.ok() : J.error("验证码错误"));

        // a person's page (UserInfoReturnBean) and an organiser's (OrgInfoReturnBean)
        Editorial.any(srv, "ordinaryuser/appgetinfo/", r -> {
            Account p = s.byAnyId(r.param("ordinaryid"));
            if (p == null) return J.error("resource not exist");
            return J.ok(J.o("userid", p.uuid, "userinfoid", p.infoId, "hx_username", p.hxUser, "nickname", p.name,
                    "figureurl", s.img(p.image), "gender", p.gender == 0 ? "" : String.valueOf(p.gender), "school", school(s, p.schoolId),
                    "profession", p.profession));
        });
        Editorial.any(srv, "organizer/getapporginfo/", r -> {
            Account p = s.byAnyId(r.param("orgid"));
            if (p == null) return J.error("resource not exist");
            Account viewer = s.caller(r);
            int fans = 0;
            for (Account u : s.users.values()) if (u.following.contains(p.uuid)) fans++;
            return J.ok(J.o("name", displayName(p), "hx_username", p.hxUser, "content", p.youwanshang ? p.ywsIntro : p.introduction,
                    "userid", p.uuid, "userinfoid", p.infoId, "figureurl", s.img(p.image), "subscribe_count", fans,
                    "if_subscribe", viewer != null && viewer.following.contains(p.uuid) ? 1 : 0));
        });
        // profile changes (UpdateUserInfoReturnBean / UpdateOrgInfoReturnBean): the fields sent
        StubServer.Handler update = r -> {
            Account a = s.caller(r);
            if (a == null) return J.error("unauthorized");
            if (r.param("phone") != null && "1".equals(r.param("phone_binging_state"))) {
                Account other = s.byPhone(r.param("phone"));
                if (other != null && other != a) return J.error("该手机号已被绑定");
                a.phone = r.param("phone");
            }
            a.name = r.param("nickname", r.param("organizername", a.name));
            // the earlier screens send male/female (PersonUniqueInfoBean's words), and read them back
            String g = r.param("gender");
            if (g != null) a.gender = "male".equals(g) ? 1 : "female".equals(g) ? 2 : r.intParam("gender", 0);
            a.profession = r.param("profession", a.profession);
            a.introduction = r.param("introduction", a.introduction);
            a.schoolId = r.param("available_campus", r.param("available_campus_list", a.schoolId));
            String img = r.param("photokey", r.param("logoqiniukey", r.param("figureurl")));
            if (img != null && !img.isEmpty()) a.image = State.key(img);
            return J.ok(J.o("nickname", a.name, "organizername", a.name, "figureurl", s.img(a.image),
                    "gender", a.gender == 1 ? "male" : a.gender == 2 ? "female" : "", "profession", a.profession, "introduction", a.introduction,
                    "available_campus", a.schoolId, "available_city", Social.schoolCity(s, a.schoolId), "phone", a.phone,
                    "phone_binging_state", a.phone == null ? 0 : 1));
        };
        Editorial.any(srv, "ordinaryuser/appupdateinfo/", update);
        Editorial.any(srv, "organizer/appchangeorginfo/", update);
    }

    /** A school's name by its id or encoding. */
    static String school(State s, String id) {
        if (id == null) return "";
        for (com.google.gson.JsonElement c : s.data.list("cities")) {
            for (com.google.gson.JsonElement e : c.getAsJsonObject().getAsJsonArray("locationtags")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                if (id.equals(J.str(o, "id")) || id.equals(J.str(o, "encoding"))) return J.str(o, "name");
            }
        }
        return "";
    }
}
