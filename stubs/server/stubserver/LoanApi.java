// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The loan module's endpoints (com.beldevel activity screens): version check and start-up report,
 * the security handshake and signed requests, login, register, passwords, SMS codes, the credit
 * steps (face photos, ID card, credit card, personal info, mobile operator check), cards, borrowing,
 * records and repayment plans, repaying, feedback and questions. State lives in {@link State}
 * (one {@link State.LoanAccount} per user). It also serves the /loan/users/{uid}/ family that
 * HuanbeiApi started (status, lendInfo, loanApply) and POST /_admin/credit, over the same accounts.
 * <p>
 * Signed requests are {"c": "version|b64 RSA(tpk, 3DES key)|b64 3DES(JSON fields)", "token": ..}
 * with password fields b64 RSA(spk, sha256 hex); the key pairs and tokens are this server's.
 */
final class LoanApi {
    static final int NOT_LOGGED_IN = 1006;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final List<String> STEPS = List.of("CREATED", "PHOTO", "IDENTIFICATION_NO", "CREDIT_CARD", "COMMON_INFO");
    private static final List<String> TEMPLATES = List.of("REGISTER", "RESET_LOGIN_PWD", "BIND_DEBIT", "LEND", "REPAYMENT", "MODIFY_PAY_PWD");
    /** card BIN (first 6 digits), bank, card type */
    private static final String[][] BANKS = {
        {"622202", "工商银行", "DEBIT"}, {"621700", "建设银行", "DEBIT"}, {"622848", "农业银行", "DEBIT"},
        {"621661", "中国银行", "DEBIT"}, {"622588", "招商银行", "DEBIT"}, {"622262", "交通银行", "DEBIT"},
        {"625330", "工商银行", "CREDIT"}, {"436742", "建设银行", "CREDIT"}, {"622836", "农业银行", "CREDIT"},
        {"356833", "中国银行", "CREDIT"}, {"622575", "招商银行", "CREDIT"}, {"622258", "交通银行", "CREDIT"}};
    /** province -> city -> counties */
    private static final Map<String, Map<String, List<String>>> AREAS = new LinkedHashMap<>();
    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"");
    private static final Pattern OCR_FIELD = Pattern.compile("(name|identificationNo|address|agency|valid_date_begin|valid_date_end)=([^;\\r\\n\\x00]+)");

    static {
        AREAS.put("北京", Map.of("北京市", List.of("东城区", "西城区", "朝阳区", "海淀区")));
        AREAS.put("上海", Map.of("上海市", List.of("黄浦区", "徐汇区", "浦东新区")));
        Map<String, List<String>> gd = new LinkedHashMap<>();
        gd.put("广州市", List.of("天河区", "越秀区", "海珠区"));
        gd.put("深圳市", List.of("南山区", "福田区", "宝安区"));
        AREAS.put("广东", gd);
        AREAS.put("浙江", Map.of("杭州市", List.of("西湖区", "上城区", "滨江区")));
    }

    private final StubServer server;
    private final State state;
    /** security tokens handed out by /securityservice/start -> the version they were made for */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** [0] transport pair (tpk: encrypts the 3DES key), [1] secret pair (spk: encrypts passwords) */
    private KeyPair[] keys;

    private LoanApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        new LoanApi(server).routes();
    }

    private void routes() {
        server.route("POST", "/clientfaceloan/checkVersion", req -> version(req));
        server.route("POST", "/clientfaceloan/startClient", req -> {
            state.addStartupReport(req.params());
            return version(req);
        });
        server.route("POST", "/clientfaceloan/f/securityservice/start", req -> {
            String version = req.param("version") == null || req.param("version").isEmpty() ? "1.0.2" : req.param("version");
            String token = State.hex(32);
            tokens.put(token, version);
            KeyPair[] k = keys();
            return map("version", version, "tpk", b64(k[0].getPublic().getEncoded()),
                    "spk", b64(k[1].getPublic().getEncoded()), "token", token);
        });
        server.route("POST", "/clientfaceloan/user/login", req -> {
            Map<String, String> f = signed(req);
            State.User u = state.userByMobile(need(f, "mobile"));
            String hash = secret(need(f, "cipherLoginPwd"));
            if (u == null || !samePassword(u.password, hash)) throw new ApiError(401, "手机号或密码错误");
            state.startSession(u);
            state.loanAccount(u.uid);
            return map("sessionId", u.sessionId, "uid", u.uid);
        });
        // register, or with reset=true reset the login password
        server.route("POST", "/clientfaceloan/f/userloan/setLoginPwd", req -> {
            boolean reset = "true".equals(req.param("reset"));
            Map<String, String> f = signed(req);
            String mobile = need(f, "mobile"), hash = secret(need(f, "cipherLoginPwd"));
            String seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            State.User u = state.userByMobile(mobile);
            if (reset && u == null) throw new ApiError(400, "该手机号未注册");
            if (!reset && u != null) throw new ApiError(409, "该手机号已注册");
            sms(seqNo, mobile, reset ? "RESET_LOGIN_PWD" : "REGISTER", vcode);
            if (reset) {
                state.setPassword(u, hash);
                state.logout(u.token);
                return "";
            }
            u = state.createUser(mobile, hash, null);
            state.startSession(u);
            state.loanAccount(u.uid);
            return map("sessionId", u.sessionId, "uid", u.uid);
        });
        server.route("POST", "/clientfaceloan/f/userloan/logout", req -> {
            State.User u = state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(400, "unknown user");
            state.logout(u.token);
            return map();
        });
        server.route("POST", "/clientfaceloan/f/userloan/modifyLoginPwd", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String old = secret(need(f, "cipherOldLoginPwd")), neu = secret(need(f, "cipherNewLoginPwd"));
            if (!samePassword(u.password, old)) throw new ApiError(400, "原登录密码错误");
            state.setPassword(u, neu);
            state.logout(u.token);
            return map();
        });

        server.route("GET", "/loan/configs", req -> {
            String pages = server.baseUrl() + "/pages/";
            return map("registerContractUrl", pages + "registerContract.html", "bindCardContractUrl", pages + "bindCardContract.html",
                    "forgetMobilePwdUrl", pages + "forgetMobilePwd.html", "bindCardFailedUrl", pages + "bindCardFailed.html",
                    "discountRate", state.discountRate, "feeRate3", state.feeRate3, "feeRate6", state.feeRate6,
                    "feeRate12", state.feeRate12, "yituId", state.yituId, "yituSecret", state.yituSecret);
        });
        server.route("POST", "/loan/blackBox", req -> {
            Map<String, String> f = fields(req);
            State.User u = state.userByUid(f.get("uid"));
            if (u == null) u = state.userByMobile(f.get("mobile"));
            if (u == null) throw new ApiError(400, "参数错误：缺少uid");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                a.blackBoxes.add(f);
            }
            return status(u);
        });
        server.route("POST", "/loan/vcode/send", req -> {
            Map<String, String> f = fields(req);
            String mobile = need(f, "phoneNum"), template = need(f, "vcodeTemplate");
            if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的11位手机号码");
            if (!TEMPLATES.contains(template)) throw new ApiError(400, "参数错误：vcodeTemplate");
            State.User known = state.userByMobile(mobile);
            if ("REGISTER".equals(template) && known != null) throw new ApiError(409, "该手机号已注册");
            if ("RESET_LOGIN_PWD".equals(template) && known == null) throw new ApiError(400, "该手机号未注册");
            if (TEMPLATES.indexOf(template) >= 2) {
                State.User u = session(need(f, "uid"), need(f, "sessionId"));
                if (!"BIND_DEBIT".equals(template) && !mobile.equals(u.mobile)) throw new ApiError(400, "请使用注册手机号");
            }
            return map("seqNo", state.sendSmsTicket(mobile, template));
        });
        server.route("GET", "/loan/bankName", req -> map("bankName", bank(need(fields(req), "cardBin"), req.param("cardType"))));
        server.route("GET", "/loan/provinces", req -> new ArrayList<>(AREAS.keySet()));
        server.route("GET", "/loan/cities", req -> new ArrayList<>(cities(req).keySet()));
        server.route("GET", "/loan/counties", req -> {
            List<String> c = cities(req).get(need(fields(req), "city"));
            if (c == null) throw new ApiError(400, "参数错误：city");
            return c;
        });

        server.route("POST", "/loan/bindDebitCard", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String no = need(f, "debitCardNo"), mobile = need(f, "mobile"), seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            String bankName = bank(no, "DEBIT"), pwd = f.get("cipherTransPwd");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (a.tradePwd == null) need(f, "cipherTransPwd");
                else if (pwd != null && !pwd.isEmpty()) tradePwd(a, f);
                if (a.cards.stream().anyMatch(c -> c.cardNo.equals(no))) throw new ApiError(400, "该卡已绑定");
                sms(seqNo, mobile, "BIND_DEBIT", vcode);
                if (a.tradePwd == null) a.tradePwd = secret(pwd);
                boolean first = a.cards.stream().noneMatch(c -> !c.credit);
                State.Card card = new State.Card(state.nextLoanId("D"), no, bankName, mobile, false);
                a.cards.add(card);
                if (first || "true".equals(f.get("setDefault"))) setDefault(a, card);
                a.bindDebitCard = true;
            }
            return "";
        });
        server.route("POST", "/loan/bindCreditCard", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String no = need(f, "cardNo"), bankName = bank(no, "CREDIT");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (a.cards.stream().anyMatch(c -> c.cardNo.equals(no))) throw new ApiError(400, "该卡已绑定");
                State.Card card = new State.Card(state.nextLoanId("C"), no, bankName, u.mobile, true);
                card.isDefault = a.cards.stream().noneMatch(c -> c.credit);
                a.cards.add(card);
                advance(a, "CREDIT_CARD");
            }
            return map("bankName", bankName);
        });
        server.route("POST", "/loan/verifyUserMobile", req -> verifyMobile(fields(req)));

        server.route("GET", "/loan/lendSpreadsheetInfo", req -> {
            Map<String, String> f = fields(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (!"ACCEPTED".equals(a.status)) throw new ApiError(400, "您的授信尚未通过");
                State.Card debit = defaultDebit(a);
                String d = String.valueOf(state.discountRate);
                LocalDate today = LocalDate.now();
                return map("availableLimit", String.valueOf(Math.max(0, a.limit - a.owedCents / 100)),
                        "feeRate3", String.valueOf(state.feeRate3), "feeRate6", String.valueOf(state.feeRate6),
                        "feeRate12", String.valueOf(state.feeRate12), "discountRate3", d, "discountRate6", d, "discountRate12", d,
                        "creditCardList", cards(a, true), "debitCardBoundFlag", debit == null ? "0" : "1",
                        "debitCardBankName", debit == null ? "" : debit.bankName, "debitCardInfo", debit == null ? "" : tail(debit),
                        "lendDate", today.format(DAY), "firstRepayDate", today.plusMonths(1).format(DAY));
            }
        });
        server.route("POST", "/loan/createStageOrder", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String seqNo = need(f, "seqNo"), vCode = need(f, "vCode"), cardId = need(f, "creditCardId");
            int stage = (int) number(need(f, "stage"), "stage");
            long cents = number(need(f, "principle"), "principle");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (!"ACCEPTED".equals(a.status)) throw new ApiError(400, "您的授信尚未通过，暂不能借款");
                if (a.owedCents > 0 && a.dueInDays < 0) throw new ApiError(400, "您有逾期借款，请先还款");
                tradePwd(a, f);
                State.Card card = card(a, cardId, true);
                if (stage != 3 && stage != 6 && stage != 12) throw new ApiError(400, "参数错误：stage");
                if (cents <= 0 || cents > (a.limit * 100 - a.owedCents)) throw new ApiError(400, "可用额度不足");
                if (defaultDebit(a) == null) throw new ApiError(400, "请先绑定还款储蓄卡");
                sms(seqNo, u.mobile, "LEND", vCode);
                LocalDate today = LocalDate.now();
                State.Loan loan = new State.Loan(state.nextLoanId("O"), card.cardId, today, cents);
                float rate = stage == 3 ? state.feeRate3 : stage == 6 ? state.feeRate6 : state.feeRate12;
                for (int i = 1; i <= stage; i++) {
                    long p = i < stage ? cents / stage : cents - cents / stage * (stage - 1);
                    loan.plans.add(new State.Plan(state.nextLoanId("P"), i, p, Math.round(cents * rate), today.plusMonths(i)));
                }
                a.loans.add(loan);
                a.owedCents += cents;
                dueDays(a);
                return loan.orderId;
            }
        });
        server.route("POST", "/loan/repayOrder", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String seqNo = need(f, "seqNo"), vCode = need(f, "vCode"), orderId = need(f, "orderId");
            String debitId = need(f, "debitCardId"), planNos = need(f, "stagePlanNos");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                State.Loan loan = a.loans.stream().filter(l -> l.orderId.equals(orderId)).findFirst()
                        .orElseThrow(() -> new ApiError(400, "借款订单不存在"));
                card(a, debitId, false);
                tradePwd(a, f);
                List<State.Plan> plans = new ArrayList<>();
                for (String no : planNos.split(",")) {
                    plans.add(loan.plans.stream().filter(p -> p.stagePlanNo.equals(no.trim()) && p.repaidOn == null).findFirst()
                            .orElseThrow(() -> new ApiError(400, "还款计划不存在或已还清：" + no)));
                }
                sms(seqNo, u.mobile, "REPAYMENT", vCode);
                for (State.Plan p : plans) {
                    p.repaidOn = LocalDate.now();
                    a.owedCents = Math.max(0, a.owedCents - p.principle);
                }
                dueDays(a);
            }
            return "";
        });
        server.route("POST", "/loan/setDefaultDebitCard", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String cardId = need(f, "cardId");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                tradePwd(a, f);
                setDefault(a, card(a, cardId, false));
            }
            return "";
        });
        server.route("POST", "/loan/resetTransPwd", req -> {
            Map<String, String> f = signed(req);
            State.User u = session(need(f, "uid"), need(f, "sessionId"));
            String no = need(f, "identityNo"), name = need(f, "identityName"), seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            String pwd = secret(need(f, "cipherTransPwd"));
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (!no.equalsIgnoreCase(a.identity.getOrDefault("identificationNo", "")) || !name.equals(a.identity.get("name"))) {
                    throw new ApiError(400, "身份信息与实名认证不一致");
                }
                sms(seqNo, u.mobile, "MODIFY_PAY_PWD", vcode);
                a.tradePwd = pwd;
            }
            return map();
        });
        server.route("GET", "/loan/commonProblems", req -> {
            String[] q = {"如何申请借款？", "借款多久到账？", "如何还款？", "逾期会有什么影响？"};
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < q.length; i++) list.add(map("name", q[i], "url", server.baseUrl() + "/pages/question" + (i + 1) + ".html"));
            return map("common_problems", list);
        });

        server.routePrefix("GET", "/loan/users/", req -> {
            String[] p = userPath(req);
            Map<String, String> f = fields(req);
            State.User u = session(p[0], f.get("sessionId"));
            switch (p[1]) {
                case "status": return status(u);
                case "lendInfo": return lendInfo(u);
                case "stageOrders": return stageOrders(u, f.get("pageIndex"));
                default: throw new ApiError(404, "no such endpoint: GET " + req.path);
            }
        });
        server.routePrefix("POST", "/loan/users/", req -> {
            String[] p = userPath(req);
            Map<String, List<String>> parts = multipart(req);
            Map<String, String> f = fields(req);
            State.User u = session(p[0], f.get("sessionId"));
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                switch (p[1]) {
                    case "loanApply": return loanApply(a);
                    case "debitCards": return cards(a, false);
                    case "cards": return map("creditCards", cards(a, true), "debitCards", cards(a, false));
                    case "uploadFeedback": a.feedback.add(need(f, "feedbackInfo")); return map();
                    case "personalInfo":
                        for (String k : new String[] {"province", "city", "address", "education", "marriage"}) need(f, k);
                        for (String k : new String[] {"province", "city", "county", "address", "education", "marriage", "latitude", "longitude"}) {
                            a.personalInfo.put(k, f.getOrDefault(k, ""));
                        }
                        advance(a, "COMMON_INFO");
                        return map();
                    case "ytPhoto":
                        if (parts.getOrDefault("photos", List.of()).isEmpty()) throw new ApiError(400, "参数错误：缺少photos");
                        advance(a, "PHOTO");
                        return "";
                    case "identificationInfo": return ocr(need(f, "idPhotoType"), parts.get("idPhoto"));
                    case "identificationPhotos":
                        String no = need(f, "identificationNo");
                        if (!idValid(no)) throw new ApiError(400, "身份证号码有误");
                        if (parts.get("idPhotoFront") == null || parts.get("idPhotoBack") == null) throw new ApiError(400, "请上传身份证正反面照片");
                        for (String k : new String[] {"name", "issueGroup", "cardValidDate"}) a.identity.put(k, need(f, k));
                        a.identity.put("identificationNo", no.toUpperCase());
                        a.identity.put("address", f.getOrDefault("address", ""));
                        advance(a, "IDENTIFICATION_NO");
                        return "";
                    default: throw new ApiError(404, "no such endpoint: POST " + req.path);
                }
            }
        });
        // /loan/orders/{orderId}/stagePlans
        server.routePrefix("GET", "/loan/orders/", req -> {
            String[] p = req.path.substring("/loan/orders/".length()).split("/");
            if (p.length != 2 || !"stagePlans".equals(p[1])) throw new ApiError(404, "no such endpoint: GET " + req.path);
            Map<String, String> f = fields(req);
            State.User u = session(need(f, "uid"), f.get("sessionId"));
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                State.Loan l = a.loans.stream().filter(x -> x.orderId.equals(p[0])).findFirst().orElseThrow(() -> new ApiError(400, "借款订单不存在"));
                State.Card cc = a.cards.stream().filter(c -> c.cardId.equals(l.creditCardId)).findFirst().orElse(null);
                State.Card debit = defaultDebit(a);
                List<Object> notRepaid = new ArrayList<>(), repaid = new ArrayList<>();
                for (State.Plan p2 : l.plans) {
                    long late = Math.max(0, ChronoUnit.DAYS.between(p2.due, p2.repaidOn != null ? p2.repaidOn : LocalDate.now()));
                    Map<String, Object> m = map("stage", String.valueOf(p2.stage), "principle", money(p2.principle), "interest", money(p2.interest),
                            "fine", money(Math.round(p2.principle * 0.0005 * late)), "repaymentDate", p2.due.format(DAY), "isExpired", late > 0);
                    if (p2.repaidOn == null) {
                        m.put("stagePlanNo", p2.stagePlanNo);
                        m.put("lock", false);
                        notRepaid.add(m);
                    } else repaid.add(m);
                }
                return map("lendDate", l.lendDate.format(DAY), "stageTotal", l.plans.size(), "lendPrinciple", money(l.principle),
                        "loanCreditCard", cc == null ? "" : cc.bankName + tail(cc), "repaymentCard", debit == null ? "" : debit.cardId,
                        "notRepayList", notRepaid, "repaidList", repaid);
            }
        });

        // Sets a credit account for a user given by mobile (or uid): any of status, infoStep,
        // readContract, auditMobile, bindDebitCard, limit, owed (yuan), dueInDays. Answers the status.
        server.route("POST", "/_admin/credit", req -> {
            State.User u = req.param("mobile") != null ? state.userByMobile(req.param("mobile")) : state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(404, "unknown user");
            State.LoanAccount c = state.loanAccount(u.uid);
            synchronized (c) {
                if (req.param("status") != null) c.status = req.param("status");
                if (req.param("infoStep") != null) c.infoStep = req.param("infoStep");
                if (req.param("readContract") != null) c.readContract = Boolean.parseBoolean(req.param("readContract"));
                if (req.param("auditMobile") != null) c.auditMobile = req.param("auditMobile");
                if (req.param("bindDebitCard") != null) c.bindDebitCard = Boolean.parseBoolean(req.param("bindDebitCard"));
                if (req.param("limit") != null) c.limit = Long.parseLong(req.param("limit"));
                if (req.param("owed") != null) c.owedCents = Long.parseLong(req.param("owed")) * 100;
                if (req.param("dueInDays") != null) c.dueInDays = Integer.parseInt(req.param("dueInDays"));
            }
            return status(u);
        });
    }

    // ---- answers

    private Object version(Request req) {
        int inner;
        try {
            inner = Integer.parseInt(req.param("innerAppVersion"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数错误：innerAppVersion");
        }
        State.Release r = state.release();
        boolean upgrade = inner < r.latest, force = inner < r.minimum;
        return map("clientVersion", r.version, "innerAppVersion", String.valueOf(r.latest), "upgrade", upgrade ? "1" : "0",
                "forceUpgrade", force ? "1" : "0", "upgradeUrl", server.baseUrl() + "/download/huanbei.apk",
                "upgradeDescription", force ? "Version " + r.version + " is required; please upgrade to continue."
                        : upgrade ? "Version " + r.version + " is available." : "You have the latest version.");
    }

    private Map<String, Object> status(State.User u) {
        State.LoanAccount c = state.loanAccount(u.uid);
        synchronized (c) {
            return map("status", c.status, "infoStep", c.infoStep, "name", c.identity.getOrDefault("name", u.mobile),
                    "mobile", u.mobile, "auditMobile", c.auditMobile, "readContract", c.readContract,
                    "isBindDebitCard", c.bindDebitCard);
        }
    }

    /** Limit, available limit, discount, next repayment and overdue figures, all as strings. */
    private Map<String, Object> lendInfo(State.User u) {
        State.LoanAccount c = state.loanAccount(u.uid);
        synchronized (c) {
            if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过");
            boolean overdue = c.owedCents > 0 && c.dueInDays < 0;
            String discount = String.valueOf(Math.round(state.discountRate * 100) / 10.0);
            return map("limit", String.valueOf(c.limit), "availableLimit", String.valueOf(Math.max(0, c.limit - c.owedCents / 100)),
                    "discount", discount.endsWith(".0") ? discount.substring(0, discount.length() - 2) : discount,
                    "loanStatus", c.owedCents <= 0 ? "PAY_OFF" : overdue ? "EXCEED" : "LENDING", "principle", yuan(c.owedCents),
                    "daysToRepay", c.owedCents > 0 && !overdue ? String.valueOf(c.dueInDays) : "",
                    "exceedDays", overdue ? String.valueOf(-c.dueInDays) : "", "exceedPrinciple", overdue ? yuan(c.owedCents) : "");
        }
    }

    private Object loanApply(State.LoanAccount c) {
        if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过，暂不能借款");
        if (c.owedCents > 0 && c.dueInDays < 0) throw new ApiError(400, "您有逾期借款，请先还款");
        if (c.limit * 100 - c.owedCents <= 0) throw new ApiError(400, "可用额度不足");
        return map("availableLimit", String.valueOf(c.limit - c.owedCents / 100));
    }

    private Object stageOrders(State.User u, String pageIndex) {
        int page = pageIndex == null || pageIndex.isEmpty() ? 0 : (int) number(pageIndex, "pageIndex");
        State.LoanAccount a = state.loanAccount(u.uid);
        synchronized (a) {
            List<Object> records = new ArrayList<>();
            for (int i = a.loans.size() - 1 - page * 10; i >= 0 && records.size() < 10; i--) {
                State.Loan l = a.loans.get(i);
                boolean paid = l.plans.stream().allMatch(p -> p.repaidOn != null);
                boolean late = l.plans.stream().anyMatch(p -> p.repaidOn == null && p.due.isBefore(LocalDate.now()));
                records.add(map("orderId", l.orderId, "status", paid ? "已还清" : late ? "逾期" : "还款中",
                        "date", l.lendDate.format(DAY), "principle", money(l.principle), "stage", String.valueOf(l.plans.size())));
            }
            return map("isLast", (page + 1) * 10 >= a.loans.size(), "records", records);
        }
    }

    /** The mobile operator check: service password, then the SMS code the operator sent. */
    private Object verifyMobile(Map<String, String> f) {
        State.User u = session(need(f, "uid"), need(f, "sessionId"));
        State.LoanAccount a = state.loanAccount(u.uid);
        synchronized (a) {
            if (!"CREATED".equals(a.status) || !"COMMON_INFO".equals(a.infoStep)) throw new ApiError(400, "请先完善个人信息");
            String pwd = f.getOrDefault("severPwd", ""), token = f.get("token"), code = f.get("mobileCode");
            String site = website(u.mobile);
            if (!pwd.matches("\\d{6}|\\d{8}")) return verified(false, a.operatorToken, site, 3001, "服务密码错误，请重新输入");
            if (token == null || code == null || a.operatorToken == null) {
                a.operatorToken = State.hex(16);
                state.sendSmsCode(u.mobile);
                return verified(false, a.operatorToken, site, 3002, "请输入运营商发送的短信验证码");
            }
            if (!token.equals(a.operatorToken)) return verified(false, token, site, 3005, "验证已过期，请重新获取验证码");
            if (code.isEmpty()) return verified(false, token, site, 3004, "请输入短信验证码");
            if (!code.equals(state.lastSmsCode(u.mobile))) return verified(false, token, site, 3003, "短信验证码错误");
            a.operatorToken = null;
            a.status = "AUDITING";
            a.auditMobile = u.mobile;
            return verified(true, token, site, 0, "");
        }
    }

    private static Object verified(boolean ok, String token, String website, int code, String message) {
        return map("success", ok, "token", token, "website", website, "error_code", code, "error_message", message);
    }

    private static String website(String mobile) {
        String p = mobile.length() >= 3 ? mobile.substring(0, 3) : "";
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) return "chinaunicom";
        if ("133 149 153 173 177 180 181 189 199".contains(p)) return "chinatelecom";
        return "chinamobile";
    }

    /**
     * The ID-card reader of the stand-in: fields written into the photo as "key=value" text
     * (name, identificationNo, address / agency, valid_date_begin, valid_date_end) are read back;
     * the others are derived from the photo's digest (a valid ID number, a name, an address).
     */
    private static Object ocr(String type, List<String> photo) {
        if (!"true".equals(type) && !"false".equals(type)) throw new ApiError(400, "参数错误：idPhotoType");
        if (photo == null || photo.get(0).isEmpty()) throw new ApiError(400, "请上传身份证照片");
        Map<String, String> text = new LinkedHashMap<>();
        Matcher m = OCR_FIELD.matcher(photo.get(0));
        while (m.find()) text.putIfAbsent(m.group(1), m.group(2).trim());
        byte[] h = sha256(photo.get(0)).getBytes(StandardCharsets.US_ASCII);
        if ("true".equals(type)) {
            LocalDate birth = LocalDate.of(1960, 1, 1).plusDays((h[0] * 131 + h[1] * 17 + h[2]) % 14000);
            String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", (h[3] * 7 + h[4]) % 1000);
            String name = "王李张刘陈杨赵黄".charAt(h[5] % 8) + "" + "伟芳娜敏静强磊洋".charAt(h[6] % 8);
            return map("name", text.getOrDefault("name", name), "identificationNo", text.getOrDefault("identificationNo", id + checkDigit(id)),
                    "address", text.getOrDefault("address", "北京市东城区长安街" + (h[7] % 90 + 1) + "号"));
        }
        LocalDate begin = LocalDate.of(2010, 1, 1).plusDays((h[0] * 131 + h[1]) % 3000);
        return map("agency", text.getOrDefault("agency", "北京市公安局东城分局"),
                "valid_date_begin", text.getOrDefault("valid_date_begin", begin.format(DateTimeFormatter.BASIC_ISO_DATE)),
                "valid_date_end", text.getOrDefault("valid_date_end", begin.plusYears(20).format(DateTimeFormatter.BASIC_ISO_DATE)));
    }

    // ---- helpers

    /**
     * The user of a request: uid whose current session is sessionId (anything after a "?" in
     * it, the URL helper's common parameters, is cut off). Otherwise "not logged in".
     */
    private State.User session(String uid, String sessionId) {
        if (sessionId != null && sessionId.indexOf('?') >= 0) sessionId = sessionId.substring(0, sessionId.indexOf('?'));
        State.User u = state.userByUid(uid);
        if (u == null || sessionId == null || sessionId.isEmpty() || !sessionId.equals(u.sessionId)) {
            throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The fields of a signed request (the JSON inside "c"), checked against its security token. */
    private Map<String, String> signed(Request req) {
        String version = req.param("token") == null ? null : tokens.get(req.param("token"));
        if (version == null) throw new ApiError(400, "安全校验失败，请重试");
        String[] c = need(fields(req), "c").split("\\|");
        if (c.length != 3 || !c[0].equals(version)) throw new ApiError(400, "参数错误：c");
        try {
            Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(rsa(keys()[0].getPrivate(), c[1]))));
            JsonObject o = JsonParser.parseString(new String(des.doFinal(Base64.getMimeDecoder().decode(c[2])), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> f = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonNull()) f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return f;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ApiError(400, "参数错误：c");
        }
    }

    /** A password field of a signed request: the sha256 hex it carries (RSA with spk). */
    private String secret(String cipherText) {
        try {
            return new String(rsa(keys()[1].getPrivate(), cipherText), StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ApiError(400, "密码数据无效");
        }
    }

    private static byte[] rsa(PrivateKey key, String b64) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        return rsa.doFinal(Base64.getMimeDecoder().decode(b64));
    }

    private synchronized KeyPair[] keys() {
        if (keys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                keys = new KeyPair[] {g.generateKeyPair(), g.generateKeyPair()};
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    /** A stored password (plain, or the sha256 hex of a signed register) against a sent sha256 hex. */
    private static boolean samePassword(String stored, String hash) {
        return stored != null && (hash.equalsIgnoreCase(sha256(stored)) || hash.equalsIgnoreCase(stored));
    }

    private void tradePwd(State.LoanAccount a, Map<String, String> f) {
        if (a.tradePwd == null) throw new ApiError(400, "请先设置交易密码");
        if (!a.tradePwd.equalsIgnoreCase(secret(need(f, "cipherTransPwd")))) throw new ApiError(400, "交易密码错误");
    }

    private void sms(String seqNo, String mobile, String template, String code) {
        if (!state.useSmsTicket(seqNo, mobile, template, code)) throw new ApiError(400, "验证码错误或已失效");
    }

    private static String need(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "参数错误：缺少" + name);
        return v;
    }

    private static long number(String v, String name) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误：" + name);
        }
    }

    /** Query, JSON and form fields, then the text of multipart parts (first value of each name). */
    private static Map<String, String> fields(Request req) {
        Map<String, String> f = new LinkedHashMap<>(req.params());
        multipart(req).forEach((k, v) -> f.putIfAbsent(k, v.get(0)));
        return f;
    }

    /** The parts of a multipart/form-data body by name (a file part's value is its content as text). */
    private static Map<String, List<String>> multipart(Request req) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : req.body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = head < 0 ? null : PART_NAME.matcher(part.substring(0, head));
            if (m == null || !m.find()) continue;
            String v = part.substring(head + 4);
            out.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
        }
        return out;
    }

    private static String[] userPath(Request req) {
        String[] p = req.path.substring("/loan/users/".length()).split("/");
        if (p.length != 2) throw new ApiError(404, "no such endpoint: " + req.method + " " + req.path);
        return p;
    }

    private static Map<String, List<String>> cities(Request req) {
        Map<String, List<String>> c = AREAS.get(need(fields(req), "province"));
        if (c == null) throw new ApiError(400, "参数错误：province");
        return c;
    }

    /** The bank of a card number (its first 6 digits); refuses unknown cards and the wrong type. */
    private static String bank(String cardNo, String type) {
        String no = cardNo.replace(" ", "");
        if (!no.matches("\\d{6,19}")) throw new ApiError(400, "请输入正确的银行卡号");
        for (String[] b : BANKS) {
            if (no.startsWith(b[0])) {
                if (type != null && !type.isEmpty() && !b[2].equals(type)) throw new ApiError(400, "CREDIT".equals(type) ? "请输入信用卡卡号" : "请输入储蓄卡卡号");
                return b[1];
            }
        }
        throw new ApiError(400, "暂不支持该银行卡");
    }

    private static void advance(State.LoanAccount a, String step) {
        if ("CREATED".equals(a.status) && STEPS.indexOf(step) > STEPS.indexOf(a.infoStep)) a.infoStep = step;
    }

    private static State.Card card(State.LoanAccount a, String cardId, boolean credit) {
        return a.cards.stream().filter(c -> c.cardId.equals(cardId) && c.credit == credit).findFirst()
                .orElseThrow(() -> new ApiError(400, credit ? "信用卡不存在" : "储蓄卡不存在"));
    }

    private static State.Card defaultDebit(State.LoanAccount a) {
        return a.cards.stream().filter(c -> !c.credit && c.isDefault).findFirst().orElse(null);
    }

    private static void setDefault(State.LoanAccount a, State.Card card) {
        for (State.Card c : a.cards) if (c.credit == card.credit) c.isDefault = c == card;
    }

    private static List<Object> cards(State.LoanAccount a, boolean credit) {
        List<Object> out = new ArrayList<>();
        for (State.Card c : a.cards) {
            if (c.credit == credit) out.add(map("cardId", c.cardId, "bankName", c.bankName, "cardInfo", tail(c), "isDefault", c.isDefault));
        }
        return out;
    }

    private static String tail(State.Card c) {
        return "(尾号" + c.cardNo.substring(c.cardNo.length() - 4) + ")";
    }

    /** Days until the earliest unpaid period is due (negative once overdue); 0 with nothing owed. */
    private static void dueDays(State.LoanAccount a) {
        a.dueInDays = a.loans.stream().flatMap(l -> l.plans.stream()).filter(p -> p.repaidOn == null)
                .mapToInt(p -> (int) ChronoUnit.DAYS.between(LocalDate.now(), p.due)).min().orElse(0);
    }

    private static boolean idValid(String id) {
        return id.matches("\\d{17}[\\dXx]") && Character.toUpperCase(id.charAt(17)) == checkDigit(id.substring(0, 17));
    }

    private static char checkDigit(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (first17.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(s % 11);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : money(cents);
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
