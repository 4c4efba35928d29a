/*
 * Checks the CPU cooler screen under Robolectric through its temperature label and thermometer
 * image. setUp clears the static finished flag, start builds and resumes a fresh activity, and
 * BoostWifiActivityTest.idle advances the looper. The readings vary from run to run, so tests
 * check ranges and the drop, except where the static target is set before start.
 */
package com.bradeno.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bradeno.booster.BoostWifiActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolerActivityTest {

    @Before
    public void setUp() {
        CoolerActivity.coolingFinished = false;
    }

    static CoolerActivity start() {
        return Robolectric.buildActivity(CoolerActivity.class).setup().get();
    }

    static int temperature(CoolerActivity activity) {
        // Expects a label such as "38 °C": removing the suffix leaves "38", and any other format
        // throws NumberFormatException.
        return Integer.parseInt(text(activity, R.id.tvNhietKe).replace(" °C", ""));
    }

    static int thermometer(CoolerActivity activity) {
        // Returns the resource id the background drawable was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(activity.findViewById(R.id.img_nhiet_ke).getBackground()).getCreatedFromResId();
    }

    /**
     * Bounds are inclusive; on failure the message shows the value and the range.
     */
    static void assertBetween(int min, int max, int value) {
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }

    @Test
    public void startShowsReadingThenResultBlock() {
        CoolerActivity activity = start();
        assertBetween(35, 44, temperature(activity));
        assertEquals(activity.getString(R.string.your_device_need_to_cooler), text(activity, R.id.tv1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linear_1).getVisibility());

        // After 3000 ms the result block shows and the progress view hides.
        BoostWifiActivityTest.idle(3000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pv).getVisibility());
    }

    @Test
    public void coolingShowsLowerReadingAfterThreeSeconds() {
        CoolerActivity activity = start();
        int first = temperature(activity);

        activity.findViewById(R.id.btnCooler).performClick();
        // Three seconds after the click, the reading lies in 20..29, below the starting 35..44,
        // and the finished texts and snow image appear.
        BoostWifiActivityTest.idle(3000);

        assertBetween(20, 29, temperature(activity));
        assertTrue(temperature(activity) < first);
        assertEquals(activity.getString(R.string.cpu_cooler_finish), text(activity, R.id.tv1));
        assertEquals(activity.getString(R.string.back), text(activity, R.id.btnCooler));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_tuyet).getVisibility());
        assertEquals(R.drawable.nhiet_ke_1, thermometer(activity));
    }

    @Test
    public void backClosesTheScreen() {
        // Set before start, so the button already acts as back.
        CoolerActivity.coolingFinished = true;
        CoolerActivity activity = start();

        activity.findViewById(R.id.btnCooler).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedScreenShowsTheResult() {
        CoolerActivity.coolingFinished = true;
        // Both statics are read at start, so the reopened screen shows exactly 23 with the cooled
        // thermometer.
        CoolerActivity.targetTemperature = 23;

        CoolerActivity activity = start();

        assertEquals(23, temperature(activity));
        assertEquals(R.drawable.nhiet_ke_1, thermometer(activity));
        assertEquals(activity.getString(R.string.cpu_cooler_finish), text(activity, R.id.tv1));
        assertEquals(activity.getString(R.string.back), text(activity, R.id.btnCooler));
    }

    @Test
    public void shareGoesToFacebookAndRateToTheMarket() {
        // Registered before start; as the only target it is chosen and carries the store link.
        BoostWifiActivityTest.addShareTarget("com.facebook.katana");
        CoolerActivity activity = start();

        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(BoostWifiActivityTest.STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.bradeno.booster",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
