/*
 * Hosts navigation: the left drawer picks top-level fragments into content_frame, and detail
 * screens are pushed as secondary fragments. These go into content_frame_2 when the layout has
 * one, else into content_frame. The first secondary back-stack entry is named "2nd_top" and later
 * ones "2nd", so popSecondary and clearBackStack can pop them as a group, while pushFragment
 * entries start at "top" so selectMenuItem can drop them. Pushing disables the drawer indicator,
 * which comes back when a back press leaves the stack empty or a menu item is chosen. onCreate
 * loads the static base URLs from resources, so they stay null until the first onCreate.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rallaren.utils.ListItem;
import com.rallaren.utils.MultiTypeAdapter;
import com.solsabex.solsabex.R;

import java.util.Arrays;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Positions matter: getDefaultMenu (3, live scores), getPickDrawMenu (8, game draw) and the
     * settings action (10) index this array, with headers at 2, 7 and 9. The share entry has no
     * fragment type and is handled by its label.
     */
    private ListItem[] menuItems = {
            new DrawerMenuItem(this, NewsFragment.class, R.string.menu_news, "news", R.drawable.ic_menu_news),
            new DrawerMenuItem(this, ShopFragment.class, R.string.menu_shop, "shop", R.drawable.ic_menu_shop),
            new DrawerHeaderItem(this, R.string.menu_heading_pro),
            new DrawerMenuItem(this, LiveScoreFragment.class, R.string.menu_live_scores, "livescores", R.drawable.ic_menu_livescore),
            new DrawerMenuItem(this, UpcomingMatchesFragment.class, R.string.menu_upcoming, "upcoming", R.drawable.ic_menu_recent_history),
            new DrawerMenuItem(this, DrawEventsFragment.class, R.string.menu_draws, "draws", R.drawable.ic_menu_draw),
            new DrawerMenuItem(this, RankingsFragment.class, R.string.menu_rankings, "rankings", R.drawable.ic_menu_rankings),
            new DrawerHeaderItem(this, R.string.menu_heading_challenges),
            new DrawerMenuItem(this, EventChallengeFragment.class, R.string.menu_game_draw, "game_draw", R.drawable.ic_menu_draw_challenge),
            new DrawerHeaderItem(this, R.string.menu_heading_account),
            new DrawerMenuItem(this, SettingsFragment.class, R.string.menu_settings, "settings", R.drawable.ic_menu_settings_holo_light),
            new DrawerMenuItem(this, null, R.string.share, "share", R.drawable.abc_ab_share_pack_holo_dark),
    };

    /**
     * An override that does not also override getDefaultMenu and getPickDrawMenu leaves their
     * indices, and the fixed 10 in onOptionsItemSelected, pointing into the new array.
     */
    protected ListItem[] getMenuItems() {
        return menuItems;
    }

    protected int getDefaultMenu() {
        return 3;
    }

    protected int getPickDrawMenu() {
        return 8;
    }

    String currentTitle;
    /**
     * Index of the last chosen drawer item; -1 on a fresh start so the first selectMenuItem always
     * installs its fragment.
     */
    int currentMenu;

    private DrawerLayout drawerLayout;
    ActionBar actionBar;
    private ListView drawerList;
    private MultiTypeAdapter menuAdapter;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * When set and isSelectable() is false, back presses are ignored entirely.
     */
    private Selectable backPressHandler;

    private boolean twoPane;
    private View rightPane;
    /**
     * True after recreation when the drawer was not open at save time; onResume then closes the
     * drawer.
     */
    private boolean pendingDrawerOpen;

    public static String baseUrl;
    public static String secureBaseUrl;

    private AccountSession apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = getResources().getString(R.string.base_url);
        secureBaseUrl = getResources().getString(R.string.secure_base_url);
        apiClient = new AccountSession(this);
        setContentView(R.layout.main_activity);
        View secondPane = findViewById(R.id.content_frame_2);
        // Two-pane mode follows only from whether the inflated layout contains content_frame_2.
        if (secondPane == null) {
            twoPane = false;
        } else {
            twoPane = true;
        }
        actionBar = getActionBar();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rightPane = findViewById(R.id.content_wrapper_right);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // One view type per DrawerItemType value.
        menuAdapter = new MultiTypeAdapter(
                DrawerItemType.values().length, this, Arrays.asList(getMenuItems()));
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(new MainMenuItemClickListener(this));

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        removeAdView();

        if (savedInstanceState != null) {
            currentTitle = savedInstanceState.getString("current_title");
            actionBar.setTitle(currentTitle);
            if (currentTitle == null) {
            	currentTitle = getResources().getString(R.string.app_name);
            	actionBar.setTitle(currentTitle);
            }
            currentMenu = savedInstanceState.getInt("current_menu", 0);
            pendingDrawerOpen = !savedInstanceState.getBoolean("drawer_state", false);
        } else {
            currentMenu = -1;
            if (this.getIntent().getExtras() != null)
                Log.d("IT", this.getIntent().getExtras().toString());
            if (this.getIntent().getBooleanExtra("pick-draw", false)) {
                // A launch carrying "pick-draw", which the push notification sets, opens the
                // pick-draw entry with the drawer closed. Other fresh launches open the default
                // entry with the drawer shown.
                selectMenuItem(getPickDrawMenu());
                drawerLayout.closeDrawer(drawerList);
            } else {
                selectMenuItem(getDefaultMenu());
                drawerLayout.openDrawer(drawerList);
            }
        }

        // Created after the initial selectMenuItem call, which is why selectMenuItem checks
        // drawerToggle for null.
        drawerToggle = new DrawerToggleListener(
                this, this, drawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Runs last, so any restored secondary fragments are re-pushed into the container that
        // matches the current twoPane value.
        restoreBackStack();
    }

    /**
     * Collects fragments tagged "2nd", popping back through a "2nd" entry each time, until none is
     * found or a pop fails. It then adds the "2nd_top" fragment last and clears the secondary
     * stack. Popping the Stack re-pushes the "2nd_top" fragment first, and the collected ones
     * follow in reverse collection order. Nothing happens when no "2nd_top" fragment exists.
     */
    private void restoreBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        Stack<Fragment> stack = new Stack<Fragment>();
        Fragment topFragment = fragmentManager.findFragmentByTag("2nd_top");
        if (topFragment != null) {
            Fragment fragment;
            while ((fragment = fragmentManager.findFragmentByTag("2nd")) != null) {
                if (fragmentManager.popBackStackImmediate("2nd", FragmentManager.POP_BACK_STACK_INCLUSIVE))
                    stack.push(fragment);
                else
                    break;
            }
            stack.push(topFragment);
            clearBackStack(true);
            while (!stack.isEmpty()) {
                pushSecondary(stack.pop());
            }
        }
    }

    /**
     * "id" is required, else null is returned and nothing opens; a missing "gender" yields "",
     * giving "/matches//<id>". The full match JSON travels as "match_data". The secondary stack is
     * cleared first, so the match becomes the new "2nd_top".
     */
    public String openMatch(JSONObject match, boolean live) {
        String id;
        String gender;
        try {
            id = match.getString("id");
            gender = match.optString("gender");
        } catch (JSONException e) {
            return null;
        }
        Bundle args = new Bundle();
        if (live) {
            args.putBoolean("live", true);
            args.putString("url", "/matches/" + gender + "/" + id);
        } else {
            args.putBoolean("live", false);
            args.putString("url", "/matches/" + gender + "/" + id);
        }
        args.putString("match_data", match.toString());
        Fragment fragment = new MatchFragment();
        fragment.setArguments(args);
        clearBackStack(true);
        pushSecondary(fragment);
        return id;
    }

    public void openDrawerIfRoot() {
        FragmentManager fragmentManager = getFragmentManager();
        // Only re-enables the indicator when nothing remains on the back stack; the drawer itself
        // is not opened.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }
    public boolean hideRightPane() {
        if (rightPane != null) {
        	rightPane.setVisibility(View.GONE);
        }
        // Always false, whatever the pane did.
        return false;
    }

    /**
     * pop true removes the secondaries at once; false only schedules their removal.
     */
    public void clearBackStack(boolean pop) {
        popSecondary(pop, true);
    }

    /**
     * With all set, the "2nd_top" entry itself goes too (POP_BACK_STACK_INCLUSIVE). The result reflects only the
     * pop=true branch and is false otherwise. The right pane is hidden on every call, even when
     * nothing was removed.
     */
    public boolean popSecondary(boolean pop, boolean all) {
        boolean result = false;
        int flags = 0;
        if (all) flags = FragmentManager.POP_BACK_STACK_INCLUSIVE;
        FragmentManager fragmentManager = getFragmentManager();
        if (pop) {
            // Returns false and removes nothing when no "2nd_top" entry is on the stack.
            result = fragmentManager.popBackStackImmediate("2nd_top", flags);
        } else {
            fragmentManager.popBackStack("2nd_top", flags);
        }
        hideRightPane();
        return result;
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler == null || backPressHandler.isSelectable()) {
            super.onBackPressed();
            // The right pane is hidden once the back press leaves content_frame_2 without a
            // fragment.
            if (getFragmentManager().findFragmentById(R.id.content_frame_2) == null)
                hideRightPane();
            openDrawerIfRoot();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void openUrl(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        Fragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        pushSecondary(fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the indicator is off, home is not given to the toggle and falls through to the Up
        // handling below.
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            selectMenuItem(10);
            return true;
        } else if (id == android.R.id.home) {
            // Up pops everything above "2nd_top", then the back press pops "2nd_top" itself; e.g.
            // stack [top, 2nd_top, 2nd, 2nd] ends as [top]. With no secondary entries, only the
            // back press acts.
            popSecondary(true, false);
            onBackPressed();
            openDrawerIfRoot();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the closed drawer state found at restore. While the drawer is open, the title
        // shows the app name rather than currentTitle.
        if (pendingDrawerOpen) {
            drawerLayout.closeDrawer(drawerList);
        }
        if (drawerLayout.isDrawerOpen(drawerList))
            actionBar.setTitle(R.string.app_name);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("current_title", currentTitle);
        outState.putInt("current_menu", currentMenu);
        outState.putBoolean("drawer_state", drawerLayout.isDrawerOpen(drawerList));
        super.onSaveInstanceState(outState);
    }

    public void setActionBarTitle(String title) {
        currentTitle = title;
        actionBar.setTitle(title);
    }

    public void pushFragment(Fragment fragment) {
        replaceContent(fragment, true);
    }

    public void pushSecondary(Fragment fragment) {
        String name;
        FragmentManager fragmentManager = getFragmentManager();
        // The first secondary in a chain gets "2nd_top" as both tag and back-stack name, and later
        // ones get "2nd". Popping to "2nd_top" inclusively therefore drops the whole chain.
        if (fragmentManager.findFragmentByTag("2nd_top") == null)
            name = "2nd_top";
        else name = "2nd";
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        
        if (twoPane) {
        	rightPane.setVisibility(View.VISIBLE);
            transaction.replace(R.id.content_frame_2, fragment, name);
        } else {
            transaction.replace(R.id.content_frame, fragment, name);
        }
        
        transaction.addToBackStack(name);
        transaction.commit();
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void removeAdView() {
        View adView = findViewById(R.id.adView);
        if (adView != null)
            ((LinearLayout) adView.getParent()).removeView(adView);
    }

    public void replaceContent(Fragment fragment,
                               boolean stack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // The pop is only scheduled, so the entry count below still includes any secondary
        // entries. "top" marks the first pushed entry so selectMenuItem can pop through it.
        clearBackStack(false);
        if (stack) {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                transaction.addToBackStack("top");
            } else {
                transaction.addToBackStack((String) null);
            }
        }
        transaction.commit();

        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void setTitleRes(int res) {
        currentTitle = getString(res);
        actionBar.setTitle(res);
    }

    public void setBackPressHandler(Selectable handler) {
        backPressHandler = handler;
    }

    public boolean isTwoPane() {
    	return twoPane;
    }

	public AccountSession getApiClient() {
		return apiClient;
	}

    /**
     * Header rows do nothing, and "share" opens a chooser and changes no state. Otherwise all
     * pushed content is popped through "top", the fragment is swapped in only when the position
     * changed, and the drawer closes either way. Re-choosing the current item therefore just
     * returns to its root screen.
     */
    void selectMenuItem(int position) {
        if (getMenuItems()[position] instanceof DrawerMenuItem) {
            DrawerMenuItem item = (DrawerMenuItem) getMenuItems()[position];
            if (item.label.equals("share")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " App");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
            } else {
                Fragment fragment = null;
                try {
                    // Needs an accessible no-arg constructor and a Fragment type. On
                    // failure the trace is printed and nothing changes.
                    fragment = (Fragment) item.getType().newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.popBackStackImmediate("top", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (currentMenu != position) {
                        hideRightPane();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                    if (drawerToggle != null) {
                        drawerToggle.setDrawerIndicatorEnabled(true);
                    }
                    drawerLayout.closeDrawer(drawerList);

                    currentMenu = position;
                    // Notifies the drawer adapter after currentMenu changes.
                    menuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
