/*
 * Robolectric tests for the start menu: the language choice and the relaunch it causes, the mute
 * toggle and its tie to pause and resume, the rate, share and more-games links, the about screen,
 * exit confirmation with the double back press, and the store version prompt. A fresh menu is
 * built and set up before each test. Dialogs are read through ShadowDialog.getLatestDialog, so
 * every check reads the dialog that the last tap opened.
 */
package com.lantator.fruits.Activities;

import static com.lantator.fruits.Play.opened;
import static com.lantator.fruits.Play.tap;
import static com.lantator.fruits.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantator.fruits.AppController;
import com.lantator.fruits.Play;
import com.lantator.fruits.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The store page that both the rate button and the update prompt are expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.lantator.fruits";
    private ActivityController<StartMenuActivity> controller;
    private StartMenuActivity menu;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(StartMenuActivity.class).setup();
        menu = controller.get();
    }

    /**
     * Reads back the drawable resource id that an image was given, which Robolectric records on
     * the drawable's shadow.
     */
    private static int resourceOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first view that findViewsWithText matches and throws IndexOutOfBoundsException
     * if there is none.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call sees a newer one. Null
     * means nothing was started since the last read, and an intent is shown as its action and data
     * text.
     */
    private String nextPage() {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    /**
     * Choosing a flag makes the menu relaunch itself. Robolectric does not start that intent on
     * its own, so the test builds it into a new menu.
     */
    private StartMenuActivity chooseLanguage(int flag) {
        tap(menu.findViewById(R.id.ivLanguage));
        tap(ShadowDialog.getLatestDialog().findViewById(flag));
        Intent relaunch = shadowOf(menu).getNextStartedActivity();
        assertEquals(StartMenuActivity.class.getName(), relaunch.getComponent().getClassName());
        return Robolectric.buildActivity(StartMenuActivity.class, relaunch).setup().get();
    }

    @Test
    public void aLanguageIsStoredAndTheMenuComesBackInIt() {
        StartMenuActivity turkish = chooseLanguage(R.id.lg2);
        // The code is stored in preferences, and the relaunched menu reads it for its texts, title
        // image and flag.
        assertEquals("tr", AppController.getInstance().getStringLg("Language"));
        assertEquals("Başla", text(turkish.findViewById(R.id.btnStart)));
        assertEquals(R.drawable.yazi_t, resourceOf(turkish.findViewById(R.id.ivGameName)));
        assertEquals(R.drawable.lg_turkish, shadowOf(turkish.findViewById(R.id.ivLanguage).getBackground()).getCreatedFromResId());

        menu = turkish;
        StartMenuActivity french = chooseLanguage(R.id.lg4);
        assertEquals("Jouer", text(french.findViewById(R.id.btnStart)));
        // Unlike Turkish, French keeps the default title image.
        assertEquals(R.drawable.yazi, resourceOf(french.findViewById(R.id.ivGameName)));
        assertEquals(R.drawable.lg_french, shadowOf(french.findViewById(R.id.ivLanguage).getBackground()).getCreatedFromResId());

        tap(french.findViewById(R.id.ivLanguage));
        Dialog languages = ShadowDialog.getLatestDialog();
        // Cancel closes the picker without changing the stored code.
        tap(languages.findViewById(R.id.tvCancel));
        assertFalse(languages.isShowing());
        assertEquals("fr", AppController.getInstance().getStringLg("Language"));
    }

    @Test
    public void theSoundButtonMutesAndUnmutesAndTheMenuKeepsTheMuteOnlyInFront() {
        AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
        ImageView sound = menu.findViewById(R.id.btnMutte);
        tap(sound);
        // Muting sets both the music stream mute and the app-wide flag and swaps the button image.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(AppController.getInstance().isUnmute());
        assertEquals(R.drawable.mute_selector, resourceOf(sound));

        // Pausing the menu lifts the stream mute and resuming sets it again, so the mute only
        // holds while the menu is in front.
        controller.pause();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        tap(sound);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(AppController.getInstance().isUnmute());
        assertEquals(R.drawable.unmute_selector, resourceOf(sound));
    }

    @Test
    public void rateShareAndMoreGamesOpenTheStorePages() {
        tap(menu.findViewById(R.id.ivRateApp));
        Dialog rate = ShadowDialog.getLatestDialog();
        // Later and No both close the dialog without starting anything. Only Rate opens the store
        // page.
        tap(rate.findViewById(R.id.btn_later));
        assertFalse(rate.isShowing());
        tap(menu.findViewById(R.id.ivRateApp));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        assertNull(nextPage());
        tap(menu.findViewById(R.id.ivRateApp));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        assertEquals(Intent.ACTION_VIEW + " " + STORE_PAGE, nextPage());

        String webPage = "http://play.google.com/store/apps/details?id=com.lantator.fruits";
        // With activity checking on and only a browser registered for the web page, the store link
        // cannot resolve. Rate must then open the web page instead.
        shadowOf(menu.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        tap(menu.findViewById(R.id.ivRateApp));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        assertEquals("without a store app", Intent.ACTION_VIEW + " " + webPage, nextPage());
        // Checking is turned off again so the later intents need no registered handler.
        shadowOf(menu.getApplication()).checkActivities(false);

        tap(menu.findViewById(R.id.ivShare));
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share sends plain text that ends with the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.lantator.fruits"));

        tap(menu.findViewById(R.id.btnMoreGame));
        ListView games = ShadowDialog.getLatestDialog().findViewById(R.id.lvMoreGame);
        // The more-games list holds five rows. Clicking the second row opens the store page for
        // that game's package.
        assertEquals(5, games.getAdapter().getCount());
        View first = games.getAdapter().getView(0, null, games);
        assertEquals("Princess Memory Game", text(first.findViewById(R.id.rowName)));
        assertEquals(R.drawable.icon_princess, resourceOf(first.findViewById(R.id.rowIcon)));
        games.performItemClick(games.getAdapter().getView(1, null, games), 1, 0);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.lantator.memory.game.cars", nextPage());
    }

    @Test
    public void aboutOpensItsScreenWhoseLinkOpensTheWebsite() {
        // The sound listener is set up first, so the about screen's sound players can be checked
        // after close.
        Play.listenToSounds();
        tap(menu.findViewById(R.id.btnAbout));
        ActivityController<AboutActivity> screen = Play.started(menu, AboutActivity.class);
        AboutActivity about = screen.get();
        tap(withText(about.getWindow().getDecorView(), "Visit our website"));
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://memorygames.example/", link.getDataString());

        Play.close(screen);
        // Closing the screen must release both of its sound players, leaving them in the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(about.sesCorrect).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(about.sesIncorrect).getState());
    }

    @Test
    public void exitAsksFirstAndBackLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        tap(withText(menu.getWindow().getDecorView(), "Exit"));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the exit alert keeps the menu open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.idle();
        assertFalse(menu.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Play.idle();
        // The first back press only shows this toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the clock 2.1 s lets the earlier press expire, so the next back only warns again
        // and a second back inside the window finishes.
        Play.clock(2100);
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the first back after 2 s only warns again", menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(menu.isFinishing());

        StartMenuActivity other = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        tap(withText(other.getWindow().getDecorView(), "Exit"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aDifferentStoreVersionPromptsTheUpdate() {
        // onPostExecute is called directly with a store version instead of running the task. The
        // same version, an empty string and null must show no prompt, and any other text, such as
        // 9.9, shows the update dialog.
        menu.new GetVersionCode().onPostExecute(menu.currentVersion);
        menu.new GetVersionCode().onPostExecute("");
        menu.new GetVersionCode().onPostExecute(null);
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || !before.isShowing());

        menu.new GetVersionCode().onPostExecute("9.9");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Cancel closes the prompt without opening anything, and Yes on a new prompt opens the
        // store page.
        tap(update.findViewById(R.id.btnCancel));
        assertFalse(update.isShowing());
        assertNull(nextPage());

        menu.new GetVersionCode().onPostExecute("9.9");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals(Intent.ACTION_VIEW + " " + STORE_PAGE, nextPage());
    }
}
