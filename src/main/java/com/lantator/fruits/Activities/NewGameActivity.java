/*
 * Runs a card-matching memory game on a grid of face-down image tiles, sized by the difficulty
 * named in the starting intent. newGame builds the grid and loadCards deals a shuffled pair value
 * to each cell. ButtonListener flips up to two cards, and half a second later a Timer posts to
 * UpdateCardsHandler so that checkCards runs on the main thread. A match hides both tiles and adds
 * 20 points. Clearing every pair either opens the level result dialog, whose button rebuilds the
 * board for the next level, or on the maximum level ends the game by starting ResultActivity.
 */
package com.lantator.fruits.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.Ads.AdFull;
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

public class NewGameActivity extends BaseActivity implements Animation.AnimationListener {
    public Context context;
    /**
     * Grid size of the current board, set by newGame; static, so shared by every instance of this
     * activity.
     */
    public static int COL_COUNT = -1, ROW_COUNT = -1;
    public TableLayout mainTable;
    /**
     * Pair value of each tile, indexed [column][row]; equal values form a pair, and each value is
     * also an index into images.
     */
    public int[][] cards;
    /**
     * Face-up cards of the current turn; while both are set, taps are ignored until checkCards
     * clears them.
     */
    public CardModel firstCard, secondCard;
    public ButtonListener buttonListener;
    /**
     * Guards the card fields shared by tap handling, the timer task and checkCards.
     */
    public static final Object lock = new Object();
    public int score;
    /**
     * Number of pairs matched on the current level; reaching cardCount / 2 ends the level.
     */
    public int ties;
    public int level = 1;
    /**
     * turns counts each compared pair plus one extra per match; cardCount is the tile count of the
     * board; pixels is the side length of one tile.
     */
    public int turns, cardCount = 0, pixels = 0;
    public UpdateCardsHandler handler;
    public TextView tvScore, tvLevel;
    public Intent intent;
    public Animation rotate, animFadein, zoom_in;
    public List<Drawable> images;
    /**
     * True while the level result dialog is open, so the back key does not open the quit dialog.
     */
    public boolean openAlertResult = false;
    public Drawable backImage;
    public MySoundManager mMySoundManager;
    public int width;
    public Constants.LevelType levelType;
    public float scale;

    /**
     * Sets up a full-screen layout, sounds, images, animations and labels, then starts the first
     * board for the chosen difficulty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        currentActivity = Constants.Activities.NewGameActivity.ordinal();

        mMySoundManager = MySoundManager.getInstance(NewGameActivity.this);
        handler = new UpdateCardsHandler();

        loadImages();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        scale = getResources().getDisplayMetrics().density;
        int margin = 40;
        // Usable width for the grid is the screen width less a 40-pixel margin, e.g. 1080 becomes
        // 1040.
        width = (int) ((displaymetrics.widthPixels - margin) + 0.5f);
        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);

        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        animFadein.setAnimationListener(this);
        zoom_in.setAnimationListener(this);
        rotate.setAnimationListener(this);

        tvScore = findViewById(R.id.tvScore);
        tvLevel = findViewById(R.id.tvLevel);
        tvScore.setText(getString(R.string.score) + ": " + score);
        tvLevel.setText(getString(R.string.level) + ": " + level);

        buttonListener = new ButtonListener();
        mainTable = findViewById(R.id.tableMain);
        context = mainTable.getContext();

        // The extra must hold the exact name of a LevelType constant; Enum.valueOf throws on null
        // or on any other string.
        levelType = Constants.LevelType.valueOf(getIntent().getStringExtra("LevelType"));

        // Easy is 3 columns by 4 rows (12 cards), Normal 4 by 5 (20) and Hard 5 by 6 (30); these
        // are the only counts createImageButton sizes tiles for.
        switch (levelType) {
            case Easy:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(3, 4);
                break;
            case Normal:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(4, 5);
                break;
            case Hard:
                backImage = getResources().getDrawable(R.drawable.eback1);
                newGame(5, 6);
                break;
        }

        SetFontFamily(NewGameActivity.this, "comic-webfont.ttf");
    }

    @Override
    protected void onResume() {
        // A new banner is attached on every resume.
        new AdBanner(NewGameActivity.this, findViewById(R.id.adView));
        super.onResume();
    }

    /**
     * Rebuilds the board with c columns and r rows. cardCount is set before the rows are created
     * because createImageButton reads it to size the tiles, and cards is allocated before
     * loadCards fills it. Score and turns are not reset, so they carry over between levels.
     */
    private void newGame(int c, int r) {

        ROW_COUNT = r;
        COL_COUNT = c;
        cardCount = r * c;
        cards = new int[COL_COUNT][ROW_COUNT];
        TableRow tableRow = findViewById(R.id.tableCard);
        tableRow.removeAllViews();
        // A fresh TableLayout replaces the old board inside the tableCard row, dropping all
        // previous tiles.
        mainTable = new TableLayout(context);
        tableRow.addView(mainTable);
        for (int x = 0; x < ROW_COUNT; x++)
            mainTable.addView(createRow(x));

        firstCard = null;
        loadCards();
        tvScore.setText(getString(R.string.score) + ": " + score);
        tvLevel.setText(getString(R.string.level) + ": " + level);
    }

