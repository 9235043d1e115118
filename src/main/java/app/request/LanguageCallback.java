/*
 * Receives the detected language of a comment and adds it as text_lang only when it is non-empty.
 * It then sends the comment parameters through sendDeviceInfo, so a null or empty result still
 * sends.
 */
package app.request;

import app.base.BaseActivity;
import app.message.LanguageListener;

import java.util.HashMap;
import java.util.Map;

public final class LanguageCallback implements LanguageListener {
   public final RequestContext context;
   public final Map parameters;

   public LanguageCallback(BaseActivity host, HashMap params) {
      this.parameters = params;
      this.context = host;
   }

   @Override
   public final void onLanguageIdentified(String language) {
      if (language != null && language.length() > 0) {
         this.parameters.put("text_lang", language);
      }

      ServerRequests.sendDeviceInfo(this.context, this.parameters);
   }
}
