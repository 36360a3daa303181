/*
 * Stores the chosen locale as a language tag under "language" in SharedUtils and applies it to
 * Resources configurations. Only the Resources objects that are updated change, so text already
 * inflated keeps the old language. The three-argument applyLanguage saves the tag and restarts the
 * task on a given screen so every screen is built again.
 */
package com.solriria.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.work.util.SharedUtils;

import java.util.Locale;

/**
 * The language the user picked (zh, en, th, ar), kept in the app's store and applied to the
 * screens' resources.
 */
public class LanguageUtils {
    private static final String LANGUAGE = "language";

    /**
     * Remembers locale, applies it, and restarts the app on the screen cls.
     */
    public static void applyLanguage(Activity activity, Locale locale, Class<? extends Activity> cls) {
        // toLanguageTag gives forms such as zh-CN or en, which forLanguageTag turns back into an
        // equal locale.
        SharedUtils.putData(LANGUAGE, locale.toLanguageTag());
        applyLanguage(activity);
        // NEW_TASK together with CLEAR_TASK ends every activity in the task, so no old screen
        // keeps the previous language; finish also ends the caller.
        activity.startActivity(new Intent(activity, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Applies the remembered language to the activity and the application; nothing when none was
     * picked (the system's stays).
     */
    public static void applyLanguage(Activity activity) {
        String tag = SharedUtils.getString(LANGUAGE);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        update(activity.getResources(), locale);
        // The application's resources are updated too, so strings read through the application
        // context follow the choice.
        update(activity.getApplicationContext().getResources(), locale);
    }

    /**
     * The remembered language, else the one the context's resources use.
     */
    public static Locale getCurrentLocale(Context context) {
        String tag = SharedUtils.getString(LANGUAGE);
        if (!TextUtils.isEmpty(tag)) {
            return Locale.forLanguageTag(tag);
        }
        // Without a stored tag, the first locale of the resources' configuration is used.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Changes the given Resources in place; it does not return a new context.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
