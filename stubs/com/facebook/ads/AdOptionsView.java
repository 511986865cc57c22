// Stand-in for the Facebook Audience Network SDK's AdOptionsView: the "AdChoices" badge of a
// native ad, here an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
