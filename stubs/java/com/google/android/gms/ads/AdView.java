// Stand-in for the ad SDK's banner view; no ad server is here. It shows the layout's background
// and keeps the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the request here; the SDK's view fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
