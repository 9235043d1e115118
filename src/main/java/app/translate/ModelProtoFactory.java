/*
 * Builds a model proto whose two language fields are both set to the index-0 code from
 * LanguageCodes, which is "af". Instances carry no state, so equals is true for any two instances
 * and hashCode returns the same value for all of them.
 */
package app.translate;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzbm;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzje;

public final class ModelProtoFactory {
  public static zzbm.zzax buildModelProto() {
    // getDefaultLanguage throws if index 0 is missing, so the build fails before any proto is
    // made.
    return (zzbm.zzax) ((zzje) zzbm.zzax.zzcu()
        .zzv(LanguageCodes.getDefaultLanguage())
        .zzw(LanguageCodes.getDefaultLanguage()).zzhk());
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ModelProtoFactory)) {
      return false;
    }
    ModelProtoFactory modelProtoFactory = (ModelProtoFactory)other;
    if (!Objects.equal(0, 0)) {
      return false;
    }
    if (!Objects.equal(0, 0)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(new Object[] {0, 0});
  }
}
