package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.ganby.ganby.R;

import app.ads.SharedPrefs;
import reactionui.ReactionOption;

/**
 * The app's session helper: who is logged in (session_Prefs, copied from the server's
 * user_session), whether the stored credentials go with each request, and the reaction set of
 * the chat.
 */
public final class UserSession {
    /** Set when the crash-shield analysis is switched on. */
    public static boolean analysisEnabled;

    /** The reactions offered on a long press of a chat message. */
    public static ReactionOption[] reactions = {
            new ReactionOption("like", "#1e88e5", R.drawable.reaction_like),
            new ReactionOption("love", "#f15268", R.drawable.reaction_love),
            new ReactionOption("haha", "#f7b125", R.drawable.reaction_haha),
            new ReactionOption("wow", "#f7b125", R.drawable.reaction_wow),
            new ReactionOption("sad", "#f7b125", R.drawable.reaction_sad),
            new ReactionOption("angry", "#e9710f", R.drawable.reaction_angry)};

    /** The reaction a plain tap gives. */
    public static ReactionOption defaultReaction = reactions[0];

    private static String session(Context context, String key) {
        return SharedPrefs.getString2(context, key, "session_Prefs");
    }

    /** The stored e-mail and password go with each request once a login stored them. */
    public static boolean shouldSendCredentials(Context context) {
        return !TextUtils.isEmpty(SharedPrefs.getString2(context, "userEmail", null));
    }

    /** The logged-in user's id, 0 when there is none. */
    public static Long getUserId(Context context) {
        try {
            return Long.parseLong(session(context, "userid"));
        } catch (Exception e) {
            return 0L;
        }
    }

    public static Long getCurrentUserId(Context context) {
        return getUserId(context);
    }

    public static boolean isLoggedIn(Context context) {
        return getUserId(context) > 0L;
    }

    /** Launches count toward the review prompt only for a logged-in user. */
    public static boolean shouldCountLaunch(Context context) {
        return isLoggedIn(context);
    }

    /** The server marks an approved profile with approved = 1 in the session. */
    public static boolean isApproved(Context context) {
        String approved = session(context, "approved");
        if (approved != null) {
            return approved.equals("1") || approved.equalsIgnoreCase("true");
        }
        return "approved".equalsIgnoreCase(session(context, "status"));
    }

    /** A restricted user (session restricted = 1) gets no links and reactions. */
    public static boolean isRestricted(Context context) {
        String restricted = session(context, "restricted");
        return restricted != null && (restricted.equals("1") || restricted.equalsIgnoreCase("true"));
    }
}
