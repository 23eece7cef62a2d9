// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the finance module's assets, redeem and trade records (cn.solleza.dmfinance): my
 * assets, a holding's detail and dividend method, a fund's detail, daily profits, redeem terms,
 * SMS codes for redeeming, redeem and cash-coupon redeem, incomplete portfolios, trade lists and
 * details, transfer info, and the daily-profit and monthly-report pages. Holdings and trades are
 * {@link State}'s, which the buying endpoints (FinanceApi) fill through State.purchase.
 * <p>
 * A request names its user as {@link State#user(Request)} reads it.
 */
final class AssetsApi {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** a holding earns this share of its value each day */
    private static final double DAILY_RATE = 0.0001;
    /** the fee of a normal redeem of a fund (a money fund's fast redeem is free) */
    private static final double REDEEM_FEE_RATE = 0.005;

    private final StubServer server;
    private final State state;
    private final Set<String> redeemedCoupons = new HashSet<>();

    private AssetsApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        new AssetsApi(server).routes();
    }

    private void routes() {
        server.routePrefix("GET", "/finance/assets/", req -> assets(state.user(req)));
        server.route("GET", "/finance/hold/detail", req -> holdDetail(state.user(req), need(req, "fundCode")));
        server.routePrefix("GET", "/finance/fund/", req -> fundDetail(state.loggedIn(req), segment(req.path, 3)));
        server.route("POST", "/finance/hold/dividend", req -> {
            State.Holding h = holding(state.user(req), need(req, "fundCode"));
            String dividend = need(req, "dividend");
            if (!"0".equals(dividend) && !"1".equals(dividend)) throw new ApiError(400, "分红方式错误");
            h.dividendMethod = Integer.parseInt(dividend);
            return map("fundCode", h.fundCode, "dividend", dividend);
        });
        server.route("GET", "/finance/profit/history", req -> {
            State.Holding h = holding(state.user(req), need(req, "fundCode"));
            List<Map<String, Object>> profits = new ArrayList<>();
            int days = daysHeld(h);
            for (int i = 0; i < days; i++) {
                profits.add(map("date", LocalDate.now().minusDays(i + 1).format(DAY), "profit", money(dailyProfit(h))));
            }
            return map("profits", profits);
        });
        server.route("GET", "/finance/redeem/info", req -> {
            // a portfolio's terms are asked with its id alone, which names its owner
            String fundCode = req.param("fundCode");
            if (fundCode != null && !fundCode.isEmpty()) return fundRedeemInfo(holding(state.user(req), fundCode));
            String portfolioId = need(req, "portfolioId");
            return portfolioRedeemInfo(state.uidUser(req, state.portfolioOwner(portfolioId)), portfolioId);
        });
        server.routePrefix("POST", "/finance/vcode/", req -> {
            State.User u = state.uidUser(req, req.param("uid"));
            String seqNo = state.sendSmsTicket(u.mobile, segment(req.path, 3));
            return map("seqNo", seqNo, "mobile", u.mobile);
        });
        server.route("POST", "/finance/redeem", req -> {
            State.User u = state.user(req);
            String seqNo = first(req, "contextId", "seqNo"), code = first(req, "vcode", "verifyCode");
            if (!state.useSmsTicket(seqNo, u.mobile, "redeem", code)) throw new ApiError(400, "验证码错误");
            double amount = number(need(req, "amount"));
            String portfolioId = req.param("portfolioId");
            String fundCode = req.param("fundCode");
            List<Map<String, Object>> trades = new ArrayList<>();
            List<State.FundTrade> done = new ArrayList<>();
            if (fundCode != null && !fundCode.isEmpty()) {
                done.add(state.redeem(u.uid, fundCode, amount, portfolioId));
                trades.add(tradeSummary(done.get(0)));
            } else {
                // a portfolio redeems the given yuan from its funds in proportion to their value
                List<State.Holding> funds = portfolioHoldings(u, portfolioId);
                double total = 0;
                for (State.Holding h : funds) total += value(h);
                if (total <= 0 || amount > total + 1e-6) throw new ApiError(400, "赎回金额超过可赎回金额");
                for (State.Holding h : funds) {
                    double shares = Math.min(h.shares, Math.round(amount * value(h) / total / state.netValue(h.fundCode) * 100) / 100.0);
                    if (shares > 0) {
                        done.add(state.redeem(u.uid, h.fundCode, shares, portfolioId));
                        trades.add(tradeSummary(done.get(done.size() - 1)));
                    }
                }
            }
            return redeemResult(done, trades, portfolioId);
        });
        server.route("POST", "/finance/coupon/redeemCash", req -> {
            State.User u = state.uidUser(req, req.param("uid"));
            if (!state.useSmsTicket(need(req, "seqNo"), u.mobile, "redeemCash", need(req, "vcode"))) throw new ApiError(400, "验证码错误");
            String couponId = need(req, "couponId");
            synchronized (redeemedCoupons) {
                if (!redeemedCoupons.add(u.uid + "|" + couponId)) throw new ApiError(409, "现金券已兑换");
            }
            return map("couponId", couponId, "cardId", req.param("cardId"), "status", "1");
        });
        server.route("GET", "/finance/portfolios/notComplete", req -> {
            State.User u = state.user(req);
            int pageNo = req.param("pageNo") == null ? 1 : (int) number(req.param("pageNo"));
            List<Map<String, Object>> all = notCompletePortfolios(u);
            int from = Math.min(all.size(), (pageNo - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
            return map("pageNo", pageNo, "hasMore", to < all.size(), "portfolios", all.subList(from, to),
                    "reminderText", all.isEmpty() ? null : "您有" + all.size() + "个组合尚未补齐");
        });
        server.route("GET", "/finance/portfolios/trades", req -> {
            State.User u = state.user(req);
            String portfolioId = need(req, "portfolioId");
            List<Map<String, Object>> trades = new ArrayList<>();
            for (State.FundTrade t : state.fundTrades(u.uid)) {
                if (portfolioId.equals(t.portfolioId)) {
                    trades.add(map("txId", t.txId, "productName", t.fundName, "tradeTime", t.time.format(TIME),
                            "tradeStatus", status(t)[0], "tradeAmount", money(t.amount), "statusColor", status(t)[1]));
                }
            }
            return map("trades", trades, "portfolioAmount", state.portfolios.containsKey(portfolioId)
                    ? money(total(FinanceApi.complementAmounts(state, state.portfolios, u, portfolioId))) : null);
        });
        // /finance/trades/{uid} or /finance/trades/{uid}/{uid}DEFAULT/{fundCode}
        server.routePrefix("GET", "/finance/trades/", req -> {
            State.User u = state.user(req);
            String fundCode = segment(req.path, 5);
            String type = req.param("transactionType");
            int pageNo = req.param("pageNo") == null ? 1 : (int) number(req.param("pageNo"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.FundTrade t : state.fundTrades(u.uid)) {
                if ((fundCode == null || fundCode.equals(t.fundCode)) && (type == null || type.isEmpty() || type.equals(t.type))) {
                    all.add(tradeSummary(t));
                }
            }
            int from = Math.min(all.size(), (pageNo - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
            return map("trades", all.subList(from, to), "hasMore", to < all.size(), "pageNo", pageNo);
        });
        // /finance/trade/{uid}/{txId}, /finance/trade/{uid}/special/{txId}, /finance/trade/{uid}/portfolio/{txId}
        server.routePrefix("GET", "/finance/trade/", req -> {
            State.User u = state.user(req);
            String[] parts = req.path.split("/");
            String txId = parts[parts.length - 1];
            for (State.FundTrade t : state.fundTrades(u.uid)) {
                if (t.txId.equals(txId)) return tradeDetail(t);
            }
            throw new ApiError(404, "没有这笔交易");
        });
        // Test helper: the fund confirms a trade {txId}; answers its detail.
        server.route("POST", "/_admin/trade", req -> {
            State.FundTrade t = state.fundTrade(need(req, "txId"));
            if (t == null) throw new ApiError(404, "没有这笔交易");
            t.confirmed = true;
            return tradeDetail(t);
        });
        server.route("GET", "/finance/transfer/info", req -> {
            State.User u = state.user(req);
            String fundCode = need(req, "fundCode");
            List<Map<String, Object>> sources = new ArrayList<>();
            for (State.Holding h : state.holdings(u.uid)) {
                if ("1".equals(h.fundType) && h.shares > 0 && !h.fundCode.equals(fundCode)) {
                    sources.add(map("cardId", h.fundCode, "bankName", h.fundName, "availableAmount", round(value(h))));
                }
            }
            State.Holding target = state.holding(u.uid, fundCode);
            String name = target != null ? target.fundName : fundCode;
            return map("fundItemList", List.of(map("fundCode", fundCode, "fundName", name, "minPurchaseAmount", "100", "bankCards", sources)));
        });
        server.routePrefix("GET", "/finance/pages/", req -> {
            State.User u = state.loggedIn(req);
            boolean month = req.path.endsWith("/monthReport");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(month ? "月度报告" : "每日收益").append("</title></head><body><h1>").append(month ? "月度报告" : "每日收益").append("</h1><ul>");
            if (u != null) {
                for (State.Holding h : state.holdings(u.uid)) {
                    double p = month ? dailyProfit(h) * Math.min(30, daysHeld(h)) : dailyProfit(h);
                    html.append("<li>").append(h.fundName).append(" ").append(money(p)).append("</li>");
                }
            }
            return Raw.html(html.append("</ul></body></html>").toString());
        });
    }

    // ---- answers

    private Map<String, Object> assets(State.User u) {
        double total = 0, lastDay = 0, accumulated = 0;
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        for (State.Holding h : state.holdings(u.uid)) {
            double value = value(h);
            total += value;
            lastDay += h.shares > 0 ? dailyProfit(h) : 0;
            accumulated += accumulated(h);
            boolean money = "1".equals(h.fundType);
            Map<String, Object> c = categories.computeIfAbsent(money ? "002" : "001", k -> map("categoryCode", k,
                    "title", money ? "货币基金" : "基金", "backgroundColor", money ? "F5A623" : "E8453C",
                    "amount", 0.0, "lastDayProfit", 0.0, "products", new ArrayList<Map<String, Object>>()));
            c.put("amount", (Double) c.get("amount") + value);
            c.put("lastDayProfit", (Double) c.get("lastDayProfit") + (h.shares > 0 ? dailyProfit(h) : 0));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> products = (List<Map<String, Object>>) c.get("products");
            Map<String, Object> p = map("productId", u.uid + "-" + h.fundCode, "productName", h.fundName, "productCode", h.fundCode,
                    "fundType", h.fundType, "accountType", h.accountType, "totalAmount", money(value), "accumulateAmount", money(accumulated(h)),
                    "lastDayProfit", money(h.shares > 0 ? dailyProfit(h) : 0), "holdStatus", h.shares > 0 ? 0 : 1,
                    "profitUpdatedFlag", h.shares > 0 && daysHeld(h) > 0 ? "1" : "0");
            if (h.shares > 0) {
                // products still held come before the redeemed (collapsed) ones
                int at = 0;
                while (at < products.size() && ((Integer) products.get(at).get("holdStatus")) == 0) at++;
                products.add(at, p);
            } else {
                products.add(p);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            c.put("amount", money((Double) c.get("amount")));
            c.put("lastDayProfit", money((Double) c.get("lastDayProfit")));
            list.add(c);
        }
        List<Map<String, Object>> incomplete = notCompletePortfolios(u);
        Map<String, Object> reminder = null;
        if (!incomplete.isEmpty()) {
            reminder = map("reminderText", "您有" + incomplete.size() + "个组合尚未补齐", "pageNo", 1,
                    "hasMore", incomplete.size() > PAGE_SIZE, "portfolios", incomplete.subList(0, Math.min(PAGE_SIZE, incomplete.size())));
        }
        return map("totalAsset", money(total), "lastDayProfit", money(lastDay), "accumulateProfit", money(accumulated),
                "updatedAt", LocalDate.now().minusDays(1).format(DAY), "categories", list, "notCompletePortfolio", reminder);
    }

    private Map<String, Object> holdDetail(State.User u, String fundCode) {
        State.Holding h = holding(u, fundCode);
        List<Map<String, Object>> rates = new ArrayList<>();
        int days = Math.min(30, daysHeld(h));
        for (int i = 0; i < days; i++) {
            // newest first, as the client expects
            rates.add(map("date", LocalDate.now().minusDays(i + 1).format(DAY), "rate", (float) ((days - i) * DAILY_RATE * 100)));
        }
        List<Map<String, Object>> trades = new ArrayList<>();
        for (State.FundTrade t : state.fundTrades(u.uid)) {
            if (t.fundCode.equals(fundCode)) trades.add(tradeSummary(t));
        }
        boolean money = "1".equals(h.fundType);
        Map<String, Object> detail = map("fundType", h.fundType, "productType", h.fundType, "channelId", "stub",
                "totalAsset", money(value(h)), "accumulateProfit", money(accumulated(h)), "lastDayProfit", money(dailyProfit(h)),
                "lastDayProfitLabel", "昨日收益", "dataDate", LocalDate.now().minusDays(1).format(DAY), "workdayFlag", 1,
                "netChange", round(dailyProfit(h)), "holdShares", money(h.shares), "notAssignedProfit", money ? money(dailyProfit(h)) : null,
                "redeemStatus", h.shares > 0 ? 1 : 2, "purchaseStatus", 1, "dividendMethod", h.dividendMethod, "returnRates", rates);
        return map("holdDetail", detail, "tradeList", map("trades", trades));
    }

    /** A fund on sale, or one the user holds, by its code. */
    private Map<String, Object> fundDetail(State.User u, String fundCode) {
        if (fundCode == null || fundCode.isEmpty()) throw new ApiError(400, "参数错误：缺少fundCode");
        State.Holding h = u == null ? null : state.holding(u.uid, fundCode);
        String name = h != null ? h.fundName : FinanceApi.fundByCode(fundCode)[1];
        return map("fundCode", fundCode, "fundName", name, "netValue", state.netValue(fundCode),
                "benchmarkTitle", "业绩比较基准", "benchmarkTypeDesc", "沪深300指数收益率×80%+中债总指数收益率×20%",
                "benchmarkPercent", "3.50%");
    }

    /** A fund's redeem terms; the money goes to the user's first investing card. */
    private Map<String, Object> fundRedeemInfo(State.Holding h) {
        boolean money = "1".equals(h.fundType);
        List<Map<String, Object>> cards = FinanceApi.cards(state, h.uid);
        Map<String, Object> card = cards.isEmpty() ? null : cards.get(0);
        Map<String, Object> fundInfo = map("fundCode", h.fundCode, "fundName", h.fundName, "redeemableAmount", h.shares);
        Map<String, Object> accountInfo = map("minRedeemAmount", 1.0, "netValue", state.netValue(h.fundCode),
                "fastRedeemFeeDesc", "快速赎回不收取手续费", "normalRedeemFeeDesc", "赎回费率0.5%",
                "fastRedeemFlag", money ? "1" : "0", "fastRedeemStatus", money ? 1 : 0,
                "bankName", card == null ? "" : card.get("bankName"), "cardTail", card == null ? "" : card.get("cardTail"),
                "instructions", money ? "快速赎回实时到账" : "预计T+2日到账");
        return map("fundInfo", fundInfo, "accountInfo", accountInfo);
    }

    private Map<String, Object> portfolioRedeemInfo(State.User u, String portfolioId) {
        List<Map<String, Object>> products = new ArrayList<>();
        double total = 0;
        for (State.Holding h : portfolioHoldings(u, portfolioId)) {
            products.add(map("name", h.fundName, "fundCode", h.fundCode, "amount", round(value(h)), "shares", h.shares));
            total += value(h);
        }
        if (products.isEmpty()) throw new ApiError(404, "没有这个组合");
        return map("title", "组合" + portfolioId, "products", products,
                "bankCards", FinanceApi.cards(state, u.uid),
                "availableAmount", round(total), "minRedeemAmount", 1.0, "feeText", "预计手续费" + money(total * REDEEM_FEE_RATE) + "元");
    }

    /** The user's portfolios of which some fund was bought but not all of them yet, with the yuan still to buy. */
    private List<Map<String, Object>> notCompletePortfolios(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String[]> p : state.portfolios.entrySet()) {
            if (!p.getValue()[0].equals(u.uid)) continue;
            Map<String, Double> missing = FinanceApi.complementAmounts(state, state.portfolios, u, p.getKey());
            // some of its funds bought (each fund is a code and a ratio after the portfolio's code and name)
            if (!missing.isEmpty() && missing.size() < (FinanceApi.portfolioByCode(p.getValue()[1]).length - 2) / 2) {
                out.add(map("portfolioId", p.getKey(), "portfolioName", FinanceApi.portfolioByCode(p.getValue()[1])[1], "amount", money(total(missing))));
            }
        }
        return out;
    }

    /** The yuan a portfolio still lacks: the sum of what its funds not bought yet need. */
    private static double total(Map<String, Double> missing) {
        double amount = 0;
        for (double v : missing.values()) amount += v;
        return amount;
    }

    private List<State.Holding> portfolioHoldings(State.User u, String portfolioId) {
        Set<String> codes = new HashSet<>();
        for (State.FundTrade t : state.fundTrades(u.uid)) {
            if (portfolioId != null && portfolioId.equals(t.portfolioId)) codes.add(t.fundCode);
        }
        List<State.Holding> out = new ArrayList<>();
        for (State.Holding h : state.holdings(u.uid)) {
            if (codes.contains(h.fundCode) && h.shares > 0) out.add(h);
        }
        return out;
    }

    private Map<String, Object> tradeSummary(State.FundTrade t) {
        boolean purchase = "1".equals(t.type);
        return map("txId", t.txId, "sendSerial", t.txId, "productName", t.fundName, "productType", t.portfolioId == null ? "1" : "3",
                "portfolioId", t.portfolioId, "tradeTime", t.time.format(TIME), "status", status(t)[0], "statusColor", status(t)[1],
                "amount", purchase ? money(t.amount) + "元" : money(t.shares) + "份", "tradeType", t.type,
                "fundCode", t.fundCode, "fundType", fundType(t), "accountType", accountType(t));
    }

    /**
     * A redeem as the result page reads it (TransactionResult): the single fund's share, status and
     * steps, or for a portfolio its total and one processing row per fund; "status" 1 = processing.
     */
    private Map<String, Object> redeemResult(List<State.FundTrade> done, List<Map<String, Object>> trades, String portfolioId) {
        State.FundTrade first = done.get(0);
        double shares = 0, amount = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.FundTrade t : done) {
            shares += t.shares;
            amount += t.amount;
            rows.add(map("txId", t.txId, "fundCode", t.fundCode, "productName", t.fundName, "tradeTime", t.time.format(TIME),
                    "statusText", "赎回处理中", "amount", money(t.shares) + "份", "statusColor", "F5A623", "redeemStatusColor", "3A7BD5"));
        }
        Map<String, Object> r = map("status", "1", "trades", trades, "txId", first.txId, "fundCode", first.fundCode,
                "fundName", first.fundName, "tradeTime", first.time.format(TIME), "statusText", "赎回处理中", "statusColor", "F5A623",
                "amount", money(amount) + "元", "redeemShare", money(shares) + "份", "stepOneTitle", "赎回申请已受理",
                "stepOneDesc", first.time.format(TIME), "stepTwoDesc", first.time.toLocalDate().plusDays(1).format(DAY),
                "stepThreeDesc", first.time.toLocalDate().plusDays(2).format(DAY), "messages", List.of(), "noticeFlag", 0);
        if (portfolioId != null && !portfolioId.isEmpty()) {
            r.putAll(map("portfolioId", portfolioId, "portfolioName", "组合" + portfolioId, "portfolioAmount", money(amount) + "元",
                    "portfolioStatusText", "赎回处理中", "portfolioStatusColor", "F5A623", "portfolioStepOneDesc", first.time.format(TIME),
                    "portfolioProgress", 1, "processingRedeems", rows, "successRedeems", List.of(), "failedRedeems", List.of(),
                    "portfolioMessages", List.of()));
        }
        return r;
    }

    private Map<String, Object> tradeDetail(State.FundTrade t) {
        boolean purchase = "1".equals(t.type);
        // progress 1: submitted, the fund still to confirm it; 4: confirmed, the last step under way
        return map("txId", t.txId, "productName", t.fundName, "tradeTime", t.time.format(TIME), "statusText", status(t)[0],
                "statusColor", status(t)[1], "amount", purchase ? money(t.amount) + "元" : money(t.shares) + "份", "tradeType", t.type,
                "subType", "1", "status", "1", "progress", t.confirmed ? 4 : 1, "stepOneTitle", purchase ? "申购已提交" : "赎回已提交",
                "stepOneDesc", t.time.format(TIME), "stepTwoDesc", t.time.toLocalDate().plusDays(1).format(DAY),
                "stepThreeDesc", t.time.toLocalDate().plusDays(2).format(DAY), "confirmedAmount", money(t.amount),
                "confirmedShares", money(t.shares), "confirmedNetValue", String.format(Locale.ROOT, "%.3f", state.netValue(t.fundCode)),
                "confirmedFee", money(fee(t)), "portfolioTrades", List.of());
    }

    /** A trade's status text and colour: processing until the fund confirms it. */
    private static String[] status(State.FundTrade t) {
        if (t.confirmed) return new String[] {"交易成功", "2BA245"};
        return new String[] {"1".equals(t.type) ? "交易处理中" : "赎回处理中", "F5A623"};
    }

    /** A trade's fee: a purchase's at the fund's fee rate, a fund's normal redeem REDEEM_FEE_RATE, a money fund's none. */
    private double fee(State.FundTrade t) {
        boolean money = "1".equals(fundType(t));
        return "1".equals(t.type) ? t.amount * FinanceApi.feeRate(fundType(t)) : money ? 0 : t.amount * REDEEM_FEE_RATE;
    }

    // ---- helpers

    private State.Holding holding(State.User u, String fundCode) {
        State.Holding h = state.holding(u.uid, fundCode);
        if (h == null) throw new ApiError(404, "没有持有该产品");
        return h;
    }

    private String fundType(State.FundTrade t) {
        State.Holding h = state.holding(t.uid, t.fundCode);
        return h == null ? "0" : h.fundType;
    }

    private String accountType(State.FundTrade t) {
        State.Holding h = state.holding(t.uid, t.fundCode);
        return h == null ? "0" : h.accountType;
    }

    private double value(State.Holding h) {
        return h.shares * state.netValue(h.fundCode);
    }

    private static double dailyProfit(State.Holding h) {
        return h.shares * DAILY_RATE;
    }

    /** Whole days a holding has earned: from its first trade to yesterday. */
    private int daysHeld(State.Holding h) {
        LocalDate first = LocalDate.now();
        for (State.FundTrade t : state.fundTrades(h.uid)) {
            if (t.fundCode.equals(h.fundCode) && t.time.toLocalDate().isBefore(first)) first = t.time.toLocalDate();
        }
        return (int) java.time.temporal.ChronoUnit.DAYS.between(first, LocalDate.now());
    }

    private double accumulated(State.Holding h) {
        return dailyProfit(h) * daysHeld(h);
    }

    /** The path's n-th segment ("/a/b/c": 1 = "a"); null if it has fewer. */
    private static String segment(String path, int n) {
        String[] parts = path.split("/");
        return n < parts.length && !parts[n].isEmpty() ? parts[n] : null;
    }

    private static String need(Request req, String name) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "参数错误：缺少" + name);
        return v;
    }

    private static String first(Request req, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误：" + s);
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
