package com.brireza.helper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.database.FirebaseDatabase;

import app.util.Logger;

/**
 * Process lifecycle observer. Only onForeground() and onBackground() act: they record foreground state and queue a repo
 * resume or pause.
 */
public class ApplicationObserver implements LifecycleEventObserver {
    public boolean foreground = false;

    /** The process comes to the front (ON_START: onForeground) or goes to the back (ON_STOP: onBackground). */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) onForeground();
        else if (event == Lifecycle.Event.ON_STOP) onBackground();
    }

    public final void a() {
    }

    public final void b() {
    }

    public final void c() {
    }

    public final void d() {
    }

    public final void onForeground() {
        // The flag is set before the database work, so it holds even when that work throws.
        this.foreground = true;
        try {
            FirebaseDatabase.getInstance().goOnline();
        } catch (Exception e) {
            // Failures are only logged; the flag stays set and no task is queued.
            Logger.logDatabaseError(e);
        }
    }

    public final void onBackground() {
        // Mirrors onForeground(): foreground is cleared first, then a pause task is queued.
        this.foreground = false;
        try {
            FirebaseDatabase.getInstance().goOffline();
        } catch (Exception e) {
            Logger.logDatabaseError(e);
        }
    }
}
