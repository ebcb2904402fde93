/*
 * Covers how the app obtains a login: the email/password form, Google accounts on the device, and
 * a stored login_token. It also covers the settings screen and AccountSession's rules for parking
 * requests until login and for keeping the push registration id. Requests reach the test scores
 * service through the http proxy settings, and that service keeps its users across tests, so tests
 * make unique names to avoid clashes. Shadows replace the Play services availability check and
 * Google token fetching; ShadowPlayServices.code is static and reset after each test.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solsabex.solsabex.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** Login, the Google account, settings and AccountSession's login rules. */
@Config(shadows = {AppTestBase.ShadowBackStackActivity.class, AppTestBase.ShadowPackageMonitor.class},
        instrumentedPackages = "com.google.android.gms")
public class LoginAndSettingsTest extends AppTestBase {

    /** Play services answer with this code while installed as shadow. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServices {
        /**
         * Static, so a test can set it before calling into the app; resetShadow puts SUCCESS back
         * after each test.
         */
        static int code = ConnectionResult.SUCCESS;

        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return code;
        }
    }

    /** Google sign-in that always fails. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowFailingAuth {
        @Implementation
        protected static String getToken(Context c, String account, String scope) throws GoogleAuthException {
            // Every token request fails, so the Google sign-in path always takes its failure
            // branch.
            throw new GoogleAuthException();
        }
    }

    /** Records the outcome of a login. */
    static class Outcome implements LoginListener {
        /**
         * Counts each callback, so a test can check that exactly one fired, or neither.
         */
        int successes, failures;

        @Override
        public void onSuccess() { successes++; }

        @Override
        public void onFailure() { failures++; }
    }

    /** Records what a request handler heard. */
    static class Heard extends AsyncHttpResponseHandler {
        /**
         * Stays null until a callback arrives. A failure is stored with a "failed " prefix so it
         * can be told apart from a success body.
         */
        String body;

        @Override
        public void onSuccess(String content) { body = content; }

        @Override
        public void onFailure(Throwable error, String content) { body = "failed " + content; }
    }

    @After
    public void resetShadow() {
        // Without this reset, a changed code would carry into later tests in the same run.
        ShadowPlayServices.code = ConnectionResult.SUCCESS;
    }

    // Set by launch; every helper below reads views and preferences through it.
    private MainActivity activity;

    /** Starts the app; the username dialog flag is static, so a dialog left by an earlier test is forgotten. */
    private void launch(String... googleAccounts) {
        // Accounts are added before the activity starts, so the app sees them from launch.
        for (String name : googleAccounts) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
        }
        activity = start(null);
        SettingsFragment.dialogShowing = false;
    }

    private SharedPreferences prefs() {
        // The default shared preferences, where the app keeps its login state and settings.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private Object content() {
        // The fragment in the content frame identifies the current screen.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        // settle lets the click's requests and screen changes finish before the test reads the
        // result.
        activity.findViewById(id).performClick();
        settle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int eventCount() {
        // The challenge list's event count; a count above zero shows that login finished and data
        // loaded.
        return ((ListView) activity.findViewById(R.id.event_list)).getAdapter().getCount();
    }

    private static String unique(String prefix) {
        // The nanoTime suffix keeps names distinct between tests, so registering never meets an
        // existing user.
        return prefix + System.nanoTime();
    }

    /** Types into the latest dialog's field and presses its Set button. */
    private static void answerDialog(String text) {
        // The shadow's getView returns the view set on the dialog, here its text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void tapPreference(String key) {
        // The settings fragment's root view is a list of preferences; the one with the key is
        // clicked by its position.
        ListView list = (ListView) ((SettingsFragment) content()).getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list, i, i);
                settle();
                return;
            }
        }
        // Fails the test when no preference has that key.
        throw new AssertionError("no preference " + key);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The push id the scores service holds for a Google account's user. */
    private static String serviceGcmOf(String googleAccount) throws Exception {
        // Reads the service's private users list, and each user's google and gcm fields, by
        // reflection; returns null when no user has that account.
        for (Object user : (List<?>) field(service, "users")) {
            if (googleAccount.equals(field(user, "google"))) return (String) field(user, "gcm");
        }
        return null;
    }

    @Test
    public void loginFormChecksPasswordsAndRunsTheWaitingGameRequest() {
        // No Google accounts are added, so opening the game draw falls back to the login form.
        launch();
        openDrawerEntry(activity, "game_draw");
        assertTrue(content() instanceof LoginFragment);
        assertEquals("Log in", activity.getActionBar().getTitle());

        // Register mode shows the confirm field and relabels the submit button.
        tap(R.id.register_toggle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_password).getVisibility());
        assertEquals("Register", shown(R.id.submit));
        type(R.id.email, unique("new") + "@example.com");
        type(R.id.password, "one");
        type(R.id.confirm_password, "two");
        // Mismatched passwords are caught before any request: the message shows and the screen
        // stays on the form.
        tap(R.id.submit);
        assertEquals(activity.getString(R.string.passwords_not_match), shown(R.id.login_msg));
        assertTrue(content() instanceof LoginFragment);

        tap(R.id.register_toggle);
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_password).getVisibility());
        // Back in login mode, an existing user's address is tried with a wrong password.
        type(R.id.email, "anna@example.com");
        type(R.id.password, "wrong");
        tap(R.id.submit);
        assertEquals(activity.getString(R.string.invalid_login_try_agai), shown(R.id.login_msg));
        // After a rejected login, the submit button is shown again so the user can retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit).getVisibility());

        // A request that fails, here with the service out of reach, gives the form back too.
        ((TextView) activity.findViewById(R.id.login_msg)).setText("");
        // Pointing the proxy port at 1 makes the request fail to connect; the finally block
        // restores the service's port so later requests reach it.
        System.setProperty("http.proxyPort", "1");
        try {
            tap(R.id.submit);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
        // The message was cleared first, so this proves the failure path wrote it again and hid
        // the progress view.
        assertEquals(activity.getString(R.string.invalid_login_try_agai), shown(R.id.login_msg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // With the right password, login succeeds, the waiting game request loads events, and
        // logged_in and the service's username are stored.
        type(R.id.password, "secret");
        tap(R.id.submit);
        settleUntil(() -> eventCount() > 0);
        assertTrue(content() instanceof EventChallengeFragment);
        assertTrue(eventCount() > 0);
        assertTrue(prefs().getBoolean("logged_in", false));
        assertEquals("AnnaK", prefs().getString("username", null));
    }

    @Test
    public void googleAccountLogsInFetchesSettingsAndRegistersForPush() throws Exception {
        String account = unique("fan") + "@gmail.com";
        launch(account);
        openDrawerEntry(activity, "game_draw");
        // Waits for both the events and the stored push id, since the test checks both.
        settleUntil(() -> eventCount() > 0 && prefs().contains("gcm_registration_id"));
        assertTrue(content() instanceof EventChallengeFragment);
        assertTrue(eventCount() > 0);
        // The sole device account is taken without a picker and remembered as google_account.
        assertEquals(account, prefs().getString("google_account", null));
        assertTrue(prefs().getBoolean("logged_in", false));

        String regId = prefs().getString("gcm_registration_id", "");
        // The stored id is read back through AccountSession, and the service holds the same id for
        // that account's user.
        assertTrue(regId.startsWith("reg-"));
        assertEquals(regId, activity.getApiClient().getStoredRegId(activity));
        assertEquals(regId, serviceGcmOf(account));
    }

    @Test
    public void settingsPickAccountRegisterSetUsernameAndSwitchPush() {
        String email = unique("set") + "@example.com";
        // One device account exists, yet the settings picker lists it alongside an email option.
        launch("device@gmail.com");
        openDrawerEntry(activity, "settings");
        assertEquals("Settings", activity.getActionBar().getTitle());

        tapPreference("account");
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("device@gmail.com", "Email/Password"), texts(picker.getItems()));
        // Choosing Email/Password opens the login form.
        picker.clickOnItem(1);
        settle();
        assertTrue(content() instanceof LoginFragment);
        tap(R.id.register_toggle);
        type(R.id.email, email);
        type(R.id.password, "pw");
        type(R.id.confirm_password, "pw");
        // After registering, the app returns to settings, where the account summary shows the
        // email.
        tap(R.id.submit);
        settleUntil(() -> prefs().getBoolean("logged_in", false));
        assertTrue(content() instanceof SettingsFragment);
        SettingsFragment settings = (SettingsFragment) content();
        assertEquals(email, settings.findPreference("account").getSummary());

        tapPreference("username");
        // A name differing from AnnaK only in case is refused: a new dialog opens with the
        // name_taken message and an empty field.
        answerDialog("annak");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.name_taken), shadowOf(again).getMessage().toString());
        assertEquals("", ((EditText) shadowOf(again).getView()).getText().toString());
        String name = unique("Fan");
        // A unique name is accepted and, once the request finishes, stored and shown as the
        // preference summary.
        answerDialog(name);
        settleUntil(() -> name.equals(prefs().getString("username", "")));
        assertEquals(name, prefs().getString("username", null));
        assertEquals(name, settings.findPreference("username").getSummary());

        // Push notifications default to on, and tapping the preference turns them off.
        assertTrue(prefs().getBoolean("push_notify", true));
        tapPreference("push_notify");
        assertFalse(prefs().getBoolean("push_notify", true));
    }

    // Overload for dialog items, which come as CharSequence.
    private static List<String> texts(CharSequence[] items) {
        List<String> out = new ArrayList<String>();
        for (CharSequence item : items) out.add(item.toString());
        return out;
    }

    @Test
    public void storedLoginTokenComesBeforeDeviceAccountsAndABadOneAsksForLogin() {
        launch("device@gmail.com");
        // The stored token is used before any device account, so the game draw loads while
        // google_account stays unset.
        prefs().edit().putString("login_token", "google:" + unique("stored")).commit();
        openDrawerEntry(activity, "game_draw");
        settleUntil(() -> eventCount() > 0);
        assertTrue(content() instanceof EventChallengeFragment);
        assertTrue(eventCount() > 0);
        assertNull(prefs().getString("google_account", null));

        // After logout, a token the service rejects leads to the login form, one failure callback
        // and a cleared token.
        activity.getApiClient().logout();
        prefs().edit().putString("login_token", "no-such-token").commit();
        Outcome outcome = new Outcome();
        activity.getApiClient().ensureLoggedIn(outcome);
        settleUntil(() -> content() instanceof LoginFragment);
        assertTrue(content() instanceof LoginFragment);
        assertEquals(0, outcome.successes);
        assertEquals(1, outcome.failures);
        assertNull(activity.getApiClient().token);
    }

    @Test
    public void manyDeviceAccountsAskWithAPickerAndTheChosenOneIsReused() {
        String first = unique("one") + "@gmail.com", second = unique("two") + "@gmail.com";
        launch(first, second);
        Outcome outcome = new Outcome();
        // With two device accounts and none stored, ensureLoggedIn asks through a picker listing
        // both plus the email option.
        activity.getApiClient().ensureLoggedIn(outcome);
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList(first, second, "Email/Password"), texts(picker.getItems()));
        // Picking the second account logs in and stores it as google_account.
        picker.clickOnItem(1);
        settleUntil(() -> outcome.successes == 1);
        assertEquals(1, outcome.successes);
        assertEquals(second, prefs().getString("google_account", null));

        // The stored account is taken again without asking.
        AlertDialog shownPicker = ShadowAlertDialog.getLatestAlertDialog();
        activity.getApiClient().logout();
        activity.getApiClient().ensureLoggedIn(outcome);
        settleUntil(() -> outcome.successes == 2);
        assertEquals(2, outcome.successes);
        // The same dialog object means that no new picker was shown.
        assertTrue(shownPicker == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(second, prefs().getString("google_account", null));

        // Once the stored account has left the device, the one still there is taken.
        AccountManager.get(activity).removeAccountExplicitly(new Account(second, "com.google"));
        activity.getApiClient().logout();
        activity.getApiClient().ensureLoggedIn(outcome);
        settleUntil(() -> outcome.successes == 3);
        assertEquals(3, outcome.successes);
        // With the stored account gone from the device, the remaining account is taken and stored
        // instead.
        assertEquals(first, prefs().getString("google_account", null));
    }

    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void missingPlayServicesAskForEmailLoginAndOtherProblemsReportFailure() {
        launch("device@gmail.com");
        // Both codes send the user to the email login form with no callback and no account stored;
        // pressing back then returns to live scores.
        for (int code : new int[] {ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_INVALID}) {
            ShadowPlayServices.code = code;
            Outcome outcome = new Outcome();
            activity.getApiClient().ensureLoggedIn(outcome);
            settle();
            assertTrue(content() instanceof LoginFragment);
            assertEquals(0, outcome.successes + outcome.failures);
            assertNull(prefs().getString("google_account", null));
            activity.onBackPressed();
            settle();
            assertTrue(content() instanceof LiveScoreFragment);
        }

        // Any other problem code reports a failure at once, without settle, and shows a toast.
        ShadowPlayServices.code = 2;
        Outcome outcome = new Outcome();
        activity.getApiClient().ensureLoggedIn(outcome);
        assertEquals(1, outcome.failures);
        assertEquals("Incompatible version of Google Play Services or other problem.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowFailingAuth.class)
    public void failedGoogleSignInReportsAndForgetsTheAccount() {
        launch("device@gmail.com");
        // A remembered account makes the game draw try Google sign-in straight away, which the
        // shadow makes fail.
        prefs().edit().putString("google_account", "device@gmail.com").commit();
        openDrawerEntry(activity, "game_draw");
        settleUntil(() -> ShadowToast.shownToastCount() == 1);
        // The failure shows a toast and an authentication message in the event list, forgets the
        // account and logs out.
        assertEquals(activity.getString(R.string.login_failed_recoverable), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.authentication_failed), shown(R.id.event_msg));
        assertNull(prefs().getString("google_account", null));
        assertFalse(prefs().getBoolean("logged_in", true));
        assertEquals(0, eventCount());

        // A later request raises a second toast and never reaches its handler: neither success nor
        // failure sets the body.
        Heard parked = new Heard();
        activity.getApiClient().get(MainActivity.secureBaseUrl + "/user/settings", parked);
        settleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(parked.body);
    }

    @Test
    public void parkedRequestsRunWithTheTokenOnceLoggedIn() throws Exception {
        launch();
        String account = unique("parked");
        // The stored token alone lets the session log in, with no device accounts present.
        prefs().edit().putString("login_token", "google:" + account).commit();
        AccountSession session = activity.getApiClient();
        Heard get = new Heard(), search = new Heard(), post = new Heard(), encoded = new Heard();
        RequestParams query = new RequestParams();
        query.put("q", "ann");
        RequestParams rename = new RequestParams();
        rename.put("name", account);

        // Each request is made right after a logout, so each must wait for a fresh login with the
        // stored token before it runs.
        session.get(MainActivity.secureBaseUrl + "/user/settings", get);
        session.logout();
        session.getWithParams(MainActivity.baseUrl + "/user/search", query, search);
        session.logout();
        session.post(MainActivity.secureBaseUrl + "/user/friends/BenT", null, post);
        session.logout();
        session.postEncoded(MainActivity.secureBaseUrl + "/user/settings", rename, encoded);
        settleUntil(() -> get.body != null && search.body != null && post.body != null && encoded.body != null);

        // The settings answer carries the account tied to the token as its email.
        assertEquals(account, new JSONObject(get.body).getString("email"));
        // Every search result name contains the query, ignoring case.
        JSONArray found = new JSONObject(search.body).getJSONArray("results");
        assertTrue(search.body.contains("\"AnnaK\""));
        for (int i = 0; i < found.length(); i++) {
            assertTrue(found.getJSONObject(i).getString("name").toLowerCase().contains("ann"));
        }
        // Adding BenT makes him the first entry in the returned friends list.
        assertEquals("BenT", new JSONObject(post.body).getJSONArray("friends").getString(0));
        // The encoded post renamed the user to the account string.
        assertEquals(account, new JSONObject(encoded.body).getString("name"));
    }

    @Test
    public void storedPushIdCountsOnlyForTheAppVersionItWasSavedUnder() {
        launch();
        AccountSession session = activity.getApiClient();
        // The stored id reads as an empty string when none has been saved.
        assertEquals("", session.getStoredRegId(activity));
        session.storeRegId(activity, "reg-kept");
        assertEquals("reg-kept", session.getStoredRegId(activity));
        // A stored app version that differs from the current one, here 0, makes the saved id count
        // as absent; so does a missing version.
        prefs().edit().putInt("gcm_appVersion", 0).commit();
        assertEquals("", session.getStoredRegId(activity));
        prefs().edit().remove("gcm_appVersion").commit();
        assertEquals("", session.getStoredRegId(activity));
    }
}
