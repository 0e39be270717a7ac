// Stand-in for the app's backend: the state it keeps (users, codes, orders, favourites, comments,
// history, marks) and what follows from it (VIP, rights, coins, purchases), plus the JSON views of
// books, chapters, subjects and users for one viewer.
package com.dorderex.phoenix.book.pub.server;

import static com.dorderex.phoenix.book.pub.server.Catalog.isEpub;
import static com.dorderex.phoenix.book.pub.server.Catalog.num;
import static com.dorderex.phoenix.book.pub.server.Catalog.str;
import static com.dorderex.phoenix.book.pub.server.PubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 24L * 3600 * 1000;

    static final class U {
        long id, registered, refId;
        String oid, token, mobile, nickName, picture = "", weixinOpenId = "", unionId = "", weixinName = "";
        byte[] avatar;
    }

    static final class Order {
        long id, goodsId, couponId, created, paid;
        String code, oid, name, cover = "", payModeName = "";
        int type, state = 1, payMode;
        double amount, discount;
    }

    static final class Comment {
        long id, mediumId, commentId, parentReplyId, time;
        String oid, content;
        int state = 2, reports;
        final Set<String> likes = new HashSet<>();
    }

    final Catalog cat;
    final long started = System.currentTimeMillis();
    final Random random = new Random();
    String base = "";
    long seq = 1000;
    String[] maintenance;   // {notice, stop time} while the server is down for maintenance
    String release;         // a newer version of the app on offer, else the seed's

    final Map<String, U> users = new LinkedHashMap<>();
    final Map<String, U> byToken = new HashMap<>();
    final Map<String, String> imageCodes = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> smsFails = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, LinkedHashSet<String>> favorites = new HashMap<>();       // oid -> m<mediumId>, c<catalogId>, s<specialId>
    final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();   // oid -> m<mediumId>/c<catalogId> -> time
    final Map<String, Integer> counts = new HashMap<>();                        // heat/study/play/catalogPlay/headlineHeat:<id>
    final Map<String, long[]> lastPlay = new HashMap<>();                       // oid|mediumId or oid|sleep -> {mediumId, catalogId}
    final Map<Long, Set<String>> resLikes = new HashMap<>();
    final Map<String, Set<String>> readMsgs = new HashMap<>();
    final Map<String, Set<Long>> coupons = new HashMap<>();                     // received coupon ids
    final Set<String> done = new HashSet<>();                                   // activity:oid:id, popup:who:id, gift:oid:id, alert:who:id
    final Map<String, List<long[]>> gifts = new HashMap<>();                    // VIP given by activities: oid -> {platform, days, time}
    final Map<String, Long> redeem = new HashMap<>();
    final Map<String, String> redeemUsed = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();

    /** Starts with the seed's readers: users who signed up before and commented on books, an hour apart. */
    Store(Catalog cat) {
        this.cat = cat;
        List<JsonObject> readers = cat.list("readers");
        long hours = readers.stream().mapToLong(r -> r.getAsJsonArray("comments").size()).sum();
        for (JsonObject r : readers) {
            U u = new U();
            u.id = ++seq;
            u.oid = "u" + u.id;
            u.nickName = str(r, "nickName");
            u.registered = started - DAY;
            users.put(u.oid, u);
            for (JsonElement text : r.getAsJsonArray("comments")) {
                Comment c = new Comment();
                c.id = ++seq;
                c.oid = u.oid;
                c.mediumId = num(r, "mediumId");
                c.content = text.getAsString();
                c.time = started - hours-- * 3600 * 1000;
                comments.add(c);
            }
        }
    }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static String money(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d); }

    String code(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    long heat(JsonObject b) {
        long id = num(b, "mediumId");
        return Long.parseLong(str(b, "heatNum")) + count("heat:" + id) + count("play:" + id);
    }

    int count(String key) { return counts.getOrDefault(key, 0); }
    void add(String key) { counts.merge(key, 1, Integer::sum); }

    // ---- users ----

    U signIn(String mobile, long refId) {
        U u = users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
        if (u == null) {
            u = new U();
            u.id = ++seq;
            u.oid = "u" + u.id;
            u.mobile = mobile;
            u.nickName = "读者" + mobile.substring(mobile.length() - 4);
            u.registered = System.currentTimeMillis();
            u.refId = users.values().stream().anyMatch(x -> x.id == refId) ? refId : 0;
            users.put(u.oid, u);
        }
        if (u.token != null) byToken.remove(u.token);
        u.token = java.util.UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return u;
    }

    void checkSms(String mobile, String code) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new PubServer.Fail("手机号格式不正确");
        String sent = smsCodes.get(mobile);
        if (sent == null) throw new PubServer.Fail("请先获取验证码");
        if (smsFails.getOrDefault(mobile, 0) >= 5) throw new PubServer.Fail("验证码错误次数过多，请重新获取");
        if (!sent.equals(code)) {
            smsFails.merge(mobile, 1, Integer::sum);
            throw new PubServer.Fail("验证码错误");
        }
        smsCodes.remove(mobile);
        smsFails.remove(mobile);
    }

    void remove(U u) {
        users.remove(u.oid);
        byToken.remove(u.token);
        favorites.remove(u.oid);
        history.remove(u.oid);
        coupons.remove(u.oid);
        gifts.remove(u.oid);
        readMsgs.remove(u.oid);
        comments.stream().filter(c -> c.oid.equals(u.oid)).forEach(c -> c.state = 6);
    }

    JsonObject userView(U u) {
        long vip = vipUntil(u.oid, 1);
        Order last = paid(u.oid).stream().filter(o -> o.type == 1).reduce((a, b) -> b).orElse(null);
        return obj("oid", u.oid, "mobile", u.mobile, "nickName", u.nickName, "userName", u.mobile, "picture", u.picture,
                "userToken", u.token, "weixinOpenId", u.weixinOpenId, "unionId", u.unionId, "weixinAccount", u.weixinName,
                "isVip", vip > now(), "isKidVip", vipUntil(u.oid, 2) > now(), "isDzCard", rightsUntil(u.oid) > now(),
                "isActivityNewcomer", !done.contains("activity:" + u.oid + ":1"), "vipShow", true,
                "vipId", last == null ? 0 : last.goodsId, "goodsAlias", last == null ? "" : str(goods(last.goodsId), "goodsAlias"),
                "tips", vip > now() ? "VIP有效期至" + date(vip) : "");
    }

    static long now() { return System.currentTimeMillis(); }

    // ---- orders and what follows from paid ones ----

    JsonObject goods(long id) { return cat.find("goods", "id", id, "商品"); }

    List<Order> paid(String oid) {
        return orders.values().stream().filter(o -> o.oid.equals(oid) && o.state == 2).collect(Collectors.toList());
    }

    /** End of the time bought by paid orders of goods of one kind (and, for VIP, given by activities), each adding its days. */
    private long until(String oid, int goodsType, int platform) {
        List<long[]> spans = new ArrayList<>(); // {from, days}
        for (Order o : paid(oid)) {
            if (o.type != goodsType) continue;
            JsonObject g = goods(o.goodsId);
            if (platform > 0 && num(g, "platformType") != platform) continue;
            spans.add(new long[]{o.paid, num(g, "days")});
        }
        for (long[] g : goodsType == 1 ? gifts.getOrDefault(oid, List.of()) : List.<long[]>of()) {
            if (platform <= 0 || g[0] == platform) spans.add(new long[]{g[2], g[1]});
        }
        spans.sort((a, b) -> Long.compare(a[0], b[0]));
        long end = 0;
        for (long[] span : spans) end = Math.max(end, span[0]) + span[1] * DAY;
        return end;
    }

    void gift(String oid, int platform, long days) {
        if (days > 0) gifts.computeIfAbsent(oid, k -> new ArrayList<>()).add(new long[]{platform, days, now()});
    }

    long vipUntil(String oid, int platform) { return until(oid, 1, platform); }
    long rightsUntil(String oid) { return until(oid, 6, 0); }

    double balance(String oid) {
        double b = 0;
        for (Order o : paid(oid)) {
            if (o.type == 5) b += num(goods(o.goodsId), "coins");
            if (o.payMode == 5) b -= o.amount;
        }
        return b;
    }

    boolean boughtSubject(String oid, long specialId) {
        return paid(oid).stream().anyMatch(o -> o.type == 4 && o.goodsId == specialId);
    }

    boolean bought(String oid, long mediumId) {
        for (Order o : paid(oid)) {
            if (o.type == 2 && o.goodsId == mediumId) return true;
            if (o.type == 4) {
                JsonObject s = cat.find("subjects", "specialId", o.goodsId, "专题");
                if (s.getAsJsonArray("bookIds").contains(new com.google.gson.JsonPrimitive(mediumId))) return true;
            }
        }
        return false;
    }

    boolean vipCovers(U u, JsonObject b) {
        if (u == null || num(b, "vipSaleSetting") != 1) return false;
        if (Catalog.isKid(b)) return vipUntil(u.oid, 2) > now();
        return vipUntil(u.oid, 1) > now() || (isEpub(b) && rightsUntil(u.oid) > now());
    }

    long discountLeft(JsonObject b) {
        if (!Catalog.marked(b, "discount")) return 0;
        return Math.max(0, started + num(cat.config(), "discountHours") * 3600 * 1000 - now());
    }

    boolean canRead(U u, JsonObject b) {
        return Catalog.free(b) || discountLeft(b) > 0 || (u != null && (bought(u.oid, num(b, "mediumId")) || vipCovers(u, b)));
    }

    boolean chapterOpen(U u, JsonObject c) {
        JsonObject b = cat.book(num(c, "mediumId"));
        return canRead(u, b) || (b.has("trialAllow") && b.get("trialAllow").getAsBoolean() && num(c, "catalogNum") <= Math.max(1, num(b, "trialToCatalog")));
    }

    /** Price to pay for a book or subject now (VIP price where the user's VIP applies). */
    double priceFor(U u, JsonObject item, boolean subject) {
        boolean kid = subject ? num(item, "platformType") == 2 : Catalog.isKid(item);
        boolean vip = u != null && vipUntil(u.oid, kid ? 2 : 1) > now();
        String p = subject ? "specialPrice" : "price", vp = subject ? "specialVipPrice" : "vipPrice";
        return vip && !str(item, vp).isEmpty() ? Catalog.price(item, vp) : Catalog.price(item, p);
    }

    boolean markPaid(String code, int payMode, String payModeName) {
        Order o = orders.get(code);
        if (o == null) return false;
        if (o.state != 2) {
            o.state = 2;
            o.paid = now();
            o.payMode = payMode;
            o.payModeName = payModeName;
        }
        return true;
    }

    /** Coupons a user holds: 0 unused, 1 used (by a paid order), 2 expired. */
    int couponState(String oid, JsonObject c) {
        long id = num(c, "couponId");
        if (paid(oid).stream().anyMatch(o -> o.couponId == id)) return 1;
        return str(c, "endTime").compareTo(date(now())) < 0 ? 2 : 0;
    }

    JsonObject couponView(JsonObject c, boolean canUse) {
        JsonObject o = Catalog.copy(c);
        o.addProperty("canUse", canUse);
        o.addProperty("sellOut", false);
        return o;
    }

    // ---- views ----

    JsonObject bookView(JsonObject b, U u) {
        JsonObject o = Catalog.copy(b);
        long id = num(b, "mediumId");
        o.addProperty("bookId", id);
        o.addProperty("coverUrl", "img/cover-" + id + ".png");
        o.addProperty("detailsCoverUrl", "img/cover-" + id + ".png");
        o.addProperty("coverBackgroundUrl", "img/bg-" + id + ".png");
        o.addProperty("coverBackgroundUrlBright", "img/bg-" + id + ".png");
        o.addProperty("title", str(b, "name"));
        o.addProperty("bookName", str(b, "name"));
        o.addProperty("createTime", str(b, "onSaleTime"));
        int chapters = cat.chaptersOf(id).size();
        o.addProperty("catalogNum", chapters);
        o.addProperty("numSets", chapters);
        o.addProperty("catalogCount", chapters);
        String heat = String.valueOf(heat(b));
        o.addProperty("heatNum", heat);
        o.addProperty("heatCount", heat);
        o.addProperty("studyNum", String.valueOf(heat(b) + count("study:" + id))); // shown as 人气值
        if (!b.has("recommendation")) o.addProperty("recommendation", str(b, "introduction"));
        o.addProperty("virtualPlayNum", count("play:" + id));
        o.addProperty("commentCount", String.valueOf(comments.stream().filter(c -> c.mediumId == id && c.commentId == 0 && c.state == 2).count()));
        o.addProperty("isFavorites", u != null && favorites.getOrDefault(u.oid, new LinkedHashSet<>()).contains("m" + id));
        o.addProperty("isPurchased", u != null && bought(u.oid, id));
        o.addProperty("isBuy", u != null && bought(u.oid, id));
        o.addProperty("presentPower", u != null && bought(u.oid, id) ? 1 : 0);
        o.addProperty("isGoodBook", Catalog.marked(b, "editor") ? 1 : 0);
        o.addProperty("isBestsellerBook", Catalog.marked(b, "hot") ? 1 : 0);
        o.addProperty("hasAudio", Catalog.isAudio(b));
        o.addProperty("audioType", 1);
        long left = discountLeft(b);
        if (left > 0) {
            o.addProperty("isDiscountBook", 1);
            o.addProperty("discountSaleSetting", 1);
            o.addProperty("discountPrice", "0");
            o.addProperty("timeRemaining", left);
        }
        if (num(b, "explainerId") > 0) o.addProperty("explainerPhotoUrl", "img/explainer-" + num(b, "explainerId") + ".png");
        o.addProperty("audioType", chapters == 1 ? 1 : 2);
        if (!Catalog.isEpub(b) && chapters > 0) o.addProperty("duration", String.format("%02d:%02d", chapters * Media.SECONDS / 60, chapters * Media.SECONDS % 60));
        o.addProperty("catalogProgressState", Catalog.marked(b, "updating") ? 2 : 1);
        o.addProperty("updateCatalogNum", chapters);
        o.addProperty("haveUpdate", Catalog.marked(b, "updating"));
        JsonArray tags = new JsonArray();
        if (b.has("typeId")) tags.add(obj("name", str(cat.find("categories", "typeId", num(b, "typeId"), "分类"), "typeName")));
        if (b.has("tagIds")) b.getAsJsonArray("tagIds").forEach(t -> tags.add(obj("name", str(cat.find("tags", "referId", t.getAsLong(), "标签"), "tagName"))));
        o.add("typeTagList", tags);
        cat.list("columns").stream().filter(x -> str(x, "columnId").equals(str(b, "columnId"))).forEach(x -> x.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy())));
        if (Catalog.isCourse(b)) {
            o.addProperty("courseBackgroundUrl", "img/bg-" + id + ".png");
            o.add("teacherList", PubServer.GSON.toJsonTree(List.of(obj("name", str(b, "author"), "introduction", str(b, "introduction"), "photoUrl", "img/teacher-" + id + ".png",
                    "detailUrl", "page/teacher-" + id))));
            o.addProperty("teacherPhotoUrl", "img/teacher-" + id + ".png");
        }
        if (Catalog.type(b) == 16 && chapters > 0) {
            long cid = id * 100 + 1;
            o.addProperty("resId", cid);
            o.addProperty("resourceId", "v" + cid);
            o.addProperty("firstFramePictureUrl", "img/frame-" + id + ".png");
            o.addProperty("liked", resLikes.getOrDefault(cid, Set.of()).size());
        }
        return o;
    }

    JsonObject bookDetail(JsonObject b, U u) {
        JsonObject o = bookView(b, u);
        long id = num(b, "mediumId");
        JsonArray list = new JsonArray();
        for (JsonObject c : cat.chaptersOf(id)) list.add(chapterView(c, u));
        o.add("catalogResList", list);
        o.addProperty("hasSubSet", false);
        o.addProperty("bookDetails", str(b, "introduction"));
        o.addProperty("textIntro", str(b, "introduction"));
        o.addProperty("mediumDetail", str(b, "introduction"));
        o.addProperty("details", "<p>" + Media.xml(str(b, "introduction")) + "</p>");
        if (isEpub(b)) o.add("ebookResList", PubServer.GSON.toJsonTree(List.of(obj("resourceId", "e" + id, "resUrl", ""))));
        // the book's other forms, shown as entries on its introduction: the paper book in the store
        if (b.has("pBookUrl2")) o.add("resourceList", PubServer.GSON.toJsonTree(List.of(obj("name", str(b, "name"), "pBookUrl2", str(b, "pBookUrl2")))));
        if ((Catalog.type(b) == 3 || Catalog.type(b) == 89) && Catalog.isAudio(b) && list.size() > 0) { // an audio suggest or agent book plays from its page's audio bar
            JsonObject first = list.get(0).getAsJsonObject();
            o.addProperty("audioMediumId", id);
            o.addProperty("audioResourceId", str(first, "resourceId"));
            o.addProperty("audioTitle", str(first, "catalogName"));
            o.addProperty("audioDuration", str(first, "duration"));
        }
        return o;
    }

    JsonObject chapterView(JsonObject c, U u) {
        JsonObject b = cat.book(num(c, "mediumId"));
        long id = num(c, "catalogId");
        JsonObject o = Catalog.copy(c);
        o.addProperty("mediumType", Catalog.type(b));
        o.addProperty("resType", Catalog.res(b));
        o.addProperty("playId", id);
        o.addProperty("audioType", cat.chaptersOf(num(b, "mediumId")).size() == 1 ? 1 : 2);
        o.addProperty("resId", id);
        o.addProperty("num", num(c, "catalogNum") - 1);
        o.addProperty("bookId", num(b, "mediumId"));
        o.addProperty("bookName", str(b, "name"));
        o.addProperty("bookCoverUrl", "img/cover-" + num(b, "mediumId") + ".png");
        o.addProperty("coverUrl", "img/cover-" + num(b, "mediumId") + ".png");
        o.addProperty("trialAllow", chapterOpen(null, c) ? 1 : 2);
        // a paid book's trial chapter plays only its first seconds where the book says so
        if (b.has("trialPosition") && !canRead(null, b) && chapterOpen(null, c)) o.addProperty("trialPosition", num(b, "trialPosition"));
        o.addProperty("isPurchased", u != null && bought(u.oid, num(b, "mediumId")));
        o.addProperty("saleSetting", num(b, "saleSetting"));
        o.addProperty("vipSaleSetting", num(b, "vipSaleSetting"));
        o.addProperty("price", str(b, "price"));
        o.addProperty("vipPrice", str(b, "vipPrice"));
        o.addProperty("heatNum", String.valueOf(count("catalogPlay:" + id) + count("headlineHeat:" + id)));
        if (Catalog.isVideo(b)) {
            o.addProperty("resourceId", "v" + id);
            o.addProperty("resUrl", "media/v" + id + ".mp4");
            o.addProperty("duration", "00:0" + Media.SECONDS);
        } else if (Catalog.isAudio(b)) {
            o.addProperty("resourceId", "a" + id);
            o.addProperty("resUrl", "media/a" + id + ".wav"); // kept with a download: what a downloaded chapter plays by
            o.addProperty("duration", "00:0" + Media.SECONDS);
            o.addProperty("resSize", (Media.wavSize() / 1024) + "KB");
            o.addProperty("hasManuscripts", true);
        } else if (Catalog.isHeadline(b)) {
            o.addProperty("jumpUrl", "page/chapter-" + id);
            o.addProperty("articleIcon", "img/article-" + id + ".png");
        }
        if (Catalog.isHeadline(b)) {
            o.addProperty("headlineType", Catalog.isAudio(b) ? 2 : 1); // BookChapter: 2 audio, else H5
            o.addProperty("subtitle", str(b, "columnName") + " · " + str(b, "onSaleTime"));
        }
        o.addProperty("isKidToSleep", Catalog.marked(b, "sleep"));
        return o;
    }

    JsonObject subjectView(JsonObject s, U u) {
        JsonObject o = Catalog.copy(s);
        long id = num(s, "specialId");
        List<JsonObject> books = subjectBooks(s);
        o.addProperty("bookCount", String.valueOf(books.size()));
        long heat = 0;
        for (JsonObject b : books) heat += heat(b);
        o.addProperty("heatCount", String.valueOf(heat));
        o.addProperty("isFavorites", u != null && favorites.getOrDefault(u.oid, new LinkedHashSet<>()).contains("s" + id));
        o.addProperty("isPurchased", u != null && boughtSubject(u.oid, id));
        JsonArray vos = new JsonArray();
        books.stream().limit(3).forEach(b -> vos.add(bookView(b, u)));
        o.add("bookVos", vos);
        StringBuilder more = new StringBuilder("<p>" + Media.xml(str(s, "specialDetail")) + "</p>");
        books.forEach(b -> more.append("<p>《").append(Media.xml(str(b, "name"))).append("》 ").append(Media.xml(str(b, "introduction"))).append("</p>"));
        o.addProperty("specialDetailMore", more.toString());
        double sum = books.stream().mapToDouble(b -> Catalog.price(b, "price")).sum();
        if (num(s, "specialSaleSetting") == 2) o.addProperty("saveMoney", money(Math.max(0, sum - Catalog.price(s, "specialPrice"))));
        return o;
    }

    List<JsonObject> subjectBooks(JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("bookIds")) out.add(cat.book(e.getAsLong()));
        return out;
    }

    List<JsonObject> books(List<JsonObject> books, U u) {
        return books.stream().map(b -> bookView(b, u)).collect(Collectors.toList());
    }

    JsonObject commentView(Comment c, U viewer, boolean withReplies) {
        U author = users.get(c.oid);
        JsonObject o = obj("id", c.id, "commentId", c.commentId == 0 ? c.id : c.commentId, "parentReplyId", c.parentReplyId,
                "state", c.state, "nickName", author == null ? "已注销用户" : author.nickName, "picture", author == null ? "" : author.picture,
                "content", c.state == 2 ? c.content : "", "commentTime", time(c.time), "thumbsUpNum", c.likes.size(),
                "thumbsUpState", viewer != null && c.likes.contains(viewer.oid), "isMyComment", viewer != null && viewer.oid.equals(c.oid),
                "isReply", c.commentId != 0, "canReply", c.state == 2);
        if (c.parentReplyId > 0) {
            comments.stream().filter(p -> p.id == c.parentReplyId).findFirst().ifPresent(p -> {
                o.addProperty("haveParentReply", true);
                o.addProperty("parentReplyUser", users.containsKey(p.oid) ? users.get(p.oid).nickName : "");
                o.add("parentReply", commentView(p, viewer, false));
            });
        }
        if (withReplies && c.commentId == 0) {
            List<Comment> replies = replies(c.id);
            JsonArray list = new JsonArray();
            replies.forEach(r -> list.add(commentView(r, viewer, false)));
            o.add("replyList", list);
            o.addProperty("totalReplyNum", replies.size());
            o.addProperty("haveChildReply", !replies.isEmpty());
            if (!replies.isEmpty()) {
                U last = users.get(replies.get(replies.size() - 1).oid);
                o.addProperty("lastReplyUser", last == null ? "" : last.nickName);
            }
        }
        return o;
    }

    List<Comment> replies(long commentId) {
        return comments.stream().filter(r -> r.commentId == commentId && r.state == 2).collect(Collectors.toList());
    }

    Comment comment(long id) {
        return comments.stream().filter(c -> c.id == id && c.state == 2).findFirst()
                .orElseThrow(() -> new PubServer.Fail("评论不存在：" + id));
    }
}
