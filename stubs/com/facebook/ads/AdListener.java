// Stand-in for the Facebook Audience Network SDK's AdListener: the callbacks shared by the
// interstitial and native ad listeners. This stand-in never calls them.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
