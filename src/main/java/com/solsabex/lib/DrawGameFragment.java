/*
 * Runs a bracket pick game: it fetches a draw (a JSON array of rounds, each with a "matches"
 * array) and the user's picks, joins them, and lets the user choose match winners who then move on
 * through later rounds. Loading starts in onResume, which asks the session to confirm login;
 * onSuccess then calls loadDrawData, which requests whichever array is missing or, with both
 * present, calls applyDraw. applyDraw tags every match with its round, flat index and position in
 * round, pads picks to one slot per match, replays stored picks through setWinner and hands the
 * draw to DrawView. picks holds one int per match in round order: 0 for no pick, -1 where a
 * declared result replaced it, otherwise a round-0 draw position. The EntryStatus action view,
 * assigned in onCreateOptionsMenu, shows the picks left and offers saving.
 */
package com.solsabex.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.widget.ShareActionProvider;
import com.loopj.android.http.RequestParams;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.utils.PagerAware;
import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawGameFragment extends Fragment implements Selectable, LoginListener {

	/**
	 * When false, only the picks page is added to the pager and the tab strip is hidden; it comes
	 * from the "show_leaderboard" argument and defaults to true.
	 */
	private boolean showLeaderboard;
	/**
	 * Comes from the "editable" argument; applyDraw clears it once a locked entry is saved, or
	 * once complete is set.
	 */
	boolean editable;
	protected boolean locked;
	boolean saved;
	boolean complete;

	AccountSession api;
	boolean entryView;

	/**
	 * Action-bar view made of a picks-left label and a save button found among its own children;
	 * every setter stores its value and redraws through refresh.
	 */
	public static class EntryStatus extends LinearLayout {
		
		private TextView pickLabel;
		private ImageButton saveButton;
		private int picksLeft;
		private String pickText;
		private boolean picksLocked;
		private boolean picksSaved;
		private boolean finished;

		public EntryStatus(Context context) {
			super(context);
		}
		
		public EntryStatus(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@SuppressLint("NewApi")
		public EntryStatus(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		/**
		 * Children are looked up lazily because no constructor does it; refresh, markFinished and
		 * setOnClickListener call this while pickLabel is still null.
		 */
		private void bindViews() {
			pickLabel = (TextView) findViewById(R.id.picks_left);
			saveButton = (ImageButton) findViewById(R.id.btn__save);
			pickText = getContext().getString(R.string.picks_left);
		}
		
		/**
		 * Picks one display state from the stored fields: finished hides both views, otherwise the
		 * label shows locked-and-saved, a save prompt, a completed message or a count. A negative
		 * picksLeft matches no branch and keeps the previous text.
		 */
		public void refresh() {
			if (pickLabel == null) {
				bindViews();
			}
			if (finished) {
				saveButton.setVisibility(View.GONE);
				pickLabel.setVisibility(View.GONE);
				return;
			}
					
			// The button is hidden first and shown again only in the locked save-prompt branch
			// below.
			saveButton.setVisibility(View.GONE);
			pickLabel.setVisibility(View.VISIBLE);
			// picksSaved is set through setPicksSaved, so this branch means locked and saved.
			if (picksLocked && picksSaved) {
				pickLabel.setText(R.string.picks_locked);
			} else if (picksLeft == 0) {
				// All picks made and locked but not saved: prompt for a save and make the button
				// visible.
				if (picksLocked) {
					pickLabel.setText(R.string.save_picks_prompt);
					saveButton.setVisibility(View.VISIBLE);
					int activeColor = getContext().getResources().getColor(R.color.green_accent_color);
					int normalColor = getContext().getResources().getColor(R.color.gray1);
					// pulse the save button between the two colours
					ObjectAnimator backgroundColorAnim = ObjectAnimator.ofObject(saveButton, "BackgroundColor", new ArgbEvaluator(),
							new Object[] { Integer.valueOf(activeColor), Integer.valueOf(normalColor) });
					backgroundColorAnim.setInterpolator(new DecelerateInterpolator());
				    backgroundColorAnim.setDuration(500L);
				    backgroundColorAnim.setRepeatCount(ValueAnimator.INFINITE);
				    backgroundColorAnim.setRepeatMode(ValueAnimator.REVERSE);
				    backgroundColorAnim.start();
				} else {
					pickLabel.setText(R.string.picks_complete);
				}
			} else if (picksLeft > 0) {
				// For example 3 picks left shows "3 " followed by the picks_left string.
				pickLabel.setText(Integer.toString(picksLeft) + " " + pickText);
			}
		}

		public void markFinished() {
			if (pickLabel == null) {
				bindViews();
			}
			finished = true;
			refresh();
		}

		public void markUnfinished() {
			finished = false;
			refresh();
		}

		/**
		 * Clicks go to the label and the save button rather than to this layout, so a tap on
		 * either reaches the same listener.
		 */
		@Override
		public void setOnClickListener(OnClickListener listener) {
			if (pickLabel == null) {
				bindViews();
			}
			saveButton.setOnClickListener(listener);
			pickLabel.setOnClickListener(listener);
		}

		public void setPicksLeft(int numPicks) {
			this.picksLeft = numPicks;
			refresh();
		}

		/**
		 * @param locked True if picks are locked
		 */
		public void setPicksLocked(boolean locked) {
			picksLocked = locked;
			refresh();
		}

		/**
		 * @param shown True if picks are saved
		 */
		public void setPicksSaved(boolean saved) {
			picksSaved = saved;
			refresh();
		}
	
	}

	/**
	 * Once true, isSelectable no longer shows the save warning.
	 */
	boolean warningShown;
	boolean warningPending;
	String entryName = "";
	MainActivity activity;
	JSONArray picks;
	private ScrollAwareViewPager pager;
	private PagerFixedTabStrip tabs;
	JSONArray draw;
	/**
	 * Random token put into the share text; prepareShare makes a new one on each call.
	 */
	String shareToken;
	private DrawView drawView;
	ProgressBar progressBar;
	private DrawMatchListFactory lineAdapter;
	private SharedPreferences prefs;
	private String drawUrl;
	String entryUrl;
	private String leaderboardUrl;
	private ShareActionProvider shareProvider;
	EntryStatus entryStatus;
	private PagerAware roundTabs;
	/**
	 * Pick values: 0 marks a match with no pick yet and is what countPicksLeft counts; -1 marks a
	 * match applyDraw treated as decided.
	 */
	final int emptyValue = 0;
	final int unsetValue = -1;
	/**
	 * Stays -1 until the first countPicksLeft, so isSelectable and showSaveDialog, which need
	 * exactly 0, do nothing before the draw is applied.
	 */
	int picksLeft = unsetValue;
	private TabPagerAdapter pagerAdapter;
	private ArrayList pages;
	LeaderboardView leaderboard;
	LeaderboardView friendsLeaderboard;
	
	/**
	 * Maps a round-0 player name to its draw_position, with "Bye" mapped to -1; applyDraw rebuilds
	 * it on each call.
	 */
	private Map nameByPosition = new HashMap();
	/**
	 * Round whose swipe hint was shown last, so the hint does not repeat for the same round.
	 */
	private int lastSwipeRound = -1;

	private MatchResultListener adapterListener = new DrawPickHandler(this);
	
	/**
	 * Posts the whole picks array as the "entry" parameter to the entry URL on the secure base;
	 * PicksSaveCallback handles the reply.
	 */
	final void saveEntry() {
		RequestParams params = new RequestParams();
		params.put("entry", picks.toString());
		api.post(MainActivity.secureBaseUrl + entryUrl, params, new PicksSaveCallback(this));
	}
	
	/**
	 * Makes a random UUID token, URL-encodes it and sets a plain-text send intent, with the token
	 * formatted into the challenge text, on the share provider. It needs shareProvider, so it runs
	 * from onCreateOptionsMenu after the provider is found.
	 */
	final void prepareShare() {
		try {
			shareToken = URLEncoder.encode(UUID.randomUUID().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getActivity().getString(R.string.draw_challenge_share),
		                shareToken));
		shareIntent.setType("text/plain");
		shareProvider.setShareIntent(shareIntent);
	}
	

	/**
	 * Needs draw, picks, entryStatus, both leaderboards and drawView to be set. Padding example:
	 * with rounds of 4, 2 and 1 matches and an empty picks array, round 0 adds 4 zeros, round 1
	 * adds 2 and round 2 adds 1, giving slots 0 to 6 in round order.
	 */
	final void applyDraw() throws JSONException {
		nameByPosition.clear();
		// Keeping "Bye" at -1 gives a Bye entry -1 as its initial position below.
		nameByPosition.put("Bye", -1);
		int flatIndex = 0;
		// First round that holds a match with no declared A or B winner; the view scrolls to it at
		// the end.
		int firstWinnerRound = -1;
		for (int r = 0; r < draw.length(); r++) {
			JSONArray roundMatches = draw.getJSONObject(r).getJSONArray("matches");
			int picksSize = picks.length();
			int currentIndex = flatIndex + roundMatches.length();
			// pad the picks array so every match has a slot
			for (int i = 0; i < currentIndex - picksSize; i++) {
				picks.put(emptyValue);
			}
			// Names are mapped only from round 0, whose entries carry the draw positions; later
			// rounds look their players up by name.
			if (r == 0) {
				for (int j = 0; j < roundMatches.length(); j++) {
					JSONObject drawMatch = roundMatches.getJSONObject(j);
					JSONObject aEntry = drawMatch.getJSONObject("A");
					JSONObject bEntry = drawMatch.getJSONObject("B");
					String aName = playerName(drawMatch, aEntry);
					String bName = playerName(drawMatch, bEntry);
					// byes keep their -1 position; an empty side has no name to map
					if (aName != null && !"Bye".equals(aName)) {
						nameByPosition.put(aName, aEntry.getInt("draw_position"));
					}
					if (bName != null && !"Bye".equals(bName)) {
						nameByPosition.put(bName, bEntry.getInt("draw_position"));
					}
				}
			}
			for (int i = 0; i < roundMatches.length(); i++) {
				JSONObject drawMatch = roundMatches.getJSONObject(i);
				String score = drawMatch.isNull("score") ? null : drawMatch.optString("score");
				JSONObject aEntry = drawMatch.getJSONObject("A");
				JSONObject bEntry = drawMatch.getJSONObject("B");
				String aName = playerName(drawMatch, aEntry);
				String bName = playerName(drawMatch, bEntry);
				// These tags let setWinner, nextRoundMatch and fedEntry find a match's pick slot
				// and the next-round match it feeds.
				drawMatch.put("_rnd_index", r);
				drawMatch.put("_index", flatIndex);
				drawMatch.put("_position_in_round", i);
				String winnerCode = drawMatch.optString("winner");
				boolean resultDeclared = "A".equals(winnerCode) || "B"
				                .equals(winnerCode);
				Integer aPosition = (Integer)nameByPosition.get(aName);
				Integer bPosition = (Integer)nameByPosition.get(bName);
				int pick = picks.getInt(flatIndex);
				// With a declared result the slot becomes -1 and is no longer counted as left; a
				// locked entry keeps a pick it already made.
				if (resultDeclared) {
					if (!locked || pick == emptyValue) {
						picks.put(flatIndex, unsetValue);
					}
				} else {
					// match ongoing
					if (firstWinnerRound == -1) {
						firstWinnerRound = r;
					}
					// In a bye where one side has no name, the named side is advanced and marked
					// as the winner.
					if ("Bye".equals(score) && aName == null) {
						setWinner(drawMatch, bPosition);
						drawMatch.put("winner", "B");
					} else if ("Bye".equals(score) && bName == null) {
						setWinner(drawMatch, aPosition);
						drawMatch.put("winner", "A");
					}
				}
				// Names not found in the map are stored with position 0.
				if (aPosition == null) {
					aPosition = 0;
				}
				if (bPosition == null) {
					bPosition = 0;
				}
				aEntry.put("_initial_draw_position", aPosition);
				bEntry.put("_initial_draw_position", bPosition);
				flatIndex++;
			}
		}

		applyPicks();
		countPicksLeft();
		// complete or a non-editable fragment hides the status view; otherwise it shows the count.
		if (complete || !editable) {
			entryStatus.markFinished();
		} else {
			entryStatus.markUnfinished();
		}
		// A locked entry that has been saved, or any entry once complete is set, can no longer be
		// edited.
		if (locked && saved || complete) {
			editable = false;
		}
		if (editable) {
			Toast.makeText(getActivity(), R.string.draw_pick_help, Toast.LENGTH_LONG).show();
		}
		// Leaderboards switch to entry view only when saved or complete is set.
		leaderboard.setEntryView(entryView && (saved || complete));
		friendsLeaderboard.setEntryView(entryView && (saved || complete));
		drawView.setVisibility(View.VISIBLE);
		drawView.setRows(draw, lineAdapter);
		if (firstWinnerRound != -1) {
			drawView.setCurrentItem(firstWinnerRound, true);
		}
	}

	/**
	 * Replays every stored pick of 0 or more through setWinner in the same flat order as
	 * applyDraw, round by round, so each chosen winner is carried into the next round before that
	 * round's own pick is applied. A pick of 0 passes the test, but while the match has no
	 * _entry_winner it equals optInt's default of 0, so setWinner only rewrites the same 0.
	 */
	private void applyPicks() throws JSONException {
		int entryIndex = 0;
		for (int r = 0; r < draw.length(); r++) {
			JSONArray roundMatches = draw.getJSONObject(r).getJSONArray("matches");
			for (int i = 0; i < roundMatches.length(); i++) {
				JSONObject drawMatch = roundMatches.getJSONObject(i);
				JSONObject aEntry = drawMatch.getJSONObject("A");
				JSONObject bEntry = drawMatch.getJSONObject("B");
				int aPosition = aEntry.optInt("_initial_draw_position");
				int bPosition = bEntry.optInt("_initial_draw_position");
				if (aPosition == 0) {
					aEntry.optInt("_entry_initial_position");
				}
				if (bPosition == 0) {
					bEntry.optInt("_entry_initial_position");
				}
				int pick = picks.getInt(entryIndex);
				if (pick >= 0) {
					setWinner(drawMatch, pick);
				}
				entryIndex++;
			}
		}
	}

	/**
	 * Counts the slots still equal to 0 across the whole picks array and pushes the count to
	 * entryStatus; slots that getInt cannot read are skipped.
	 */
	private void countPicksLeft() {
		int newCount = 0;
		for (int i = 0; i < picks.length(); i++) {
			try {
				if (picks.getInt(i) == emptyValue) {
					newCount++;
				}
			} catch (JSONException e) {
			}
		}
		picksLeft = newCount;
		entryStatus.setPicksLeft(picksLeft);
	}

	/**
	 * Sends one request for each missing array, the draw from the public base and the picks from
	 * the secure base, and gives each callback this fragment; with both arrays present it applies
	 * the draw at once.
	 */
	private void loadDrawData() {
		if (draw == null || picks == null) {
			progressBar.setVisibility(View.VISIBLE);
			if (draw == null) {
				api.getWithParams(MainActivity.baseUrl + drawUrl, null,
				                new DrawGameLoadCallback(this));
			}
			if (picks == null) {
				api.getWithParams(MainActivity.secureBaseUrl + entryUrl, null,
				                new DrawEntriesCallback(this));
			}
		} else {
			try {
				applyDraw();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Named handlers, each wrapping this fragment, handed to DrawMatchListFactory for rendering
	 * match rows.
	 */
	private HashMap createDrawHandlers() {
		HashMap model = new HashMap();
		model.put("drawChallengeWinner", new WinnerNameFormatter(this));
		model.put("drawChallengeProcess", new DrawItemRenderer(this));
		return model;

	}

	/**
	 * Acts only when the entry is editable and every match is picked: a locked entry gets a
	 * save-or-skip dialog and sets warningPending, and an unlocked one gets only a hint toast.
	 */
	final void showSaveDialog() {
		if (editable && picksLeft == 0) {
			if (locked) {
				warningPending = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.picks_complete_warning);
				builder.setPositiveButton(R.string.save, new DrawRetryClickListener(this));
				builder.setNegativeButton(R.string.no_save, new DialogDismissListener(this));
				builder.show();
			} else {
				Toast.makeText(activity, R.string.picks_done_hint, Toast.LENGTH_LONG)
				                .show();
			}
		}
	}

	String playerName(JSONObject drawMatch, JSONObject entry) {
		return DrawHelper.playerName(drawView, drawMatch, entry, false);
	}

	/**
	 * Turns a draw position into the round-0 entry that holds it, two positions per match with odd
	 * ones on side A. Position 1 gives match 0 side A, 2 gives match 0 side B, and 5 gives
	 * (6/2)-1, match 2 side A.
	 */
	JSONObject entryAt(int position) throws JSONException {
		int matchIndex = (position + 1) / 2 - 1;
		String side = position % 2 == 1 ? "A" : "B";
		return draw.getJSONObject(0).getJSONArray("matches").getJSONObject(matchIndex)
		                .getJSONObject(side);
	}

	/**
	 * Once every match in the given round is picked, shows a centred hint to swipe on, except in
	 * the last round and in the round hinted last. The count is kept in default preferences, so
	 * the hint stops after 8 showings in total.
	 */
	void showSwipeHint(JSONObject drawMatch) throws JSONException {
		int rndIndex = drawMatch.getInt("_rnd_index");
		if (lastSwipeRound == rndIndex || rndIndex == draw.length() - 1) {
			return;
		}
		JSONArray roundMatches = draw.getJSONObject(rndIndex).getJSONArray("matches");
		for (int i = 0; i < roundMatches.length(); i++) {
			JSONObject match = roundMatches.getJSONObject(i);
			int pickIndex = match.getInt("_index");
			if (picks.getInt(pickIndex) == emptyValue) {
				return;
			}
		}
		int swipeCount = prefs.getInt("draw_challenge_swipe_count", 0);
		if (swipeCount < 8) {
			Toast toast = Toast.makeText(activity, R.string.swipe_next_round,
			                Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			swipeCount++;
			lastSwipeRound = rndIndex;
			// commit writes at once, so the count is stored before anything else runs.
			prefs.edit().putInt("draw_challenge_swipe_count", swipeCount).commit();
		}
	}

	/**
	 * Stores code, a round-0 draw position, as this match's pick and, if it differs from the
	 * stored _entry_winner, moves that player into the next round and clears the old winner from
	 * later rounds. For a match at position 2 of round 0, the next match is position 1 of round 1
	 * and the player goes to its side A.
	 */
	void setWinner(JSONObject drawMatch, int code) throws JSONException {
		int pickIndex = drawMatch.getInt("_index");
		picks.put(pickIndex, code);
		// optInt gives 0 when no winner is stored, the same as the empty pick value.
		int previousValue = drawMatch.optInt("_entry_winner");
		if (previousValue != code) {
			drawMatch.put("_entry_winner", code);
			JSONObject nextRoundEntry = fedEntry(drawMatch);
			JSONObject nextMatch = nextRoundMatch(drawMatch);
			if (nextMatch != null) {
				// The name is taken from the round-0 entry at the picked position, not from this
				// match's own sides.
				nextRoundEntry.put("_entry_name", playerName(drawMatch, entryAt(code)));
				nextRoundEntry.put("_entry_initial_position", code);
			}
			// Walks forward while the old winner was also picked in later matches: each such match
			// loses its winner and gets an empty pick, so the user has to choose again. With an
			// old value of 0 the walk ends after its first step.
			while (nextMatch != null) {
				JSONObject sibling = fedEntry(nextMatch);
				// sibling is the entry that nextMatch feeds in the round after it; it is cleared
				// when it still holds the old winner.
				if (sibling != null && sibling.optInt("_entry_initial_position") == previousValue) {
					sibling.put("_entry_initial_position", null);
					sibling.put("_entry_name", null);
				}
				if (nextMatch.optInt("_entry_winner") == previousValue && previousValue != 0) {
					nextMatch.put("_entry_winner", null);
					picks.put(nextMatch.getInt("_index"), emptyValue);
					nextMatch = nextRoundMatch(nextMatch);
				} else {
					break;
				}
			}
			// Recounting and redrawing happen only when the winner actually changed.
			countPicksLeft();
			drawView.notifyRowsChanged();
		}
	}

	
	private String entryPlayerName(JSONObject drawMatch, JSONObject entry) {
		return DrawHelper.playerName(drawView, drawMatch, entry, true);
	}
		

	/**
	 * Even positions in a round feed side A of the next match and odd ones side B; in the last
	 * round there is no next match and the result is null.
	 */
	private JSONObject fedEntry(JSONObject drawMatch) throws JSONException {
		JSONObject nextMatch = nextRoundMatch(drawMatch);
		if (nextMatch == null) {
			return null;
		} else {
			int posInRound = drawMatch.getInt("_position_in_round");
			boolean feedsSideA = posInRound % 2 == 0;
			return feedsSideA ? nextMatch.getJSONObject("A") : nextMatch
			                .getJSONObject("B");
		}
	}

	/**
	 * Matches pair off, so position p in round r feeds position p/2 (integer division) in round
	 * r+1; positions 4 and 5 both feed position 2. Returns null in the last round or for a match
	 * without round tags.
	 */
	private JSONObject nextRoundMatch(JSONObject drawMatch) throws JSONException {
		if (drawMatch.has("_rnd_index")) {
			int nextRoundIndex = drawMatch.getInt("_rnd_index") + 1;
			int nextPosInRound = drawMatch.getInt("_position_in_round") / 2;
			boolean hasNext = nextRoundIndex < draw.length();
			return hasNext ? draw.getJSONObject(nextRoundIndex).getJSONArray(
			                "matches").getJSONObject(nextPosInRound) : null;
		} else {
			return null;
		}
	}

	/**
	 * Reads the pick of the round-0 match holding this entry, with the same pairing as entryAt:
	 * draw position 4 gives (5/2)-1, slot 1. Round-0 slots come first in picks, so that match
	 * index is also its flat index.
	 */
	int pickAt(JSONObject entry) throws JSONException {
		int entryPosition = entry.getInt("draw_position");
		int pickIndex = (entryPosition + 1) / 2 - 1;
		return picks.getInt(pickIndex);
	}

	/**
	 * Refuses selection while a locked, unsaved entry has every pick made and the warning has not
	 * been shown: it shows the save dialog and returns false, and the dialog's listeners decide
	 * what happens next.
	 */
	@Override
	public boolean isSelectable() {
		if (!warningShown && editable && locked && !saved && picksLeft == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.picks_complete_warning);
			builder.setNegativeButton(R.string.no_save, new PicksReminderListener(this));
			builder.setPositiveButton(R.string.save, new LeaveDrawListener(this));
			builder.show();
			return false;
		}
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                Bundle savedInstanceState) {
		ViewGroup vw = (ViewGroup) inflater.inflate(R.layout.draw_challenge_fragment, container, false);
		api = new AccountSession((MainActivity)getActivity());
		activity = (MainActivity)getActivity();
		activity.setBackPressHandler(this);
		pager = (ScrollAwareViewPager) vw.findViewById(R.id.pager);
		leaderboard = (LeaderboardView) vw.findViewById(R.id.leaderboard);
		leaderboard.loadFiltered(leaderboardUrl, drawUrl, entryUrl, getActivity());
		friendsLeaderboard = (LeaderboardView) vw.findViewById(R.id.friends_leaderboard);
		friendsLeaderboard.loadFiltered(leaderboardUrl + "/friends", drawUrl, entryUrl, getActivity(), true);
		pages = new ArrayList();
		pages.add(new ViewTabPage(vw.findViewById(R.id.draw), R.string.my_picks));
		if (showLeaderboard) {
			pages.add(new ViewTabPage(leaderboard, R.string.event_leaders));
			pages.add(new ViewTabPage(friendsLeaderboard, R.string.friends));
		}
		pagerAdapter = new TabPagerAdapter(pages);
		pager.setAdapter(pagerAdapter);
		pager.setTouchEnabled(false);
		tabs = (PagerFixedTabStrip) vw.findViewById(R.id.tabs);
		tabs.setTabIndicatorColorResource(R.color.blue_accent_color);
		tabs.setPager(pager);
		if (!showLeaderboard) {
			tabs.setVisibility(View.GONE);
		}
		drawView = (DrawView) vw.findViewById(R.id.draw_view);
		drawView.setFocusNames(true);
		progressBar = (ProgressBar) vw.findViewById(R.id.progress);
		// The draw view stays hidden until applyDraw makes it visible.
		drawView.setVisibility(View.GONE);
		roundTabs = (PagerAware) vw.findViewById(R.id.round_tabs);
		// The round tabs page through the rounds of drawView, which is itself a pager.
		roundTabs.setPager(drawView);
		setHasOptionsMenu(true);

		pager.setOnPageChangeListener(new DrawPageChangeListener(this));
		return vw;
	}

	@Override
	public void onSuccess() {
		progressBar.setVisibility(View.GONE);
		loadDrawData();
	}

	/**
	 * Arguments override the defaults for editable and showLeaderboard; a saved state then
	 * overrides editable again and restores the other flags and both arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap handlers = createDrawHandlers();
		lineAdapter = new DrawMatchListFactory(
				R.layout.draw_challenge_line_item, adapterListener, handlers);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()); 
		Bundle arguments = getArguments();
		editable = true;
		showLeaderboard = true;
		if (arguments != null) {
			drawUrl = getArguments().getString("draw_URL");
			entryUrl = getArguments().getString("entry_URL");
			leaderboardUrl = getArguments().getString("leaderboard_URL");
			editable = getArguments().getBoolean("editable", true);
			showLeaderboard = getArguments().getBoolean("show_leaderboard", true);
		}
		if (savedInstanceState != null) {
			locked = savedInstanceState.getBoolean("locked");
			editable = savedInstanceState.getBoolean("editable");
			complete = savedInstanceState.getBoolean("complete");
			entryView = savedInstanceState.getBoolean("entry_view");
			saved = savedInstanceState.getBoolean("saved");
			// A parse failure of either array leaves picks null, so loadDrawData requests it
			// again.
			try {
				picks = new JSONArray(savedInstanceState.getString("picks"));
				draw = new JSONArray(savedInstanceState.getString("draw"));
			} catch (JSONException e) {
				picks = null;
			}
		} else {
			locked = false;
		}
	}

	/**
	 * entryStatus starts hidden with no picks left until applyDraw sets its real state; applyDraw
	 * and countPicksLeft use it with no null check, so the menu has to be built before they run.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_draw_challenge, menu);
		entryStatus = (EntryStatus) menu.findItem(R.id.action_save)
				.getActionView();
		entryStatus.markFinished();
		entryStatus.setPicksLeft(0);
		entryStatus.setOnClickListener(new SaveEntryClickListener(this));
		entryStatus.setPicksLocked(locked);
		entryStatus.setPicksSaved(saved);
		shareProvider = (ShareActionProvider) menu.findItem(R.id.menu_item_share)
				.getActionProvider();
		shareProvider.setOnShareTargetSelectedListener(new DrawShareListener(
				this));
		prepareShare();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_help) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://www.drawgame.example/brackets-draw-game"));
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFailure() {
		progressBar.setVisibility(View.GONE);
	}
	
	public String getEntryName() {
		return entryName;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both arrays are stored with the underscore keys added by applyDraw and setWinner. One not
		// loaded yet is stored as "null", which fails to parse on restore, so both are fetched again.
		outState.putString("picks", String.valueOf(picks));
		outState.putBoolean("locked", locked);
		outState.putBoolean("editable", editable);
		outState.putBoolean("complete", complete);
		outState.putBoolean("saved", saved);
		outState.putBoolean("entry_view", entryView);
		outState.putString("draw", String.valueOf(draw));
	}

	
	/**
	 * The progress bar stays visible until the login result comes back through onSuccess or
	 * onFailure.
	 */
	@Override
	public void onResume() {
		super.onResume();
		activity.setActionBarTitle(getEntryName());
		progressBar.setVisibility(View.VISIBLE);
		api.ensureLoggedIn(this);
	}
	
	/**
	 * Only a locked, unsaved entry that has picks keeps them in default preferences, under the
	 * entry URL as the key; in every other case that key is removed.
	 */
	@Override
	public void onPause() {
		if (!locked || saved || picks == null) {
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove(entryUrl)
			                .commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
			                .putString(entryUrl, picks.toString()).commit();
		}
		super.onPause();
	}

}
