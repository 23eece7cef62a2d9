// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Endpoints of the vendor SDKs, the push reporter and the com.beldevel.ui screens with no twin:
 * <ul>
 * <li>the face SDK (com.zaltevio) under /face/v1/: signed requests (x-access-id = the server's
 * yituId, x-signature = sha256 hex of yituSecret, method, path, x-timestamp and body), answered
 * as plain JSON with "rtn" (not the envelope); faces are compared from the images themselves;</li>
 * <li>the device fingerprint SDK (com.brivavia): POST /fingerprint/v1/generate, HMAC-signed both
 * ways with the partner's secret, answered as plain JSON; the fingerprint derives from the
 * device data and is kept per device in {@link State};</li>
 * <li>push reports (cn.solleza.projectfoundation.PushReporter): /push/event, /push/bindAlias;</li>
 * <li>the loan ui screens: /loan/realNameMobile, /loan/resetMobilePwd and the terms page.</li>
 * </ul>
 */
final class SdkApi {
    /** the face service's codes (FaceImageVerificationClientIf.SDK_ERROR_CODE) */
    private static final int RTN_OK = 0, RTN_INTERNAL = -1, RTN_INVALID_USER = -3, RTN_BANNED_SIGN_IN = -5;
    /** similarity from which two faces are taken for one person (66-75 "possibly", 75+ "same") */
    private static final double SAME_PERSON = 66;
    /** partner code -> secret of the fingerprint SDK (manifest meta-data UD_SIGNATURE) */
    private static final Map<String, String> PARTNER_SECRETS = Map.of("huanbei", "huanbei-fingerprint-secret");
    /** ms until a device asks for its fingerprint again */
    private static final long FINGERPRINT_INTERVAL = 3_600_000L;
    /** device info fields that name a device (not the time, network or app version) */
    private static final String[] DEVICE_FIELDS = {"androidId", "buildFingerprint", "brand", "manufacturer", "model",
        "device", "product", "board", "hardware", "screenWidth", "screenHeight"};

    /** A refusal of the face service: answered {"rtn": rtn, "message": message}. */
    private static final class FaceError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int rtn;

