// Stand-in for the app's backend: the endpoints of a user's own state (UserApi, UserContentApi,
// CommentApi, MarkLeftApi, SystemApi, ActiveApi): sign-in with issued codes, favourites, comments,
// history and marks, coupons, orders and what paid orders give. Payments are never made here: an
// order turns paid only through PubServer.markPaid (or coins bought by a paid order).
package com.dorderex.phoenix.book.pub.server;

import static com.dorderex.phoenix.book.pub.server.Catalog.num;
import static com.dorderex.phoenix.book.pub.server.Catalog.str;
import static com.dorderex.phoenix.book.pub.server.PubServer.obj;
import static com.dorderex.phoenix.book.pub.server.PubServer.page;
import static com.dorderex.phoenix.book.pub.server.Store.date;
import static com.dorderex.phoenix.book.pub.server.Store.money;
import static com.dorderex.phoenix.book.pub.server.Store.now;

import com.dorderex.phoenix.book.pub.server.PubServer.Fail;
import com.dorderex.phoenix.book.pub.server.PubServer.Handler;
import com.dorderex.phoenix.book.pub.server.PubServer.Page;
import com.dorderex.phoenix.book.pub.server.PubServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class UserRoutes {
    private UserRoutes() {}

    static void register(Map<String, Handler> m, Store s) {
        Catalog c = s.cat;

        // ---- UserApi: codes and sign-in ----
        m.put("system/generator.do", r -> {
            String uuid = UUID.randomUUID().toString(), code = s.code(4);
            s.imageCodes.put(uuid, code);
            return obj("base64Code", "data:image/png;base64," + Base64.getEncoder().encodeToString(Media.codeImage(code)), "uuid", uuid);
        });
        m.put("system/getIdentifyWithImageCode.do", r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            String shown = s.imageCodes.remove(r.str("uuid"));
            if (shown == null || !shown.equalsIgnoreCase(r.str("imageCode").trim())) throw new Fail("图形验证码错误，请重新输入");
            s.smsCodes.put(mobile, s.code(6));
            s.smsFails.remove(mobile);
            return null;
        });
        m.put("user/login.do", r -> {
            s.checkSms(r.str("mobile"), r.str("randomCode"));
            return s.userView(s.signIn(r.str("mobile"), r.lng("refId", 0)));
        });
        m.put("user/jglogin.do", r -> {
            r.str("loginToken");
            throw new Fail("一键登录暂不可用，请使用手机号登录");
        });
        m.put("user/weixinLogin.do", r -> {
            String openId = r.str("weixinOpenId");
            Store.U u = s.users.values().stream().filter(x -> openId.equals(x.weixinOpenId)).findFirst().orElse(null);
            return u == null ? null : s.userView(s.signIn(u.mobile, 0));
        });
        m.put("user/bindMobile.do", r -> {
            String openId = r.str("weixinOpenId");
            s.checkSms(r.str("mobile"), r.str("randomCode"));
            Store.U u = s.signIn(r.str("mobile"), r.lng("refId", 0));
            bindWx(s, u, r);
            return s.userView(u);
        });
        m.put("user/updateUserInfoNew.do", r -> {
            Store.U u = r.login();
            if (r.has("weixinOpenId")) bindWx(s, u, r);
            if (r.has("nickName")) {
                String name = r.str("nickName").trim();
                if (name.isEmpty() || name.length() > 20) throw new Fail("昵称长度应为1到20个字");
                u.nickName = name;
            }
            return s.userView(u);
        });
        m.put("user/uploadUserPictureNew.do", r -> {
            Store.U u = r.login();
            byte[] file = r.parts.get("file");
            if (file == null || file.length == 0) throw new Fail("缺少参数：file");
            u.avatar = file;
            u.picture = "upload/" + u.oid + ".jpg?v=" + (++s.seq);
            return s.userView(u);
        });
        m.put("user/cancelBindWeixin.do", r -> {
            Store.U u = r.login();
            if (!r.str("mobile").equals(u.mobile)) throw new Fail("手机号与当前账号不符");
            if (u.weixinOpenId.isEmpty()) throw new Fail("当前账号未绑定微信");
            u.weixinOpenId = "";
            u.unionId = "";
            u.weixinName = "";
            return null;
        });
        m.put("user/cancelAccount.do", r -> {
            s.remove(r.login());
            return null;
        });
        m.put("system/validateToken.do", r -> {
            if (!s.byToken.containsKey(r.str("userToken"))) throw new Fail("登录已过期，请重新登录");
            return null;
        });

        // ---- UserApi: messages, redeem codes, my centre, invitations, study ----
        m.put("user/getUnreadMsgCountNew.do", r -> unread(s, r.login()).size());
        m.put("user/getUserMsgListNew.do", r -> {
            Store.U u = r.login();
            List<JsonObject> unread = unread(s, u);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject msg : c.list("messages")) {
                JsonObject o = Catalog.copy(msg);
                o.addProperty("url", "page/msg-" + str(msg, "messageId"));
                o.addProperty("readState", unread.contains(msg) ? 1 : 2);
                o.addProperty("unReadCount", unread.stream().filter(x -> num(x, "type") == num(msg, "type")).count());
                out.add(o);
                s.readMsgs.computeIfAbsent(u.oid, k -> new HashSet<>()).add(str(msg, "messageId"));
            }
            out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            return out;
        });
        m.put("user/exchangeRedeemCode.do", r -> {
            Store.U u = r.login();
            String code = r.str("redeemCode").trim();
            Long goodsId = s.redeem.get(code);
            if (goodsId == null) throw new Fail("兑换码无效");
            if (s.redeemUsed.containsKey(code)) throw new Fail("兑换码已被使用");
            JsonObject g = s.goods(goodsId);
            int type = (int) num(g, "goodsType");
            Store.Order o = newOrder(s, u, type == 2 ? 5 : type, goodsId, str(g, "goodsName"), "img/goods-" + goodsId + ".png", 0, 0, 0);
            s.markPaid(o.code, 7, "兑换码");
            s.redeemUsed.put(code, u.oid);
            return obj("goodsName", str(g, "goodsName"), "goodsType", type);
        });
        m.put("user/getMyCenterVo.do", r -> {
            Store.U u = r.user;
            if (u == null) return obj("nickName", "", "picture", "", "balance", "0", "usageHistoryCount", 0, "isVip", false, "isKidVip", false, "isDzCard", false);
            JsonObject v = s.userView(u);
            return obj("usageHistoryCount", s.history.getOrDefault(u.oid, new LinkedHashMap<>()).size(), "isVip", v.get("isVip"), "isKidVip", v.get("isKidVip"),
                    "isDzCard", v.get("isDzCard"), "picture", u.picture, "nickName", u.nickName, "validDate", until(s.vipUntil(u.oid, 1)),
                    "kidValidDate", until(s.vipUntil(u.oid, 2)), "dzValidDate", until(s.rightsUntil(u.oid)), "balance", money(s.balance(u.oid)),
                    "distributionActivityUrl", "page/store", "msgCount", unread(s, u).size(),
                    "couponCount", s.coupons.getOrDefault(u.oid, Collections.emptySet()).stream().filter(id -> s.couponState(u.oid, coupon(c, id)) == 0).count(),
                    "favoriteCount", s.favorites.getOrDefault(u.oid, new LinkedHashSet<>()).size(),
                    "purchasedCount", c.books(b -> s.bought(u.oid, num(b, "mediumId"))).size(),
                    "commentsCount", s.comments.stream().filter(x -> x.oid.equals(u.oid) && x.state == 2).count(),
                    "invitation", String.valueOf(u.id));
        });
        m.put("invitation/getRewardInfo.do", r -> {
            List<Store.U> invited = invited(s, r.login());
            return obj("personCount", invited.size(), "persons", "已邀请" + invited.size() + "人", "newUserVip", str(c.config(), "inviteNewUserVip"),
                    "oldUserVip", str(c.config(), "inviteOldUserVip"), "userAllVip", "0天");
        });
        m.put("invitation/getDetailList.do", r -> page(invited(s, r.login()).stream()
                .map(x -> obj("nickName", x.nickName, "picture", x.picture, "registerDate", date(x.registered))).collect(Collectors.toList()), r));
        m.put("book/checkPurchased.do", r -> s.bought(r.login().oid, num(c.book(r.lng("mediumId")), "mediumId")));
        m.put("book/checkDownloadExpire.do", r -> {
            JsonObject b = c.book(r.lng("mediumId"));
            Store.U u = s.users.get(r.str("oid", ""));
            if (s.canRead(u, b)) return obj("type", 1, "title", "");
            return obj("type", 2, "title", u == null ? "请登录后阅读已下载的内容" : "该内容需购买或开通会员后阅读");
        });
        m.put("user/studyResult.do", r -> achievements(s, r.login()));

        // ---- UserContentApi ----
        for (String path : new String[]{"resource/getResourceLiked.do", "resource/addLiked.do", "resource/removeLiked.do"}) {
            m.put(path, r -> {
                long id = r.lng("resId");
                c.chapter(id);
                String who = r.user != null ? r.user.oid : "device:" + r.str("deviceId", r.device);
                java.util.Set<String> likes = s.resLikes.computeIfAbsent(id, k -> new HashSet<>());
                if (path.contains("add")) likes.add(who);
                if (path.contains("remove")) likes.remove(who);
                return obj("liked", likes.size(), "likedState", likes.contains(who));
            });
        }
        m.put("book/searchFavoritesByType.do", r -> {
            Store.U u = r.login();
            int type = (int) r.lng("favoritesSearchType");
            if (type < 1 || type > 6) throw new Fail("未知的收藏类型：" + type);
            List<String> keys = new ArrayList<>(s.favorites.getOrDefault(u.oid, new LinkedHashSet<>()));
            Collections.reverse(keys);
            List<JsonObject> out = keys.stream().filter(k -> favoriteKind(c, k) == type).map(k -> publication(s, k, u)).collect(Collectors.toList());
            return page(out, r);
        });
        m.put("book/searchUserUsageHistory.do", r -> {
            Store.U u = r.login();
            List<Map.Entry<String, Long>> all = new ArrayList<>(s.history.getOrDefault(u.oid, new LinkedHashMap<>()).entrySet());
            Collections.reverse(all);
            Page p = page(all, r);
            List<JsonObject> nearest = new ArrayList<>(), more = new ArrayList<>();
            for (Object o : (List<?>) p.data) {
                @SuppressWarnings("unchecked") Map.Entry<String, Long> e = (Map.Entry<String, Long>) o;
                (now() - e.getValue() < 7 * Store.DAY ? nearest : more).add(publication(s, e.getKey(), u));
            }
            return new Page(obj("nearestUsageHistory", nearest, "moreUsageHistory", more), p.count);
        });
        m.put("book/removeUsageHistory.do", r -> {
            s.history.remove(r.login().oid);
            return null;
        });
        favorite(m, s, "book/getCatalogFavoritesState.do", "book/addCatalogFavorite.do", "book/removeCatalogFavorite.do", "catalogId", "c",
                id -> c.chapter(id));
        favorite(m, s, null, "book/addSpecialFavorite.do", "book/removeSpecialFavorite.do", "specialId", "s",
                id -> c.find("subjects", "specialId", id, "专题"));
        favorite(m, s, "book/getFavoriteState.do", "book/addFavorite.do", "book/removeFavorite.do", "mediumId", "m", c::book);

        // ---- CommentApi ----
        m.put("comment/addComment.do", r -> {
            Store.U u = r.login();
            Store.Comment x = newComment(s, u, r);
            x.mediumId = num(c.book(r.lng("mediumId")), "mediumId");
            return null;
        });
        m.put("comment/addReply.do", r -> {
            Store.U u = r.login();
            Store.Comment top = s.comment(r.lng("commentId"));
            if (top.commentId != 0) throw new Fail("只能回复评论：" + top.id);
            long parent = r.lng("parentReplyId", 0);
            if (parent > 0 && s.comment(parent).commentId != top.id) throw new Fail("回复不属于该评论：" + parent);
            Store.Comment x = newComment(s, u, r);
            x.mediumId = top.mediumId;
            x.commentId = top.id;
            x.parentReplyId = parent;
            return null;
        });
        for (String kind : new String[]{"Comment", "Reply"}) {
            m.put("comment/delete" + kind + ".do", r -> {
                Store.Comment x = own(s, r, kind.equals("Reply"));
                x.state = 5;
                return null;
            });
            m.put("comment/report" + kind + ".do", r -> {
                Store.U u = r.login();
                Store.Comment x = of(s, r.lng("id"), kind.equals("Reply"));
                if (!s.done.add("report:" + u.oid + ":" + x.id)) throw new Fail("已举报过该内容");
                x.reports++;
                return null;
            });
        }
        m.put("comment/thumpsUp.do", r -> {
            Store.U u = r.login();
            Store.Comment x = of(s, r.lng("commentId"), r.lng("commentType") == 2);
            long state = r.lng("thumbsUpState");
            if (state == 1) x.likes.add(u.oid);
            else if (state == 2) x.likes.remove(u.oid);
            else throw new Fail("参数有误：thumbsUpState");
            return null;
        });
        m.put("comment/getCommentList.do", r -> {
            long id = num(c.book(r.lng("mediumId")), "mediumId");
            List<Store.Comment> all = topComments(s, id, 0);
            List<Store.Comment> great = all.stream().filter(x -> !x.likes.isEmpty())
                    .sorted((a, b) -> b.likes.size() - a.likes.size()).limit(3).collect(Collectors.toList());
            return obj("greatCommentList", great.stream().map(x -> {
                JsonObject v = s.commentView(x, r.user, true);
                v.addProperty("isGreatComment", true);
                return v;
            }).collect(Collectors.toList()), "commentList", views(s, r, all), "haveMore", all.size() > r.limit(), "total", String.valueOf(all.size()), "flag", true);
        });
        m.put("comment/getAllComments.do", r -> {
            List<Store.Comment> all = topComments(s, num(c.book(r.lng("mediumId")), "mediumId"), r.lng("id", 0));
            return obj("commentList", views(s, r, all), "haveMore", all.size() > r.limit(), "total", String.valueOf(all.size()));
        });
        m.put("comment/getCommentReplyList.do", r -> {
            Store.Comment x = s.comment(r.lng("commentId"));
            if ((x.commentId != 0) != Boolean.parseBoolean(r.str("isReply", "false"))) throw new Fail("评论不存在：" + x.id);
            Store.Comment top = x.commentId == 0 ? x : s.comment(x.commentId);
            long cursor = r.lng("id", 0);
            List<Store.Comment> replies = s.replies(top.id).stream().filter(y -> cursor <= 0 || y.id > cursor).collect(Collectors.toList());
            return obj("comment", s.commentView(top, r.user, false), "commentReplyList", views(s, r, replies),
                    "haveMore", replies.size() > r.limit(), "total", String.valueOf(s.replies(top.id).size()));
        });
        m.put("comment/getMyComments.do", r -> {
            Store.U u = r.login();
            long cursor = r.lng("id", 0), type = r.lng("orderType", 0);
            List<Store.Comment> mine = s.comments.stream().filter(x -> x.oid.equals(u.oid) && x.state == 2)
                    .filter(x -> type <= 0 || (type == 1) == (x.commentId == 0)).filter(x -> cursor <= 0 || x.id < cursor)
                    .sorted((a, b) -> Long.compare(b.id, a.id)).collect(Collectors.toList());
            List<JsonObject> list = mine.stream().limit(r.limit()).map(x -> {
                JsonObject v = s.commentView(x, u, false);
                v.add("bookDetail", s.bookView(c.book(x.mediumId), u));
                v.addProperty("orderType", x.commentId == 0 ? 1 : 2);
                v.addProperty("haveChildReply", x.commentId == 0 && !s.replies(x.id).isEmpty());
                if (x.commentId != 0) {
                    v.addProperty("haveParentComment", true);
                    // the parent as it stands, deleted ones too (the app shows their state)
                    s.comments.stream().filter(p -> p.id == x.commentId).forEach(p -> v.add("parentComment", s.commentView(p, u, false)));
                }
                return v;
            }).collect(Collectors.toList());
            return obj("myComments", list, "haveMore", mine.size() > r.limit(), "total", String.valueOf(mine.size()));
        });

        // ---- MarkLeftApi ----
        m.put("book/addUsageHistory.do", r -> history(s, r, "m" + num(c.book(r.lng("mediumId")), "mediumId")));
        m.put("book/addCatalogUsageHistory.do", r -> history(s, r, "c" + num(c.chapter(r.lng("catalogId")), "catalogId")));
        m.put("book/addHeat.do", r -> count(s, "heat:", num(c.book(r.lng("mediumId")), "mediumId")));
        m.put("book/addStudyNum.do", r -> count(s, "study:", num(c.book(r.lng("mediumId")), "mediumId")));
        m.put("book/addPlayNum.do", r -> count(s, "play:", num(c.book(r.lng("mediumId")), "mediumId")));
        m.put("phoenixHeadlines/addHeadlineHeat.do", r -> {
            JsonObject ch = c.chapter(r.lng("catalogId"));
            if (!Catalog.isHeadline(c.book(num(ch, "mediumId")))) throw new Fail("不是资讯内容：" + num(ch, "catalogId"));
            return count(s, "headlineHeat:", num(ch, "catalogId"));
        });
        m.put("book/addPlayCount.do", r -> {
            JsonObject ch = c.chapter(r.lng("catalogId"));
            if (r.user != null) s.add("listen:" + r.user.oid + ":" + kind(c.book(num(ch, "mediumId"))));
            return count(s, "catalogPlay:", num(ch, "catalogId"));
        });
        m.put("book/recordPoint.do", r -> {
            Store.U u = r.login();
            JsonObject b = c.book(r.lng("mediumId"));
            JsonObject ch = ContentRoutes.chapterOf(c, b, r.lng("catalogId"));
            s.lastPlay.put(u.oid + "|" + num(b, "mediumId"), new long[]{num(b, "mediumId"), num(ch, "catalogId")});
            return null;
        });
        m.put("book/getLastPlayId.do", r -> record(s.lastPlay.get(r.login().oid + "|" + num(c.book(r.lng("mediumId")), "mediumId"))));
        m.put("book/recordSleepPoint.do", r -> {
            Store.U u = r.login();
            JsonObject b = c.book(r.lng("mediumId"));
            if (!Catalog.marked(b, "sleep")) throw new Fail("不是哄睡内容：" + num(b, "mediumId"));
            s.lastPlay.put(u.oid + "|sleep", new long[]{num(b, "mediumId"), num(ContentRoutes.chapterOf(c, b, r.lng("catalogId")), "catalogId")});
            return null;
        });
        m.put("book/getLastSleepPoint.do", r -> record(s.lastPlay.get(r.login().oid + "|sleep")));

        // ---- SystemApi ----
        m.put("system/getSysInfo.do", r -> {
            JsonObject v = c.seed.getAsJsonObject("version");
            String mine = r.str("version");
            JsonObject o = Catalog.copy(v);
            o.remove("minVersion");
            if (s.release != null) o.addProperty("currVersion", s.release);
            o.addProperty("needUpdate", compare(mine, str(o, "currVersion")) < 0);
            o.addProperty("forceUpdate", compare(mine, str(v, "minVersion")) < 0);
            JsonObject user = r.user == null ? null : s.userView(r.user);
            o.addProperty("isVip", user != null && user.get("isVip").getAsBoolean());
            o.addProperty("isKidVip", user != null && user.get("isKidVip").getAsBoolean());
            o.addProperty("vipId", user == null ? 0 : user.get("vipId").getAsLong());
            o.addProperty("goodsAlias", user == null ? "" : user.get("goodsAlias").getAsString());
            o.addProperty("vipShow", true);
            o.addProperty("isGray", false);
            o.addProperty("shopMallPath", "0");
            return o;
        });
        m.put("system/getRechargeGoods.do", r -> {
            long type = r.lng("goodsType"), platform = r.lng("platformType", 0);
            return c.list("goods").stream().filter(g -> num(g, "goodsType") == type && (platform <= 0 || num(g, "platformType") == platform))
                    .map(Catalog::copy).collect(Collectors.toList());
        });
        m.put("system/getCheckOutInfo.do", r -> {
            Store.U u = r.login();
            long type = r.lng("goodsType");
            if (type != 1 && type != 3) throw new Fail("未知的商品类型：" + type);
            JsonObject item = type == 1 ? c.book(r.lng("goodsId")) : c.find("subjects", "specialId", r.lng("goodsId"), "专题");
            double price = s.priceFor(u, item, type == 3), original = Catalog.price(item, type == 1 ? "price" : "specialPrice");
            double reduce = r.lng("couponId", 0) > 0 ? couponMoney(s, u, r.lng("couponId"), item, type == 3, price) : 0;
            double pay = Math.max(0, price - reduce), balance = s.balance(u.oid);
            long id = num(item, type == 1 ? "mediumId" : "specialId");
            return obj("name", str(item, type == 1 ? "name" : "specialName"), "coverUrl", type == 1 ? "img/cover-" + id + ".png" : str(item, "specialPicture"),
                    "goodsId", id, "bookId", id, "mediumId", type == 1 ? id : 0, "mediumType", type == 1 ? Catalog.type(item) : 0, "resType", type == 1 ? Catalog.res(item) : 0,
                    "price", money(pay), "originalPrice", money(original), "priceRMB", money(pay), "balance", money(balance), "isEnough", balance >= pay,
                    "reduceMoney", money(reduce), "useCoupon", couponsAllowed(item) ? 1 : 2, "isDiscountBook", type == 1 && s.discountLeft(item) > 0 ? 1 : 2,
                    "discountPrice", "0", "deadlineTime", type == 1 && s.discountLeft(item) > 0 ? Store.time(now() + s.discountLeft(item)) : "",
                    "timeRemaining", type == 1 ? s.discountLeft(item) : 0);
        });
        m.put("system/createOrder.do", r -> {
            Store.U u = r.login();
            int type = (int) r.lng("goodsType");
            long id = r.lng("goodsId");
            Store.Order o;
            if (type == 2 || type == 4) {
                JsonObject item = type == 2 ? c.book(id) : c.find("subjects", "specialId", id, "专题");
                boolean bought = type == 2 ? s.bought(u.oid, id) : s.boughtSubject(u.oid, id);
                if (bought) throw new Fail("已购买，无需重复购买");
                if (type == 2 ? Catalog.free(item) || s.discountLeft(item) > 0 : num(item, "specialSaleSetting") == 1) throw new Fail("免费内容，无需购买");
                double price = s.priceFor(u, item, type == 4);
                long couponId = r.lng("couponId", 0);
                double reduce = couponId > 0 ? couponMoney(s, u, couponId, item, type == 4, price) : 0;
                o = newOrder(s, u, type, id, str(item, type == 2 ? "name" : "specialName"),
                        type == 2 ? "img/cover-" + id + ".png" : str(item, "specialPicture"), Math.max(0, price - reduce), reduce, couponId);
            } else if (type == 1 || type == 5 || type == 6) {
                JsonObject g = s.goods(id);
                if (num(g, "goodsType") != (type == 5 ? 2 : type)) throw new Fail("商品类型不符：" + id);
                o = newOrder(s, u, type, id, str(g, "goodsName"), "img/goods-" + id + ".png", Catalog.price(g, "price"), 0, 0);
            } else {
                throw new Fail("不支持的订单类型：" + type);
            }
            return obj("orderCode", o.code);
        });
        m.put("system/sysWalletPay.do", r -> {
            Store.Order o = unpaid(s, r);
            if (o.type == 5) throw new Fail("充值订单不能用书币支付");
            if (s.balance(o.oid) < o.amount) throw new Fail("书币余额不足");
            s.markPaid(o.code, 5, "书币支付");
            return null;
        });
        m.put("pay/wxAppPay.do", r -> {
            Store.Order o = unpaid(s, r);
            // no merchant account here: the request carries no prepay id, and the order stays unpaid
            return obj("appid", "", "partnerid", "", "prepayid", "", "package", "Sign=WXPay", "noncestr", s.code(16),
                    "timestamp", String.valueOf(now() / 1000), "sign", "", "orderId", o.code);
        });
        m.put("pay/aliPay.do", r -> {
            Store.Order o = unpaid(s, r);
            // unsigned: no merchant account here, so the order stays unpaid
            return "out_trade_no=" + o.code + "&total_amount=" + money(o.amount) + "&subject=" + o.name;
        });
        m.put("system/getOrderState.do", r -> {
            Store.Order o = s.orders.get(r.str("orderCode"));
            if (o == null) throw new Fail("订单不存在：" + r.str("orderCode"));
            return String.valueOf(o.state);
        });
        m.put("system/getBalance.do", r -> obj("balance", money(s.balance(r.login().oid))));
        m.put("system/getVipInfo.do", r -> {
            Store.U u = r.login();
            long vip = s.vipUntil(u.oid, 1), kid = s.vipUntil(u.oid, 2), dz = s.rightsUntil(u.oid);
            return obj("isVip", vip > now(), "isKidVip", kid > now(), "isDzCard", dz > now(), "validDate", until(vip), "kidValidDate", until(kid), "dzValidDate", until(dz));
        });
        m.put("rights/getUserRights.do", r -> {
            Store.U u = r.login();
            if (r.lng("type") != 6) throw new Fail("未知的权益类型：" + r.lng("type"));
            long end = s.rightsUntil(u.oid);
            int state = end == 0 ? 1 : end > now() ? 2 : 3;
            return obj("deadlineTime", until(end), "remainDays", end > now() ? (int) ((end - now() + Store.DAY - 1) / Store.DAY) : 0, "state", state, "type", 6);
        });
        m.put("rights/getRightsRecord.do", r -> {
            Store.U u = r.login();
            if (r.lng("type") != 6) throw new Fail("未知的权益类型：" + r.lng("type"));
            long end = s.rightsUntil(u.oid);
            return s.paid(u.oid).stream().filter(o -> o.type == 6).map(o -> obj("buyTime", Store.time(o.paid), "goodsValue", o.name,
                    "stateName", end > now() ? "使用中" : "已过期", "typeName", "电子书会员卡")).collect(Collectors.toList());
        });
        m.put("rights/checkRightsCardTips.do", r -> {
            Store.U u = r.login();
            // the tip concerns e-books: a book page (pageType 1) of an e-book, or a subject page (2) holding one
            long page = r.lng("pageType"), id = r.lng("goodsId");
            if (page != 1 && page != 2) throw new Fail("未知的页面类型：" + page);
            List<JsonObject> books = page == 1 ? List.of(c.book(id)) : s.subjectBooks(c.find("subjects", "specialId", id, "专题"));
            long end = s.rightsUntil(u.oid);
            if (end == 0 || books.stream().noneMatch(Catalog::isEpub)) return null;
            if (end <= now()) return obj("title", "电子书会员卡已于" + until(end) + "过期", "type", 2);
            return end - now() < 7 * Store.DAY ? obj("title", "电子书会员卡将于" + until(end) + "到期", "type", 1) : null;
        });
        m.put("system/searchOrder.do", r -> {
            Store.U u = r.login();
            long t = r.lng("searchType");
            if (t < 1 || t > 3) throw new Fail("未知的订单类型：" + t);
            List<Store.Order> list = s.orders.values().stream().filter(o -> o.oid.equals(u.oid))
                    .filter(o -> t == 1 ? o.type == 5 : t == 3 ? o.type == 1 || o.type == 6 : o.type == 2 || o.type == 4).collect(Collectors.toList());
            Collections.reverse(list);
            return list.stream().map(o -> orderView(s, o)).collect(Collectors.toList());
        });
        m.put("user/searchCouponList.do", r -> {
            Store.U u = r.login();
            long t = r.lng("useType");
            java.util.Set<Long> mine = s.coupons.getOrDefault(u.oid, Collections.emptySet());
            if (t == 4) {
                return c.list("coupons").stream().filter(x -> !mine.contains(num(x, "couponId")) && str(x, "endTime").compareTo(date(now())) >= 0)
                        .map(x -> s.couponView(x, true)).collect(Collectors.toList());
            }
            if (t < 1 || t > 3) throw new Fail("未知的优惠券类型：" + t);
            return mine.stream().map(id -> coupon(c, id)).filter(x -> s.couponState(u.oid, x) == t - 1).map(x -> s.couponView(x, t == 1)).collect(Collectors.toList());
        });
        m.put("user/receiveSingleCoupon.do", r -> {
            Store.U u = r.login();
            JsonObject x = coupon(c, r.lng("couponId"));
            if (str(x, "endTime").compareTo(date(now())) < 0) throw new Fail("优惠券已过期");
            if (!s.coupons.computeIfAbsent(u.oid, k -> new LinkedHashSet<>()).add(num(x, "couponId"))) throw new Fail("已领取过该优惠券");
            return null;
        });
        m.put("system/getCheckOutCouponList.do", r -> {
            Store.U u = r.login();
            long type = r.lng("goodsType");
            JsonObject item = type == 1 ? c.book(r.lng("goodsId")) : type == 3 ? c.find("subjects", "specialId", r.lng("goodsId"), "专题") : null;
            if (item == null) throw new Fail("未知的商品类型：" + type);
            return s.coupons.getOrDefault(u.oid, Collections.emptySet()).stream().map(id -> coupon(c, id)).filter(x -> s.couponState(u.oid, x) == 0)
                    .map(x -> s.couponView(x, couponsAllowed(item) && fits(x, item, type == 3))).collect(Collectors.toList());
        });
        m.put("invitation/getInviteInfo.do", r -> str(c.config(), "inviteInfo"));
        m.put("system/getPufaPayOn.do", r -> obj("pufaPayOn", str(c.config(), "pufaPayOn")));
        m.put("user/getNewPackContent.do", r -> str(c.config(), "newPackContent"));

        // ---- ActiveApi ----
        m.put("user/getNewcomerPackage.do", r -> {
            JsonObject a = c.list("activities").get(0);
            return r.user != null && s.done.contains("activity:" + r.user.oid + ":" + num(a, "activityId")) ? null : activity(s, a);
        });
        m.put("user/receiveCouponNew.do", r -> {
            Store.U u = r.login();
            JsonObject a = c.find("activities", "activityId", r.lng("activityId"), "活动");
            if (num(a, "platformType") != r.lng("platformType")) throw new Fail("活动不存在：" + num(a, "activityId"));
            if (!s.done.add("activity:" + u.oid + ":" + num(a, "activityId"))) throw new Fail("已领取过该礼包");
            a.getAsJsonArray("couponIds").forEach(id -> s.coupons.computeIfAbsent(u.oid, k -> new LinkedHashSet<>()).add(id.getAsLong()));
            return obj("user", s.userView(u), "receive", 0);
        });
        m.put("popupAdv/getPopupAdvMsg.do", r -> {
            long pageType = r.lng("pageType");
            String who = r.user != null ? r.user.oid : r.str("deviceId", r.device);
            JsonObject d = new JsonObject();
            // one dialog a request, in the app's order: a coupon activity not yet received, a VIP gift
            // (given now), an ad not yet tapped, a system alert (once); all but the ad for signed-in users
            if (r.user != null) {
                String oid = r.user.oid;
                c.list("activities").stream().filter(a -> (!a.has("pageType") || num(a, "pageType") == pageType)
                        && !s.done.contains("activity:" + oid + ":" + num(a, "activityId"))).findFirst()
                        .ifPresent(a -> d.add("discountsMessage", activity(s, a)));
                c.list("vipGifts").stream().filter(g -> d.size() == 0 && num(g, "pageType") == pageType && s.done.add("gift:" + oid + ":" + num(g, "giftId")))
                        .findFirst().ifPresent(g -> {
                            s.gift(oid, 1, num(g, "vipDays"));
                            s.gift(oid, 2, num(g, "kidVipDays"));
                            d.add("giveVipActivityRecordBo", obj("vipDays", num(g, "vipDays"), "vipDaysTime", until(s.vipUntil(oid, 1)),
                                    "kidVipDays", num(g, "kidVipDays"), "kidVipDaysTime", until(s.vipUntil(oid, 2))));
                        });
            }
            c.list("popups").stream().filter(p -> d.size() == 0 && num(p, "pageType") == pageType && !s.done.contains("popup:" + who + ":" + num(p, "popupId"))).findFirst()
                    .ifPresent(p -> {
                        d.addProperty("id", num(p, "popupId"));
                        d.addProperty("type", 2);
                        d.add("plugInAdvBo", Catalog.copy(p));
                    });
            if (r.user != null) {
                c.list("alerts").stream().filter(a -> d.size() == 0 && num(a, "pageType") == pageType && s.done.add("alert:" + who + ":" + num(a, "alertId")))
                        .findFirst().ifPresent(a -> d.add("messageVo", obj("title", str(a, "title"), "content", str(a, "content"))));
            }
            return d.size() == 0 ? null : d;
        });
        m.put("popupAdv/clickPopupAdv.do", r -> {
            JsonObject p = c.find("popups", "popupId", r.lng("popupId"), "弹窗");
            s.done.add("popup:" + (r.user != null ? r.user.oid : r.str("deviceId", r.device)) + ":" + num(p, "popupId"));
            return null;
        });
        m.put("vipDiscountActivity/checkExistVipDiscount.do", r -> c.config().get("vipDiscount").getAsBoolean());
        m.put("vipDiscountActivity/getCurrentVipDiscount.do", r -> {
            if (!c.config().get("vipDiscount").getAsBoolean()) throw new Fail("当前没有VIP特惠活动");
            return obj("width", 750, "height", 400, "picture", "img/vip-discount.png", "title", str(c.config(), "vipDiscountTitle"), "backgroundColor", "#FFE4B5",
                    "vipDiscountVoList", vipGoods(c, 1), "kidVipDiscountVoList", vipGoods(c, 2));
        });
    }

    // ---- helpers ----

    private static void bindWx(Store s, Store.U u, Req r) {
        String openId = r.str("weixinOpenId");
        if (s.users.values().stream().anyMatch(x -> x != u && openId.equals(x.weixinOpenId))) throw new Fail("该微信已绑定其他账号");
        u.weixinOpenId = openId;
        u.unionId = r.str("unionId", "");
        u.weixinName = r.str("nickname", "");
        if (r.has("nickname") && u.nickName.startsWith("读者")) u.nickName = r.str("nickname");
        if (r.has("picture") && u.picture.isEmpty()) u.picture = r.str("picture");
    }

    private static String until(long t) { return t == 0 ? "" : date(t); }

    private static List<JsonObject> unread(Store s, Store.U u) {
        java.util.Set<String> read = s.readMsgs.getOrDefault(u.oid, Collections.emptySet());
        return s.cat.list("messages").stream().filter(msg -> !read.contains(str(msg, "messageId"))).collect(Collectors.toList());
    }

    private static List<Store.U> invited(Store s, Store.U u) {
        return s.users.values().stream().filter(x -> x.refId == u.id).collect(Collectors.toList());
    }

    private static JsonObject coupon(Catalog c, long id) { return c.find("coupons", "couponId", id, "优惠券"); }

    /** A discount coupon (type 3) of the item's platform: major (1) or kids (2). */
    private static boolean fits(JsonObject coupon, JsonObject item, boolean subject) {
        int platform = subject ? (int) num(item, "platformType") : Catalog.isKid(item) ? 2 : 1;
        return num(coupon, "type") == 3 && num(coupon, "platformType") == platform;
    }

    /** The item's data says whether coupons apply: useCoupon 2 means not allowed. */
    private static boolean couponsAllowed(JsonObject item) { return num(item, "useCoupon") != 2; }

    private static double couponMoney(Store s, Store.U u, long couponId, JsonObject item, boolean subject, double price) {
        JsonObject x = coupon(s.cat, couponId);
        if (!s.coupons.getOrDefault(u.oid, Collections.emptySet()).contains(couponId) || s.couponState(u.oid, x) != 0) throw new Fail("优惠券不可用");
        if (!couponsAllowed(item)) throw new Fail("该商品不可使用优惠券");
        if (!fits(x, item, subject)) throw new Fail("该商品不满足优惠券使用条件");
        // discount is the share to pay in tenths (8 = 8折): the coupon takes off the rest, to the fen
        return Math.round(price * (10 - Catalog.price(x, "discount")) * 10) / 100.0;
    }

    private static Store.Order newOrder(Store s, Store.U u, int type, long goodsId, String name, String cover, double amount, double discount, long couponId) {
        Store.Order o = new Store.Order();
        o.id = ++s.seq;
        o.code = "PO" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + o.id;
        o.oid = u.oid;
        o.type = type;
        o.goodsId = goodsId;
        o.name = name;
        o.cover = cover;
        o.amount = amount;
        o.discount = discount;
        o.couponId = couponId;
        o.created = now();
        s.orders.put(o.code, o);
        return o;
    }

    private static Store.Order unpaid(Store s, Req r) {
        Store.U u = r.login();
        Store.Order o = s.orders.get(r.str("orderCode"));
        if (o == null || !o.oid.equals(u.oid)) throw new Fail("订单不存在：" + r.str("orderCode"));
        if (o.state == 2) throw new Fail("订单已支付");
        return o;
    }

    /** Order.type of the order list: 1 book, 3 subject (the cashier's numbers); VIP, recharge and rights keep their own. */
    private static JsonObject orderView(Store s, Store.Order o) {
        JsonObject book = o.type == 2 ? s.cat.book(o.goodsId) : null;
        JsonObject goods = o.type == 1 || o.type == 5 || o.type == 6 ? s.goods(o.goodsId) : null;
        return obj("orderId", o.id, "orderCode", o.code, "orderName", o.name, "coverUrl", o.cover, "type", o.type == 2 ? 1 : o.type == 4 ? 3 : o.type,
                "specialId", o.type == 4 ? o.goodsId : 0, "mediumId", book == null ? 0 : o.goodsId, "mediumType", book == null ? 0 : Catalog.type(book),
                "resType", book == null ? 0 : Catalog.res(book), "orderAmount", money(o.amount + o.discount), "payAmount", money(o.amount),
                "discountMoney", money(o.discount), "discountContent", o.couponId > 0 ? str(coupon(s.cat, o.couponId), "couponName") : "",
                "orderState", o.state, "payMode", o.payMode, "payModeName", o.state == 2 ? o.payModeName : "待支付", "createTime", Store.time(o.created),
                "validDays", goods == null ? 0 : num(goods, "days"), "vipStartTime", o.state == 2 ? Store.time(o.paid) : "",
                "validDate", goods != null && o.state == 2 && num(goods, "days") > 0 ? date(o.paid + num(goods, "days") * Store.DAY) : "",
                "endTime", o.state == 2 ? Store.time(o.paid) : ""); // the order lists show it as the time paid
    }

    private static List<JsonObject> vipGoods(Catalog c, int platform) {
        return c.list("goods").stream().filter(g -> num(g, "goodsType") == 1 && num(g, "platformType") == platform).map(Catalog::copy).collect(Collectors.toList());
    }

    private static JsonObject activity(Store s, JsonObject a) {
        JsonObject o = Catalog.copy(a);
        o.remove("couponIds");
        List<JsonObject> list = new ArrayList<>();
        a.getAsJsonArray("couponIds").forEach(id -> list.add(s.couponView(coupon(s.cat, id.getAsLong()), true)));
        o.add("couponList", PubServer.GSON.toJsonTree(list));
        return o;
    }

    private interface Lookup { Object find(long id); }

    /** State, add and remove of one kind of favourite, stored as prefix + id. */
    private static void favorite(Map<String, Handler> m, Store s, String state, String add, String remove, String key, String prefix, Lookup lookup) {
        if (state != null) {
            m.put(state, r -> {
                lookup.find(r.lng(key));
                return r.user != null && s.favorites.getOrDefault(r.user.oid, new LinkedHashSet<>()).contains(prefix + r.lng(key));
            });
        }
        m.put(add, r -> {
            lookup.find(r.lng(key));
            LinkedHashSet<String> favs = s.favorites.computeIfAbsent(r.login().oid, k -> new LinkedHashSet<>());
            favs.remove(prefix + r.lng(key));
            favs.add(prefix + r.lng(key));
            return null;
        });
        m.put(remove, r -> {
            lookup.find(r.lng(key));
            s.favorites.getOrDefault(r.login().oid, new LinkedHashSet<>()).remove(prefix + r.lng(key));
            return null;
        });
    }

    /** The favourites tabs of FavoriteListPresenter: 1 audio, 2 video, 3 course, 4 book, 5 subject, 6 headline. */
    private static int favoriteKind(Catalog c, String key) {
        if (key.startsWith("s")) return 5;
        long id = Long.parseLong(key.substring(1));
        JsonObject b = key.startsWith("c") ? c.book(num(c.chapter(id), "mediumId")) : c.book(id);
        if (Catalog.isHeadline(b)) return 6;
        if (Catalog.isCourse(b)) return 3;
        if (Catalog.type(b) == 16) return 2;
        return Catalog.isEpub(b) ? 4 : 1;
    }

    private static JsonObject publication(Store s, String key, Store.U u) {
        long id = Long.parseLong(key.substring(1));
        if (key.startsWith("s")) return obj("special", s.subjectView(s.cat.find("subjects", "specialId", id, "专题"), u));
        if (key.startsWith("c")) {
            JsonObject ch = s.cat.chapter(id);
            return obj("headline", s.chapterView(ch, u), "book", s.bookView(s.cat.book(num(ch, "mediumId")), u));
        }
        return obj("book", s.bookView(s.cat.book(id), u));
    }

    private static Store.Comment newComment(Store s, Store.U u, Req r) {
        String content = r.str("content").trim();
        if (content.isEmpty() || content.length() > 500) throw new Fail("评论内容应为1到500个字");
        Store.Comment x = new Store.Comment();
        x.id = ++s.seq;
        x.oid = u.oid;
        x.content = content;
        x.time = now();
        s.comments.add(x);
        return x;
    }

    private static Store.Comment of(Store s, long id, boolean reply) {
        Store.Comment x = s.comment(id);
        if ((x.commentId != 0) != reply) throw new Fail((reply ? "回复" : "评论") + "不存在：" + id);
        return x;
    }

    private static Store.Comment own(Store s, Req r, boolean reply) {
        Store.U u = r.login();
        Store.Comment x = of(s, r.lng("id"), reply);
        if (!x.oid.equals(u.oid)) throw new Fail("只能删除自己的内容");
        return x;
    }

    private static List<Store.Comment> topComments(Store s, long mediumId, long cursor) {
        return s.comments.stream().filter(x -> x.mediumId == mediumId && x.commentId == 0 && x.state == 2 && (cursor <= 0 || x.id < cursor))
                .sorted((a, b) -> Long.compare(b.id, a.id)).collect(Collectors.toList());
    }

    private static List<JsonObject> views(Store s, Req r, List<Store.Comment> list) {
        return list.stream().limit(r.limit()).map(x -> s.commentView(x, r.user, true)).collect(Collectors.toList());
    }

    private static Object history(Store s, Req r, String key) {
        if (r.user != null) {
            LinkedHashMap<String, Long> h = s.history.computeIfAbsent(r.user.oid, k -> new LinkedHashMap<>());
            h.remove(key);
            h.put(key, now());
        }
        return null;
    }

    private static Object count(Store s, String prefix, long id) {
        s.add(prefix + id);
        return null;
    }

    private static JsonObject record(long[] mark) {
        return obj("lastMediumId", mark == null ? 0 : mark[0], "lastCatalogId", mark == null ? 0 : mark[1], "lastPlayId", mark == null ? 0 : mark[1]);
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); non-digits are ignored, missing parts are 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int d = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) return d;
        }
        return 0;
    }

    /** The achievement groups: YS audio, KC course, JD explanation, DZ e-book, Kid, Video. */
    private static String kind(JsonObject b) {
        if (Catalog.isKid(b)) return "Kid";
        if (Catalog.isVideo(b)) return "Video";
        if (Catalog.type(b) == 5) return "KC";
        if (Catalog.type(b) == 4) return "JD";
        return Catalog.isEpub(b) ? "DZ" : "YS";
    }

    private static JsonObject achievements(Store s, Store.U u) {
        Map<String, Long> h = s.history.getOrDefault(u.oid, new LinkedHashMap<>());
        JsonObject o = obj("registerDuration", (int) ((now() - u.registered) / Store.DAY) + 1);
        long total = 0;
        for (String k : new String[]{"YS", "KC", "JD", "DZ", "Kid", "Video"}) {
            long seconds = (long) s.count("listen:" + u.oid + ":" + k) * Media.SECONDS;
            total += seconds;
            o.addProperty("readCount" + k, h.keySet().stream().filter(key -> key.startsWith("m") && kind(s.cat.book(Long.parseLong(key.substring(1)))).equals(k)).count());
            o.addProperty("readDuration" + k, String.valueOf(seconds >= 60 ? seconds / 60 : seconds));
            o.addProperty("unit" + k, seconds >= 60 ? "分钟" : "秒");
            o.addProperty("less" + k, seconds > 0 ? "继续保持" : "快去学习吧");
        }
        long all = total;
        long behind = s.users.values().stream().filter(x -> x != u).filter(x -> {
            long t = 0;
            for (String k : new String[]{"YS", "KC", "JD", "DZ", "Kid", "Video"}) t += s.count("listen:" + x.oid + ":" + k);
            return t * Media.SECONDS < all;
        }).count();
        o.addProperty("totalDuration", String.valueOf(total >= 60 ? total / 60 : total));
        o.addProperty("totalUnit", total >= 60 ? "分钟" : "秒");
        o.addProperty("totalLess", "超过了" + (s.users.size() > 1 ? behind * 100 / (s.users.size() - 1) : 100) + "%的用户");
        List<String> keys = h.keySet().stream().filter(k -> k.startsWith("m")).collect(Collectors.toList());
        Collections.reverse(keys);
        o.add("latelyReadList", PubServer.GSON.toJsonTree(keys.stream().limit(3).map(k -> s.bookView(s.cat.book(Long.parseLong(k.substring(1))), u)).collect(Collectors.toList())));
        return o;
    }
}
