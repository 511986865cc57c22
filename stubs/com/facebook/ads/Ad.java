// Stand-in for the Facebook Audience Network SDK's Ad: the common type of every ad object,
// handed back to the listeners. No ad ever loads in this stand-in.
package com.facebook.ads;

public interface Ad {
}
