/*
 * Checks that PrefsHelper.saveBoolean stores the value under the given key in the private
 * preferences file named warcraft.
 */
package com.bradeno.booster;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void saveBooleanWritesToWarcraftPreferences() {
        Context context = RuntimeEnvironment.getApplication();

        PrefsHelper.saveBoolean(context, "sound", true);

        // The read defaults to false, so a missing key fails the assertion.
        assertTrue(context.getSharedPreferences("warcraft", Context.MODE_PRIVATE).getBoolean("sound", false));
    }
}
