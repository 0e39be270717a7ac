// Stand-in for the app's backend: the catalogue endpoints (BookApi, SearchApi, HomeApi, HeadlineApi,
// SubjectApi, VideoReadingApi, MediaResourceApi, ShareApi, StatisticsApi, KidBookApi, KidHomeApi),
// answered from seed.json and the stored counts, filtered, sorted and paged by the request's keys.
package com.dorderex.phoenix.book.pub.server;

import static com.dorderex.phoenix.book.pub.server.Catalog.NEWEST;
import static com.dorderex.phoenix.book.pub.server.Catalog.isKid;
import static com.dorderex.phoenix.book.pub.server.Catalog.marked;
import static com.dorderex.phoenix.book.pub.server.Catalog.num;
import static com.dorderex.phoenix.book.pub.server.Catalog.ofType;
import static com.dorderex.phoenix.book.pub.server.Catalog.str;
import static com.dorderex.phoenix.book.pub.server.Catalog.type;
import static com.dorderex.phoenix.book.pub.server.PubServer.obj;
import static com.dorderex.phoenix.book.pub.server.PubServer.page;

import com.dorderex.phoenix.book.pub.server.PubServer.Fail;
import com.dorderex.phoenix.book.pub.server.PubServer.Handler;
import com.dorderex.phoenix.book.pub.server.PubServer.Page;
import com.dorderex.phoenix.book.pub.server.PubServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ContentRoutes {
    private ContentRoutes() {}

    static void register(Map<String, Handler> m, Store s) {
        Catalog c = s.cat;
        Comparator<JsonObject> hot = Comparator.comparingLong(s::heat).reversed();
        Predicate<JsonObject> major = b -> !isKid(b);

        // ---- BookApi ----
        m.put("book/searchMoreAdviseBook.do", r -> details(s, r, c.books(ofType(3)), NEWEST));
        m.put("book/searchMoreRecoBookNew.do", r -> {
            int t = r.num("type", 0);
            if (t != 1 && t != 2) throw new Fail("未知的推荐类型：" + t);
            return paged(s, r, c.books(major.and(b -> t == 1 || marked(b, "editor"))), NEWEST);
        });
        m.put("book/searchBookBySortWithBanner.do", r -> sorted(s, r, major, "list"));
        m.put("book/searchFreeBook.do", r -> paged(s, r, c.books(major.and(ofType(r.num("mediumType", -1))).and(Catalog::free)), NEWEST));
        m.put("book/searchFreeBookOnLimit.do", r -> paged(s, r, c.books(b -> s.discountLeft(b) > 0), NEWEST));
        m.put("book/searchBookByWordNewest.do", r -> paged(s, r, c.books(matches(r.str("searchWord"))), NEWEST));
        m.put("book/searchBookTypeList.do", r -> {
            long platform = r.lng("platformType");
            int mt = r.num("mediumType", 0);
            return c.list("categories").stream().filter(k -> num(k, "platformType") == platform)
                    .filter(k -> mt <= 0 || k.getAsJsonArray("mediumTypes").contains(new com.google.gson.JsonPrimitive(mt)))
                    .map(Catalog::copy).collect(Collectors.toList());
        });
        m.put("book/searchBookByType.do", r -> paged(s, r, c.books(ofType((int) r.lng("mediumType")).and(inCategory(c, r.lng("typeId", 0)))), NEWEST));
        m.put("book/searchBookByTag.do", r -> {
            JsonObject tag = c.find("tags", "referId", r.lng("tagId"), "标签");
            List<JsonObject> books = c.books(b -> b.has("tagIds") && b.getAsJsonArray("tagIds").contains(tag.get("referId")));
            Page p = paged(s, r, books, hot);
            return new Page(obj("subjectArea", Catalog.copy(tag), "bookList", p.data), p.count);
        });
        m.put("book/explainerDetail.do", r -> {
            JsonObject e = c.find("explainers", "explainerId", r.lng("explainerId"), "讲解人");
            List<JsonObject> books = c.books(b -> num(b, "explainerId") == num(e, "explainerId"));
            Page p = paged(s, r, books, NEWEST);
            return new Page(obj("explainerName", str(e, "explainerName"), "photoUrl", str(e, "photoUrl"), "detail", str(e, "detail"),
                    "explainBookNum", books.size(), "bookList", p.data), p.count);
        });
        m.put("book/searchEditorRecoBookNew.do", r -> paged(s, r, c.books(major.and(b -> marked(b, "editor"))), hot));
        m.put("book/searchPurchased.do", r -> {
            Store.U u = r.login();
            return paged(s, r, c.books(ofType(r.num("mediumType", 0)).and(b -> s.bought(u.oid, num(b, "mediumId")))), NEWEST);
        });
        m.put("book/viewBookNew.do", r -> detail(s, r, c.book(r.lng("mediumId"))));
        m.put("book/searchBookManuscript.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            List<JsonObject> chapters = r.has("catalogId") ? List.of(chapterOf(c, b, r.lng("catalogId"))) : c.chaptersOf(num(b, "mediumId"));
            StringBuilder text = new StringBuilder("<h3>" + Media.xml(str(b, "name")) + "</h3>");
            for (JsonObject ch : chapters) text.append("<p>").append(Media.xml(str(ch, "catalogName"))).append("：").append(Media.xml(str(b, "introduction"))).append("</p>");
            long id = num(b, "mediumId");
            return obj("resSize", text.length() + "B", "photoUrl", "img/teacher-" + id + ".png", "teacherName", str(b, "author"),
                    "coverBackgroundUrlBright", "img/bg-" + id + ".png", "detailsCoverUrl", "img/cover-" + id + ".png", "manuscripts", text.toString());
        });
        m.put("channel/newest.do", r -> paged(s, r, c.books(ofType((int) r.lng("mediumType"))), NEWEST));
        m.put("channel/hot.do", r -> {
            // rank 1: the month's list (on sale within 30 days of the newest), rank 0: all time; both by heat
            long rank = r.lng("rank");
            String newest = c.books(b -> true).stream().map(b -> str(b, "onSaleTime")).max(String::compareTo).orElse("2000-01-01");
            String since = java.time.LocalDate.parse(newest).minusDays(30).toString();
            return paged(s, r, c.books(ofType((int) r.lng("mediumType")).and(b -> rank == 0 || str(b, "onSaleTime").compareTo(since) > 0)), hot);
        });
        for (String mark : new String[]{"editor", "bilingual", "classic"}) {
            String path = mark.equals("editor") ? "channel/editor.do" : "channel/" + mark + ".do";
            m.put(path, r -> paged(s, r, c.books(ofType((int) r.lng("mediumType")).and(b -> marked(b, mark))), hot));
        }
        m.put("limitDiscount/list.do", r -> {
            List<JsonObject> books = c.books(b -> s.discountLeft(b) > 0);
            if (books.isEmpty()) return List.of();
            return List.of(obj("title", str(c.config(), "discountTitle"), "timeRemaining", s.discountLeft(books.get(0)), "limitDiscountBookList", s.books(books, r.user)));
        });
        m.put("limitDiscount/getTimeRemaining.do", r -> s.discountLeft(c.book(r.lng("mediumId"))));

        // ---- SearchApi ----
        m.put("book/hotWords.do", r -> c.list("hotWords"));
        m.put("book/searchBookTotal.do", r -> {
            String word = r.str("searchWord");
            JsonObject out = new JsonObject();
            String[] floors = {"good", "bestseller", "course", "explain", "ebook", "audio", "kid", "", "", "adviseBook", "videoBook"};
            for (int i = 0; i < floors.length; i++) {
                if (floors[i].isEmpty()) continue;
                List<JsonObject> found = c.books(matches(word).and(listType(i + 1)));
                found.sort(hot);
                out.add(floors[i], obj("count", String.valueOf(found.size()), "books", s.books(found.subList(0, Math.min(3, found.size())), r.user), "searchWord", word));
            }
            List<JsonObject> chapters = headlineChapters(c, word);
            out.add("headLine", obj("count", String.valueOf(chapters.size()), "list", chapters.stream().limit(3).map(ch -> s.chapterView(ch, r.user)).collect(Collectors.toList()), "searchWord", word));
            List<JsonObject> subjects = subjects(c, word);
            out.add("special", obj("count", String.valueOf(subjects.size()), "list", subjects.stream().limit(3).map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()), "searchWord", word));
            return out;
        });
        m.put("book/searchBookList.do", r -> paged(s, r, c.books(matches(r.str("searchWord")).and(listType(r.num("listType", 0)))), hot));
        m.put("book/searchSpecialList.do", r -> page(subjects(c, r.str("searchWord")).stream().map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()), r));
        m.put("book/searchHeadLineList.do", r -> page(headlineChapters(c, r.str("searchWord")).stream().map(ch -> s.chapterView(ch, r.user)).collect(Collectors.toList()), r));
        m.put("book/searchVideoBookList.do", r -> paged(s, r, c.books(matches(r.str("searchWord")).and(ofType(16))), NEWEST));

        // ---- HomeApi ----
        m.put("home/getCurrentAdvertisement.do", r -> Catalog.copy(c.seed.getAsJsonObject("ad")));
        m.put("home/addClickCount.do", r -> {
            if (r.lng("id") != num(c.seed.getAsJsonObject("ad"), "id")) throw new Fail("广告不存在：" + r.lng("id"));
            s.add("adClick:" + r.lng("id"));
            return null;
        });
        m.put("home/recommend.do", r -> {
            List<Object> feed = new ArrayList<>();
            List<JsonObject> books = c.books(major.and(b -> type(b) != 14 && type(b) != 15));
            books.sort(hot);
            List<JsonObject> subjects = c.list("subjects").stream().filter(x -> num(x, "platformType") == 1).collect(Collectors.toList());
            for (int i = 0; i < books.size(); i++) {
                feed.add(obj("book", s.bookView(books.get(i), r.user)));
                if (i % 4 == 3 && i / 4 < subjects.size()) feed.add(obj("special", s.subjectView(subjects.get(i / 4), r.user)));
            }
            Page p = page(feed, r);
            JsonObject data = obj("recommendList", p.data);
            if (r.page() == 1) {
                data.add("hotBookList", PubServer.GSON.toJsonTree(s.books(top(books, 6, hot), r.user)));
                data.add("videoBookList", PubServer.GSON.toJsonTree(s.books(top(c.books(ofType(16)), 6, hot), r.user)));
                data.add("ylsfList", PubServer.GSON.toJsonTree(s.books(top(c.books(ofType(2)), 6, hot), r.user)));
                c.books(ofType(3).and(Catalog::isAudio)).stream().min(NEWEST).ifPresent(b -> data.add("adviseBook", s.bookView(b, r.user)));
                data.add("bannerList", PubServer.GSON.toJsonTree(banners(c, "rec", "home")));
                data.add("columnList", PubServer.GSON.toJsonTree(c.books(Catalog::isHeadline).stream().map(b -> headlineColumn(s, b, r.user)).collect(Collectors.toList())));
            }
            return new Page(data, p.count);
        });
        m.put("home/getHomeData.do", r -> {
            JsonObject d = new JsonObject();
            put(d, "bannerList", banners(c, "home"));
            put(d, "iconList", c.list("icons").stream().map(Catalog::copy).collect(Collectors.toList()));
            c.books(b -> s.discountLeft(b) > 0).stream().findFirst().ifPresent(b -> d.add("limitDiscountBook", s.bookView(b, r.user)));
            put(d, "freeBookList", s.books(top(c.books(major.and(Catalog::free).and(b -> type(b) < 14)), 6, NEWEST), r.user));
            put(d, "todayNewBookList", s.books(top(c.books(major.and(b -> type(b) < 14)), 6, NEWEST), r.user));
            d.add("topCharts", obj("hotEbookList", rank(s, r, c.books(ofType(1))), "hotCourseList", rank(s, r, c.books(ofType(5))),
                    "hotExplainerBookList", rank(s, r, c.books(ofType(4)))));
            put(d, "explainBookList", s.books(top(c.books(ofType(4)), 6, hot), r.user));
            put(d, "kidBookList", s.books(top(c.books(Catalog::isKid), 6, hot), r.user));
            put(d, "editorRecoBookList", s.books(top(c.books(major.and(b -> marked(b, "editor"))), 6, hot), r.user));
            put(d, "audioBookList", s.books(top(c.books(ofType(2)), 6, hot), r.user));
            put(d, "ebookList", s.books(top(c.books(ofType(1)), 6, hot), r.user));
            put(d, "courseList", s.books(top(c.books(ofType(5)), 6, hot), r.user));
            List<JsonObject> subjects = c.list("subjects").stream().filter(x -> num(x, "platformType") == 1).map(x -> s.subjectView(x, r.user)).collect(Collectors.toList());
            put(d, "specialBannerList", subjects);
            String[] slots = {"specialBannerOne", "specialBannerTwo", "specialBannerThree"};
            for (int i = 0; i < slots.length && i < subjects.size(); i++) d.add(slots[i], subjects.get(i));
            c.list("activities").stream().findFirst().ifPresent(a -> d.add("newcomerPackage", obj("activityId", num(a, "activityId"), "pictureUrl", str(a, "pictureUrl"))));
            return d;
        });
        m.put("channel/randomFreeAudioBook.do", r -> rotate(s, r, "rotate:audio", c.books(ofType(2).and(Catalog::free)), 3));
        m.put("channel/homeAudioBook.do", r -> channel(s, r, 2, "audio", "newest", "hot", "editor", "special", "bilingual", "classic", "freeBoutique"));
        m.put("channel/homeCourse.do", r -> {
            JsonObject d = channel(s, r, 5, "course", "newest", "hot", "editor", "special");
            put(d, "mine", r.user == null ? List.of() : s.books(c.books(ofType(5).and(b -> s.bought(r.user.oid, num(b, "mediumId")))), r.user));
            return d;
        });
        m.put("channel/homeEbook.do", r -> channel(s, r, 1, "ebook", "newestEbook", "hotEbook", "editorEbook", "specialEbook"));
        m.put("channel/homeExplain.do", r -> {
            JsonObject d = channel(s, r, 4, "explain", "newest", "hot", "editor", "special");
            put(d, "explainer", c.list("explainers").stream().map(e -> {
                JsonObject o = Catalog.copy(e);
                o.addProperty("explainBookCount", c.books(b -> num(b, "explainerId") == num(e, "explainerId")).size());
                return o;
            }).collect(Collectors.toList()));
            return d;
        });
        m.put("external/store.do", r -> obj("home", "page/store", "my", "page/store-my?oid=" + r.login().oid));

        // ---- HeadlineApi ----
        m.put("headline/changeFreeBook.do", r -> rotate(s, r, "rotate:free", c.books(major.and(Catalog::free).and(b -> type(b) < 14)), 6)); // as many as home/getHomeData's freeBookList
        m.put("phoenixHeadlines/getHeadlineCatalogList.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            if (!Catalog.isHeadline(b)) throw new Fail("不是资讯栏目：" + num(b, "mediumId"));
            JsonObject d = s.bookDetail(b, r.user);
            List<Object> all = new ArrayList<>();
            d.getAsJsonArray("catalogResList").forEach(all::add);
            Page p = page(all, r);
            d.add("catalogResList", PubServer.GSON.toJsonTree(p.data));
            return new Page(d, p.count);
        });
        m.put("phoenixHeadlines/getHeadlineChannel.do", r -> obj("adviseBookList", s.books(top(c.books(ofType(3)), 6, NEWEST), r.user),
                "columnList", c.books(Catalog::isHeadline).stream().map(b -> s.bookDetail(b, r.user)).collect(Collectors.toList())));

        // ---- SubjectApi ----
        m.put("special/getMoreSpecialList.do", r -> {
            long platform = r.lng("platformType");
            Comparator<JsonObject> order = r.num("sortType", 1) == 2 // the tabs send 1 newest, 2 most listened
                    ? Comparator.comparingLong((JsonObject x) -> s.subjectBooks(x).stream().mapToLong(s::heat).sum()).reversed()
                    : Comparator.comparing((JsonObject x) -> str(x, "onSaleTime")).reversed();
            return page(c.list("subjects").stream().filter(x -> num(x, "platformType") == platform).sorted(order)
                    .map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()), r);
        });
        m.put("channel/special.do", r -> page(channelSubjects(s, (int) r.lng("mediumType")).stream().map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()), r));
        m.put("special/getSpecialDetailNew.do", r -> {
            JsonObject x = c.find("subjects", "specialId", r.lng("specialId"), "专题");
            Page p = page(s.books(s.subjectBooks(x), r.user), r);
            return new Page(obj("specialVo", s.subjectView(x, r.user), "bookList", p.data), p.count);
        });

        // ---- VideoReadingApi ----
        m.put("videoBook/homeVideoBook.do", r -> paged(s, r, c.books(ofType(16)), NEWEST));
        m.put("videoBook/videoBookColumnList.do", r -> {
            String column = r.str("columnId");
            List<JsonObject> books = c.books(ofType(16).and(b -> column.equals(str(b, "columnId"))));
            if (books.isEmpty()) throw new Fail("栏目不存在：" + column);
            return paged(s, r, books, NEWEST);
        });
        m.put("videoBook/videoBookDetail.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            if (type(b) != 16) throw new Fail("不是视频读书：" + num(b, "mediumId"));
            List<JsonObject> list = new ArrayList<>(List.of(b));
            list.addAll(c.books(ofType(16).and(x -> x != b && str(x, "columnId").equals(str(b, "columnId")))));
            return page(s.books(list, r.user), r);
        });

        // ---- MediaResourceApi ----
        m.put("book/getAudioList.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            if (!Catalog.isAudio(b)) throw new Fail("该内容没有音频：" + num(b, "mediumId"));
            return chapters(s, r, c.chaptersOf(num(b, "mediumId")));
        });
        // one story per sleep book, in the order of the sleep list (kidBook/searchMoreRecoBook type 9)
        m.put("book/getSleepAudioList.do", r -> chapters(s, r, top(c.books(b -> isKid(b) && marked(b, "sleep") && Catalog.isAudio(b)), 1000, hot).stream()
                .map(b -> c.chaptersOf(num(b, "mediumId")).get(0)).collect(Collectors.toList())));
        m.put("book/getWalkmanAudioList.do", r -> chapters(s, r, kidChapters(c, ofType(8))));
        m.put("resource/getResourceToken.do", r -> {
            String id = r.str("resId"), kind = r.str("type");
            String[] ext = {"", "epub", "wav", "mp4"};
            int k = "123".indexOf(kind) + 1;
            if (k == 0 || id.length() < 2 || id.charAt(0) != "eav".charAt(k - 1)) throw new Fail("资源不存在：" + id);
            long n = Long.parseLong(id.substring(1));
            JsonObject b = k == 1 ? c.book(n) : c.book(num(c.chapter(n), "mediumId"));
            if (!(k == 1 ? Catalog.isEpub(b) : k == 2 ? Catalog.isAudio(b) : Catalog.isVideo(b))) throw new Fail("资源不存在：" + id);
            boolean open = k == 1 ? readable(s, r, b) : s.chapterOpen(r.user, c.chapter(n));
            if (!open) throw new Fail("购买后才能使用该资源");
            return obj("fullViewPath", "media/" + id + "." + ext[k]);
        });
        m.put("resource/getResourcePathBatch.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            List<String> urls = new ArrayList<>();
            for (String id : r.str("catalogIds").split(",")) {
                JsonObject ch = chapterOf(c, b, Long.parseLong(id.trim()));
                if (!s.chapterOpen(r.user, ch)) throw new Fail("购买后才能下载：" + str(ch, "catalogName"));
                urls.add("media/" + (Catalog.isVideo(b) ? "v" : "a") + id.trim() + (Catalog.isVideo(b) ? ".mp4" : ".wav"));
            }
            return urls;
        });

        // ---- ShareApi ----
        m.put("book/shareImageBook.do", r -> share(c.book(r.lng("mediumId")), null, "book-" + r.lng("mediumId")));
        m.put("book/shareBookCatalog.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            JsonObject ch = r.has("catalogId") ? chapterOf(c, b, r.lng("catalogId")) : null;
            return share(b, ch, "catalog-" + num(b, "mediumId") + (ch == null ? "" : "-" + num(ch, "catalogId")));
        });
        m.put("phoenixHeadlines/shareHeadline.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            if (!Catalog.isHeadline(b)) throw new Fail("不是资讯栏目：" + num(b, "mediumId"));
            JsonObject ch = r.has("catalogId") ? chapterOf(c, b, r.lng("catalogId")) : null;
            return share(b, ch, "headline-" + num(b, "mediumId"));
        });
        m.put("video/shareVideo.do", r -> {
            JsonObject ch = c.chapter(r.lng("catalogId"));
            JsonObject b = c.book(num(ch, "mediumId"));
            if (!Catalog.isVideo(b)) throw new Fail("不是视频：" + num(ch, "catalogId"));
            return share(b, ch, "video-" + num(ch, "catalogId"));
        });
        m.put("special/shareSpecial.do", r -> {
            JsonObject x = c.find("subjects", "specialId", r.lng("specialId"), "专题");
            return obj("title", str(x, "specialName"), "bookName", str(x, "specialName"), "introduction", str(x, "specialDetail"),
                    "coverUrl", str(x, "specialPicture"), "url", "img/poster-special-" + num(x, "specialId") + ".png", "link", "page/share-special-" + num(x, "specialId"));
        });
        m.put("present/sharePresent.do", r -> {
            Store.U u = r.login();
            JsonObject b = r.has("mediumId") ? c.book(r.lng("mediumId")) : r.has("catalogId") ? c.book(num(c.chapter(r.lng("catalogId")), "mediumId")) : null;
            if (b == null) throw new Fail("缺少参数：mediumId");
            if (!s.bought(u.oid, num(b, "mediumId"))) throw new Fail("购买后才能赠送");
            JsonObject o = share(b, null, "present-" + num(b, "mediumId") + "-" + u.id);
            o.addProperty("title", u.nickName + "送你一本《" + str(b, "name") + "》");
            return o;
        });
        m.put("invitation/inviteShare.do", r -> {
            Store.U u = r.login();
            return obj("title", u.nickName + "邀请你一起读书", "introduction", str(c.config(), "inviteInfo"), "coverUrl", "img/invite.png",
                    "url", "img/poster-invite-" + u.id + ".png", "link", "page/share-invite-" + u.id);
        });
        m.put("user/shareStudyResult.do", r -> {
            Store.U u = r.login();
            int n = s.history.getOrDefault(u.oid, new java.util.LinkedHashMap<>()).size();
            return obj("title", u.nickName + "的学习成果", "introduction", "已学习" + n + "项内容", "coverUrl", "img/study.png",
                    "url", "img/poster-study-" + u.id + ".png", "link", "page/share-study-" + u.id);
        });

        // ---- StatisticsApi ----
        m.put("statistics/buryPoint.do", r -> {
            JsonObject e = r.in.deepCopy();
            e.addProperty("_who", r.who());
            s.events.add(e);
            return null;
        });

        // ---- KidBookApi, KidHomeApi ----
        m.put("kidBook/searchBook.do", r -> {
            int age = r.num("ageSection", 0);
            return paged(s, r, c.books(b -> isKid(b) && type(b) == (int) r.lng("mediumType")).stream().filter(inCategory(c, r.lng("typeId", 0)))
                    .filter(b -> age <= 0 || num(b, "ageSection") == age).collect(Collectors.toList()), NEWEST);
        });
        m.put("kidBook/viewBook.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            if (!isKid(b)) throw new Fail("不是童书：" + num(b, "mediumId"));
            return detail(s, r, b);
        });
        m.put("kidBook/searchMoreRecoBook.do", r -> {
            int t = (int) r.lng("type");
            if (t != 9 && t != 11) throw new Fail("未知的推荐类型：" + t);
            Page p = paged(s, r, c.books(b -> isKid(b) && marked(b, t == 9 ? "sleep" : "guess")), hot);
            // the sleep list shows each story's first chapter (its length), as getSleepAudioList plays them
            return t != 9 ? p : new Page(((List<?>) p.data).stream().map(b -> s.bookDetail(c.book(num((JsonObject) b, "mediumId")), r.user)).collect(Collectors.toList()), p.count);
        });
        m.put("kidBook/getFreeBook.do", r -> {
            int age = r.num("ageSection", 0);
            return paged(s, r, c.books(b -> isKid(b) && Catalog.free(b) && (age <= 0 || num(b, "ageSection") == age)), NEWEST);
        });
        m.put("kidBook/searchBookBySortWithBanner.do", r -> sorted(s, r, Catalog::isKid, "kid"));
        m.put("home/getKidHomeDataNew.do", r -> {
            JsonObject d = new JsonObject();
            put(d, "bannerList", banners(c, "kid"));
            put(d, "pocketWalkmanList", s.books(c.books(ofType(8)), r.user));
            put(d, "newestArrivalList", s.books(top(c.books(Catalog::isKid), 6, NEWEST), r.user));
            put(d, "freeBookList", s.books(top(c.books(b -> isKid(b) && Catalog.free(b)), 6, NEWEST), r.user));
            put(d, "hotStoryList", s.books(top(c.books(ofType(7)), 6, hot), r.user));
            put(d, "hotCourseList", s.books(top(c.books(ofType(13)), 6, hot), r.user));
            put(d, "menuTypeIds", c.list("categories").stream().filter(k -> num(k, "platformType") == 2).mapToLong(k -> num(k, "typeId")).toArray());
            put(d, "guessFavouriteList", s.books(c.books(b -> isKid(b) && marked(b, "guess")), r.user));
            put(d, "recommendCourseList", s.books(c.books(b -> type(b) == 13 && marked(b, "kidcourse")), r.user));
            put(d, "specialList", c.list("subjects").stream().filter(x -> num(x, "platformType") == 2).map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()));
            return d;
        });
    }

    // ---- helpers ----

    /** The books with their chapters, as the detail answers send them (a suggestion card plays them). */
    private static List<JsonObject> details(Store s, Req r, List<JsonObject> books, Comparator<JsonObject> order) {
        books.sort(order);
        return books.stream().map(b -> s.bookDetail(b, r.user)).collect(Collectors.toList());
    }

    static Page paged(Store s, Req r, List<JsonObject> books, Comparator<JsonObject> order) {
        books.sort(order);
        int from = Math.min(books.size(), (r.page() - 1) * r.limit());
        return new Page(s.books(books.subList(from, Math.min(books.size(), from + r.limit())), r.user), books.size());
    }

    private static Page detail(Store s, Req r, JsonObject b) {
        return new Page(s.bookDetail(b, r.user), s.cat.chaptersOf(num(b, "mediumId")).size());
    }

    /** searchBookBySortWithBanner: sortType 1 newest, 2 hottest, 3 editor's picks only. */
    private static Page sorted(Store s, Req r, Predicate<JsonObject> side, String place) {
        int sort = r.num("sortType", 1);
        if (sort < 1 || sort > 3) throw new Fail("未知的排序方式：" + sort);
        List<JsonObject> books = s.cat.books(side.and(ofType((int) r.lng("mediumType"))).and(b -> sort != 3 || marked(b, "editor") || marked(b, "kidhot")));
        Page p = paged(s, r, books, sort == 2 ? Comparator.comparingLong(s::heat).reversed() : NEWEST);
        List<JsonObject> banners = banners(s.cat, place);
        return new Page(obj("banner", banners.isEmpty() ? null : banners.get(0), "bookList", p.data), p.count);
    }

    private static Predicate<JsonObject> inCategory(Catalog c, long typeId) {
        if (typeId > 0) c.find("categories", "typeId", typeId, "分类");
        return b -> typeId <= 0 || num(b, "typeId") == typeId;
    }

    private static Predicate<JsonObject> matches(String word) {
        String w = word.trim().toLowerCase();
        if (w.isEmpty()) throw new Fail("请输入搜索内容");
        return b -> str(b, "name").toLowerCase().contains(w) || str(b, "author").toLowerCase().contains(w);
    }

    /** The result kinds of the search pages (SearchBookListFloorPresenter); 0 is every kind. */
    private static Predicate<JsonObject> listType(int t) {
        switch (t) {
            case 0: return b -> true;
            case 1: return b -> marked(b, "editor");
            case 2: return b -> marked(b, "hot");
            case 3: return ofType(5);
            case 4: return ofType(4);
            case 5: return Catalog::isEpub;
            case 6: return b -> type(b) == 2 || type(b) == 89;
            case 7: return Catalog::isKid;
            case 10: return ofType(3);
            case 11: return ofType(16);
            default: throw new Fail("未知的结果类型：" + t);
        }
    }

    private static List<JsonObject> headlineChapters(Catalog c, String word) {
        String w = word.trim().toLowerCase();
        return c.chapters.values().stream().filter(ch -> Catalog.isHeadline(c.book(num(ch, "mediumId"))))
                .filter(ch -> str(ch, "catalogName").toLowerCase().contains(w) || str(c.book(num(ch, "mediumId")), "name").toLowerCase().contains(w))
                .collect(Collectors.toList());
    }

    private static List<JsonObject> subjects(Catalog c, String word) {
        String w = word.trim().toLowerCase();
        return c.list("subjects").stream().filter(x -> str(x, "specialName").toLowerCase().contains(w)).collect(Collectors.toList());
    }

    private static List<JsonObject> channelSubjects(Store s, int mediumType) {
        return s.cat.list("subjects").stream().filter(x -> num(x, "platformType") == 1)
                .filter(x -> s.subjectBooks(x).stream().anyMatch(b -> type(b) == mediumType)).collect(Collectors.toList());
    }

    static JsonObject chapterOf(Catalog c, JsonObject b, long catalogId) {
        JsonObject ch = c.chapter(catalogId);
        if (num(ch, "mediumId") != num(b, "mediumId")) throw new Fail("章节不属于该书：" + catalogId);
        return ch;
    }

    private static boolean readable(Store s, Req r, JsonObject b) {
        return s.canRead(r.user, b) || (b.has("trialAllow") && b.get("trialAllow").getAsBoolean());
    }

    private static Page chapters(Store s, Req r, List<JsonObject> chapters) {
        return new Page(chapters.stream().map(ch -> s.chapterView(ch, r.user)).collect(Collectors.toList()), chapters.size());
    }

    private static List<JsonObject> kidChapters(Catalog c, Predicate<JsonObject> books) {
        List<JsonObject> out = new ArrayList<>();
        c.books(books.and(Catalog::isKid).and(Catalog::isAudio)).forEach(b -> out.addAll(c.chaptersOf(num(b, "mediumId"))));
        return out;
    }

    private static List<JsonObject> banners(Catalog c, String... places) {
        List<String> p = List.of(places);
        return c.list("banners").stream().filter(b -> p.contains(str(b, "place"))).map(Catalog::copy).collect(Collectors.toList());
    }

    private static List<JsonObject> top(List<JsonObject> books, int n, Comparator<JsonObject> order) {
        books.sort(order);
        return books.subList(0, Math.min(n, books.size()));
    }

    private static JsonObject rank(Store s, Req r, List<JsonObject> books) {
        books.sort(Comparator.comparingLong(s::heat).reversed());
        return obj("coverUrl", books.isEmpty() ? "" : "img/cover-" + num(books.get(0), "mediumId") + ".png", "list", s.books(top(books, 5, Comparator.comparingLong(s::heat).reversed()), r.user));
    }

    private static void put(JsonObject o, String key, Object value) {
        o.add(key, PubServer.GSON.toJsonTree(value));
    }

    /** A channel page: banners of its place, then newest, hot, editor's picks, subjects, and marked lists. */
    private static JsonObject channel(Store s, Req r, int mediumType, String place, String newest, String hot, String editor, String special, String... marks) {
        Catalog c = s.cat;
        JsonObject d = new JsonObject();
        put(d, "banners", banners(c, place));
        put(d, newest, s.books(top(c.books(ofType(mediumType)), 6, NEWEST), r.user));
        put(d, hot, s.books(top(c.books(ofType(mediumType)), 6, Comparator.comparingLong(s::heat).reversed()), r.user));
        put(d, editor, s.books(c.books(ofType(mediumType).and(b -> marked(b, "editor"))), r.user));
        put(d, special, channelSubjects(s, mediumType).stream().map(x -> s.subjectView(x, r.user)).collect(Collectors.toList()));
        for (String mark : marks) {
            Predicate<JsonObject> p = mark.equals("freeBoutique") ? Catalog::free : b -> marked(b, mark);
            put(d, mark, s.books(c.books(ofType(mediumType).and(p)), r.user));
        }
        return d;
    }

    /** "Change a batch": each call moves the window of this size on by its size. */
    private static Page rotate(Store s, Req r, String key, List<JsonObject> books, int size) {
        books.sort(NEWEST);
        if (books.isEmpty()) return new Page(List.of(), 0);
        int start = (s.count(key) + 1) * size % books.size(); // the first batch is the one first shown
        s.add(key);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < Math.min(size, books.size()); i++) out.add(books.get((start + i) % books.size()));
        return new Page(s.books(out, r.user), books.size());
    }

    private static JsonObject headlineColumn(Store s, JsonObject b, Store.U u) {
        List<JsonObject> chapters = s.cat.chaptersOf(num(b, "mediumId"));
        return obj("headlineType", Catalog.isAudio(b) ? 2 : 1, "title", str(b, "name"), "introduction", str(b, "introduction"), "name", str(b, "columnName"),
                "jumpUrl", chapters.isEmpty() ? "" : "page/chapter-" + num(chapters.get(0), "catalogId"),
                "playId", chapters.isEmpty() ? 0 : num(chapters.get(0), "catalogId"), "mediumId", num(b, "mediumId"), "mediumType", type(b),
                "mp3List", chapters.stream().map(ch -> s.chapterView(ch, u)).collect(Collectors.toList()));
    }

    private static JsonObject share(JsonObject b, JsonObject chapter, String page) {
        return obj("title", chapter == null ? str(b, "name") : str(chapter, "catalogName"), "bookName", str(b, "name"),
                "introduction", str(b, "introduction"), "coverUrl", "img/cover-" + num(b, "mediumId") + ".png",
                "bookId", num(b, "mediumId"), "mediumId", num(b, "mediumId"), "url", "img/poster-" + page + ".png", "link", "page/share-" + page);
    }
}
