/*
 * Part of the server stand-in (see StubServer): the editorial content from the data file and the start of the
 * app: version check, cities, regions, schools, activity and organiser types, splash screens, home banners and
 * data, hot services, app-open and push-device reports, click counts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renrevo.proto.Others;

import server.StubServer.Req;
import server.StubServer.Resp;

final class Editorial {
    private Editorial() {
    }

    /** Registers a v1 call for every method: the v1 callers use GET, POST or PUT as they see fit. */
    static void any(StubServer srv, String path, StubServer.Handler h) {
        for (String m : new String[]{"GET", "POST", "PUT", "DELETE"}) srv.route(m, path, h);
    }

    static void register(StubServer srv) {
        State s = srv.state;
        // the four lists the start loads (ActTypeReturnBean, CityListReturnBean, OrgTypeReturnBean, NewCityEncodingBean)
        any(srv, "typetags/geticonlist_v3/", r -> J.ok(J.o("objects", s.editorial("act_types"))));
        any(srv, "citytag/getlist/", r -> J.ok(J.o("objects", s.editorial("cities"))));
        any(srv, "orgtypetags/getlist/", r -> J.ok(J.o("objects", s.editorial("org_types"))));
        srv.route("GET", "location/regions", r -> J.ok(J.o("regions", s.editorial("regions"))));

        // the app's start and push device
        any(srv, "appopen/addandroidcount/", r -> {
            s.appOpens.add(r.param("androidid", "") + (r.param("userid") == null ? "" : " " + r.param("userid")));
            return J.ok();
        });
        any(srv, "umengpush/adddevice/", r -> {
            State.Account a = s.caller(r);
            if (a == null) return J.error("unauthorized");
            a.umengToken = r.param("device_token");
            return J.ok();
        });

        // home banners (IndexReturnBean: ads.ad_list of AdBean)
        any(srv, "apptoptapad/getindexdata/", r -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : s.data.list("banners")) ads.add(ad(s, e.getAsJsonObject(), s.caller(r)));
            return J.ok(J.o("ads", J.o("ad_count", ads.size(), "ad_list", ads)));
        });
        any(srv, "apptoptapad/addandroidclickcount/", r -> click(s, "ad", r.param("adid")));
        any(srv, "hotservicelink/getlist/", r -> J.ok(J.o("objects", s.editorial("hot_services"))));
        any(srv, "hotservicelink/addandroidclickcount/", r -> click(s, "service", r.param("linkid")));

        // v2: the version check; a client below the data file's minimum must update
        srv.route("GET", "version", r -> {
            JsonObject v = s.data.root.getAsJsonObject("version");
            int client = r.intParam("version", r.header("CLIENT_VERSION") == null ? 0 : Integer.parseInt(r.header("CLIENT_VERSION").trim()));
            if (client < J.num(v, "minimum_version_code")) {
                return Resp.accepted(Others.VersionAcceptedResponse.newBuilder().setResult(2)
                        .setDownloadUrl(s.img(J.str(v, "download_url"))).build());
            }
            return Resp.proto(Others.VersionResponse.newBuilder().setExpireTime(J.now() + J.num(v, "expire_hours") * 3600000L).build());
        });
        // the splash screens, their times counted from now
        srv.route("GET", "others/splash-screens", r -> {
            Others.SplashScreensResponse.Builder b = Others.SplashScreensResponse.newBuilder();
            long day = 24 * 3600000L;
            for (JsonElement e : s.data.list("splash_screens")) {
                JsonObject o = e.getAsJsonObject();
                Others.SplashScreen.Builder x = Others.SplashScreen.newBuilder().setId(J.num(o, "id"))
                        .setType(Others.SplashScreen.Type.forNumber(J.num(o, "type"))).setImageUrl(s.img(J.str(o, "image_url")))
                        .setValidTime(J.now() + J.num(o, "valid_days") * day).setExpireTime(J.now() + J.num(o, "expire_days") * day);
                if (o.has("old_id")) x.setOldId(J.str(o, "old_id"));
                if (o.has("url")) x.setUrl(s.img(J.str(o, "url")));
                b.addSplashScreens(x);
            }
            return Resp.proto(b.build());
        });
        // the home page's pictures
        srv.route("GET", "others/home-data", r -> {
            JsonObject h = s.data.root.getAsJsonObject("home");
            Others.HomeDataResponse.Builder b = Others.HomeDataResponse.newBuilder()
                    .setYouwanTitleBackground(s.img(J.str(h, "youwan_title_background")))
                    .setYoulechengBackground(s.img(J.str(h, "youlecheng_background")));
            for (JsonElement e : h.getAsJsonArray("youwans")) b.addYouwans(homeItem(s, e.getAsJsonObject()));
            for (JsonElement e : h.getAsJsonArray("youlechengs")) b.addYoulechengs(homeItem(s, e.getAsJsonObject()));
            return Resp.proto(b.build());
        });
    }

    static Others.HomeDataItem homeItem(State s, JsonObject o) {
        return Others.HomeDataItem.newBuilder().setOldId(J.str(o, "old_id")).setCoverUrl(s.img(J.str(o, "cover_url"))).build();
    }

    static Resp click(State s, String what, String id) {
        s.clicks.merge(what + ":" + id, 1, Integer::sum);
        return J.ok();
    }

    /** A home banner (AdBean) from the data file. */
    static JsonObject ad(State s, JsonObject b, State.Account viewer) {
        String type = J.str(b, "adtype");
        JsonObject o = J.o("adid", J.str(b, "adid"), "adtype", type, "adfigureurl", s.img(J.str(b, "adfigureurl")));
        if ("act".equals(type)) {
            State.Act a = s.acts.get(J.str(b, "act"));
            if (a != null) o.add("act", Activities.actBean(s, a, viewer));
        } else if ("link".equals(type)) {
            o.add("link", J.o("linkurl", s.img(J.str(b, "linkurl"))));
        } else if ("zhuanti".equals(type)) {
            o.add("zhuanti", J.o("id", J.str(b, "zhuanti")));
        } else if ("duiba".equals(type)) {
            o.add("duiba", J.o("title", J.str(b, "title"), "linkurl", s.img(J.str(b, "linkurl"))));
        }
        return o;
    }

    /** The editorial record with the given value under the given name; null when there is none. */
    static JsonObject find(State s, String list, String name, String value) {
        for (JsonElement e : s.data.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(name) && o.get(name).getAsString().equals(value)) return J.resolve(o, s.base()).getAsJsonObject();
        }
        return null;
    }
}
