/*
 * Base activity that gives screens a callback-based runtime permission check, drawable lookup by
 * name, a one-time onFirstInit hook, and interstitial and native ads from the mobile ads library.
 * checkPermision stores one pending request (code, dialog texts, callback), and
 * onRequestPermissionsResult consumes it. A denial shows a non-cancelable dialog before
 * permissionDenied runs. Interstitials are kept per action string. initInterstitial loads one, and
 * showInterstitialForAction shows it if it is ready. Subclasses react by overriding the empty
 * hooks onFirstInit, onInterstitialClosed, onInterstitialFailed and onNativeLoaded.
 */
package com.ixtedex.slide.show;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtedex.slide.show.helpers.AdsHelper;

import java.util.HashMap;

/**
 * Base of the app's screens: runtime permissions, drawables by name, a first-layout hook and the
 * interstitial and native ads.
 */
public class BasicAppCombatActivity extends AppCompatActivity {

    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    private boolean mFirstInitDone = false;
    private int mPermissionRequestCode;
    private String mPermissionTitle;
    private String mPermissionMessage;
    private IPermissionInterface mPermissionInterface;
    /**
     * One ad per action name; calling initInterstitial again for the same action replaces the
     * entry.
     */
    private HashMap<String, InterstitialAd> mInterstitials = new HashMap<>();

    public void checkPermision(String permission, int requestCode, String title, String message, IPermissionInterface permissionInterface) {
        // If the permission is already granted, the callback runs at once and no request state is
        // stored.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionInterface.permissionAllowed();
            return;
        }
        // Only the latest request is kept: a call made before the previous result arrives
        // overwrites these fields.
        mPermissionRequestCode = requestCode;
        mPermissionTitle = title;
        mPermissionMessage = message;
        mPermissionInterface = permissionInterface;
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code, or with no pending request, are ignored.
        if (mPermissionInterface == null || requestCode != mPermissionRequestCode)
            return;
        final IPermissionInterface permissionInterface = mPermissionInterface;
        // The field is cleared before any callback, so a repeated result does nothing and a
        // callback may start a new request.
        mPermissionInterface = null;
        // An empty grantResults array, which Android gives for an interrupted request, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionInterface.permissionAllowed();
        } else {
            // The denial is explained first; the screen reacts once the user has read it.
            new AlertDialog.Builder(this)
                    .setTitle(mPermissionTitle)
                    .setMessage(mPermissionMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionInterface.permissionDenied();
                        }
                    })
                    .show();
        }
    }

    public int getRes(String name) {
        // Resources.getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes arrive many times; the flag limits onFirstInit to the first time focus is
        // gained.
        if (hasFocus && !mFirstInitDone) {
            mFirstInitDone = true;
            onFirstInit();
        }
    }

    /**
     * Runs once, the first time the window has focus, when the views have their sizes.
     */
    protected void onFirstInit() {
    }

    /**
     * Loads the interstitial for an action. While the loading overlay is up, this is the ad it
     * waits for: it shows once loaded, and a failed load is reported at once.
     */
    public void initInterstitial(final String action) {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        // The overlay flag is read once, at creation. An ad requested while the overlay is up
        // shows as soon as it loads. Any other ad waits in the map for showInterstitialForAction.
        final boolean showOnLoad = AdsHelper.isLoaderLoading;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showOnLoad) {
                    // The overlay is stopped before show so it is gone before the ad covers the
                    // screen.
                    stopLoader();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (showOnLoad) {
                    stopLoader();
                    onInterstitialFailed(action);
                }
            }

            @Override
            public void onAdClosed() {
                // This runs on every close, whether the ad was shown on load or through
                // showInterstitialForAction.
                onInterstitialClosed(action);
            }
        });
        interstitialAd.loadAd(AdsHelper.adRequest);
        mInterstitials.put(action, interstitialAd);
    }

    /**
     * The shared AdsHelper flag is cleared even when no AdsHelper instance exists, so later
     * interstitials no longer show on load.
     */
    private void stopLoader() {
        if (AdsHelper.getInstance() != null)
            AdsHelper.getInstance().stopLoader();
        AdsHelper.isLoaderLoading = false;
    }

    /**
     * @return true when an ad shows; the action then goes on from onInterstitialClosed
     */
    public boolean showInterstitialForAction(String action) {
        InterstitialAd interstitialAd = mInterstitials.get(action);
        // An ad that is still loading or failed to load gives false, and the caller then goes on
        // with the action itself.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public void onInterstitialClosed(String action) {
    }

    public void onInterstitialFailed(String action) {
    }

    public void initNative() {
        loadNative(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                onNativeLoaded(ad);
            }
        });
    }

    /**
     * Loads one native ad for this screen or one of its dialogs; the listener hears of it once
     * it has loaded.
     */
    public void loadNative(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        new AdLoader.Builder(this, getString(R.string.app_id))
                .forUnifiedNativeAd(listener)
                .withAdListener(new AdListener() {
                })
                .build()
                .loadAd(AdsHelper.adRequest);
    }

    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    public View populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, boolean large) {
        TextView headline = new TextView(this);
        headline.setText(nativeAd.getHeadline());
        // A large view is at least a quarter of the screen height, for example 480 pixels on a
        // 1920-pixel-high screen.
        if (large)
            headline.setMinHeight(getResources().getDisplayMetrics().heightPixels / 4);
        return headline;
    }
}
