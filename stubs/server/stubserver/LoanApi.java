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
    private KeyPair[] keys;

    private LoanApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        new LoanApi(server).routes();
    }

    private void routes() {
        server.route("POST", "/clientfaceloan/checkVersion", this::version);
        server.route("POST", "/clientfaceloan/startClient", this::version);
        server.route("POST", "/clientfaceloan/f/securityservice/start", req -> {
            String version = req.param("version") == null || req.param("version").isEmpty() ? "1.0.2" : req.param("version");
            String token = State.hex(32);
            tokens.put(token, version);
            return map("version", version, "tpk", b64(keys()[0]), "spk", b64(keys()[1]), "token", token);
        });
        server.route("POST", "/clientfaceloan/user/login", req -> {
            Map<String, String> f = signed(req);
            State.User u = state.userByMobile(need(f, "mobile"));
            if (u == null || !samePassword(u.password, secret(need(f, "cipherLoginPwd")))) throw new ApiError(401, "手机号或密码错误");
            return session(u);
        });
        // register, or with reset=true reset the login password
        server.route("POST", "/clientfaceloan/f/userloan/setLoginPwd", req -> {
            boolean reset = "true".equals(req.param("reset"));
            Map<String, String> f = signed(req);
            String mobile = need(f, "mobile"), hash = secret(need(f, "cipherLoginPwd")), seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            State.User u = state.userByMobile(mobile);
            if (reset && u == null) throw new ApiError(400, "该手机号未注册");
            if (!reset && u != null) throw new ApiError(409, "该手机号已注册");
            sms(seqNo, mobile, reset ? "RESET_LOGIN_PWD" : "REGISTER", vcode);
            if (!reset) return session(state.createUser(mobile, hash, null));
            state.setPassword(u, hash);
            state.logout(u.token);
            return "";
        });
        server.route("POST", "/clientfaceloan/f/userloan/logout", req -> {
            State.User u = state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(400, "用户不存在");
            state.logout(u.token);
            return map();
        });
        server.route("POST", "/clientfaceloan/f/userloan/modifyLoginPwd", account(true, (u, a, f) -> {
            String old = secret(need(f, "cipherOldLoginPwd")), neu = secret(need(f, "cipherNewLoginPwd"));
            if (!samePassword(u.password, old)) throw new ApiError(400, "原登录密码错误");
            state.setPassword(u, neu);
            state.logout(u.token);
            return map();
        }));

        server.route("POST", "/loan/blackBox", req -> {
            Map<String, String> f = fields(req);
            State.User u = state.userByUid(f.get("uid"));
            if (u == null) u = state.userByMobile(f.get("mobile"));
            if (u == null) throw new ApiError(400, "参数错误：缺少uid");
            return status(u);
        });
        server.route("POST", "/loan/vcode/send", req -> {
            Map<String, String> f = fields(req);
            String mobile = mobile(need(f, "phoneNum")), template = need(f, "vcodeTemplate");
            if (!TEMPLATES.contains(template)) throw new ApiError(400, "参数错误：vcodeTemplate");
            State.User known = state.userByMobile(mobile);
            if ("REGISTER".equals(template) && known != null) throw new ApiError(409, "该手机号已注册");
            if ("RESET_LOGIN_PWD".equals(template) && known == null) throw new ApiError(400, "该手机号未注册");
            if (TEMPLATES.indexOf(template) >= 2) state.user(null, need(f, "uid"), f.get("sessionId"));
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
        server.route("GET", "/loan/commonProblems", req -> {
            String[] q = {"如何申请借款？", "借款多久到账？", "如何还款？", "逾期会有什么影响？"};
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < q.length; i++) list.add(map("name", q[i], "url", server.baseUrl() + "/pages/question" + (i + 1) + ".html"));
            return map("common_problems", list);
        });

        server.route("POST", "/loan/bindDebitCard", account(true, (u, a, f) -> {
            String no = need(f, "debitCardNo"), mobile = need(f, "mobile"), bankName = bank(no, "DEBIT"), pwd = f.get("cipherTransPwd");
            String seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            if (a.tradePwd == null) pwd = secret(need(f, "cipherTransPwd"));
            else if (pwd != null && !pwd.isEmpty()) tradePwd(a, f);
            unbound(a, no);
            sms(seqNo, mobile, "BIND_DEBIT", vcode);
            if (a.tradePwd == null) a.tradePwd = pwd;
            State.Card card = new State.Card(state.nextLoanId("D"), no, bankName, mobile, false);
            if (a.cards.stream().noneMatch(c -> !c.credit) || "true".equals(f.get("setDefault"))) card.isDefault = true;
            if (card.isDefault) a.cards.forEach(c -> c.isDefault &= c.credit);
            a.cards.add(card);
            a.bindDebitCard = true;
            return "";
        }));
        server.route("POST", "/loan/bindCreditCard", account(true, (u, a, f) -> {
            String no = need(f, "cardNo"), bankName = bank(no, "CREDIT");
            unbound(a, no);
            State.Card card = new State.Card(state.nextLoanId("C"), no, bankName, u.mobile, true);
            card.isDefault = a.cards.stream().noneMatch(c -> c.credit);
            a.cards.add(card);
            advance(a, "CREDIT_CARD");
            return map("bankName", bankName);
        }));
        server.route("POST", "/loan/verifyUserMobile", account(false, this::verifyMobile));
        server.route("GET", "/loan/lendSpreadsheetInfo", account(false, (u, a, f) -> {
            if (!"ACCEPTED".equals(a.status)) throw new ApiError(400, "您的授信尚未通过");
            State.Card debit = defaultDebit(a);
            String d = String.valueOf(state.discountRate);
            return map("availableLimit", String.valueOf(Math.max(0, a.limit - a.owedCents / 100)),
                    "feeRate3", String.valueOf(state.feeRate3), "feeRate6", String.valueOf(state.feeRate6),
                    "feeRate12", String.valueOf(state.feeRate12), "discountRate3", d, "discountRate6", d, "discountRate12", d,
                    "creditCardList", cards(a, true), "debitCardBoundFlag", debit == null ? "0" : "1",
                    "debitCardBankName", debit == null ? "" : debit.bankName, "debitCardInfo", debit == null ? "" : tail(debit),
                    "lendDate", LocalDate.now().format(DAY), "firstRepayDate", LocalDate.now().plusMonths(1).format(DAY));
        }));
        server.route("POST", "/loan/createStageOrder", account(true, (u, a, f) -> {
            String seqNo = need(f, "seqNo"), vCode = need(f, "vCode");
            int stage = (int) number(need(f, "stage"), "stage");
            long cents = number(need(f, "principle"), "principle");
            loanApply(a);
            tradePwd(a, f);
            State.Card card = card(a, need(f, "creditCardId"), true);
            if (stage != 3 && stage != 6 && stage != 12) throw new ApiError(400, "参数错误：stage");
            if (cents <= 0 || cents > a.limit * 100 - a.owedCents) throw new ApiError(400, "可用额度不足");
            if (defaultDebit(a) == null) throw new ApiError(400, "请先绑定还款储蓄卡");
            sms(seqNo, u.mobile, "LEND", vCode);
            State.Loan loan = new State.Loan(state.nextLoanId("O"), card.cardId, LocalDate.now(), cents);
            a.loans.add(plan(loan, stage, LocalDate.now().plusMonths(1)));
            a.owedCents += cents;
            dueDays(a);
            // the loan helper's notice of the payout, in the user's message centre
            state.addMessage("user/" + u.uid, "huanbei", "trade", StubServer.GSON.toJson(map("title", "借款到账",
                    "supplement", String.format("%.2f元", cents / 100.0), "content", "您的借款已打到" + card.bankName + "信用卡" + tail(card), "link", "")));
            return loan.orderId;
        }));
        server.route("POST", "/loan/repayOrder", account(true, (u, a, f) -> {
            String seqNo = need(f, "seqNo"), vCode = need(f, "vCode");
            State.Loan loan = loan(a, need(f, "orderId"));
            card(a, need(f, "debitCardId"), false);
            tradePwd(a, f);
            List<State.Plan> plans = new ArrayList<>();
            for (String no : need(f, "stagePlanNos").split(",")) {
                plans.add(loan.plans.stream().filter(p -> p.stagePlanNo.equals(no.trim()) && p.repaidOn == null).findFirst()
                        .orElseThrow(() -> new ApiError(400, "还款计划不存在或已还清：" + no)));
            }
            sms(seqNo, u.mobile, "REPAYMENT", vCode);
            for (State.Plan p : plans) {
                p.repaidOn = LocalDate.now();
                a.owedCents = Math.max(0, a.owedCents - p.principle);
            }
            dueDays(a);
            return "";
        }));
        server.route("POST", "/loan/setDefaultDebitCard", account(true, (u, a, f) -> {
            State.Card card = card(a, need(f, "cardId"), false);
            tradePwd(a, f);
            a.cards.forEach(c -> c.isDefault = c.credit ? c.isDefault : c == card);
            return "";
        }));
        server.route("POST", "/loan/resetTransPwd", account(true, (u, a, f) -> {
            String no = need(f, "identityNo"), name = need(f, "identityName"), seqNo = need(f, "seqNo"), vcode = need(f, "vcode");
            String pwd = secret(need(f, "cipherTransPwd"));
            if (!no.equalsIgnoreCase(a.identity.getOrDefault("identificationNo", "")) || !name.equals(a.identity.get("name"))) {
                throw new ApiError(400, "身份信息与实名认证不一致");
            }
            sms(seqNo, u.mobile, "MODIFY_PAY_PWD", vcode);
            a.tradePwd = pwd;
            return map();
        }));

        // /loan/users/{uid}/<name>: the uid comes from the path
        server.routePrefix("GET", "/loan/users/", req -> users(req, Map.of(
                "status", (u, a, f) -> status(u), "lendInfo", (u, a, f) -> lendInfo(a), "stageOrders", this::stageOrders)));
        Map<String, Op> posts = new LinkedHashMap<>();
        posts.put("loanApply", (u, a, f) -> loanApply(a));
        posts.put("debitCards", (u, a, f) -> cards(a, false));
        posts.put("cards", (u, a, f) -> map("creditCards", cards(a, true), "debitCards", cards(a, false)));
        posts.put("uploadFeedback", (u, a, f) -> a.feedback.add(need(f, "feedbackInfo")) ? map() : null);
        posts.put("personalInfo", (u, a, f) -> {
            for (String k : new String[] {"province", "city", "address", "education", "marriage"}) need(f, k);
            for (String k : new String[] {"province", "city", "county", "address", "education", "marriage", "latitude", "longitude"}) {
                a.personalInfo.put(k, f.getOrDefault(k, ""));
            }
            advance(a, "COMMON_INFO");
            return map();
        });
        posts.put("ytPhoto", (u, a, f) -> {
            need(f, "photos");
            advance(a, "PHOTO");
            return "";
        });
        posts.put("identificationInfo", (u, a, f) -> ocr(need(f, "idPhotoType"), need(f, "idPhoto")));
        posts.put("identificationPhotos", (u, a, f) -> {
            String no = need(f, "identificationNo");
            if (!idValid(no)) throw new ApiError(400, "身份证号码有误");
            need(f, "idPhotoFront");
            need(f, "idPhotoBack");
            for (String k : new String[] {"name", "issueGroup", "cardValidDate"}) a.identity.put(k, need(f, k));
            a.identity.put("identificationNo", no.toUpperCase());
            a.identity.put("address", f.getOrDefault("address", ""));
            advance(a, "IDENTIFICATION_NO");
            return "";
        });
        server.routePrefix("POST", "/loan/users/", req -> users(req, posts));
        // /loan/orders/{orderId}/stagePlans
        server.routePrefix("GET", "/loan/orders/", req -> {
            String[] p = req.path.substring("/loan/orders/".length()).split("/");
            if (p.length != 2 || !"stagePlans".equals(p[1])) throw new ApiError(404, "no such endpoint: GET " + req.path);
            return account(false, (u, a, f) -> stagePlans(a, loan(a, p[0]))).handle(req);
        });

        // Sets a credit account for a user given by mobile (or uid): any of status, infoStep,
        // readContract, auditMobile, bindDebitCard, limit, owed (yuan), dueInDays. Answers the status.
        server.route("POST", "/_admin/credit", req -> {
            State.User u = req.param("mobile") != null ? state.userByMobile(req.param("mobile")) : state.userByUid(req.param("uid"));
            if (u == null) throw new ApiError(404, "用户不存在");
            return locked(u, req.params(), (u2, c, f) -> {
                if (f.get("status") != null) c.status = f.get("status");
                if (f.get("infoStep") != null) c.infoStep = f.get("infoStep");
                if (f.get("readContract") != null) c.readContract = Boolean.parseBoolean(f.get("readContract"));
                if (f.get("auditMobile") != null) c.auditMobile = f.get("auditMobile");
                if (f.get("bindDebitCard") != null) c.bindDebitCard = Boolean.parseBoolean(f.get("bindDebitCard"));
                if (f.get("limit") != null) c.limit = Long.parseLong(f.get("limit"));
                if (f.get("dueInDays") != null) c.dueInDays = Integer.parseInt(f.get("dueInDays"));
                if (f.get("owed") != null) {
                    // the money owed is one 3-period loan whose first period is due in dueInDays days
                    c.owedCents = Long.parseLong(f.get("owed")) * 100;
                    c.loans.clear();
                    if (c.owedCents > 0) {
                        LocalDate first = LocalDate.now().plusDays(c.dueInDays);
                        c.loans.add(plan(new State.Loan(state.nextLoanId("O"), "", first.minusMonths(1), c.owedCents), 3, first));
                    }
                }
                return status(u2);
            });
        });
    }

    // ---- answers

    private Object version(Request req) {
        int inner = (int) number(String.valueOf(req.param("innerAppVersion")), "innerAppVersion");
        return StartupApi.upgradeCheck(server, inner);
    }

    /** Opens a new session for the user: {sessionId, uid}. */
    private Object session(State.User u) {
        state.startSession(u);
        state.loanAccount(u.uid);
        return map("sessionId", u.sessionId, "uid", u.uid);
    }

    private Map<String, Object> status(State.User u) {
        return locked(u, Map.of(), (u2, c, f) -> map("status", c.status, "infoStep", c.infoStep,
                "name", c.identity.getOrDefault("name", u.mobile), "mobile", u.mobile, "auditMobile", c.auditMobile,
                "readContract", c.readContract, "isBindDebitCard", c.bindDebitCard));
    }

    /** Limit, available limit, discount, next repayment and overdue figures, all as strings. */
    private Object lendInfo(State.LoanAccount c) {
        if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过");
        boolean overdue = c.owedCents > 0 && c.dueInDays < 0;
        String discount = String.valueOf(Math.round(state.discountRate * 100) / 10.0).replaceAll("\\.0$", "");
        // what is due: the periods of the next repayment day, or once overdue every late period with its fine
        LocalDate last = overdue ? LocalDate.now().minusDays(1) : LocalDate.now().plusDays(c.dueInDays);
        long due = c.loans.stream().flatMap(l -> l.plans.stream()).filter(p -> p.repaidOn == null && !p.due.isAfter(last))
                .mapToLong(p -> p.principle + p.interest + fine(p)).sum();
        return map("limit", String.valueOf(c.limit), "availableLimit", String.valueOf(Math.max(0, c.limit - c.owedCents / 100)),
                "discount", discount, "loanStatus", c.owedCents <= 0 ? "PAY_OFF" : overdue ? "EXCEED" : "LENDING",
                "principle", yuan(due), "daysToRepay", c.owedCents > 0 && !overdue ? String.valueOf(c.dueInDays) : "",
                "exceedDays", overdue ? String.valueOf(-c.dueInDays) : "", "exceedPrinciple", overdue ? yuan(due) : "");
    }

    /** May the account borrow now? {availableLimit} */
    private static Object loanApply(State.LoanAccount c) {
        if (!"ACCEPTED".equals(c.status)) throw new ApiError(400, "您的授信尚未通过，暂不能借款");
        if (c.owedCents > 0 && c.dueInDays < 0) throw new ApiError(400, "您有逾期借款，请先还款");
        if (c.limit * 100 - c.owedCents <= 0) throw new ApiError(400, "可用额度不足");
        return map("availableLimit", String.valueOf(c.limit - c.owedCents / 100));
    }

    /** Loans newest first, 10 a page (pageIndex from 0). */
    private Object stageOrders(State.User u, State.LoanAccount a, Map<String, String> f) {
        int page = (int) number(f.getOrDefault("pageIndex", "0"), "pageIndex");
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

    /** A loan's periods, unpaid and repaid; the fine is 0.05% of the period's principle a day late. */
    private static Object stagePlans(State.LoanAccount a, State.Loan l) {
        State.Card cc = a.cards.stream().filter(c -> c.cardId.equals(l.creditCardId)).findFirst().orElse(null), debit = defaultDebit(a);
        List<Object> notRepaid = new ArrayList<>(), repaid = new ArrayList<>();
        for (State.Plan p : l.plans) {
            long late = Math.max(0, ChronoUnit.DAYS.between(p.due, p.repaidOn != null ? p.repaidOn : LocalDate.now()));
            Map<String, Object> m = map("stage", String.valueOf(p.stage), "principle", money(p.principle), "interest", money(p.interest),
                    "fine", money(fine(p)), "repaymentDate", p.due.format(DAY), "isExpired", late > 0);
            if (p.repaidOn == null) {
                m.put("stagePlanNo", p.stagePlanNo);
                m.put("lock", false);
            }
            (p.repaidOn == null ? notRepaid : repaid).add(m);
        }
        return map("lendDate", l.lendDate.format(DAY), "stageTotal", l.plans.size(), "lendPrinciple", money(l.principle),
                "loanCreditCard", cc == null ? "" : cc.bankName + tail(cc), "repaymentCard", debit == null ? "" : debit.bankName + tail(debit),
                "notRepayList", notRepaid, "repaidList", repaid);
    }

    /** The mobile operator check: service password (6 or 8 digits), then the SMS code the operator sent. */
    private Object verifyMobile(State.User u, State.LoanAccount a, Map<String, String> f) {
        if (!"CREATED".equals(a.status) || !"COMMON_INFO".equals(a.infoStep)) throw new ApiError(400, "请先完善个人信息");
        String token = f.get("token"), code = f.get("mobileCode"), p = u.mobile.substring(0, 3);
        String site = "130 131 132 145 155 156 166 175 176 185 186".contains(p) ? "chinaunicom"
                : "133 149 153 173 177 180 181 189 199".contains(p) ? "chinatelecom" : "chinamobile";
        if (!f.getOrDefault("severPwd", "").matches("\\d{6}|\\d{8}")) return verified(false, a.operatorToken, site, 3001, "服务密码错误，请重新输入");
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

    private static Object verified(boolean ok, String token, String website, int code, String message) {
        return map("success", ok, "token", token, "website", website, "error_code", code, "error_message", message);
    }

    /**
     * The ID-card reader of the stand-in: fields written into the photo as "key=value" text
     * (name, identificationNo, address / agency, valid_date_begin, valid_date_end) are read back;
     * the others are derived from the photo's digest (a valid ID number, a name, an address).
     */
    private static Object ocr(String type, String photo) {
        if (!"true".equals(type) && !"false".equals(type)) throw new ApiError(400, "参数错误：idPhotoType");
        Map<String, String> t = new LinkedHashMap<>();
        for (Matcher m = OCR_FIELD.matcher(photo); m.find(); ) t.putIfAbsent(m.group(1), m.group(2).trim());
        byte[] h = sha256(photo).getBytes(StandardCharsets.US_ASCII);
        LocalDate day = LocalDate.of(1960, 1, 1).plusDays((h[0] * 131 + h[1] * 17 + h[2]) % 14000);
        if ("false".equals(type)) {
            return map("agency", t.getOrDefault("agency", "北京市公安局东城分局"),
                    "valid_date_begin", t.getOrDefault("valid_date_begin", day.plusYears(48).withYear(2008 + h[8] % 10).format(DateTimeFormatter.BASIC_ISO_DATE)),
                    "valid_date_end", t.getOrDefault("valid_date_end", day.withYear(2028 + h[8] % 10).format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        String id = "110101" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", (h[3] * 7 + h[4]) % 1000);
        return map("name", t.getOrDefault("name", "王李张刘陈杨赵黄".charAt(h[5] % 8) + "" + "伟芳娜敏静强磊洋".charAt(h[6] % 8)),
                "identificationNo", t.getOrDefault("identificationNo", id + checkDigit(id)),
                "address", t.getOrDefault("address", "北京市东城区长安街" + (h[7] % 90 + 1) + "号"));
    }

    // ---- helpers

    /** A step on a user's loan account, run while the account's lock is held. */
    private interface Op {
        Object run(State.User u, State.LoanAccount a, Map<String, String> f);
    }

    /** A route for requests naming {uid, sessionId} (signed: the fields inside "c"). */
    private Route account(boolean signed, Op op) {
        return req -> {
            Map<String, String> f = signed ? signed(req) : fields(req);
            return locked(state.user(null, need(f, "uid"), f.get("sessionId")), f, op);
        };
    }

    /** /loan/users/{uid}/<name>: runs the Op for name with the uid of the path. */
    private Object users(Request req, Map<String, Op> ops) {
        String[] p = req.path.substring("/loan/users/".length()).split("/");
        Op op = p.length == 2 ? ops.get(p[1]) : null;
        if (op == null) throw new ApiError(404, "no such endpoint: " + req.method + " " + req.path);
        Map<String, String> f = fields(req);
        return locked(state.user(null, p[0], f.get("sessionId")), f, op);
    }

    @SuppressWarnings("unchecked")
    private <T> T locked(State.User u, Map<String, String> f, Op op) {
        State.LoanAccount a = state.loanAccount(u.uid);
        synchronized (a) {
            return (T) op.run(u, a, f);
        }
    }

    /** The fields of a signed request (the JSON inside "c"), checked against its security token. */
    private Map<String, String> signed(Request req) {
        String version = req.param("token") == null ? null : tokens.get(req.param("token"));
        if (version == null) throw new ApiError(400, "安全校验失败，请重试");
        String[] c = need(fields(req), "c").split("\\|");
        if (c.length != 3 || !c[0].equals(version)) throw new ApiError(400, "参数错误：c");
        try {
            Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(rsa(0, c[1]))));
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
            return new String(rsa(1, cipherText), StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ApiError(400, "密码数据无效");
        }
    }

    private byte[] rsa(int key, String b64) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys()[key].getPrivate());
        return rsa.doFinal(Base64.getMimeDecoder().decode(b64));
    }

    /** [0] transport pair (tpk encrypts the 3DES key), [1] secret pair (spk encrypts passwords); made on first use. */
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

    /** A stored password (plain, or the sha256 hex a signed register sent) against a sent sha256 hex. */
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

    /** A mobile as the loan screens send it, maybe shown in groups ("138 0000 1313"): without its spaces, 11 digits from 1. */
    static String mobile(String sent) {
        String mobile = sent.replace(" ", "");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的11位手机号码");
        return mobile;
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

    /**
     * Query, JSON and form fields, then the parts of a multipart/form-data body (first part of
     * each name; a file part's value is its content as text).
     */
    private static Map<String, String> fields(Request req) {
        Map<String, String> f = new LinkedHashMap<>(req.params());
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return f;
        for (String part : req.body.split(Pattern.quote("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = head < 0 ? null : PART_NAME.matcher(part.substring(0, head));
            if (m != null && m.find()) f.putIfAbsent(m.group(1), part.substring(head + 4).replaceFirst("\r\n$", ""));
        }
        return f;
    }

    private static Map<String, List<String>> cities(Request req) {
        Map<String, List<String>> c = AREAS.get(need(fields(req), "province"));
        if (c == null) throw new ApiError(400, "参数错误：province");
        return c;
    }

    /** The bank of a card number (by its first 6 digits); refuses unknown cards and the wrong type. */
    private static String bank(String cardNo, String type) {
        String no = cardNo.replace(" ", "");
        if (!no.matches("\\d{6,19}")) throw new ApiError(400, "请输入正确的银行卡号");
        for (String[] b : BANKS) {
            if (!no.startsWith(b[0])) continue;
            if (type != null && !type.isEmpty() && !b[2].equals(type)) throw new ApiError(400, "CREDIT".equals(type) ? "请输入信用卡卡号" : "请输入储蓄卡卡号");
            return b[1];
        }
        throw new ApiError(400, "暂不支持该银行卡");
    }

    private static void unbound(State.LoanAccount a, String cardNo) {
        if (a.cards.stream().anyMatch(c -> c.cardNo.equals(cardNo))) throw new ApiError(400, "该卡已绑定");
    }

    /** Moves a CREATED account's infoStep forward to step (never back). */
    private static void advance(State.LoanAccount a, String step) {
        if ("CREATED".equals(a.status) && STEPS.indexOf(step) > STEPS.indexOf(a.infoStep)) a.infoStep = step;
    }

    private static State.Card card(State.LoanAccount a, String cardId, boolean credit) {
        return a.cards.stream().filter(c -> c.cardId.equals(cardId) && c.credit == credit).findFirst()
                .orElseThrow(() -> new ApiError(400, credit ? "信用卡不存在" : "储蓄卡不存在"));
    }

    private static State.Loan loan(State.LoanAccount a, String orderId) {
        return a.loans.stream().filter(l -> l.orderId.equals(orderId)).findFirst().orElseThrow(() -> new ApiError(400, "借款订单不存在"));
    }

    private static State.Card defaultDebit(State.LoanAccount a) {
        return a.cards.stream().filter(c -> !c.credit && c.isDefault).findFirst().orElse(null);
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

    /** The loan with its plan: stage monthly periods from firstDue, interest at the term's fee rate on the principle. */
    private State.Loan plan(State.Loan loan, int stage, LocalDate firstDue) {
        float rate = stage == 3 ? state.feeRate3 : stage == 6 ? state.feeRate6 : state.feeRate12;
        for (int i = 1; i <= stage; i++) {
            long p = i < stage ? loan.principle / stage : loan.principle - loan.principle / stage * (stage - 1);
            loan.plans.add(new State.Plan(state.nextLoanId("P"), i, p, Math.round(loan.principle * rate), firstDue.plusMonths(i - 1)));
        }
        return loan;
    }

    /** The fine of a period: 0.05% of its principle a day late. */
    private static long fine(State.Plan p) {
        return Math.round(p.principle * 0.0005 * Math.max(0, ChronoUnit.DAYS.between(p.due, p.repaidOn != null ? p.repaidOn : LocalDate.now())));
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
        int s = 0;
        for (int i = 0; i < 17; i++) s += (first17.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(s % 11);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : money(cents);
    }

    private static String b64(KeyPair k) {
        return Base64.getEncoder().encodeToString(k.getPublic().getEncoded());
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
