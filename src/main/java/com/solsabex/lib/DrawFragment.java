/*
 * Shows a tournament's draws as tabbed pages. onCreate creates the HTTP client, the page list and
 * the adapter built on that list, and reads the request path from the "URL" argument. onCreateView
 * wires the pager and tab strip to that adapter and hides the spinner and message. onStart calls
 * refresh, which either fetches baseUrl plus that path through DrawLoadCallback or redraws the
 * cached draws. The callback stores the response in draws and title and calls showDraws, which
 * clears and refills the page list and then notifies the adapter.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.app.Fragment;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.utils.PagerAware;
import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawFragment extends Fragment {

    private TabPagerAdapter pagerAdapter;
    ScrollAwareViewPager pager;
    private PagerFixedTabStrip tabStrip;
    ProgressBar progress;
    private ArrayList pages;
    private AsyncHttpClient client;
    private String url;
    String title;
    private LayoutInflater inflater;
    JSONObject draws;
    private TextView messageView;
    private MainActivity activity;

    /**
     * One listener is shared by every draw page; a tap opens that row's match JSON through
     * MainActivity.openMatch.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DrawItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.draw_fragment, container,
                false);

        this.inflater = inflater;

        pager = (ScrollAwareViewPager) rootView.findViewById(R.id.pager);
        pager.setTouchEnabled(false);
        // pagerAdapter exists here because the fragment lifecycle runs onCreate before
        // onCreateView.
        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerFixedTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTabIndicatorColorResource(R.color.blue_accent_color);
        tabStrip.setPager(pager);

        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        messageView = (TextView) rootView.findViewById(R.id.msg);
        messageView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * A null argument swaps the pager for the draw_none message. Otherwise each known draw key
     * present in the object becomes a page, and the pager returns to the first tab.
     */
    void showDraws(JSONObject draws) throws JSONException {
        pages.clear();

        if (draws == null) {
            messageView.setText(R.string.draw_none);
            messageView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            return;
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Tabs follow this fixed key order, and absent keys are skipped, so a response holding
        // only "XD" and "AMS" gives two tabs: "Singles", then "Mixed Doubles". Several keys share
        // a tab title.
        addDrawPage(draws, "AMS", "Singles");
        addDrawPage(draws, "AWS", "Singles");
        addDrawPage(draws, "BMD", "Doubles");
        addDrawPage(draws, "BWD", "Doubles");
        addDrawPage(draws, "CMSQ", "Qual. Singles");
        addDrawPage(draws, "CWSQ", "Qual. Singles");
        addDrawPage(draws, "XD", "Mixed Doubles");
        addDrawPage(draws, "DMDQ", "Qual. Doubles");
        addDrawPage(draws, "DWDQ", "Qual. Doubles");

        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
    }

    /**
     * Needs the inflater saved in onCreateView, so it can only run once the view exists. The page
     * is inflated with the pager's layout params but not attached, and the adapter places it
     * later.
     */
    private void addDrawPage(JSONObject draws, String key, String title) throws JSONException {
        if (draws.has(key)) {

            ViewGroup pageView = (ViewGroup) inflater.inflate(R.layout.draw_page, pager, false);

            DrawView drawView = (DrawView) pageView.findViewById(R.id.draw_view);

            drawView.setDraw(draws.getJSONArray(key));
            drawView.setOnItemClickListener(itemClickListener);

            PagerAware tabs = (PagerAware) pageView.findViewById(R.id.scrolltabs);
            // The page's inner tab strip is driven by the DrawView itself.
            tabs.setPager(drawView);

            pages.add(new ViewTabPage(pageView, title));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        client = new AsyncHttpClient();
        pages = new ArrayList();
        pagerAdapter = new TabPagerAdapter(pages);
        // The host activity must be a MainActivity, or this cast throws.
        activity = (MainActivity) getActivity();
        activity.setActionBarTitle("Draw");

        if (getArguments() != null) {
            url = getArguments().getString("URL");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches when nothing is cached or a refresh is forced, hiding the pager and showing the
     * spinner until DrawLoadCallback reverses them. Otherwise it redraws the cache without any
     * network call. A response without "draws" leaves draws null, so the next refresh fetches
     * again.
     */
    public void refresh(boolean forceRefresh) {
        if (draws == null || forceRefresh) {
            pager.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            client.get(MainActivity.baseUrl + url,
                    new DrawLoadCallback(DrawFragment.this));
        } else {
            try {
                showDraws(draws);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh(false);
        activity.setActionBarTitle(title);
        pagerAdapter.notifyDataSetChanged();
    }
}