        FaceError(int rtn, String message) {
            super(message);
            this.rtn = rtn;
        }
    }

    private interface FaceRoute {
        Map<String, Object> handle(String accessId, JsonObject body);
    }

    private final StubServer server;
    private final State state;
    /** accessId|userId -> database image type -> image bytes (face SDK's user images) */
    private final Map<String, Map<Integer, byte[]>> faceImages = new ConcurrentHashMap<>();
    /** face verification session id -> accessId|userId */
    private final Map<String, String> faceSessions = new ConcurrentHashMap<>();

    private SdkApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        new SdkApi(server).routes();
    }

    private void routes() {
        faceRoutes();

        server.route("POST", "/fingerprint/v1/generate", this::fingerprint);

        // a device's report that a push message arrived (1) or was clicked (2): checked, nothing kept
        server.route("POST", "/push/event", req -> {
            need(req, "cjjId");
            String type = string(req.json(), "eventType");
            if (!"1".equals(type) && !"2".equals(type)) throw new ApiError(400, "参数错误：eventType须为1（到达）或2（点击）");
            return map();
        });
        server.route("POST", "/push/bindAlias", req -> {
            String cjjId = need(req, "cjjId"), provider = need(req, "provider"), alias = need(req, "alias");
            String before = state.bindPushAlias(cjjId, provider, alias);
            return map("provider", provider, "alias", alias, "previousAlias", before);
        });

        // The new mobile of the credit account's real-name (operator) check, proved by the code
        // the LEND template sent (to the registered mobile, or to the new one).
        server.route("POST", "/loan/realNameMobile", req -> {
            State.User u = state.user(null, req.param("uid"), req.param("sessionId"));
            String mobile = LoanApi.mobile(need(req, "mobile")), seqNo = need(req, "seqNo"), vcode = need(req, "vcode");
            State.LoanAccount a = state.loanAccount(u.uid);
            synchronized (a) {
                if (mobile.equals(a.auditMobile)) throw new ApiError(400, "新手机号与当前认证手机号相同");
                if (!state.useSmsTicket(seqNo, u.mobile, "LEND", vcode) && !state.useSmsTicket(seqNo, mobile, "LEND", vcode)) {
                    throw new ApiError(400, "验证码错误或已失效");
                }
                a.auditMobile = mobile;
            }
            return map("auditMobile", mobile);
        });
        // The operator service password reset: without a code the operator sends one by SMS to
        // the audit mobile; with "vcode" (and "password") it checks the code and resets.
        server.route("POST", "/loan/resetMobilePwd", req -> {
            State.User u = state.user(null, req.param("uid"), req.param("sessionId"));
            State.LoanAccount a = state.loanAccount(u.uid);
            String mobile;
            synchronized (a) {
                mobile = a.auditMobile == null || a.auditMobile.isEmpty() ? u.mobile : a.auditMobile;
            }
            String vcode = req.param("vcode"), password = req.param("password");
            String tail = mobile.substring(Math.max(0, mobile.length() - 4));
            if (vcode == null || vcode.isEmpty()) {
                state.sendSmsCode(mobile);
                return map("resultInfo", "验证码已发送至尾号" + tail + "的手机，请注意查收",
                        "loanUserBean", map("fraudData", map("eventId", "resetMobilePwd-" + State.hex(12))));
            }
            if (!vcode.equals(state.lastSmsCode(mobile))) throw new ApiError(400, "验证码错误或已失效");
            if (password != null && !password.isEmpty() && password.length() < 6) throw new ApiError(400, "服务密码至少6位");
            state.sendSmsCode(mobile); // the used code no longer counts
            return map("resultInfo", "尾号" + tail + "的服务密码已重置");
        });

        server.route("GET", "/pages/terms.html", req -> Raw.html(TERMS));
    }

    // ---- face SDK

    private void faceRoutes() {
        face("/face/v1/application/identity_verification/session_start", (accessId, body) -> {
            String userId = userId(body);
            String sessionId = State.hex(24);
            faceSessions.put(sessionId, accessId + "|" + userId);
            return faceAnswer("session_id", sessionId);
        });
        face("/face/v1/application/identity_verification/face_verification", (accessId, body) -> {
            if (body.has("query_image_content")) {
                // one query image against the user's database images (FaceImageVerificationClientImpl2)
                String userId = userId(body);
                byte[] query = image(body, "query_image_content");
                double similarity = bestMatch(accessId, userId, query);
                return faceAnswer("pair_verify_result", similarity >= SAME_PERSON ? 0 : 1,
                        "pair_verify_similarity", similarity, "logid", State.hex(24));
            }
            // an image pair (FaceImageVerificationClientImpl)
            String serial = string(body, "serial_number");
            String owner = serial == null ? null : faceSessions.get(serial);
            if (serial != null && owner == null) throw new FaceError(RTN_INVALID_USER, "unknown session: " + serial);
            byte[] verify = image(body, "verify_image_data");
            String register = string(body, "register_image_data");
            double similarity = register != null && !register.isEmpty() ? similarity(verify, image(body, "register_image_data"))
                    : bestMatch(accessId, owner == null ? null : owner.substring(owner.indexOf('|') + 1), verify);
            return faceAnswer("similarity", similarity);
        });
        face("/face/v1/application/identity_verification/user/upload_database_image", (accessId, body) -> {
            String userId = userId(body);
            sameAccess(accessId, body);
            byte[] img = image(body, "database_image_content");
            int type;
            try {
                type = body.has("database_image_type") ? body.get("database_image_type").getAsInt() : 0;
            } catch (RuntimeException e) {
                throw new FaceError(RTN_INTERNAL, "database_image_type must be a number");
            }
            faceImages.computeIfAbsent(accessId + "|" + userId, k -> new ConcurrentHashMap<>()).put(type, img);
            return faceAnswer();
        });
        face("/face/v1/application/identity_verification/user", (accessId, body) -> {
            String userId = userId(body);
            sameAccess(accessId, body);
            List<Object> list = new ArrayList<>();
            Map<Integer, byte[]> images = faceImages.get(accessId + "|" + userId);
            if (images != null) images.keySet().stream().sorted().forEach(t -> list.add(map("database_image_type", t)));
            return faceAnswer("database_image_list", list);
        });
        // the session report: {"topic", "app": {...}, "access_info": {...}} or, from the
        // verification clients, the action lists at the top level
        face("/face/v1/application/upload_user_status", (accessId, body) -> {
            JsonObject app = body.has("app") && body.get("app").isJsonObject() ? body.getAsJsonObject("app") : body;
            if (!app.has("action_types")) throw new FaceError(RTN_INTERNAL, "action_types is required");
            Map<String, String> report = new LinkedHashMap<>();
            report.put("accessId", accessId);
            report.put("topic", string(body, "topic"));
            for (String k : new String[] {"session_id", "user_id", "action_types", "action_results", "pair_verify_result",
                "pair_verify_similarity", "pair_verify_results", "pair_verify_similarities"}) {
                if (app.has(k) && !app.get(k).isJsonNull()) report.put(k, string(app, k));
            }
            for (String k : new String[] {"front_view_images_contents", "in_action_images_contents"}) {
                if (app.has(k) && app.get(k).isJsonArray()) report.put(k.replace("_contents", "_count"), String.valueOf(app.getAsJsonArray(k).size()));
            }
            state.addFaceReport(report);
            return faceAnswer();
        });
    }

    /** Routes a signed face request; its answer (or refusal) is sent as plain JSON. */
    private void face(String path, FaceRoute route) {
        server.route("POST", path, req -> {
            Map<String, Object> answer;
            try {
                String accessId = checkSignature(req);
                JsonObject body;
                try {
                    body = req.json();
                } catch (ApiError e) {
                    throw new FaceError(RTN_INTERNAL, e.getMessage());
                }
                answer = route.handle(accessId, body);
            } catch (FaceError e) {
                answer = faceAnswer("rtn", e.rtn, "message", e.getMessage());
                if (path.endsWith("/face_verification")) {
                    answer.put("similarity", 0.0);
                    answer.put("pair_verify_result", 1);
                    answer.put("pair_verify_similarity", 0.0);
                }
            }
            return new Raw("application/json; charset=utf-8", StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The access id of a request signed with the server's face access pair; FaceError otherwise. */
    private String checkSignature(Request req) {
        String accessId = req.header("x-access-id"), timestamp = req.header("x-timestamp"), signature = req.header("x-signature");
        if (accessId == null || !accessId.equals(state.yituId)) throw new FaceError(RTN_INVALID_USER, "unknown access id: " + accessId);
        if (timestamp == null || signature == null) throw new FaceError(RTN_BANNED_SIGN_IN, "x-timestamp and x-signature are required");
        String expected = LoanApi.sha256(state.yituSecret + "\n" + req.method + "\n" + req.path + "\n" + timestamp + "\n" + req.body);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), signature.toLowerCase().getBytes(StandardCharsets.US_ASCII))) {
            throw new FaceError(RTN_BANNED_SIGN_IN, "signature mismatch");
        }
        return accessId;
    }

    private static void sameAccess(String accessId, JsonObject body) {
        String inBody = string(body, "access_id");
        if (inBody != null && !inBody.isEmpty() && !inBody.equals(accessId)) throw new FaceError(RTN_INVALID_USER, "access_id does not match x-access-id");
    }

    private static String userId(JsonObject body) {
        String userId = string(body, "user_id");
        if (userId == null || userId.isEmpty()) throw new FaceError(RTN_INVALID_USER, "user_id is required");
        return userId;
    }

    /** The best similarity of an image against the user's database images; FaceError if there are none. */
    private double bestMatch(String accessId, String userId, byte[] image) {
        Map<Integer, byte[]> images = userId == null ? null : faceImages.get(accessId + "|" + userId);
        if (images == null || images.isEmpty()) throw new FaceError(RTN_INVALID_USER, "no database image for user " + userId);
        double best = 0;
        for (byte[] db : images.values()) best = Math.max(best, similarity(image, db));
        return best;
    }

    /** A base64 image field (standard or url-safe, padded or not); FaceError if missing or empty. */
    private static byte[] image(JsonObject body, String name) {
        String b64 = string(body, name);
        byte[] bytes;
        try {
            bytes = b64 == null ? new byte[0] : Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw new FaceError(RTN_INTERNAL, name + " is not base64");
        }
        if (bytes.length == 0) throw new FaceError(RTN_INTERNAL, name + " is empty");
        return bytes;
    }

    /**
     * Similarity 0-100 of two images: 100 for the same bytes; for two decodable pictures the
     * correlation of their 32x32 grey thumbnails; otherwise the overlap of their 4-byte shingles.
     */
    static double similarity(byte[] a, byte[] b) {
        if (Arrays.equals(a, b)) return 100;
        double[] ta = thumbnail(a), tb = thumbnail(b);
        double s;
        if (ta != null && tb != null) {
            double ma = mean(ta), mb = mean(tb), cov = 0, va = 0, vb = 0;
            for (int i = 0; i < ta.length; i++) {
                cov += (ta[i] - ma) * (tb[i] - mb);
                va += (ta[i] - ma) * (ta[i] - ma);
                vb += (tb[i] - mb) * (tb[i] - mb);
            }
            if (va < 1e-9 || vb < 1e-9) s = va < 1e-9 && vb < 1e-9 ? 100 - Math.abs(ma - mb) / 2.55 : 0;
            else s = Math.max(0, cov / Math.sqrt(va * vb)) * 100;
        } else {
            Set<Integer> sa = shingles(a), sb = shingles(b);
            int common = 0;
            for (Integer x : sa) if (sb.contains(x)) common++;
            int union = sa.size() + sb.size() - common;
            s = union == 0 ? 0 : 100.0 * common / union;
        }
        return Math.round(s * 100) / 100.0;
    }

    /** 32x32 mean grey levels of a picture ImageIO can read; null if it can't. */
    private static double[] thumbnail(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (img == null || img.getWidth() == 0 || img.getHeight() == 0) return null;
        int w = img.getWidth(), h = img.getHeight();
        double[] sum = new double[32 * 32];
        int[] n = new int[32 * 32];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y), cell = (y * 32 / h) * 32 + x * 32 / w;
                sum[cell] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                n[cell]++;
            }
        }
        double[] out = new double[32 * 32];
        for (int i = 0; i < out.length; i++) out[i] = n[i] == 0 ? 0 : sum[i] / n[i];
        // a picture smaller than 32 px leaves cells empty: fill them from the cell before
        for (int i = 1; i < out.length; i++) if (n[i] == 0) out[i] = out[i - 1];
        return out;
    }

    private static double mean(double[] v) {
        double s = 0;
        for (double x : v) s += x;
        return s / v.length;
    }

    private static Set<Integer> shingles(byte[] b) {
        Set<Integer> out = new HashSet<>();
        for (int i = 0; i + 4 <= b.length; i++) out.add((b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff));
        if (out.isEmpty() && b.length > 0) out.add(Arrays.hashCode(b));
        return out;
    }

    private static Map<String, Object> faceAnswer(Object... kv) {
        Map<String, Object> m = map("rtn", RTN_OK, "message", "");
        m.putAll(map(kv));
        return m;
    }

    // ---- fingerprint SDK

    /** The fingerprint of the posted device: plain JSON signed with the partner's secret. */
    private Raw fingerprint(Request req) {
        String traceId = UUID.randomUUID().toString();
        JsonObject body;
        try {
            body = req.json();
        } catch (ApiError e) {
            return fingerprintAnswer(null, null, -1, traceId);
        }
        String deviceInfo = string(body, "deviceInfo"), fingerprint = string(body, "fingerprint");
        String partner = string(body, "partnerCode"), version = string(body, "version"), signature = string(body, "signature");
        String secret = partner == null ? null : PARTNER_SECRETS.get(partner);
        if (secret == null || version == null || version.isEmpty() || signature == null) return fingerprintAnswer(secret, null, -1, traceId);
        String content = "deviceInfo=" + orEmpty(deviceInfo) + "&fingerprint=" + orEmpty(fingerprint)
                + "&partnerCode=" + partner + "&version=" + version;
        if (!MessageDigest.isEqual(hmac(secret, content).getBytes(StandardCharsets.US_ASCII),
                signature.toLowerCase().getBytes(StandardCharsets.US_ASCII))) {
            return fingerprintAnswer(secret, null, -1, traceId);
        }
        JsonObject device;
        try {
            JsonElement e = JsonParser.parseString(orEmpty(deviceInfo));
            device = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            device = null;
        }
        if (device == null || (device.has("partnerCode") && !partner.equals(string(device, "partnerCode")))) {
            return fingerprintAnswer(secret, null, -1, traceId);
        }
        StringBuilder key = new StringBuilder(partner);
        boolean named = false;
        for (String f : DEVICE_FIELDS) {
            String v = string(device, f);
            key.append('|').append(v == null ? "" : v);
            named |= v != null && !v.isEmpty() && (f.equals("androidId") || f.equals("buildFingerprint"));
        }
        if (!named) return fingerprintAnswer(secret, null, -1, traceId);
        String fp = state.deviceFingerprint(key.toString(), "fp-" + LoanApi.sha256(key.toString()));
        return fingerprintAnswer(secret, fp, FINGERPRINT_INTERVAL, traceId);
    }

    /** {fingerprint, interval, traceId, signature}; fingerprint left out when null, unsigned without a secret. */
    private static Raw fingerprintAnswer(String secret, String fingerprint, long interval, String traceId) {
        JsonObject o = new JsonObject();
        if (fingerprint != null) o.addProperty("fingerprint", fingerprint);
        o.addProperty("interval", interval);
        o.addProperty("traceId", traceId);
        if (secret != null) o.addProperty("signature", hmac(secret, "fingerprint=" + orEmpty(fingerprint) + "&interval=" + interval + "&traceId=" + traceId));
        return new Raw("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private static String need(Request req, String name) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "参数错误：缺少" + name);
        return v;
    }

    /** A field as text (a number or array as written); null if absent or null. */
    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The credit service agreement shown from the real-name registration screen. */
    private static final String TERMS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>云帆互联网金融服务协议</title></head><body>"
            + "<h1>云帆互联网金融服务协议</h1>"
            + "<p>本协议由您与本平台就借款及还款服务订立。您勾选同意即表示已阅读并接受本协议全部条款。</p>"
            + "<h2>一、服务内容</h2><p>本平台根据您提交的身份、信用卡、个人信息及手机号码认证结果评估授信额度，"
            + "并在额度内提供借款还信用卡及分期还款服务。</p>"
            + "<h2>二、实名认证</h2><p>您应使用本人身份证及本人实名登记的手机号码完成认证；更换认证手机号须通过短信验证码确认。</p>"
            + "<h2>三、费用与还款</h2><p>借款费率及折扣以借款页面展示为准。您应按还款计划按期还款，逾期将按日计收罚息。</p>"
            + "<h2>四、信息使用</h2><p>您授权本平台为评估授信、防范欺诈之目的收集并使用您提交的信息及设备信息。</p>"
            + "<h2>五、其他</h2><p>本协议未尽事宜，按相关法律法规执行。</p>"
            + "</body></html>";
}
