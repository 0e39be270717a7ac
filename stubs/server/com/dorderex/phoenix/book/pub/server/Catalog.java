// Stand-in for the app's backend: the catalogue read from seed.json (books, chapters, subjects, ...)
// and the views of it that the endpoints answer with.
package com.dorderex.phoenix.book.pub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalog {
    /** Keys of seed.json that are the server's own and are not sent to the app. */
    private static final Set<String> OWN_KEYS = Set.of("tagIds", "marks", "chapters", "ageSection", "bookIds", "place", "mediumTypes", "days", "coins", "content", "trialPosition");

    final JsonObject seed;
    final Map<Long, JsonObject> books = new LinkedHashMap<>();
    final Map<Long, JsonObject> chapters = new LinkedHashMap<>(); // catalogId -> chapter (with mediumId)

    Catalog() {
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            long id = b.get("mediumId").getAsLong();
            books.put(id, b);
            JsonArray names = b.getAsJsonArray("chapters");
            for (int i = 0; i < names.size(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("catalogId", id * 100 + i + 1);
                c.addProperty("mediumId", id);
                c.addProperty("catalogNum", i + 1);
                c.addProperty("catalogName", names.get(i).getAsString());
                chapters.put(id * 100 + i + 1, c);
            }
        }
    }

    private static String readSeed() {
        try (InputStream in = Catalog.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Path p = Path.of("stubs/server/com/dorderex/phoenix/book/pub/server/seed.json");
            if (!Files.exists(p)) p = Path.of(System.getProperty("pub.server.seed", p.toString()));
            return Files.readString(p, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---- kinds (the medium type numbers of model/domain/WithMedium) ----
    static int type(JsonObject b) { return b.get("mediumType").getAsInt(); }
    static int res(JsonObject b) { return b.get("resType").getAsInt(); }
    static boolean isKid(JsonObject b) { int t = type(b); return t == 6 || t == 7 || t == 8 || t == 9 || t == 13; }
    static boolean isEpub(JsonObject b) { return type(b) == 1 || (type(b) == 7 && res(b) == 3); }
    static boolean isVideo(JsonObject b) { int t = type(b); return ((t == 5 || t == 13) && res(b) == 2) || t == 16; }
    static boolean isHeadline(JsonObject b) { return type(b) == 14 || type(b) == 15; }
    static boolean isAudio(JsonObject b) { return !isEpub(b) && !isVideo(b) && !(isHeadline(b) && res(b) != 1) && !(type(b) == 3 && res(b) != 1); }
    static boolean isCourse(JsonObject b) { return type(b) == 5 || type(b) == 13; }
    static boolean free(JsonObject b) { return b.get("saleSetting").getAsInt() == 1; }
    static boolean marked(JsonObject b, String mark) { return b.has("marks") && b.getAsJsonArray("marks").contains(new com.google.gson.JsonPrimitive(mark)); }
    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static long num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsLong() : 0; }
    static double price(JsonObject o, String k) { String s = str(o, k); return s.isEmpty() ? 0 : Double.parseDouble(s); }

    /** The medium filter of the lists: the exact type; 0 or less means every type. */
    static Predicate<JsonObject> ofType(int mediumType) { return b -> mediumType <= 0 || type(b) == mediumType; }

    List<JsonObject> books(Predicate<JsonObject> p) {
        return books.values().stream().filter(p).collect(Collectors.toList());
    }

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject b) -> str(b, "onSaleTime")).reversed();

    List<JsonObject> chaptersOf(long mediumId) {
        return chapters.values().stream().filter(c -> num(c, "mediumId") == mediumId).collect(Collectors.toList());
    }

    JsonObject book(long mediumId) {
        JsonObject b = books.get(mediumId);
        if (b == null) throw new PubServer.Fail("书籍不存在：" + mediumId);
        return b;
    }

    JsonObject chapter(long catalogId) {
        JsonObject c = chapters.get(catalogId);
        if (c == null) throw new PubServer.Fail("章节不存在：" + catalogId);
        return c;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String idKey, long id, String what) {
        return list(key).stream().filter(o -> num(o, idKey) == id).findFirst()
                .orElseThrow(() -> new PubServer.Fail(what + "不存在：" + id));
    }

    JsonObject config() { return seed.getAsJsonObject("config"); }

    /** A copy without the server's own keys, every string child copied as is. */
    static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!OWN_KEYS.contains(e.getKey()) && !e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    /**
     * Turns the server's own paths (img/, media/, page/, upload/) into URLs on this server, in the
     * values of link-like keys (…Url, …Picture, link, …Path, …Icon, home, my) and in plain string lists.
     */
    static JsonElement absolute(JsonElement e, String base) { return absolute(null, e, base); }

    private static JsonElement absolute(String key, JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getKey(), en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(key, a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (key == null || key.matches("(?i).*(url|picture|link|path|icon|bright)|home|my"))) {
            String s = e.getAsString();
            if (s.startsWith("img/") || s.startsWith("media/") || s.startsWith("page/") || s.startsWith("upload/")) {
                return new com.google.gson.JsonPrimitive(base + s);
            }
        }
        return e;
    }

    /** Plain text of a page (HTML body) for page/... URLs. */
    String page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (pages.has(name)) return pages.get(name).getAsString();
        if (name.startsWith("msg-")) {
            return list("messages").stream().filter(m -> name.equals("msg-" + str(m, "messageId")))
                    .map(m -> str(m, "title") + "\n" + str(m, "content")).findFirst().orElse(null);
        }
        if (name.startsWith("chapter-")) {
            JsonObject c = chapters.get(Long.parseLong(name.substring(8)));
            return c == null ? null : str(c, "catalogName") + "\n" + str(book(num(c, "mediumId")), "introduction");
        }
        if (name.startsWith("share-")) return "分享：" + name.substring(6);
        if (name.startsWith("teacher-")) {
            JsonObject b = books.get(Long.parseLong(name.substring(8)));
            return b == null ? null : str(b, "author") + "\n" + str(b, "introduction");
        }
        return null;
    }
}
