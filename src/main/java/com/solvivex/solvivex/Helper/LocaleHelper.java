/*
 * Stores the language code under a single key and builds contexts whose configuration uses it for
 * both locale and layout direction. onAttach reads the stored code, "en" when nothing is saved,
 * for an activity's base context. setLocale saves a new code and returns a context that already
 * uses it.
 */
package com.solvivex.solvivex.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "ar") in its own preferences file, which logout does not
 * clear, and gives contexts whose resources use it.
 */
public class LocaleHelper {
    private static final String PREFS_NAME = "language";
    private static final String SELECTED_LANGUAGE = "selected_language";

    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE, "en");
    }

    public static Context setLocale(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes in the background; the context below is built from the argument, so it does
        // not wait for the write.
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Copied so the given context's own configuration stays unchanged;
        // createConfigurationContext returns a new context instead of altering this one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
