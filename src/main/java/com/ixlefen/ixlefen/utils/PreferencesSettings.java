package com.ixlefen.ixlefen.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesSettings {

    /**
     * Whether an ad-free purchase is recorded in the app's preferences; false when none is.
     */
    public static boolean getValuePurchase(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("purchase", false);
    }
}
