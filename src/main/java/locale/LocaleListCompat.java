package locale;

import android.os.LocaleList;

import java.util.Locale;

import androidx.core.text.ICUCompat;

/**
 * Wraps a {@link LocaleList}.
 */
public final class LocaleListCompat 
{
    public final LocaleList impl;

    public static final class LocaleListApi 
    {
        public static LocaleList getDefault() 
        {
            return LocaleList.getDefault();
        }

        public static LocaleList create(Locale... locales) 
        {
            return new LocaleList(locales);
        }

        public static LocaleList getAdjustedDefault() 
        {
            return LocaleList.getAdjustedDefault();
        }
    }

    /**
     * Shared instance returned for null or empty tag strings, so callers can compare against it.
     */
    public static final LocaleListCompat EMPTY;

    static 
    {
        LocaleList emptyList = LocaleListApi.create();

        EMPTY = new LocaleListCompat(emptyList);
    }

    public LocaleListCompat(LocaleList impl)
    {
        this.impl = impl;
    }

    /**
     * Creates a new instance of LocaleListCompat based on concatenation of multiple BCP 47 compliant
     * language tags. In case tags parameter is null or empty this method returns the empty
     * list.
     *
     * @param tags A list of BCP 47 compliant language tags separated by comma.
     * @return A new instance of LocaleListCompat, or the empty list.
     */
    public static LocaleListCompat forLanguageTags(String tags)
    {
        if(tags == null || tags.isEmpty())
            return EMPTY;

        // Limit -1 keeps trailing empty entries, so "en,fr," gives three tags and a three-slot
        // array. Repeated tags make the LocaleList constructor throw IllegalArgumentException.
        final String[] tagArray = tags.split(",", -1);
        final Locale[] localeArray = new Locale[tagArray.length];
        for(int index = 0; index < localeArray.length; index++)
            localeArray[index] = LocaleHelper.forLanguageTag(tagArray[index]);
        return new LocaleListCompat(LocaleListApi.create(localeArray));
    }

    /** Returns the size of the list. */
    public int size()
    {
        return impl.size();
    }

    /**
     * Retrieves a Locale at the specified index.
     *
     * @param index The index to retrieve the Locale from.
     * @return The Locale at the specified index.
     */
    public Locale get(int index)
    {
        return impl.get(index);
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality and hashCode both delegate to the wrapped holder, so they stay consistent.
        return other instanceof LocaleListCompat && impl.equals(((LocaleListCompat) other).impl);
    }

    @Override
    public int hashCode()
    {
        return impl.hashCode();
    }

    @Override
    public String toString()
    {
        return impl.toString();
    }

    public static final class LocaleHelper 
    {

        /**
         * Android's two pseudo-locales, en-XA and ar-XB.
         */
        public static final Locale[] PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale forLanguageTag(String str) 
        {
            return Locale.forLanguageTag(str);
        }

        /**
         * @param locale The Locale to search for.
         * @return {@code true} if the locale is one of the pseudo-locales.
         */
        private static boolean isPseudoLocale(Locale locale) 
        {
            // Uses Locale.equals, so only an exact match counts; a locale that adds a script or
            // variant is not treated as pseudo.
            for (Locale pseudoLocale : PSEUDO_LOCALES) 
            {
                if (pseudoLocale.equals(locale)) 
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns whether the two locales are treated as equivalent.
         */
        public static boolean isEquivalent(Locale locale, Locale additionalLocale) 
        {
            if (locale.equals(additionalLocale)) 
            {
                return true;
            }
            if (!locale.getLanguage().equals(additionalLocale.getLanguage())) 
            {
                return false;
            }
            // A pseudo-locale is never equivalent to another locale.
            if (isPseudoLocale(locale)) return false;
            if (isPseudoLocale(additionalLocale)) return false;
            // Only the first locale's script decides whether the country fallback is used.
            String script = ICUCompat.maximizeAndGetScript(locale);
            if (script.isEmpty()) 
            {
                // No script known: compare the countries instead.
                String country = locale.getCountry();
                // Asymmetric: an empty country on the first locale matches any country on the
                // second, but not the reverse.
                return country.isEmpty() || country.equals(additionalLocale.getCountry());
            }
            return script.equals(ICUCompat.maximizeAndGetScript(additionalLocale));
        }

    }
    
}
