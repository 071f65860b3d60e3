/*
 * Shows a full-screen splash that animates a logo and a welcome text, loads an interstitial ad,
 * and after a fixed delay moves on to ExplorationActivity. If the ad has finished loading by then,
 * it is shown first, and closing it triggers the move. Otherwise the move happens at once. A back
 * press before the delay ends sets a flag that stops the move.
 */
package com.ralravo.huruf;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class ActivitySplash extends AppCompatActivity {

    ImageView img;
    TextView txtwelcome;
    private InterstitialAd interstitial;
    private boolean mIsBackButtonPressed;
    /**
     * Delay in milliseconds before leaving the splash; at 3500 it outlasts the animations, which
     * end at 2200 ms.
     */
    private static final int SPLASH_DURATION = 3500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        img = (ImageView) findViewById(R.id.imageView);
        txtwelcome = (TextView) findViewById(R.id.textView);

        animation();


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interestial_id));
        // Until the delay fires, closing an ad only loads a new one; this listener is replaced
        // when the delay ends.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // Runs once on the main thread after SPLASH_DURATION; a back press before then skips
        // everything inside.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!mIsBackButtonPressed) {
                    // Replacing the listener here makes closing the interstitial open
                    // ExplorationActivity instead of requesting another ad.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(ActivitySplash.this, ExplorationActivity.class);
                            finish();
                            startActivity(i);
                            // Passing 0 for both animations switches screens without a transition.
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        Intent i = new Intent(ActivitySplash.this, ExplorationActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            }

        }, SPLASH_DURATION);
    }

    @Override
    public void onBackPressed() {
        // Read by the delayed runnable, so a back press cancels the move to ExplorationActivity.
        mIsBackButtonPressed = true;
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Builds a request that registers one test device and starts loading into the shared
     * interstitial; readiness is checked later through isLoaded.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitial.loadAd(adRequest);
    }

    /**
     * After a 500 ms delay, the image shrinks from five times its size to normal while fading in
     * over 1200 ms, so it settles at 1700 ms. The welcome text waits exactly those 1700 ms and
     * then fades in for 500 ms, ending at 2200 ms.
     */
    private void animation() {
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(img, "scaleX", 5f, 1f);
        scaleXAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimation.setDuration(1200);

        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(img, "scaleY", 5f, 1f);
        scaleYAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleYAnimation.setDuration(1200);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(img, "alpha", 0f, 1f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(1200);

        ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(txtwelcome, "alpha", 0f, 1f);
        alphaAnimation2.setStartDelay(1700);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.start();

        AnimatorSet animationSet = new AnimatorSet();
        // The text fade runs on its own, started above.
        animationSet.play(scaleXAnimation).with(scaleYAnimation).with(alphaAnimation);
        animationSet.setStartDelay(500);
        animationSet.start();


    }

}
