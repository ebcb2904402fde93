/*
 * Settings screen and the username prompt. The fragment loads account preferences from XML and
 * keeps the username and account summaries in line with SharedPreferences while resumed. The
 * static showDialog builds the username dialog, whose buttons hand off to UsernameDialogListener
 * and DefaultNameClickListener. showUsernameDialog, reached from UsernamePref clicks, opens the
 * plain prompt; showDialog with taken true shows the name-taken message instead.
 */
package com.solsabex.lib;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallaren.utils.PreferenceListFragment;
import com.solsabex.solsabex.R;

public class SettingsFragment extends PreferenceListFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences prefs;
    /**
     * Computed once when the class is initialized, so it holds whatever MainActivity.secureBaseUrl
     * was at that moment.
     */
    static final String settingsUrl = MainActivity.secureBaseUrl + "/user/settings";
    /**
     * Static guard so that while it is true, further showDialog calls do nothing; this file only
     * ever sets it to true.
     */
    static boolean dialogShowing = false;

    public static void showUsernameDialog(MainActivity context) {
        showDialog(false, context);
    }

    static void showDialog(boolean taken, final MainActivity context) {
        if (context != null && !dialogShowing) {
            dialogShowing = true;
            final AccountSession api = context.getApiClient();
            final EditText editText = new EditText(context);
            editText.setSingleLine();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final String lastUsername = prefs.getString("username", "");
            // A name-taken retry starts with an empty field; the normal prompt is prefilled with
            // the stored username, or "" if none.
            if (!taken)
                editText.setText(lastUsername);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setCancelable(true);
            alert.setView(editText);
            if (taken)
                alert.setMessage(R.string.name_taken);
            else
                alert.setMessage(R.string.enter_name);
            alert.setPositiveButton("Set", new UsernameDialogListener(editText, lastUsername, api, context));
            alert.setNegativeButton("Cancel", new DefaultNameClickListener(lastUsername, api));
            alert.show();
        }
    }

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitleRes(R.string.menu_settings);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the preferences are not loaded again here.
        if (savedInstanceState == null) {
            // Load the preferences defined in the xml
            loadPreferencesFromResource(R.xml.account_preferences);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("username")) {
            findPreference(key).setSummary(prefs.getString(key, ""));
        } else if (key.equals("google_account") || key.equals("email")) {
            // Both keys feed the single "account" summary: a stored google_account wins, otherwise
            // the email is shown, or "" if neither is set.
            if (prefs.getString("google_account", null) != null) {
                findPreference("account").setSummary(prefs.getString("google_account", ""));
            } else {
                findPreference("account").setSummary(prefs.getString("email", ""));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Called by hand so the summaries are filled on every resume, not only after a later
        // change; "google_account" covers the email case too.
        onSharedPreferenceChanged(prefs, "username");
        onSharedPreferenceChanged(prefs, "google_account");
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume(), so no callbacks arrive while paused.
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
}
