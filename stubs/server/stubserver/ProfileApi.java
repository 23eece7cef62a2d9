// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of the profile module (cn.solleza.dmprofile). */
final class ProfileApi {
    /** Each user's settings (uid -> "intelliHelper"), off until the user turns them on. */
    private static final Map<String, Boolean> intelliHelper = new HashMap<>();
    /** Feedback received, in order: the request bodies. */
    static final List<String> feedbacks = new ArrayList<>();

    private ProfileApi() {
    }

    static void register(StubServer server) {
        // FAQ set named by faqId: its title and questions, each opening its answer page.
        server.route("GET", "/profile/faq", req -> {
            String fid = req.param("faqId") == null ? "latte" : req.param("faqId");
            String title = "huanbei".equals(fid) ? "还呗常见问题" : req.param("faqTitle");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", title);
            data.put("hotQuestions", List.of(faq(fid, 1, "如何注册？"), faq(fid, 2, "忘记密码怎么办？")));
            data.put("moreQuestions", List.of(faq(fid, 3, "如何绑定银行卡？"), faq(fid, 4, "如何联系客服？")));
            return data;
        });
        // Feedback categories with their options.
        server.route("GET", "/profile/feedback/content", req -> List.of(
                category("产品建议", "请选择建议类型", "1:功能建议", "2:界面建议", "3:其他"),
                category("问题反馈", "请选择问题类型", "4:无法登录", "5:页面出错", "6:其他")));
        // The tip over the loan feedback form (type hb or the link's type); nothing to add.
        server.route("GET", "/profile/feedback/tip", req -> Map.of("type", String.valueOf(req.param("type"))));
        // A feedback: kept; answers success (the form then closes).
        server.route("POST", "/profile/feedback/submit", req -> {
            synchronized (feedbacks) {
                feedbacks.add(req.body);
            }
            return Map.of("success", true);
        });
        // The user's settings; POST saves intelliHelper.
        server.route("GET", "/profile/settings", req -> {
            synchronized (intelliHelper) {
                return Map.of("intelliHelper", intelliHelper.getOrDefault(String.valueOf(req.param("uid")), false));
            }
        });
        server.route("POST", "/profile/settings", req -> {
            String uid = req.json().get("uid").getAsString();
            boolean on = req.json().get("intelliHelper").getAsBoolean();
            synchronized (intelliHelper) {
                intelliHelper.put(uid, on);
            }
            return Map.of("intelliHelper", on);
        });
        // The message centre's categories: comments, the info helper and the loan helper.
        server.route("GET", "/message/categories", req -> List.of(
                record("comment", "评论", "dmlife://msgList?category=comment"),
                record("news", "资讯小助手", "dmlife://newsPush"),
                record("huanbei", "还呗小助手", "dmlife://msgList?category=huanbei")));
        registerCards(server);
        registerMessages(server);
        registerCommunity(server);
        registerTopics(server);
        // The profile tab: the logged-in user's info (401 without a valid login), its entries'
        // ads, and "me data" (unread messages of the user, else of the device).
        server.route("GET", "/profile/userInfo", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", u.uid);
            data.put("nickname", u.nickName);
            data.put("signature", "");
            data.put("avatar", "");
            return data;
        });
        server.route("GET", "/profile/ads", req -> Map.of("ads", List.of(Map.of("title", "邀请好友", "iconName",
                "ic_profile_invite", "link", "dmlife://wm?relativeUrl=%2Fh5%2Finvite"))));
        server.route("GET", "/profile/meData", req -> {
            String owner = req.param("uid") != null ? "user/" + req.param("uid") : "device/" + req.param("cjjId");
            return Map.of("unreadMessages", unreadOf(owner, null));
        });
    }

    private static Map<String, Object> faq(String fid, int n, String title) {
        return Map.of("title", title, "link", "dmlife://wm?relativeUrl=%2Fh5%2Ffaq%2F" + fid + "%2F" + n);
    }

    private static Map<String, Object> category(String name, String tip, String... options) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String o : options) {
            list.add(Map.of("id", o.split(":")[0], "name", o.split(":")[1]));
        }
        return Map.of("name", name, "tip", tip, "options", list);
    }

    private static Map<String, Object> record(String category, String title, String link) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("category", category);
        r.put("title", title);
        r.put("summary", "");
        r.put("time", 0);
        r.put("unreadCount", 0);
        r.put("link", link);
        return r;
    }

    // ---- my bank cards

    /** Each user's Latte (finance) cards: uid -> cards {cardId, bankName, cardTail, description, logoUrl, status}. */
    static final Map<String, List<Map<String, Object>>> latteCards = new HashMap<>();

    /** The user a request names by "userToken", who must be uid; ApiError 401 otherwise. */
    static State.User tokenUser(StubServer server, Request req, String uid) {
        State.User u = server.state.userByToken(req.param("userToken"));
        if (u == null || (uid != null && !u.uid.equals(uid))) throw new ApiError(401, "请重新登录");
        return u;
    }

    private static void registerCards(StubServer server) {
        // POST /bankcard/{uid}/list {uid, userToken, hbUid}: the Latte cards, the loan account's
        // debit cards (autoPay 1 = its default card) and credit cards, hbStatus = the loan
        // account's status, openAccountStatus "1" once the user has a Latte card, else "0".
        server.routePrefix("POST", "/bankcard/", req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 4 || !"list".equals(parts[3])) throw new ApiError(404, "no such path");
            State.User u = tokenUser(server, req, parts[2]);
            State.LoanAccount a = server.state.loanAccount(u.uid);
            List<Map<String, Object>> debit = new ArrayList<>(), credit = new ArrayList<>();
            String status;
            synchronized (a) {
                status = a.status;
                for (State.Card c : a.cards) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("cardId", c.cardId);
                    m.put("bankName", c.bankName);
                    m.put("cardTail", c.cardNo.substring(Math.max(0, c.cardNo.length() - 4)));
                    m.put("logoUrl", "");
                    if (!c.credit) {
                        m.put("description", c.isDefault ? "自动还款卡" : "");
                        m.put("autoPay", c.isDefault ? 1 : 0);
                    }
                    (c.credit ? credit : debit).add(m);
                }
            }
            List<Map<String, Object>> latte;
            synchronized (latteCards) {
                latte = new ArrayList<>(latteCards.getOrDefault(u.uid, List.of()));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hbStatus", status);
            data.put("openAccountStatus", latte.isEmpty() ? "0" : "1");
            data.put("latteCards", latte);
            data.put("debitCards", debit);
            data.put("creditCards", credit);
            return data;
        });
        // GET /bankcard/{uid}/unbind/{cardId}: removes a Latte card or a loan debit card of that
        // user (the request carries no token). The default (auto-repay) debit card and credit cards
        // can't be unbound (400); unknown card 404.
        server.routePrefix("GET", "/bankcard/", req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 5 || !"unbind".equals(parts[3])) throw new ApiError(404, "no such path");
            State.User u = server.state.userByUid(parts[2]);
            if (u == null) throw new ApiError(401, "请重新登录");
            String cardId = parts[4];
            synchronized (latteCards) {
                List<Map<String, Object>> cards = latteCards.get(u.uid);
                if (cards != null && cards.removeIf(c -> cardId.equals(c.get("cardId")))) return Map.of("success", true);
            }
            State.LoanAccount a = server.state.loanAccount(u.uid);
            synchronized (a) {
                for (Iterator<State.Card> it = a.cards.iterator(); it.hasNext(); ) {
                    State.Card c = it.next();
                    if (!c.cardId.equals(cardId)) continue;
                    if (c.credit) throw new ApiError(400, "信用卡不能解绑");
                    if (c.isDefault) throw new ApiError(400, "自动还款卡不能解绑");
                    it.remove();
                    a.bindDebitCard = a.cards.stream().anyMatch(x -> !x.credit);
                    return Map.of("success", true);
                }
            }
            throw new ApiError(404, "没有这张卡");
        });
    }

    // ---- messages of the message centre and pushed news

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;
    /** Messages by owner ("user/{uid}" or "device/{cjjId}"): {id, category, type, content, status, time}. */
    static final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Pushed news by owner: {id, content (NewsItem JSON), status}. */
    static final Map<String, List<Map<String, Object>>> news = new HashMap<>();
    /** Replies received: {uid, comment, itemId, itemMeta, itemType, respondToCommentId}. */
    static final List<Map<String, String>> replies = new ArrayList<>();
    private static final java.util.concurrent.atomic.AtomicLong nextMessageId = new java.util.concurrent.atomic.AtomicLong(1);

    /** How many of the owner's messages (of that category; null: all) are not read yet. */
    static int unreadOf(String owner, String category) {
        List<Map<String, Object>> all = messagesOf(owner);
        int unread = 0;
        synchronized (all) {
            for (Map<String, Object> m : all) {
                if ("new".equals(m.get("status")) && (category == null || category.equals(m.get("category")))) unread++;
            }
        }
        return unread;
    }

    /** An owner's messages, made on first use: a comment, a system notice and two loan-helper messages. */
    static List<Map<String, Object>> messagesOf(String owner) {
        synchronized (messages) {
            return messages.computeIfAbsent(owner, k -> {
                long now = System.currentTimeMillis();
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("type", 1);
                comment.put("summary", "评论了你的动态");
                comment.put("scheme", "dmlife://m");
                comment.put("comment", Map.of("id", 501, "authorName", "拿铁用户", "content",
                        "说得好 @小拿铁`dmlife://user?uid=10001`", "time", now - 3_600_000));
                comment.put("item", Map.of("id", "1", "meta", "topic", "link", "dmlife://dynaDetail?tid=1"));
                comment.put("user", Map.of("uid", "10001", "nick", "拿铁用户", "avatar", ""));
                comment.put("link", Map.of("params", "{\"title\":\"今天的基金行情\"}"));
                list.add(message("comment", "comment", GSON.toJson(comment), now - 3_600_000));
                list.add(message("comment", "system", "欢迎使用拿铁财经", now - 7_200_000));
                list.add(message("huanbei", "huanbei", GSON.toJson(Map.of("title", "还款提醒", "supplement", "",
                        "content", "您的账单将于3天后到期", "link", "dmlife://appShell")), now - 1_800_000));
                list.add(message("huanbei", "trade", GSON.toJson(Map.of("title", "借款到账", "supplement", "1000.00元",
                        "content", "您的借款已打到信用卡", "link", "")), now - 86_400_000));
                return list;
            });
        }
    }

    private static Map<String, Object> message(String category, String type, String content, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextMessageId.getAndIncrement());
        m.put("category", category);
        m.put("type", type);
        m.put("content", content);
        m.put("status", "new");
        m.put("time", time);
        return m;
    }

    /** An owner's pushed news, made on first use: three items. */
    static List<Map<String, Object>> newsOf(String owner) {
        synchronized (news) {
            return news.computeIfAbsent(owner, k -> {
                List<Map<String, Object>> list = new ArrayList<>();
                String[] titles = {"央行降准0.5个百分点", "货币基金收益回升", "如何选择指数基金"};
                for (int i = 0; i < titles.length; i++) {
                    Map<String, Object> item = Map.of("title", titles[i], "summary", "资讯摘要" + (i + 1), "image", "",
                            "link", "dmlife://wm?relativeUrl=%2Fnews%2F" + (i + 1), "time", System.currentTimeMillis() - i * 3_600_000L);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", nextMessageId.getAndIncrement());
                    m.put("content", GSON.toJson(item));
                    m.put("status", "new");
                    list.add(m);
                }
                return list;
            });
        }
    }

    /** The owner named by /{kind}/{id}/...: "user/{uid}" (userToken checked when sent) or "device/{id}". */
    private static String owner(StubServer server, Request req, String kind, String id) {
        if ("user".equals(kind)) {
            if (req.param("userToken") != null) tokenUser(server, req, id);
            return "user/" + id;
        }
        if ("device".equals(kind)) return "device/" + id;
        throw new ApiError(404, "no such path");
    }

    /** One page (1-based) of a list: {success, messages, pageNum}. */
    private static Map<String, Object> page(List<Map<String, Object>> all, String pageNo) {
        int p = pageNo == null ? 1 : Integer.parseInt(pageNo);
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Map<String, Object>> slice = p < 1 || (p - 1) * PAGE_SIZE >= all.size() ? List.of()
                : all.subList((p - 1) * PAGE_SIZE, Math.min(all.size(), p * PAGE_SIZE));
        return Map.of("success", true, "messages", new ArrayList<>(slice), "pageNum", pages);
    }

    /** Sets an item's status to "viewed" (view) or removes it (delete); {success: found}. */
    private static Map<String, Object> change(List<Map<String, Object>> list, String messageId, boolean delete) {
        if (messageId == null) throw new ApiError(400, "messageId is required");
        synchronized (list) {
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
                Map<String, Object> m = it.next();
                if (!messageId.equals(String.valueOf(m.get("id")))) continue;
                if (delete) it.remove();
                else m.put("status", "viewed");
                return Map.of("success", true);
            }
        }
        return Map.of("success", false);
    }

    private static void registerMessages(StubServer server) {
        // /message/{user|device}/{id}/list (GET pageNo, category), /delete (GET messageId),
        // /view (POST {messageId}).
        Route messageRoute = req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 5) throw new ApiError(404, "no such path");
            List<Map<String, Object>> all = messagesOf(owner(server, req, parts[2], parts[3]));
            String action = req.method + " " + parts[4];
            switch (action) {
                case "GET list": {
                    String category = req.param("category");
                    List<Map<String, Object>> list = new ArrayList<>();
                    synchronized (all) {
                        for (Map<String, Object> m : all) {
                            if (category == null || category.equals(m.get("category"))) list.add(m);
                        }
                    }
                    return page(list, req.param("pageNo"));
                }
                case "GET delete":
                    return change(all, req.param("messageId"), true);
                case "POST view":
                    return change(all, req.param("messageId"), false);
                default:
                    throw new ApiError(404, "no such path");
            }
        };
        server.routePrefix("GET", "/message/", messageRoute);
        server.routePrefix("POST", "/message/", messageRoute);
        // /news/{user|device}/{id}: GET pageNo = a page; GET messageId = delete; POST {messageId} = viewed.
        Route newsRoute = req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 4) throw new ApiError(404, "no such path");
            List<Map<String, Object>> all = newsOf(owner(server, req, parts[2], parts[3]));
            if ("POST".equals(req.method)) return change(all, req.param("messageId"), false);
            if (req.param("messageId") != null) return change(all, req.param("messageId"), true);
            synchronized (all) {
                return page(new ArrayList<>(all), req.param("pageNo"));
            }
        };
        server.routePrefix("GET", "/news/", newsRoute);
        server.routePrefix("POST", "/news/", newsRoute);
        // A reply to a comment {comment, itemId, itemMeta, itemType, respondToCommentId, uid,
        // userToken}: kept (and added to the topic's comments); 401 without a valid login.
        server.route("POST", "/comment/reply", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            String comment = req.param("comment");
            if (comment == null || comment.isEmpty()) throw new ApiError(400, "comment is required");
            Map<String, String> r = new LinkedHashMap<>();
            for (String k : new String[] {"comment", "itemId", "itemMeta", "itemType", "respondToCommentId"}) {
                r.put(k, String.valueOf(req.param(k)));
            }
            r.put("uid", u.uid);
            synchronized (replies) {
                replies.add(r);
            }
            onReply(server, u, r);
            return Map.of("success", true);
        });
    }

    /** A reply to a topic item ("itemId" = topicId) becomes one of the topic's comments. */
    private static void onReply(StubServer server, State.User u, Map<String, String> reply) {
        Map<String, Object> topic = topic(reply.get("itemId"));
        if (topic != null) addComment(topic, u, reply.get("comment"));
    }

    // ---- community: homepages, follows, topics (posts) with comments and praises, favourites

    /** Users of the community that are not app accounts (authors of the sample topics): uid -> {nickName, signature}. */
    private static final Map<String, String[]> authors = Map.of(
            "90001", new String[] {"拿铁小编", "每天一条理财知识"},
            "90002", new String[] {"基金达人", "长期持有，定投为王"});
    /** Who follows whom: uid -> uids followed. */
    static final Map<String, java.util.Set<String>> follows = new HashMap<>();
    /** Topics, oldest first: {topicId, uid, content, time, linkedArticle, praisedBy (list of uids/cjjIds), comments}. */
    static final List<Map<String, Object>> topics = new ArrayList<>();
    /** Each user's favourites: uid -> {itemId, itemType, title, summary, image, link, time}. */
    static final Map<String, List<Map<String, Object>>> favorites = new HashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong nextTopicId = new java.util.concurrent.atomic.AtomicLong(1);

    static {
        addTopic("90001", "今天的基金行情：货币基金收益小幅回升 @基金达人`dmlife://user?uid=90002`", "今日基金行情", "dmlife://wm?relativeUrl=%2Fnews%2F1");
        addTopic("90002", "定投三年的心得分享", "定投心得", "dmlife://wm?relativeUrl=%2Fnews%2F2");
        addTopic("90001", "央行降准对理财的影响", "", "");
    }

    static Map<String, Object> addTopic(String uid, String content, String articleTitle, String articleLink) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("topicId", nextTopicId.getAndIncrement());
        t.put("uid", uid);
        t.put("content", content);
        t.put("time", System.currentTimeMillis());
        t.put("linkedArticle", Map.of("title", articleTitle, "link", articleLink));
        t.put("praisedBy", new ArrayList<String>());
        t.put("comments", new ArrayList<Map<String, Object>>());
        synchronized (topics) {
            topics.add(t);
        }
        return t;
    }

    static Map<String, Object> topic(String topicId) {
        synchronized (topics) {
            for (Map<String, Object> t : topics) {
                if (String.valueOf(t.get("topicId")).equals(topicId)) return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> addComment(Map<String, Object> topic, State.User u, String content) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextTopicId.getAndIncrement());
        c.put("uid", u.uid);
        c.put("nickName", u.nickName);
        c.put("avatar", "");
        c.put("content", content);
        c.put("time", System.currentTimeMillis());
        c.put("praisedBy", new ArrayList<String>());
        synchronized (topics) {
            ((List<Map<String, Object>>) topic.get("comments")).add(c);
        }
        return c;
    }

    /** Nick and signature of an app user or a sample author; null if no such user. */
    private static String[] profile(StubServer server, String uid) {
        State.User u = server.state.userByUid(uid);
        if (u != null) return new String[] {u.nickName, ""};
        return uid == null ? null : authors.get(uid);
    }

    /** The logged-in user of a request (uid + userToken), or null when it names none or doesn't match. */
    private static State.User viewer(StubServer server, Request req) {
        State.User u = server.state.userByToken(req.param("userToken"));
        return u != null && (req.param("uid") == null || u.uid.equals(req.param("uid"))) ? u : null;
    }

    private static java.util.Set<String> followsOf(String uid) {
        synchronized (follows) {
            return new java.util.HashSet<>(follows.getOrDefault(uid, java.util.Set.of()));
        }
    }

    private static List<String> fansOf(String uid) {
        List<String> fans = new ArrayList<>();
        synchronized (follows) {
            for (Map.Entry<String, java.util.Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** 0 = viewer doesn't follow, 1 = follows, 3 = both follow each other. */
    private static int followStatus(String viewer, String target) {
        if (viewer == null || !followsOf(viewer).contains(target)) return 0;
        return followsOf(target).contains(viewer) ? 3 : 1;
    }

    /** A topic as the feed shows it to a viewer (uid or cjjId): author, counts, praised by the viewer. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> topicView(StubServer server, Map<String, Object> t, String viewerKey) {
        Map<String, Object> v = new LinkedHashMap<>();
        String uid = (String) t.get("uid");
        String[] p = profile(server, uid);
        synchronized (topics) {
            List<String> praisedBy = (List<String>) t.get("praisedBy");
            v.put("topicId", t.get("topicId"));
            v.put("uid", uid);
            v.put("nick", p == null ? "" : p[0]);
            v.put("avatar", "");
            v.put("content", t.get("content"));
            v.put("time", t.get("time"));
            v.put("praiseStatus", viewerKey != null && praisedBy.contains(viewerKey) ? 1 : 0);
            v.put("praiseNum", praisedBy.size());
            v.put("commentNum", ((List<?>) t.get("comments")).size());
            v.put("linkedArticle", t.get("linkedArticle"));
        }
        return v;
    }

    private static <T> List<T> pageOf(List<T> all, String pageNo) {
        int p = pageNo == null ? 1 : Integer.parseInt(pageNo);
        if (p < 1 || (p - 1) * PAGE_SIZE >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((p - 1) * PAGE_SIZE, Math.min(all.size(), p * PAGE_SIZE)));
    }

    private static Map<String, Object> userRow(StubServer server, String uid, String viewer) {
        String[] p = profile(server, uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("nickName", p == null ? "" : p[0]);
        m.put("avatar", "");
        m.put("signature", p == null ? "" : p[1]);
        m.put("followStatus", followStatus(viewer, uid));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static void registerCommunity(StubServer server) {
        // A homepage (homepageUid, pageNo; uid+userToken = the viewer): {user, topics (newest first)}; 404 for an unknown user.
        server.route("GET", "/user/homepage", req -> {
            String uid = req.param("homepageUid");
            String[] p = profile(server, uid);
            if (p == null) throw new ApiError(404, "用户不存在");
            State.User viewer = viewer(server, req);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("nickName", p[0]);
            user.put("avatar", "");
            user.put("signature", p[1]);
            user.put("headerImage", "");
            user.put("followCount", followsOf(uid).size());
            user.put("fanCount", fansOf(uid).size());
            user.put("followStatus", followStatus(viewer == null ? null : viewer.uid, uid));
            user.put("hasNewFans", false);
            String key = viewer != null ? viewer.uid : req.param("cjjId");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (topics) {
                for (int i = topics.size() - 1; i >= 0; i--) {
                    if (uid.equals(topics.get(i).get("uid"))) list.add(topics.get(i));
                }
            }
            List<Map<String, Object>> views = new ArrayList<>();
            for (Map<String, Object> t : pageOf(list, req.param("pageNo"))) views.add(topicView(server, t, key));
            return Map.of("user", user, "topics", views);
        });
        // The viewer's follow state towards followUid: {followStatus}; 401 without a valid login.
        server.route("POST", "/user/followState", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            return Map.of("followStatus", followStatus(u.uid, req.param("followUid")));
        });
        // Follows followUid, or unfollows if already following: {followStatus, fanCount}.
        server.route("POST", "/user/follow", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            String target = req.param("followUid");
            if (profile(server, target) == null) throw new ApiError(404, "用户不存在");
            if (target.equals(u.uid)) throw new ApiError(400, "不能关注自己");
            synchronized (follows) {
                java.util.Set<String> mine = follows.computeIfAbsent(u.uid, k -> new java.util.LinkedHashSet<>());
                if (!mine.remove(target)) mine.add(target);
            }
            return Map.of("followStatus", followStatus(u.uid, target), "fanCount", fansOf(target).size());
        });
        // Whom followerUid (else uid) follows, a page: {follows}.
        server.route("GET", "/user/follows", req -> {
            String uid = req.param("followerUid") != null ? req.param("followerUid") : req.param("uid");
            if (uid == null) throw new ApiError(401, "请先登录");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String f : pageOf(new ArrayList<>(followsOf(uid)), req.param("pageNo"))) rows.add(userRow(server, f, req.param("uid")));
            return Map.of("follows", rows);
        });
        // Who follows followUid (else uid), a page: {fans}.
        server.route("GET", "/user/fans", req -> {
            String uid = req.param("followUid") != null ? req.param("followUid") : req.param("uid");
            if (uid == null) throw new ApiError(401, "请先登录");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String f : pageOf(fansOf(uid), req.param("pageNo"))) rows.add(userRow(server, f, req.param("uid")));
            return Map.of("fans", rows);
        });
        // The topics of the users the viewer follows, newest first, a page:
        // {success, currentPage, updates}; empty for a visitor.
        server.route("GET", "/feed/friendUpdates", req -> {
            State.User viewer = viewer(server, req);
            List<Map<String, Object>> list = new ArrayList<>();
            if (viewer != null) {
                java.util.Set<String> followed = followsOf(viewer.uid);
                synchronized (topics) {
                    for (int i = topics.size() - 1; i >= 0; i--) {
                        if (followed.contains(topics.get(i).get("uid"))) list.add(topics.get(i));
                    }
                }
            }
            List<Map<String, Object>> views = new ArrayList<>();
            for (Map<String, Object> t : pageOf(list, req.param("pageNo"))) views.add(topicView(server, t, viewer.uid));
            String page = req.param("pageNo") == null ? "1" : req.param("pageNo");
            return Map.of("success", true, "currentPage", Integer.parseInt(page), "updates", views);
        });
        // Praises a topic once per viewer (uid when logged in, else cjjId): {praiseStatus, praiseNum}.
        server.route("POST", "/topic/like", req -> {
            Map<String, Object> t = topic(req.param("topicId"));
            if (t == null) throw new ApiError(404, "动态不存在");
            State.User viewer = viewer(server, req);
            String key = viewer != null ? viewer.uid : req.param("cjjId");
            if (key == null) throw new ApiError(400, "cjjId is required");
            synchronized (topics) {
                List<String> praisedBy = (List<String>) t.get("praisedBy");
                if (!praisedBy.contains(key)) praisedBy.add(key);
                return Map.of("praiseStatus", 1, "praiseNum", praisedBy.size());
            }
        });
        // /favorite/{uid}/list?pageNo (FavoritePage {items, pageNo, hasMore}) and
        // /favorite/{uid}/delete?itemId&itemType. A user's favourites start with two articles.
        server.routePrefix("GET", "/favorite/", req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 4 || server.state.userByUid(parts[2]) == null) throw new ApiError(404, "no such user");
            List<Map<String, Object>> mine;
            synchronized (favorites) {
                mine = favorites.computeIfAbsent(parts[2], k -> new ArrayList<>(List.of(
                        favorite("1", "今日基金行情", "货币基金收益小幅回升", "dmlife://wm?relativeUrl=%2Fnews%2F1"),
                        favorite("2", "定投心得", "定投三年的心得分享", "dmlife://wm?relativeUrl=%2Fnews%2F2"))));
            }
            synchronized (favorites) {
                if ("list".equals(parts[3])) {
                    int p = req.param("pageNo") == null ? 1 : Integer.parseInt(req.param("pageNo"));
                    return Map.of("items", pageOf(mine, String.valueOf(p)), "pageNo", p, "hasMore", p * PAGE_SIZE < mine.size());
                }
                if ("delete".equals(parts[3])) {
                    String itemId = req.param("itemId");
                    if (!mine.removeIf(f -> f.get("itemId").equals(itemId))) throw new ApiError(404, "收藏不存在");
                    return Map.of("success", true);
                }
            }
            throw new ApiError(404, "no such path");
        });
    }

    // ---- one topic's detail: its comments (with replies and praises) and praises

    /** The topic a request names by "topicId"; ApiError 404 if none. */
    private static Map<String, Object> topicOf(Request req) {
        Map<String, Object> t = topic(req.param("topicId"));
        if (t == null) throw new ApiError(404, "动态不存在");
        return t;
    }

    /** Who a request praises as: the logged-in user's uid, else the device's cjjId; null if neither. */
    private static String viewerKey(StubServer server, Request req) {
        State.User viewer = viewer(server, req);
        return viewer != null ? viewer.uid : req.param("cjjId");
    }

    /** The comment with that id and the topic holding it: {topic, comment}; null if none. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object>[] commentOf(String commentId) {
        synchronized (topics) {
            for (Map<String, Object> t : topics) {
                for (Map<String, Object> c : (List<Map<String, Object>>) t.get("comments")) {
                    if (String.valueOf(c.get("id")).equals(commentId)) return new Map[] {t, c};
                }
            }
        }
        return null;
    }

    /** A comment as the comment tab shows it to a viewer (TopicComment). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> commentView(Map<String, Object> c, String viewerKey) {
        Map<String, Object> v = new LinkedHashMap<>();
        synchronized (topics) {
            List<String> praisedBy = (List<String>) c.get("praisedBy");
            v.put("id", c.get("id"));
            v.put("uid", c.get("uid"));
            v.put("nickName", c.get("nickName"));
            v.put("avatarUrl", c.get("avatar"));
            v.put("content", c.get("content"));
            v.put("createTime", c.get("time"));
            v.put("praised", viewerKey != null && praisedBy.contains(viewerKey) ? 1 : 0);
            v.put("praiseCount", praisedBy.size());
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static void registerTopics(StubServer server) {
        // One topic as the feed shows it to the viewer (uid + userToken, else cjjId): {topic}.
        server.route("GET", "/topic/detail", req -> Map.of("topic", topicView(server, topicOf(req), viewerKey(server, req))));
        // A page of the topic's comments, newest first: {comments}.
        server.route("GET", "/topic/comments", req -> {
            Map<String, Object> t = topicOf(req);
            String key = viewerKey(server, req);
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (topics) {
                List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
                for (int i = comments.size() - 1; i >= 0; i--) all.add(comments.get(i));
            }
            List<Map<String, Object>> views = new ArrayList<>();
            for (Map<String, Object> c : pageOf(all, req.param("pageNo"))) views.add(commentView(c, key));
            return Map.of("comments", views);
        });
        // A page of who praised the topic, latest first: {praises: {uid, nickName, avatarUrl}};
        // a visitor (praised by device) shows as "游客".
        server.route("GET", "/topic/praises", req -> {
            Map<String, Object> t = topicOf(req);
            List<String> all;
            synchronized (topics) {
                all = new ArrayList<>((List<String>) t.get("praisedBy"));
            }
            java.util.Collections.reverse(all);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String key : pageOf(all, req.param("pageNo"))) {
                String[] p = profile(server, key);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", p == null ? "" : key);
                m.put("nickName", p == null ? "游客" : p[0]);
                m.put("avatarUrl", "");
                rows.add(m);
            }
            return Map.of("praises", rows);
        });
        // The viewer's praise of the topic: {praiseStatus: 1 praised, 0 not}.
        server.route("GET", "/topic/praiseStatus", req -> {
            Map<String, Object> t = topicOf(req);
            String key = viewerKey(server, req);
            synchronized (topics) {
                return Map.of("praiseStatus", key != null && ((List<String>) t.get("praisedBy")).contains(key) ? 1 : 0);
            }
        });
        // Praises the topic once per viewer: {praiseStatus, praiseNum}.
        server.route("POST", "/topic/praise", req -> {
            Map<String, Object> t = topicOf(req);
            String key = viewerKey(server, req);
            if (key == null) throw new ApiError(400, "cjjId is required");
            synchronized (topics) {
                List<String> praisedBy = (List<String>) t.get("praisedBy");
                if (!praisedBy.contains(key)) praisedBy.add(key);
                return Map.of("praiseStatus", 1, "praiseNum", praisedBy.size());
            }
        });
        // A comment {comment, topicId, respondToCommentId?, uid, userToken, syncToHomepage "1"/"0"}
        // (401 without a valid login). A reply ends with "//@nick`dmlife://user?uid=..`" naming the
        // replied comment's author. syncToHomepage "1" also posts it as a topic of the user's own,
        // linking to the topic commented on. {success, commentId}.
        server.route("POST", "/topic/comment", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            Map<String, Object> t = topicOf(req);
            String text = req.param("comment");
            if (text == null || text.trim().isEmpty()) throw new ApiError(400, "comment is required");
            String content = text;
            if (req.param("respondToCommentId") != null) {
                Map<String, Object>[] replied = commentOf(req.param("respondToCommentId"));
                if (replied == null || replied[0] != t) throw new ApiError(404, "评论不存在");
                content = text + "//@" + replied[1].get("nickName") + "`dmlife://user?uid=" + replied[1].get("uid") + "`";
            }
            Map<String, Object> c = addComment(t, u, content);
            if ("1".equals(req.param("syncToHomepage"))) {
                String topicText = String.valueOf(t.get("content")).replaceAll("`dmlife://user\\?uid=(.*?)`", "");
                addTopic(u.uid, text, topicText.length() > 20 ? topicText.substring(0, 20) : topicText,
                        "dmlife://dynaDetail?tid=" + t.get("topicId"));
            }
            return Map.of("success", true, "commentId", c.get("id"));
        });
        // Deletes the user's own comment (commentId, uid, userToken): 401 without a valid login,
        // 403 for someone else's comment, 404 for an unknown one. {success}.
        server.route("GET", "/topic/comment/delete", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            Map<String, Object>[] found = commentOf(req.param("commentId"));
            if (found == null) throw new ApiError(404, "评论不存在");
            if (!u.uid.equals(found[1].get("uid"))) throw new ApiError(403, "只能删除自己的评论");
            synchronized (topics) {
                ((List<Map<String, Object>>) found[0].get("comments")).remove(found[1]);
            }
            return Map.of("success", true);
        });
        // Praises a comment (respondToCommentId = the comment's id), or takes the praise back when
        // the viewer already praised it: {isSuccess, praised, praiseCount}.
        server.route("POST", "/comment/praise", req -> {
            Map<String, Object>[] found = commentOf(req.param("respondToCommentId"));
            if (found == null) throw new ApiError(404, "评论不存在");
            String key = viewerKey(server, req);
            if (key == null) throw new ApiError(400, "cjjId is required");
            synchronized (topics) {
                List<String> praisedBy = (List<String>) found[1].get("praisedBy");
                boolean praised = !praisedBy.remove(key);
                if (praised) praisedBy.add(key);
                return Map.of("isSuccess", true, "praised", praised ? 1 : 0, "praiseCount", praisedBy.size());
            }
        });
    }

    private static Map<String, Object> favorite(String itemId, String title, String summary, String link) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("itemId", itemId);
        f.put("itemType", 1);
        f.put("title", title);
        f.put("summary", summary);
        f.put("image", "");
        f.put("link", link);
        f.put("time", System.currentTimeMillis());
        return f;
    }
}
