/*
 * Shares text, an in-memory bitmap, or an image, audio, video or text-file URI from an Activity
 * through Android ACTION_SEND intents, either straight to one target package or through a system
 * chooser. A single process-wide instance is first loaded by one of the init methods, which record
 * the content type, the URI and the texts. shareViaSocialNetworks or shareWithExclusion then start
 * a ShareTask, which builds the intent in the background and starts it for result. The outcome is
 * kept as a pending ShareStatus, and informActivity hands it to the activity's IShareTaskStatus
 * callback, either at once on failure or on the next onResume call. All state lives on the shared
 * instance and stays in place until the next init call replaces it.
 */
package com.ixtedex.slide.show.helpers.share;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Html;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the state for one share at a time; the private constructor means every
 * caller goes through getInstance and sees the same fields.
 */
public class ShareManager {
    /**
     * Created eagerly when the class loads; it keeps the last Activity, dialog and URIs until a
     * later init call replaces them.
     */
    private static ShareManager shareInstance = new ShareManager();
    /**
     * Request code passed with every startActivityForResult call here, so the host activity can
     * recognise the share's return in onActivityResult.
     */
    public static final int SHARE_INTENT_REQUEST_CODE = 21323;
    /**
     * Status returned by doInBackground when no activity handles the intent; onPostExecute treats
     * any value not above zero as failure.
     */
    private final int ACTIVITY_NOT_FOUND_EXCEPTION = -5;


    private Activity activity;
    private ProgressDialog loading;
    /**
     * Working texts: init resets the message fields to the defaults below, setCustomMessages may
     * override them, and shareViaSingleSocialNetwork or the task overwrite errorMessage with the
     * reason for a failure.
     */
    private String errorMessage, errorMessageSufix, link, message, title, shareDialogTitle, cancelMessage, successfullySharedMessage;
    private String shareError;


    private Bitmap bitmapToShare;
    /**
     * The task reads only the field that matches currentType when it picks the stream; none of
     * these fields are cleared between shares.
     */
    private Uri imageFileURI, videoFileURI, audioFileURI, textFileURI;
    /**
     * Receives the final result; set by init only if the activity implements the interface, and
     * cast directly in the permission-denied paths.
     */
    private IShareTaskStatus shareStatusListener;
    /**
     * The last task started, kept so cancelShare can stop it.
     */
    private ShareTask shareTask;
    /**
     * Outcome waiting to be delivered; informActivity passes it on once and then sets it to null.
     */
    private ShareStatus currentShareStatus;
    /**
     * sharingTaskCompleted marks currentShareStatus as ready to deliver;
     * externalStoragePermissionNeeded makes later share calls fail at once until an init call gets
     * through to init.
     */
    private boolean sharingTaskCompleted, externalStoragePermissionNeeded;
    /**
     * Chooses both the MIME type and the URI field used for the stream; every init method sets it
     * before anything else.
     */
    private TYPE currentType;

    /**
     * Default texts that init copies into the working fields; the suffix starts with a space
     * because a package name is put in front of it.
     */
    private String
            SHARE_ERROR_APP_NOT_INSTALLED_SUFIX = " app is not installed, please install it first and try again",
            SHARE_ERROR_COMMON = "Error during share process, please try again with another share app",
            SHARE_LOADING = "Loading...Please wait",
            SHARE_DIALOG_TITLE = "Share via:",
            SHARE_CANCELLED = "Share cancelled",
            SHARE_SUCCESSFULLY = "Successfully shared!",
            SHARE_EXTERNAL_PERMISION_ERROR = "Hey developer, external storage permission is needed!!!";



    private ShareManager() {
    }



    /**
     * Some Common social network Package names
     */
    public final String
            FACEBOOK = "com.facebook.katana",
            INSTAGRAM = "com.instagram.android",
            TWITTER = "com.twitter.android",
            GOOGLE_PLUS = "com.google.android.apps.plus",
            GMAIL = "com.google.android.gm",
            WHATSUP = "com.whatsapp",
            VIBER = "com.viber.voip",
            FB_MESSANGER = "com.facebook.orca";



    /**
     * MMS and alternatives, due to android hardware manufacturers sometimes different handlers of this functions
     * are used!
     *
     * AOSP - 		com.android.mms
     * Sony Ericsson - com.sonyericsson.conversations
     * Motorola - 	com.motorola.blur.conversations
     * HTC - 		com.htc.sense.mms
     * Lenovo - 		com.lenovo.ideafriend
     * */
    public String
            MMS = "com.android.mms",
            SMS = "com.android.sms";
    /**
     * Tried in this order when the MMS package is not installed; the first one found replaces MMS
     * for the rest of the process.
     */
    private final String[]
            MMS_ALTERNATIVES = {"com.sonyericsson.conversations", "com.motorola.blur.conversations", "com.htc.sense.mms", "com.lenovo.ideafriend"};



