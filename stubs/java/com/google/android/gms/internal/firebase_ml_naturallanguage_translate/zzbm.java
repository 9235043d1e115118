/* Stand-in for a protobuf-lite message holder of ML Kit's translate library, kept under its name there: zzax is a model's message of two language codes, built with zzcu() then zzv, zzw and zzhk(). */
package com.google.android.gms.internal.firebase_ml_naturallanguage_translate;

public final class zzbm {
    public static final class zzax extends zzje {
        public final String first;
        public final String second;

        zzax(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public static zza zzcu() {
            return new zza();
        }

        /** The message's builder. */
        public static final class zza {
            private String first = "";
            private String second = "";

            public zza zzv(String value) {
                first = value;
                return this;
            }

            public zza zzw(String value) {
                second = value;
                return this;
            }

            public zzje zzhk() {
                return new zzax(first, second);
            }
        }
    }
}
