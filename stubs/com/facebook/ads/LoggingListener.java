// Stand-in for the Facebook Audience Network SDK's LoggingListener: the impression callback.
// This stand-in never calls it.
package com.facebook.ads;

public interface LoggingListener {
    void onLoggingImpression(Ad ad);
}
