/*
 * Supplies the remote-model key and cache key for a translation model whose source is fixed to
 * "en" and whose target is the code at index 0 of LanguageCodes. The cache key is that model key
 * with a constant tag in front. Equality and hashing add nothing beyond the parent's.
 */
package app.translate;

import models.RemoteModel;

import translation.ModelNames;

public final class BaseTranslateCacheKey extends RemoteModel {

  @Override
  public final String getModelKey() {
    int id = ModelNames.id;
    String source = "en";
    String target = LanguageCodes.getDefaultLanguageCode();
    return ModelNames.modelKey(source, target);
  }

  @Override
  public final String getCacheKey() {
    // String.valueOf turns a null model key into the text "null", so the branch below falls
    // through to the bare prefix only when the key is empty.
    String modelKey = String.valueOf(getModelKey());
    if (modelKey.length()  != 0) {
      return "COM.GOOGLE.BASE_TRANSLATE:".concat(modelKey);
    }
    return new String("COM.GOOGLE.BASE_TRANSLATE:");
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BaseTranslateCacheKey)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // No field of its own is mixed in, so the result is the parent hash times 31, which stays
    // consistent with equals deferring to super.equals.
    int objHash = super.hashCode();
    return objHash * 31 + 0;
  }
}
