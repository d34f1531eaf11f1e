/*
 * Robolectric tests that drive the level game through its screens. The start menu opens the level
 * picker, a level button opens the board, and the board's cards are turned pair by pair until a
 * level or the whole game ends. Play helpers find matching cells and tap cards, and the sound
 * listener is set up before each test so the last played sound can be asserted. The level and
 * score fields are set directly to reach the final level without playing the nine before it.
 */
package com.lantator.fruits.Activities;

import static com.lantator.fruits.Play.opened;
import static com.lantator.fruits.Play.pairs;
import static com.lantator.fruits.Play.tap;
import static com.lantator.fruits.Play.text;
import static com.lantator.fruits.Play.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lantator.fruits.Play;
import com.lantator.fruits.R;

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
public class LevelGameTest {

    @Before
    public void setUp() {
        Play.listenToSounds();
    }

    /**
     * Reaches the level picker through the menu's start button, as a player does, rather than
     * building it directly.
     */
    private LevelActivity levels() {
        StartMenuActivity menu = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        tap(menu.findViewById(R.id.btnStart));
        return opened(menu, LevelActivity.class);
    }

    private NewGameActivity play(int levelButton) {
        LevelActivity levels = levels();
        tap(levels.findViewById(levelButton));
        return opened(levels, NewGameActivity.class);
    }

    /**
     * Cards are found by view id, the first coordinate times 100 plus the second, so cell {2, 3}
     * is view 203.
     */
    private static ImageView card(NewGameActivity game, int[] cell) {
        return game.mainTable.findViewById(cell[0] * 100 + cell[1]);
    }

    @Test
    public void aPairScoresAMissTurnsBackAndTheLevelDialogDealsTheNextLevel() throws Exception {
        NewGameActivity game = play(R.id.btnEasy);
        // An easy board has four children in its table and six pairs, which makes twelve cards.
        assertEquals(4, game.mainTable.getChildCount());
        assertEquals(R.drawable.eback1, shadowOf(game.backImage).getCreatedFromResId());
        List<int[][]> pairs = pairs(game.cards);
        assertEquals(6, pairs.size());

        // One card from each of two different pairs is a miss. Both turn back to the one shared
        // back drawable, which assertSame checks, and the score stays 0.
        turn(game.mainTable, pairs.get(0)[0], pairs.get(1)[0]);
        assertSame(game.backImage, card(game, pairs.get(0)[0]).getDrawable());
        assertSame(game.backImage, card(game, pairs.get(1)[0]).getDrawable());
        assertEquals("Score: 0", text(game.findViewById(R.id.tvScore)));

        // A match hides both cards and adds 20, so clearing all six pairs gives 6 × 20 = 120, the
        // total that the level dialog shows.
        turn(game.mainTable, pairs.get(0)[0], pairs.get(0)[1]);
        assertEquals(View.INVISIBLE, card(game, pairs.get(0)[0]).getVisibility());
        assertEquals(View.INVISIBLE, card(game, pairs.get(0)[1]).getVisibility());
        assertEquals("Score: 20", text(game.findViewById(R.id.tvScore)));

        for (int[][] pair : pairs.subList(1, 6)) turn(game.mainTable, pair[0], pair[1]);
        Dialog levelDialog = ShadowDialog.getLatestDialog();
        assertTrue(levelDialog.isShowing());
        assertEquals("Level 1", text(levelDialog.findViewById(R.id.tvResultLevel)));
        assertEquals("Score\n120", text(levelDialog.findViewById(R.id.tvTotalScore)));
        assertEquals(R.raw.game_win, Play.lastSoundPlayed());

        // Next level closes the dialog and deals a fresh board with the level 2 back image. Every
        // card is visible and face down again.
        tap(levelDialog.findViewById(R.id.ivNextLevel));
        assertFalse(levelDialog.isShowing());
        assertEquals("Level: 2", text(game.findViewById(R.id.tvLevel)));
        assertEquals(R.drawable.eback2, shadowOf(game.backImage).getCreatedFromResId());
        for (int[][] pair : pairs(game.cards)) {
            assertEquals(View.VISIBLE, card(game, pair[0]).getVisibility());
            assertSame(game.backImage, card(game, pair[1]).getDrawable());
        }
    }

