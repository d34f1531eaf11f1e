/*
 * Shows the end-of-game screen. It displays the title and subtitle passed in the Intent, plays a
 * sound chosen from Utility.GAME_STATUS, and counts the score up from 0 to the passed value.
 * startTimer is started in onCreate and cancelled in onDestroy, and it drives that count on the UI
 * thread. On each resume, a time-attack result that beats the stored highScore is saved locally
 * and then sent to the server through HttpAsyncTask.
 */
package com.lantator.fruits.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.fruits.Ads.AdBanner;
import com.lantator.fruits.Ads.AdFull;
import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.Constants;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.MySoundManager;
import com.lantator.fruits.utility.Utility;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringEscapeUtils;

public class ResultActivity extends BaseActivity {

    public TextView tvResult, tvResultLevel, tvTotalScore;
    public ImageView ivNextLevel;
    public String title, subTitle, email;
    public MySoundManager mMySoundManager;
    public int level, gameType;
    public int score = 0;
    public int attempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        currentActivity = Constants.Activities.ResultActivity.ordinal();

        mMySoundManager = MySoundManager.getInstance(this);

        SetFontFamily(this, "comic-webfont.ttf");

        // An extra that is missing falls back to 0, so the counter then stays at 0.
        score = getIntent().getIntExtra("score", 0);
        level = getIntent().getIntExtra("level", 0);
        attempts = getIntent().getIntExtra("attempts", 0);
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("subTitle");
        gameType = getIntent().getIntExtra("gameType", 0);

        // The stored email identifies the player in the score update sent from onResume.
        email = AppController.getInstance().getString("email");

        tvResultLevel = findViewById(R.id.tvResultLevel);
        tvResultLevel.setText(title);
        tvResult = findViewById(R.id.tvResult);
        tvResult.setText(subTitle);

        ivNextLevel = findViewById(R.id.ivNextLevel);
        ivNextLevel.setImageDrawable(getResources().getDrawable(R.drawable.game_over_result_selector));
        ivNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimerExitGame() runs before navigation to StartMenuActivity, which is opened
                // without history, so this screen is not returned to.
                TimerExitGame();
                IntentToActivityNoHistory(StartMenuActivity.class);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

            }
        });

        // TIMES_UP plays the game-over sound and GAME_OVER plays the win sound. Any other status
        // plays nothing.
        if (Utility.GAME_STATUS == Utility.TIMES_UP) {
            mMySoundManager.playGameOver();
        } else if (Utility.GAME_STATUS == Utility.GAME_OVER) {
            mMySoundManager.playGameWin();
        }

        tvTotalScore = findViewById(R.id.tvTotalScore);
        tvTotalScore.setTypeface(in_game_font);
        // Must run before onDestroy can be reached, because onDestroy cancels this timer without a
        // null check.
        startTimer();
        new AdFull(this);

        LinearLayout myAdView = findViewById(R.id.adView);
        new AdBanner(this, myAdView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {

        if (EthernetControl()) { // User Time attack mod
            // Only time-attack games that beat the stored high score qualify. The new score is
            // stored locally before the request is sent, so a later resume with the same score
            // does not send again, even if the upload fails.
            if (AppController.getInstance().getInt("highScore") < Utility.TIMER_GAME_SCORE
                    && Constants.GameType.TimeAttack.ordinal() == gameType) {
                AppController.getInstance().putInt("highScore", Utility.TIMER_GAME_SCORE);
                new HttpAsyncTask().execute("http://api.example/login.asmx/UserMemoryGameUpdateScore?keyId=YOUR_KEY_ID&email="
                        + URLEncoder.encode(StringEscapeUtils.escapeJava(email)) + "&totalScore=" + Utility.TIMER_GAME_SCORE);
            }
        }
        super.onResume();
    }

    public int shownScore = 0;
    private Timer timer;

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void startTimer() {
        timer = new Timer();
        // Fires every 10 ms from the start, adding 1 per tick. A score of 250 therefore finishes
        // counting after about 2.5 seconds.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Timer tasks run on a background thread. The TextView is updated only through
                    // runOnUiThread.
                    ResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The text is set before the increment, so each tick shows the
                            // previous value. The final value appears one tick after shownScore
                            // reaches score.
                            tvTotalScore.setText(getResources().getText(R.string.best_score) + "\n" + shownScore);

                            if (shownScore < score) {
                                shownScore = shownScore + 1;
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 0, 10);
    }

    /* Sends the new best score to the server */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute for every reply code.
         */
        private ProgressDialog progressDialog = new ProgressDialog(ResultActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return GET(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.updating));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // "0001" and "0002" each show a long toast. Any other reply shows no message, only the
            // dismissal below.
            if (replaceUrl(result).equals("0001")) {
                Toast.makeText(getApplicationContext(), getString(R.string.new_score_saved_success), Toast.LENGTH_LONG).show();
            } else if (replaceUrl(result).equals("0002")) {
                Toast.makeText(getApplicationContext(), getString(R.string.new_score_saved_fail), Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss();
        }
    }
}
