// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.util.ArrayList;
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
}
