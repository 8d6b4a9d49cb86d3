/*
 * Base for dialogs that may show a native ad below their content. showNative first collapses the
 * ad area by putting the guideline at 100%. Only when the owning activity is a
 * BasicAppCombatActivity does it ask that activity to load an ad. When an ad arrives, the
 * guideline moves to 70% and the ad view is added to the container.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtedex.slide.show.BasicAppCombatActivity;
import com.ixtedex.slide.show.R;

/**
 * A full-screen dialog with room for a native ad below its guideline; while no ad loads, the
 * dialog's content keeps the whole space.
 */
public class NativeDialog extends Dialog {
    /**
     * Protected so subclasses can reach the owning activity.
     */
    protected Activity mActivity;

    public NativeDialog(Activity activity) {
        super(activity, R.style.Dialog);
        mActivity = activity;
    }

    public void showNative(final Guideline guideline, final RelativeLayout nativeContainer) {
        // Set before the type check, so the content fills the whole height even when no ad can be
        // requested.
        guideline.setGuidelinePercent(1f);
        if (!(mActivity instanceof BasicAppCombatActivity))
            return;
        final BasicAppCombatActivity activity = (BasicAppCombatActivity) mActivity;
        activity.loadNative(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The content keeps the top 70% and the container gets the bottom 30%.
                guideline.setGuidelinePercent(0.7f);
                nativeContainer.addView(activity.populateUnifiedNativeAdView(ad, false));
            }
        });
    }
}
