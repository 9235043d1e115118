/* Stand-in for ML Kit's FirebaseTranslator with its InstanceMap, the translator factory of on-device translation: it keeps the context, the translate services and the parts a translator is made of. */
package com.google.firebase.ml.naturallanguage.translate;

import android.content.Context;

import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdm;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdt;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdy;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzeh;

import java.util.Set;

import translation.ModelLoader;
import translation.TranslateService;

public final class FirebaseTranslator {
    private FirebaseTranslator() {
    }

    public static class InstanceMap {
        public final Context context;
        public final Set<TranslateService> services;
        public final zzdt logger;
        public final zzdm zzdm;
        public final zzdy zzdy;
        public final zzeh zzeh;
        public final ModelLoader loader;

        public InstanceMap(Context context, Set<TranslateService> services, zzdt logger, zzdm zzdm, zzdy zzdy, zzeh zzeh, ModelLoader loader) {
            this.context = context;
            this.services = services;
            this.logger = logger;
            this.zzdm = zzdm;
            this.zzdy = zzdy;
            this.zzeh = zzeh;
            this.loader = loader;
        }
    }
}
