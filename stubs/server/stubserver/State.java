// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All the server's in-memory state. Every method is synchronized on this object. */
public final class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A user account. Fields change only under the State's lock. */
    public static final class User {
        public final String uid, mobile;
        public volatile String password, nickName, token, sessionId, avatar = "", signature = "";
        /** the avatar image the user uploaded and its content type; null until one is */
        public volatile byte[] avatarImage;
        public volatile String avatarType;

        User(String uid, String mobile, String password, String nickName) {
            this.uid = uid;
            this.mobile = mobile;
            this.password = password;
            this.nickName = nickName;
        }
    }

    /** The newest release and the oldest one still allowed. */
    public static final class Release {
        public final int latest, minimum;
        public final String version;

        Release(int latest, int minimum, String version) {
            this.latest = latest;
            this.minimum = minimum;
            this.version = version;
        }
    }

    /** What the splash screen shows. */
    public static final class Splash {
        public final boolean image;
        public final String link;

        Splash(boolean image, String link) {
            this.image = image;
            this.link = link;
        }
    }

    /** The face SDK's access pair, made once per server. */
    public final String yituId = "yitu" + hex(8), yituSecret = hex(32);
    /** Loan rates given out by /loan/config. */
    public final float discountRate = 0.9f, feeRate3 = 0.03f, feeRate6 = 0.055f, feeRate12 = 0.1f;

    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, List<String>> smsCodes = new HashMap<>();
    private Release release = new Release(102, 0, "1.0.2");
    private Splash splash = new Splash(true, "dmlife://appShell/p");
    private int nextUid = 10001;

    // ---- users and sessions

    /** Creates a user; ApiError 409 if the mobile is taken. */
    public synchronized User createUser(String mobile, String password, String nickName) {
        if (mobile == null || mobile.isEmpty()) throw new ApiError(400, "请输入手机号");
        if (usersByMobile.containsKey(mobile)) throw new ApiError(409, "该手机号已注册");
        String uid = String.valueOf(nextUid++);
        String nick = nickName != null ? nickName
                : "user" + mobile.substring(Math.max(0, mobile.length() - 4));
        User u = new User(uid, mobile, password, nick);
        usersByUid.put(uid, u);
        usersByMobile.put(mobile, u);
        return u;
    }

    /** Logs a user in with a password; returns the new token. ApiError 401 if they don't match. */
    public synchronized String login(String mobile, String password) {
        User u = usersByMobile.get(mobile);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new ApiError(401, "手机号或密码错误");
        }
        return startSession(u);
    }

    /** Opens a new session for a user (ending the old one); returns the new token. */
    public synchronized String startSession(User u) {
        if (u.token != null) usersByToken.remove(u.token);
        u.token = hex(32);
        u.sessionId = hex(16);
        usersByToken.put(u.token, u);
        return u.token;
    }

    /** Ends the session of a token; false if it had none. */
    public synchronized boolean logout(String token) {
        User u = token == null ? null : usersByToken.remove(token);
        if (u == null) return false;
        u.token = null;
        u.sessionId = null;
        return true;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized User userByMobile(String mobile) {
        return mobile == null ? null : usersByMobile.get(mobile);
    }

    public synchronized User userByUid(String uid) {
        return uid == null ? null : usersByUid.get(uid);
    }

    /**
     * The logged-in user: the token's (who must be uid when uid is given), else uid whose current
     * session is sessionId; null if neither.
     */
    public synchronized User loggedIn(String token, String uid, String sessionId) {
        User u = token == null ? null : usersByToken.get(token);
        if (u != null && (uid == null || u.uid.equals(uid))) return u;
        u = userByUid(uid);
        return u == null || sessionId == null || sessionId.isEmpty() || !sessionId.equals(u.sessionId) ? null : u;
    }

    /** The user a request names by "token" or "userToken", else by "uid" with "sessionId"; null if none. */
    public synchronized User loggedIn(Request req) {
        return loggedIn(token(req), req.param("uid"), req.param("sessionId"));
    }

    private static String token(Request req) {
        return req.param("token") != null ? req.param("token") : req.param("userToken");
    }

    /**
     * The user uid for a request that the app sends with no login ("token", "userToken" or
     * "sessionId"), naming its user by uid alone; else the login's, who must be uid. ApiError 1006
     * if none.
     */
    public synchronized User uidUser(Request req, String uid) {
        String token = token(req), sessionId = req.param("sessionId");
        return required(token == null && sessionId == null ? userByUid(uid) : loggedIn(token, uid, sessionId));
    }

    /** As {@link #loggedIn(String, String, String)}; ApiError 1006 ("not logged in") if none. */
    public User user(String token, String uid, String sessionId) {
        return required(loggedIn(token, uid, sessionId));
    }

    /** As {@link #loggedIn(Request)}; ApiError 1006 ("not logged in") if none. */
    public User user(Request req) {
        return required(loggedIn(req));
    }

    private static User required(User u) {
        if (u == null) throw new ApiError(HuanbeiApi.NOT_LOGGED_IN, "登录已失效，请重新登录");
        return u;
    }

    // ---- SMS codes

    /** Makes, keeps and returns a random 6-digit code for a mobile. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.computeIfAbsent(mobile, k -> new ArrayList<>()).add(code);
        return code;
    }

    /** The last code sent to a mobile; null if none. */
    public synchronized String lastSmsCode(String mobile) {
        List<String> codes = smsCodes.get(mobile);
        return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** True if code is the last one sent to the mobile. */
    public synchronized boolean checkSmsCode(String mobile, String code) {
        return code != null && code.equals(lastSmsCode(mobile));
    }

    // ---- release and splash

    public synchronized Release release() {
        return release;
    }

    public synchronized Release setRelease(int latest, int minimum, String version) {
        release = new Release(latest, minimum, version);
        return release;
    }

    public synchronized Splash splash() {
        return splash;
    }

    public synchronized Splash setSplash(boolean image, String link) {
        splash = new Splash(image, link == null ? "" : link);
        return splash;
    }

    static String hex(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return sb.toString();
    }

    // ---- loan module (LoanApi): credit accounts, cards, loans, SMS tickets

    /** A bank card of a loan account; cardNo is the full number. */
    public static final class Card {
        public final String cardId, cardNo, bankName, mobile;
        public final boolean credit;
        public volatile boolean isDefault;

        Card(String cardId, String cardNo, String bankName, String mobile, boolean credit) {
            this.cardId = cardId;
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.mobile = mobile;
            this.credit = credit;
        }
    }

    /** One period of a loan's repayment plan; amounts in cents. */
    public static final class Plan {
        public final String stagePlanNo;
        public final int stage;
        public final long principle, interest;
        public final java.time.LocalDate due;
        public volatile java.time.LocalDate repaidOn;

        Plan(String stagePlanNo, int stage, long principle, long interest, java.time.LocalDate due) {
            this.stagePlanNo = stagePlanNo;
            this.stage = stage;
            this.principle = principle;
            this.interest = interest;
            this.due = due;
        }
    }

    /** A loan (stage order) paid out to a credit card; principle in cents. */
    public static final class Loan {
        public final String orderId, creditCardId;
        public final java.time.LocalDate lendDate;
        public final long principle;
        public final List<Plan> plans = new ArrayList<>();

        Loan(String orderId, String creditCardId, java.time.LocalDate lendDate, long principle) {
            this.orderId = orderId;
            this.creditCardId = creditCardId;
            this.lendDate = lendDate;
            this.principle = principle;
        }
    }

    /**
     * One user's credit account in the loan module: status and infoStep, ID-card and personal
     * info, cards, loans, trade password (sha256 hex), feedback. Fields change only while the
     * account's lock is held.
     */
    public static final class LoanAccount {
        public String status = "CREATED", infoStep = "CREATED", auditMobile = "", tradePwd;
        public boolean readContract, bindDebitCard;
        public long limit = 5000, owedCents;
        public int dueInDays;
        /** the mobile operator check in progress: token and website */
        public String operatorToken, operatorWebsite;
        public final Map<String, String> identity = new LinkedHashMap<>(), personalInfo = new LinkedHashMap<>();
        public final List<Card> cards = new ArrayList<>();
        public final List<Loan> loans = new ArrayList<>();
        public final List<String> feedback = new ArrayList<>();
    }

    /** An SMS code sent for a purpose (vcodeTemplate), known by its seqNo. */
    private static final class SmsTicket {
        final String mobile, template, code;

        SmsTicket(String mobile, String template, String code) {
            this.mobile = mobile;
            this.template = template;
            this.code = code;
        }
    }

    private final Map<String, LoanAccount> loanAccounts = new HashMap<>();
    private final Map<String, SmsTicket> smsTickets = new HashMap<>();
    private int nextLoanId = 1;

    /** The user's loan account, opened (status CREATED) on first use. */
    public synchronized LoanAccount loanAccount(String uid) {
        return loanAccounts.computeIfAbsent(uid, k -> new LoanAccount());
    }

    /** Sends a code to a mobile for a template; returns the seqNo naming it. */
    public synchronized String sendSmsTicket(String mobile, String template) {
        String seqNo = hex(20);
        smsTickets.put(seqNo, new SmsTicket(mobile, template, sendSmsCode(mobile)));
        return seqNo;
    }

    /**
     * True (and the ticket used up) if seqNo names a code of this template, sent to this mobile
     * (any mobile if null), equal to code and still the last one sent there.
     */
    public synchronized boolean useSmsTicket(String seqNo, String mobile, String template, String code) {
        SmsTicket t = seqNo == null ? null : smsTickets.get(seqNo);
        if (t == null || !t.template.equals(template) || (mobile != null && !mobile.equals(t.mobile))
                || !t.code.equals(code) || !t.code.equals(lastSmsCode(t.mobile))) {
            return false;
        }
        smsTickets.remove(seqNo);
        return true;
    }

    /** Sets a user's password (as the client sent it: plain, or the sha256 hex a signed request carries). */
    public synchronized void setPassword(User u, String password) {
        u.password = password;
    }

    /** A new id for a card, order or plan: prefix + serial number. */
    public synchronized String nextLoanId(String prefix) {
        return prefix + (nextLoanId++);
    }

    // ---- SDKs (SdkApi): push aliases, device fingerprints, face session reports

    private final Map<String, String> pushAliases = new HashMap<>();
    private final Map<String, String> deviceFingerprints = new LinkedHashMap<>();
    private final List<Map<String, String>> faceReports = new ArrayList<>();

    /** Binds a device's (cjjId) alias with a push provider; returns the alias bound before, or null. */
    public synchronized String bindPushAlias(String cjjId, String provider, String alias) {
        return pushAliases.put(cjjId + "|" + provider, alias);
    }

    /** The alias a device (cjjId) bound with a push provider, or null. */
    public synchronized String pushAlias(String cjjId, String provider) {
        return pushAliases.get(cjjId + "|" + provider);
    }

    /** The fingerprint kept for a device key; fresh is kept (and returned) the first time. */
    public synchronized String deviceFingerprint(String deviceKey, String fresh) {
        return deviceFingerprints.computeIfAbsent(deviceKey, k -> fresh);
    }

    /** Device key -> fingerprint, for every device that got one. */
    public synchronized Map<String, String> deviceFingerprints() {
        return new LinkedHashMap<>(deviceFingerprints);
    }

    /** Records a liveness session report of the face SDK (session_id, user_id, action results, ...). */
    public synchronized void addFaceReport(Map<String, String> report) {
        faceReports.add(Collections.unmodifiableMap(new LinkedHashMap<>(report)));
    }

    public synchronized List<Map<String, String>> faceReports() {
        return new ArrayList<>(faceReports);
    }

    // ---- finance (FinanceApi buys, AssetsApi shows and redeems): holdings and trades per user

    /**
     * One trade of a user's funds: type "1" purchase (amount in yuan), "2" redeem (amount in
     * shares); processing until the fund confirms it (/_admin/trade).
     */
    public static final class FundTrade {
        public final String txId, uid, fundCode, fundName, type, portfolioId;
        public final double amount, shares;
        public final java.time.LocalDateTime time;
        public volatile boolean confirmed;

        FundTrade(String txId, String uid, String fundCode, String fundName, String type, double amount, double shares, String portfolioId) {
            this.txId = txId;
            this.uid = uid;
            this.fundCode = fundCode;
            this.fundName = fundName;
            this.type = type;
            this.amount = amount;
            this.shares = shares;
            this.portfolioId = portfolioId;
            this.time = java.time.LocalDateTime.now();
        }
    }

    /**
     * A user's holding of one fund (fundType "0" fund, "1" money fund); dividend 0 reinvest, 1 cash;
     * accountType as the purchase named it.
     */
    public static final class Holding {
        public final String uid, fundCode, fundName, fundType;
        public volatile String accountType = "0";
        public volatile double shares, cost;
        public volatile int dividendMethod;

        Holding(String uid, String fundCode, String fundName, String fundType) {
            this.uid = uid;
            this.fundCode = fundCode;
            this.fundName = fundName;
            this.fundType = fundType;
        }
    }

    private final Map<String, Map<String, Holding>> holdings = new HashMap<>();
    /** The portfolios bought: portfolioId -> {uid, portfolio code, amount of the first purchase}. */
    public final Map<String, String[]> portfolios = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<FundTrade> fundTrades = new ArrayList<>();
    private int nextTxId = 1;

    /** A fund's net value per share: fixed per fund code, between 1.000 and 1.999. */
    public double netValue(String fundCode) {
        return 1 + Math.floorMod(fundCode == null ? 0 : fundCode.hashCode(), 1000) / 1000.0;
    }

    /** Records a purchase of amount yuan (shares at the fund's net value) and adds it to the holding. */
    public synchronized FundTrade purchase(String uid, String fundCode, String fundName, String fundType, double amount, String portfolioId) {
        if (amount <= 0) throw new ApiError(400, "金额必须大于0");
        double shares = Math.round(amount / netValue(fundCode) * 100) / 100.0;
        Holding h = holdings.computeIfAbsent(uid, k -> new LinkedHashMap<>())
                .computeIfAbsent(fundCode, k -> new Holding(uid, fundCode, fundName, fundType == null ? "0" : fundType));
        h.shares += shares;
        h.cost += amount;
        FundTrade t = new FundTrade("T" + (nextTxId++), uid, fundCode, fundName, "1", amount, shares, portfolioId);
        fundTrades.add(t);
        return t;
    }

    /** Redeems shares of a holding (ApiError 400 if more than held); the cost shrinks in proportion. */
    public synchronized FundTrade redeem(String uid, String fundCode, double shares, String portfolioId) {
        Holding h = holding(uid, fundCode);
        if (h == null || shares <= 0 || shares > h.shares + 1e-9) throw new ApiError(400, "赎回份额超过可赎回份额");
        h.cost -= h.cost * shares / h.shares;
        h.shares = Math.max(0, h.shares - shares);
        FundTrade t = new FundTrade("T" + (nextTxId++), uid, fundCode, h.fundName, "2",
                Math.round(shares * netValue(fundCode) * 100) / 100.0, shares, portfolioId);
        fundTrades.add(t);
        return t;
    }

    /** The user's holding of a fund; null if none. */
    public synchronized Holding holding(String uid, String fundCode) {
        Map<String, Holding> m = holdings.get(uid);
        return m == null ? null : m.get(fundCode);
    }

    /** The user's holdings (redeemed ones too, with 0 shares), in the order first bought. */
    public synchronized List<Holding> holdings(String uid) {
        Map<String, Holding> m = holdings.get(uid);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    /** The trade with that id; null if none. */
    public synchronized FundTrade fundTrade(String txId) {
        for (FundTrade t : fundTrades) if (t.txId.equals(txId)) return t;
        return null;
    }

    /** The uid of the user whose purchases made the portfolio; null if none. */
    public synchronized String portfolioOwner(String portfolioId) {
        for (FundTrade t : fundTrades) if (portfolioId.equals(t.portfolioId)) return t.uid;
        return null;
    }

    /** The user's trades, newest first. */
    public synchronized List<FundTrade> fundTrades(String uid) {
        List<FundTrade> out = new ArrayList<>();
        for (FundTrade t : fundTrades) if (t.uid.equals(uid)) out.add(0, t);
        return out;
    }

    // ---- finance (FinanceApi): the cards a user invests with
    private final Map<String, List<Card>> investCards = new HashMap<>();

    /** The user's investment cards (bound in the finance module), in the order bound; the live list. */
    public synchronized List<Card> investCards(String uid) {
        return investCards.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    // ---- profile (ProfileApi): settings, feedback, messages, news, community, favourites, FAQ;
    // each collection is read and changed while holding its own lock

    /** Each user's settings (uid -> "intelliHelper"), off until the user turns them on. */
    public final Map<String, Boolean> intelliHelper = new HashMap<>();
    /** Feedback received, in order: the request bodies. */
    public final List<String> feedbacks = new ArrayList<>();
    /** Messages by owner ("user/{uid}" or "device/{cjjId}"): {id, category, type, content, status, time}. */
    public final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Pushed news by owner: {id, content (NewsItem JSON), status}. */
    public final Map<String, List<Map<String, Object>>> news = new HashMap<>();
    /** Who follows whom: uid -> uids followed. */
    public final Map<String, java.util.Set<String>> follows = new HashMap<>();
    /** Topics, oldest first: {topicId, uid, content, time, linkedArticle, praisedBy (list of uids/cjjIds), comments}. */
    public final List<Map<String, Object>> topics = new ArrayList<>();
    /** Each user's favourites: uid -> {itemId, itemType, title, summary, image, link, time}. */
    public final Map<String, List<Map<String, Object>>> favorites = new HashMap<>();
    /** FAQ sets by faqId: {title, hotQuestions, moreQuestions}, questions {title, link}. */
    public final Map<String, Map<String, Object>> faqs = new HashMap<>();
    /** Ids of messages, news, topics and comments. */
    public final java.util.concurrent.atomic.AtomicLong nextProfileId = new java.util.concurrent.atomic.AtomicLong(1);

    /** An owner's messages ("user/{uid}" or "device/{cjjId}"), empty at first; the live list. */
    public List<Map<String, Object>> messagesOf(String owner) {
        synchronized (messages) {
            return messages.computeIfAbsent(owner, k -> new ArrayList<>());
        }
    }

    /** Gives an owner a new (unread) message of a category: type and content as the message list shows them. */
    public Map<String, Object> addMessage(String owner, String category, String type, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextProfileId.getAndIncrement());
        m.put("category", category);
        m.put("type", type);
        m.put("content", content);
        m.put("status", "new");
        m.put("time", System.currentTimeMillis());
        List<Map<String, Object>> all = messagesOf(owner);
        synchronized (all) {
            all.add(0, m);
        }
        return m;
    }

    /** How many of the owner's messages (of that category; null: all) are not read yet. */
    public int unreadMessages(String owner, String category) {
        List<Map<String, Object>> all = messagesOf(owner);
        synchronized (all) {
            return (int) all.stream().filter(m -> "new".equals(m.get("status"))
                    && (category == null || category.equals(m.get("category")))).count();
        }
    }
}
