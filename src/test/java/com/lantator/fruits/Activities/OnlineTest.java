/*
 * Robolectric tests for the online features: registering and editing a profile, the server score
 * table and its ordering, row time texts, the city filter, saving a time-attack high score, and
 * the messages for refused or failed requests. A game server is prepared before each test, and the
 * server helper calls its endpoints directly to set up or inspect records. Requests finish
 * asynchronously, so results are polled with until on toasts or adapter state.
 */
package com.lantator.fruits.Activities;

import static com.lantator.fruits.Play.opened;
import static com.lantator.fruits.Play.tap;
import static com.lantator.fruits.Play.text;
import static com.lantator.fruits.Play.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantator.fruits.Adapters.CityAdapter;
import com.lantator.fruits.Adapters.GetUserAdapter;
import com.lantator.fruits.AppController;
import com.lantator.fruits.Models.CityModel;
import com.lantator.fruits.Models.UserModel;
import com.lantator.fruits.Play;
import com.lantator.fruits.R;
import com.lantator.fruits.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    private static int players;
    private StartMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        Play.gameServer();
        // The static value lives for the whole test run and one test sets it to 50, so it is reset
        // before each test.
        Utility.TIMER_GAME_SCORE = 0;
        menu = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
    }

    private static String newEmail() {
        // The counter keeps two calls apart even when both read the same nanoTime, so no two tests
        // register the same address.
        return "player" + (++players) + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Returns a raw server reply as text. Tests check it with contains rather than parsing it.
     */
    private static String server(String call) throws Exception {
        try (InputStream in = new URL("http://api.example/login.asmx/" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private NewUserActivity profile() {
        tap(menu.findViewById(R.id.ivNewUser));
        return opened(menu, NewUserActivity.class);
    }

    private static void fill(NewUserActivity profile, String name, String email) {
        ((EditText) profile.findViewById(R.id.etUsername)).setText(name);
        ((EditText) profile.findViewById(R.id.etEmail)).setText(email);
        ((EditText) profile.findViewById(R.id.etAge)).setText("9");
    }

    private static void save(NewUserActivity profile, String toast) throws Exception {
        // Clearing toasts first stops an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        tap(profile.findViewById(R.id.btnSaveAccount));
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private ScoreTableOnlineActivity scoreTable() throws Exception {
        tap(menu.findViewById(R.id.ivScoreTable));
        ScoreTableOnlineActivity table = opened(menu, ScoreTableOnlineActivity.class);
        // The table loads its list asynchronously, so the adapter is awaited before use.
        until(() -> table.listViewUser.getAdapter() != null);
        return table;
    }

    /** The row that the table shows for email, as its ListView asks the adapter for it. */
    private static View row(ScoreTableOnlineActivity table, String email) {
        ListView list = table.listViewUser;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Assumes the list adapter's positions match the items of userAdapter.
            if (table.userAdapter.getItem(i).getEmail().equals(email)) return row;
        }
        throw new AssertionError(email + " is not in the table");
    }

    @Test
    public void aNewPlayerRegistersAndSeesHimselfInTheScoreTable() throws Exception {
        NewUserActivity profile = profile();
        tap(profile.findViewById(R.id.ivUser));
        // The chosen photo becomes the profile image's background, and its resource name is what
        // gets stored.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.b5));
        assertEquals(R.drawable.b5, shadowOf(profile.findViewById(R.id.ivUser).getBackground()).getCreatedFromResId());
        String email = newEmail();
        fill(profile, "Ayşe", email);
        save(profile, "Saved");
        assertTrue(profile.isFinishing());
        AppController prefs = AppController.getInstance();
        assertEquals(email, prefs.getString("email"));
        assertEquals("Ayşe", prefs.getString("userName"));
        assertEquals("9", prefs.getString("age"));
        assertEquals("b5", prefs.getString("profilePhoto"));
        // After a successful save the profile finishes, and the email, name, age, photo name and
        // the saved flag are kept in preferences.
        assertEquals(1, prefs.getInt("userSaved"));

        NewUserActivity again = profile();
        EditText emailField = again.findViewById(R.id.etEmail);
        assertEquals(email, emailField.getText().toString());
        // On a saved profile the email comes back prefilled and disabled, so only the other fields
        // can be edited.
        assertFalse(emailField.isEnabled());
        assertEquals("Ayşe", text(again.findViewById(R.id.etUsername)));
        ((EditText) again.findViewById(R.id.etUsername)).setText("Ayşe Nur");
        save(again, "Saved");

        ScoreTableOnlineActivity table = scoreTable();
        View mine = row(table, email);
        assertEquals("Ayşe Nur", text(mine.findViewById(R.id.tvRowUsername)));
        assertEquals("0", text(mine.findViewById(R.id.tvRowTotalScore)));
        assertFalse(text(mine.findViewById(R.id.tvTimesAgo)).isEmpty());
        assertEquals(R.drawable.b5, shadowOf(mine.findViewById(R.id.imageViewRowProfile).getBackground()).getCreatedFromResId());
        // The rank in the player's row must equal the userPosition that the table stored.
        int rank = Integer.parseInt(text(mine.findViewById(R.id.tvScoreItem)));
        assertEquals(rank, prefs.getInt("userPosition"));

        tap(table.findViewById(R.id.ivOrderList));
        // Ordering by time puts the just-updated player first and records updateDate as the order
        // key.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvTimeOrder));
        until(() -> table.userAdapter.getItem(0).getEmail().equals(email));
        assertEquals("updateDate", table.orderBy);

        int stored = prefs.getInt("userPosition");
        ScoreTableOnlineActivity reopened = scoreTable();
        // Reopening shows the stored position and name in the table's header.
        assertEquals(String.valueOf(stored), text(reopened.findViewById(R.id.tvUserListPos)));
        assertEquals("Ayşe Nur", text(reopened.findViewById(R.id.tvUserListName)));
        tap(reopened.findViewById(R.id.ivBack));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void aRowTellsItsAgeFromNowAndShowsADateItCannotRead() throws Exception {
        List<UserModel> players = new ArrayList<>();
        for (String date : new String[]{"yesterday", null}) {
            UserModel player = new UserModel();
            player.setEmail(newEmail());
            player.setProfilePhoto("b1");
            player.setDate(date);
            players.add(player);
        }
        GetUserAdapter adapter = new GetUserAdapter(menu, -1, players);
        ListView list = new ListView(menu);
        // Date text that cannot be read is shown unchanged.
        assertEquals("yesterday", text(adapter.getView(0, null, list).findViewById(R.id.tvTimesAgo)));

        Thread.sleep(1100);
        // A date formatted as now, in the adapter's dd.MM.yyyy HH:mm:ss form, reads as 1 dk.
        players.get(1).setDate(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
        assertEquals("1 dk", text(adapter.getView(1, null, list).findViewById(R.id.tvTimesAgo)));
    }

    @Test
    public void theCityListFindsATypedNameAndRemovesItByName() throws Exception {
        List<CityModel> cities = new ArrayList<>();
        for (String name : new String[]{"\\u0130stanbul", "Ankara"}) {
            CityModel city = new CityModel();
            city.setName(name);
            cities.add(city);
        }
        CityAdapter adapter = new CityAdapter(menu, -1, cities);
        // Adapter filtering runs on a worker thread, so the count is polled.
        adapter.getFilter().filter("İst");
        until(() -> adapter.getCount() == 1);
        assertEquals("İstanbul", adapter.getFilter().convertResultToString(adapter.getItem(0)));
        // remove takes the city's name, not its CityModel.
        adapter.remove("İstanbul");
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aTimeAttackThatBeatsTheHighScoreReachesTheServer() throws Exception {
        String email = newEmail();
        // Registers the player straight through the insert call, and the reply must contain that
        // marker. Storing the email makes the app act as this player.
        assertTrue(server("UserMemoryGameInsert?userName=Can&email=" + email + "&age=8&gameType=1&profilePhoto=b2&il=").contains(">0001<"));
        AppController.getInstance().putString("email", email);

        tap(menu.findViewById(R.id.btnTimeAttack));
        TimeAttackActivity game = opened(menu, TimeAttackActivity.class);
        int[][] pair = Play.pairs(game.cards).get(0);
        Play.turn(game.mainTable, pair[0], pair[1]);
        // The dialog that appears after 20.1 s is answered with No, and 10 s more ends the game
        // and opens the result.
        Play.clock(20100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        Play.clock(10000);
        ShadowToast.reset();
        ActivityController<ResultActivity> result = Play.started(game, ResultActivity.class);
        until(() -> "Your new score is saved".equals(ShadowToast.getTextOfLatestToast()));
        Play.close(result);
        // The new score reaches both the stored high score and the server table, as 30.
        assertEquals(30, AppController.getInstance().getInt("highScore"));

        ScoreTableOnlineActivity table = scoreTable();
        assertEquals("30", text(row(table, email).findViewById(R.id.tvRowTotalScore)));
    }

    @Test
    public void refusalsAndTheServersAnswersShowOnTheirScreens() throws Exception {
        NewUserActivity profile = profile();
        String email = newEmail();
        fill(profile, "Al", email);
        tap(profile.findViewById(R.id.btnSaveAccount));
        // A two-letter name is refused on the field, and so is an email with nothing after the @.
        // Neither reaches the server, which the listing call confirms.
        assertEquals("Enter a name of at least 3 characters", ((EditText) profile.findViewById(R.id.etUsername)).getError().toString());
        fill(profile, "Alice", "alice@");
        tap(profile.findViewById(R.id.btnSaveAccount));
        assertEquals("Enter a valid email address", ((EditText) profile.findViewById(R.id.etEmail)).getError().toString());
        assertFalse("nothing was sent", server("UserMemoryGameListByOrder?orderKey=totalScore&gameType=1").contains(email));

        fill(profile, "Alice", email);
        save(profile, "Saved");
        // Clearing the saved flag makes a new profile register again with an email already in use.
        // The server refuses it, and the screen stays open.
        AppController.getInstance().putInt("userSaved", 0);
        NewUserActivity second = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        fill(second, "Bob", email);
        save(second, "This email is already registered");
        assertFalse(second.isFinishing());

        // A saved flag with an email the server does not know makes the save fail.
        AppController.getInstance().putInt("userSaved", 1);
        AppController.getInstance().putString("email", newEmail());
        NewUserActivity unknown = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        save(unknown, "The record failed");

        // With a score of 50 in the result intent and the static also at 50, the result shows that
        // the score was not saved.
        Utility.TIMER_GAME_SCORE = 50;
        ShadowToast.reset();
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, new Intent()
                .putExtra("gameType", 1).putExtra("score", 50)).setup();
        until(() -> "Your score was not saved".equals(ShadowToast.getTextOfLatestToast()));
        Play.close(result);
    }

    @Test
    public void withoutAnEmailOrAConnectionTheTableAndProfileAskFirst() {
        // With no email stored, the score table button asks the player to register, and OK opens
        // the profile.
        tap(menu.findViewById(R.id.ivScoreTable));
        Dialog register = ShadowDialog.getLatestDialog();
        assertEquals("Register to see the score table", text(register.findViewById(R.id.tvAlertBody)));
        tap(register.findViewById(R.id.btnOk));
        NewUserActivity profile = opened(menu, NewUserActivity.class);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, saving shows a dialog with a yes button instead of sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fill(profile, "Alice", newEmail());
        tap(profile.findViewById(R.id.btnSaveAccount));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertTrue(offline.findViewById(R.id.btn_yes).isShown());

        // With an email stored but still no network, the table opens and shows a dialog, and its
        // list never gets an adapter.
        AppController.getInstance().putString("email", "someone@example.com");
        tap(menu.findViewById(R.id.ivScoreTable));
        ScoreTableOnlineActivity table = opened(menu, ScoreTableOnlineActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() != offline && ShadowDialog.getLatestDialog().findViewById(R.id.btn_no) != null);
        assertEquals(null, table.listViewUser.getAdapter());
    }
}
