/*
 * Difficulty-selection screen with three level buttons and a back button. Each level button opens
 * NewGameActivity with a "LevelType" string extra naming the chosen Constants.LevelType, while
 * back just finishes. The screen records itself in BaseActivity's shared currentActivity and
 * builds its ad banner again on every resume.
 */
package com.lantator.fruits.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.R;

public class LevelActivity extends BaseActivity implements View.OnClickListener {
    public Button btnEasy, btnNormal, btnHard;
    public ImageView btnBack;
    public Intent intent;
    public LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws; the
        // fullscreen flag hides the status bar on this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_level);
        // Stores this screen's ordinal in the static field that every screen shares.
        currentActivity = Constants.Activities.LevelActivity.ordinal();
        //bind view
        btnEasy = findViewById(R.id.btnEasy);
        btnNormal = findViewById(R.id.btnNormal);
        btnBack = findViewById(R.id.btnGeri);
        btnHard = findViewById(R.id.btnHard);
        adView = findViewById(R.id.adView);
        //set listener
        btnNormal.setOnClickListener(LevelActivity.this);
        btnEasy.setOnClickListener(LevelActivity.this);
        btnBack.setOnClickListener(LevelActivity.this);
        btnHard.setOnClickListener(LevelActivity.this);
        SetFontFamily(LevelActivity.this, "blownormal.ttf");
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent is built on each click. The extra carries String.valueOf of the enum
        // constant, which the game screen receives under "LevelType"; the back case never uses the
        // Intent.
        intent = new Intent(this, NewGameActivity.class);
        switch (view.getId()) {
            case R.id.btnNormal:
                intent.putExtra("LevelType", String.valueOf(Constants.LevelType.Normal));
                startActivity(intent);
                break;
            case R.id.btnEasy:
                intent.putExtra("LevelType", String.valueOf(Constants.LevelType.Easy));
                startActivity(intent);
                break;
            case R.id.btnGeri:
                this.finish();
                break;
            case R.id.btnHard:
                intent.putExtra("LevelType", String.valueOf(Constants.LevelType.Hard));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        // A new AdBanner is constructed with this screen and its container on every resume, not
        // only on first creation.
        new AdBanner(this, adView);
        super.onResume();
    }
}
