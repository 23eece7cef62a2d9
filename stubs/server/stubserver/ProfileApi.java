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

    /** Hook for topics: a reply to a topic item becomes one of its comments. */
    private static void onReply(StubServer server, State.User u, Map<String, String> reply) {
    }
}
