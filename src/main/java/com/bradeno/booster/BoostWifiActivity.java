/*
 * Runs a timed boost animation over the installed non-system apps that hold the INTERNET
 * permission. onCreate binds the views, gathers those apps into apps and attaches an explosion
 * field. A Boost tap starts appRunnable, which steps through the list on the main-thread handler
 * and then hands off to progressRunnable, which fills the donut ring and the rocket drawable over
 * 100 ticks. The static boostFinished flag outlives the activity, so a later instance replays the
 * finished state on creation, and Boost then just closes the screen. Share and Rate send the store
 * link to another app or open the market page.
 */
package com.bradeno.booster;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

import unnamed.LevelImageDrawable;

public class BoostWifiActivity extends AppCompatActivity {
    AppEntry currentApp;
    ArrayList<AppEntry> apps;

    DonutProgress donutProgress;
    Handler handler;
    ImageView rotateImage, snowImage, appIconView;
    ExplosionField explosionField;
    TextView statusText, titleText;
    Button boostButton;
    /**
     * Tick counter for progressRunnable, from 0 up to 100; set back to 0 when a run completes.
     */
    int progress = 0;
    /**
     * Static, so it stays set when this activity is closed and reopened in the same process;
     * onCreate and the Boost tap both branch on it.
     */
    static boolean boostFinished = false;
    /** Set by the first Boost tap, so a tap during the run starts no second chain. */
    boolean boostRunning = false;

    /**
     * Must run after setContentView, since each findViewById here resolves into that layout; it
     * also creates the handler both runnables post to and the empty list that loadInstalledApps
     * fills.
     */
    public void initViews() {
        apps = new ArrayList<>();

        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        donutProgress.setProgress(progress);

        statusText = (TextView) findViewById(R.id.tvStatus);

        titleText = (TextView) findViewById(R.id.tv1);
        handler = new Handler();
        appIconView = (ImageView) findViewById(R.id.img);

        rotateImage = (ImageView) findViewById(R.id.img2);
        snowImage = (ImageView) findViewById(R.id.img_tuyet);

        boostButton = (Button) findViewById(R.id.btnBoost);

        // Needs rotateImage, so it must follow the lookup above.
        initRocketDrawable();
        statusText.setText(getResources().getString(R.string.wifi_need_to_booster));
    }

