// Stand-in for the Facebook Audience Network SDK's InterstitialAd: it never loads and never
// shows, and the listener it holds is never called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    // Null removes the listener.
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // Does nothing: no ad is ever requested.
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Returns false: there is never an ad to show.
    public boolean show() {
        return false;
    }
}
