/* Stand-in for an internal type of ML Kit's translate library, kept under its name there: one instance per key, handed out lazily by its zzb map. */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

import java.util.HashMap;
import java.util.Map;

public final class zzdt {
    public final int key;

    zzdt(int key) {
        this.key = key;
    }

    /** Makes the instance for a key on first use and hands out that one after. */
    public static final class zzb {
        private final Map<Integer, zzdt> instances = new HashMap<>();

        public synchronized zzdt get(int key) {
            return instances.computeIfAbsent(key, zzdt::new);
        }
    }
}
