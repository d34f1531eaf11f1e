// Stand-in for the rewarded video ad: no ad SDK or ad network can be had. Once loaded, showing it
// opens VideoActivity over the game, as a video would, which pays REWARD_SECONDS to
// TimeAttackActivity.MyBroadcastReceiver and closes at once.
package com.lantator.fruits.Ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantator.fruits.Activities.TimeAttackActivity;

public class AdReward {
    public static final int REWARD_SECONDS = 10;
    private final Activity activity;
    private boolean loaded;

    public AdReward(Activity activity) {
        this.activity = activity;
    }

    public void loadRewardedVideoAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showRewardedVideo() {
        activity.startActivity(new Intent(activity, VideoActivity.class));
    }

    public static class VideoActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sendBroadcast(new Intent(TimeAttackActivity.MyBroadcastReceiver.ACTION).putExtra("coin", REWARD_SECONDS));
            finish();
        }
    }
}
