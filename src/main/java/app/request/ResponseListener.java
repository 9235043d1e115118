/*
 * Parses the login reply, applies any resent config and session fields, and hands one ApiResponse
 * plus the reply's data object to the request's context.
 */
package app.request;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.settings.ServerConfig;
import app.util.Logger;

/**
 * The reply to the Volley login (action 4): the envelope is read as ServerRequestTask reads it
 * (config, user_session), then the splash gets it as request code 43 when the EU cookie notice
 * must be shown first, else as 38 (consent check, then routing).
 */
public final class ResponseListener implements Response.Listener<String> {
   public final RequestPayload request;

   public ResponseListener(RequestPayload payload) {
      this.request = payload;
   }

   @Override
   public void onResponse(String reply) {
      RequestContext context = this.request.requestContext;
      Context appContext = context.getContext();
      ApiResponse result = new ApiResponse();
      result.requestType = 38;
      // Status starts at 2 and stays there when the service reports itself unavailable; only an
      // available reply that parsed reaches 1.
      result.status = 2;
      JSONObject data = null;
      try {
         // A reply that is empty, or that isn't a JSON object, throws here. It lands in the catch
         // with status 4 and data still null.
         JSONObject json = (JSONObject) new JSONTokener(reply).nextValue();
         result.json = json;
         if (json.optBoolean("unavailable")) {
            result.message = Logger.formatMessage(appContext, appContext.getString(com.ganby.ganby.R.string.service_not_available_msg));
         } else {
            if (json.optBoolean("config_resent") && json.optJSONObject("config") != null) {
               ServerConfig.applyConfig(appContext, json.getJSONObject("config"));
            }
            JSONObject session = json.optJSONObject("user_session");
            if (session != null && session.length() > 0) {
               ServerConfig.saveSessionFields(appContext, session);
            }
            result.status = 1;
         }
         // Data is read even from an unavailable reply, so the cookie check below can still choose
         // request code 43.
         data = json.optJSONObject("data");
         // All three must hold for 43: data carries eu_cookies, has_eu_cookie is stored as true
         // (it counts as false when missing), and cookie_use_accepted is not "1". For example, a
         // notice the user already accepted keeps 38.
         if (data != null && data.has("eu_cookies") && SharedPrefs.getBoolean2(appContext, "has_eu_cookie", false)
                 && !"1".equals(ServerConfig.getPersistString(appContext, "cookie_use_accepted"))) {
            result.requestType = 43;
         }
      } catch (Exception e) {
         Logger.report("logLoginReplyException", e);
         result.status = 4;
      }
      context.onResponse(result, data);
   }
}
