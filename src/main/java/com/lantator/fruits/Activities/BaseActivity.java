/*
 * Shared base for the game's screens. On creation it loads the two feedback sounds, the game font
 * and the installed version name, then applies the language saved in AppController; on destroy it
 * releases the sounds. Subclasses call its helpers to switch screens with a slide animation, check
 * connectivity behind a blocking dialog, fetch text over HTTP and strip the web service's XML
 * wrapper, format times, and open store, share and sign-up flows. The inner GetVersionCode task
 * reads the store's listed version off the UI thread and shows the update dialog when it differs
 * from currentVersion. The dialog helpers style their views with in_game_font, so they rely on
 * onCreate having run first.
 */
package com.lantator.fruits.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.MoreGameModel;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every screen; subclasses such as LevelActivity write their
     * own Constants.Activities ordinal here in onCreate.
     */
    public static int currentActivity = 0;
    /**
     * Holds this instance so the anonymous Runnables below can pass the activity as an Intent or
     * Toast context.
     */
    protected final BaseActivity baseActivity;
    //api
    public final String URL_API = "http://memorygames.example/login.asmx/";
    /**
     * Endpoints ending in '=' or '&' expect the caller to append the order key or the remaining
     * query parameters before passing the result to GET.
     */
    public final String UserListByOrder = URL_API + "UserMemoryGameListByOrder?keyId=YOUR_API_KEY&orderKey=";
    public final String InsertUser = URL_API + "UserMemoryGameInsert?keyId=YOUR_API_KEY&";
    public final String UpdateUser = URL_API + "UserMemoryGameUpdate?keyId=YOUR_API_KEY&";
    public final String GetCityList = URL_API + "listIller";
    public final String UpdateScore = URL_API + "UserMemoryGameUpdateScore?keyId=YOUR_API_KEY&";
    /**
     * Static and reassigned in every onCreate, so all open screens share the most recently loaded
     * instance of the same asset font.
     */
    public static Typeface in_game_font;
    //sounds
    public MediaPlayer sesCorrect, sesIncorrect;
    /**
     * Installed version name; stays null if the package lookup below fails.
     */
    public String currentVersion;

    protected BaseActivity() {
        baseActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaPlayer.create returns null when creation fails, which is why onDestroy null-checks
        // each player before releasing it.
        sesCorrect = MediaPlayer.create(this, R.raw.yesses);
        sesIncorrect = MediaPlayer.create(this, R.raw.noses);
        in_game_font = Typeface.createFromAsset(getAssets(), "blownormal.ttf");
        try {
            currentVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getStringLg falls back to "en" when no language was saved, so a fresh install starts in
        // English.
        String languageToLoad = AppController.getInstance().getStringLg("Language");
        SetLanguage(languageToLoad);
    }

    @Override
    protected void onDestroy() {
        // Each player holds native resources until released, so SesWin and SesLose must not be
        // called after this point.
        if (sesCorrect != null) sesCorrect.release();
        if (sesIncorrect != null) sesIncorrect.release();
        super.onDestroy();
    }

    /**
     * Replaces the process-wide default Locale and the base context's resource configuration.
     * Strings loaded after this call resolve in the chosen language, including those of a layout
     * set later in a subclass's onCreate. Views that are already inflated keep their text.
     */
    public void SetLanguage(String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Performs a blocking HTTP GET and returns the whole body as one string. Android refuses
     * network work on the main thread, so call this from a background thread. Any exception is
     * logged and leaves the result as the empty string. A null body stream yields the text "Did
     * not work!".
     */
    public String GET(String url) {
        String result = "";
        InputStream inputStream = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else
                result = "Did not work!";

        } catch (Exception e) {

            Log.d("InputStream", String.valueOf(e));
        }

        return result;
    }

    /**
     * readLine strips line terminators, so lines are joined with nothing between them: a body
     * "a\nb" becomes "ab". The stream is closed once the end is reached.
     */
    public String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line = "";

        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();

        return result;

    }

    /**
     * Strips the XML declaration and the opening and closing string element that wrap a web
     * service reply, leaving the inner text. For example, a declaration followed by a string
     * element containing 42 becomes "42". Any other markup stays in place.
     */
    public String replaceUrl(String replaceString) {
        return replaceString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "").replace("<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
    }

    /**
     * Posts to the UI thread so it can be called from a worker thread; the current screen stays on
     * the back stack.
     */
    public final void IntentToActivity(final Class activityClassName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(baseActivity, activityClassName);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /**
     * Like IntentToActivity, but finishes the current screen afterwards. FLAG_ACTIVITY_CLEAR_TOP
     * also removes any screens above an existing instance of the target in the task, so Back does
     * not return here.
     */
    public final void IntentToActivityNoHistory(final Class activityClassName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(baseActivity, activityClassName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }
        });
    }


    /**
     * Passes one string extra under key, which the target screen can read with
     * getStringExtra(key).
     */
    public final void IntentToActivityExtra(final Class cls, final String key, final String str) {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(baseActivity, cls);
                intent.putExtra(key, str);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /**
     * True for any active network that is connected or connecting, whatever its type; false when
     * there is none.
     */
    public final boolean EthernetControl() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Plays only when the "VoiceType" preference is true. getBoolean defaults to false, so sound
     * stays off until that key is saved as true.
     */
    public void SesWin() {
        if (AppController.getInstance().getBoolean("VoiceType"))
            sesCorrect.start();
    }

    /**
     * Same rule as SesWin, using sesIncorrect.
     */
    public void SesLose() {
        if (AppController.getInstance().getBoolean("VoiceType"))
            sesIncorrect.start();
    }

    /**
     * Builds a non-cancelable dialog from alert_noconnection, so Back and outside taps are ignored
     * and only its two buttons close it. btn_no dismisses the dialog and finishes this activity.
     * btn_yes opens the system Wi-Fi settings screen by explicit class name and keeps this
     * activity, so connectivity has to be checked again when the user returns.
     */
    public void AlertInternet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        View v = BaseActivity.this.getLayoutInflater().inflate(R.layout.alert_noconnection, null);
        Button btn_no = v.findViewById(R.id.btn_no);
        Button btn_yes = v.findViewById(R.id.btn_yes);
        btn_no.setTypeface(in_game_font);
        btn_yes.setTypeface(in_game_font);
        builder.setCancelable(false);
        AlertDialog alert = builder.setView(v).create();
        // Removing the title and making the background transparent let the layout's own shape show
        // without the default dialog frame.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // wlp is the window's own attribute object, and the dialog is shown only afterwards, so
        // this animation is used when it appears.
        wlp.windowAnimations = R.style.AlertAnimation;
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                BaseActivity.this.finish();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialogIntent = new Intent(Intent.ACTION_MAIN);
                dialogIntent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                startActivity(dialogIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * When offline it shows the no-connection dialog and returns false, so a caller can simply
     * return early on false.
     */
    public final boolean CheckConnection() {
        if (!EthernetControl()) {
            AlertInternet();
            return false;
        }
        return true;
    }

    /**
     * Posted to the UI thread because a Toast needs a thread with a Looper, which lets background
     * code report messages.
     */
    public final void ShowMessageToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(baseActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The View parameter fits the signature used by a layout's android:onClick attribute and is
     * not read.
     */
    public void GoLink(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://memorygames.example/")));
    }

    /**
     * Applies the asset font at fontName to the given activity through Calligrapher; this activity
     * serves only as the helper's context.
     */
    public void SetFontFamily(final Activity activity, final String fontName) {
        Calligrapher font = new Calligrapher(this);
        font.setFont(activity, fontName, true);
    }

    /**
     * Splits the total into zero-padded minutes and seconds: 125 gives 2 and 5, shown as "02:05",
     * and 600 gives "10:00". Minutes above 99 print in full, so 6000 gives "100:00".
     */
    public String formatTime(int seconds) {
        int min = seconds / 60;
        String minutes = "" + min;
        if (min < 10) minutes = "0" + min;
        int sec = seconds - min * 60;
        return minutes + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    /**
     * Tries the store app's market scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the same listing opens in a browser instead.
     */
    public void GoPlay(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Offers a plain-text store search link for this package name to any app that accepts
     * ACTION_SEND text.
     */
    public void ShareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/search?q=" + this.getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Fetches the store listing page off the UI thread, selects the first element marked as
     * software version and returns its text. Any failure, including no matching element (first()
     * returning null), lands in the catch and yields null. It is an inner class so it can reach
     * getPackageName, currentVersion and UpdateApp of the enclosing activity.
     */
    public class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }


        /**
         * Runs on the UI thread and skips null or empty results. Any other store version that
         * differs from currentVersion as a string shows UpdateApp, so "1.2" against "1.10" counts
         * as a difference just as a newer version does.
         */
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (!onlineVersion.equals(currentVersion))
                    UpdateApp();
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }


    /**
     * Shows a non-cancelable dialog from alert_appversion. btn_yes dismisses it and opens this
     * app's store listing through GoPlay; btnCancel only dismisses it.
     */
    public void UpdateApp() {
        final Dialog updateDialog = new Dialog(this);
        updateDialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.setCancelable(false);
        updateDialog.setContentView(R.layout.alert_appversion);
        Button btnOk = updateDialog.findViewById(R.id.btn_yes);
        btnOk.setTypeface(in_game_font);
        Button btnCancel = updateDialog.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                GoPlay(getPackageName());
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    /**
     * Builds the sign-up prompt on the passed activity rather than on this one, so the dialog, the
     * NewUserActivity launch and its transition all belong to that activity. OK dismisses the
     * prompt and opens NewUserActivity; Cancel only dismisses it.
     */
    public void NewRegister(final Activity activity) {
        final Dialog registerDialog = new Dialog(activity);
        registerDialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        registerDialog.setCancelable(false);
        registerDialog.setContentView(R.layout.alert_register);
        TextView tvAlertBody = registerDialog.findViewById(R.id.tvAlertBody);
        TextView tvAlertTitle = registerDialog.findViewById(R.id.tvAlertTitle);
        tvAlertBody.setText(getString(R.string.tvFirstRegister));
        Button btnOk = registerDialog.findViewById(R.id.btnOk);
        tvAlertTitle.setTypeface(in_game_font);
        btnOk.setTypeface(in_game_font);
        tvAlertBody.setTypeface(in_game_font);
        Button btnCancel = registerDialog.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(v -> {
            registerDialog.dismiss();
            activity.startActivity(new Intent(activity, NewUserActivity.class));
            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        });
        btnCancel.setOnClickListener(v -> registerDialog.dismiss());
        registerDialog.show();
    }

    /**
     * Resets the static score and level in Utility to 0 and 1, so later reads of those fields
     * start from the beginning.
     */
    public void TimerExitGame() {
        Utility.TIMER_GAME_SCORE = 0;
        Utility.TIMER_GAME_LEVEL = 1;
    }

    /**
     * Builds a new list of five fixed entries, in the same order on each call. Each icon is stored
     * as the decimal text of a drawable resource id, so a reader must parse it back to an int
     * before use.
     */
    public List<MoreGameModel> GetMoreGameList() {
        List<MoreGameModel> modelList = new ArrayList<>();
        //1
        MoreGameModel princessGame = new MoreGameModel();
        princessGame.setName(getString(R.string.tvPrincessMemoryGame));
        princessGame.setIcon(String.valueOf(R.drawable.icon_princess));
        princessGame.setPackageName("com.lantator.memorygameprincess");
        modelList.add(princessGame);
        //2
        MoreGameModel carsGame = new MoreGameModel();
        carsGame.setName(getString(R.string.tvCarsMemoryGame));
        carsGame.setIcon(String.valueOf(R.drawable.icon_cars));
        carsGame.setPackageName("com.lantator.memory.game.cars");
        modelList.add(carsGame);
        //3
        MoreGameModel animalsGame = new MoreGameModel();
        animalsGame.setName(getString(R.string.tvAnimalsMemoryGame));
        animalsGame.setIcon(String.valueOf(R.drawable.icon_animals));
        animalsGame.setPackageName("com.artemitsofapp.memory.game.animals");
        modelList.add(animalsGame);
        //4
        MoreGameModel flagsGame = new MoreGameModel();
        flagsGame.setName(getString(R.string.tvFlagsMemoryGame));
        flagsGame.setIcon(String.valueOf(R.drawable.icon_flags));
        flagsGame.setPackageName("com.lantator.memory.game.flags");
        modelList.add(flagsGame);
        //5
        MoreGameModel firstPrincesGame = new MoreGameModel();
        firstPrincesGame.setName(getString(R.string.tvFirstPrincessMemoryGame));
        firstPrincesGame.setIcon(String.valueOf(R.drawable.icon_firstprenses));
        firstPrincesGame.setPackageName("com.lantator.memory.game.princess");
        modelList.add(firstPrincesGame);
        return modelList;
    }
}
