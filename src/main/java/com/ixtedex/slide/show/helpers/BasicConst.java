/*
 * Holds app-wide state in one lazily created instance: the current WorkActivity, the text options
 * and rendered text bitmap, and the chosen music with its position and list of cropped pieces. It
 * also holds request codes and an image size constant for other classes. It can open an email
 * chooser prefilled for feedback, and after the chooser starts it sets the preference
 * showFeedbackValue to false.
 */
package com.ixtedex.slide.show.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.widget.Toast;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFile;

import java.util.ArrayList;

public class BasicConst {
    public static final int FILE_SELECT_CODE = 27;
    public static final int TEXT_ACTIVITY = 28;
    public static final int NEW_IMAGES = 29;

    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 100;
    public WorkActivity mWorkActivity;
    public static final int IMAGE_W_H = 1024;

    private static BasicConst ourInstance;

    public KeyboardController.TextOptions mTextOptions;

    public Bitmap currentTextBitmap;

    public MusicFile currentMusic = null;
    public int currentMusicPosition = 0;
    public ArrayList<CroppedMusic> croppedMusics = new ArrayList<>();


    /**
     * Creates the instance on the first call and returns that same one afterwards; the null check
     * is not synchronized.
     */
    public static BasicConst getInstance() {
        if (ourInstance == null) {
            ourInstance = new BasicConst();
        }
        return ourInstance;
    }

    private BasicConst() {
    }

    public void showFeedbackMail(Activity activity) {
        // A null activity returns at once without sending mail.
        if (activity == null){
            return;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward email apps.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{activity.getString(R.string.feedbackMail)});
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback)+": " + App.getApplicationName(activity));
        // Html.fromHtml turns the markup into styled text, so the hint shows in red; the body ends
        // with the value from getAndroidVersion.
        i.putExtra(Intent.EXTRA_TEXT   , Html.fromHtml("<font color='red'>erase this colored text and write your feedback</font><br>_______________________________________________________________<br><br>Device:<br><br>Android API:<br>"+getAndroidVersion()));
        try {
            activity.startActivity(Intent.createChooser(i, "Send mail..."));
            // The flag is only cleared after startActivity returns; if it throws
            // ActivityNotFoundException, the toast shows and the flag keeps its value.
            PreferencesManager.getInstance(activity).setBooleanValue("showFeedbackValue", false);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Example: SDK 28 with release "9" gives "28 (9)".
        return sdkVersion + " (" + release +")";
    }
}
