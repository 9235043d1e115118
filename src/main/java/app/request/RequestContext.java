/*
 * Host for server requests: it supplies Android contexts and receives each response with its data
 * object.
 */
package app.request;

import android.content.Context;

import org.json.JSONObject;

import app.api.ApiResponse;

public interface RequestContext {
   Context getApplicationContext();

   Context getContext();

   String getPath();

   void onResponse(ApiResponse response, JSONObject data);
}