    /**
     * New apps
     */
    public final String
            GOOGLE_HANGOUTS = "com.google.android.talk",
            SKYPE = "com.skype.raider";


    /**
     * Intent type
     */
    public final String SYSTEM_SHARE = "system_share";


    /**
     * If shared names, in storage will be named like this
     */
    public final String SHARABLE_IMAGE_NAME = "sharable_image.png";
    /**
     * Cache file name used when an asset is copied out for sharing by getUriFromSavedFile.
     */
    public final String SHARABLE_SOUND = "sharable_sound.wav";


    /**
     * Returns the one shared instance, so state set by an init call is visible to every later
     * share or onResume call.
     */
    public static ShareManager getInstance(){
        return shareInstance;
    }



    /**
     * Text needs no stream, so no URI is stored and no storage permission is checked.
     */
    public void initShareManagerForSharingText(Activity activity, String link, String message, String title) {
        currentType = TYPE.TEXT;
        init(activity, link, message, title);
    }
    /**
     * Stores only the URI; like the external variant, it checks no storage permission before init.
     */
    public void initShareManagerForSharingTextFileFromInternalStorage(Activity activity, Uri textFileURI, String link, String message, String title) {
        currentType = TYPE.TEXT_FILE;
        this.textFileURI = textFileURI;
        init(activity, link, message, title);
    }
    /**
     * Identical to the internal-storage text variant: the URI is stored and used as is.
     */
    public void initShareManagerForSharingTextFileFromExternalStorage(Activity activity, Uri textFileURI, String link, String message, String title) {
        currentType = TYPE.TEXT_FILE;
        this.textFileURI = textFileURI;
        init(activity, link, message, title);
    }
    /**
     * Without WRITE_EXTERNAL_STORAGE, init is skipped: the failure is reported right away, and the
     * flag keeps later share calls failing until another init succeeds.
     */
    public void initShareManagerForSharingAudioFromInternalStorage(Activity activity, Uri audioFileURI, String link, String message, String title) {
        currentType = TYPE.AUDIO;
        this.audioFileURI = audioFileURI;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init(activity, link, message, title);
        } else {
            // The activity must implement IShareTaskStatus for this cast to succeed, because init,
            // which sets the listener only when the type matches, is never reached here.
            shareStatusListener = (IShareTaskStatus) activity;
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            // Marking the status as completed lets the informActivity call below deliver it at
            // once instead of waiting for onResume.
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
        }
    }
    /**
     * Same permission gate as the internal-storage audio variant, with the same immediate error
     * report.
     */
    public void initShareManagerForSharingAudioFromExternalStorage(Activity activity, Uri audioFileURI, String link, String message, String title) {
        currentType = TYPE.AUDIO;
        this.audioFileURI = audioFileURI;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init(activity, link, message, title);
        } else {
            shareStatusListener = (IShareTaskStatus) activity;
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
        }
    }
    /**
     * Video uses the same permission gate; when it is denied, neither the activity nor the dialog
     * is updated.
     */
    public void initShareManagerForSharingVideoFromInternalStorage(Activity activity, Uri videoFileURI, String link, String message, String title) {
        currentType = TYPE.VIDEO;
        this.videoFileURI = videoFileURI;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init(activity, link, message, title);
        } else {
            shareStatusListener = (IShareTaskStatus) activity;
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
        }
    }
    /**
     * Same as the internal-storage video variant; both only record the URI and check the
     * permission.
     */
    public void initShareManagerForSharingVideoFromExternalStorage(Activity activity, Uri videoFileURI, String link, String message, String title) {
        currentType = TYPE.VIDEO;
        this.videoFileURI = videoFileURI;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init(activity, link, message, title);
        } else {
            shareStatusListener = (IShareTaskStatus) activity;
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
        }
    }
    /**
     * The bitmap is kept in memory here and written to a cache file only when the task runs,
     * through getUriFromSavedBitmap.
     */
    public void initShareManagerForSharingImage(Activity activity, Bitmap bitmapToShare, String link, String message, String title) {
        currentType = TYPE.IMAGE;
        this.bitmapToShare = bitmapToShare;
        init(activity, link, message, title);
    }

    /**
     * External and internal image variants behave alike: the URI is passed on unchanged as the
     * stream.
     */
    public void initShareManagerForSharingImageFromExternalStorage(Activity activity, Uri imageFileURI, String link, String message, String title) {
        currentType = TYPE.IMAGE_URI;
        this.imageFileURI = imageFileURI;
        init(activity, link, message, title);
    }

    public void initShareManagerForSharingImageFromInternalStorage(Activity activity, Uri imageFileURI, String link, String message, String title) {
        currentType = TYPE.IMAGE_URI;
        this.imageFileURI = imageFileURI;
        init(activity, link, message, title);
    }


    /**
     * Init Share Manager with Data
     * @param activity
     * @param link
     * @param message
     * @param title
     * */
    private void init(Activity activity, String link, String message, String title) {
        // Reached only after the type and URI are set; it stores the activity and texts the task
        // reads later.
        this.activity = activity;
        this.link = link;
        this.message = message;
        this.title = title;

        // Resets every message field to its default, so custom texts from an earlier share do not
        // carry over.
        this.errorMessageSufix = SHARE_ERROR_APP_NOT_INSTALLED_SUFIX;
        this.shareDialogTitle = SHARE_DIALOG_TITLE;
        this.errorMessage = SHARE_ERROR_COMMON;
        this.cancelMessage = SHARE_CANCELLED;
        this.successfullySharedMessage = SHARE_SUCCESSFULLY;
        // A new dialog is built on each call because a ProgressDialog is tied to the activity it
        // was created with.
        this.loading = new ProgressDialog(this.activity);
        loading.setMessage(SHARE_LOADING);
        loading.setCanceledOnTouchOutside(false);
        // Reached only with the permission, or for content that needs none.
        this.externalStoragePermissionNeeded = false;

        // If the activity does not implement IShareTaskStatus, the listener from an earlier init
        // stays in place.
        if (activity instanceof IShareTaskStatus) {
            this.shareStatusListener = (IShareTaskStatus) activity;
        }
    }




    /**
     * Init Share Manager with Data and custom messages
     *
     * @param activity
     * @param link
     * @param message
     * @param title
     * */

    public void initShareManagerForSharingTextFileFromInternalStorage(Activity activity, Uri textFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage){
        // The base init runs first so setCustomMessages overrides its defaults; if the permission
        // gate reported an error instead, that report has already gone out with the default text.
        initShareManagerForSharingTextFileFromInternalStorage(activity, textFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingTextFileFromExternalStorage(Activity activity, Uri textFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage){
        initShareManagerForSharingTextFileFromExternalStorage(activity, textFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingAudioFromExternalStorage(Activity activity, Uri audioFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingAudioFromExternalStorage(activity, audioFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingAudioFromInternalStorage(Activity activity, Uri audioFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingAudioFromInternalStorage(activity, audioFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingVideoFromInternalStorage(Activity activity, Uri videoFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingVideoFromInternalStorage(activity, videoFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingVideoFromExternalStorage(Activity activity, Uri videoFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingVideoFromExternalStorage(activity, videoFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingImage(Activity activity, Bitmap bitmapToShare, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingImage(activity, bitmapToShare, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingImageFromExternalStorage(Activity activity, Uri imageFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingImageFromExternalStorage(activity, imageFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    public void initShareManagerForSharingImageFromInternalStorage(Activity activity, Uri imageFileURI, String link, String message, String title, String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage) {
        initShareManagerForSharingImageFromInternalStorage(activity, imageFileURI, link, message, title);
        setCustomMessages(loadingMessage, shareDialogTitle, successfullySharedMessage, errorMessage, errorMessageSufix, cancelMessage);
    }

    /**
     * Each argument replaces its default only when it is non-null and non-empty, so passing null
     * or an empty string keeps the default. The loading text goes straight into the dialog, which
     * is skipped if no dialog has been created yet.
     */
    private void setCustomMessages(String loadingMessage, String shareDialogTitle, String successfullySharedMessage, String errorMessage, String errorMessageSufix, String cancelMessage){
        if(
                (errorMessageSufix != null) && (!errorMessageSufix.equalsIgnoreCase(""))
                ){
            this.errorMessageSufix = errorMessageSufix;
        }
        if((shareDialogTitle != null) && (!shareDialogTitle.equalsIgnoreCase(""))){
            this.shareDialogTitle = shareDialogTitle;
        }

        if((loadingMessage != null && !loadingMessage.equalsIgnoreCase("")) && loading != null){
            loading.setMessage(loadingMessage);
        }
        if((errorMessage != null && !errorMessage.equalsIgnoreCase(""))){
            this.errorMessage = errorMessage;
        }
        if((cancelMessage != null && !cancelMessage.equalsIgnoreCase(""))){
            this.cancelMessage = cancelMessage;
        }
        if((successfullySharedMessage != null && !successfullySharedMessage.equalsIgnoreCase(""))){
            this.successfullySharedMessage = successfullySharedMessage;
        }
    }



    /**
     * Helps on resume check state, if information about sharing process should be sent to activity
     * */
    public void onResume() {
        // Meant to be called from the activity's onResume, so a result stored while the share
        // target was in front reaches the activity when the user returns.
        informActivity();
    }



    /**
     * Delivers the pending status at most once: the completed flag is cleared first and the status
     * is dropped after delivery. With no listener, the flag is still cleared and the status is
     * never reported unless a new result sets the flag again.
     */
    private void informActivity() {
        if (sharingTaskCompleted) {
            sharingTaskCompleted = false;
            if ((shareStatusListener != null) && (currentShareStatus != null)) {
                shareStatusListener.onShareTaskFinished(currentShareStatus.shareTaskStatus, currentShareStatus.shareTaskMessage);
                currentShareStatus = null;
            }
        }
    }


    /**
     * Share with different social networks based on it's package name string
     *
     * Some popular social network package names are given in globals.
     *
     * @param packageNames To share message for.
     */
    public void shareViaSocialNetworks(String... packageNames) {

        // A storage permission failure from the init step blocks every share call, and the same
        // error is reported again on each attempt.
        if (externalStoragePermissionNeeded) {
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
            return;
        }


        // Exactly one package is checked for installation first; no package or several go to the
        // task, which opens a chooser limited to the given packages, or open to every app when
        // none is given.
        if ((packageNames != null) && (packageNames.length == 1)) {
            shareViaSingleSocialNetwork(packageNames[0]);
        } else {

            shareTask = new ShareTask(false);
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
            // chosen explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageNames);
            } else {
                shareTask.execute(packageNames);
            }
        }
    }


    /**
     * Starts a share task flagged to exclude the given apps
     *
     * @param packageNames List of apps package names passed to the share task
     */
    public void shareWithExclusion(String... packageNames) {

        // Same permission block as shareViaSocialNetworks, checked before any task is created.
        if (externalStoragePermissionNeeded) {
            currentShareStatus = new ShareStatus(false, SHARE_EXTERNAL_PERMISION_ERROR);
            sharingTaskCompleted = true;
            externalStoragePermissionNeeded = true;
            informActivity();
            return;
        }


        // The true flag sends the task down the chooser path even for a single package, and
        // removes the given packages from the chooser.
        shareTask = new ShareTask(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageNames);
        } else {
            shareTask.execute(packageNames);
        }
    }



    /**
     * Looks the package up before starting a task, so a missing app is reported by name without
     * showing the loading dialog.
     */
    private void shareViaSingleSocialNetwork(String packageName) {

        ApplicationInfo ai = getInstalledAppInfo(activity, packageName);
        // Handle problem of different MMS package names due different hardware developers....!!!
        if (packageName.equalsIgnoreCase(MMS) && ai == null) {
            // Example: MMS is requested, the standard package is missing and the second
            // alternative is installed; its name is used for this share and stored in MMS, so
            // later lookups and intent building match it directly.
            for (String p : MMS_ALTERNATIVES) {
                ai = getInstalledAppInfo(activity, p);
                if (ai != null) {
                    packageName = ai.packageName;
                    MMS = ai.packageName;
                    break;
                }
            }
        }


        if (ai != null) {
            // The package is installed: the task builds an intent addressed to this one package
            // and starts it.
            shareTask = new ShareTask(false);
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName);
        } else {

            if ((ai != null) && (!ai.name.equalsIgnoreCase(""))) {
                errorMessage = ai.name + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(FACEBOOK)) {
                // Known package constants get a readable name placed before the suffix; the result
                // also stays in errorMessage for later failures until the next init.
                errorMessage = "Facebook" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(TWITTER)) {
                errorMessage = "Twitter" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(INSTAGRAM)) {
                errorMessage = "Instagram" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(VIBER)) {
                errorMessage = "Viber" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(GOOGLE_PLUS)) {
                errorMessage = "Google+" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(GMAIL)) {
                errorMessage = "Gmail" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(WHATSUP)) {
                errorMessage = "Whatsapp" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(FB_MESSANGER)) {
                errorMessage = "FB Messenger" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(SKYPE)) {
                errorMessage = "Skype" + " " + errorMessageSufix;
            } else if (packageName.equalsIgnoreCase(MMS)) {
                errorMessage = "MMS" + " " + errorMessageSufix;
            } else {
                // Fallback for unknown packages; with the default suffix the message reads "This
                // app is not installed, please install it first and try again", with a double
                // space because both parts add one.
                errorMessage = "This" + " " + errorMessageSufix;
            }

        // Reported directly instead of through currentShareStatus, so onResume will not repeat it;
        // with no listener, the failure goes unreported.
        if (shareStatusListener != null)
            shareStatusListener.onShareTaskFinished(false, errorMessage);
        }
    }

    /**
     * cancel(true) may interrupt doInBackground; the task then runs onCancelled instead of
     * onPostExecute, which stores a cancelled status for the next onResume.
     */
    public void cancelShare() {
        if (shareTask != null && !shareTask.isCancelled()) {
            shareTask.cancel(true);
        }
    }


    /**
     * Don't pass URI of image to only share text
     * <p/>
     * Use this method ONLY if you need to create your own intent!!
     *
     * @param activity
     * @param packageName
     * @param link
     * @param message
     * @param title
     * @return intent for launching
     * @throws Exception
     */
    private Intent buildSingleNetworkShareIntent(Activity activity, String packageName, String link, String message, String title) throws Exception {
        // Delegates with no stream URI, so only the text and subject extras are set.
        return buildSingleNetworkShareIntent(activity, packageName, null, link, message, title);
    }


    /**
     * Builds custom intent for given package name
     * <p/>
     * Use this method ONLY if you need to create your own intent!!
     *
     * @param activity
     * @param packageName
     * @param imageURI
     * @param link
     * @param message
     * @param title
     * @return intent for launching
     * @throws Exception
     */
    private Intent buildSingleNetworkShareIntent(Activity activity, String packageName, Uri imageURI, String link, String message, String title) throws Exception {


        // Used for the URI grant and for setPackage; a package that is not installed yields null
        // here.
        ApplicationInfo applicationInfo = getInstalledAppInfo(activity, packageName);

        // Create intent to show the chooser dialog
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The MIME type follows currentType; TEXT uses a wildcard subtype while TEXT_FILE uses
        // text/plain.
        switch (currentType) {
            case IMAGE:
                shareIntent.setType("image/*");
                break;
            case IMAGE_URI:
                shareIntent.setType("image/*");
                break;
            case AUDIO:
                shareIntent.setType("audio/*");
                break;
            case VIDEO:
                shareIntent.setType("video/*");
                break;
            case TEXT:
                shareIntent.setType("text/*");
                break;
            case TEXT_FILE:
                shareIntent.setType("text/plain");
                break;
            default:
                break;
        }


        // The stream is attached unless the target is the listed Sony Ericsson conversations
        // package, which receives only text extras.
        if ((imageURI != null)
                && (!packageName.equalsIgnoreCase("com.sonyericsson.conversations"))
                ) {
            // Grants read access on the URI to the target package explicitly, in addition to the
            // flag set on the intent further down.
            activity.grantUriPermission(applicationInfo.packageName, imageURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = ((packageName.equalsIgnoreCase(MMS)) && (audioFileURI == null && videoFileURI == null && textFileURI == null && imageFileURI == null)) ? Uri.parse("content://" + activity.getPackageName() + ".provider" + "/" + ShareManager.getInstance().SHARABLE_IMAGE_NAME) : imageURI;
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }


        // The FACEBOOK package gets no text or subject extras, only the stream when there is one.
        if (!applicationInfo.packageName.equalsIgnoreCase(FACEBOOK)) {
            // Text rules: with link and message both set, the text is the message, a newline and
            // the link; with only a link, just the link; otherwise the message, which may be null
            // or empty.
            if (
                    (link != null && !link.equalsIgnoreCase("")) && (message != null && !message.equalsIgnoreCase(""))
                    ) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + link);
            } else if ((link != null && !link.equalsIgnoreCase(""))) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            }


            // A subject is added only for a non-empty title.
            if ((title != null && !title.equalsIgnoreCase(""))) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
        }
        // Lets the receiving app read the stream URI when it handles the intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Set the package name of the app this intent will be send to
        shareIntent.setPackage(applicationInfo.packageName);

        // Returns an intent bound to one package; getSystemShareIntent narrows it further to one
        // activity class.
        return shareIntent;

    }


    /**
     * Create an intent with a picture and name to share with
     * <p/>
     * <p/>
     * Don't pass URI of image to only share text
     * <p/>
     * Use this method ONLY if you need to create your own intent!!
     *
     * @param activity
     * @param imageURI
     * @param link
     * @param message
     * @param title
     * @param chooserTitle
     * @param isExcludeFilter If this is true, only apps passed in excludedApps will be affected, if it is false only apps passed in excludedApps will be used
     * @param excludedApps    Apps that should either be affected or only include, depending on isExcludeFilter boolean value
     *
     * @return Intent of type ACTION_SEND
     * @throws Exception
     */
    private Intent getSystemShareIntent(Activity activity, Uri imageURI, String link, String message, String title, String chooserTitle, boolean isExcludeFilter, String... excludedApps) throws Exception {
        // Create an parse Intent list for each new intent
        List<Intent> targetedShareIntents = new ArrayList<>();
        // Probe intent that carries only a MIME type, used to find every activity that can receive
        // this kind of content.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Depending on which types of data you share, set the MIME-type here


        switch (currentType) {
            case IMAGE:
                intent.setType("image/*");
                break;
            case IMAGE_URI:
                intent.setType("image/*");
                break;
            case AUDIO:
                intent.setType("audio/*");
                break;
            case VIDEO:
                intent.setType("video/*");
                break;
            case TEXT:
                intent.setType("text/*");
                break;
            case TEXT_FILE:
                intent.setType("text/plain");
                break;
            default:
                break;
        }

        // For each found activity that should handle this kind of Intent, extract it and add it to the List
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
        // If no apps found to handle the sharing process, throw an Exception to inform the user about this
        if (resInfo.isEmpty()) {
            // An empty result throws; doInBackground catches it and reports the exception text as
            // the error.
            throw new Exception("Prazna lista activity-ja za slanje podataka");
        }

        // Initialize a new Intent for each app to send to
        boolean exists = false;
        // For each resolved activity: with no package list, every activity gets an intent. In
        // exclude mode a match sets exists and breaks, skipping the reset below, so that activity
        // is left out; in include mode each matching listed package adds an intent.
        for (ResolveInfo resolveInfo : resInfo) {
            if ((excludedApps != null) && (excludedApps.length > 0)) {
                for (String excludedApp : excludedApps) {
                    if (isExcludeFilter) {
                        if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(excludedApp)) {
                            // Don't add it to list of intents
                            exists = true;
                            break;
                        }
                    } else {
                        if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(excludedApp)) {
                            Intent shareIntent = buildSingleNetworkShareIntent(activity, excludedApp, imageURI, link, message, title);
                            shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                            targetedShareIntents.add(shareIntent);
                        }
                    }
                    // Reached only when the loop did not break, so after the loop exists is true
                    // only if the current activity matched an excluded package.
                    exists = false;
                }

                // Example: resolved packages A, B and C with the exclude list [B] add intents for
                // A and C only.
                if (isExcludeFilter & !exists) {
                    Intent shareIntent = buildSingleNetworkShareIntent(activity, resolveInfo.activityInfo.packageName, imageURI, link, message, title);
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    targetedShareIntents.add(shareIntent);
                }
            } else {
                Intent shareIntent = buildSingleNetworkShareIntent(activity, resolveInfo.activityInfo.packageName, imageURI, link, message, title);
                shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                targetedShareIntents.add(shareIntent);
            }
        }
        // Finally build the chooserIntent and set the array of new intents
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), chooserTitle);

        // A Parcelable[] of Intents for each individual app
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));

        // Returns the chooser, which doInBackground starts for result with
        // SHARE_INTENT_REQUEST_CODE.
        return chooserIntent;
    }

    /**
     * Writes the bitmap as PNG into the app cache under SHARABLE_IMAGE_NAME, replacing the
     * previous file, and returns a FileProvider URI whose authority is the package name plus
     * .provider. The quality value has no effect on PNG output. On IOException it returns null,
     * and the task then reports that no stream could be made.
     */
    private Uri getUriFromSavedBitmap(Context context, Bitmap bitmap) {

        try {
            File file = new File(context.getCacheDir(), SHARABLE_IMAGE_NAME);
            FileOutputStream fOut = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so callers close
     * both.
     */
    private void copy(InputStream src, OutputStream dst) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int c = src.read(buf);
            if (c == -1) {
                break;
            }
            dst.write(buf, 0, c);
        }
    }


    /**
     * Copies the asset with the given name into the cache file SHARABLE_SOUND and returns its
     * FileProvider URI, or null if opening or writing fails.
     */
    private Uri getUriFromSavedFile(Context context, String imageName) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            File file = new File(context.getCacheDir(), SHARABLE_SOUND);
            FileOutputStream fOut = new FileOutputStream(file);

            copy(inputStream, fOut);
            inputStream.close();
            fOut.close();
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Same copy, but into the public Music directory under the asset's own name, with the
     * application context's package used for the provider authority.
     */
    private Uri getUriFromExternalStoredFile(Context context, String imageName) {

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC).toString();

        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            File file = new File(path + "/" + imageName);
            FileOutputStream fOut = new FileOutputStream(file);

            copy(inputStream, fOut);
            if (inputStream != null) {
                inputStream.close();
            }
            fOut.close();
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when the package manager knows the package; it is a boolean form of
     * getInstalledAppInfo.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null means the package is not installed; callers test for null instead of catching the
     * exception.
     */
    private ApplicationInfo getInstalledAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Host activities implement this to receive the final outcome; status is true only when a
     * share activity was started, and message carries the success, cancel or error text.
     */
    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean status, String message);
    }


    //    Internal helper classes
    class ShareStatus {
        /**
         * Outcome and message stored by the task or the permission gate until informActivity
         * passes them to the listener.
         */
        private boolean shareTaskStatus;
        private String shareTaskMessage;

        public ShareStatus(boolean status, String message) {
            this.shareTaskMessage = message;
            this.shareTaskStatus = status;
        }
    }

    /**
     * Selects the MIME type and which URI field supplies the stream; IMAGE takes the bitmap,
     * IMAGE_URI a given URI.
     */
    private enum TYPE {
        IMAGE, IMAGE_URI, VIDEO, AUDIO, TEXT, TEXT_FILE
    }

    /**
     * Builds and starts the share intent between showing and dismissing the loading dialog; it
     * returns 1 when an activity was started, and 0 or the not-found code otherwise.
     */
    class ShareTask extends AsyncTask<String, Void, Integer> {

        /**
         * True when the given packages are to be removed from a chooser, rather than used as its
         * only targets.
         */
        boolean excludeFromList = false;

        public ShareTask(boolean excludeFromList) {
            this.excludeFromList = excludeFromList;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            // Shows the dialog only when the activity is not finishing and the dialog is not
            // already showing.
            if ((activity == null) || (activity.isFinishing()) || (loading == null) || (loading.isShowing())) {
                // do Nothing
            } else {
                loading.show();
            }

            // Cleared so that an onResume during the task does not deliver the previous result.
            sharingTaskCompleted = false;
        }

        /**
         * Builds the share intent and starts it
         */
        @Override
        protected Integer doInBackground(String...
                                                 packageNames) {
            // Stays 0 unless an activity is actually started; the catch blocks may replace it with
            // the not-found code.
            int status = 0;

            Uri imageURI = null;

            // Excluding apps goes through the system chooser below, whatever their number.
            if (packageNames.length == 1 && !excludeFromList) {


                try {

                    // Picks the stream by currentType; the matching field must also be non-null,
                    // otherwise imageURI stays null.
                    if ((bitmapToShare != null) && (currentType == TYPE.IMAGE)) {
                        imageURI = getUriFromSavedBitmap(activity, bitmapToShare);
                    } else if ((imageFileURI != null) && (currentType == TYPE.IMAGE_URI)) {
                        imageURI = imageFileURI;
                    } else if ((audioFileURI != null) && (currentType == TYPE.AUDIO)) {
                        imageURI = audioFileURI;
                    } else if ((videoFileURI != null) && (currentType == TYPE.VIDEO)) {
                        imageURI = videoFileURI;
                    } else if ((textFileURI != null) && (currentType == TYPE.TEXT_FILE)) {
                        imageURI = textFileURI;
                    }

                    // TEXT needs no stream, so its intent is started even when imageURI is null.
                    if (currentType == TYPE.TEXT) {
                        activity.startActivityForResult(buildSingleNetworkShareIntent(activity, packageNames[0], link, message, title), SHARE_INTENT_REQUEST_CODE);
                        status = 1;
                    } else if ((imageURI != null)) {

                        activity.startActivityForResult(buildSingleNetworkShareIntent(activity, packageNames[0], imageURI, link, message, title), SHARE_INTENT_REQUEST_CODE);
                        status = 1;
                    } else {
                        // Any other type without a URI fails with a fixed message, and status
                        // stays 0.
                        errorMessage = "Ne moze da napravi bitmapu iz nekog razloga, proveri ovo";
                    }
                } catch (ActivityNotFoundException e) {
                    // A separate status for a missing target; when the exception has a message, it
                    // is prefixed to the fixed error text.
                    status = ACTIVITY_NOT_FOUND_EXCEPTION;
                    if ((e.getMessage() != null) && (!e.getMessage().equalsIgnoreCase(""))) {
                        errorMessage = e.getMessage() + "Ne postoji activity koji moze da handle-uje ovaj share";
                    }
                } catch (Exception e) {
                    if ((e.getMessage() != null) && (!e.getMessage().equalsIgnoreCase(""))) {

                        // An exception whose message begins with this XmlResourceParser call text
                        // is replaced by a fixed hint converted from HTML to plain text; other
                        // messages are passed on unchanged.
                        if (e.getMessage().startsWith("Attempt to invoke virtual method 'android.content.res.XmlResourceParser")) {
                            errorMessage = Html.fromHtml("<big>Proveri da li si dodao odgovarajuce <b>providere u manifest</b> <br>i <b>fajl res/xml/file_paths.xml </b></big>").toString();
                        } else {
                            errorMessage = e.getMessage();
                        }
                    }
                }
            } else {
                try {

                    // Same stream selection as the single-package branch; a null result still
                    // reaches the chooser code.
                    if ((bitmapToShare != null) && (currentType == TYPE.IMAGE)) {
                        imageURI = getUriFromSavedBitmap(activity, bitmapToShare);
                    } else if ((imageFileURI != null) && (currentType == TYPE.IMAGE_URI)) {
                        imageURI = imageFileURI;
                    } else if ((audioFileURI != null) && (currentType == TYPE.AUDIO)) {
                        imageURI = audioFileURI;
                    } else if ((videoFileURI != null) && (currentType == TYPE.VIDEO)) {
                        imageURI = videoFileURI;
                    } else if ((textFileURI != null) && (currentType == TYPE.TEXT_FILE)) {
                        imageURI = textFileURI;
                    }
                    Intent i;

                    // Fallback intent, used only when no package was given: text gets the message
                    // and link joined by a newline, and every other type gets the stream with a
                    // read grant.
                    if (currentType == TYPE.TEXT) {
                        i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, message + "\n" + link);
                    } else {
                        i = new Intent(Intent.ACTION_SEND);
                        i.setType("video/*");
                        i.putExtra(Intent.EXTRA_STREAM, imageURI);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app
                    }

                    // One chooser: the given apps only, all but the excluded ones, or, with no
                    // package given, every app that takes the content.
                    activity.startActivityForResult(packageNames.length > 0
                            ? getSystemShareIntent(activity, imageURI, link, message, title, shareDialogTitle, excludeFromList, packageNames)
                            : Intent.createChooser(i, shareDialogTitle), SHARE_INTENT_REQUEST_CODE);

                    // Reached only once startActivityForResult has returned without an exception.
                    status = 1;

                } catch (Exception e) {
                    // The exception text, when present, replaces errorMessage; otherwise the
                    // configured error text is reported.
                    if ((e.getMessage() != null) && (!e.getMessage().equalsIgnoreCase(""))) {
                        errorMessage = e.getMessage();
                    }
                    e.printStackTrace();
                }
            }

            // Passed to onPostExecute on the UI thread; only values above zero count as success.
            return status;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(Integer status) {
            // dismiss the dialog after the operation is completed ;-)
            if ((loading != null) && (loading.isShowing())) {
                // The dialog is dismissed only if it is showing, since onPreExecute may not have
                // shown it.
                loading.dismiss();
            }

            // A success is only stored, to be delivered on the next onResume after the user
            // returns from the share target; a failure is delivered right away.
            sharingTaskCompleted = true;
            if (status > 0) {
                currentShareStatus = new ShareStatus(true, successfullySharedMessage);
            } else {
                currentShareStatus = new ShareStatus(false, errorMessage);
                // Delivers the failure now; the status is cleared after delivery, so onResume does
                // not report it again.
                informActivity();
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel, so the dialog has to be dismissed here
            // too.
            super.onCancelled();

            if ((loading != null) && (loading.isShowing())) {
                loading.dismiss();
            }
            // The cancel status is stored but not sent; the next onResume delivers it through
            // informActivity.
            sharingTaskCompleted = true;
            currentShareStatus = new ShareStatus(false, cancelMessage);
        }
    }

}
