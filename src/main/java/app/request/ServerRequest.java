/*
 * Volley POST request for the login payload. Its body parameters are copied from the payload's map
 * into a fresh map each time Volley asks for them.
 */
package app.request;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

public final class ServerRequest extends StringRequest {
   public final RequestPayload request;

   /**
    * Replies go to the given listeners; the payload is kept so getParams can read its params at
    * send time.
    */
   public ServerRequest(RequestPayload payload, String url, ResponseListener responseListener, ErrorListener errorListener) {
      super(Request.Method.POST, url, responseListener, errorListener);
      this.request = payload;
   }

   /** A null value goes out as the text "null", as ServerRequestTask sends it (Volley refuses nulls). */
   @Override
   public final Map<String, String> getParams() {
      Map<String, String> params = new HashMap<>();
      for (Map.Entry<String, String> entry : this.request.params.entrySet()) {
         params.put(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue());
      }
      return params;
   }
}