    @Test
    public void theDealCanPutAnyFaceInTheFirstCell() {
        Set<Integer> firstFaces = new HashSet<>();
        // Twelve fresh easy deals are made. The set stays at one face only if every deal put the
        // same face in the first cell, which a shuffled deal makes very unlikely.
        for (int deal = 0; deal < 12; deal++) {
            Intent easy = new Intent().putExtra("LevelType", "Easy");
            firstFaces.add(Robolectric.buildActivity(NewGameActivity.class, easy).setup().get().cards[0][0]);
        }
        assertTrue(firstFaces.size() > 1);
    }

    @Test
    public void normalAndHardDealTheirBoardsWithEveryFaceTwice() {
        // Normal is 4 × 5 = 20 cards in 10 pairs, and hard is 5 × 6 = 30 cards in 15 pairs, each
        // face dealt exactly twice.
        NewGameActivity normal = play(R.id.btnNormal);
        assertEquals(4, normal.cards.length);
        assertEquals(5, normal.cards[0].length);
        assertEquals(10, pairs(normal.cards).size());

        NewGameActivity hard = play(R.id.btnHard);
        assertEquals(5, hard.cards.length);
        assertEquals(6, hard.cards[0].length);
        assertEquals(15, pairs(hard.cards).size());
        assertEquals(6, hard.mainTable.getChildCount());

        LevelActivity levels = levels();
        // The picker's back button finishes the picker itself.
        tap(levels.findViewById(R.id.btnGeri));
        assertTrue(levels.isFinishing());
    }

    @Test
    public void finishingLevelTenShowsTheResultWithItsScore() throws Exception {
        NewGameActivity game = play(R.id.btnEasy);
        // Level 10 makes this board the last one. The result then shows 400 plus the 120 earned
        // here, 520, as the best score.
        game.level = 10;
        game.score = 400;
        for (int[][] pair : pairs(game.cards)) turn(game.mainTable, pair[0], pair[1]);
        assertTrue(game.isFinishing());

        // Ending the last level finishes the board and starts the result screen instead of showing
        // the level dialog.
        ActivityController<ResultActivity> screen = Play.started(game, ResultActivity.class);
        ResultActivity result = screen.get();
        assertEquals("Game", text(result.findViewById(R.id.tvResultLevel)));
        assertEquals("Completed!", text(result.findViewById(R.id.tvResult)));
        assertEquals(R.raw.game_win, Play.lastSoundPlayed());
        // The shown number climbs over time, as the next test relies on, so the text is polled
        // until it reaches the total.
        Play.until(() -> text(result.findViewById(R.id.tvTotalScore)).equals("Best Score\n520"));

        // On the result screen this button finishes the screen and goes back to the start menu.
        tap(result.findViewById(R.id.ivNextLevel));
        assertTrue(result.isFinishing());
        opened(result, StartMenuActivity.class);
        Play.close(screen);
    }

    @Test
    public void theResultStopsCountingOnceClosed() throws Exception {
        Intent scored = new Intent().putExtra("score", 5000);
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, scored).setup();
        // Waits until counting has begun, so the close below interrupts a count that is still
        // running.
        Play.until(() -> screen.get().shownScore > 0);
        Play.close(screen);
        Thread.sleep(20);
        // After this first idle drains the pending step, the value is read. A further 100 ms and
        // idle must leave it unchanged, which shows the count does not reschedule itself after
        // close.
        Play.idle(); // a count posted before the close still runs
        int shown = screen.get().shownScore;
        Thread.sleep(100);
        Play.idle();
        assertEquals(shown, screen.get().shownScore);
    }

    @Test
    public void backAsksToQuitButNotWhileTheLevelDialogIsOpen() throws Exception {
        NewGameActivity game = play(R.id.btnEasy);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back returns true and opens the quit dialog. No closes it and keeps the game running.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog quit = ShadowDialog.getLatestDialog();
        tap(quit.findViewById(R.id.btn_no));
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());

        for (int[][] pair : pairs(game.cards)) turn(game.mainTable, pair[0], pair[1]);
        Dialog levelDialog = ShadowDialog.getLatestDialog();
        assertNotSame(quit, levelDialog);
        // While the level dialog shows, back returns false and opens no new dialog.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertSame(levelDialog, ShadowDialog.getLatestDialog());

        tap(levelDialog.findViewById(R.id.ivNextLevel));
        // Once Next level has closed the dialog, back asks again, and Yes finishes the game.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(game.isFinishing());
    }
}
