/* Stand-in for the protobuf-lite message base shaded into ML Kit's translate library under this name (GeneratedMessageLite). */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

public abstract class zzje {
}
