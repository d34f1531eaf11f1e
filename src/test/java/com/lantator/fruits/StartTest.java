/*
 * Robolectric sizes the window from the class's qualifiers and, in native graphics mode, draws
 * real pixels, which the screenshot needs.
 */
package com.lantator.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.lantator.fruits.Activities.StartMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as Android makes it: the manifest's Application, then its launcher activity. Also the
 * README's start command, which saves a screenshot of the start menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartTest {

    @Test
    public void theLauncherOpensTheStartMenuWithItsControls() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AppController);
        // The package manager builds this intent from the manifest's launcher entry, so the test
        // follows the manifest rather than naming the activity.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(StartMenuActivity.class, launcher);

        // setup takes the menu through create, start and resume, so its views are laid out before
        // they are checked.
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int id : new int[]{R.id.btnStart, R.id.btnTimeAttack, R.id.btnAbout, R.id.btnMutte, R.id.ivNewUser,
                R.id.ivRateApp, R.id.ivScoreTable, R.id.ivShare, R.id.ivLanguage, R.id.ivGameName, R.id.btnMoreGame}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        // getCreatedFromResId tells which drawable resource a view got. Here it expects the
        // English flag, the title image and the unmuted state.
        assertEquals(R.drawable.lg_english, shadowOf(menu.findViewById(R.id.ivLanguage).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.yazi, shadowOf(((ImageView) menu.findViewById(R.id.ivGameName)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.unmute_selector, shadowOf(((ImageView) menu.findViewById(R.id.btnMutte)).getDrawable()).getCreatedFromResId());

        // The decor view covers the whole window. At 400 by 720 dp and xhdpi's density of 2, the
        // bitmap is 800 by 1440 pixels.
        View screen = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File file = new File("target/start-menu.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100 for it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start menu screenshot: " + file);
    }
}
