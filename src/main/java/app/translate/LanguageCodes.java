/*
 * Holds an immutable map from integer index to two-letter language code, built once in the static
 * initializer. Callers building translation keys and model protos read the code at index 0 through
 * the two getters. getDefaultLanguage checks that the key is present before reading, while
 * getDefaultLanguageCode reads directly.
 */
package app.translate;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzn;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzo;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzv;

public final class LanguageCodes {
  public static final zzo<Integer, String> languageCodes;

  static {
    zzv.zza("iw", 21, "in", 26, "nb", 40);
    // Indexes run from 0 to 58 in alphabetical order of code. Index 0 is "af", so both getters
    // below return "af"; for example, 21 maps to "he", 26 to "id" and 40 to "no".
    languageCodes = ((zzn<Integer, String>) new zzn<Integer, String>().zzb(0, "af").zzb(1, "ar").zzb(2, "be").zzb(3, "bg")
        .zzb(4, "bn").zzb(5, "ca").zzb(6, "cs").zzb(7, "cy").zzb(8, "da").zzb(9, "de").zzb(10, "el")
        .zzb(11, "en").zzb(12, "eo").zzb(13, "es").zzb(14, "et").zzb(15, "fa").zzb(16, "fi").zzb(17, "fr")
        .zzb(18, "ga").zzb(19, "gl").zzb(20, "gu").zzb(21, "he").zzb(22, "hi").zzb(23, "hr").zzb(24, "ht")
        .zzb(25, "hu").zzb(26, "id").zzb(27, "is").zzb(28, "it").zzb(29, "ja").zzb(30, "ka").zzb(31, "kn")
        .zzb(32, "ko").zzb(33, "lt").zzb(34, "lv").zzb(35, "mk").zzb(36, "mr").zzb(37, "ms").zzb(38, "mt")
        .zzb(39, "nl").zzb(40, "no").zzb(41, "pl").zzb(42, "pt").zzb(43, "ro").zzb(44, "ru").zzb(45, "sk")
        .zzb(46, "sl").zzb(47, "sq").zzb(48, "sv").zzb(49, "sw").zzb(50, "ta").zzb(51, "te").zzb(52, "th")
        .zzb(53, "tl").zzb(54, "tr").zzb(55, "uk").zzb(56, "ur").zzb(57, "vi").zzb(58, "zh")).zza();
  }
  
  public static String getDefaultLanguage() {
    zzo<Integer, String> defaultLC = languageCodes;
    boolean containsKey = defaultLC.containsKey(0);
    // The message is built even when the check passes; if key 0 were absent, checkArgument would
    // throw IllegalArgumentException with "Invalid language 0".
    StringBuilder sb = new StringBuilder("Invalid language ");
    sb.append(0);
    Preconditions.checkArgument(containsKey, sb.toString());
    return defaultLC.get(0);
  }
  
  public static String getDefaultLanguageCode() {
    // Reads without the containsKey check that getDefaultLanguage performs.
    return (String) languageCodes.get(0);
  }
}
