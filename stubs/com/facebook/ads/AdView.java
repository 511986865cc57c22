// Stand-in for the Facebook Audience Network SDK's AdView: a banner that never loads, so it
// stays an empty view in its placeholder.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // Does nothing: no banner is ever requested.
    public void loadAd() {
    }

    public void destroy() {
    }
}
