package app.api;

import org.json.JSONObject;

/**
 * The result of one server request, handed to RequestContext.onResponse.
 * status: 1 OK, 2 error, 3 no session, 4 network failure.
 * requestType: the request code the caller gave; json: the whole reply;
 * extra: the object the caller attached to the request; message: a text to show.
 */
public class ApiResponse {
    public int status;
    public int requestType;
    public JSONObject json;
    public Object extra;
    public String message;
    public ResponseError error;

    public ApiResponse() {
    }
}