    /**
     * Tries four share targets in a fixed priority order, with one full pass over the resolved
     * activities per target, and sends the plain-text intent to the first one installed; if none
     * match, it opens a web share page with the text appended to its URL.
     */
    public void shareText(String shareBody) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Every installed activity that can take this ACTION_SEND text intent; flags 0 adds no
        // extra filtering.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfos) {
            // Facebook app
            if (info.activityInfo.packageName.equals("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                startActivity(share);
                return;
            }
        }
        for (ResolveInfo info : resInfos) {
            // Google+ app
            if (info.activityInfo.packageName.equals("com.google.android.apps.plus")) {
                share.setPackage(info.activityInfo.packageName);
                startActivity(share);
                return;
            }
        }
        for (ResolveInfo info : resInfos) {
            // Instagram app
            if (info.activityInfo.packageName.equals("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                startActivity(share);
                return;
            }
        }
        for (ResolveInfo info : resInfos) {
            // Twitter app
            if (info.activityInfo.packageName.equals("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                startActivity(share);
                return;
            }
        }
        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        startActivity(intent);
    }

    private LevelImageDrawable levelDrawable;

    /**
     * Builds a new drawable on the rocket image at level 0 with the settings below; called at
     * start-up and again just before the progress phase, so each ring fill starts from level 0.
     */
    public void initRocketDrawable() {
        levelDrawable = new LevelImageDrawable(this, R.drawable.tenlua);
        rotateImage.setImageDrawable(levelDrawable);
        levelDrawable.setLevel(0);
        levelDrawable.setLooping(false);
        levelDrawable.setDuration(200);
        levelDrawable.setStep(5);
        levelDrawable.setInset(20);
    }

    /**
     * Each tick adds one to progress, copies it to the ring and to the drawable as progress × 100
     * (10000 at the last tick) and reposts itself 100 ms later; from 0 it reaches 100 after 100
     * ticks, about 10 seconds. At 100 it shows the finish text and animations and sets
     * boostFinished.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            progress++;
            donutProgress.setProgress(progress);
            levelDrawable.setLevel(progress * 100);
            if (progress < 100) {
                handler.postDelayed(progressRunnable, 100);
            } else {
                handler.removeCallbacks(progressRunnable);
                // Reset so a later run, such as the one showFinishedState starts, counts from 0
                // again.
                progress = 0;
                titleText.clearAnimation();
                titleText.setText(getResources().getString(R.string.finish));

                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate2);
                rotateImage.startAnimation(anim);
                snowImage.setVisibility(View.VISIBLE);
                Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_2);
                snowImage.startAnimation(anim1);

                // Set only here, after the ring is full; from now on a Boost tap closes the
                // screen.
                boostFinished = true;
                boostButton.setText(getResources().getString(R.string.back));
            }
        }
    };

    /**
     * Called from onCreate once an earlier instance has finished. Running progressRunnable starts
     * a new tick chain from progress 0, so the ring fills again over about 10 seconds and the
     * finish text and animations replay at the end.
     */
    public void showFinishedState() {
        boostButton.setText(getResources().getString(R.string.back));
        progressRunnable.run();

        titleText.setText(getResources().getString(R.string.wifi_booster_2));
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        titleText.startAnimation(anim);

        statusText.setText("");
    }

    String appLabel = "";
    /**
     * Index of the next app for appRunnable; it is never reset, so each instance walks the list
     * once.
     */
    int appIndex = 0;

    /**
     * Shows one app icon per call. For each app but the last it sets a Stop label, zooms the icon
     * out after 500 ms and calls itself again in 2500 ms; the last icon explodes and the next call
     * follows in 1000 ms. With three apps, icons appear at 0, 2.5 and 5 s and the progress phase
     * starts at 6 s.
     */
    Runnable appRunnable = new Runnable() {

        @Override
        public void run() {
            // Reached one call after the last icon, or on the first call when apps is empty, which
            // skips straight to the progress phase.
            if (appIndex == apps.size()) {
                handler.removeCallbacks(appRunnable);
                rotateImage.setVisibility(View.VISIBLE);
                initRocketDrawable();
                progressRunnable.run();
                appIconView.setVisibility(View.INVISIBLE);
            } else {
                appIconView.setBackgroundDrawable(apps.get(appIndex).getIcon());
                if (appIndex == apps.size() - 1) {
                    explosionField.explode(appIconView);
                    handler.postDelayed(appRunnable, 1000);
                    statusText.setText("");
                } else {
                    statusText.setText("Stop: " + apps.get(appIndex).getAppName());
                    appIconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
                            appIconView.startAnimation(zoomOut);
                        }
                    }, 500);
                    handler.postDelayed(appRunnable, 2500);
                }
                // Advanced after the post; the posted call runs later on the same main thread, so
                // it sees the new index.
                appIndex++;
            }
        }
    };

    // Collects the non-system apps that hold the INTERNET permission
    public void loadInstalledApps() {
        // Runs on the main thread during onCreate, looking at each installed package once.
        PackageManager pm = getApplicationContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Keeps only packages whose flags lack the FLAG_SYSTEM bit; the mask is needed because
            // flags packs many bits.
            if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                currentApp = new AppEntry();
                boolean hasInternetAccess = (pm.checkPermission(android.Manifest.permission.INTERNET,
                        packageInfo.packageName) == PackageManager.PERMISSION_GRANTED) ;
                if (hasInternetAccess) {
                    appLabel = packageInfo.applicationInfo.loadLabel(pm).toString();
                    Log.d("App== ", appLabel);
                    currentApp.setAppName(appLabel);
                    try {
                        // If this lookup fails, a toast shows and the entry is still added with a
                        // null icon, which appRunnable then sets as the view background.
                        Drawable icon = getPackageManager().getApplicationIcon(packageInfo.applicationInfo.packageName);
                        currentApp.setIcon(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    }
                    if (appLabel != null) {
                        apps.add(currentApp);
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id; ids other than the three below do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                shareText("https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.btnRate:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.btnBoost:
                // After a finished run Boost closes the screen; during a run boostRunning makes
                // further taps do nothing.
                if (boostFinished) {
                    finish();
                } else if (!boostRunning) {
                    boostRunning = true;
                    rotateImage.setVisibility(View.INVISIBLE);
                    // Runs the first step at once on this thread; every later step comes from the
                    // handler.
                    appRunnable.run();
                    titleText.setText(getResources().getString(R.string.wifi_booster_2));
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                    titleText.startAnimation(anim);
                    System.out.println("First");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_wifi);

        initViews();
        // Must follow initViews, which creates the list this fills.
        loadInstalledApps();

        // Attached before any Boost tap can reach explode in appRunnable.
        explosionField = ExplosionField.attach2Window(this);

        if (boostFinished) {
            showFinishedState();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both handler chains so no queued tick touches the views after destruction.
        handler.removeCallbacks(appRunnable);
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

}
