package app.api;

import com.facebook.AccessToken;

import org.json.JSONObject;

/** A request whose reply is handed to a Callback as an ApiResponse. */
public class ApiRequest {
    public interface Callback {
        void onCompleted(ApiResponse response);
    }

    /** The Graph API's POST builder: newRequest(token, path, params, callback). */
    public static final Companion Companion = new Companion();

    public final String graphPath;
    public final JSONObject parameters;
    public final Callback callback;

    public ApiRequest(String graphPath, JSONObject parameters, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static final class Companion {
        public ApiRequest newRequest(AccessToken accessToken, String graphPath, JSONObject params, Callback callback) {
            return new ApiRequest(graphPath, params, callback);
        }
    }
}
