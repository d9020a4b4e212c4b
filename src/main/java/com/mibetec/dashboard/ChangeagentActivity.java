/*
 * Shows a list of change agents fetched page by page from the server with Volley, and puts their
 * total count on the fourth tab of the hosting DashboardActivity. The first load, scrolling to the
 * end and pull-to-refresh all go through callServiceMethd, which queues a request or, offline,
 * falls back to Volley's cached reply for the same URL. The network listener and bindOfflineData
 * parse a reply the same way and pass the agent array to bindDataInAdapter, which reads the shared
 * LOAD_TYPE to decide whether to replace or append rows. The adapter's loading flag is cleared by
 * setLoaded when a page is appended, when a request fails and when offline.
 */
package com.mibetec.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.adapter.ChangeAgentListAdapter;
import com.mibetec.connection.AppController;
import com.mibetec.model.ChangeAgentDataObject;
import com.mibetec.utils.CustomLinearLayoutManager;
import com.mibetec.utils.NotificationTipView;
import com.mibetec.utils.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangeagentActivity extends Fragment {
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    private RecyclerView mRecyclerView;
    private ChangeAgentListAdapter mAdapter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Agent array taken from a cached reply; it is reset to null before each cache read and each
     * time a request is built.
     */
    private JSONArray changeAgentData = null;
    /**
     * Rows bound to the adapter; it is changed in place and each change is followed by a notify
     * call, and during a load-more it briefly ends with a null placeholder.
     */
    private ArrayList<ChangeAgentDataObject> changeAgentArrayList;
    private Toolbar toolbar;
    private AppCommon common;
    protected Handler loadMorehandler;
    /**
     * Load type of the call or reply being handled (LOAD_DEFAULT, LOAD_TOP or LOAD_MORE);
     * bindDataInAdapter reads it to choose how rows are merged.
     */
    private String LOAD_TYPE = "";
    /**
     * Sound for pull-to-refresh; it is created with the view and released in onDestroyView.
     */
    MediaPlayer slide_mp=null;
    private ProgressBar progress_connect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_changeagent, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.changeagent_recycle_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.changeAgentswipeRefresh);
        progress_connect=(ProgressBar)rootView.findViewById(R.id.prog_connect);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        common = new AppCommon(getActivity());
        mLayoutManager = new CustomLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        slide_mp= MediaPlayer.create(getActivity(), R.raw.slide);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are rebuilt each time the activity is created, so rows from an
        // earlier view are dropped and the first page is fetched again from offset 0.
        changeAgentArrayList = new ArrayList<>();
        // specify an adapter
        mAdapter = new ChangeAgentListAdapter(changeAgentArrayList,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        callServiceMethd("changeAgent/0","LOAD_DEFAULT");
        loadMorehandler = new Handler();
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is appended as a placeholder row; with 20 agents it lands at index
                // 20 and the list size becomes 21.
                changeAgentArrayList.add(null);
                mAdapter.notifyItemInserted(changeAgentArrayList.size() - 1);
                // The next page is asked for after a fixed 2000 ms delay; onDestroyView clears
                // this handler so the call does not outlive the view.
                loadMorehandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove(null) drops the first null, so the list is back to 20 and index
                        // 20 is reported removed; start then equals 20 and the request path
                        // becomes changeAgent/20.
                        changeAgentArrayList.remove(null);
                        mAdapter.notifyItemRemoved(changeAgentArrayList.size());
                        int start = changeAgentArrayList.size();
                        // The loading state is freed when this page's reply, error or cached
                        // copy is bound, so scrolling on meanwhile asks for no second copy.
                        callServiceMethd("changeAgent/"+start,"LOAD_MORE");
                    }
                }, 2000);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sound plays only when the stored setting equals the string true; the list is
                // reloaded from offset 0 as LOAD_TOP, which replaces every row.
                if(AppCommon.isSoundEnable(getActivity()).equals("true"))
                {
                    slide_mp.start();
                }
                callServiceMethd("changeAgent/0","LOAD_TOP");
            }
        });
    }

    /**
     * Sets the shared load type, then either queues a network request for the page or, without a
     * connection, binds the cached reply for the same URL, ends the refresh and loading states at
     * once and shows an internet-unavailable tip.
     */
    private void callServiceMethd(String method,String loadType) {
        String url = AppCommon.getURL()+method;
        JsonArrayRequest jsonArrReq;
        LOAD_TYPE = loadType;
        if (AppCommon.isNetworkAvailability(getActivity().getApplicationContext())) {
            // On the first load the cached copy is shown straight away, and the progress bar
            // signals that a fresh copy is on its way.
            if(loadType== "LOAD_DEFAULT"){
                bindOfflineData(url);
                progress_connect.setVisibility(View.VISIBLE);
            }
            jsonArrReq = this.loadComplaintJSONData(url, loadType);
            // Each attempt waits up to 30 seconds before timing out, with the default backoff
            // multiplier.
            jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonArrReq, "changeAgent_tag");
        } else {
            bindOfflineData(url);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setLoaded();
            new NotificationTipView(getActivity().getApplicationContext(),(ViewGroup)getView(),10000,NotificationTipView.INTERNET_UNAVAILABLE);
        }
    }
    /**
     * Looks up Volley's cache by the full request URL, so each page offset has its own entry.
     * Right after reading, the entry is invalidated with full expiry, so a later request for that
     * URL goes to the network rather than being answered from the cache. A missing entry, a JSON
     * error or a detached activity leaves the list untouched.
     */
    private void bindOfflineData(String url){
        changeAgentData=null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        cache.invalidate(url,true);
        try {
            if (entry != null) {
                String data = new String(entry.data, "UTF-8");
                try {
                    JSONArray response = new JSONArray(data);
                    // The reply is an array whose first object holds AGENTCOUNT, with the count in
                    // the COUNT field of its first element, and AGENTDTLS, the agent rows.
                    String cnt = response.getJSONObject(0).getJSONArray("AGENTCOUNT").getJSONObject(0).getString("COUNT");
                    // The tab views belong to the activity, so nothing is bound once the fragment
                    // is detached.
                    if (getActivity() != null)
                    {
                        ((DashboardActivity)getActivity()).getSupportActionBar().getTabAt(3).setCustomView(R.layout.tab_layout3);
                        ((TextView) getActivity().findViewById(R.id.tab_title3)).setText("Change Agent");
                        TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt3);
                        tabCount.setText(cnt);
                        changeAgentData =new JSONArray(data).getJSONObject(0).getJSONArray("AGENTDTLS");
                        bindDataInAdapter(changeAgentData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the request for url but does not queue it; the caller sets the retry policy and adds
     * it to the queue.
     */
    private JsonArrayRequest loadComplaintJSONData(String url, final String loadType) {
        Log.i("STAG",url);
        changeAgentData=null;
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    String cnt = response.getJSONObject(0).getJSONArray("AGENTCOUNT").getJSONObject(0).getString("COUNT");
                    if (getActivity() != null)
                    {
                        ((DashboardActivity)getActivity()).getSupportActionBar().getTabAt(3).setCustomView(R.layout.tab_layout3);
                        ((TextView) getActivity().findViewById(R.id.tab_title3)).setText("Change Agent");
                        TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt3);
                        tabCount.setText(cnt);
                        JSONArray tempChangeAgentArray = response.getJSONObject(0).getJSONArray("AGENTDTLS");
                        // loadType is captured per request, so a reply restores its own type even
                        // if another call changed LOAD_TYPE while it was in flight.
                        LOAD_TYPE = loadType;
                        bindDataInAdapter(tempChangeAgentArray);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the refresh indicator, the progress bar and the adapter's loading
                // flag are reset so the user can refresh or scroll again; the list keeps its rows.
                Log.i("RTAG", "Error: " + error);
                mSwipeRefreshLayout.setRefreshing(false);
                progress_connect.setVisibility(View.GONE);
                mAdapter.setLoaded();
            }
        });
        return jsonArrReq;
    }
    private void bindDataInAdapter(JSONArray response)
    {
        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<ChangeAgentDataObject>>() {}.getType();
        // Gson maps each element of the agent array to a ChangeAgentDataObject.
        ArrayList<ChangeAgentDataObject> tempArrayList = converter.fromJson(String.valueOf(response), type);
        // LOAD_TYPE holds the type of the request whose reply this is (set in the response
        // listener), or of the call binding its cached copy.
        switch (LOAD_TYPE){
            case "LOAD_TOP":
                changeAgentArrayList.clear();
                for(int i=0;i<tempArrayList.size();i++){
                    changeAgentArrayList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                break;
            case "LOAD_DEFAULT":
                changeAgentArrayList.clear();
                for(int i=0;i<tempArrayList.size();i++){
                    changeAgentArrayList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                // The progress bar fades out and is hidden only when the animation ends.
                progress_connect.animate().translationY(0).alpha(0)
                        .setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                progress_connect.setVisibility(View.GONE);
                            }
                        });
                break;
            case "LOAD_MORE":
                for(int i=0;i<tempArrayList.size();i++){
                    changeAgentArrayList.add(tempArrayList.get(i));
                }
                // The inserted range starts at the old size: with 20 rows and 10 new ones,
                // positions 20 to 29 are reported.
                mAdapter.notifyItemRangeInserted(changeAgentArrayList.size() - tempArrayList.size(), tempArrayList.size());
                mAdapter.setLoaded();
                break;
        }
        Log.i("RTAG", ""+changeAgentArrayList.size());
        // The refresh indicator is stopped after every load type, including the first load and
        // cached binds.
        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed page request and the sound go with the view that asked for them.
        loadMorehandler.removeCallbacksAndMessages(null);
        slide_mp.release();
    }
}
