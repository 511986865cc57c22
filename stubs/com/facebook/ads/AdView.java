// Stand-in for the Facebook Audience Network SDK's AdView: a banner that never loads, so it
// stays an empty view of the banner's height in its placeholder.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final int heightPx;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        heightPx = Math.round(adSize.height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), heightPx);
    }

    // Does nothing: no banner is ever requested.
    public void loadAd() {
    }

    public void destroy() {
    }
}
