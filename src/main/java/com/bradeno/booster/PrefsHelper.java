/*
 * Stores one boolean under the given key in the private preferences file named warcraft, writing
 * it synchronously through commit.
 */
package com.bradeno.booster;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences("warcraft", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = sp.edit();
        edi.putBoolean(key, value);
        edi.commit();
    }
}
