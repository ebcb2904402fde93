/*
 * Shows a preference hierarchy, inflated from an XML resource, in a ListView inside a plain
 * Fragment. onCreate builds the manager and the list view and, after recreation, reloads the saved
 * resource id. loadPreferencesFromResource inflates the screen and setScreen installs it on the
 * manager. Binding the screen to the list runs later: scheduleBind queues message 0 on
 * PreferenceHandler, which calls bindListView, and keeps at most one such message pending. The
 * stop, destroy and activity-result callbacks are passed on to the manager.
 */
package com.rallaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Hosts a PreferenceScreen in a fragment by calling PreferenceManager's non-public members
 * through reflection. Each reflective call logs and swallows its own failure.
 */
public class PreferenceListFragment extends Fragment {
    /**
     * Created with the fragment on the constructing thread's looper and wired back to this
     * fragment.
     */
    private Handler handler;
    /**
     * Inflated once per onCreate; onDestroyView detaches it from its parent so the next
     * onCreateView can return it again, and onDestroy clears it.
     */
    private ListView listView;
    /**
     * Null if the reflective constructor failed; findPreference checks for that, while the
     * reflective calls then throw on the null receiver and only log inside their catch blocks.
     */
    private PreferenceManager preferenceManager;
    /**
     * Stays 0 until a resource is loaded.
     */
    private int xmlResId;

    public PreferenceListFragment() {
        super();
        this.handler = new PreferenceHandler(this);
    }

    /**
     * Needs getActivity() to be non-null, so it is called from onCreate. Any failure, such as the
     * constructor being absent, prints the stack trace and yields null.
     */
    private PreferenceManager createPreferenceManager() {
        PreferenceManager manager;
        try {
            final Constructor<PreferenceManager> declaredConstructor = PreferenceManager.class
                .getDeclaredConstructor(Activity.class, Integer.TYPE);
            declaredConstructor.setAccessible(true);
            manager = declaredConstructor.newInstance(this.getActivity(), 100);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            manager = null;
        }
        return manager;
    }

    /**
     * Posts only when no message 0 is pending, so calls made before the handler runs collapse into
     * one bind. For example, setScreen and loadPreferencesFromResource both schedule during one
     * load, and the second call is dropped.
     */
    private void scheduleBind() {
        if (!this.handler.hasMessages(0)) {
            this.handler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Called by PreferenceHandler; it skips binding while no screen is installed.
     */
    final void bindListView() {
        final PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.bind(this.listView);
        }
    }

    /**
     * Looks the key up through the manager's public finder; gives null when no manager could be
     * built.
     */
    public Preference findPreference(final CharSequence key) {
        Preference preference;
        if (this.preferenceManager == null) {
            preference = null;
        }
        else {
            preference = this.preferenceManager.findPreference(key);
        }
        return preference;
    }

    /**
     * Returns null both when no screen is set and when the reflective call fails.
     */
    public PreferenceScreen getPreferenceScreen() {
        try {
            final Method declaredMethod = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            declaredMethod.setAccessible(true);
            return (PreferenceScreen) declaredMethod.invoke(this.preferenceManager);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The list view is built once in onCreate and reused. Binding is posted to the handler so
        // it runs after the view has been returned.
        this.scheduleBind();
        return this.listView;
    }

    /**
     * The current screen is passed as the root; the id is kept for onSaveInstanceState to save.
     */
    public void loadPreferencesFromResource(final int xmlResId) {
        // Stored before inflating, so the id is saved even when inflation fails.
        this.xmlResId = xmlResId;
        try {
            final Method declaredMethod = PreferenceManager.class
                .getDeclaredMethod("inflateFromResource", Context.class, Integer.TYPE, PreferenceScreen.class);
            declaredMethod.setAccessible(true);
            this.setScreen((PreferenceScreen) declaredMethod
                .invoke(this.preferenceManager, this.getActivity(), xmlResId, this.getPreferenceScreen()));
            // Scheduled even if setScreen already did; scheduleBind drops the duplicate.
            this.scheduleBind();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the result on to the manager after the fragment's own handling; a failure is only
     * logged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            final Method declaredMethod = PreferenceManager.class
                .getDeclaredMethod("dispatchActivityResult", Integer.TYPE, Integer.TYPE, Intent.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this.preferenceManager, requestCode, resultCode, intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The manager must exist before the restore below, whose reflective calls use it. The list
        // view is inflated without a parent, so onCreateView can hand it to whatever container
        // hosts the fragment, and its scrollbars overlay the content.
        this.preferenceManager = this.createPreferenceManager();
        (this.listView = (ListView) LayoutInflater.from(this.getActivity())
            .inflate(com.solsabex.solsabex.R.layout.preference_list_content, null))
            .setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Only a saved bundle triggers a load here; on a first creation the caller has to call
        // loadPreferencesFromResource itself.
        if (bundle != null) {
            this.xmlResId = bundle.getInt("xml");
            this.loadPreferencesFromResource(this.xmlResId);
        }
    }

    /**
     * setPreferences returns whether the manager's screen changed. A bind is scheduled only in
     * that case and only for a non-null screen.
     */
    public void setScreen(final PreferenceScreen preferenceScreen) {
        try {
            final Method declaredMethod = PreferenceManager.class
                .getDeclaredMethod("setPreferences", PreferenceScreen.class);
            declaredMethod.setAccessible(true);
            if ((Boolean) declaredMethod.invoke(this.preferenceManager, preferenceScreen)
                && preferenceScreen != null) {
                this.scheduleBind();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // The key "xml" must match the one read back in onCreate.
        bundle.putInt("xml", this.xmlResId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Tells the manager the activity stopped, after the fragment's own onStop.
            final Method declaredMethod = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this.preferenceManager);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another container, so it is detached
        // here for the next onCreateView to reuse.
        final ViewParent parent = this.listView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this.listView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list view is not rebuilt until onCreate runs again.
        this.listView = null;
        try {
            // Tells the manager the activity is being destroyed; a failure is only logged.
            final Method declaredMethod = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this.preferenceManager);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
