// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/** The app's start path: upgrade check, download, loan config, web pages, start-up report, splash. */
final class StartupApi {
    private StartupApi() {
    }

    private static volatile byte[] splashPng;

    static void register(StubServer server) {
        State state = server.state;

        server.route("GET", "/loan/upgrade", req -> {
            return upgradeCheck(server, intParam(req, "innerAppVersion", null));
        });

        server.route("POST", "/_admin/release", req -> {
            State.Release old = state.release();
            int latest = intParam(req, "latest", old.latest);
            int minimum = intParam(req, "minimum", old.minimum);
            String version = req.param("version");
            if (version == null) version = latest == old.latest ? old.version : versionName(latest);
            return releaseData(state.setRelease(latest, minimum, version));
        });

        server.route("GET", "/loan/upgradeUrl", req -> Map.of("url", apkUrl(server)));

        server.route("GET", "/download/huanbei.apk", req -> new Raw("application/vnd.android.package-archive",
                apk(state.release())));

        // the loan tab asks /loan/config, the loan module /loan/configs
        Route config = req -> {
            String pages = server.baseUrl() + "/pages/";
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("registerContractUrl", pages + "registerContract.html");
            d.put("bindCardContractUrl", pages + "bindCardContract.html");
            d.put("forgetMobilePwdUrl", pages + "forgetMobilePwd.html");
            d.put("bindCardFailedUrl", pages + "bindCardFailed.html");
            d.put("discountRate", state.discountRate);
            d.put("feeRate3", state.feeRate3);
            d.put("feeRate6", state.feeRate6);
            d.put("feeRate12", state.feeRate12);
            d.put("yituId", state.yituId);
            d.put("yituSecret", state.yituSecret);
            return d;
        };
        server.route("GET", "/loan/config", config);
        server.route("GET", "/loan/configs", config);

        server.routePrefix("GET", "/pages/", req -> {
            String name = req.path.substring("/pages/".length());
            if (!name.matches("[A-Za-z0-9_-]+\\.html")) throw new ApiError(404, "页面不存在：" + name);
            return page(name.substring(0, name.length() - 5));
        });

        // the web pages the FAQ answers and the about rows open (dmlife://wm?relativeUrl=/h5/...)
        server.routePrefix("GET", "/h5/", req -> {
            String name = req.path.substring("/h5/".length());
            if (!name.matches("[A-Za-z0-9_-]+(/[A-Za-z0-9_-]+)*")) throw new ApiError(404, "页面不存在：" + name);
            return page(name);
        });

        server.route("GET", "/app/startup", req -> splashData(server, state.splash()));

        server.route("POST", "/_admin/splash", req -> {
            State.Splash old = state.splash();
            String image = req.param("image");
            String link = req.param("link");
            boolean show = image == null ? old.image : "true".equalsIgnoreCase(image) || "1".equals(image);
            return splashData(server, state.setSplash(show, link == null ? old.link : link));
        });

        server.route("GET", "/static/splash.png", req -> new Raw("image/png", splashPng()));
    }

    /** A raw HTML page naming itself. */
    private static Raw page(String name) {
        return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1><p>Page \"" + name
                + "\" of the stand-in server.</p></body></html>");
    }

    /** Where the app's package is downloaded. */
    static String apkUrl(StubServer server) {
        return server.baseUrl() + "/download/huanbei.apk";
    }

    /** The upgrade check of an app whose inner version is inner: the release, whether to upgrade and whether it is forced. */
    static Map<String, Object> upgradeCheck(StubServer server, int inner) {
        State.Release r = server.state.release();
        boolean upgrade = inner < r.latest, force = inner < r.minimum;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("clientVersion", r.version);
        d.put("innerAppVersion", String.valueOf(r.latest));
        d.put("upgrade", upgrade ? "1" : "0");
        d.put("forceUpgrade", force ? "1" : "0");
        d.put("upgradeUrl", apkUrl(server));
        d.put("upgradeDescription", force ? "发现新版本" + r.version + "，请升级后继续使用"
                : upgrade ? "发现新版本" + r.version : "已是最新版本");
        return d;
    }

    private static int intParam(Request req, String name, Integer fallback) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) {
            if (fallback != null) return fallback;
            throw new ApiError(400, "参数错误：缺少" + name);
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误：" + name + "须为整数");
        }
    }

    /** 102 -> "1.0.2", 1234 -> "12.3.4". */
    static String versionName(int code) {
        return code / 100 + "." + code / 10 % 10 + "." + code % 10;
    }

    private static Map<String, Object> releaseData(State.Release r) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("latest", r.latest);
        d.put("minimum", r.minimum);
        d.put("version", r.version);
        return d;
    }

    private static Map<String, Object> splashData(StubServer server, State.Splash s) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("splashImage", s.image ? server.baseUrl() + "/static/splash.png" : "");
        d.put("splashLink", s.link == null ? "" : s.link);
        return d;
    }

    /** A small zip (an APK's format) naming the release. */
    private static byte[] apk(State.Release r) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // The manifest is written as plain-text XML and no signature is added, so Android
                // will not install this package, unlike a real APK, whose manifest is compiled
                // binary XML and which must be signed.
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.veltefen.huanbei\" android:versionCode=\"" + r.latest
                        + "\" android:versionName=\"" + r.version + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("assets/stub-release.txt"));
                zip.write(("stand-in package of huanbei " + r.version + " (" + r.latest + ")\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 270x480 PNG: a blue field with a white circle, made once. */
    private static byte[] splashPng() {
        byte[] png = splashPng;
        if (png != null) return png;
        synchronized (StartupApi.class) {
            if (splashPng != null) return splashPng;
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(270, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0x2E7BF6));
            g.fillRect(0, 0, 270, 480);
            g.setColor(Color.WHITE);
            g.fillOval(75, 180, 120, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            splashPng = out.toByteArray();
            return splashPng;
        }
    }
}
