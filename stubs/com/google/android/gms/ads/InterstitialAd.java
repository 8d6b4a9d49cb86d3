// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): nothing ever loads, so every
// load reports failure on the main thread and isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(mListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
