package app.request;

import java.util.Map;

import m2.j_2;

public final class ServerRequest extends j_2 {
   public final RequestPayload request;

   public ServerRequest(RequestPayload payload, String url, ResponseListener responseListener, ErrorListener errorListener) {
      super(url, responseListener, errorListener);
      this.request = payload;
   }

   @Override
   public final Map<String, String> g() {
      return this.request.params;
   }
}
