// Stand-in for the banner ad: no ad SDK or ad network can be had, so the banner shows nothing.
package com.lantator.fruits.Ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBanner {

    public AdBanner(Activity activity, LinearLayout adView) {
    }
}
