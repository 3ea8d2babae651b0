// Stand-in for the maker's unpublished com.medio.locale library:
// keeps the user's chosen app language in SharedPreferences.
package com.medio.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleManager {
    private static final String PREFS = "LocaleManager";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored language code; "" means follow the system. */
    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "");
    }

    /** Forgets the stored language, so the system language applies again. */
    public static void setSystemLanguage(Context context) {
        prefs(context).edit().remove(KEY_LANGUAGE).apply();
    }

    /** The stored language as a Locale, else the context configuration's first locale. */
    public static Locale getLocale(Context context) {
        String language = getLanguage(context);
        if (!language.isEmpty()) return new Locale(language);
        return firstLocale(context.getResources().getConfiguration());
    }

    /** The device's country code in upper case, "" if unknown. */
    public static String getSystemCountry(Context context) {
        String country = firstLocale(Resources.getSystem().getConfiguration()).getCountry();
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    private static Locale firstLocale(Configuration configuration) {
        LocaleList locales = configuration.getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