    /**
     * Deals each pair value to exactly two cells. The list holds 0 to size-1, and each pass
     * removes a random remaining entry and stores it modulo size/2, so both v and v + size/2
     * become v. Cell i goes to column i % COL_COUNT and row i / COL_COUNT. For Easy, size is 12,
     * so an entry of 9 drawn for i = 7 becomes value 3 in column 1, row 2.
     */
    private void loadCards() {
        try {
            int size = ROW_COUNT * COL_COUNT;
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                list.add(i);
            }
            Random r = new Random();
            // Walking i downward keeps the list size at i + 1, so nextInt(i + 1) always gives a
            // valid index; at i = 0 one entry remains and index 0 is taken.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;
                if (i > 0) {
                    t = r.nextInt(i + 1);
                }
                t = list.remove(t);
                cards[i % COL_COUNT][i / COL_COUNT] = t % (size / 2);
            }
        } catch (Exception e) {
            Log.e("loadCards()", e + "");
        }
    }

    private TableRow createRow(int row) {
        TableRow tr = new TableRow(context);
        tr.setHorizontalGravity(Gravity.CENTER);
        for (int x = 0; x < COL_COUNT; x++) {
            tr.addView(createImageButton(x, row));
        }
        return tr;
    }

    private View createImageButton(int x, int y) {
        ImageView button = new ImageView(context);
        // Tile side is the usable width divided by the column count, e.g. 1040 / 3 = 346 pixels
        // for 12 cards; any other count keeps the previous pixels value.
        if (cardCount == 12) {
            pixels = (width / 3);
        } else if (cardCount == 20) {
            pixels = (width / 4);
        } else if (cardCount == 30) {
            pixels = (width / 5);
        }
        button.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // These TableRow params replace the TableLayout params set just above, so only these apply
        // inside the row.
        TableRow.LayoutParams param = new TableRow.LayoutParams(pixels, pixels);
        param.setMargins(2, 2, 2, 2);
        button.setLayoutParams(param);
        // the view id encodes the card position as column * 100 + row
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        // Tiles start face down.
        button.setImageDrawable(backImage);
        return button;
    }

    /**
     * Shows a full-screen ad and a non-cancelable level-complete dialog with the score and level,
     * and plays the win sound. The dialog's next-level button raises level, picks the new back
     * image and rebuilds a board of the same size.
     */
    public void Result() {

        new AdFull(NewGameActivity.this);

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.AlertAnimationResult;

        dialog.setContentView(R.layout.activity_result);
        dialog.setCancelable(false);
        final ImageView ivNextLevel = dialog.findViewById(R.id.ivNextLevel);
        TextView tvLevel = dialog.findViewById(R.id.tvResultLevel);
        TextView tvTotalScore = dialog.findViewById(R.id.tvTotalScore);
        TextView tvResult = dialog.findViewById(R.id.tvResult);
        LinearLayout adView = dialog.findViewById(R.id.adView);

        new AdBanner(NewGameActivity.this, adView);

        tvTotalScore.setText(getResources().getText(R.string.score) + "\n" + score);
        tvLevel.setText(getString(R.string.level) + " " + level);
        tvResult.setText(getString(R.string.tvResultCompleted));

        SetImage(tvResult, ivNextLevel);

        tvTotalScore.setTypeface(in_game_font);
        mMySoundManager.playGameWin();

        ivNextLevel.setOnClickListener(v -> {
            level++;
            dialog.dismiss();
            // Cleared so the back key again opens the quit dialog on the new board.
            openAlertResult = false;

            switch (levelType) {
                case Easy:
                    SetBackImage();
                    newGame(3, 4);
                    break;
                case Normal:
                    SetBackImage();
                    newGame(4, 5);
                    break;
                case Hard:
                    SetBackImage();
                    newGame(5, 6);
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Levels 2 to 5 use eback2 to eback5, and levels 6 to 10 repeat eback1 to eback5. Level 1 is
     * not handled here because onCreate sets eback1, and any other level keeps the current image.
     */
    public void SetBackImage() {
        if (level == 2) {
            backImage = getResources().getDrawable(R.drawable.eback2);
        } else if (level == 3) {
            backImage = getResources().getDrawable(R.drawable.eback3);
        } else if (level == 4) {
            backImage = getResources().getDrawable(R.drawable.eback4);
        } else if (level == 5) {
            backImage = getResources().getDrawable(R.drawable.eback5);
        } else if (level == 6) {
            backImage = getResources().getDrawable(R.drawable.eback1);
        } else if (level == 7) {
            backImage = getResources().getDrawable(R.drawable.eback2);
        } else if (level == 8) {
            backImage = getResources().getDrawable(R.drawable.eback3);
        } else if (level == 9) {
            backImage = getResources().getDrawable(R.drawable.eback4);
        } else if (level == 10) {
            backImage = getResources().getDrawable(R.drawable.eback5);
        }
    }

    /**
     * Picks the next-level button image and the result text color, cycling through five styles;
     * level 10 uses the game-over button instead of a fifth level style.
     */
    public void SetImage(TextView text, ImageView Image) {
        if (level == 1) {
            Image.setImageResource(R.drawable.result_score_level_1_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (level == 2) {
            Image.setImageResource(R.drawable.result_score_level_2_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (level == 3) {
            Image.setImageResource(R.drawable.result_score_level_3_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_3));
        } else if (level == 4) {
            Image.setImageResource(R.drawable.result_score_level_4_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_4));
        } else if (level == 5) {
            Image.setImageResource(R.drawable.result_score_level_5_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_5));
        } else if (level == 6) {
            Image.setImageResource(R.drawable.result_score_level_1_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_1));
        } else if (level == 7) {
            Image.setImageResource(R.drawable.result_score_level_2_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_2));
        } else if (level == 8) {
            Image.setImageResource(R.drawable.result_score_level_3_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_3));
        } else if (level == 9) {
            Image.setImageResource(R.drawable.result_score_level_4_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_4));
        } else if (level == 10) {
            Image.setImageResource(R.drawable.game_over_result_selector);
            text.setTextColor(getResources().getColor(R.color.game_level_5));
        }
    }

    /**
     * Hands the final score, turns as attempts, the level and the game type to ResultActivity,
     * then finishes this activity, so back does not return to the finished board.
     */
    public void GameOver(int score, String status, String message) {
        intent = new Intent(NewGameActivity.this, ResultActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("attempts", turns);
        intent.putExtra("title", status);
        intent.putExtra("subTitle", message);
        intent.putExtra("level", level);
        intent.putExtra("gameType", Constants.GameType.LevelGame.ordinal());
        startActivity(intent);
        finish();
    }

    /**
     * The three animations register this activity as their listener, but none of these callbacks
     * acts on their events.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Taps are dropped while a pair is waiting for checkCards.
            synchronized (lock) {
                if ((firstCard != null) && (secondCard != null)) {
                    return;
                }
                int id = view.getId();
                // Decodes the id set in createImageButton, e.g. 203 gives column 2, row 3; this
                // holds while rows stay below 100.
                int x = id / 100;
                int y = id % 100;
                turnCard((ImageView) view, x, y);
            }
        }

        /**
         * Shows the tile's face and records it as the first or second card. Tapping the face-up
         * first card again changes nothing else. A second, different card counts a turn and
         * schedules the comparison 500 ms later, so both faces stay visible until then.
         */
        private void turnCard(ImageView imageButton, int x, int y) {

            if (cardCount == 12) {
                pixels = (width / 3);
            } else if (cardCount == 20) {
                pixels = (width / 4);
            } else if (cardCount == 30) {
                pixels = (width / 5);
            }
            imageButton.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TableRow.LayoutParams param = new TableRow.LayoutParams(pixels, pixels);
            param.setMargins(2, 2, 2, 2);
            imageButton.setLayoutParams(param);
            imageButton.setImageDrawable(images.get(cards[x][y]));

            if (firstCard == null) {
                firstCard = new CardModel(imageButton, x, y);
            } else {
                if (!((firstCard.x == x) && (firstCard.y == y))) {
                    secondCard = new CardModel(imageButton, x, y);
                    turns++;
                    Timer t = new Timer(false);
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                synchronized (lock) {
                                    // Only a signal is sent from the timer thread; the comparison
                                    // and all view changes happen in handleMessage.
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                Log.e("E1", e.getMessage());
                            }
                            // A Timer is created for each pair; cancelling it ends its thread.
                            t.cancel();
                        }
                    };

                    t.schedule(tt, 500);
                }
            }
        }
    }

    /**
     * Created in onCreate, so its messages are handled on the main thread, where views may be
     * changed.
     */
    private class UpdateCardsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Compares the two face-up cards by their pair values. A match plays a sound, hides both
         * tiles, adds 20 points and counts a pair; a mismatch turns both face down again. Either
         * way turns grows by one, and the cards are cleared at the end, which lets taps through
         * again.
         */
        void checkCards() {

            intent = new Intent(NewGameActivity.this, ResultActivity.class);

            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
                mMySoundManager.playRightAnswer();
                firstCard.imageView.startAnimation(zoom_in);
                secondCard.imageView.startAnimation(zoom_in);
                firstCard.imageView.setVisibility(View.INVISIBLE);
                secondCard.imageView.setVisibility(View.INVISIBLE);
                turns++;
                score += 20;
                ties++;

                // All pairs are found, e.g. on the sixth match with 12 cards; ties is reset before
                // the next level.
                if (ties == cardCount / 2) {
                    ties = 0;
                    // On the last level the game ends and the method returns before clearing the
                    // cards, since the activity finishes.
                    if (level == Utility.MAXIMUM_GAME_LEVEL) {
                        Utility.GAME_STATUS = Utility.GAME_OVER;
                        GameOver(score, getString(R.string.tvResultGame), getString(R.string.tvResultCompleted));
                        return;
                    }

                    openAlertResult = true;
                    Result();
                }
            } else {
                mMySoundManager.playWrongAnswer();
                secondCard.imageView.setImageDrawable(backImage);
                firstCard.imageView.setImageDrawable(backImage);
                turns++;
            }

            tvScore.setText(getString(R.string.score) + ": " + score);
            tvLevel.setText(getString(R.string.level) + ": " + level);
            firstCard = null;
            secondCard = null;
        }
    }

    /**
     * A card's pair value is its index in this list; the 18 images cover the 15 values that Hard
     * needs for 30 cards.
     */
    private void loadImages() {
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
    }

    /**
     * Back opens the quit confirmation unless the result dialog is open; other keys, and back
     * while that dialog is open, return false and are left unhandled here.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (!openAlertResult) {
                    Alert();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Builds a confirmation dialog with a transparent background from alert_custom; yes dismisses
     * it and finishes the activity, no only dismisses it.
     */
    public void Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = getLayoutInflater().inflate(R.layout.alert_custom, null);
        Button btn_no = view.findViewById(R.id.btn_no);
        Button btn_yes = view.findViewById(R.id.btn_yes);

        btn_no.setTypeface(in_game_font);
        btn_yes.setTypeface(in_game_font);

        AlertDialog dialog = builder.setView(view).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.AlertAnimation;

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
