// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: the banner view (see
// BaseAdView, which does the work).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
