package app.api;

/** A request whose reply is handed to a Callback as an ApiResponse. */
public interface ApiRequest {
    interface Callback {
        void onCompleted(ApiResponse response);
    }
}
