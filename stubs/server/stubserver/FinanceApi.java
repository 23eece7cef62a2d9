// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the finance module's products, buying and cards (cn.solleza.dmfinance): the home,
 * current (money) products, the fund market, fund topics, product information and pages, payment
 * methods and the purchase check, investment cards and their binding, purchases, portfolio pay
 * info and portfolio purchases.
 */
final class FinanceApi {
    private FinanceApi() {
    }

    /** The funds on sale: code, name, note, yield, yield note, fundttType (0 fund, 1 money fund), category. */
    static final String[][] FUNDS = {
            {"000001", "稳健增长混合", "混合型 中风险", "12.35%", "近一年收益率", "0", "3"},
            {"000002", "蓝筹精选股票", "股票型 高风险", "-3.12%", "近一年收益率", "0", "1"},
            {"000003", "安心纯债债券", "债券型 中低风险", "5.08%", "近一年收益率", "0", "2"},
            {"000004", "活期宝货币A", "货币型 低风险", "2.61%", "七日年化", "1", "4"},
            {"000005", "零钱通货币B", "货币型 低风险", "2.45%", "七日年化", "1", "4"}};
    static final String[][] CATEGORIES = {{"全部", "0", "1"}, {"股票型", "1", "0"}, {"债券型", "2", "0"}, {"混合型", "3", "0"}, {"货币型", "4", "0"}};
    static final String[][] PERIODS = {{"近一月", "1m", "0"}, {"近三月", "3m", "0"}, {"近一年", "1y", "1"}};
    /** The ways to pay for a purchase: by bank card; the money-fund balance not yet. */
    static final List<Map<String, String>> PAYMENTS = List.of(
            Map.of("code", "01", "title", "银行卡支付", "description", "", "status", "1"),
            Map.of("code", "02", "title", "活期宝支付", "description", "暂不可用", "status", "0"));

    static Map<String, Object> fund(String[] f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fundCode", f[0]);
        m.put("productName", f[1]);
        m.put("productDesc", f[2]);
        m.put("yield", f[3]);
        m.put("yieldDesc", f[4]);
        m.put("fundttType", f[5]);
        m.put("status", "0");
        return m;
    }

    static String[] fundByCode(String code) {
        for (String[] f : FUNDS) {
            if (f[0].equals(code)) return f;
        }
        throw new ApiError(404, "基金不存在：" + code);
    }

