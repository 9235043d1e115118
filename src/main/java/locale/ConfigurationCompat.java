/*
 * Wraps a Configuration's locales in a LocaleListCompat by reading them through
 * Configuration.getLocales, which needs API level 24 or higher.
 */
package locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {

    public static LocaleListCompat wrapLocales(Configuration configuration) {
        return new LocaleListCompat(ConfigurationApi.getLocales(configuration));
    }

    public static final class ConfigurationApi {

        public static LocaleList getLocales(Configuration config) {
            return config.getLocales();
        }
    }
}
