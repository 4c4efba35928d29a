/*
 * Shows a cooling screen whose readings are random numbers: a start temperature of 35 to 44 °C,
 * then on a Cool tap a fan spin followed 3 s later by a cooled reading of 20 to 29 °C with snow
 * and a new thermometer image. A progress view covers the result area for the first 3 s after
 * creation. The static coolingFinished and targetTemperature outlive the activity, so a new
 * instance shows the last result at once and the button then closes the screen. Share and Rate
 * send the store link to a social app or open the market page.
 */
package com.bradeno.booster;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import java.util.List;
import java.util.Random;

public class CoolerActivity extends AppCompatActivity {
    ImageView fanImage, snowImage, thermometerImage;
    TextView temperatureText, messageText;
    ProgressView progressView;
    Button coolerButton;

    /**
     * Static, so the cooled reading carries into later instances; set by each Cool tap that starts
     * a run and read by the delayed result and by showCoolingResult.
     */
    static int targetTemperature;
    LinearLayout resultLayout;

    /**
     * Returns a value from min inclusive to max exclusive, so randomInt(35, 45) gives 35 to 44.
     * max must exceed min, since nextInt throws IllegalArgumentException for a bound of zero or
     * less. A new Random is made on each call.
     */
    public int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min) + min;
    }

    public void initViews() {
        fanImage = (ImageView) findViewById(R.id.img);
        snowImage = (ImageView) findViewById(R.id.img_tuyet);
        temperatureText = (TextView) findViewById(R.id.tvNhietKe);
        messageText = (TextView) findViewById(R.id.tv1);
        coolerButton = (Button) findViewById(R.id.btnCooler);
        thermometerImage = (ImageView) findViewById(R.id.img_nhiet_ke);
        resultLayout = (LinearLayout) findViewById(R.id.linear_1);

        // Stays hidden until the runnable below swaps it in for the progress view after 3000 ms.
        resultLayout.setVisibility(View.INVISIBLE);
        progressView = (ProgressView) findViewById(R.id.pv);
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.INVISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        }, 3000);
        // A new random start reading on each creation, overwritten by showCoolingResult when a run
        // has already finished.
        temperatureText.setText(randomInt(35, 45) + " °C");
        messageText.setText(getResources().getString(R.string.your_device_need_to_cooler));
    }

    /**
     * Sends the text to the first of four social apps found, checked in a fixed order with one
     * pass over the resolved activities per app; if none is installed, opens a web share page with
     * the text in its URL.
     */
    public void shareText(String shareBody) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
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

    /**
     * Static, so it stays true for later instances in the same process; set only by the delayed
     * result runnable.
     */
    static boolean coolingFinished = false;
    /** Set by the first Cool tap, so a tap during the run queues no second result. */
    boolean coolingRunning = false;

    /**
     * Restores the snow, text, button and cooled thermometer of the last cooling run.
     */
    public void showCoolingResult() {
        snowImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_2);
        snowImage.startAnimation(anim);
        // Uses the stored targetTemperature rather than a new random value, so the reading matches
        // the run that finished.
        temperatureText.setText(targetTemperature + " °C");
        thermometerImage.setBackgroundResource(R.drawable.nhiet_ke_1);
        messageText.setText(getResources().getString(R.string.cpu_cooler_finish));
        coolerButton.setText(getResources().getString(R.string.back));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                shareText("https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.btnRate:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.btnCooler:
                // Once coolingFinished is set, the tap closes the screen; during the 3 s wait,
                // coolingRunning makes repeat taps do nothing.
                if (coolingFinished) {
                    finish();
                } else if (!coolingRunning) {
                    coolingRunning = true;
                    // Picked before the delay so the runnable and any later instance show this
                    // same value, 20 to 29.
                    targetTemperature = randomInt(20, 30);
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                    fanImage.startAnimation(anim);

                    // The result appears after 3 s.
                    snowImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snowImage.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_2);
                            snowImage.startAnimation(anim);

                            temperatureText.setText(targetTemperature + " °C");
                            thermometerImage.setBackgroundResource(R.drawable.nhiet_ke_1);
                            messageText.setText(getResources().getString(R.string.cpu_cooler_finish));

                            // Set only once the result is on screen, so a tap during the wait
                            // neither closes the screen nor starts another run.
                            CoolerActivity.coolingFinished = true;
                            coolerButton.setText(getResources().getString(R.string.back));
                        }
                    }, 3000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);

        // Must precede showCoolingResult, which writes into the views bound here.
        initViews();

        if (coolingFinished) {
            showCoolingResult();
        }
    }
}
