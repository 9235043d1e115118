package app.api;

/** An error carried by an ApiResponse: a code, a type and a message. */
public class ResponseError {
    public final int code;
    public final String type;
    public final String message;

    public ResponseError(int code, String type, String message) {
        this.code = code;
        this.type = type;
        this.message = message;
    }
}
