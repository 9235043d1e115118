/*
 * Builds the parameter map for each server call and starts the request. The helpers stack on one
 * another: addActionParams sets the action, language and version; addBasicParams adds the
 * platform; addSessionParams adds stored credentials and the device token when UserSession allows;
 * addUserParams and addBuildInfo add device identity. Most calls then run a ServerRequestTask with
 * a request code that the caller's onResponse branches on. login goes through a shared Volley
 * queue instead. logout first tears down the local session, push, sign-in and call state.
 */
package app.request;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.ads.AppUtils;
import app.ads.GoogleSignOutTask;
import app.ads.RequestQueueHolder;
import app.ads.SharedPrefs;
import app.base.BaseActivity;
import app.call.CallManager;
import app.call.CandidateListener;
import app.call.SignalListener;
import app.call.SignalingSession;
import app.chat.ChatManager;
import app.chat.MessageDetails;
import app.common.MessageItem;
import app.push.DeviceToken;
import app.push.PushSession;
import app.settings.ServerConfig;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.webrtc.WebRTCCallActivity;
import com.ganby.ganby.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.util.UserSession;
import app.util.Logger;


import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ServerRequests {
    /**
     * Adds manufacturer, model and the signed-in Firebase user id when each is present. A Firebase
     * failure is logged and the device fields stay.
     */
    public static void addBuildInfo(HashMap params) {
        String buildValue = Build.MANUFACTURER;
        if (buildValue != null) {
            params.put("build_manuf", buildValue);
        }

        buildValue = Build.MODEL;
        if (buildValue != null) {
            params.put("build_model", buildValue);
        }

        try {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null && user.getUid() != null) {
                params.put("firid", user.getUid());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Used for the credentials login. It adds the device token, session params with action 1 and
     * build info. It also adds a per-install id, created once as a random UUID and stored, so
     * later calls send the same uuid.
     */
    public static void addUserParams(RequestContext context, HashMap params) {
        String token = DeviceToken.get(context.getContext());
        if (token != null) {
            params.put("device_token", token);
        }

        addSessionParams(context.getContext(), params, "1");
        addBuildInfo(params);
        Context appContext = context.getContext();
        String uniqueId = ServerConfig.getPersistString(appContext, "PREF_UNIQUE_ID");
        if (uniqueId == null || uniqueId.length() == 0) {
            uniqueId = UUID.randomUUID().toString();
            ServerConfig.savePersistString(appContext, "PREF_UNIQUE_ID", uniqueId);
        }
        params.put("uuid", uniqueId);
    }

    /**
     * Stored email and password are sent, and the send time is recorded, only when UserSession
     * says credentials are due.
     */
    public static void addSessionParams(Context context, HashMap params, String action) {
        addBasicParams(context, params, action);
        if (UserSession.shouldSendCredentials(context)) {
            params.put("txtusername", SharedPrefs.getString2(context, "userEmail", (String) null));
            params.put("txtpassword", SharedPrefs.getString2(context, "userPassword", (String) null));
            SharedPrefs.setLong(context, (new Date()).getTime(), "lastcredsSent");
        }

        // UserSession is checked a second time. If it still allows sending, the device token goes
        // too, but only until a non-null token has once been added and deviceAuthTokenSent is set.
        if (UserSession.shouldSendCredentials(context)) {
            if (!SharedPrefs.getBoolean2(context, "deviceAuthTokenSent", false)) {
                String token = DeviceToken.get(context);
                if (token != null) {
                    params.put("device_token", token);
                    SharedPrefs.setBoolean(context, "deviceAuthTokenSent", true);
                }
            }
        }

    }

    public static void addBasicParams(Context context, Map<String, String> params, String action) {
        addActionParams(context, params, action, false);
        String platform;
        // Tablets send platform 4 and phones send 3, as chosen by the isTablet resource.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            platform = "4";
        } else {
            platform = "3";
        }

        params.put("platform", platform);
        params.put("bamuslim", "1");
    }

    public static void addActionParams(Context context, Map<String, String> params, String action, boolean isLogin) {
        // The login variant sends only the action, without lang and version.
        if (!isLogin) {
            params.put("lang", context.getString(R.string.lang));
            params.put("version", AppUtils.getAppVersion(context));
        }

        params.put("action", action);
    }

    public static void postComments(BaseActivity activity, String comments, String type, String photos) {
        HashMap<String, String> params = new HashMap();
        params.put("txtcomments", comments);
        params.put("type", type);
        if (photos != null) {
            params.put("photos", photos);
        }

        // Comments longer than 10 characters go through language detection first when ml_lang is
        // on, which is the default. The callback then sends them, so in that case the send happens
        // later and asynchronously.
        if (SharedPrefs.getBoolean2(activity, "ml_lang", true) && comments.length() > 10) {
            try {
                LanguageCallback callback = new LanguageCallback(activity, params);
                AppUtils.identifyLanguage(comments, callback);
            } catch (Exception e) {
                // the comment still goes out, without its language
                sendDeviceInfo(activity, params);
            }
        } else {
            sendDeviceInfo(activity, params);
        }

    }

    /**
     * Removes the local conversation before the server is told. Unblocking omits the block key
     * instead of sending 0.
     */
    public static void blockUser(RequestContext context, Long userId, boolean block) {
        CallManager appContext = (CallManager) context.getApplicationContext();
        ChatManager chatManager = appContext.signalingRefs;
        if (chatManager != null) {
            chatManager.removeConversation(userId, false);
        }

        HashMap<String, String> params = new HashMap<>();
        if (block) {
            params.put("block", "1");
        }

        params.put("id", String.valueOf(userId));
        // Action 80 is sent with request code 12.
        addSessionParams(context.getContext(), params, "80");
        (new ServerRequestTask(params, context, 12)).execute();
    }

    public static void fetchUser(RequestContext context, String uid) {
        // Action 57 uses the two-argument constructor, so no request code is set and the normal
        // path is used.
        HashMap params = new HashMap();
        params.put("id", uid);
        addSessionParams(context.getContext(), params, "57");
        (new ServerRequestTask(context, params)).execute();
    }

    /**
     * Login with action 4 plus has_login, posted to the login path through ResponseListener and
     * ErrorListener. It does not use a ServerRequestTask, so the task's timing and logout routing
     * don't apply.
     */
    public static void login(RequestContext context) {
        HashMap params = new HashMap();
        addSessionParams(context.getContext(), params, "4");
        params.put("has_login", "1");
        addBuildInfo(params);
        RequestPayload payload = new RequestPayload(context.getContext().getString(R.string.login_path), params, context);
        String url = payload.requestContext.getContext().getString(R.string.server_url) + payload.path;
        // Shares the process-wide cookie handler with ServerRequestTask; whichever runs first
        // installs it.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(RequestPayload.cookieManager = new CookieManager());
        }

        Request<String> request = new ServerRequest(payload, url, new ResponseListener(payload), new ErrorListener(payload));
        Context applicationContext = payload.requestContext.getApplicationContext();
        RequestQueueHolder holder;
        // The holder is created lazily under the class lock, so concurrent callers share one
        // instance.
        synchronized (RequestQueueHolder.class) {
            if (RequestQueueHolder.instance == null) {
                RequestQueueHolder.instance = new RequestQueueHolder(applicationContext);
            }
            holder = RequestQueueHolder.instance;
        }

        // The Volley queue itself is created outside that lock on first use, from the holder's
        // stored context.
        if (holder.queue == null) {
            holder.queue = Volley.newRequestQueue(RequestQueueHolder.appContext.getApplicationContext());
        }

        // Add the login request to the shared request queue
        RequestQueue queue = (RequestQueue) holder.queue;
        queue.add(request);
    }

    public static void fetchPage(RequestContext context, int pageNumber) {
        HashMap params = new HashMap();

        // The page number is sent as text with action 1602.
        params.put("pageID", "" + pageNumber);
        addSessionParams(context.getContext(), params, "1602");
        (new ServerRequestTask(context, params)).execute();
    }

    public static void loginWithCredentials(RequestContext context, String username, String password, int responseType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("txtusername", username);
        params.put("txtpassword", password);
        params.put("is_chat", "1");
        // Request codes 17 and 18 send is_shared 1 or 2; any other code sends no is_shared. This
        // call uses addUserParams, so its action is 1.
        if (responseType == 17) {
            params.put("is_shared", "1");
        } else if (responseType == 18) {
            params.put("is_shared", "2");
        }

        addUserParams(context, params);
        (new ServerRequestTask(params, context, responseType)).execute();
    }

    public static void logout(RequestContext context) {
        // Local state is cleared first, so the action 2 params are built after the stored
        // credentials and session preferences are wiped. The reply comes back as request 34.
        clearLocalSession(context);
        HashMap params = new HashMap();
        addSessionParams(context.getContext(), params, "2");
        (new ServerRequestTask(params, context, 34)).execute();
    }

    public static void clearLocalSession(RequestContext context) {
        // Works in this order: notifications, push session, login flags and credentials, session
        // preferences, Facebook, Google sign-out on its own thread, call signaling, app call
        // cleanup, then Firebase auth. The later steps each have their own catch, so one failure
        // doesn't stop the rest.
        Context notificationContext = context.getContext();
        ((NotificationManager) notificationContext.getSystemService("notification")).cancelAll();
        PushSession.clear();
        SharedPrefs.setBoolean(context.getContext(), "is_fb_login", false);
        // the stored credentials and the copy of the server's user_session go with the session
        SharedPrefs.setString(context.getContext(), "userEmail", null);
        SharedPrefs.setString(context.getContext(), "userPassword", null);
        context.getContext().getSharedPreferences("session_Prefs", Context.MODE_PRIVATE).edit().clear().apply();
        context.getContext();

        try {
            com.facebook.login.LoginManager loginManager = com.facebook.login.LoginManager.getInstance();
            loginManager.logOut();
        } catch (Exception e) {
            Logger.report("", e);
        }

        Context signOutContext = context.getContext();
        Thread signOutThread = new Thread(new GoogleSignOutTask(signOutContext));
        signOutThread.start();
        CallManager callManager = (CallManager) context.getApplicationContext();
        try {
            // Listeners are removed from their database references before the session and peer
            // connection are dropped. candidatesRef is set to null after its listener is removed.
            SignalingSession session = callManager.session;
            if (session != null) {
                session.clearCallData();
                session.stopListeningSdp();
                com.google.firebase.database.DatabaseReference candidatesRef = session.candidatesRef;
                if (candidatesRef != null) {
                    CandidateListener candidateListener = session.candidateListener;
                    if (candidateListener != null) {
                        candidatesRef.removeEventListener(candidateListener);
                    }
                    session.candidatesRef = null;
                }

                SignalListener signalListener = session.signalListener;
                if (signalListener != null) {
                    session.ackRef.removeEventListener(signalListener);
                }
            }
            callManager.session = null;
            callManager.peerConnection = null;
        } catch (Exception e) {
            Logger.logCallCleanupError(e);
        }

        try {
            callManager.cleanup(true);
        } catch (Exception e) {
            Logger.logAppCleanupError(e);
        }

        try {
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            Logger.report("logFirebaseAuthLogoutException", e);
        }

    }

    /**
     * Adds the OS version, device and locale fields, ignoring any failure among them. It then adds
     * base params with action 20 and sends without a request code. The manufacturer key here is
     * build_manufacturer, while addBuildInfo uses build_manuf.
     */
    public static void sendDeviceInfo(RequestContext context, Map<String, String> params) {
        try {
            String deviceValue = Build.VERSION.RELEASE;
            if (deviceValue != null) {
                params.put("os_version", deviceValue);
            }

            deviceValue = Build.MANUFACTURER;
            if (deviceValue != null) {
                params.put("build_manufacturer", deviceValue);
            }

            deviceValue = Build.MODEL;
            if (deviceValue != null) {
                params.put("build_model", deviceValue);
            }

            if (Locale.getDefault().getLanguage() != null) {
                params.put("locale_lang", Locale.getDefault().getLanguage());
            }

            if (Locale.getDefault().getCountry() != null) {
                params.put("locale_country", Locale.getDefault().getCountry());
            }

            if (Locale.getDefault().toString() != null) {
                params.put("locale", Locale.getDefault().toString());
            }
        } catch (Exception e) {
        }

        addBasicParams(context.getContext(), params, "20");
        (new ServerRequestTask(context, params)).execute();
    }

    /**
     * enc becomes has_recv 1 or 0. The call uses action 33 and request code 21, and carries the
     * message item to the reply in extra.
     */
    public static void sendMessage(RequestContext context, String message, long convId, boolean enc, MessageItem media, boolean paste) {
        HashMap params = new HashMap();
        params.put("msg", message);
        params.put("id", String.valueOf(convId));
        if (paste) {
            params.put("paste", "1");
        }

        String hasReceiver;
        if (enc) {
            hasReceiver = "1";
        } else {
            hasReceiver = "0";
        }

        params.put("has_recv", hasReceiver);
        addSessionParams(context.getContext(), params, "33");
        (new ServerRequestTask(params, context, 21, media)).execute();
    }

    /**
     * The media path goes under d with t set to 2, and GIFs add gif=1. The call uses action 1600
     * and the same request code 21 as text messages.
     */
    public static void sendMediaMessage(RequestContext context, String path, long convId, boolean enc, MessageItem media) {
        HashMap params = new HashMap();
        params.put("t", "2");
        params.put("d", path);
        params.put("id", String.valueOf(convId));
        String hasReceiver;
        if (enc) {
            hasReceiver = "1";
        } else {
            hasReceiver = "0";
        }

        params.put("has_recv", hasReceiver);
        if (media.isGif()) {
            params.put("gif", "1");
        }

        addSessionParams(context.getContext(), params, "1600");
        (new ServerRequestTask(params, context, 21, media)).execute();
    }

    public static void reactToMessage(MessageDetailsActivity activity, String reaction, MessageDetails message) {
        HashMap params = new HashMap();
        // A null reaction, or "delete" in any letter case, omits r. The call uses action 2001 with
        // request code 15.
        if (reaction != null && !reaction.equalsIgnoreCase("delete")) {
            params.put("r", reaction);
        }

        params.put("msgid", String.valueOf(message.id));
        addSessionParams(activity, params, "2001");
        (new ServerRequestTask(params, activity, 15)).execute();
    }

    public static void sendAction(RequestContext context, long id, String action, int responseType, boolean isLogin) {
        HashMap<String, String> params = new HashMap();
        params.put("id", String.valueOf(id));
        // isLogin sends only id and action, skipping lang, version, platform and the session
        // fields.
        if (isLogin) {
            addActionParams(context.getContext(), params, action, true);
        } else {
            addSessionParams(context.getContext(), params, action);
        }

        (new ServerRequestTask(params, context, responseType)).execute();
    }

    public static void sendCallAction(WebRTCCallActivity activity, String userId, String type) {
        HashMap params = new HashMap();
        params.put("userid", userId);
        params.put("type", type);
        // Call action 910 is sent with request code 57.
        addSessionParams(activity, params, "910");
        (new ServerRequestTask(params, activity, 57)).execute();
    }
}
