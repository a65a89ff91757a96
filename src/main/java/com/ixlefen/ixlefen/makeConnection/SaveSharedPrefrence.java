package com.ixlefen.ixlefen.makeConnection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen gender in the "mypref" file that StartActivity opens.
 */
public class SaveSharedPrefrence {
    public static final String KEY_GENDER = "gender";

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no gender has been saved.
     */
    public String getKeyGender(Context context) {
        return getPreferences(context).getString(KEY_GENDER, "");
    }

    public void setKeyGender(Context context, String gender) {
        getPreferences(context).edit().putString(KEY_GENDER, gender).apply();
    }
}
