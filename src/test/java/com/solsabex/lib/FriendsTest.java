/*
 * Drives the friends leaderboard end to end. With a login token stored, it opens the game draw
 * section and pages to the friends board. It then searches for a player in the add-friend dialog,
 * adds the result, and removes it again by long press. Each UI step is followed by settle() so
 * that requests and redraws have finished before the board's texts are read.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.solsabex.solsabex.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fixes the screen size, so the same layout resources load and the list views lay out their rows
 * as children on every run.
 */
@Config(qualifiers = "w400dp-h900dp", shadows = AppTestBase.ShadowPackageMonitor.class)
public class FriendsTest extends AppTestBase {

    @Test
    public void addFriendDialogSearchesAndAddsAndLongPressRemovesFromTheFriendsBoard() throws Exception {
        // commit() writes the token synchronously, so it is already stored when the activity
        // starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_token", PickTheDrawTest.token("carla@example.com")).commit();
        MainActivity activity = start(null);
        // Game draw holds a pager whose page 1 has its own leaderboard pager; page 3 of that one
        // is the friends board.
        openDrawerEntry(activity, "game_draw");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ((ViewPager) activity.findViewById(R.id.leaderboard_pager)).setCurrentItem(3);
        settle();
        LeaderboardView friends = (LeaderboardView) activity.findViewById(R.id.leaderboard_f);
        ListView board = (ListView) friends.findViewById(R.id.leaderboard_list);
        // Before any change, the board lists two names and not the one searched for below.
        assertTrue(texts(board).containsAll(List.of("AnnaK", "CarlaM")));
        assertFalse(texts(board).contains("BenT"));

        friends.findViewById(R.id.add_friend).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Be");
        settle();
        ListView found = (ListView) dialog.findViewById(R.id.listView);
        assertEquals(List.of("BenT"), texts(found));
        // Picking the single result adds the friend, closes the dialog and reloads the board.
        found.performItemClick(found.getChildAt(0), 0, 0);
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(texts(board).containsAll(List.of("AnnaK", "BenT", "CarlaM")));

        // Each board row gives three strings to texts(), so integer division of the name's
        // position by three yields its row. A name at position 4 lies in row 1.
        int ben = texts(board).indexOf("BenT") / 3;
        // Calls the listener directly, with the row as both position and id, rather than
        // simulating a touch.
        board.getOnItemLongClickListener().onItemLongClick(board, board.getChildAt(ben), ben, ben);
        settle();
        // Removal is confirmed by a toast, and the board is reloaded without the name.
        assertEquals("Friend removed.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(board).containsAll(List.of("AnnaK", "CarlaM")));
        assertFalse(texts(board).contains("BenT"));
    }
}
