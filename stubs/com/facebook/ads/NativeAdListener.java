// Stand-in for the Facebook Audience Network SDK's NativeAdListener. This stand-in never calls it.
package com.facebook.ads;

public interface NativeAdListener extends AdListener, LoggingListener {
    void onMediaDownloaded(Ad ad);
}
