// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loan tab's endpoints: the credit session opened with the shared login's token, the credit
 * account's status, its loan info and the borrow check, the "mine" page's data and the shared
 * logout. Each server keeps its credit accounts here, one per user (keyed by the user's uid in
 * {@link State}); the credit session is the user's current session id.
 */
final class HuanbeiApi {
    /** "not logged in": the app sends the user to the login page */
    static final int NOT_LOGGED_IN = 1006;
    /** the limit a credit account gets when it is approved */
    static final long DEFAULT_LIMIT = 5000;

    /** One user's credit account. Fields change only while the account's lock is held. */
    static final class CreditAccount {
        String status = "CREATED";
        String infoStep = "CREATED";
        boolean readContract;
        String auditMobile = "";
        boolean bindDebitCard;
        long limit = DEFAULT_LIMIT;
        /** the amount borrowed and not yet repaid */
        long owed;
        /** days until the next repayment is due; negative once overdue */
        int dueInDays;
    }

    private final Map<String, CreditAccount> credits = new ConcurrentHashMap<>();
    private final Map<String, Integer> unreadMessages = new ConcurrentHashMap<>();

    private HuanbeiApi() {
    }

    /** The user's credit account, opened (status CREATED, contract unread) on first use. */
    CreditAccount credit(String uid) {
        return credits.computeIfAbsent(uid, k -> new CreditAccount());
    }

    /** Counts a message the user has not read yet (shown as the red dot of the "mine" page). */
    void addUnreadMessage(String uid) {
        unreadMessages.merge(uid, 1, Integer::sum);
    }

    static void register(StubServer server) {
        new HuanbeiApi().registerRoutes(server);
    }

    private void registerRoutes(StubServer server) {
        State state = server.state;

        // Opens a credit session with the shared login's token: {uid, sessionId}.
        server.route("POST", "/loan/tokenLogin", req -> {
            State.User u = state.userByToken(req.param("loginToken"));
            if (u == null) throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
            credit(u.uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", u.uid);
            d.put("sessionId", u.sessionId);
            return d;
        });

        // /loan/users/{uid}/status and /loan/users/{uid}/lendInfo
        server.routePrefix("GET", "/loan/users/", req -> {
            String[] parts = req.path.substring("/loan/users/".length()).split("/");
            if (parts.length != 2) throw new ApiError(404, "no such endpoint: GET " + req.path);
            State.User u = sessionUser(state, parts[0], req);
            switch (parts[1]) {
                case "status":
                    return status(u);
                case "lendInfo":
                    return lendInfo(u, state);
                default:
                    throw new ApiError(404, "no such endpoint: GET " + req.path);
            }
        });

        // /loan/users/{uid}/loanApply: may the approved account borrow now? {availableLimit}
        server.routePrefix("POST", "/loan/users/", req -> {
            String[] parts = req.path.substring("/loan/users/".length()).split("/");
            if (parts.length != 2 || !"loanApply".equals(parts[1])) {
                throw new ApiError(404, "no such endpoint: POST " + req.path);
            }
            State.User u = sessionUser(state, parts[0], req);
            CreditAccount c = credit(u.uid);
            synchronized (c) {
                if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过，暂不能借款");
                if (c.owed > 0 && c.dueInDays < 0) throw new ApiError(400, "您有逾期借款，请先还款");
                if (c.limit - c.owed <= 0) throw new ApiError(400, "可用额度不足");
                return Map.of("availableLimit", String.valueOf(c.limit - c.owed));
            }
        });

        // The "mine" page's data: {loggedIn, mobile, unreadCount}; uid and userToken are optional.
        server.route("GET", "/huanbei/mine", req -> {
            State.User u = state.userByToken(req.param("userToken"));
            boolean loggedIn = u != null && u.uid.equals(req.param("uid"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("loggedIn", loggedIn);
            d.put("mobile", loggedIn ? u.mobile : "");
            d.put("unreadCount", loggedIn ? unreadMessages.getOrDefault(u.uid, 0) : 0);
            return d;
        });

        // Ends the session of the user {uid}.
        server.route("POST", "/user/logout", req -> {
            State.User u = state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(400, "unknown user");
            state.logout(u.token);
            return Map.of();
        });

        // Sets a credit account for a user given by mobile (or uid): any of status, infoStep,
        // readContract, auditMobile, bindDebitCard, limit, owed, dueInDays. Answers the account.
        server.route("POST", "/_admin/credit", req -> {
            State.User u = req.param("mobile") != null ? state.userByMobile(req.param("mobile")) : state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(404, "unknown user");
            CreditAccount c = credit(u.uid);
            synchronized (c) {
                if (req.param("status") != null) c.status = req.param("status");
                if (req.param("infoStep") != null) c.infoStep = req.param("infoStep");
                if (req.param("readContract") != null) c.readContract = Boolean.parseBoolean(req.param("readContract"));
                if (req.param("auditMobile") != null) c.auditMobile = req.param("auditMobile");
                if (req.param("bindDebitCard") != null) c.bindDebitCard = Boolean.parseBoolean(req.param("bindDebitCard"));
                if (req.param("limit") != null) c.limit = Long.parseLong(req.param("limit"));
                if (req.param("owed") != null) c.owed = Long.parseLong(req.param("owed"));
                if (req.param("dueInDays") != null) c.dueInDays = Integer.parseInt(req.param("dueInDays"));
            }
            return status(u);
        });
    }

    /**
     * The user of a credit request: the uid in the path whose current session is the request's
     * sessionId (anything after a "?" in it is ignored). Otherwise "not logged in".
     */
    private static State.User sessionUser(State state, String uid, Request req) {
        String sessionId = req.param("sessionId");
        if (sessionId != null && sessionId.indexOf('?') >= 0) sessionId = sessionId.substring(0, sessionId.indexOf('?'));
        State.User u = state.userByUid(uid);
        if (u == null || sessionId == null || sessionId.isEmpty() || !sessionId.equals(u.sessionId)) {
            throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return u;
    }

    private Map<String, Object> status(State.User u) {
        CreditAccount c = credit(u.uid);
        synchronized (c) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", c.status);
            d.put("infoStep", c.infoStep);
            d.put("name", u.mobile);
            d.put("mobile", u.mobile);
            d.put("auditMobile", c.auditMobile);
            d.put("readContract", c.readContract);
            d.put("isBindDebitCard", c.bindDebitCard);
            return d;
        }
    }

    /** Limit, available limit, discount, next repayment and overdue figures, all as strings. */
    private Map<String, Object> lendInfo(State.User u, State state) {
        CreditAccount c = credit(u.uid);
        synchronized (c) {
            if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过");
            boolean overdue = c.owed > 0 && c.dueInDays < 0;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("limit", String.valueOf(c.limit));
            d.put("availableLimit", String.valueOf(Math.max(0, c.limit - c.owed)));
            d.put("discount", discount(state.discountRate));
            d.put("loanStatus", c.owed <= 0 ? "PAY_OFF" : overdue ? "EXCEED" : "LENDING");
            d.put("principle", String.valueOf(c.owed));
            d.put("daysToRepay", c.owed > 0 && !overdue ? String.valueOf(c.dueInDays) : "");
            d.put("exceedDays", overdue ? String.valueOf(-c.dueInDays) : "");
            d.put("exceedPrinciple", overdue ? String.valueOf(c.owed) : "");
            return d;
        }
    }

    /** A rate of 0.9 is "9" (9折), 0.95 is "9.5". */
    private static String discount(float rate) {
        String s = String.valueOf(Math.round(rate * 100) / 10.0);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
