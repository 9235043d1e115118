/* Stand-in for the immutable-map builder shaded into ML Kit's translate library under this name (Guava's ImmutableMap.Builder): zzb puts an entry, zza builds the map. */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

import java.util.LinkedHashMap;
import java.util.Map;

public class zzn<K, V> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    public zzn<K, V> zzb(K key, V value) {
        if (entries.put(key, value) != null) {
            throw new IllegalArgumentException("Multiple entries with same key: " + key);
        }
        return this;
    }

    public zzo<K, V> zza() {
        return new zzo<>(entries);
    }
}
