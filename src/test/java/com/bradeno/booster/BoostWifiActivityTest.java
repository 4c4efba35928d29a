/*
 * Drives the wifi boost screen under Robolectric, with a shadow package manager and a paused main
 * looper. setUp clears the static finished flag and grabs the shadow package manager. install and
 * installApps seed fake packages, idle advances the looper clock so posted delays and animations
 * run, and text reads a TextView by id. Tests seed packages before building the activity, because
 * they expect the app list to be filled once setup returns. They then click buttons and check
 * views and started intents.
 */
package com.bradeno.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostWifiActivityTest {
    /**
     * Store page URL that the share tests expect, both as the shared text and inside the browser
     * sharer query; CoolerActivityTest reuses it.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.bradeno.booster";

    ShadowPackageManager packageManager;
    /**
     * Distinct drawable set as Alpha's icon, so assertSame can check by identity that the activity
     * shows that very icon.
     */
    ColorDrawable alphaIcon = new ColorDrawable(Color.RED);

    @Before
    public void setUp() {
        // The flag is static, so it outlives each activity; without this reset a finished state
        // would carry from one test into the next.
        BoostWifiActivity.boostFinished = false;
        packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Advances the paused main looper by the given time and runs every delayed post due by then,
     * so tests step time instead of sleeping.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * When internet is true, the INTERNET permission is both requested and marked granted. The two
     * arrays must stay the same length, since each flag belongs to the permission at its index.
     */
    void install(String packageName, String label, int flags, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        if (internet) {
            info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        packageManager.installPackage(info);
    }

    /**
     * Seeds four packages so that only two pass the filter the tests expect: the system one
     * carries FLAG_SYSTEM and the offline one requests no permission.
     */
    void installApps() {
        install("com.example.alpha", "Alpha", 0, true);
        install("com.example.beta", "Beta", 0, true);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.offline", "Offline", 0, false);
        packageManager.setApplicationIcon("com.example.alpha", alphaIcon);
    }

    /**
     * Throws ClassCastException if the id is not a TextView; CoolerActivityTest also uses it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsUserAppsWithInternet() {
        installApps();
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();

        List<String> labels = new ArrayList<>();
        for (AppEntry app : activity.apps) {
            labels.add(app.getAppName());
        }
        // Only the user apps with internet remain, Alpha before Beta.
        assertEquals(Arrays.asList("Alpha", "Beta"), labels);
        assertEquals(activity.getString(R.string.wifi_need_to_booster), text(activity, R.id.tvStatus));
    }

    @Test
    public void boostStepsThroughAppsThenFillsTheRing() {
        installApps();
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();
        ImageView appIcon = (ImageView) activity.findViewById(R.id.img);
        ImageView rocket = (ImageView) activity.findViewById(R.id.img2);

        // The first click starts at the first app: before any looper time passes, the status names
        // it, its icon is set and the heading changes.
        activity.findViewById(R.id.btnBoost).performClick();
        assertEquals("Stop: Alpha", text(activity, R.id.tvStatus));
        assertSame(alphaIcon, appIcon.getBackground());
        assertEquals(activity.getString(R.string.wifi_booster_2), text(activity, R.id.tv1));

        // At 2500 ms the status is cleared. One more second lets the 500 ms explode animation end,
        // leaving the icon at alpha 0 and hidden, with the rocket shown.
        idle(2500);
        assertEquals("", text(activity, R.id.tvStatus));
        idle(1000);
        assertEquals(0f, appIcon.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, appIcon.getVisibility());
        assertEquals(View.VISIBLE, rocket.getVisibility());

        // Ten more seconds, 13500 ms in all, lets the ring reach 100 and the finish state appear;
        // level 10000 is a full rocket drawable.
        idle(10_000);
        assertEquals(100, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
        assertEquals(activity.getString(R.string.finish), text(activity, R.id.tv1));
        assertEquals(activity.getString(R.string.back), text(activity, R.id.btnBoost));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_tuyet).getVisibility());
        assertEquals(10000, rocket.getDrawable().getLevel());
    }

    @Test
    public void secondBoostTapDuringTheRunStartsNoSecondChain() {
        installApps();
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();

        // Two clicks with no looper time between them; the status still names the first app, so
        // the second click did not move the run on.
        activity.findViewById(R.id.btnBoost).performClick();
        activity.findViewById(R.id.btnBoost).performClick();
        assertEquals("Stop: Alpha", text(activity, R.id.tvStatus));

        // The exact value 50 at 8550 ms pins the pace of a single run, so any extra run advancing
        // the same ring would change this reading.
        idle(8550);
        assertEquals(50, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
    }

    @Test
    public void boostWithNoAppsGoesStraightToTheRing() {
        // No packages are seeded here, so the app list is empty.
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();

        activity.findViewById(R.id.btnBoost).performClick();

        // With no app to step through, the ring reads 1 right after the click and the rocket shows
        // without idling.
        assertEquals(1, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img2).getVisibility());
    }

    @Test
    public void reopenedAfterFinishShowsBackAndBackCloses() {
        // Set before building, so the activity starts in its finished state.
        BoostWifiActivity.boostFinished = true;
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();
        assertEquals(activity.getString(R.string.back), text(activity, R.id.btnBoost));

        activity.findViewById(R.id.btnBoost).performClick();

        // In that state the button finishes the activity instead of boosting.
        assertTrue(activity.isFinishing());
    }

    /**
     * Makes a plain-text ACTION_SEND intent resolve to an activity in this package.
     */
    static void addShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void shareOpensBrowserSharerOrFirstAppInOrder() {
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();

        // With no share target registered, the click opens a browser ACTION_VIEW on the sharer
        // URL, with the store link appended as is.
        activity.findViewById(R.id.btnShare).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK, browser.getDataString());

        // Once two targets exist, the expected pick is the second one registered, and it carries
        // the store link as EXTRA_TEXT.
        addShareTarget("com.twitter.android");
        addShareTarget("com.instagram.android");
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketPage() {
        BoostWifiActivity activity = Robolectric.buildActivity(BoostWifiActivity.class).setup().get();

        // Rate opens a market: URI for the app's own package id.
        activity.findViewById(R.id.btnRate).performClick();

        assertEquals("market://details?id=com.bradeno.booster",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
