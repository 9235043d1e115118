package app.request;

import l2.l_2;

public final class ResponseListener implements l_2.b_2<String> {
   public final RequestPayload request;

   public ResponseListener(RequestPayload payload) {
      this.request = payload;
   }
}
