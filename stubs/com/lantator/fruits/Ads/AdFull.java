// Stand-in for the full-screen ad: no ad SDK or ad network can be had, so it shows nothing.
package com.lantator.fruits.Ads;

import android.app.Activity;

public class AdFull {

    public AdFull(Activity activity) {
    }
}
