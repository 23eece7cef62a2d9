package com.zaltevio.face.utilities.backend;

import com.zaltevio.face.utilities.datatype.AccessInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sends the SDK's signed JSON requests to the face service. Headers: x-access-id, x-device-id,
 * x-timestamp (ms) and x-signature = lowercase hex SHA-256 of
 * accessKey + "\n" + method + "\n" + path + "\n" + timestamp + "\n" + body.
 * The answer's body is returned as JSON, whatever the HTTP status.
 */
public class RequestWithSignatureHelper {

  public static JSONObject requestWithSignature(URL url, String method, AccessInfo accessInfo,
                                                String deviceId, JSONObject body,
                                                int connectTimeoutMs, int readTimeoutMs)
      throws IOException, JSONException {
    // The signed content must be exactly the bytes sent. A null body is signed as "" and no body
    // is sent.
    String content = body == null ? "" : body.toString();
    // The header and the signature use this same timestamp string.
    String timestamp = String.valueOf(System.currentTimeMillis());
    // Missing credentials go out as empty strings rather than causing an error.
    String accessId = accessInfo == null || accessInfo.getAccessId() == null ? "" : accessInfo.getAccessId();
    String accessKey = accessInfo == null || accessInfo.getAccessKey() == null ? "" : accessInfo.getAccessKey();
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      connection.setConnectTimeout(connectTimeoutMs);
      connection.setReadTimeout(readTimeoutMs);
      connection.setRequestMethod(method);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setRequestProperty("x-access-id", accessId);
      connection.setRequestProperty("x-device-id", deviceId == null ? "" : deviceId);
      connection.setRequestProperty("x-timestamp", timestamp);
      // Only the URL path is signed, not the host or query, and the server has to sign the same
      // part.
      connection.setRequestProperty("x-signature",
          sign(accessKey, method, url.getPath(), timestamp, content));
      // Without a body no output is opened, because setDoOutput would turn a GET into a POST.
      if (body != null) {
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
          out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
          out.close();
        }
      }
      int status = connection.getResponseCode();
      // For 400 and above the error stream is read, so failures also come back as parsed JSON; a
      // body that is not JSON throws JSONException.
      InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
      if (in == null) {
        throw new IOException("HTTP " + status + " without body from " + url);
      }
      return new JSONObject(readAll(in));
    } finally {
      // Also runs on timeouts and parse errors, so the connection is always disconnected.
      connection.disconnect();
    }
  }

  static String sign(String accessKey, String method, String path, String timestamp,
                     String content) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest((accessKey + "\n" + method + "\n" + path + "\n" + timestamp
          + "\n" + content).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : hash) {
        // b & 0xff makes the byte unsigned so that %02x gives two digits, for example -1 gives
        // "ff".
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-256, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
  }

  private static String readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      // Decoded as UTF-8 whatever charset the response declares.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      in.close();
    }
  }

  /**
   * Trusts the given X.509 certificate (besides nothing else) for every later HTTPS request of
   * the process.
   */
  public static void setupCA(InputStream certInputStream, String alias)
      throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
      CertificateException {
    CertificateFactory factory = CertificateFactory.getInstance("X.509");
    // Reads one certificate and leaves the stream open for the caller to close.
    Certificate certificate = factory.generateCertificate(certInputStream);
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // An empty key store that will hold only this certificate, so the system CAs are not in it.
    keyStore.load(null, null);
    keyStore.setCertificateEntry(alias, certificate);
    TrustManagerFactory trustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init(keyStore);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trustManagerFactory.getTrustManagers(), null);
    // Process-wide: every HttpsURLConnection created after this uses the factory, including those
    // of other libraries, while ones created earlier keep their own.
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
  }
}
