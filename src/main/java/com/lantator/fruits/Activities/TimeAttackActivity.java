/*
 * Runs a timed memory card game on boards of growing size: newGame(3, 4) at start, then 4 × 5 and
 * 5 × 6 from the result dialog. newGame fills the cards grid with shuffled pair values, builds a
 * TableLayout of ImageViews whose ids encode their grid position, and starts a CountDownTimer
 * whose length depends on the board. Taps flip cards through ButtonListener; after a second card
 * is shown, a message to UpdateCardsHandler compares the pair, scores it and, once every pair is
 * found, opens the result dialog for the next board or ends the game through GameOver. Time left
 * is shared through mTimeRemaining, in whole seconds, which pausing, dialogs, rewarded ads and a
 * broadcast of bonus seconds all read or change, while score and level live in static fields of
 * Utility.
 */
package com.lantator.fruits.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.Ads.AdFull;
import com.lantator.fruits.Ads.AdReward;
import com.lantator.fruits.Helpers.SQLController;
import com.lantator.fruits.Models.CardModel;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.MySoundManager;
import com.lantator.fruits.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimeAttackActivity extends BaseActivity implements Animation.AnimationListener {
    //variable
    public static int COL_COUNT = -1;
    /**
     * Grid size of the current board, together with COL_COUNT above; both stay -1 until newGame
     * sets them, and loadCards, createRow and checkCards read them.
     */
    public static int ROW_COUNT = -1;
    /**
     * Attempts made, one per compared pair whether it matched or not; it is passed to
     * ResultActivity as "attempts" and is not reset between boards.
     */
    public int turns;
    /**
     * Pairs matched on the current board; checkCards resets it to 0 once it reaches half the card
     * count, and onTick uses it to count the cards still showing.
     */
    public int ties;
    /**
     * Side length in pixels of one square card, recomputed from width each time a card is created
     * or turned.
     */
    public int pixels = 0;

    /**
     * Seconds, not milliseconds: createTimer multiplies it by 1000 and each onTick rewrites it, so
     * the value outlives pauses and dialogs and seeds the next countdown.
     */
    public long mTimeRemaining;
    public boolean adView = false;
    /**
     * True while a level result is pending; it stops onKeyDown from raising the leave-game alert.
     */
    public boolean openAlertResult = false;

    //Card
    public CardModel firstCard;
    /**
     * The face-up cards of the current turn, together with firstCard; both being non-null means a
     * comparison is pending, and further taps are ignored.
     */
    public CardModel secondCard;

    /**
     * Rows times columns; the level, the timer length and the card size are all chosen by
     * comparing it with the Utility card-count constants.
     */
    public static int cardCount;
    /**
     * Indexed [column][row]; each entry is a pair value that also indexes images, and exactly two
     * entries share each value.
     */
    public int[][] cards;

    //Animation
    public Animation animFadeIn, zoom_in, rotate, blink, fade_out;
    public List<Drawable> images;
    /**
     * Card back; Result swaps it before calling newGame so that the new board's buttons use the
     * back for that level.
     */
    public Drawable backImage;
    public float scale;
    /**
     * width leaves 40 px of the screen width free and is divided by the column count to size
     * cards; fullWidth is the whole screen width.
     */
    public int width, fullWidth;
    //UI
    public TextView tvScore, tvLevel, tvTimer;
    public ProgressBar myProgress;
    //Ads
    public AdReward adReward;
    public Intent intent;

    public MySoundManager mMySoundManager;
    public CardView cvGif;
    public UpdateCardsHandler handler;
    public ButtonListener buttonListener;
    public Constants.LevelType levelType;
    public TableLayout mainTable;
    public Context context;
    public SQLController sqlController;
    private MyBroadcastReceiver receiver;

    /**
     * Guards firstCard and secondCard between taps and the delayed comparison.
     */
    public final Object lock = new Object();
    private CountDownTimer mCountDownTimer;

    private boolean mGamePaused;
    /**
     * False while the level result dialog is open, so that onResume does not restart the countdown
     * behind it.
     */
    private boolean mNewGame = true;
    /**
     * Set by GameOver; after it, onResume never restarts the timer.
     */
    private boolean mGameOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which is why these run
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_timer);

        currentActivity = Constants.Activities.TimeAttachActivity.ordinal();
        mMySoundManager = MySoundManager.getInstance(this);

        // Opened here and closed in onDestroy.
        sqlController = new SQLController(this);
        sqlController.open();

        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);

        myProgress = findViewById(R.id.mf_progress_bar);

        tvScore = findViewById(R.id.tvScore);
        tvLevel = findViewById(R.id.tvLevel);
        tvTimer = findViewById(R.id.tvTimer);

        cvGif = findViewById(R.id.cvGif);

        //Animation Listener
        animFadeIn.setAnimationListener(this);
        zoom_in.setAnimationListener(this);
        rotate.setAnimationListener(this);
        blink.setAnimationListener(this);
        fade_out.setAnimationListener(this);

        handler = new UpdateCardsHandler();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scale = getResources().getDisplayMetrics().density;
        // Adding 0.5f to an int and casting back truncates to the same int, so width is the screen
        // width minus 40; a 1080 px screen gives 1040.
        width = (int) ((metrics.widthPixels - 40) + 0.5f);
        fullWidth = (int) ((metrics.widthPixels) + 0.5f);

        buttonListener = new ButtonListener();
        mainTable = findViewById(R.id.tableMain);

        // Throws if the "LevelType" extra is missing or is not a Constants.LevelType name, since
        // valueOf rejects both.
        levelType = Constants.LevelType.valueOf(getIntent().getStringExtra("LevelType"));

        context = mainTable.getContext();
        backImage = getResources().getDrawable(R.drawable.eback1);

        loadImagesE();

        // First board: 3 columns by 4 rows, 12 cards. newGame already starts a countdown;
        // createTimer cancels it and starts a new one from the same mTimeRemaining.
        newGame(3, 4);
        createTimer(mTimeRemaining);
        mGamePaused = false;
        mGameOver = false;

        adReward = new AdReward(this);
        adReward.loadRewardedVideoAd();

        receiver = new MyBroadcastReceiver();
        // Lets a broadcast add seconds through addCoins; unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter(MyBroadcastReceiver.ACTION));

        // Tapping the animated card shows the rewarded video only when one has already loaded;
        // otherwise the tap does nothing.
        cvGif.setOnClickListener(v -> {
            if (adReward.isLoaded()) {
                adReward.showRewardedVideo();
            }

        });

    }

    @Override
    public void onResume() {
        // Restarts the countdown only if the game is live, was paused and no result dialog is
        // open; while Result's dialog is up, mNewGame is false, so the timer stays stopped.
        if (!mGameOver && mGamePaused && mNewGame) {
            resumeGame();
        }
        if (adView) {
            new AdFull(this);
            adView = false;
        }

        // Posted with a 1 ms delay, so the blink starts on a later pass of the main looper rather
        // than inside onResume.
        new Handler().postDelayed(() -> findViewById(R.id.cvGif).startAnimation(blink), 1);

        super.onResume();
    }

    //region CountDownTimer
    private void addCoins(int coin) {
        // Changes only the saved seconds; while a countdown runs, its next onTick overwrites
        // mTimeRemaining, so the added time counts once createTimer next runs, for example from
        // resumeGame.
        mTimeRemaining += coin;
    }

    private void resumeGame() {
        // A CountDownTimer cannot be resumed, so a fresh one is built from the seconds saved at
        // the last tick.
        createTimer(mTimeRemaining);
        mGamePaused = false;
    }

    private void pauseGame() {
        // mTimeRemaining keeps the value of the last tick, which resumeGame and the dialogs use to
        // restart.
        if (null != mCountDownTimer) mCountDownTimer.cancel();
        mGamePaused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseGame();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database opened and the receiver registered in onCreate.
        sqlController.database.close();
        unregisterReceiver(receiver); // Unregister the broadcast receiver
    }

    private void createTimer(long time) {

        // Cancelling first keeps a single countdown; two would both update the views and both call
        // GameOver.
        if (null != mCountDownTimer) mCountDownTimer.cancel();

        // Counts down time seconds, ticking every 50 ms.
        mCountDownTimer = new CountDownTimer(time * 1000, 50) {
            @Override
            public void onTick(long l) {
                // Rounds up to whole seconds: l from 9000 to 9999 ms shows 10, and 8999 ms shows
                // 9.
                mTimeRemaining = l / 1000 + 1;
                myProgress.setProgress((int) mTimeRemaining);
                tvTimer.setText(String.valueOf(mTimeRemaining));
                // Cards still on the table; on a 12-card board with 3 pairs found, 6 remain.
                int remainingCard = cardCount - ties * 2;

                // Offers the rewarded video once the display reaches 10 s, but only with an ad
                // loaded and at least three pairs left.
                if (mTimeRemaining == 10 && adReward.isLoaded() && remainingCard >= 6)
                    ShowAd();
            }

            @Override
            public void onFinish() {
                // TIMES_UP marks a loss by time; checkCards sets LEVEL_UP for a completed game.
                Utility.GAME_STATUS = Utility.TIMES_UP;
                GameOver(getString(R.string.tvResultLevelTimesUp), getString(R.string.gameOver));
            }
        };

        mCountDownTimer.start();
    }

    /**
     * Sets up a board of col × row cards, then picks its level, time and colours.
     */
    private void newGame(int col, int row) {
        // Set before the rows are built, because createRow, createImageButton and loadCards read
        // them.
        ROW_COUNT = row;
        COL_COUNT = col;

        // Must be set before the rows are built, since createImageButton sizes cards by it.
        cardCount = (row * col);
        cards = new int[col][row];

        // The old board is removed and a fresh TableLayout is placed in the tableCard row, so a
        // new level starts with no leftover buttons.
        TableRow tableRow = findViewById(R.id.tableCard);
        tableRow.removeAllViews();
        mainTable = new TableLayout(context);
        tableRow.addView(mainTable);
        //create the card rows and add them to mainTable
        for (int i = 0; i < ROW_COUNT; i++) {
            mainTable.addView(createRow(i));
        }

        // Clears a first card left over from the previous board.
        firstCard = null;
        loadCards();

        // Chooses level, start time, progress drawable and timer colour by card count; if
        // cardCount matches none of the constants, mTimeRemaining and the running timer are left
        // as they were.
        if (cardCount == Utility.TIMER_GAME_CARD_EASY) {
            Utility.TIMER_GAME_LEVEL = 1;
            mTimeRemaining = Utility.START_TIME_EASY;
            createTimer(Utility.START_TIME_EASY);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback1_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (cardCount == Utility.TIMER_GAME_CARD_MEDIUM) {
            Utility.TIMER_GAME_LEVEL = 2;
            mTimeRemaining = Utility.START_TIME_MEDIUM;
            createTimer(Utility.START_TIME_MEDIUM);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback2_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (cardCount == Utility.TIMER_GAME_CARD_HARD) {
            Utility.TIMER_GAME_LEVEL = 3;
            mTimeRemaining = Utility.START_TIME_HARD;
            createTimer(Utility.START_TIME_HARD);
            myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.eback4_progress_drawable));
            tvTimer.setTextColor(getResources().getColor(R.color.game_level_4));
        }

        // The bar's maximum is the starting seconds, so it starts full and onTick lowers it one
        // step per second.
        myProgress.setMax((int) mTimeRemaining);
        // The score carries over between boards because it is kept in Utility.
        tvScore.setText(getString(R.string.score) + ": " + Utility.TIMER_GAME_SCORE);
        tvLevel.setText(getString(R.string.level) + ": " + Utility.TIMER_GAME_LEVEL);
    }

    //endregion CountDownTimer


    private void loadCards() {
        try {
            // Positions 0 to size - 1 are shuffled, and taking each one modulo size / 2 turns it
            // into a pair value: for 12 cards, 0 and 6 both give 0, 1 and 7 both give 1, so each
            // of 0 to 5 appears twice.
            int size = ROW_COUNT * COL_COUNT;

            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(i);
            }

            Random r = new Random();
            // Each pass removes one entry, so the list holds i + 1 numbers and nextInt(i + 1) may
            // pick any of them; at i = 0 the last remaining entry is taken.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;
                if (i > 0) {
                    t = r.nextInt(i + 1);
                }
                t = list.remove(t);
                // Fills the grid in row-major order: with 3 columns, i = 7 lands in column 1, row
                // 2.
                cards[i % COL_COUNT][i / COL_COUNT] = t % (size / 2);
            }
        } catch (Exception e) {
            Log.e("loadCards()", e + "");
        }
    }

    /**
     * Handles every card tap, turning cards under lock so a tap cannot overlap the delayed
     * comparison.
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            synchronized (lock) {
                //ignore click if already two card turned
                if (firstCard != null && secondCard != null) {
                    return;
                }

                int id = view.getId();
                // Decodes the id set in createImageButton: id 203 gives x = 2, y = 3.
                int x = id / 100;
                int y = id % 100;
                turnCard((ImageView) view, x, y);

            }
        }

        /**
         * Shows the card's face, sized the same way createImageButton sizes it, then records it as
         * the first or second card of the turn.
         */
        private void turnCard(ImageView button, int x, int y) {

            //=============► Card size depends on the level ◄===============
            if (cardCount == Utility.TIMER_GAME_CARD_EASY) {
                pixels = width / 3;
            } else if (cardCount == Utility.TIMER_GAME_CARD_MEDIUM) {
                pixels = width / 4;
            } else if (cardCount == Utility.TIMER_GAME_CARD_HARD) {
                pixels = width / 5;
            }

            button.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            TableRow.LayoutParams params = new TableRow.LayoutParams(pixels, pixels);
            params.setMargins(2, 2, 2, 2);
            button.setLayoutParams(params);

            // The pair value picks the face image, so two cards with the same value show the same
            // picture.
            button.setImageDrawable(images.get(cards[x][y]));

            if (firstCard == null) {
                firstCard = new CardModel(button, x, y);
            } else {

                // Tapping the face-up first card again does nothing, so a card cannot be paired
                // with itself.
                if (firstCard.x == x && firstCard.y == y) {
                    return;
                }

                secondCard = new CardModel(button, x, y);

                Timer t = new Timer(false);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            Log.e("E1", e.getMessage());
                        }
                        t.cancel();
                    }
                };

                // Leaves the pair visible for 500 ms. The task runs on a Timer thread and only
                // posts a message, so checkCards runs on the handler's thread, created in
                // onCreate. The task then cancels its Timer, which ends that thread.
                t.schedule(task, 500);

            }
        }
    }

    /**
     * Receives the message posted 500 ms after a second card is turned, and compares the pair
     * under the same lock used for taps.
     */
    private class UpdateCardsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        void checkCards() {
            intent = new Intent(TimeAttackActivity.this, ResultActivity.class);
            int totalCards = ROW_COUNT * COL_COUNT;

            // Cards match by pair value, not by view.
            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
                /// Getting Point
                mMySoundManager.playRightAnswer();
                firstCard.imageView.startAnimation(zoom_in);
                secondCard.imageView.startAnimation(zoom_in);

                firstCard.imageView.setVisibility(View.INVISIBLE);
                secondCard.imageView.setVisibility(View.INVISIBLE);

                turns++;

                // Each pair is worth 30 points; clearing the 12-card board gives 6 × 30 = 180
                // before the time bonus.
                Utility.TIMER_GAME_SCORE += 30;

                //All pairs found: level or game completed
                ties++;
                if (ties == totalCards / 2) {
                    ties = 0;
                    // Clearing level 3 ends the whole game with LEVEL_UP. The return skips
                    // clearing firstCard and secondCard because the activity is finishing.
                    if (Utility.TIMER_GAME_LEVEL == 3) {
                        Utility.GAME_STATUS = Utility.LEVEL_UP;
                        mCountDownTimer.cancel();
                        GameOver(getString(R.string.tvResultGame), getString(R.string.tvResultCompleted));
                        return;
                    } else {
                        openAlertResult = true;
                        // Seconds left become bonus points: 7 s remaining adds 7. openAlertResult
                        // is set first so Back cannot raise the leave alert while the result is
                        // shown.
                        Utility.TIMER_GAME_SCORE += mTimeRemaining;
                        Result();
                    }
                }

            } else {

                mMySoundManager.playWrongAnswer();
                // A mismatch turns both cards face down again using the current backImage; it
                // still counts as an attempt.
                secondCard.imageView.setImageDrawable(backImage);
                firstCard.imageView.setImageDrawable(backImage);

                turns++;
            }
            tvScore.setText(getString(R.string.score) + ": " + Utility.TIMER_GAME_SCORE);
            tvLevel.setText(getString(R.string.level) + ": " + Utility.TIMER_GAME_LEVEL);
            // Clearing both cards lets ButtonListener accept taps again.
            firstCard = null;
            secondCard = null;
        }
    }

    /**
     * Builds row y of the board with one card per column, x from 0 to COL_COUNT - 1.
     */
    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);

        for (int x = 0; x < COL_COUNT; x++) {
            row.addView(createImageButton(x, y));
        }
        return row;
    }

    //═════►Create Cards◄══════════════════════════════════════
    private View createImageButton(int x, int y) {
        // Creates one face-down card at column x, row y, sized for the current board and wired to
        // buttonListener.
        ImageView button = new ImageView(context);

        // Card side is width divided by 3, 4 or 5, matching the column counts newGame is called
        // with; a width of 1040 gives 346, 260 or 208 pixels.
        if (cardCount == Utility.TIMER_GAME_CARD_EASY) {
            pixels = width / 3;
        } else if (cardCount == Utility.TIMER_GAME_CARD_MEDIUM) {
            pixels = width / 4;
        } else if (cardCount == Utility.TIMER_GAME_CARD_HARD) {
            pixels = width / 5;
        }

        button.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        TableRow.LayoutParams params = new TableRow.LayoutParams(pixels, pixels);
        params.setMargins(2, 2, 2, 2);
        button.setLayoutParams(params);
        // x * 100 + y lets ButtonListener recover the position from the id; this works only while
        // y stays below 100.
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        button.setImageDrawable(backImage);

        return button;
    }


    private void loadImagesE() {

        // Face images in order; a pair value v shows images.get(v), so a board can hold at most 20
        // pairs, which is 40 cards.
        images = new ArrayList<Drawable>();
        images.add(getResources().getDrawable(R.drawable.e1));
        images.add(getResources().getDrawable(R.drawable.e2));
        images.add(getResources().getDrawable(R.drawable.e3));
        images.add(getResources().getDrawable(R.drawable.e4));
        images.add(getResources().getDrawable(R.drawable.e5));

        images.add(getResources().getDrawable(R.drawable.e6));
        images.add(getResources().getDrawable(R.drawable.e7));
        images.add(getResources().getDrawable(R.drawable.e8));
        images.add(getResources().getDrawable(R.drawable.e9));
        images.add(getResources().getDrawable(R.drawable.e10));

        images.add(getResources().getDrawable(R.drawable.e11));
        images.add(getResources().getDrawable(R.drawable.e12));
        images.add(getResources().getDrawable(R.drawable.e13));
        images.add(getResources().getDrawable(R.drawable.e14));
        images.add(getResources().getDrawable(R.drawable.e15));

        images.add(getResources().getDrawable(R.drawable.e16));
        images.add(getResources().getDrawable(R.drawable.e17));
        images.add(getResources().getDrawable(R.drawable.e18));
        images.add(getResources().getDrawable(R.drawable.e19));
        images.add(getResources().getDrawable(R.drawable.e20));

    }

    //═════►Set Image Level Result and Size◄═════════════════════════════
    public void SetImage(TextView tvResult, ImageView ivNextLevel) {

        // Level 3 uses the level-4 selector and colour, as newGame does for its progress bar and
        // timer.
        if (Utility.TIMER_GAME_LEVEL == 1) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_1_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (Utility.TIMER_GAME_LEVEL == 2) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_2_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (Utility.TIMER_GAME_LEVEL == 3) {
            ivNextLevel.setImageResource(R.drawable.result_score_level_4_selector);
            tvResult.setTextColor(getResources().getColor(R.color.game_level_4));
        }
    }

    public void Alert() {
        // Stops the countdown while the dialog is up; the dialog is not cancelable, so only its
        // two buttons close it.
        pauseGame();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = getLayoutInflater().inflate(R.layout.alert_custom, null);
        Button btnYes = mView.findViewById(R.id.btn_yes);
        Button btnNo = mView.findViewById(R.id.btn_no);

        btnNo.setTypeface(in_game_font);
        btnYes.setTypeface(in_game_font);

        builder.setCancelable(false);
        AlertDialog dialog = builder.setView(mView).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;

        // Stay game
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Restarts from the seconds saved at pause.
                createTimer(mTimeRemaining);
            }
        });
        // Leave game
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving cancels the countdown, zeroes the time, calls TimerExitGame and closes
                // the screen without opening ResultActivity.
                mCountDownTimer.cancel();
                mTimeRemaining = 0;
                TimerExitGame();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    public void ShowAd() {
        pauseGame();
        // Dropping a second means the countdown restarts at 9, so the 10-second check in onTick is
        // not met again on the next tick.
        mTimeRemaining -= 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = getLayoutInflater().inflate(R.layout.alert_rewarded, null);
        Button btnYes = mView.findViewById(R.id.btn_yes);
        Button btnNo = mView.findViewById(R.id.btn_no);

        btnNo.setTypeface(in_game_font);
        btnYes.setTypeface(in_game_font);

        builder.setCancelable(false);
        AlertDialog dialog = builder.setView(mView).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        // Stay game
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            createTimer(mTimeRemaining);
        });
        // Watch the rewarded video
        btnYes.setOnClickListener(v -> {
            // The countdown is not restarted here; onResume restarts it when the game is not over
            // and mGamePaused and mNewGame are both true.
            mCountDownTimer.cancel();
            dialog.dismiss();
            adReward.showRewardedVideo();
        });
        dialog.show();

    }

    /**
     * Shown after a board below level 3 is cleared; mNewGame stays false until the next-level
     * button is tapped.
     */
    public void Result() {
        mNewGame = false;
        pauseGame();
        new AdFull(this);

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimationResult;
        dialog.setContentView(R.layout.activity_result);
        dialog.setCancelable(false);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        ImageView ivNextLevel = dialog.findViewById(R.id.ivNextLevel);
        TextView tvResultLevel = dialog.findViewById(R.id.tvResultLevel);
        TextView tvTotalScore = dialog.findViewById(R.id.tvTotalScore);
        TextView tvResult = dialog.findViewById(R.id.tvResult);
        LinearLayout adView = dialog.findViewById(R.id.adView);

        mMySoundManager.playGameWin();
        new AdBanner(this, adView);


        SetImage(tvResult, ivNextLevel);

        tvTotalScore.setText(getResources().getText(R.string.score) + "\n" + Utility.TIMER_GAME_SCORE);
        tvResultLevel.setText(getString(R.string.level) + " " + Utility.TIMER_GAME_LEVEL);
        tvResult.setText(getString(R.string.tvResultCompleted));

        // Advances the level and builds the next board: level 2 is 4 × 5 = 20 cards and level 3 is
        // 5 × 6 = 30. backImage is changed first so that newGame's buttons use the new back, and
        // newGame also restarts the countdown.
        ivNextLevel.setOnClickListener(v -> {
            mNewGame = true;
            Utility.TIMER_GAME_LEVEL++;

            dialog.dismiss();
            openAlertResult = false;

            switch (levelType) {
                case TimeAttack:
                    if (Utility.TIMER_GAME_LEVEL == 2) {
                        backImage = getResources().getDrawable(R.drawable.eback2);
                        newGame(4, 5);

                    } else if (Utility.TIMER_GAME_LEVEL == 3) {
                        backImage = getResources().getDrawable(R.drawable.eback4);
                        newGame(5, 6);
                    }

                    break;
            }
        });
        dialog.show();
    }

    public void GameOver(String tvResult, String tvResultCompleted) {
        // Marks the game over so onResume will not restart the timer, then hands score, level,
        // attempts and the two texts to ResultActivity and closes this screen.
        mGameOver = true;
        intent = new Intent(this, ResultActivity.class);

        intent.putExtra("score", Utility.TIMER_GAME_SCORE);
        intent.putExtra("level", Utility.TIMER_GAME_LEVEL);
        intent.putExtra("attempts", turns);
        intent.putExtra("title", tvResult);
        intent.putExtra("subTitle", tvResultCompleted);
        intent.putExtra("gameType", Constants.GameType.TimeAttack.ordinal());
        startActivity(intent);
        finish();
    }

    //═════►Phone Controls◄═════════════════════════════════════════════════
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back raises the leave-game alert unless a level result is pending; otherwise returning
        // false leaves the key to its default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!openAlertResult) {
                    Alert();
                    return true;
                }
        }
        return false;
    }

    /**
     * All five animations register this activity as their listener, but these callbacks do
     * nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.example.ACTION_SOMETHING";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "coin" extra, 0 if absent, and adds it to the seconds left.
            int coins = intent.getIntExtra("coin", 0);
            addCoins(coins);
        }
    }

}
