/* Stand-in for the immutable map shaded into ML Kit's translate library under this name (Guava's ImmutableMap): keys in the order they were put. */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class zzo<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> map;

    zzo(Map<K, V> entries) {
        map = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}
