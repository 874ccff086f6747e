/*
 * Part of the server stand-in (see StubServer): the editorial content read at start from data.json beside this
 * file, or from the file the setting renrevo.data names.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Data {
    public final JsonObject root;

    public Data(JsonObject root) {
        this.root = root;
    }

    public static Data load() throws IOException {
        String path = System.getProperty("renrevo.data", "stubs/server/data.json");
        return new Data(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The list under a top-level name; empty where the file has none. */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }
}
