package com.lantator.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What a player does in the tests: taps, turns cards, waits; and what he hears. */
public final class Play {
    private static final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    /** The activity that from started, started as Android would, after checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        return started(from, expected).get();
    }

    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Closes a screen as Android does when it is left. */
    public static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lets the main looper's clock run, as the game's timers see it. */
    public static void clock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the cards at a and b ({column, row}), then lets the game's 500 ms check run. */
    public static void turn(View table, int[] a, int[] b) throws InterruptedException {
        ImageView first = table.findViewById(a[0] * 100 + a[1]);
        first.performClick();
        table.findViewById(b[0] * 100 + b[1]).performClick();
        Drawable face = first.getDrawable();
        Thread.sleep(500);
        // checked: the pair hides, or a miss turns back
        until(() -> first.getVisibility() != View.VISIBLE || first.getDrawable() != face);
    }

    /** The board's cells grouped by face: each group is a pair. */
    public static List<int[][]> pairs(int[][] cards) {
        Map<Integer, List<int[]>> byFace = new LinkedHashMap<>();
        for (int x = 0; x < cards.length; x++) {
            for (int y = 0; y < cards[x].length; y++) {
                byFace.computeIfAbsent(cards[x][y], face -> new ArrayList<>()).add(new int[]{x, y});
            }
        }
        List<int[][]> pairs = new ArrayList<>();
        for (List<int[]> cells : byFace.values()) {
            assertEquals("each face twice", 2, cells.size());
            pairs.add(cells.toArray(new int[0][]));
        }
        return pairs;
    }

    /** Runs the main looper until done holds, for background work such as a server call. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("not done within 10 s");
    }

    /** Starts the game server stand-in on port 80, unless an earlier test has. */
    public static void gameServer() throws IOException {
        try {
            GameServer.start(80);
        } catch (BindException startedBefore) {
            // the server of an earlier test class answers
        }
    }

    /** Lets MediaPlayer play the app's sounds and records each one made from now on. */
    public static void listenToSounds() {
        sounds.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** The raw resource of the last sound started. */
    public static int lastSoundPlayed() {
        ShadowMediaPlayer last = sounds.get(sounds.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        return last.getSourceResId();
    }
}
