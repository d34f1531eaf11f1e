/*
 * Shows the about layout as a full-screen window with no title bar, then applies a bundled font to
 * it through the base class.
 */
package com.lantator.fruits.Activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lantator.fruits.R;

/**
 * About screen. Its link calls BaseActivity.GoLink from the layout's onClick.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        SetFontFamily(this, "blownormal.ttf");
    }
}
