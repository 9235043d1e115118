// Stand-in for Firebase Auth: one instance per process. signInWithCustomToken signs in the user
// that the custom token names (the "uid" claim of a JWT-shaped token; for the stub server's plain
// "stub-token-<uid>" form, the text after the last '-'), then calls every AuthStateListener on the
// main thread. signOut clears the user and calls them again.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final String uid = uidOf(token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null || uid.isEmpty()) {
                    source.setException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."));
                    return;
                }
                final FirebaseUser user = new FirebaseUser(uid);
                currentUser = user;
                notifyListeners();
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }

    /** Registers the listener and calls it once with the current state, as the real SDK does. */
    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        currentUser = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
    }

    static String uidOf(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("uid", null);
            } catch (Exception e) {
                return null;
            }
        }
        int dash = token.lastIndexOf('-');
        return dash >= 0 ? token.substring(dash + 1) : null;
    }
}
