/*
 * Covers the settings dialog of the work screen, opened over a three-photo show, in three tests.
 * The first checks that the done button writes the length and transition sliders into the shared
 * Slideshow. The second checks that share buttons cap the length slider, and the third that the
 * rate, more-apps, privacy, feedback and share actions start their intents. Tests tap views
 * through Host.tap and read the Slideshow singleton and the shadowed activity starts directly;
 * clear() resets the show after each test.
 */
package com.ixtedex.slide.show.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.activity.WorkActivityTest;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsDialogTest {

    private WorkActivity activity;
    private SettingsDialog dialog;

    private void openSettings() throws Exception {
        activity = WorkActivityTest.open(3);
        Host.advance(1000);
        activity.findViewById(R.id.settings).performClick();
        dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
    }

    private void tap(int id) {
        Host.tap(dialog.findViewById(id));
    }

    @After
    public void clear() {
        Host.clearShow();
    }

    @Test
    public void doneAppliesTheLengthSlidersToTheShow() throws Exception {
        openSettings();
        SeekBar length = dialog.findViewById(R.id.seekBarDuration);
        SeekBar transition = dialog.findViewById(R.id.seekBarTransition);
        // 3 photos and 2 transitions: the bar starts past their minimum of 3000.284 ms
        length.setProgress(20000);
        // at most a seventh of the show: 23 s give a 0.3 s transition
        transition.setProgress(5);
        tap(R.id.done);
        assertFalse(dialog.isShowing());
        // The done tap closes the dialog and stores 300 ms as the transition length.
        assertEquals(300, Slideshow.getInstance().getTransitionDuration());
        // 23000 ms in all, less 2 x 300 for the transitions, over 3 photos
        assertEquals(7466, Slideshow.getInstance().getImageDuration());
        // Both transitions, elements 1 and 3, take the new 300 ms.
        assertEquals(300, Slideshow.getInstance().elements.get(1).duration);
        assertEquals(300, ((Transition) Slideshow.getInstance().elements.get(3)).duration);

        // a duration set while none is stored yet is kept
        Slideshow.getInstance().imageDuration = 0;
        Slideshow.getInstance().setImageDuration(2000);
        assertEquals(2000, Slideshow.getInstance().getImageDuration());
    }

    @Test
    public void aShareButtonCapsTheLengthToThatAppsLimit() throws Exception {
        openSettings();
        SeekBar length = dialog.findViewById(R.id.seekBarDuration);
        ImageView twitterLight = dialog.findViewById(R.id.twitterSelect);
        // Length starts at the maximum so that each cap lowers it; the light starts unselected.
        length.setProgress(length.getMax());
        assertEquals(R.drawable.unselected_share, shadowOf(twitterLight.getDrawable()).getCreatedFromResId());
        // the caps count the bar's minimum (3 photos, 2 transitions: 3000 ms), and the light turns on
        tap(R.id.whatsapp);
        // The first share cap gives progress 176000; the tighter second cap gives 26000, and the
        // seconds label then reads 30.
        assertEquals(179000 - 3000, length.getProgress());
        tap(R.id.twitter);
        assertEquals(29000 - 3000, length.getProgress());
        assertEquals(R.drawable.selected_share, shadowOf(twitterLight.getDrawable()).getCreatedFromResId());
        assertEquals("30", ((android.widget.TextView) dialog.findViewById(R.id.secondsDuration)).getText().toString());
    }

    @Test
    public void theAppActionsStartTheirIntents() throws Exception {
        openSettings();
        // a store is installed that answers the "more apps" search
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + activity.getString(R.string.moreApps))), store);

        tap(R.id.rateApp);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        tap(R.id.moreApps);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        tap(R.id.privacyPolicy);
        assertEquals(Uri.parse(activity.getString(R.string.privacyPolicyURL)), shadowOf(activity).getNextStartedActivity().getData());

        // The flag is set to true first, so the later assertion shows that tapping feedback writes
        // false.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showFeedbackValue", true).commit();
        tap(R.id.sendFeedback);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; its type
        // must be message/rfc822.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("showFeedbackValue", true));

        tap(R.id.shareApp);
        // The share intent is started after the tap returns, so the test waits for it before
        // reading it.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.shareLink)));
    }
}