    private static List<Map<String, Object>> table(String[][] rows, String... keys) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) m.put(keys[i], keys[i].equals("defaultFlag") ? (Object) Integer.parseInt(r[i]) : r[i]);
            list.add(m);
        }
        return list;
    }

    static void register(StubServer server) {
        State state = server.state;

        server.route("GET", "/finance/home", req -> {
            State.User u = state.loggedIn(req);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("banners", List.of(Map.of("imageUrl", "", "linkUrl", "dmlife://fundTopics", "title", "基金专题")));
            double total = 0;
            if (u != null) for (State.Holding h : state.holdings(u.uid)) total += h.shares * state.netValue(h.fundCode);
            d.put("totalAmount", u == null ? "登录后查看" : money(total));
            d.put("broadcastText", "理财有风险，投资需谨慎");
            List<Map<String, Object>> products = new ArrayList<>();
            String[][] blocks = {{"001", "活期理财", "随存随取", "000004"}, {"003", "基金精选", "专业团队管理", "000001"}};
            for (String[] b : blocks) {
                String[] f = fundByCode(b[3]);
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("type", b[0]);
                p.put("banner", b[1]);
                p.put("desc", b[2]);
                p.put("productCode", f[0]);
                p.put("productName", f[1]);
                p.put("productDesc", f[2]);
                p.put("fundttType", f[5]);
                p.put("rate", f[3]);
                p.put("rateDesc", f[4]);
                p.put("unit", "1.0000");
                p.put("unitDesc", "单位净值");
                p.put("minBuy", "1元");
                p.put("minBuyDesc", "起购金额");
                products.add(p);
            }
            d.put("products", products);
            // the user's favourites that are funds on sale; their net value is fixed, so nothing gained since
            List<Map<String, Object>> favorites = new ArrayList<>();
            synchronized (state.favorites) {
                for (Map<String, Object> fav : u == null ? List.<Map<String, Object>>of() : state.favorites.getOrDefault(u.uid, List.of())) {
                    for (String[] f : FUNDS) {
                        if (!f[0].equals(fav.get("itemId"))) continue;
                        favorites.add(Map.of("productCode", f[0], "productName", f[1], "desc", f[2], "profitRatioLastThreeMonths", f[3],
                                "profitRatioTip", f[4], "profitRatioSinceFavorited", "0.00%", "date",
                                java.time.Instant.ofEpochMilli((Long) fav.get("time")).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString()));
                    }
                }
            }
            d.put("favorites", favorites.subList(0, Math.min(3, favorites.size())));
            d.put("favoriteShowMore", favorites.size() > 3 ? 1 : 0);
            d.put("fundCategories", table(CATEGORIES, "name", "type", "defaultFlag"));
            d.put("fundPeriods", table(PERIODS, "name", "period", "defaultFlag"));
            List<Map<String, Object>> funds = new ArrayList<>();
            for (String[] f : FUNDS) funds.add(fund(f));
            d.put("funds", funds);
            return d;
        });

        server.route("GET", "/finance/currentProducts", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(req.param("pageNo")) || req.param("pageNo") == null) {
                for (String[] f : FUNDS) if ("1".equals(f[5])) list.add(fund(f));
            }
            return Map.of("products", list, "hasMore", false);
        });

        // a category's funds sorted by their yield over the period (1m, 3m, 1y: a share of the
        // yearly yield; money funds keep their 7-day yield)
        server.route("GET", "/finance/funds", req -> {
            String type = req.param("fundType");
            String[] period = PERIODS[PERIODS.length - 1];
            for (String[] p : PERIODS) if (p[1].equals(req.param("period"))) period = p;
            double months = "1m".equals(period[1]) ? 1 : "3m".equals(period[1]) ? 3 : 12;
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(req.param("pageNo")) || req.param("pageNo") == null) {
                for (String[] f : FUNDS) {
                    if (!"0".equals(type) && !f[6].equals(type)) continue;
                    Map<String, Object> m = fund(f);
                    if ("0".equals(f[5])) {
                        m.put("yield", String.format("%.2f%%", Double.parseDouble(f[3].replace("%", "")) * months / 12));
                        m.put("yieldDesc", period[0] + "收益率");
                    }
                    list.add(m);
                }
                list.sort((a, b) -> Double.compare(Double.parseDouble(((String) b.get("yield")).replace("%", "")),
                        Double.parseDouble(((String) a.get("yield")).replace("%", ""))));
            }
            return Map.of("fundInfoList", list, "period", period[1]);
        });

        server.route("GET", "/finance/fundTopics", req -> {
            Map<String, Object> topic = new LinkedHashMap<>();
            String[] f = fundByCode("000001");
            topic.put("topicCode", "steady");
            topic.put("topicName", "稳健理财");
            topic.put("topicDesc", "波动小 收益稳");
            topic.put("productCode", f[0]);
            topic.put("productName", f[1]);
            topic.put("productDesc", f[2]);
            topic.put("yield", f[3]);
            topic.put("yieldDesc", f[4]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("banners", List.of());
            d.put("hotTopicTitle", "热门专题");
            d.put("hotTopics", List.of(topic));
            d.put("topFundTitle", "人气基金");
            d.put("topFunds", List.of(fund(fundByCode("000002")), fund(fundByCode("000003"))));
            return d;
        });

        server.routePrefix("GET", "/finance/fundTopic/", req -> {
            String code = req.path.substring("/finance/fundTopic/".length());
            if (!"steady".equals(code)) throw new ApiError(404, "专题不存在：" + code);
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(req.param("pageNo")) || req.param("pageNo") == null) {
                list.add(fund(fundByCode("000001")));
                list.add(fund(fundByCode("000003")));
            }
            return Map.of("topicName", "稳健理财", "products", list, "hasMore", false);
        });

        server.route("GET", "/finance/productInfo", req -> {
            String[] f = fundByCode(req.param("productCode"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("productCode", f[0]);
            d.put("productName", f[1]);
            d.put("fundttType", f[5]);
            d.put("minBuyAmount", "1.00");
            d.put("riskLevel", f[2]);
            return d;
        });

        server.routePrefix("GET", "/finance/page/product/", req -> {
            String[] f = fundByCode(req.path.substring("/finance/page/product/".length()));
            return Raw.html("<html><body><h1>" + f[1] + "</h1><p>" + f[0] + " " + f[2] + "</p><p>" + f[4] + " " + f[3]
                    + "</p><button onclick=\"webInterface.didTouchPurchaseButton('" + f[5] + "')\">购买</button></body></html>");
        });

        server.route("POST", "/finance/purchase/info", req -> {
            State.User u = state.user(req);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("fundCode", req.param("fundCode"));
            d.put("hasBankCard", !state.investCards(u.uid).isEmpty());
            d.put("payments", Map.of("payments", PAYMENTS));
            return d;
        });

        server.route("GET", "/finance/purchase/check", req -> {
            State.User u = state.user(req);
            fundByCode(req.param("fundCode"));
            boolean hasCard = !state.investCards(u.uid).isEmpty();
            return Map.of("canPurchase", hasCard, "message", hasCard ? "" : "请先添加投资银行卡");
        });

        server.route("POST", "/finance/payments", req -> {
            state.user(req);
            return Map.of("payments", PAYMENTS);
        });

        registerBuying(server, state);
        registerPortfolios(server, state);
    }

    /** An investment card as the app's BankCard model reads it. */
    static Map<String, Object> card(State.Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardId", c.cardId);
        m.put("bankCode", bankCode(c.bankName));
        m.put("bankName", c.bankName);
        m.put("cardTail", c.cardNo.substring(Math.max(0, c.cardNo.length() - 4)));
        m.put("description", "单笔限额5万元");
        m.put("logoUrl", "");
        return m;
    }

    /** The user's investment cards, as {@link #card} shows them. */
    static List<Map<String, Object>> cards(State state, String uid) {
        List<Map<String, Object>> cards = new ArrayList<>();
        synchronized (state) {
            for (State.Card c : state.investCards(uid)) cards.add(card(c));
        }
        return cards;
    }

    /** The banks a new investment card may come from: code, name. */
    static final String[][] BANKS = {{"ICBC", "工商银行"}, {"CCB", "建设银行"}, {"CMB", "招商银行"}};

    static String bankCode(String bankName) {
        for (String[] b : BANKS) if (b[1].equals(bankName)) return b[0];
        return "OTHER";
    }

    static String need(Request req, String name) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "参数错误：缺少" + name);
        return v;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The buying endpoints: bank-card pay info, investment cards and binding, purchase, trade status. */
    static void registerBuying(StubServer server, State state) {
        server.route("POST", "/finance/payment/bankCardPayInfo", req -> {
            State.User u = state.user(req);
            String[] f = fundByCode(need(req, "fundCode"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("productName", f[1]);
            d.put("minBuyAmount", 1.0);
            boolean money = "1".equals(f[5]);
            d.put("feeRates", money ? List.of(Map.of("minAmount", 0, "rateType", "FLOAT", "discountRate", "0", "originRate", "0"))
                    : List.of(Map.of("minAmount", 0, "rateType", "FLOAT", "discountRate", "0.0015", "originRate", "0.015"),
                    Map.of("minAmount", 100, "rateType", "FIXED", "discountRate", "1000", "originRate", "1000")));
            d.put("feeDetails", List.of(Map.of("description", "申购费率", "value", money ? "0%" : "0.15%")));
            d.put("bankCards", cards(state, u.uid));
            return d;
        });

        server.route("GET", "/finance/bankcards", req -> {
            State.User u = state.uidUser(req, req.param("uid"));
            return Map.of("bankCards", cards(state, u.uid));
        });

        // /finance/bankcards/{uid}/available: loan debit cards usable for investing, banks for a new card, safety tip
        server.routePrefix("POST", "/finance/bankcards/", req -> {
            State.User u = state.user(req);
            boolean hb = req.path.endsWith("/hbDebitCards");
            if (!hb && !req.path.endsWith("/available")) throw new ApiError(404, "no such path: " + req.path);
            List<Map<String, Object>> debit = new ArrayList<>();
            for (State.Card c : state.loanAccount(u.uid).cards) {
                if (c.credit) continue;
                Map<String, Object> m = card(c);
                boolean used = false;
                for (State.Card i : state.investCards(u.uid)) used |= i.cardNo.equals(c.cardNo);
                m.put("status", used ? 0 : 1);
                m.put("description", used ? "已用于投资" : "可用于投资");
                m.put("customerName", state.loanAccount(u.uid).identity.getOrDefault("name", ""));
                m.put("certificateNo", state.loanAccount(u.uid).identity.getOrDefault("identificationNo", ""));
                m.put("mobile", c.mobile);
                debit.add(m);
            }
            if (hb) return Map.of("bankCards", debit, "userInfo", Map.of(
                    "userName", state.loanAccount(u.uid).identity.getOrDefault("name", ""),
                    "idCardNo", state.loanAccount(u.uid).identity.getOrDefault("identificationNo", "")));
            List<Map<String, Object>> extra = new ArrayList<>();
            for (String[] b : BANKS) extra.add(Map.of("bankCode", b[0], "bankName", b[1], "description", "添加" + b[1] + "储蓄卡", "logoUrl", ""));
            return Map.of("bankCards", debit, "extraCards", extra,
                    "safeTipInfo", Map.of("fundAccountWarn", 1, "safeDesc", "资金由银行全程监管"));
        });

        server.route("POST", "/finance/bankcard/bind/vcode", req -> {
            state.user(req);
            // the binding form sends the bank's mobile as mobilePhone
            String mobile = req.param("mobilePhone") != null ? need(req, "mobilePhone") : need(req, "mobile");
            return Map.of("seqNo", state.sendSmsTicket(mobile, "bindCard"), "mobile", mobile);
        });

        server.route("POST", "/finance/bankcard/bind", req -> {
            State.User u = state.user(req);
            String mobile = need(req, "mobile");
            if (!state.useSmsTicket(need(req, "seqNo"), mobile, "bindCard", need(req, "vcode"))) throw new ApiError(400, "验证码错误");
            String cardNo = req.param("cardNo");
            String hbCardId = req.param("hbCardId");
            if (hbCardId != null && !hbCardId.isEmpty()) {
                for (State.Card c : state.loanAccount(u.uid).cards) if (c.cardId.equals(hbCardId)) cardNo = c.cardNo;
            }
            if (cardNo == null || cardNo.replace(" ", "").length() < 12) throw new ApiError(400, "银行卡号不正确");
            cardNo = cardNo.replace(" ", "");
            synchronized (state) {
                for (State.Card c : state.investCards(u.uid)) if (c.cardNo.equals(cardNo)) throw new ApiError(409, "该卡已绑定");
                State.Card c = new State.Card("IC" + state.hex(8), cardNo, need(req, "bankName"), mobile, false);
                state.investCards(u.uid).add(c);
                return card(c);
            }
        });

        // purchase / subscription with the SMS code of the "purchase" scene: the holding the assets screens show
        for (String path : new String[]{"/finance/purchase", "/finance/subscription"}) {
            server.route("POST", path, req -> {
                State.User u = state.user(req);
                String seqNo = req.param("seqNo") != null ? req.param("seqNo") : req.param("contextId");
                if (!state.useSmsTicket(seqNo, u.mobile, "purchase", need(req, "vcode"))) throw new ApiError(400, "验证码错误");
                String[] f = fundByCode(need(req, "fundCode"));
                String cardId = need(req, "cardId");
                boolean cardOk = false;
                for (State.Card c : state.investCards(u.uid)) cardOk |= c.cardId.equals(cardId);
                if (!cardOk) throw new ApiError(400, "银行卡不可用");
                double amount;
                try {
                    amount = Double.parseDouble(need(req, "amount"));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "请输入正确的金额");
                }
                if (amount < 1) throw new ApiError(400, "购买金额不能低于1元");
                if (amount > CARD_LIMIT) return failedPurchase(f, amount, "超过银行卡单笔限额5万元");
                State.FundTrade t = state.purchase(u.uid, f[0], f[1], f[5], amount, req.param("portfolioId"));
                if (req.param("accountType") != null) state.holding(u.uid, f[0]).accountType = req.param("accountType");
                return tradeResult(t);
            });
        }

        // the user's latest purchase
        server.route("POST", "/finance/trade/status", req -> {
            State.User u = state.user(req);
            for (State.FundTrade t : state.fundTrades(u.uid)) {
                if ("1".equals(t.type)) return tradeResult(t);
            }
            throw new ApiError(404, "交易不存在");
        });
    }

    /** What one purchase by investment card may take at most (the card's description: 单笔限额5万元). */
    static final double CARD_LIMIT = 50000;

    /** A purchase the bank refused, as the fail screen reads it (TransactionResult, status 2); nothing is bought. */
    static Map<String, Object> failedPurchase(String[] fund, double amount, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "2");
        m.put("fundCode", fund[0]);
        m.put("fundName", fund[1]);
        m.put("tradeTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        m.put("statusText", "交易失败");
        m.put("statusColor", "DF3A21");
        m.put("amount", money(amount) + "元");
        m.put("stepOneTitle", "购买失败");
        m.put("failReason", reason);
        return m;
    }

    /** A purchase as the result screens read it (TransactionResult); status 1 processing, 3 done (confirmed). */
    static Map<String, Object> tradeResult(State.FundTrade t) {
        String status = t.confirmed ? "3" : "1";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("txId", t.txId);
        m.put("fundCode", t.fundCode);
        m.put("fundName", t.fundName);
        m.put("tradeTime", t.time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        m.put("statusText", "3".equals(status) ? "交易成功" : "交易处理中");
        m.put("statusColor", "3".equals(status) ? "2BA245" : "F5A623");
        m.put("amount", money(t.amount) + "元");
        m.put("redeemShare", money(t.shares) + "份");
        m.put("stepOneTitle", "购买申请已受理");
        m.put("stepOneDesc", t.time.toLocalDate().toString());
        m.put("stepTwoDesc", t.time.toLocalDate().plusDays(1).toString());
        m.put("stepThreeDesc", t.time.toLocalDate().plusDays(2).toString());
        m.put("messages", List.of());
        m.put("noticeFlag", 0);
        m.put("portfolioId", t.portfolioId);
        return m;
    }

    /** The portfolios on sale: code, name, then fund code and ratio pairs. */
    static final String[][] PORTFOLIOS = {
            {"P001", "稳健组合", "000001", "0.4", "000003", "0.6"},
            {"P002", "进取组合", "000001", "0.5", "000002", "0.5"}};
    static final double PORTFOLIO_MIN_BUY = 100;

    static String[] portfolioByCode(String code) {
        for (String[] p : PORTFOLIOS) {
            if (p[0].equals(code)) return p;
        }
        throw new ApiError(404, "组合不存在：" + code);
    }

    /** The purchase fee rate of a fund type: money funds ("1") none, other funds 0.15%. */
    static double feeRate(String fundType) {
        return "1".equals(fundType) ? 0 : 0.0015;
    }

    /**
     * The portfolio endpoints: pay info for a purchase, an append, a fixed investment and a
     * complement (/finance/portfolio/{portfolioId}/complementPayInfo), the purchase itself
     * (SMS code of the "purchase" scene; one State.purchase per fund, all under one portfolioId),
     * and the agreement pages of the card binding form.
     */
    static void registerPortfolios(StubServer server, State state) {
        Map<String, String[]> bought = state.portfolios;

        for (String path : new String[]{"/finance/portfolio/payInfo", "/finance/portfolio/appendPayInfo", "/finance/portfolio/fixedInvestPayInfo"}) {
            server.route("GET", path, req -> {
                State.User u = state.user(req);
                String[] p = portfolioOf(bought, u, req.param("portfolioCode"), req.param("portfolioId"));
                return payInfo(state, u, p, amountOrZero(req.param("amount")), null);
            });
        }
        server.routePrefix("GET", "/finance/portfolio/", req -> {
            State.User u = state.user(req);
            String[] parts = req.path.split("/");
            if (parts.length != 5 || !"complementPayInfo".equals(parts[4])) throw new ApiError(404, "no such path: " + req.path);
            String[] p = portfolioOf(bought, u, null, parts[3]);
            return payInfo(state, u, p, 0, complementAmounts(state, bought, u, parts[3]));
        });

        server.route("POST", "/finance/portfolio/purchase", req -> {
            State.User u = state.user(req);
            String seqNo = req.param("seqNo") != null ? req.param("seqNo") : req.param("contextId");
            if (!state.useSmsTicket(seqNo, u.mobile, "purchase", need(req, "vcode"))) throw new ApiError(400, "验证码错误");
            String cardId = need(req, "cardId");
            boolean cardOk = false;
            for (State.Card c : state.investCards(u.uid)) cardOk |= c.cardId.equals(cardId);
            if (!cardOk) throw new ApiError(400, "银行卡不可用");
            double amount = amountOrZero(need(req, "amount"));
            String type = req.param("purchaseType") == null ? "PURCHASE" : req.param("purchaseType");
            String portfolioId = req.param("portfolioId");
            String[] p = portfolioOf(bought, u, req.param("portfolioCode"), portfolioId);
            Map<String, Double> amounts = new LinkedHashMap<>();
            if ("COMPLEMENT".equals(type)) {
                amounts = complementAmounts(state, bought, u, portfolioId);
                if (amounts.isEmpty()) throw new ApiError(400, "组合已补齐");
            } else {
                if (!"APPEND".equals(type) && amount < PORTFOLIO_MIN_BUY) throw new ApiError(400, "购买金额不能低于" + money(PORTFOLIO_MIN_BUY) + "元");
                if (amount <= 0) throw new ApiError(400, "金额必须大于0");
                double left = amount;
                for (int i = 2; i < p.length; i += 2) {
                    double part = i == p.length - 2 ? Math.round(left * 100) / 100.0 : Math.round(amount * Double.parseDouble(p[i + 1]) * 100) / 100.0;
                    left -= part;
                    amounts.put(p[i], part);
                }
            }
            if (portfolioId == null || portfolioId.isEmpty()) {
                portfolioId = "PF" + state.hex(8);
                bought.put(portfolioId, new String[]{u.uid, p[0], String.valueOf(amount)});
            }
            double total = 0;
            List<Map<String, Object>> trades = new ArrayList<>();
            java.time.LocalDateTime time = java.time.LocalDateTime.now();
            for (Map.Entry<String, Double> e : amounts.entrySet()) {
                String[] f = fundByCode(e.getKey());
                State.FundTrade t = state.purchase(u.uid, f[0], f[1], f[5], e.getValue(), portfolioId);
                total += t.amount;
                time = t.time;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("txId", t.txId);
                m.put("fundCode", t.fundCode);
                m.put("productName", t.fundName);
                m.put("tradeTime", t.time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                m.put("statusText", "交易处理中");
                m.put("amount", money(t.amount) + "元");
                m.put("statusColor", "F5A623");
                m.put("redeemStatusColor", "3A7BD5");
                trades.add(m);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", "1");
            r.put("portfolioId", portfolioId);
            r.put("portfolioName", p[1]);
            r.put("portfolioAmount", money(total) + "元");
            r.put("portfolioStatusText", "交易处理中");
            r.put("portfolioStatusColor", "F5A623");
            r.put("portfolioStepOneDesc", time.toLocalDate().toString());
            r.put("portfolioProgress", 1);
            r.put("tradeTime", time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            r.put("stepOneTitle", "购买申请已受理");
            r.put("stepTwoDesc", time.toLocalDate().plusDays(1).toString());
            r.put("stepThreeDesc", time.toLocalDate().plusDays(2).toString());
            r.put("processingPurchases", trades);
            r.put("failedPurchases", List.of());
            r.put("successPurchases", List.of());
            r.put("portfolioMessages", List.of());
            r.put("messages", List.of());
            r.put("noticeFlag", 0);
            return r;
        });

        server.routePrefix("GET", "/finance/page/protocol/", req -> {
            String name = req.path.substring("/finance/page/protocol/".length());
            String title = "investment".equals(name) ? "投资人协议" : "bankTransfer".equals(name) ? "银行转账授权协议" : null;
            if (title == null) throw new ApiError(404, "页面不存在：" + req.path);
            return Raw.html("<html><body><h1>" + title + "</h1><p>本协议由投资人与平台签订。</p></body></html>");
        });
    }

    /** The portfolio a request names: by its code, else by the id of the user's earlier purchase. */
    private static String[] portfolioOf(Map<String, String[]> bought, State.User u, String code, String portfolioId) {
        if (code != null && !code.isEmpty()) return portfolioByCode(code);
        String[] b = portfolioId == null ? null : bought.get(portfolioId);
        if (b == null || !b[0].equals(u.uid)) throw new ApiError(404, "组合不存在：" + portfolioId);
        return portfolioByCode(b[1]);
    }

    /** The funds of a bought portfolio that have no purchase under its id yet, with the yuan each still needs. */
    static Map<String, Double> complementAmounts(State state, Map<String, String[]> bought, State.User u, String portfolioId) {
        String[] p = portfolioOf(bought, u, null, portfolioId);
        double first = Double.parseDouble(bought.get(portfolioId)[2]);
        Map<String, Double> amounts = new LinkedHashMap<>();
        for (int i = 2; i < p.length; i += 2) {
            boolean has = false;
            for (State.FundTrade t : state.fundTrades(u.uid)) has |= portfolioId.equals(t.portfolioId) && p[i].equals(t.fundCode);
            if (!has) amounts.put(p[i], Math.round(first * Double.parseDouble(p[i + 1]) * 100) / 100.0);
        }
        return amounts;
    }

    private static double amountOrZero(String s) {
        if (s == null || s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "请输入正确的金额");
        }
    }

    /** PortfolioPayInfo: titles, funds (ratio, complement amount), funds of an append, fee range and text, minimum, cards. */
    private static Map<String, Object> payInfo(State state, State.User u, String[] p, double amount, Map<String, Double> complement) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", p[1]);
        d.put("appendTitle", "追加投资" + p[1]);
        List<Map<String, Object>> products = new ArrayList<>(), appendProducts = new ArrayList<>();
        double fee = 0, minRate = 1, maxRate = 0;
        for (int i = 2; i < p.length; i += 2) {
            if (complement != null && !complement.containsKey(p[i])) continue;
            String[] f = fundByCode(p[i]);
            double ratio = Double.parseDouble(p[i + 1]);
            double part = complement != null ? complement.get(p[i]) : amount * ratio;
            fee += part * feeRate(f[5]);
            minRate = Math.min(minRate, feeRate(f[5]));
            maxRate = Math.max(maxRate, feeRate(f[5]));
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("name", f[1]);
            product.put("fundCode", f[0]);
            product.put("ratio", ratio);
            product.put("complementAmount", complement != null ? part : 0);
            products.add(product);
            Map<String, Object> append = new LinkedHashMap<>();
            append.put("name", f[1]);
            append.put("fundCode", f[0]);
            if (amount > 0) append.put("amount", Math.round(part * 100) / 100.0);
            appendProducts.add(append);
        }
        d.put("products", products);
        d.put("appendProducts", appendProducts);
        d.put("feeText", "预计手续费" + money(fee) + "元");
        d.put("minFeeRate", products.isEmpty() ? 0 : minRate);
        d.put("maxFeeRate", maxRate);
        d.put("minBuyAmount", PORTFOLIO_MIN_BUY);
        d.put("bankCards", cards(state, u.uid));
        return d;
    }
}
