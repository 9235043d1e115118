package app.listeners;

import androidx.annotation.NonNull;

import app.ads.AppUtils;
import app.call.SignalingSession;
import app.message.LanguageListener;

import com.brireza.activities.MainActivity;
import com.brireza.activities.ProfileEditActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Callbacks in one class, told apart by kind:
 * 1 - MainActivity: the in-app review flow ended (logged);
 * 3 - ProfileEditActivity: the language of "about me" was identified; the save goes on with it;
 * 4 - SignalingSession: sending the SDP to the peer failed.
 */
public final class ReviewLanguageOrSdpListener implements LanguageListener, OnCompleteListener<Object>, OnFailureListener {
    public final Object owner;
    public final int kind;

    public ReviewLanguageOrSdpListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onLanguageIdentified(String language) {
        ProfileEditActivity activity = (ProfileEditActivity) owner;
        activity.aboutLang = language;
        activity.submitRegistration();
    }

    @Override
    public void onComplete(@NonNull Task<Object> task) {
        AppUtils.logEvent((MainActivity) owner, "reviewResult_flow_done");
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        ((SignalingSession) owner).reportError("sendSdp", e);
    }
}
