/*
 * Robolectric tests of the pick-the-draw game. Each test stores a login token, opens the games
 * list and a game, taps players in the draw, and checks the picks-left status, the entry saved on
 * the local HTTP service and the picks array held by DrawGameFragment. A picks array has seven
 * slots for an eight-player draw: indices 0–3 hold the first round, 4–5 the second and 6 the
 * final. Each slot holds the draw position of the chosen winner, 0 for no pick and -1 where a
 * result is already declared. call() reaches the service directly to fetch tokens, create users
 * and read or reset entries, independently of the app.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActivityChooserModel;
import android.widget.ListView;
import android.widget.ShareActionProvider;

import androidx.viewpager.widget.ViewPager;

import com.solsabex.solsabex.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w400dp-h900dp", shadows = {AppTestBase.ShadowBackStackActivity.class,
        AppTestBase.ShadowPackageMonitor.class})
public class PickTheDrawTest extends AppTestBase {

    @Test
    public void gamesListPicksSaveAtOnceShareRefersAndLeadersEntryOpensReadOnly() throws Exception {
        // This user already has saved data, so the next line resets her entry to an empty array so
        // that the test starts the same way whatever ran before.
        String anna = token("anna@example.com");
        // Anna starts game 12 with no picks, whatever ran before.
        call("POST", "/game/pick-draw/events/12/entry", anna, "entry=" + URLEncoder.encode("[]", "UTF-8"));
        // The share target must be registered before the activity opens, so the share item has a
        // target to choose.
        addShareTarget();
        MainActivity activity = openGames(anna);
        assertEquals("Pick the Draw", activity.getActionBar().getTitle());
        ListView events = (ListView) activity.findViewById(R.id.event_list);
        assertEquals(6, events.getAdapter().getCount());
        assertTrue(texts(events).containsAll(List.of("Silver Coast Men's Open", "Northbay Women's Championships",
                "Lakeside Men's Classic")));

        openGame(activity, "Silver Coast Men's Open");
        assertEquals("Silver Coast Men's Open", activity.getActionBar().getTitle());
        // An eight-player draw with nothing picked or declared needs seven picks.
        assertEquals(List.of("7 picks left"), texts(status(activity)));
        pick(activity, 0, 0, R.id.team_a);
        assertEquals(List.of("6 picks left"), texts(status(activity)));
        // Picking the first match's A side moves that player into side A of the first second-round
        // match.
        assertEquals("Lukas Brenner (1)", teamText(activity, 1, 0, R.id.team_a));
        // In this game every pick is saved at once: draw position 1 is stored in slot 0.
        assertEquals("[1,0,0,0,0,0,0]", call("GET", "/game/pick-draw/events/12/entry", anna, null)
                .getJSONArray("entry").toString());

        // The share item's provider keeps its intent in this model; choosing a target goes through it.
        ActivityChooserModel share = ActivityChooserModel.get(activity,
                ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        // The challenge code is 36 characters of hex digits and dashes.
        String text = share.getIntent().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Can you beat my picks\\? .* challenge code [0-9a-f-]{36}"));
        // Choosing target 0 goes through the model, and afterwards the share text carries a
        // different challenge code.
        share.chooseActivity(0);
        settle();
        String next = share.getIntent().getStringExtra(Intent.EXTRA_TEXT);
        assertNotEquals(text, next);
        assertTrue(next, next.matches(".* challenge code [0-9a-f-]{36}"));

        activity.onBackPressed();
        settle();
        openGame(activity, "Lakeside Men's Classic");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        View leaders = activity.findViewById(R.id.leaderboard);
        // The first three texts come before the ranked rows and repeat the second row's rank, name
        // and score; then three rows of rank, name and score follow.
        assertEquals(List.of("2", "AnnaK", "9", "1", "BenT", "12", "2", "AnnaK", "9", "3", "CarlaM", "1"),
                texts(leaders));
        ListView rows = (ListView) leaders.findViewById(R.id.leaderboard_list);
        // Row 0 opens the top entry read-only under the fragment tag "2nd_top". The tabs are
        // hidden, no status is shown, and a tap leaves the picks unchanged.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        settle();
        assertEquals("BenT's Draw", activity.getActionBar().getTitle());
        DrawGameFragment bens = (DrawGameFragment) activity.getFragmentManager().findFragmentByTag("2nd_top");
        assertEquals(View.GONE, bens.getView().findViewById(R.id.tabs).getVisibility());
        assertEquals(List.of(), texts(status(activity)));
        pick(activity, 0, 0, R.id.team_b);
        assertEquals("[1,4,6,8,4,8,8]", bens.picks.toString());
    }

    @Test
    public void lockedGameAsksBeforeLeavingWithUnsavedPicksAndSavesOnConfirm() throws Exception {
        // A fresh user has no picks, so the game opens at the full count of picks left.
        String user = newUser();
        MainActivity activity = openGames(user);
        openGame(activity, "Northbay Women's Championships");
        // Three first-round results are declared here, so only 7 − 3 = 4 picks remain.
        assertEquals(List.of("4 picks left"), texts(status(activity)));
        pick(activity, 0, 3, R.id.team_a);
        pick(activity, 1, 0, R.id.team_b);
        pick(activity, 1, 1, R.id.team_b);
        assertEquals(List.of("1 picks left"), texts(status(activity)));
        pick(activity, 2, 0, R.id.team_a);
        // Once no picks are left, the status asks for a save instead of showing a count.
        assertEquals(List.of("Save your picks"), texts(status(activity)));
        // This game does not save on each pick: the service still holds an empty entry.
        assertEquals("[]", call("GET", "/game/pick-draw/events/4/entry", user, null).getJSONArray("entry")
                .toString());
        // Completing the picks raises a warning dialog, and its negative button dismisses it
        // without saving.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.picks_complete_warning), shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Leaving with unsaved picks raises a new dialog and stays on the game until it is
        // answered.
        activity.onBackPressed();
        settle();
        AlertDialog leaving = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(prompt, leaving);
        assertEquals("Northbay Women's Championships", activity.getActionBar().getTitle());
        // Confirming saves and locks the entry, shows a toast and returns to the games list.
        leaving.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Pick the Draw", activity.getActionBar().getTitle());
        assertEquals("Picks saved and locked.", ShadowToast.getTextOfLatestToast());
        // The saved entry keeps -1 for the three declared matches: slot 3 holds position 7, slot 4
        // holds position 4 (the declared winner in slot 1 moved on), slot 5 holds 7 and the final
        // slot holds 4.
        assertEquals("[-1,-1,-1,7,4,7,4]", call("GET", "/game/pick-draw/events/4/entry", user, null)
                .getJSONArray("entry").toString());
    }

    /** DrawGameFragment's picks rules. */
    @Test
    public void changingAPickClearsOnlyTheLaterRoundsTheOldPickHadWon() throws Exception {
        MainActivity activity = openGames(newUser());
        openGame(activity, "Silver Coast Men's Open");
        pick(activity, 0, 0, R.id.team_a);
        pick(activity, 0, 1, R.id.team_a);
        pick(activity, 1, 0, R.id.team_a);
        pick(activity, 2, 0, R.id.team_a);
        assertEquals(List.of("3 picks left"), texts(status(activity)));
        // Position 1 is picked through to the final: slots 0 and 1 hold positions 1 and 3, and
        // slots 4 and 6 hold position 1.
        assertEquals("Lukas Brenner (1)", teamText(activity, 2, 0, R.id.team_a));

        // Changing match 1's winner from position 3 to 4 leaves slots 4 and 6 as they are, because
        // position 3 had won nothing later.
        pick(activity, 0, 1, R.id.team_b);
        assertEquals("Kenji Mori (4)", teamText(activity, 1, 0, R.id.team_b));
        assertEquals("Lukas Brenner (1)", teamText(activity, 2, 0, R.id.team_a));
        assertEquals(List.of("3 picks left"), texts(status(activity)));

        // Changing match 0's winner from position 1 to 2 clears slots 4 and 6, where position 1
        // was the winner. That leaves [2,4,0,0,0,0,0] and five picks.
        pick(activity, 0, 0, R.id.team_b);
        assertEquals("Oscar Lindgren ", teamText(activity, 1, 0, R.id.team_a));
        assertEquals("", teamText(activity, 2, 0, R.id.team_a));
        // A slot that nobody has reached can't be picked and doesn't look as if it could.
        assertFalse(team(activity, 2, 0, R.id.team_a).getBackground() instanceof StateListDrawable);
        assertEquals(List.of("5 picks left"), texts(status(activity)));
        assertEquals("[2,4,0,0,0,0,0]", game(activity).picks.toString());
    }

    @Test
    public void aGameLeftBeforeItLoadedIsFetchedAgainWhenRestored() throws Exception {
        MainActivity activity = openGames(newUser());
        ListView events = (ListView) activity.findViewById(R.id.event_list);
        // The matching row is clicked with no settle(), so the game has not loaded when the
        // activity is recreated; the loop also goes on through the remaining rows.
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            if (((JSONObject) events.getAdapter().getItem(i)).getString("name").equals("Silver Coast Men's Open")) {
                events.performItemClick(events.getChildAt(i), i, i);
            }
        }
        controller.recreate();
        settle();
        // The recreated activity is read through the controller, because the old instance is gone.
        assertEquals(List.of("7 picks left"), texts(status(controller.get())));
    }

    @Test
    public void declaredResultsAreNoPicksButALockedSavedEntryKeepsItsOwn() throws Exception {
        MainActivity activity = openGames(newUser());
        openGame(activity, "Northbay Men's Championships");
        // The count comes from the three declared first-round matches alone.
        assertEquals(List.of("4 picks left"), texts(status(activity)));
        // Tapping a player in a declared match changes no slot and no count.
        pick(activity, 0, 0, R.id.team_b);
        assertEquals(List.of("4 picks left"), texts(status(activity)));
        assertEquals("[-1,-1,0,-1,0,0,0]", game(activity).picks.toString());

        // A second activity is opened as a user whose entry is already saved and locked; taps
        // leave her picks unchanged.
        activity = openGames(token("anna@example.com"));
        openGame(activity, "Northbay Men's Championships");
        assertEquals(List.of("Picks saved and locked."), texts(status(activity)));
        pick(activity, 0, 0, R.id.team_b);
        assertEquals("[1,4,5,8,1,8,1]", game(activity).picks.toString());
    }

    @Test
    public void byesMoveTheirPlayerOnWithoutAPick() throws Exception {
        MainActivity activity = openGames(newUser());
        openGame(activity, "Silver Coast Men's Open");
        DrawGameFragment game = game(activity);
        // A "Bye" match pairs a player with an empty slot that has only a draw position, here
        // positions 2 and 3.
        JSONArray firstRound = new JSONArray()
                .put(match("Bye", player(1, "Ann", "One"), new JSONObject().put("draw_position", 2)))
                .put(match("Bye", new JSONObject().put("draw_position", 3), player(4, "Bea", "Four")))
                .put(match("", player(5, "Cat", "Five"), player(6, "Dee", "Six")))
                .put(match("", player(7, "Eve", "Seven"), player(8, "Fay", "Eight")));
        // The draw is replaced directly on the fragment with one built round, and the picks are
        // emptied before applyDraw runs.
        game.draw = DrawHelper.buildRounds(new JSONArray().put(new JSONObject().put("rnd_id", 3)
                .put("matches", firstRound)));
        game.picks = new JSONArray();
        game.applyDraw();
        settle();
        // The two byes fill slots 0 and 1 with positions 1 and 4 without a tap, which leaves five
        // picks.
        assertEquals("[1,4,0,0,0,0,0]", game.picks.toString());
        assertEquals(List.of("5 picks left"), texts(status(activity)));
        assertEquals("Ann One ", teamText(activity, 1, 0, R.id.team_a));
        assertEquals("Bea Four ", teamText(activity, 1, 0, R.id.team_b));
        // Side A of the second second-round match waits on first-round matches 2 and 3, which are
        // unpicked, so this tap changes nothing; only the following tap fills slot 4.
        pick(activity, 1, 1, R.id.team_a);
        pick(activity, 1, 0, R.id.team_a);
        assertEquals("[1,4,0,0,1,0,0]", game.picks.toString());
        assertEquals("Ann One ", teamText(activity, 2, 0, R.id.team_a));
    }

    // Builds a singles player: p2's fullname is JSON null, and p1 carries both the full name and
    // the surname.
    private static JSONObject player(int position, String first, String surname) throws Exception {
        return new JSONObject().put("draw_position", position)
                .put("p1", new JSONObject().put("fullname", first + " " + surname).put("surname", surname))
                .put("p2", new JSONObject().put("fullname", JSONObject.NULL));
    }

    // The winner is always empty, so no result is declared in these matches.
    private static JSONObject match(String score, JSONObject a, JSONObject b) throws Exception {
        return new JSONObject().put("A", a).put("B", b).put("score", score).put("winner", "");
    }

    private static DrawGameFragment game(MainActivity activity) {
        // Reads the fragment currently shown in content_frame, which must be a DrawGameFragment.
        return (DrawGameFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A mail app that takes shared text, so that the share item has a target to choose. */
    private static void addShareTarget() {
        // A ResolveInfo is registered for ACTION_SEND of text/plain with Robolectric's package
        // manager. Exported is set and an ApplicationInfo is attached to the activity info.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        mail.activityInfo.exported = true;
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    /** Logs in the way the app does it after a login: the token is stored as login_token. */
    private MainActivity openGames(String token) {
        // commit() writes synchronously, so the token is stored before the activity starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_token", token).commit();
        MainActivity activity = start(null);
        openDrawerEntry(activity, "game_draw");
        return activity;
    }

    private static void openGame(MainActivity activity, String name) throws Exception {
        // Matches a game by the "name" field of the list's JSON items, clicks it and settles.
        // Throws AssertionError if no game matches.
        ListView events = (ListView) activity.findViewById(R.id.event_list);
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            if (((JSONObject) events.getAdapter().getItem(i)).getString("name").equals(name)) {
                events.performItemClick(events.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no game " + name);
    }

    /** The picks-left view in the action bar. */
    private static View status(MainActivity activity) {
        // The search starts at the decor view, because the status sits in the action bar outside
        // the content frame.
        return find(activity.getWindow().getDecorView(), DrawGameFragment.EntryStatus.class);
    }

    // Pages the DrawView to the round and settles before reading, so that the round's rows are
    // built. Then it takes the row's child and, within it, the view for side A or B.
    private static View team(MainActivity activity, int round, int row, int side) {
        DrawView rounds = (DrawView) activity.findViewById(R.id.draw_view);
        rounds.setCurrentItem(round);
        settle();
        return ((ViewGroup) rounds.rows.get(round)).getChildAt(row).findViewById(side);
    }

    private static String teamText(MainActivity activity, int round, int row, int side) {
        // The texts are joined with no separator, and an empty slot gives "".
        return String.join("", texts(team(activity, round, row, side)));
    }

    /** Taps a player of a match: round and row count from 0. */
    private static void pick(MainActivity activity, int round, int row, int side) {
        team(activity, round, row, side).performClick();
        settle();
    }

    static String token(String email) throws Exception {
        // Every user in these tests shares the fixed password, and the email is URL-encoded into
        // the form.
        return call("POST", "/user/get_token", null, "password=secret&email=" + URLEncoder.encode(email, "UTF-8"))
                .getString("token");
    }

    /** Registers a user with a name of its own, who has no picks yet. */
    static String newUser() throws Exception {
        // System.nanoTime() gives each run a distinct name, so the user has no picks. %40 is the
        // URL encoding of @ in the email.
        String name = "Player" + System.nanoTime();
        String token = call("POST", "/user", null, "password=secret&email=" + name + "%40example.com")
                .getString("token");
        call("POST", "/user/settings", token, "name=" + name);
        return token;
    }

    /** A request straight to the stand-in service, as the given user. */
    static JSONObject call(String method, String path, String token, String form) throws Exception {
        // Proxy.NO_PROXY makes the request go straight to the loopback port.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + service.port() + path)
                .openConnection(Proxy.NO_PROXY);
        http.setRequestMethod(method);
        // The user is passed in a Token header, and a null token sends the request anonymously.
        if (token != null) http.setRequestProperty("Token", token);
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // For status codes of 400 and above, getInputStream throws, so the body is read from the
        // error stream instead. Either body must be a JSON object, or the JSONObject constructor
        // throws.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
