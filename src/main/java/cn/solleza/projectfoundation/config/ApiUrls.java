package cn.solleza.projectfoundation.config;

/**
 * The server's endpoints, all under {@link ServerConfig}'s base URL.
 */
public class ApiUrls {
    public static final String baseUrl = ServerConfig.getInstance().baseUrl;
    /** start-up report of the app and its screen; answers the splash settings */
    public static final String url = baseUrl + "/app/startup";
    public static final String MINE_INFO = baseUrl + "/huanbei/mine";
    public static final String LOGOUT = baseUrl + "/user/logout";
    public static final String PUSH_EVENT = baseUrl + "/push/event";
    public static final String PUSH_BIND_ALIAS = baseUrl + "/push/bindAlias";
}
