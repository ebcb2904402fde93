/*
 * Shows one week's list of events from the server, with buttons to step back and forward a week.
 * onCreate sets the shared calendar to the Monday of the current week and creates the HTTP client,
 * the request date format and a ten-week cache. onCreateView wires the views and the adapter, and
 * onStart calls loadWeek. loadWeek shows a cached week through showEvents, or, when no request is
 * pending, requests it and passes this fragment and the week's Date to an EventsResponseHandler.
 * The previous-week listener moves the calendar, then calls refreshWeek before loadWeek.
 */
package com.solsabex.lib;

import android.content.Context;
import android.os.Bundle;
import android.app.Fragment;
import android.util.LruCache;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.utils.JsonAdapter;
import com.solsabex.solsabex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class DrawEventsFragment extends Fragment {

	private final static String eventsUrl = MainActivity.baseUrl + "/events";

	private AsyncHttpClient httpClient;

	Calendar calendar;

	JsonAdapter adapter;

	private SimpleDateFormat dateFormat;

	private ImageButton nextButton;

	/**
	 * Maps the Date of a week's Monday to that week's JSONArray of events and keeps at most ten
	 * entries, since LruCache counts each entry as one by default.
	 */
	LruCache weekCache;

	/**
	 * Set when a request starts, so repeated calls to loadWeek do not send a second request while
	 * one is pending.
	 */
	boolean loading;

	private TextView weekDisplay;
	private ListView eventList;
	private ProgressBar progressBar;

	private TextView messageView;
	
	public DrawEventsFragment () {
	}
	
	final void refreshWeek () {
		// Works on a clone so the shown week is not moved. The next button is visible only when
		// one week after the shown Monday is not after now. For example, if the shown Monday is
		// the 1st and today is the 10th, the 8th has passed and the button shows. For the current
		// week the next Monday lies ahead, so the button is hidden.
		Calendar nextWeek = (Calendar) calendar.clone();
		nextWeek.add(Calendar.DAY_OF_MONTH, 7);
		if (nextWeek.compareTo(Calendar.getInstance()) != 1)
			nextButton.setVisibility(View.VISIBLE);
		else
			nextButton.setVisibility(View.INVISIBLE);
		// The header uses the device's default date style, unlike the fixed yyyy-MM-dd pattern
		// sent to the server.
		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		weekDisplay.setText(dateFormat.format(calendar.getTime()));
	}

	public static void registerFormatters (JsonAdapter adapter, Context context) {
		adapter.addFunction("levelName", new TournamentTypeLabeler(context));
		adapter.addFunction("levelColor", new TournamentTypeBackgrounder(context));
	}

	void showEvents(JSONArray events) {
		// An empty array shows the no-events message. In both branches the spinner is hidden and
		// the adapter receives the array.
		if (events.length() == 0) {
			messageView.setText(R.string.events_none);
			messageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		adapter.setData(events);
	}
	
	final void loadWeek () {
		
		Date weekOf = calendar.getTime();
		
		// The key is the calendar's full Date, including the time of day kept in onCreate;
		// stepping by whole weeks keeps that time, so revisited weeks hit the cache.
		JSONArray weekEvents = (JSONArray) weekCache.get(weekOf);
		
		if (weekEvents != null) {
			showEvents(weekEvents);
		} else if (!loading) {
			
			loading = true;
			
			RequestParams params = new RequestParams();
			// weekof is sent as yyyy-MM-dd in the calendar's time zone, so it is that Monday.
			params.put("weekof", dateFormat.format(weekOf));
			// Empties the list and shows the spinner while the request runs.
			adapter.setData(new JSONArray());
			messageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			httpClient.get(eventsUrl, params, new EventsResponseHandler(this, weekOf));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.draw_event_fragment, container, false);
		ImageButton prevButton = (ImageButton) root.findViewById(R.id.prev_button);
		prevButton.setOnClickListener(new PreviousWeekListener(this));

		nextButton = (ImageButton) root.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new NextWeekListener(this));
		// Kept hidden until refreshWeek, at the end of this method, decides from the shown week.
		nextButton.setVisibility(View.INVISIBLE);

		weekDisplay = (TextView) root.findViewById(R.id.week_display);
		eventList = (ListView) root.findViewById(R.id.event_list);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);

		adapter = new JsonAdapter(getActivity(), R.layout.draw_event_item);
		registerFormatters(adapter, getActivity());
		eventList.setAdapter(adapter);
		eventList.setOnItemClickListener(new EventItemClickListener(this));

		messageView = (TextView) root.findViewById(R.id.msg);
		messageView.setVisibility(View.GONE);
		
		((MainActivity) getActivity()).setTitleRes(R.string.menu_draws);

		refreshWeek();
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		httpClient = new AsyncHttpClient();

		// Moves to the Monday of the current calendar week, keeping the current time of day. Weeks
		// start on Monday whatever the locale, so a Sunday stays in its own week.
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		// Locale.US keeps the request's digits and pattern the same whatever the device locale.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormat.setTimeZone(calendar.getTimeZone());
		
		weekCache = new LruCache(10);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the fragment reuses a cached week instead of
		// fetching it again.
		loadWeek();
	}

}
