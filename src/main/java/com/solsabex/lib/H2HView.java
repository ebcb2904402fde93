/*
 * Head-to-head list view. setArgs wires the adapter, list, progress bar and empty message, builds
 * request params from two player arguments and issues the first GET to baseUrl + "/h2h";
 * H2hCallback receives the reply. setArgs has to run before refresh or setMatchClickListener,
 * since both use fields it assigns.
 */
package com.solsabex.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.utils.JsonAdapter;
import com.solsabex.solsabex.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class H2HView extends LinearLayout {
    private String path;
    JsonAdapter adapter;
    private ListView matchList;
    ProgressBar progressBar;
    private RequestParams params;
    TextView emptyView;
    private AsyncHttpClient client = new AsyncHttpClient();

    public H2HView(Context context) {
        super(context);
    }

    public H2HView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public H2HView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refresh(boolean force) {
        // Without force, a request goes out only while the adapter is empty, so re-showing a
        // loaded view sends nothing.
        if (adapter.getCount() == 0 || force) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            client.get(MainActivity.baseUrl + path, params, new H2hCallback(this));
        }
    }

    public void setArgs(Bundle args) {
        adapter = new JsonAdapter(getContext(), R.layout.h2h_list_item, DrawHelper.functions);
        matchList = (ListView) findViewById(R.id.list);
        matchList.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        emptyView = (TextView) findViewById(R.id.msg);
        // Hidden at setup, and refresh hides it again each time a request starts.
        emptyView.setVisibility(GONE);

        params = new RequestParams();
        // Arguments "tAp1fn" and "tBp1fn" map to query parameters "t1p1" and "t2p1".
        params.put("t1p1", args.getString("tAp1fn"));
        params.put("t2p1", args.getString("tBp1fn"));

        path = "/h2h";
        refresh(false);

    }

    public void setMatchClickListener(AdapterView.OnItemClickListener listener) {
        matchList.setOnItemClickListener(listener);
    }
}
