/*
 * Covers the current activity's content with a full-screen loading overlay whose horizontal bar
 * fills over a countdown, while it initialises the mobile ads SDK and builds one shared ad
 * request. The first constructor call registers itself as the static instance, adds the overlay,
 * starts the timer and sets adRequest; later calls return early until release clears the instance.
 * The overlay is hidden either by the timer's onFinish or by stopLoader. Both reset loaderProgress
 * and the static isLoaderLoading flag, which is true while the overlay is meant to be on screen.
 */
package com.ixtedex.slide.show.helpers;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.ixtedex.slide.show.R;

public class AdsHelper {
    /**
     * Public static flag, true from startLoading until the overlay is hidden.
     */
    public static Boolean isLoaderLoading = false;
    /**
     * Built once by the first constructor call; null before that.
     */
    public static AdRequest adRequest;
    private static AdsHelper instance;
    private String TAG = getClass().getSimpleName() + "TAG";
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    /**
     * Value given to the bar on each tick and then incremented; set to 0 on start and on hide.
     */
    private int loaderProgress;
    /**
     * Assigned first thing in showLoading; onFinish and stopLoader hide nothing while it is null.
     */
    private RelativeLayout relativeLayout;


    public AdsHelper(Activity mActivity, String testDevice) {
        // A second construction while an instance exists does nothing: no overlay, no SDK init,
        // and adRequest keeps its earlier value.
        if (instance != null) {
            return;
        } else {
            instance = this;
        }
        startLoading(mActivity);

        // The ads app id comes from the string resource app_id.
        MobileAds.initialize(mActivity, mActivity.getResources().getString(R.string.app_id));

        if (testDevice == null) {
            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest = new AdRequest.Builder().addTestDevice(testDevice).build();
        }
    }

    /**
     * Null until the first constructor runs, and null again after release.
     */
    public static AdsHelper getInstance() {
        return instance;
    }

    /**
     * Clears the static reference and stops the countdown, so the next constructor call will show
     * the loader and initialise ads again.
     */
    public void release() {
        instance = null;
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


    private void showLoading(Activity activity) {
        relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setOnClickListener(null);
        relativeLayout.setOnTouchListener(null);
        // set background image
        ImageView backgroundImage = new ImageView(activity);
        backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setOnClickListener(null);
        backgroundImage.setOnTouchListener(null);

        // The horizontal style gives a determinate bar that can show 0 to 100 progress.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bar sits at the bottom, 50 px above the edge, with 30 px padding on each side.
        params.setMargins(0, 0, 0, 50);
        progressBar.setLayoutParams(params);
        progressBar.setPadding(30, 0, 30, 0);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));

        progressBar.setOnClickListener(null);
        progressBar.setOnTouchListener(null);

        relativeLayout.addView(backgroundImage);
        relativeLayout.addView(progressBar);
        // The overlay is added as the last child of the content view's first child, so that child
        // must be a ViewGroup; otherwise this throws and startLoading only logs it.
        ViewGroup decor = activity.getWindow().findViewById(android.R.id.content);
        ViewGroup mainView = (ViewGroup) decor.getChildAt(0); // This is the top layout of the activity
        mainView.addView(relativeLayout);

        // getIdentifier returns 0 when no drawable named loading_splash exists, and the image then
        // falls back to the loader_screen_color background.
        if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0) {
            backgroundImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.loading_splash));
        } else {
            // Context.getColor exists only from API 23; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                backgroundImage.setBackgroundColor(activity.getColor(R.color.loader_screen_color));
            } else {
                backgroundImage.setBackgroundColor(activity.getResources().getColor(R.color.loader_screen_color));
            }
        }
    }

    public void startLoading(Activity activity) {
        Log.i(TAG, "startLoading");
        try {
            showLoading(activity);
        } catch (Exception e) {
            // A failure while building the overlay is only logged, and the timer still starts.
            Log.i(TAG, "Error loader: " + e.getMessage());
        }

        loaderProgress = 0;
        isLoaderLoading = true;
        // Runs 10 s with a tick every 100 ms, so about 100 ticks push loaderProgress from 0 toward
        // the bar's max of 100; onFinish then hides the overlay even if stopLoader is never called.
        countDownTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: after the first tick the bar shows 0 and loaderProgress is 1; after 30
                // ticks, about 3 s, the bar shows 29 and loaderProgress is 30.
                progressBar.setProgress(loaderProgress++);
            }

            @Override
            public void onFinish() {
                if (relativeLayout != null) {
                    // Ticks can fall short of 100, so the bar is set to full before the overlay
                    // goes away.
                    progressBar.setProgress(100);

                    relativeLayout.setOnClickListener(null);
                    relativeLayout.setOnTouchListener(null);
                    // GONE hides the overlay but leaves it attached to the activity's layout.
                    relativeLayout.setVisibility(View.GONE);
                    loaderProgress = 0;
                    isLoaderLoading = false;
                }

            }
        }.start();
    } // start loader

    /**
     * Cancels the timer and hides the overlay early, resetting loaderProgress and isLoaderLoading as
     * the countdown's end does.
     */
    public void stopLoader(){
        if (relativeLayout != null){
            // countDownTimer is always assigned in startLoading after showLoading sets
            // relativeLayout, so it is non-null whenever this branch runs.
            countDownTimer.cancel();
            progressBar.setProgress(100);

            relativeLayout.setOnClickListener(null);
            relativeLayout.setOnTouchListener(null);
            relativeLayout.setVisibility(View.GONE);
            loaderProgress = 0;
            isLoaderLoading = false;
        }
    }
}
