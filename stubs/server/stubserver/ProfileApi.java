// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the profile module (cn.solleza.dmprofile). Its state is {@link State}'s: messages,
 * news, topics, follows, favourites and FAQ come from what the app's users do (a comment, reply or
 * praise makes a message to whom it concerns) and from the admin calls at the end.
 */
final class ProfileApi {
    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    private final StubServer server;
    private final State state;
    private final Map<String, Boolean> intelliHelper;
    private final List<String> feedbacks;
    private final Map<String, List<Map<String, Object>>> news, favorites;
    private final Map<String, java.util.Set<String>> follows;
    private final List<Map<String, Object>> topics;

    private ProfileApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        this.intelliHelper = state.intelliHelper;
        this.feedbacks = state.feedbacks;
        this.news = state.news;
        this.favorites = state.favorites;
        this.follows = state.follows;
        this.topics = state.topics;
    }

    static void register(StubServer server) {
        new ProfileApi(server).routes();
    }

    private void routes() {
        // FAQ set named by faqId (as /_admin/faq put it): its title (else the link's) and questions,
        // each opening its answer page.
        server.route("GET", "/profile/faq", req -> {
            String fid = req.param("faqId") == null ? "latte" : req.param("faqId");
            Map<String, Object> data = new LinkedHashMap<>(Map.of("title", String.valueOf(req.param("faqTitle")),
                    "hotQuestions", List.of(), "moreQuestions", List.of()));
            synchronized (state.faqs) {
                data.putAll(state.faqs.getOrDefault(fid, Map.of()));
            }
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
        // The message centre's categories: comments, the info helper and the loan helper, each with
        // its newest item's summary and time and its unread count (of the user, else the device).
        server.route("GET", "/message/categories", req -> {
            State.User u = viewer(server, req);
            String owner = u != null ? "user/" + u.uid : "device/" + req.param("cjjId");
            List<Map<String, Object>> all = state.messagesOf(owner), comment = new ArrayList<>(), huanbei = new ArrayList<>();
            synchronized (all) {
                for (Map<String, Object> m : all) ("huanbei".equals(m.get("category")) ? huanbei : comment).add(m);
            }
            List<Map<String, Object>> pushed = newsOf(owner);
            synchronized (pushed) {
                pushed = new ArrayList<>(pushed);
            }
            return List.of(record("comment", "评论", "dmlife://msgList?category=comment", comment),
                    record("news", "资讯小助手", "dmlife://newsPush", pushed),
                    record("huanbei", "还呗小助手", "dmlife://msgList?category=huanbei", huanbei));
        });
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
            data.put("signature", u.signature);
            data.put("avatar", u.avatar);
            return data;
        });
        server.route("GET", "/profile/ads", req -> Map.of("ads", List.of(Map.of("title", "邀请好友", "iconName",
                "ic_profile_invite", "link", "dmlife://wm?relativeUrl=%2Fh5%2Finvite"))));
        server.route("GET", "/profile/meData", req -> {
            String owner = req.param("uid") != null ? "user/" + req.param("uid") : "device/" + req.param("cjjId");
            return Map.of("unreadMessages", state.unreadMessages(owner, null));
        });
        registerAdmin(server);
    }

    private static Map<String, Object> category(String name, String tip, String... options) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String o : options) {
            list.add(Map.of("id", o.split(":")[0], "name", o.split(":")[1]));
        }
        return Map.of("name", name, "tip", tip, "options", list);
    }

    /** A message category: its newest item's summary and time, and how many are unread. */
    private static Map<String, Object> record(String category, String title, String link, List<Map<String, Object>> items) {
        Map<String, Object> newest = items.isEmpty() ? Map.of() : items.get(0);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("category", category);
        r.put("title", title);
        r.put("summary", newest.isEmpty() ? "" : summaryOf(String.valueOf(newest.get("content"))));
        r.put("time", newest.getOrDefault("time", 0L));
        r.put("unreadCount", items.stream().filter(m -> "new".equals(m.get("status"))).count());
        r.put("link", link);
        return r;
    }

    /** What a message says in one line: the title or summary of a JSON content, else the text. */
    private static String summaryOf(String content) {
        if (!content.startsWith("{")) return content;
        com.google.gson.JsonObject o = GSON.fromJson(content, com.google.gson.JsonObject.class);
        for (String k : new String[] {"title", "summary"}) {
            if (o.has(k) && !o.get(k).getAsString().isEmpty()) return o.get(k).getAsString();
        }
        return "";
    }

    // ---- my bank cards

    /** The user a request names by "userToken", who must be uid; ApiError 401 otherwise. */
    static State.User tokenUser(StubServer server, Request req, String uid) {
        State.User u = server.state.userByToken(req.param("userToken"));
        if (u == null || (uid != null && !u.uid.equals(uid))) throw new ApiError(401, "请重新登录");
        return u;
    }

    private void registerCards(StubServer server) {
        // POST /bankcard/{uid}/list {uid, userToken, hbUid}: the Latte cards (the investing cards
        // bound in the finance screens), the loan account's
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
            List<Map<String, Object>> latte = FinanceApi.cards(state, u.uid);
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
            synchronized (state) {
                if (state.investCards(u.uid).removeIf(c -> cardId.equals(c.cardId))) return Map.of("success", true);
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

    /** An owner's pushed news, newest first; the live list. */
    private List<Map<String, Object>> newsOf(String owner) {
        synchronized (news) {
            return news.computeIfAbsent(owner, k -> new ArrayList<>());
        }
    }

    /** The owner named by /{kind}/{id}/...: "user/{uid}" (its userToken checked when sent) or "device/{id}". */
    private String owner(StubServer server, Request req, String kind, String id) {
        if ("user".equals(kind)) {
            if (req.param("userToken") != null) tokenUser(server, req, id);
            return "user/" + id;
        }
        if ("device".equals(kind)) return "device/" + id;
        throw new ApiError(404, "no such path");
    }

    /** One page (1-based) of a list: {success, messages, pageNum (the number of pages)}. */
    private static Map<String, Object> page(List<Map<String, Object>> all, String pageNo) {
        return Map.of("success", true, "messages", pageOf(all, pageNo), "pageNum", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** Sets an item's status to "viewed" (view) or removes it (delete); {success: found}. */
    private static Map<String, Object> change(List<Map<String, Object>> list, String messageId, boolean delete) {
        if (messageId == null) throw new ApiError(400, "参数错误：缺少messageId");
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

    private void registerMessages(StubServer server) {
        // /message/{user|device}/{id}/list (GET pageNo, category), /delete (GET messageId),
        // /view (POST {messageId}).
        Route messageRoute = req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 5) throw new ApiError(404, "no such path");
            List<Map<String, Object>> all = state.messagesOf(owner(server, req, parts[2], parts[3]));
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
        // A reply to a comment {comment, itemId (the topic), itemMeta, itemType, respondToCommentId,
        // uid, userToken}: one of the topic's comments, as /topic/comment makes it; 401 without a
        // valid login, 404 for an unknown topic or comment.
        server.route("POST", "/comment/reply", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            String comment = req.param("comment");
            if (comment == null || comment.isEmpty()) throw new ApiError(400, "请输入评论内容");
            Map<String, Object> t = topic(req.param("itemId"));
            if (t == null) throw new ApiError(404, "动态不存在");
            comment(u, t, comment, req.param("respondToCommentId"));
            return Map.of("success", true);
        });
    }

    // ---- community: homepages, follows, topics (posts) with comments and praises, favourites

    /** A new topic of the user: its text and the article it links to. */
    Map<String, Object> addTopic(String uid, String content, String articleTitle, String articleLink) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("topicId", state.nextProfileId.getAndIncrement());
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

    Map<String, Object> topic(String topicId) {
        synchronized (topics) {
            for (Map<String, Object> t : topics) {
                if (String.valueOf(t.get("topicId")).equals(topicId)) return t;
            }
        }
        return null;
    }

    /**
     * The user's comment on a topic; a reply (respondToCommentId) ends with "//@nick`dmlife://user?uid=..`"
     * naming the replied comment's author. The topic's owner and the replied author get a message of it.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> comment(State.User u, Map<String, Object> topic, String text, String respondToCommentId) {
        Map<String, Object>[] replied = respondToCommentId == null ? null : commentOf(respondToCommentId);
        if (respondToCommentId != null && (replied == null || replied[0] != topic)) throw new ApiError(404, "评论不存在");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", state.nextProfileId.getAndIncrement());
        c.put("uid", u.uid);
        c.put("nickName", u.nickName);
        c.put("avatar", u.avatar);
        c.put("content", replied == null ? text : text + "//@" + replied[1].get("nickName") + "`dmlife://user?uid=" + replied[1].get("uid") + "`");
        c.put("time", System.currentTimeMillis());
        c.put("praisedBy", new ArrayList<String>());
        synchronized (topics) {
            ((List<Map<String, Object>>) topic.get("comments")).add(c);
        }
        tell((String) topic.get("uid"), u, topic, c, 1, "评论了你的动态");
        if (replied != null && !replied[1].get("uid").equals(topic.get("uid"))) tell((String) replied[1].get("uid"), u, topic, c, 1, "回复了你的评论");
        return c;
    }

    /**
     * Tells a user what another did to their topic or comment: a "comment" message (type 1, a
     * comment one can reply to; 2, a praise) naming the doer, the comment and the topic.
     */
    private void tell(String toUid, State.User from, Map<String, Object> topic, Map<String, Object> comment, int type, String summary) {
        if (toUid.equals(from.uid) || state.userByUid(toUid) == null) return;
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("type", type);
        content.put("summary", summary);
        content.put("comment", Map.of("id", comment.get("id"), "authorName", from.nickName, "content", comment.get("content"), "time", comment.get("time")));
        content.put("item", Map.of("id", String.valueOf(topic.get("topicId")), "meta", "topic", "link", "dmlife://dynaDetail?tid=" + topic.get("topicId")));
        content.put("user", Map.of("uid", from.uid, "nick", from.nickName, "avatar", from.avatar));
        content.put("link", Map.of("params", GSON.toJson(Map.of("title", shortText(topic)))));
        state.addMessage("user/" + toUid, "comment", "comment", GSON.toJson(content));
    }

    /** A topic's text without its user links, cut to 20 characters. */
    private static String shortText(Map<String, Object> topic) {
        String text = String.valueOf(topic.get("content")).replaceAll("`dmlife://user\\?uid=(.*?)`", "");
        return text.length() > 20 ? text.substring(0, 20) : text;
    }

    /** Nick, signature and avatar of a user; null if no such user. */
    private String[] profile(StubServer server, String uid) {
        State.User u = server.state.userByUid(uid);
        return u == null ? null : new String[] {u.nickName, u.signature, u.avatar};
    }

    /** The logged-in user of a request (uid + userToken), or null when it names none or doesn't match. */
    private static State.User viewer(StubServer server, Request req) {
        State.User u = server.state.userByToken(req.param("userToken"));
        return u != null && (req.param("uid") == null || u.uid.equals(req.param("uid"))) ? u : null;
    }

    private java.util.Set<String> followsOf(String uid) {
        synchronized (follows) {
            return new java.util.HashSet<>(follows.getOrDefault(uid, java.util.Set.of()));
        }
    }

    private List<String> fansOf(String uid) {
        List<String> fans = new ArrayList<>();
        synchronized (follows) {
            for (Map.Entry<String, java.util.Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** 0 = viewer doesn't follow, 1 = follows, 3 = both follow each other. */
    private int followStatus(String viewer, String target) {
        if (viewer == null || !followsOf(viewer).contains(target)) return 0;
        return followsOf(target).contains(viewer) ? 3 : 1;
    }

    /** A topic as the feed shows it to a viewer (uid or cjjId): author, counts, praised by the viewer. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> topicView(StubServer server, Map<String, Object> t, String viewerKey) {
        Map<String, Object> v = new LinkedHashMap<>();
        String uid = (String) t.get("uid");
        String[] p = profile(server, uid);
        synchronized (topics) {
            List<String> praisedBy = (List<String>) t.get("praisedBy");
            v.put("topicId", t.get("topicId"));
            v.put("uid", uid);
            v.put("nick", p == null ? "" : p[0]);
            v.put("avatar", p == null ? "" : p[2]);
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

    private Map<String, Object> userRow(StubServer server, String uid, String viewer) {
        String[] p = profile(server, uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("nickName", p == null ? "" : p[0]);
        m.put("avatar", p == null ? "" : p[2]);
        m.put("signature", p == null ? "" : p[1]);
        m.put("followStatus", followStatus(viewer, uid));
        return m;
    }

    @SuppressWarnings("unchecked")
    private void registerCommunity(StubServer server) {
        // A homepage (homepageUid, pageNo; uid+userToken = the viewer): {user, topics (newest first)}; 404 for an unknown user.
        server.route("GET", "/user/homepage", req -> {
            String uid = req.param("homepageUid");
            String[] p = profile(server, uid);
            if (p == null) throw new ApiError(404, "用户不存在");
            State.User viewer = viewer(server, req);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("nickName", p[0]);
            user.put("avatar", p[2]);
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
        // /favorite/{uid}/list?pageNo (FavoritePage {items, pageNo, hasMore}) and
        // /favorite/{uid}/delete?itemId&itemType. A user's favourites are what /_admin/favorite put in.
        server.routePrefix("GET", "/favorite/", req -> {
            String[] parts = req.path.split("/");
            if (parts.length != 4 || server.state.userByUid(parts[2]) == null) throw new ApiError(404, "用户不存在");
            List<Map<String, Object>> mine;
            synchronized (favorites) {
                mine = favorites.computeIfAbsent(parts[2], k -> new ArrayList<>());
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
    private Map<String, Object> topicOf(Request req) {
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
    private Map<String, Object>[] commentOf(String commentId) {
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
    private Map<String, Object> commentView(Map<String, Object> c, String viewerKey) {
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
    private void registerTopics(StubServer server) {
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
                m.put("avatarUrl", p == null ? "" : p[2]);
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
        // Praises the topic once per viewer (uid when logged in, else cjjId): {praiseStatus, praiseNum};
        // a user's first praise tells the topic's owner. The feed praises by /topic/like.
        Route praise = req -> {
            Map<String, Object> t = topicOf(req);
            String key = viewerKey(server, req);
            if (key == null) throw new ApiError(400, "参数错误：缺少cjjId");
            boolean first;
            int count;
            synchronized (topics) {
                List<String> praisedBy = (List<String>) t.get("praisedBy");
                first = !praisedBy.contains(key) && praisedBy.add(key);
                count = praisedBy.size();
            }
            State.User viewer = viewer(server, req);
            if (first && viewer != null) {
                tell((String) t.get("uid"), viewer, t, Map.of("id", 0, "content", "", "time", System.currentTimeMillis()), 2, "赞了你的动态");
            }
            return Map.of("praiseStatus", 1, "praiseNum", count);
        };
        server.route("POST", "/topic/praise", praise);
        server.route("POST", "/topic/like", praise);
        // A comment {comment, topicId, respondToCommentId?, uid, userToken, syncToHomepage "1"/"0"}
        // (401 without a valid login), made as comment() says. syncToHomepage "1" also posts it as a topic of the user's own,
        // linking to the topic commented on. {success, commentId}.
        server.route("POST", "/topic/comment", req -> {
            State.User u = tokenUser(server, req, req.param("uid"));
            Map<String, Object> t = topicOf(req);
            String text = req.param("comment");
            if (text == null || text.trim().isEmpty()) throw new ApiError(400, "请输入评论内容");
            Map<String, Object> c = comment(u, t, text, req.param("respondToCommentId"));
            if ("1".equals(req.param("syncToHomepage"))) {
                addTopic(u.uid, text, shortText(t), "dmlife://dynaDetail?tid=" + t.get("topicId"));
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
            if (key == null) throw new ApiError(400, "参数错误：缺少cjjId");
            boolean praised;
            int count;
            synchronized (topics) {
                List<String> praisedBy = (List<String>) found[1].get("praisedBy");
                praised = !praisedBy.remove(key);
                if (praised) praisedBy.add(key);
                count = praisedBy.size();
            }
            State.User viewer = viewer(server, req);
            if (praised && viewer != null) tell((String) found[1].get("uid"), viewer, found[0], found[1], 2, "赞了你的评论");
            return Map.of("isSuccess", true, "praised", praised ? 1 : 0, "praiseCount", count);
        });
    }

    /**
     * What tests and the start command put in: POST /_admin/topic {uid, content, articleTitle?,
     * articleLink?} → {topicId}; /_admin/message {uid or cjjId, category (comment/huanbei), type,
     * content (text or JSON)}; /_admin/news {uid or cjjId, title, summary, link}; /_admin/favorite
     * {uid, itemId, itemType, title, summary, link}; /_admin/faq {faqId, title, hotQuestions,
     * moreQuestions (question titles)}, each question opening /h5/faq/{faqId}/{n}.
     */
    private void registerAdmin(StubServer server) {
        server.route("POST", "/_admin/topic", req -> {
            if (state.userByUid(req.param("uid")) == null) throw new ApiError(404, "用户不存在");
            String title = req.param("articleTitle"), link = req.param("articleLink");
            return Map.of("topicId", addTopic(req.param("uid"), FinanceApi.need(req, "content"), title == null ? "" : title, link == null ? "" : link).get("topicId"));
        });
        server.route("POST", "/_admin/message", req -> state.addMessage(adminOwner(req), FinanceApi.need(req, "category"),
                FinanceApi.need(req, "type"), FinanceApi.need(req, "content")));
        server.route("POST", "/_admin/news", req -> {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"title", "summary", "link"}) item.put(k, FinanceApi.need(req, k));
            item.put("image", "");
            item.put("time", System.currentTimeMillis());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", state.nextProfileId.getAndIncrement());
            m.put("content", GSON.toJson(item));
            m.put("status", "new");
            m.put("time", item.get("time"));
            List<Map<String, Object>> all = newsOf(adminOwner(req));
            synchronized (all) {
                all.add(0, m);
            }
            return m;
        });
        server.route("POST", "/_admin/favorite", req -> {
            if (state.userByUid(req.param("uid")) == null) throw new ApiError(404, "用户不存在");
            Map<String, Object> f = new LinkedHashMap<>();
            for (String k : new String[] {"itemId", "itemType", "title", "link"}) f.put(k, FinanceApi.need(req, k));
            f.put("itemType", Integer.parseInt(req.param("itemType")));
            f.put("summary", req.param("summary") == null ? "" : req.param("summary"));
            f.put("image", "");
            f.put("time", System.currentTimeMillis());
            synchronized (favorites) {
                favorites.computeIfAbsent(req.param("uid"), k -> new ArrayList<>()).add(0, f);
            }
            return f;
        });
        server.route("POST", "/_admin/faq", req -> {
            String fid = FinanceApi.need(req, "faqId");
            Map<String, Object> set = new LinkedHashMap<>();
            set.put("title", FinanceApi.need(req, "title"));
            int n = 0;
            for (String group : new String[] {"hotQuestions", "moreQuestions"}) {
                List<Map<String, Object>> questions = new ArrayList<>();
                com.google.gson.JsonElement titles = req.json().get(group);
                for (com.google.gson.JsonElement q : titles == null ? new com.google.gson.JsonArray() : titles.getAsJsonArray()) {
                    questions.add(Map.of("title", q.getAsString(), "link", "dmlife://wm?relativeUrl=%2Fh5%2Ffaq%2F" + fid + "%2F" + ++n));
                }
                set.put(group, questions);
            }
            synchronized (state.faqs) {
                state.faqs.put(fid, set);
            }
            return set;
        });
    }

    /** The owner an admin call names: "user/{uid}" of a known user, else "device/{cjjId}". */
    private String adminOwner(Request req) {
        if (req.param("uid") != null && state.userByUid(req.param("uid")) == null) throw new ApiError(404, "用户不存在");
        return req.param("uid") != null ? "user/" + req.param("uid") : "device/" + FinanceApi.need(req, "cjjId");
    }
}
