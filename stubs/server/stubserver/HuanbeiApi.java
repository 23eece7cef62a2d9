// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loan tab's endpoints: the credit session opened with the shared login's token, the "mine"
 * page's data and the shared logout. The credit account's status, loan info and borrow check are
 * LoanApi's (the loan module asks the same paths); the credit session is the user's current
 * session id.
 */
final class HuanbeiApi {
    /** "not logged in": the app sends the user to the login page */
    static final int NOT_LOGGED_IN = 1006;

    private HuanbeiApi() {
    }

    static void register(StubServer server) {
        new HuanbeiApi().registerRoutes(server);
    }

    private void registerRoutes(StubServer server) {
        State state = server.state;

        // Opens a credit session with the shared login's token: {uid, sessionId}.
        server.route("POST", "/loan/tokenLogin", req -> {
            State.User u = state.userByToken(req.param("loginToken"));
            // the login and register screens send a mobile: they get a login ticket (LoginApi)
            Object ticket = u == null ? LoginApi.loginTicket(state, req) : null;
            if (ticket != null) return ticket;
            if (u == null) throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
            state.loanAccount(u.uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", u.uid);
            d.put("sessionId", u.sessionId);
            return d;
        });

        // The "mine" page's data: {loggedIn, mobile, unreadCount (unread loan-helper messages, the
        // list its message entry opens)}; uid and userToken are optional.
        server.route("GET", "/huanbei/mine", req -> {
            State.User u = state.userByToken(req.param("userToken"));
            boolean loggedIn = u != null && u.uid.equals(req.param("uid"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("loggedIn", loggedIn);
            d.put("mobile", loggedIn ? u.mobile : "");
            d.put("unreadCount", loggedIn ? state.unreadMessages("user/" + u.uid, "huanbei") : 0);
            return d;
        });

        // Ends the session of the user {uid}.
        server.route("POST", "/user/logout", req -> {
            State.User u = state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(400, "用户不存在");
            state.logout(u.token);
            return Map.of();
        });
    }
}
