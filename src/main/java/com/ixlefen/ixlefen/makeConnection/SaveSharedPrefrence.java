package com.ixlefen.ixlefen.makeConnection;

import android.content.Context;

/**
 * Keeps the chosen gender in the "mypref" file that StartActivity opens.
 */
public class SaveSharedPrefrence {

    /**
     * Returns "" when no gender has been saved.
     */
    public String getKeyGender(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("gender", "");
    }

    public void setKeyGender(Context context, String gender) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("gender", gender).apply();
    }
}
