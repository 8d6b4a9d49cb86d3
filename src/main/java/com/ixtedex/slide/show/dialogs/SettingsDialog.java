/*
 * Lets the user set the whole slideshow's length and each transition's length with two seek bars,
 * then writes both back to the shared Slideshow instance. onCreate binds the views, then
 * setSeekBars counts image and transition elements, derives the minimum total length and fills
 * both bars from the stored durations. The duration bar's listener keeps the seconds label, the
 * transition bar's range and the share-target indicators in step. Tapping done turns the two bar
 * positions into a per-image and a per-transition duration and copies the latter into every
 * Transition element, while the other buttons open store pages, feedback mail, text sharing or the
 * privacy policy link.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.StartActivity;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.share.ShareManager;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;

public class SettingsDialog extends Dialog implements View.OnClickListener {

    /**
     * Indicator images beside each share target; the duration listener switches each one between
     * the selected and unselected drawable by comparing the displayed length with that target's
     * limit.
     */
    private ImageView whatsappSelect, viberSelect, instagramSelect, twitterSelect;
    private ImageView instagram, twitter, viber, whatsapp;
    private ImageView done, rateApp, sendFeedback, shareApp, moreApps;
    private Activity mActivity;
    private TextView secondsDuration;
    private SeekBar seekBarDuration, seekBarTransition;
    private ImageView privacyPolicy;
    /**
     * Counted in setSeekBars and read again by the done handler, so they reflect the elements
     * present when the dialog was created.
     */
    private int imageCount, transitionCount;
    /**
     * Smallest total length in milliseconds, 1000 per image plus 0.142 per transition; duration
     * bar progress is an offset above it, so every total in this class is computed as progress
     * plus this value.
     */
    private float minValue;
    private TextView transitionDuration;

    private void findViews () {
        done = findViewById(R.id.done);
        instagram = findViewById(R.id.instagram);
        instagramSelect = findViewById(R.id.instagramSelect);
        twitter = findViewById(R.id.twitter);
        twitterSelect = findViewById(R.id.twitterSelect);
        viber = findViewById(R.id.viber);
        viberSelect = findViewById(R.id.viberSelect);
        whatsapp = findViewById(R.id.whatsapp);
        whatsappSelect = findViewById(R.id.whatsappSelect);
        secondsDuration = findViewById(R.id.secondsDuration);
        seekBarDuration = findViewById(R.id.seekBarDuration);
        transitionDuration = findViewById(R.id.transitionDuration);
        seekBarTransition = findViewById(R.id.seekBarTransition);
        rateApp = findViewById(R.id.rateApp);
        sendFeedback = findViewById(R.id.sendFeedback);
        shareApp = findViewById(R.id.shareApp);
        moreApps= findViewById(R.id.moreApps);
        privacyPolicy = findViewById(R.id.privacyPolicy);
    }

    /**
     * Applies the Dialog style and keeps the activity for colors, strings and launching intents.
     */
    public SettingsDialog(Activity activity) {
        super(activity, R.style.Dialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings);
        // Must run before setSeekBars and the listener setup below, which all dereference the
        // fields it fills.
        findViews();

        secondsDuration.setTypeface(StartActivity.typeface);
        secondsDuration.setTextColor(ContextCompat.getColor(mActivity, R.color.applyPopupTextColor));
        transitionDuration.setTextColor(ContextCompat.getColor(mActivity, R.color.applyPopupTextColor));
        transitionDuration.setTypeface(StartActivity.typeface);

        setSeekBars();
        setClickListeners();

        // creating click listeners
        viber.setOnClickListener(on180SecondRestriction);
        whatsapp.setOnClickListener(on180SecondRestriction);

        instagram.setOnClickListener(on60SecondRestriction);

        twitter.setOnClickListener(on30SecondRestriction);

        // setting up privacy policy
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = mActivity.getString(R.string.privacyPolicyURL);

                // With an empty resource string the tap does nothing; a failure to launch a viewer
                // is caught and ignored.
                if (url.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Tapping WhatsApp or Viber only lowers the duration seek bar when the total, its minimum
     * included, is above 179000. Setting progress fires onProgressChanged, which then refreshes
     * the indicators.
     */
    private View.OnClickListener on180SecondRestriction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: with minValue 5000.568 the cap is progress 174000, a total of 179000, which
            // the listener shows as 180 seconds and still counts as within the 180-second limit.
            if (seekBarDuration.getProgress() > 179000 - (int) minValue) {
                seekBarDuration.setProgress(179000 - (int) minValue);
            }
        }
    };

    /**
     * Same cap for Instagram, at a total of 59000.
     */
    private View.OnClickListener on60SecondRestriction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (seekBarDuration.getProgress() > 59000 - (int) minValue) {
                seekBarDuration.setProgress(59000 - (int) minValue);
            }
        }
    };

    /**
     * Same cap for Twitter, at a total of 29000.
     */
    private View.OnClickListener on30SecondRestriction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (seekBarDuration.getProgress() > 29000 - (int) minValue) {
                seekBarDuration.setProgress(29000 - (int) minValue);
            }
        }
    };

    private boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;

        }
    }

    private void setSeekBars () {

        imageCount = 0;
        transitionCount = 0;

        for (SlideshowElement element : Slideshow.getInstance().elements) {
            if(element instanceof ImagePreview) {
                imageCount++;
            } else {
                transitionCount++;
            }
        }

        // Placeholder until the listener and the direct setText further down overwrite it.
        secondsDuration.setText("1");

        // calculating min value in ms
        minValue = (imageCount * 1000 + transitionCount * 0.142F);

        // The bar's top end is a total of 239000 ms, shown as 240 seconds; for 5 images and 4
        // transitions minValue is 5000.568, so the max is 239000 - 5000 = 234000.
        seekBarDuration.setMax(239000 - (int) minValue);

        seekBarDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recovers the total in ms from the offset progress; the transition bar then
                // allows one 100 ms step per 7 seconds of total but never less than 1, so a 70000
                // ms total allows up to 1.0 s.
                int val = (int) (progress + minValue);

                // setting max value for transition seekbar
                seekBarTransition.setMax(Math.max(val / 7000, 1));

                // The added 1000 makes the label and the indicator checks read one second above
                // the total, so a total of 29000 shows 30 and still lights the 30-second target,
                // matching the caps in the restriction listeners.
                val += 1000;

                secondsDuration.setText(String.valueOf(val / 1000));

                // setting select lights

                // twitter 30 seconds max duration
                if (val > 30000) {
                    // Drawables are looked up by name at runtime; a target stays selected while
                    // the displayed value is at or below its limit.
                    twitterSelect.setImageResource(getContext().getResources().getIdentifier("unselected_share", "drawable", getContext().getPackageName()));
                } else {
                    twitterSelect.setImageResource(getContext().getResources().getIdentifier("selected_share", "drawable", getContext().getPackageName()));
                }

                // instagram 60 seconds max duration
                if (val > 60000) {
                    instagramSelect.setImageResource(getContext().getResources().getIdentifier("unselected_share", "drawable", getContext().getPackageName()));
                } else {
                    instagramSelect.setImageResource(getContext().getResources().getIdentifier("selected_share", "drawable", getContext().getPackageName()));
                }

                // viber and whatsapp 180 seconds max duration
                if (val > 180000) {
                    viberSelect.setImageResource(getContext().getResources().getIdentifier("unselected_share", "drawable", getContext().getPackageName()));
                    whatsappSelect.setImageResource(getContext().getResources().getIdentifier("unselected_share", "drawable", getContext().getPackageName()));
                } else {
                    viberSelect.setImageResource(getContext().getResources().getIdentifier("selected_share", "drawable", getContext().getPackageName()));
                    whatsappSelect.setImageResource(getContext().getResources().getIdentifier("selected_share", "drawable", getContext().getPackageName()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setting progress value
        int progress = (int) (Slideshow.getInstance().getImageDuration() * imageCount + Slideshow.getInstance().getTransitionDuration() * transitionCount);

        // Rounds the stored total up to the next whole second, e.g. 17200 becomes 18000, so the
        // bar starts on a whole-second position.
        if (progress % 1000 != 0)
            progress = ((progress / 1000) * 1000 + 1000);

        // Progress is the rounded total minus minValue, truncated: 18000 - 5000.568 gives 12999,
        // and the listener then shows (17999 + 1000) / 1000 = 18.
        seekBarDuration.setProgress((int) (progress - minValue));

        // Writes the label directly rather than through the listener, showing the larger of the
        // minimum length in seconds and the rounded total; with the numbers above that is max(6,
        // 18) = 18.
        secondsDuration.setText(String.valueOf(Math.max((int) ((minValue + 1000) / 1000f),(progress / 1000))));

        // setting max value for transition seek bar and programing seekbar to increase by small increments
        seekBarTransition.setMax((int) Math.max((Slideshow.getInstance().getTransitionDuration() / 100), progress / 7000));

        // Transition progress counts 100 ms steps and the label shows it in seconds, e.g. progress
        // 5 reads 0.5.
        seekBarTransition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transitionDuration.setText(String.valueOf(progress / 10f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Fills the bar from the stored transition duration, e.g. 500 ms gives progress 5; the max
        // set just above replaced the one the duration listener wrote during setProgress and is at
        // least this value, so it is not clipped.
        seekBarTransition.setProgress((int) Slideshow.getInstance().getTransitionDuration() / 100);
    }

    /**
     * Routes these five buttons to this dialog's onClick and its one-second debounce; the
     * share-target and privacy listeners are separate and bypass it.
     */
    private void setClickListeners () {
        done.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        sendFeedback.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        moreApps.setOnClickListener(this);
    }

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, starting at 0.
     */
    private long mLastClickTime = 0;
    @Override
    public void onClick(View view) {

        // prevention of double click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // Only accepted clicks update the timestamp, so any click less than a second after the
        // last handled one is dropped.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.done:

                // saving duration in ms
                int milliseconds = (int) (((seekBarDuration.getProgress() + minValue) / 1000f) * 1000);

                // The new transition duration has to be stored first because the subtraction below
                // reads it back from Slideshow; e.g. progress 12999 with minValue 5000.568 gives
                // about 17999 ms, and transition progress 5 stores 500.
                Slideshow.getInstance().setTransitionDuration(seekBarTransition.getProgress() * 100);

                // Removes the transitions' share, 4 × 500 = 2000, leaving 15999 ms, which the next
                // step splits into 15999 / 5 = 3199.8 ms per image.
                milliseconds -= (transitionCount * Slideshow.getInstance().getTransitionDuration());

                // setting image duration
                Slideshow.getInstance().setImageDuration(milliseconds / (float) imageCount);

                // updating transitions
                for (SlideshowElement element : Slideshow.getInstance().elements) {
                    // Each Transition element is given the newly stored duration so the elements
                    // match the Slideshow value.
                    if(element instanceof Transition) {
                        ((Transition) element).duration = Slideshow.getInstance().getTransitionDuration();
                    }
                }

                dismiss();
                break;

            case R.id.rateApp:
                // rate app
                try {
                    // Tries the store app's listing first; if no activity handles market links, it
                    // falls back to the web listing, and any failure there is ignored.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                break;

            case R.id.sendFeedback:
                BasicConst.getInstance().showFeedbackMail(mActivity);
                break;

            case R.id.shareApp:
                // Sets the shared ShareManager up with the link and the text joined with the tags,
                // then starts sharing; both calls run in this order on the same instance.
                ShareManager.getInstance().initShareManagerForSharingText(mActivity,
                        mActivity.getString(R.string.shareLink), mActivity.getString(R.string.shareText) + " " + mActivity.getString(R.string.shareTags), "");
                ShareManager.getInstance().shareViaSocialNetworks();
                break;

            case R.id.moreApps:
                // more apps
                String uri = "market://search?q=pub:" + mActivity.getString(R.string.moreApps);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                // Starts the search only when some activity can handle the market URI; otherwise
                // the tap does nothing.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null)
                    mActivity.startActivity(intent);

                break;
        }
    }
}
