// Stand-in for the Facebook Audience Network SDK's AdError: the error passed to onError.
// Nothing in this stand-in ever reports one.
package com.facebook.ads;

public class AdError {
}
