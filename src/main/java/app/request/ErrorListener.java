/*
 * Logs the Volley error, then reports the login through the same onResponse call the success path
 * uses. It passes no JSON, no message, no data object and no request code.
 */
package app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.api.ApiResponse;
import app.util.Logger;

/** A failed Volley login reaches the screen as a network failure (status 4). */
public final class ErrorListener implements Response.ErrorListener {
   public final RequestPayload request;

   public ErrorListener(RequestPayload payload) {
      this.request = payload;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      Logger.logNetworkError(error);
      ApiResponse result = new ApiResponse();
      result.status = 4;
      this.request.requestContext.onResponse(result, null);
   }
}
