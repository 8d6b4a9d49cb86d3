/*
 * Ends the slideshow flow: it shows the finished video's preview, plays it back with music, and
 * saves or shares the video file passed in the launching intent. onCreate turns the "path" extra
 * into a content URI, and every share or save button goes through onClick, then saveVideo.
 * saveVideo either shares that URI through ShareManager at once or, when no URI exists, asks for
 * storage permission and runs InitTask first. Playback state lives in the shared Slideshow and
 * MusicController singletons, so pausing, leaving or starting a new video must stop both.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.BasicAppCombatActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.share.ShareManager;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;

import java.io.File;

public class EndActivity extends BasicAppCombatActivity implements ShareManager.IShareTaskStatus, View.OnClickListener, Slideshow.ISlideshowListener {

    /**
     * The extra key "path" must match the one onCreate reads to build uriToVideo.
     */
    public static Intent getIntent(Context context, String path) {
        Intent i = new Intent(context, EndActivity.class);
        i.putExtra("path", path);
        return i;
    }

    @BindView(R.id.progressContainer)
    RelativeLayout progressContainer;

    @BindView(R.id.header)
    ImageView header;
    
    @BindView(R.id.back)
    ImageView back;
    
    @BindView(R.id.newVideo)
    ImageView newVideo;
    @BindView(R.id.adView)
    RelativeLayout adView;

    @BindView(R.id.imagePreview)
    SquareImageView imagePreview;
    
    @BindView(R.id.overAllImageView)
    SquareImageView overAllImageView;

    @BindView(R.id.playButtonContainer)
    RelativeLayout playButtonContainer;
    
    @BindView(R.id.playPauseButton)
    ImageView playPauseButton;
    @BindView(R.id.footer)
    ImageView footer;
    
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    @BindView(R.id.instagram)
    ImageView instagram;
    
    @BindView(R.id.twitter)
    ImageView twitter;
    @BindView(R.id.facebook)
    ImageView facebook;
    @BindView(R.id.messenger)
    ImageView messenger;
    @BindView(R.id.gallery)
    ImageView gallery;
    @BindView(R.id.viber)
    ImageView viber;
    @BindView(R.id.whatsapp)
    ImageView whatsapp;

    @BindView(R.id.shareApp)
    ImageView shareApp;


    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime; onClick uses it to drop
     * repeated taps.
     */
    private long mLastClickTime = 0;

    /**
     * Content URI of the finished video, or null; saveVideo shares it directly when set and goes
     * through permission and InitTask only when it is null.
     */
    Uri uriToVideo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end);

        ButterKnife.bind(this);

        if (getIntent() != null) {
            // The authority is the package name plus ".provider"; it must match the FileProvider
            // declared for the app, or getUriForFile throws.
            uriToVideo = FileProvider.getUriForFile(EndActivity.this, getApplicationContext().getPackageName() + ".provider", new File(getIntent().getStringExtra("path")));
        }

        setOnClickListeners();

        initDrawable();

        overAllImageView.setImageBitmap(Slideshow.getInstance().overAllImage);

        try {
            // If the element list is empty or its first element is not an ImagePreview, the
            // exception is swallowed and the preview stays blank.
            imagePreview.setImageBitmap(((ImagePreview) Slideshow.getInstance().elements.get(0)).bitmap);
        } catch (Exception e) {
        }

        initNative();

        initInterstitial(getString(R.string.finish));
    }

    public void initDrawable() {

        playPauseButton.setImageResource(getRes("play_btn"));

    }

    private void setOnClickListeners() {
        playPauseButton.setOnClickListener(this);
        instagram.setOnClickListener(this);
        twitter.setOnClickListener(this);
        facebook.setOnClickListener(this);
        messenger.setOnClickListener(this);
        gallery.setOnClickListener(this);
        viber.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        newVideo.setOnClickListener(this);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // A click within 1000 ms of the last accepted one is ignored; the timestamp updates only
        // for accepted clicks, so steady tapping still gets through once a second.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The product is truncated to int; for example, 12 images at 2500 each give 30000, which
        // still passes the checks below because each one uses a strict greater-than.
        int videoDuration = (int) (Slideshow.getInstance().elements.size() * Slideshow.getInstance().getImageDuration());


        switch (v.getId()) {
            case R.id.whatsapp:
                // Past the limit a message is shown and nothing is shared; the other
                // length-limited targets follow the same pattern with their own limits.
                if (videoDuration > 180000L) {
                    Toast.makeText(this, getString(R.string.whatsapp_video_too_long), Toast.LENGTH_SHORT).show();
                } else {
                    saveVideo(true, "com.whatsapp");
                }
                break;


            case R.id.facebook:

                saveVideo(true, "com.facebook.katana");

                break;

            case R.id.messenger:
                saveVideo(true, "com.facebook.orca");

                break;

            case R.id.viber:
                if (videoDuration > 180000) {
                    Toast.makeText(this, getString(R.string.viber_video_too_long), Toast.LENGTH_SHORT).show();
                } else {

                    saveVideo(true, "com.viber.voip");
                }
                break;

            case R.id.instagram:
                if (videoDuration > 60000L) {
                    Toast.makeText(this, getString(R.string.instagram_video_too_long), Toast.LENGTH_SHORT).show();
                } else {
                    saveVideo(true, "com.instagram.android");
                }

                break;

            case R.id.twitter:
                if (videoDuration > 30000L) {
                    Toast.makeText(this, getString(R.string.twitter_video_too_long), Toast.LENGTH_SHORT).show();
                } else {

                    saveVideo(true, "com.twitter.android");

                }
                break;

            case R.id.gallery:

                // false means save only: with a URI already present, this just reports that the
                // video is saved.
                saveVideo(false);


                break;

            case R.id.shareApp:
                // No package is given, so the share is not aimed at one app.
                saveVideo(true);
                break;


            case R.id.playPauseButton: {
                // Toggles on the slideshow's own isPlaying flag, so the button matches the preview
                // even after onPause stopped it.
                if (!Slideshow.getInstance().isPlaying) {
                    Slideshow.getInstance().start(imagePreview);

                    onStartAnimationPlayButton();
                    // The music file is set from the shared current selection on every start,
                    // before playSong.
                    MusicController.getInstance().setMusicFile(BasicConst.getInstance().currentMusic);

                    MusicController.getInstance().playSong();

                } else {
                    Slideshow.getInstance().stop();

                    onStopAnimationPlayButton();
                    MusicController.getInstance().pauseMusic();
                }
                break;
            }

            case R.id.newVideo: {

                // Both views drop their bitmaps before the shared slideshow is cleared below.
                imagePreview.setImageResource(0);
                overAllImageView.setImageResource(0);

                Slideshow.getInstance().stop();

                MusicController.getInstance().pauseMusic();

                // The work activity behind this screen is finished too, and its reference is
                // cleared so the singleton no longer holds it.
                if (BasicConst.getInstance().mWorkActivity != null) {
                    BasicConst.getInstance().mWorkActivity.finish();
                }

                BasicConst.getInstance().mWorkActivity = null;

                Slideshow.getInstance().clearSlideshow();


                finish();
                break;
            }
        }
    }

    private void shareViaNetwork(String... networkPackage) {

        // With no connection, only a toast is shown and nothing is shared.
        if (App.isOnline(getApplicationContext())) {
            ShareManager.getInstance().initShareManagerForSharingVideoFromExternalStorage(
                    EndActivity.this,
                    uriToVideo,
                    "https://play.google.com/store/apps/details?id=" + getPackageName(),
                    getString(R.string.message), getString(R.string.title));

            // A null array uses the overload without packages; otherwise the given packages are
            // passed on.
            if (networkPackage == null) {
                ShareManager.getInstance().shareViaSocialNetworks();
            } else {
                ShareManager.getInstance().shareViaSocialNetworks(networkPackage);
            }
        } else {
            Toast.makeText(EndActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        }
    }

    private void saveVideo(final boolean forShare, final String... networkPackage) {

        if (uriToVideo != null) {
            if (forShare) {
                shareViaNetwork(networkPackage);
            } else {
                Toast.makeText(EndActivity.this, getString(R.string.videoAlreadySaved), Toast.LENGTH_SHORT).show();
            }
        } else {

            // On denial nothing happens, and no progress is shown.
            checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, BasicConst.REQUEST_EXTERNAL_STORAGE_CODE, getString(R.string.permission_storage), getString(R.string.permission_storage_save_settings), new IPermissionInterface() {
                @Override
                public void permissionAllowed() {

                    new InitTask(forShare, networkPackage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);

                }
                @Override
                public void permissionDenied() {
                }
            });
        }
    }

    /**
     * Runs on the thread-pool executor: onPreExecute shows the progress overlay, doInBackground
     * may shorten the per-image duration, and onPostExecute hides the overlay, then shares or
     * confirms the save.
     */
    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {
        boolean forShare;
        String[] networkPackage;

        public InitTask(boolean forShare, String[] networkPackage) {
            this.forShare = forShare;
            this.networkPackage = networkPackage;
        }

        @Override
        protected void onPreExecute() {
            progressContainer.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            progressContainer.setVisibility(View.GONE);

            if (forShare) {
                shareViaNetwork(networkPackage);

            } else {

                // The dialog is shown only while the activity is not finishing, since a dialog
                // cannot attach to a closing window.
                if (!EndActivity.this.isFinishing()) {
                    new AlertDialog.Builder(EndActivity.this).setTitle(getString(R.string.alert_title_success))
                            .setMessage(getString(R.string.video_saved)).setPositiveButton(android.R.string.ok, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // The interstitial comes only after the success dialog is dismissed.
                            showInterstitialForAction(getString(R.string.finish));
                        }
                    }).show();
                }
            }

            // Asks the media scanner to index the file at the URI's path; the callback only logs
            // the result.
            MediaScannerConnection.scanFile(EndActivity.this, new String[]{uriToVideo.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);

                }
            });
        }

        // Nudges the total duration just below the sharing limits of the social networks
        @Override
        protected Boolean doInBackground(Boolean... voids) {
            // Example: 12 images totalling exactly 30000 fall in the first range, so each image
            // gets 28900 / 12, about 2408.3, and the total becomes 28900; the three ranges do not
            // overlap, so at most one applies.
            int videoDuration = (int) (Slideshow.getInstance().elements.size() * Slideshow.getInstance().getImageDuration());

            if (29000 < videoDuration && videoDuration <= 30000) {
                Slideshow.getInstance().setImageDuration(28900f / Slideshow.getInstance().elements.size());
            }
            if (59000 < videoDuration && videoDuration <= 60000) {
                Slideshow.getInstance().setImageDuration(58900f / Slideshow.getInstance().elements.size());
            }
            if (179000 < videoDuration && videoDuration <= 180000) {
                Slideshow.getInstance().setImageDuration(178900f / Slideshow.getInstance().elements.size());
            }
            // The result is always null, and onPostExecute does not read it.
            return null;
        }
    }

    /**
     * Resting position of the play button, recorded in onFirstInit and again before each start
     * animation; onStopAnimationPlayButton animates back to it.
     */
    int startX;
    int startY;


    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        startX = (int) playPauseButton.getX();
        startY = (int) playPauseButton.getY();
    }

    public void onStartAnimationPlayButton() {

        startX = (int) playPauseButton.getX();
        startY = (int) playPauseButton.getY();

        // Moves the button to the preview's x and the top edge while scaling it to 0.6, all
        // together over 300 ms, then swaps in the pause icon.
        ObjectAnimator x = ObjectAnimator.ofFloat(playPauseButton, View.X, imagePreview.getX());
        ObjectAnimator y = ObjectAnimator.ofFloat(playPauseButton, View.Y, 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(playPauseButton, View.SCALE_X, 0.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(playPauseButton, View.SCALE_Y, 0.6f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y, scaleX, scaleY);

        set.setDuration(300);
        set.start();

        playPauseButton.setImageResource(getRes("pause_btn"));
    }

    public void onStopAnimationPlayButton() {
        // Reverses the start animation: back to the saved position at full scale over 300 ms, with
        // the play icon restored.
        ObjectAnimator x = ObjectAnimator.ofFloat(playPauseButton, View.X, startX);
        ObjectAnimator y = ObjectAnimator.ofFloat(playPauseButton, View.Y, startY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(playPauseButton, View.SCALE_X, 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(playPauseButton, View.SCALE_Y, 1.f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y, scaleX, scaleY);

        set.setDuration(300);
        set.start();


        playPauseButton.setImageResource(getRes("play_btn"));
    }

    @Override
    public void onPreviewStopped() {
        onStopAnimationPlayButton();
        MusicController.getInstance().pauseMusic();
    }

    @Override
    public void onSlideChanged(int index) {
        //do nothing
    }

    /**
     * Keeps only letters and digits in their original order; for example "My App 2!" becomes
     * "MyApp2", and an empty name gives an empty string.
     */
    public String makeNameForFolderFromAppName(String appName) {
        StringBuffer temp = new StringBuffer();

        for (int i = 0; i < appName.length(); i++) {
            char c = appName.charAt(i);

            if (Character.isLetterOrDigit(c)) {
                temp.append(c);
            }
        }

        return temp.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
        // ShareManager is told about the resume before the slideshow is handed this activity again
        // as its listener.
        ShareManager.getInstance().onResume();
        Slideshow.getInstance().setInstance(this);
        if (BasicConst.getInstance().mWorkActivity != null) {
            // Clears the work activity's flag while this screen is showing.
            BasicConst.getInstance().mWorkActivity.shouldOpenFinishActivity = false;
        }
    }

    @Override
    public void onShareTaskFinished(boolean shareSuccess, String message) {
        // The interstitial is shown whatever the outcome; the message is shown only when sharing
        // failed.
        showInterstitialForAction(getString(R.string.finish));

        if (!shareSuccess) {
            Toast.makeText(EndActivity.this, message, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MusicController.getInstance().pauseMusic();
        // The preview stops with the music, and the play button is restored, so the screen
        // returns in the stopped state.
        Slideshow.getInstance().stop();
        onPreviewStopped();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        RelativeLayout nativeContainer = findViewById(R.id.nativeAdContainer);

        // The populated native ad view is added to the container each time this callback fires.
        nativeContainer.addView(populateUnifiedNativeAdView(nativeAd, true));
    }

}
