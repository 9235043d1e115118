/*
 * Wraps one object in source, chosen by constructor: a new empty SparseArray, any given object, or
 * a Resources; static fields hold a shared instance and context.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

public final class FirebaseCallbacks {
    public static FirebaseCallbacks instance;
    public static Context appContext;
    public Object source;

    public FirebaseCallbacks(int i) {
        this.source = new SparseArray();
    }

    public FirebaseCallbacks(Object obj) {
        this.source = obj;
    }

    public FirebaseCallbacks(Resources resources) {
        this.source = resources;
    }
}
