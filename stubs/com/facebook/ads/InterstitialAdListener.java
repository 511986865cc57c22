// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener. This stand-in never
// calls it, since the screens' listeners would start a new load on every error.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener, LoggingListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
