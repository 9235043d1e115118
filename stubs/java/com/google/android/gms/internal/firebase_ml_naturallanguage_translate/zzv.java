/* Stand-in for the map factory shaded into ML Kit's translate library under this name (Guava's ImmutableMap.of): zza makes an immutable map of three entries. */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

public final class zzv {
    public static <K, V> zzo<K, V> zza(K k1, V v1, K k2, V v2, K k3, V v3) {
        return new zzn<K, V>().zzb(k1, v1).zzb(k2, v2).zzb(k3, v3).zza();
    }
}
