/*
 * Resolves the app's language from the saved code or, failing that, from the system locale matched
 * against getLanguages. It applies that language in two ways: by wrapping each screen's context
 * and by overwriting the application's resource configuration. init must run first, since the
 * no-argument getCurrentLanguage and needsRecreate use the stored application. appliedLocale
 * remembers what was last applied, so a configuration change can tell whether the language really
 * changed.
 */
package com.talsazo.utility.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talsazo.utility.model.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's language. The choice is kept in SharedPreferences; until one is made the app follows
 * the system language when it offers it, otherwise English. Screens take the language through
 * wrapContext (BaseActivity.attachBaseContext); the application's own resources, which many
 * classes read strings from, are switched by init, changeLanguage and needsRecreate.
 */
public class LanguageUtil {

    /**
     * SharedPreferences file and key that hold the chosen code; with no entry, the system language
     * is followed.
     */
    public static final String PREFS_NAME = "language";
    public static final String KEY_LANGUAGE = "language_code";

    public static Application application;
    /**
     * The locale last put on the application's resources.
     */
    public static Locale appliedLocale;

    /**
     * Builds a new list on every call; its order matters to matchSystemLanguage, where a
     * language-only match takes the first entry.
     */
    public static List<LanguageBean> getLanguages() {
        List<LanguageBean> languages = new ArrayList<>();
        languages.add(new LanguageBean("en", "English"));
        languages.add(new LanguageBean("zh-CN", "简体中文"));
        languages.add(new LanguageBean("zh-TW", "繁體中文"));
        return languages;
    }

    public static void init(Application app) {
        application = app;
        // Applied once at start, so strings read through the application context are in the chosen
        // language from the beginning.
        appliedLocale = getCurrentLocale(app);
        applyToResources(app.getResources(), appliedLocale);
    }

    /**
     * The code of the language in use, e.g. "zh-CN".
     */
    public static String getCurrentLanguage() {
        // Needs init first: while application is still null, getPreferences has no context to use.
        return getCurrentLanguage(application);
    }

    public static String getCurrentLanguageName() {
        String code = getCurrentLanguage();
        for (LanguageBean language : getLanguages()) {
            if (language.getLanguageCode().equals(code)) {
                return language.getDisplayName();
            }
        }
        // A saved code that is not in getLanguages is shown as the raw code.
        return code;
    }

    /**
     * Saves and applies the language. Returns true when it differs from the one in use, false
     * (and nothing changes) when it is the same.
     */
    public static boolean changeLanguage(Context context, LanguageBean language) {
        // Compared with the effective language, so choosing the language the app already follows
        // from the system returns false and saves nothing.
        if (language.getLanguageCode().equals(getCurrentLanguage(context))) {
            return false;
        }
        // apply() writes to disk asynchronously, but SharedPreferences holds the new value in
        // memory at once, so getCurrentLanguage already returns it.
        getPreferences(context).edit().putString(KEY_LANGUAGE, language.getLanguageCode()).apply();
        appliedLocale = Locale.forLanguageTag(language.getLanguageCode());
        // Only the application's resources change here; screens already open took their language
        // from wrapContext when attached, so they keep the old one until recreated.
        applyToResources(context.getApplicationContext().getResources(), appliedLocale);
        return true;
    }

    /**
     * A context whose resources are in the app's language.
     */
    public static Context wrapContext(Context base) {
        // Works on a copy of the configuration, so base's own configuration is left as it is.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getCurrentLocale(base));
        return base.createConfigurationContext(config);
    }

    /**
     * Called on a configuration change, which puts the system language back on the application's
     * resources: puts the app's language on them again and returns true when that language is
     * another one than before (the app follows the system language and it changed), so the open
     * screens must be recreated.
     */
    public static boolean needsRecreate() {
        if (application == null) {
            return false;
        }
        // Example: with no saved choice and the system switched from English to Chinese (Taiwan),
        // locale becomes zh-TW, differs from en, and the method returns true; with a saved choice
        // the locale stays the same and it returns false.
        Locale locale = getCurrentLocale(application);
        applyToResources(application.getResources(), locale);
        boolean changed = !locale.equals(appliedLocale);
        appliedLocale = locale;
        return changed;
    }

    public static String getCurrentLanguage(Context context) {
        String saved = getPreferences(context).getString(KEY_LANGUAGE, null);
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        return matchSystemLanguage();
    }

    public static Locale getCurrentLocale(Context context) {
        return Locale.forLanguageTag(getCurrentLanguage(context));
    }

    /**
     * The offered language closest to the system's: same language and country, else same language,
     * else English.
     */
    public static String matchSystemLanguage() {
        // Only the first of the system's preferred locales is considered.
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        List<LanguageBean> languages = getLanguages();
        for (LanguageBean language : languages) {
            Locale locale = Locale.forLanguageTag(language.getLanguageCode());
            // e.g. system zh_TW matches zh-TW here; system zh_HK matches nothing here and falls to
            // the next loop, which gives zh-CN as the first Chinese entry; system fr gives "en".
            if (locale.getLanguage().equals(system.getLanguage()) && locale.getCountry().equals(system.getCountry())) {
                return language.getLanguageCode();
            }
        }
        for (LanguageBean language : languages) {
            if (Locale.forLanguageTag(language.getLanguageCode()).getLanguage().equals(system.getLanguage())) {
                return language.getLanguageCode();
            }
        }
        return "en";
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * updateConfiguration is deprecated but changes an existing Resources object in place; the
     * configuration is copied first and only its locale is changed.
     */
    @SuppressWarnings("deprecation")
    public static void applyToResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
