// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints of the shared login module (cn.solleza.dmlogin): SMS codes for register, reset
 * password and bind mobile; the version check; register, password (token) login, third-party and
 * gesture login; binding third-party accounts; the avatar upload; saving the nickname and the signature.
 * <p>
 * A login or register goes in two steps, as the app sends them: first the credit request
 * (/loan/tokenLogin, {@link #loginTicket}) trades the mobile for a one-time ticket; then the login
 * sends the ticket as {@code token} with its credential as {@code c} (the password on login, the
 * SMS code on register). Login answers carry the account in an inner envelope
 * {isSuccess, errorMsg, data:{uid, mobile, nickname, avatar, signature, userToken, sessionId,
 * trustToken, thirdParties:[{from, openId, nickName}]}}.
 */
final class LoginApi {
    /** What the server keeps of a user beyond {@link State.User}. */
    private static final class Profile {
        String trustToken = "";
        final List<Map<String, String>> thirdParties = new ArrayList<>();
    }

    private static final Map<State, LoginApi> INSTANCES = new ConcurrentHashMap<>();
    private final State state;
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    /** one-time tickets: ticket -> {mobile, eventId} */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();

    private LoginApi(State state) {
        this.state = state;
    }

    static void register(StubServer server) {
        LoginApi api = new LoginApi(server.state);
        INSTANCES.put(server.state, api);
        api.registerRoutes(server);
    }

    /**
     * The credit request made with a mobile instead of a login token (eventId
     * "login_credit_android" or "register_credit_android"): answers a one-time ticket for the
     * mobile; a login needs a registered mobile. Null when the request isn't one.
     */
    static Object loginTicket(State state, Request req) {
        String mobile = req.param("loginToken"), eventId = req.param("eventId");
        LoginApi api = INSTANCES.get(state);
        if (api == null || mobile == null || !mobile.matches("1\\d{10}") || eventId == null) return null;
        if (eventId.startsWith("login") && state.userByMobile(mobile) == null) {
            throw new ApiError(404, "该手机号尚未注册");
        }
        String ticket = State.hex(24);
        api.tickets.put(ticket, new String[] {mobile, eventId});
        return ticket;
    }

    private Profile profile(String uid) {
        return profiles.computeIfAbsent(uid, k -> new Profile());
    }

    /** The mobile a ticket was given for (the ticket is used up); "not logged in" if none. */
    private String useTicket(String ticket, String eventPrefix) {
        String[] t = ticket == null ? null : tickets.remove(ticket);
        if (t == null || !t[1].startsWith(eventPrefix)) throw new ApiError(HuanbeiApi.NOT_LOGGED_IN, "登录已失效，请重新登录");
        return t[0];
    }

    /** Opens a session for the user and answers the account. */
    private Map<String, Object> loggedIn(State.User u) {
        state.startSession(u);
        profile(u.uid).trustToken = State.hex(32);
        return answer(u);
    }

    private Map<String, Object> answer(State.User u) {
        Profile p = profile(u.uid);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", u.uid);
        account.put("mobile", u.mobile);
        account.put("nickname", u.nickName);
        account.put("avatar", u.avatar);
        account.put("signature", u.signature);
        account.put("userToken", u.token);
        account.put("sessionId", u.sessionId);
        account.put("trustToken", p.trustToken);
        synchronized (p) {
            account.put("thirdParties", new ArrayList<>(p.thirdParties));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("isSuccess", true);
        d.put("errorMsg", "");
        d.put("data", account);
        return d;
    }

    private void registerRoutes(StubServer server) {
        // SMS code: /user/verification/{register|changeloginpwd|bindmobile}?mobile=; a taken or unknown
        // mobile is refused with the named code the register screen compares.
        server.routePrefix("GET", "/user/verification/", req -> {
            String purpose = req.path.substring("/user/verification/".length());
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号");
            boolean known = state.userByMobile(mobile) != null;
            switch (purpose) {
                case "register":
                case "bindmobile":
                    if (known) throw new ApiError("MOBILE_ALREADY_EXISTS", "该手机号已注册");
                    break;
                case "changeloginpwd":
                    if (!known) throw new ApiError("MOBILE_NOT_EXISTS", "该手机号尚未注册");
                    break;
                default:
                    throw new ApiError(404, "no such endpoint: GET " + req.path);
            }
            state.sendSmsCode(mobile);
            return Map.of();
        });

        // The app's version check before registering: the newest release.
        server.route("POST", "/app/version", req -> {
            State.Release r = state.release();
            return Map.of("version", r.version, "latest", r.latest, "minimum", r.minimum);
        });

        // Register (also reset password and bind mobile): {c: SMS code, token: ticket, password}. The
        // mobile's user logs in, made first if new; a password sent becomes theirs.
        server.route("POST", "/user/register", req -> {
            String mobile = useTicket(req.param("token"), "register");
            if (!state.checkSmsCode(mobile, req.param("c"))) throw new ApiError(400, "验证码错误");
            State.User u = state.userByMobile(mobile);
            if (u == null) u = state.createUser(mobile, null, null);
            String password = req.param("password");
            if (password != null && !password.isEmpty()) state.setPassword(u, password);
            return loggedIn(u);
        });

        // Password login: {c: password, token: ticket}.
        server.route("POST", "/user/tokenLogin", req -> {
            State.User u = state.userByMobile(useTicket(req.param("token"), "login"));
            if (u == null || u.password == null || !u.password.equals(req.param("c"))) {
                throw new ApiError(401, "手机号或密码错误");
            }
            return loggedIn(u);
        });

        // Third-party login {from, openId, userInfo}: the user who bound that account.
        server.route("POST", "/user/thirdPartyLogin", req -> {
            String from = req.param("from"), openId = req.param("openId");
            for (Map.Entry<String, Profile> e : profiles.entrySet()) {
                synchronized (e.getValue()) {
                    for (Map<String, String> t : e.getValue().thirdParties) {
                        if (t.get("from").equals(from) && t.get("openId").equals(openId)) {
                            return loggedIn(state.userByUid(e.getKey()));
                        }
                    }
                }
            }
            throw new ApiError(404, "该账号尚未绑定，请使用手机号登录");
        });

        // Gesture login {mobile, trustToken}: the trust token of the user's last login.
        server.route("POST", "/user/gestureLogin", req -> {
            State.User u = state.userByMobile(req.param("mobile"));
            String trust = req.param("trustToken");
            if (u == null || trust == null || trust.isEmpty() || !trust.equals(profile(u.uid).trustToken)) {
                throw new ApiError(HuanbeiApi.NOT_LOGGED_IN, "登录已失效，请使用密码登录");
            }
            return loggedIn(u);
        });

        // Binds {from, openId, userInfo (the nickname there)} to the user {uid}; an empty userInfo unbinds.
        server.route("POST", "/user/bindAccount", req -> {
            State.User u = state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(HuanbeiApi.NOT_LOGGED_IN, "请先登录");
            String from = req.param("from"), openId = req.param("openId"), userInfo = req.param("userInfo");
            if (from == null || openId == null) throw new ApiError(400, "参数错误：缺少from或openId");
            Profile p = profile(u.uid);
            synchronized (p) {
                p.thirdParties.removeIf(t -> t.get("from").equals(from));
                if (userInfo != null && !userInfo.isEmpty()) {
                    p.thirdParties.add(Map.of("from", from, "openId", openId, "nickName", userInfo));
                }
            }
            return answer(u);
        });

        // Avatar upload /user/avatar/{uid} (multipart "image"): kept; {isSuccess, avatarUrl}.
        server.routePrefix("POST", "/user/avatar/", req -> {
            State.User u = state.uidUser(req, req.path.substring("/user/avatar/".length()));
            byte[] image = req.part("image");
            if (image == null || image.length == 0) throw new ApiError(400, "参数错误：缺少image");
            String url = server.baseUrl() + "/static/avatar/" + u.uid + ".png";
            u.avatarImage = image;
            u.avatar = url;
            return Map.of("isSuccess", true, "avatarUrl", url);
        });
        // The image a user uploaded, /static/avatar/{uid}.png; 404 if none.
        server.routePrefix("GET", "/static/avatar/", req -> {
            String name = req.path.substring("/static/avatar/".length());
            State.User u = state.userByUid(name.replaceFirst("\\.png$", ""));
            if (u == null || u.avatarImage == null) throw new ApiError(404, "头像不存在");
            byte[] b = u.avatarImage;
            String type = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png"
                    : b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
            return new Raw(type, b);
        });

        // Saves the nickname {uid, userToken, nickName} or the signature {.., signature} of the
        // logged-in user; answers the account.
        server.route("POST", "/profile/userInfo", req -> {
            State.User u = state.userByToken(req.param("userToken"));
            if (u == null || !u.uid.equals(req.param("uid"))) throw new ApiError(HuanbeiApi.NOT_LOGGED_IN, "请先登录");
            String nick = req.param("nickName"), signature = req.param("signature");
            if (signature != null) {
                u.signature = signature.trim();
                return answer(u);
            }
            if (nick == null || nick.isBlank()) throw new ApiError(400, "昵称不能为空");
            u.nickName = nick.trim();
            return answer(u);
        });

        // Test helper: makes a user {mobile, password[, nickName]} who can log in with the password.
        server.route("POST", "/_admin/user", req -> {
            State.User u = state.createUser(req.param("mobile"), req.param("password"), req.param("nickName"));
            return Map.of("uid", u.uid, "mobile", u.mobile);
        });
    }
}
