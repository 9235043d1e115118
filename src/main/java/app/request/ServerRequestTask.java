/*
 * Runs one form-encoded HTTPS POST to the app's service off the main thread and parses the JSON
 * reply into an ApiResponse. The constructors fix the path, the parameters and the request code.
 * doInBackground sends the request and sets the status. On the main thread, onPostExecute updates
 * a running average of request time. It then calls the context's onResponse, clears the cache
 * first, drops the reply, or logs the user out. The server URL and the cookie manager are static
 * and shared by every task in the process.
 */
package app.request;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.settings.ServerConfig;
import cleanup.ClearCacheTask;

import com.bumptech.glide.load.HttpException;
import com.brireza.activities.StartActivity;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerRequestTask extends AsyncTask<Object, Object, Object> {
    /**
     * Set only when this task is the first to find no default CookieHandler. ServerRequests.login
     * does the same into its own field, so either manager may be the one in use.
     */
    public static CookieManager cookieManager;
    public RequestContext context;
    public String path;
    public Map<String, String> params;
    public ApiResponse result;
    /**
     * Cached full URL, rebuilt whenever it doesn't end with the current task's path. Tasks that
     * alternate between the normal and the registration path therefore rebuild it at each switch.
     */
    public static String serverUrl;
    /**
     * Set at construction, so the measured time includes any wait before the task runs.
     */
    public long startTime;

    public ServerRequestTask(RequestContext context, Map params) {
        this.setup(params, context, false);
    }

    /**
     * Only action 31 uses the registration path. Every action is also stored as the request code
     * that onPostExecute branches on.
     */
    public ServerRequestTask(HashMap params, RequestContext context, int action) {
        boolean useRegistration;
        if (action == 31) {
            useRegistration = true;
        } else {
            useRegistration = false;
        }

        this.setup(params, context, useRegistration);
        this.result.requestType = action;
    }

    /**
     * The data is stored unchanged in result.extra for the caller, for example the message item of
     * a chat message being sent.
     */
    public ServerRequestTask(HashMap params, RequestContext context, int action, Object data) {
        this(params, context, action);
        this.result.extra = data;
    }

    /**
     * Every response starts at status 2. doInBackground raises it to 1 only for an accepted reply,
     * or sets 3 or 4 when the session or the network fails.
     */
    public final void setup(Map params, RequestContext context, boolean login) {
        String servicePath;
        if (login) {
            servicePath = "/service_mapps23/ba_android_reg.php";
        } else {
            servicePath = "/service_mapps23/ba_android.php";
        }

        this.path = servicePath;
        this.params = params;
        this.context = context;
        this.result = new ApiResponse();
        this.result.status = 2;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Clears the stored session and opens the start screen in a fresh task with the password
     * prompt off, dropping the existing activity stack.
     */
    public final void redirectToStart() {
        Context startContext = this.context.getContext();
        ServerConfig.clearSession(startContext);
        Intent intent = new Intent(startContext, StartActivity.class);
        intent.putExtra("show_pwd", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startContext.startActivity(intent);
    }

    @Override
    public final Object doInBackground(Object... args) {
        boolean closeConnection;
        exchange:
        {
            RequestContext requestContext = this.context;
            // Whether to disconnect after the exchange comes from a stored preference; with no
            // application context it defaults to disconnecting.
            if (requestContext != null && requestContext.getApplicationContext() != null) {
                closeConnection = SharedPrefs.isConnectionClosed(this.context.getApplicationContext());
            } else {
                closeConnection = true;
            }

            if (serverUrl == null || !serverUrl.endsWith(this.path)) {
                serverUrl = this.context.getApplicationContext().getString(R.string.server_url) + this.path;
            }

            String response = "";
            HttpsURLConnection connection = null;
            BufferedReader inputStream;
            try {
                // A cookie manager is installed once per process, so the server's cookies are sent
                // back on later requests.
                if (CookieHandler.getDefault() == null) {
                    CookieHandler.setDefault(cookieManager = new CookieManager());
                }
                connection = (HttpsURLConnection) (new URL(serverUrl)).openConnection();
                connection.setDoOutput(true);
                // Connecting gives up after 12000 ms, which ends the task with status 4.
                connection.setConnectTimeout(12000);
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
                int index = 0;
                String value;
                // Writes key=value pairs joined by & with no trailing &. Keys go raw and values
                // are URL-encoded as UTF-8. A null value becomes the text null through string
                // concatenation. For example, {q: "a b"} sends q=a+b.
                for (Iterator<Map.Entry<String, String>> iter = this.params.entrySet().iterator(); iter.hasNext(); ++index) {
                    Map.Entry entry = iter.next();
                    if (entry.getValue() == null) {
                        value = null;
                    } else {
                        value = URLEncoder.encode((String) entry.getValue(), "UTF-8");
                    }
                    osw.write(entry.getKey() + "=" + value);
                    if (index != this.params.size() - 1) {
                        osw.write("&");
                    }
                }
                osw.flush();
                osw.close();
                // Getting the input stream sends the request and waits for the reply.
                // HttpsURLConnection also throws here for an HTTP error status.
                inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            } catch (SocketTimeoutException | UnknownHostException | SocketException | SSLHandshakeException | HttpException e) {
                // Known network failures are not logged. The connection is closed if the
                // preference asks for it, and the task ends with status 4 and no JSON, skipping
                // parsing.
                this.result.status = 4;
                if (closeConnection && connection != null) {
                    connection.disconnect();
                }
                break exchange;
            } catch (IOException e) {
                Logger.logNetworkError(e);
                this.result.status = 4;
                if (closeConnection && connection != null) {
                    connection.disconnect();
                }
                break exchange;
            } catch (Throwable e) {
                if (closeConnection && connection != null) {
                    connection.disconnect();
                }
                throw e;
            }

            try {
                String line;
                // Lines are joined with their line breaks dropped.
                while ((line = inputStream.readLine()) != null) {
                    response += line;
                }
            } catch (SocketTimeoutException | UnknownHostException | SocketException | SSLHandshakeException | HttpException e) {
                this.result.status = 4;
            } catch (IOException e) {
                Logger.logNetworkError(e);
                this.result.status = 4;
            } finally {
                // The reader is closed and the connection dropped whether or not the read failed.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (closeConnection && connection != null) {
                    connection.disconnect();
                }
            }

            JSONObject json;
            try {
                // An empty reply, or one that isn't a JSON object, throws here and gives status 4.
                json = (JSONObject) (new JSONTokener(response)).nextValue();
                this.result.json = json;
                // Each flag is read with getString and parseBoolean, so both true and "true"
                // count. Every early return below skips the config and session handling.
                if (json.has("unavailable") && Boolean.parseBoolean(json.getString("unavailable"))) {
                    this.result.message = Logger.formatMessage(this.context.getContext(), this.context.getContext().getString(R.string.service_not_available_msg));
                    Logger.logEvent("Key Under Maintainance", "");
                    // An unavailable service returns status 2 together with a ready-made message
                    // for the caller.
                    this.result.status = 2;
                    return null;
                }

                // nosession with badparam ends at status 2; without badparam it ends at 3, which
                // makes onPostExecute log the user out.
                if (json.has("nosession") && Boolean.parseBoolean(json.getString("nosession"))) {
                    if (json.has("badparam")) {
                        Logger.logEvent("no session - bad param", "");
                        this.result.status = 2;
                    } else {
                        Logger.logEvent("no session - service login fail", "");
                        this.result.status = 3;
                    }

                    return null;
                }

                if (json.has("auto_login_fail") && Boolean.parseBoolean(json.getString("auto_login_fail"))) {
                    Logger.logEvent("auto login fail", "");
                    this.result.status = 2;
                    return null;
                }

                // A resent config is applied only when it is non-empty. A failure here is reported
                // and does not stop the reply from succeeding.
                if (json.has("config_resent") && json.has("config") && json.getBoolean("config_resent")) {
                    try {
                        JSONObject config = json.getJSONObject("config");
                        if (config.length() > 0) {
                            ServerConfig.applyConfig(this.context.getContext(), config);
                        }
                    } catch (Exception e) {
                        Logger.report("", e);
                    }
                }

                // Server-sent session fields are saved when present and non-empty, with the same
                // failure handling as the config.
                if (json.has("user_session") && !json.isNull("user_session")) {
                    try {
                        JSONObject session = json.getJSONObject("user_session");
                        if (session.length() > 0) {
                            ServerConfig.saveSessionFields(this.context.getContext(), session);
                        }
                    } catch (Exception e) {
                        Logger.report("", e);
                    }
                }

                // Status 1 is reached only when none of the early-return flags is set.
                this.result.status = 1;
            } catch (Exception e) {
                this.result.status = 4;
            }

            return null;
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object value) {
        super.onPostExecute(value);

        try {
            // Keeps a running mean of request time in seconds: new average = (old × (n − 1) +
            // elapsed) / n, where n is the new count. For example, an old average of 2.0 over 3
            // requests plus a 4.0 s request gives (6 + 4) / 4 = 2.5.
            float elapsed = (float) (System.currentTimeMillis() - this.startTime) / 1000.0F;
            Context appContext = this.context.getContext();
            String empty = "";
            float average = 0.0F;

            try {
                // A missing or unparsable stored value counts as 0, so the first request's time
                // becomes the average.
                average = Float.parseFloat(SharedPrefs.getString2(appContext, "reqAverageTime", "session_Prefs"));
            } catch (Exception e) {
            }

            float count = 0.0F;

            try {
                count = Float.parseFloat(SharedPrefs.getString2(appContext, "reqAverageTimeCount", "session_Prefs"));
            } catch (Exception e) {
            }

            count = count + 1.0F;
            average = (average * (count - 1.0F) + elapsed) / count;
            ServerConfig.saveSessionString(appContext, "reqAverageTime", String.valueOf(average));
            // The count is a float, so it is stored as text such as "4.0", which parseFloat reads
            // back.
            String countText = empty + count;
            ServerConfig.saveSessionString(appContext, "reqAverageTimeCount", countText);
        } catch (Exception e) {
            // Any failure in the timing bookkeeping is reported and doesn't stop the response
            // handling.
            Logger.report("logMeasureException", e);
        }

        // Request code 22 gets no callback at all.
        if (this.result.requestType == 22) {
            return;
        }

        // Request 35 clears the cache first and only then calls onResponse, with no data object.
        if (this.result.requestType == 35) {
            (new ClearCacheTask(() -> this.context.onResponse(this.result, null))).execute(this.context.getContext());
            return;
        }

        boolean noSession = false;

        // With no parsed JSON, as after a network failure, both lookups fail quietly. noSession
        // stays false and status stays empty, so the failure reaches the caller instead of causing
        // a logout.
        try {
            noSession = this.result.json.getBoolean("nosession");
        } catch (Exception e) {
        }

        String status;
        try {
            status = this.result.json.getJSONObject("user_session").getString("status");
        } catch (Exception e) {
            status = "";
        }

        try {
            // The caller gets the reply unless status is 3, nosession is set, or the session
            // status is rejected, suspended or 15; status 15 is allowed for request 44. In those
            // cases the user is sent to the start screen and logged out. Request 19 always gets
            // the reply.
            if (this.result.status != 3 && !noSession && (!status.equalsIgnoreCase("15") || this.result.requestType == 44) && !status.equalsIgnoreCase("rejected") && !status.equalsIgnoreCase("suspended") || this.result.requestType == 19) {
                try {
                    // Request 19 first passes the reply and its data to the application's login
                    // handling. A failure there is logged and the reply still goes out.
                    if (this.result.requestType == 19) {
                        ((MyApplication) this.context.getApplicationContext()).handleLogin(this.result, this.result.json.getJSONObject("data"), status);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                JSONObject data = null;
                try {
                    data = this.result.json.getJSONObject("data");
                } catch (Exception e) {
                }
                this.context.onResponse(this.result, data);
                return;
            }

            // The redirect runs before the logout request, which clears local state and sends its
            // own request, code 34.
            this.redirectToStart();
            ServerRequests.logout(this.context);
            return;
        } catch (Exception e) {
            JSONObject data = null;
            try {
                data = this.result.json.getJSONObject("data");
            } catch (Exception dataError) {
            }
            this.context.onResponse(this.result, data);
            return;
        }
    }
}
