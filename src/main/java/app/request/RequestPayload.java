package app.request;

import java.net.CookieManager;
import java.util.Map;

/** One Volley login request: the path under server_url, the form fields and who gets the reply. */
public final class RequestPayload {
    /** The cookie store shared by the Volley login and ServerRequestTask (the session cookie). */
    public static CookieManager cookieManager;
    public final String path;
    public final Map<String, String> params;
    public final RequestContext requestContext;

    public RequestPayload(String path, Map params, RequestContext requestContext) {
        this.path = path;
        this.params = params;
        this.requestContext = requestContext;
    }
}
