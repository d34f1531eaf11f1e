/*
 * Drives the time-attack game under Robolectric as a player would: each test opens the game, taps,
 * turns card pairs and advances the main looper's clock, then reads the timer, score, level and
 * dialogs. Most tests enter through the start menu's button; one starts the activity from an
 * intent directly. The board is read from the activity's cards array, where a card's column times
 * 100 plus its row gives its view id. The static Utility fields hold score and level across
 * screens, so setUp clears the score before each test.
 */
package com.lantator.fruits.Activities;

import static com.lantator.fruits.Play.clock;
import static com.lantator.fruits.Play.opened;
import static com.lantator.fruits.Play.pairs;
import static com.lantator.fruits.Play.tap;
import static com.lantator.fruits.Play.text;
import static com.lantator.fruits.Play.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lantator.fruits.Ads.AdReward;
import com.lantator.fruits.Play;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TimeAttackTest {
    /**
     * A back-key press, handed to onKeyDown the way the system would deliver it.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void setUp() {
        // Clears the sounds recorded by an earlier test and records each MediaPlayer made from
        // here on, so lastSoundPlayed sees only this test's sounds.
        Play.listenToSounds();
        // A static field keeps its value between tests run in the same class loader, so a score
        // left by another test would break the score checks here.
        Utility.TIMER_GAME_SCORE = 0;
    }

    /**
     * Checks that the menu's button starts TimeAttackActivity, then builds that activity from the
     * same intent and takes it through create, start and resume.
     */
    private ActivityController<TimeAttackActivity> timeAttack() {
        StartMenuActivity menu = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        tap(menu.findViewById(R.id.btnTimeAttack));
        return Play.started(menu, TimeAttackActivity.class);
    }

    private static String timer(TimeAttackActivity game) {
        return text(game.findViewById(R.id.tvTimer));
    }

    @Test
    public void pairsScoreThirtyAndTheLeftoverSecondsEndEachLevel() throws Exception {
        TimeAttackActivity game = timeAttack().get();
        assertEquals(3, game.cards.length);
        assertEquals(4, game.cards[0].length);
        assertEquals(30, game.myProgress.getMax());
        // The extra 100 ms lets the fifth one-second tick run, so 30 - 5 = 25.
        clock(5100);
        assertEquals("25", timer(game));
        assertEquals(25, game.myProgress.getProgress());

        List<int[][]> pairs = pairs(game.cards);
        // Turning the first card of two different pairs is a miss, so the first card shows the
        // back image again.
        turn(game.mainTable, pairs.get(0)[0], pairs.get(1)[0]);
        ImageView missed = game.mainTable.findViewById(pairs.get(0)[0][0] * 100 + pairs.get(0)[0][1]);
        assertSame(game.backImage, missed.getDrawable());
        turn(game.mainTable, pairs.get(0)[0], pairs.get(0)[1]);
        assertEquals(View.INVISIBLE, missed.getVisibility());
        assertEquals("Score: 30", text(game.findViewById(R.id.tvScore)));

        // Pairs 1 to 5 are the five left after the first match, so this clears the board.
        for (int[][] pair : pairs.subList(1, 6)) turn(game.mainTable, pair[0], pair[1]);
        Dialog levelDialog = ShadowDialog.getLatestDialog();
        assertEquals("Level 1", text(levelDialog.findViewById(R.id.tvResultLevel)));
        String leftover = timer(game);
        // The total is 30 per pair plus the seconds left. For example, 24 seconds left gives 180 +
        // 24 = 204.
        assertEquals("Score\n" + (6 * 30 + Integer.parseInt(leftover)), text(levelDialog.findViewById(R.id.tvTotalScore)));
        clock(5000);
        assertEquals("the clock stops at the level's end", leftover, timer(game));

        tap(levelDialog.findViewById(R.id.ivNextLevel));
        assertEquals("Level: 2", text(game.findViewById(R.id.tvLevel)));
        // Level 2 deals 4 by 5, which is 20 cards and 10 pairs, with 40 seconds.
        assertEquals(4, game.cards.length);
        assertEquals(5, game.cards[0].length);
        assertEquals(40, game.myProgress.getMax());
        clock(100);
        assertEquals("40", timer(game));
    }

    @Test
    public void theDealCanPutAnyFaceInTheFirstCell() {
        Set<Integer> firstFaces = new HashSet<>();
        // Each deal starts a fresh activity with the intent extra the game reads. It is closed
        // afterwards, so every game is paused, stopped and destroyed before the next one starts.
        for (int deal = 0; deal < 12; deal++) {
            Intent timeAttack = new Intent().putExtra("LevelType", "TimeAttack");
            ActivityController<TimeAttackActivity> game = Robolectric.buildActivity(TimeAttackActivity.class, timeAttack).setup();
            firstFaces.add(game.get().cards[0][0]);
            Play.close(game);
        }
        // More than one face in the first cell over 12 deals shows the deal is shuffled.
        assertTrue(firstFaces.size() > 1);
    }

    @Test
    public void timeUpEndsTheGameAndLevelThreeCompletesIt() throws Exception {
        TimeAttackActivity game = timeAttack().get();
        // After 20.1 s, 10 s are left and the reward offer is showing. Declining it lets the last
        // 10 s run out.
        clock(20100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        clock(10000);
        assertTrue(game.isFinishing());
        ActivityController<ResultActivity> timeUp = Play.started(game, ResultActivity.class);
        ResultActivity result = timeUp.get();
        assertEquals("Time's up!", text(result.findViewById(R.id.tvResultLevel)));
        assertEquals("Game over", text(result.findViewById(R.id.tvResult)));
        assertEquals(R.raw.game_over, Play.lastSoundPlayed());
        Play.close(timeUp);

        TimeAttackActivity lastLevel = timeAttack().get();
        // Set after the level-1 board is dealt, so clearing that board counts as finishing the
        // last level.
        Utility.TIMER_GAME_LEVEL = 3;
        for (int[][] pair : pairs(lastLevel.cards)) turn(lastLevel.mainTable, pair[0], pair[1]);
        ActivityController<ResultActivity> completed = Play.started(lastLevel, ResultActivity.class);
        result = completed.get();
        assertEquals("Game", text(result.findViewById(R.id.tvResultLevel)));
        assertEquals("Completed!", text(result.findViewById(R.id.tvResult)));
        // 180 is six pairs at 30 each, so the completion score carries no leftover seconds.
        assertEquals(180, result.getIntent().getIntExtra("score", 0));
        Play.close(completed);
    }

    @Test
    public void backPausesTheClockStayResumesItAndLeaveClearsTheGame() throws Exception {
        TimeAttackActivity game = timeAttack().get();
        clock(5100);
        // The pause dialog is up from here, so the 5 s that follow leave the timer at 25.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        clock(5000);
        assertEquals("25", timer(game));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        // Staying resumes the count: 3.1 s takes 25 to 22.
        clock(3100);
        assertEquals("22", timer(game));

        int[][] pair = pairs(game.cards).get(0);
        turn(game.mainTable, pair[0], pair[1]);
        assertEquals(30, Utility.TIMER_GAME_SCORE);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // Leaving finishes the game and resets the static score to 0 and the level to 1.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(game.isFinishing());
        assertEquals(0, Utility.TIMER_GAME_SCORE);
        assertEquals(1, Utility.TIMER_GAME_LEVEL);
    }

    @Test
    public void theRewardedVideoAddsItsSecondsWhenTheGameResumes() {
        ActivityController<TimeAttackActivity> controller = timeAttack();
        TimeAttackActivity game = controller.get();
        clock(20100);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("the offer shows at 10 s", offer.isShowing());
        tap(offer.findViewById(R.id.btn_yes));
        assertFalse(offer.isShowing());

        // The game is paused as it would be behind the video. Building VideoActivity sends the
        // reward broadcast, and idle delivers it before the resume.
        controller.pause();
        opened(game, AdReward.VideoActivity.class);
        Play.idle();
        controller.resume();
        clock(1100);
        // With the stub's REWARD_SECONDS of 10 this expects 9 + 10 - 1 = 18.
        assertEquals(String.valueOf(9 + AdReward.REWARD_SECONDS - 1), timer(game));

        // The gif view also offers the video, so tapping it starts VideoActivity again.
        tap(game.findViewById(R.id.cvGif));
        opened(game, AdReward.VideoActivity.class);
    }
}
