package cn.solleza.projectfoundation.config;

/**
 * The one setting for where the server is: the system property {@code huanbei.server}, by default
 * the stand-in server on this machine (stubs/server). Every root or base URL of the app reads it.
 */
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    public final String baseUrl = System.getProperty("huanbei.server", "http://127.0.0.1:8090");
    /**
     * Always the same value as baseUrl.
     */
    public final String apiBaseUrl = baseUrl;

    public static ServerConfig getInstance() {
        return instance;
    }

    public String getUrl(String path) {
        // Plain concatenation, so path needs its leading "/": "/api/x" gives baseUrl followed by
        // "/api/x".
        return baseUrl + path;
    }
}
