/*
 * Part of the server stand-in (see StubServer): pictures, the storage service's upload tokens and uploads (its
 * SDK posts a multipart form to the root of its upload host), the map service's static image and place
 * suggestions, downloads, and the plain H5 pages the WebViews load.
 */
package server;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;

import server.StubServer.Resp;

final class Media {
    private Media() {
    }

    static void register(StubServer srv) {
        State s = srv.state;
        StubServer.Handler image = r -> {
            byte[] up = s.uploads.get(r.path);
            return new Resp(200, "image/png", up != null ? up : J.png(r.path));
        };
        srv.route("GET", "images/*", image);
        srv.route("GET", "uploads/*", image);
        // the map's static picture of an activity's place
        srv.route("GET", "staticimage/*", image);
        // an image by the last part of its key alone, as the app keeps a key, on the storage host's root
        srv.route("GET", "*", r -> {
            if (r.path.contains("/") || !r.path.matches(".+\\.(png|jpg|jpeg)")) return Resp.status(404);
            for (String k : new String[]{"uploads/" + r.path, "images/" + r.path}) {
                if (s.uploads.containsKey(k)) return new Resp(200, "image/png", s.uploads.get(k));
            }
            return new Resp(200, "image/png", J.png("images/" + r.path));
        });
        srv.route("GET", "download/*", r -> new Resp(200, "application/vnd.android.package-archive", new byte[1024]));
        // the map's place suggestions (BaiduSuggestionAddress): the activities' places that hold the words typed
        srv.route("GET", "place/v2/suggestion", r -> {
            String q = r.param("query", "");
            // the region is a county, city or province id of the app's region list; the data file names cities
            int region = r.intParam("region", 0);
            com.google.gson.JsonObject city = Editorial.find(s, "regions", "id", String.valueOf(region / 100 * 100));
            JsonArray result = new JsonArray();
            for (State.Act a : s.acts.values()) {
                // Suggestions come only from the activities held here, and the region only names
                // the city, unlike the map service, which suggests from its own places.
                if (!a.deleted && !q.isEmpty() && (a.address.contains(q) || q.contains(a.address))) {
                    result.add(J.o("name", a.address, "city", city == null ? "" : J.str(city, "name"), "district", "", "business", "", "cityid", "",
                            "uid", "place-" + a.id, "location", J.o("lat", a.latitude, "lng", a.longitude)));
                }
            }
            return J.ok(J.o("status", "0", "message", "ok", "result", result));
        });

        // upload tokens (GetQNInfoReturnBean): the key to upload under and the address it is served from
        StubServer.Handler token = r -> {
            State.Account a = s.caller(r);
            String key = "uploads/" + (a == null ? "anon" : a.infoId) + "-" + s.nextId() + ".png";
            // the storage SDK reads the token's third part: its policy (scope, deadline) in URL-safe base64
            String policy = J.o("scope", "stub:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
            // The token's parts are the fixed texts stub and sign around the encoded policy, so
            // nothing is signed, unlike the storage service's real tokens, which carry an access
            // key and a keyed hash of the policy; the upload below never reads the token.
            String upToken = "stub:sign:" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            return J.ok(J.o("key", key, "uploadToken", upToken, "url", s.base()));
        };
        Editorial.any(srv, "ordinaryuser/getqiniutoken/", token);
        Editorial.any(srv, "organizer/appgetqiniutoken/", token);
        // the upload itself: multipart token, key and file; the SDK checks the X-Reqid header
        srv.route("POST", "", r -> {
            String key = r.param("key");
            if (key == null) key = "uploads/" + s.nextId() + ".png";
            byte[] file = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
            s.uploads.put(key, file);
            // This hash is Java's array hash code in hex, unlike the storage service, whose hash
            // is a digest of the file's content.
            String hash = Integer.toHexString(java.util.Arrays.hashCode(file));
            return J.ok(J.o("key", key, "hash", hash)).header("X-Reqid", "stub-" + s.nextId());
        });

        // the analytics batches (analytics/client LogPackage.LogReportBatchEvent), kept decoded
        StubServer.Handler logs = r -> {
            Object batch = r.body;
            try {
                batch = Class.forName("com.renrevo.analytics.client.LogPackage$LogReportBatchEvent")
                        .getMethod("parseFrom", byte[].class).invoke(null, (Object) r.body);
            } catch (ReflectiveOperationException | LinkageError e) {
                // not decodable here: the bytes are kept as sent
            }
            s.analytics.add(batch);
            // the console shows each batch, as it shows the SMS codes
            try {
                System.out.println("analytics batch: " + batch.getClass().getMethod("getEventsCount").invoke(batch) + " events");
            } catch (ReflectiveOperationException e) {
                System.out.println("analytics batch: " + r.body.length + " bytes, not decoded");
            }
            return new Resp(200, "application/x-protobuf", new byte[0]);
        };
        srv.route("POST", "v1", logs);
        srv.route("POST", "logs", logs);

        // the H5 pages
        srv.route("GET", "pages/*", r -> page(r.path.replace("pages/", "").replace(".html", ""), "<p>" + r.path + "</p>"));
    }

    /** A plain HTML page with a title and a body. */
    static Resp page(String title, String body) {
        return new Resp(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
