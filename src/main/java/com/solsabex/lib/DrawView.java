/*
 * Horizontal pager that shows a bracket one round per page, each page a DrawListView made by a
 * factory and filled with that round's JSON. setRows builds the pages and reuses them while the
 * round count stays the same; notifyRowsChanged redraws their adapters after the data is changed
 * in place. The focus-names flag and the click listener set here are copied onto each list.
 */
package com.solsabex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rallaren.utils.JsonFunction;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawView extends ScrollAwareViewPager  {

	static JsonFunction winnerFunction = new WinnerSelector();
	ArrayList rows = new ArrayList();

	private AdapterView.OnItemClickListener itemClickListener;
	private TabPagerAdapter rowAdapter = new TabPagerAdapter(rows);
	private boolean focusNames;
	
	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(rowAdapter);
	}
	
	/**
	 * Pages are rebuilt only when the number of rounds changes, so a focus flag set later does not
	 * reach lists that already exist; each round's JSON is then bound again. A round that cannot
	 * be read keeps its old data.
	 */
	public void setRows(JSONArray data, DrawListViewFactory factory) {
		int roundCount = data.length();
		if (rows == null || rows.size() != roundCount) {
			if (rows != null) {
				rows.clear();
			}
			for (int r = 0; r < roundCount; r++) {
				DrawListView lv = factory.createDrawListView(getContext());
				if (focusNames) {
					lv.setFocusNames(true);
				}
				rows.add(lv);
				lv.requestLayout();
				if (itemClickListener != null) {
					lv.setOnItemClickListener(itemClickListener);
				}
			}
		}
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject jsonObject = data.getJSONObject(i);
				((DrawListView)rows.get(i)).setDrawData(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		rowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Refreshes every list from the JSON objects it already holds, which setWinner edits in place,
	 * without rebuilding any page.
	 */
	public void notifyRowsChanged() {
		for (Object object : rows) {
			DrawListView lv = (DrawListView)object;
			((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
		}
	}
	
	public void setDraw(JSONArray draw) {
		setRows(draw, new DrawListViewFactory());
	}
	
	public void setFocusNames(boolean focus) {
		focusNames = focus;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		for (Object object : rows) {
			DrawListView lv = (DrawListView)object;
			lv.setOnItemClickListener(listener);
		}
	}

	
}
