/* Stand-in for an internal type of ML Kit's translate library (firebase-ml-natural-language-translate), kept under its name there; its registrars only look it up from the component container by its class. */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

public final class zzeh {
}
