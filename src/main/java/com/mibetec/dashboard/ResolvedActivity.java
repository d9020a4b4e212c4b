/*
 * Shows a pageable, pull-to-refresh list of complaints with flag "R" and labels the dashboard's
 * third tab "Resolved" with the total count. Every load builds an
 * "allComplaint/flag/citizen/offset/ward/area" path and goes through callServiceMethd. On the
 * first load, that method binds any cached copy from Volley's cache before queueing a GET. With no
 * network it binds only the cached copy and shows a tip. Cached copies and live replies both reach
 * bindDataInAdapter, which reads the shared LOAD_TYPE field to replace the list or append a page.
 * onActivityCreated relies on the views and citizen ID that onCreateView sets.
 */
package com.mibetec.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.adapter.RecyclerView_complaint_adapter;
import com.mibetec.connection.AppController;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.utils.NotificationTipView;
import com.mibetec.utils.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolvedActivity extends Fragment {

    private AppCommon common;
    private RecyclerView mRecyclerView;
    private RecyclerView_complaint_adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter is given this list itself, so it shows whatever is cleared or added here, and
     * each change is followed by a notify call. While a page is pending, the list briefly ends
     * with a null placeholder.
     */
    private ArrayList<ComplaintDataObjecct> compArrayList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    final String tag_json_obj = "json_obj_req";
    protected Handler loadMorehandler;
    private ProgressBar progress_connect;
    private String LOAD_TYPE = "";
    private JSONArray compData = null;
    /**
     * Sent as the flag segment of every request path and also handed to the adapter.
     */
    private String strFlag = "R";
    /**
     * Left at "0" when nobody is logged in; otherwise onCreateView replaces it with the stored
     * citizen ID.
     */
    private String strCitizenID = "0";
    /**
     * Nothing in this class changes the ward and area segments, so requests always carry "0" for
     * both.
     */
    private String strWardId="0";
    private String strAreaId="0";



    /**
     * Played on pull-to-refresh when sound is enabled; created with the view and released in
     * onDestroyView.
     */
    MediaPlayer slide_mp = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_resolved, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_resolved);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.resolvedswipeRefresh);
        progress_connect = (ProgressBar) rootView.findViewById(R.id.prog_connect);
        // Item changes don't resize the RecyclerView itself, so it needn't be remeasured on each
        // insert or removal.
        mRecyclerView.setHasFixedSize(true);

        if (AppCommon.isLogin(getActivity().getApplicationContext())) {
            strCitizenID = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getCITIZEN_ID();
        }
        slide_mp = MediaPlayer.create(getActivity(), R.raw.slide);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found the RecyclerView, so the list, layout manager and
        // adapter can be attached here.
        compArrayList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerView_complaint_adapter(compArrayList, mRecyclerView, strFlag);
        mRecyclerView.setAdapter(mAdapter);

        // The first load starts at offset 0. With nobody logged in, the path is
        // allComplaint/R/0/0/0/0.
        callServiceMethd("allComplaint/" + strFlag + "/" + strCitizenID + "/0/"+strWardId+"/"+strAreaId, "LOAD_DEFAULT");

        // The Handler is made on the main thread, so its delayed runnable may touch the list and
        // the adapter.
        loadMorehandler = new Handler();

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null placeholder row is appended and announced at its index, size - 1.
                compArrayList.add(null);
                mAdapter.notifyItemInserted(compArrayList.size() - 1);
                loadMorehandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2000 the placeholder is taken off. Because the new size equals its
                        // old index, notifyItemRemoved(size) names the right row.
                        compArrayList.remove(null);
                        mAdapter.notifyItemRemoved(compArrayList.size());

                        // The next offset is the count of real rows. With 20 loaded, the null goes
                        // in at index 20, comes out again, and the page is asked for from 20.
                        int start = compArrayList.size();
                        // The loading state is freed when this page's reply, error or cached
                        // copy is bound, so scrolling on meanwhile asks for no second copy.
                        callServiceMethd("allComplaint/" + strFlag + "/" + strCitizenID + "/" + start + "/"+strWardId+"/"+strAreaId, "LOAD_MORE");
                    }
                }, 2000);
            }

        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sound setting is stored as text, so it is compared with "true".
                if (AppCommon.isSoundEnable(getActivity()).equals("true")) {
                    slide_mp.start();
                }
                // Refresh asks again from offset 0 as LOAD_TOP. It replaces the list without the
                // cached copy or the progress spinner.
                callServiceMethd("allComplaint/" + strFlag + "/" + strCitizenID + "/0/"+strWardId+"/"+strAreaId, "LOAD_TOP");
            }

        });

    }


    /**
     * The base URL from AppCommon is prefixed to the path, and the same full URL is the key
     * bindOfflineData looks up in Volley's cache.
     */
    private void callServiceMethd(String method, String loadType) {

        String URL = AppCommon.getURL() + method;
        // Stored in a field that bindDataInAdapter reads to choose clear or append; each Volley
        // reply sets it again to its own request's type, so a newer call can't change that.
        LOAD_TYPE = loadType;
        if (AppCommon.isNetworkAvailability(getActivity().getApplicationContext())) {
            // Only the first load shows the cached copy and the spinner while it waits. Refresh
            // and paging rely on the reply alone.
            if (loadType == "LOAD_DEFAULT") {
                bindOfflineData(URL);
                progress_connect.setVisibility(View.VISIBLE);
            }
            Log.i("RTAG", "Internet is Connected");
            JsonObjectRequest jsonObjReq = loadComplaintJSONData(URL, loadType);
            // Each attempt gets 30000 ms before Volley reports a timeout.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

        } else {
            // No reply or error callback will come here, so the refresh spinner and the adapter's
            // loading state are cleared directly. A NotificationTipView is shown over this
            // fragment's view.
            bindOfflineData(URL);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setLoaded();
            new NotificationTipView(getActivity().getApplicationContext(), (ViewGroup) getView(), 10000, NotificationTipView.INTERNET_UNAVAILABLE);
        }
    }

    /**
     * Binds Volley's cached reply for the URL through the same steps as a live reply, or does
     * nothing if there is no entry. The entry is invalidated with fullExpire true right after it
     * is read. That marks it expired, so the queued request fetches from the network.
     */
    private void bindOfflineData(String strURL) {

        compData = null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(strURL);
        cache.invalidate(strURL, true);

        try {
            if (entry != null) {
                // fetch the data from cache
                String data = new String(entry.data, "UTF-8");
                try {
                    JSONObject response = new JSONObject(data);
                    try {
                        // The reply is an object whose allComplaintResult array has, at index 0,
                        // the count MyallComplaintCnt and the rows MyallComplaint. A missing key
                        // throws JSONException, which is printed, and nothing is bound.
                        String cnt = response.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");

                        // A detached fragment has no activity, so nothing is bound. Tab 2 gets the
                        // tab_layout2 view, and its title and count are found in the activity, not
                        // in this fragment's view.
                        if (getActivity() != null) {
                            ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(2).setCustomView(R.layout.tab_layout2);
                            TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title2);
                            tabTitle.setText("Resolved");
                            TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt2);
                            tabCount.setText(cnt);
                            compData = response.getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
                            // Binds with the LOAD_TYPE set by callServiceMethd just before this.
                            bindDataInAdapter(compData);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Builds the GET but doesn't queue it; the caller sets the retry policy and queues it. The
     * loadType captured here is final so the reply can use it later.
     */
    private JsonObjectRequest loadComplaintJSONData(String strURL, final String loadType) {
        Log.i("atag",strURL);
        compData = null;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                strURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Same layout and tab update as the cached copy in bindOfflineData.
                    String cnt = response.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");

                    if (getActivity() != null) {
                        ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(2).setCustomView(R.layout.tab_layout2);

                        TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title2);
                        tabTitle.setText("Resolved");
                        TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt2);
                        tabCount.setText(cnt);
                        compData = response.getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
                        LOAD_TYPE = loadType;
                        bindDataInAdapter(compData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the spinners and the loading state are cleared so refresh and paging
                // can start again. The list keeps its rows, including any cached copy already
                // bound.
                Log.i("RTAG", "Error: " + error);
                mSwipeRefreshLayout.setRefreshing(false);
                progress_connect.setVisibility(View.GONE);
                mAdapter.setLoaded();
            }
        });
        return jsonObjReq;
    }

    /**
     * Gson turns the JSON array into ComplaintDataObjecct items, which are then merged by
     * LOAD_TYPE. An empty array gives an empty list: default and top loads then leave the list
     * empty, and load-more adds nothing.
     */
    private void bindDataInAdapter(JSONArray response) {

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ComplaintDataObjecct>>() {
        }.getType();
        ArrayList<ComplaintDataObjecct> tempArrayList = gson.fromJson(String.valueOf(response), listType);
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                // Default and top loads replace every row and redraw the whole list.
                compArrayList.clear();
                for (int i = 0; i < tempArrayList.size(); i++) {
                    compArrayList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                // Fades the spinner out and hides it only once the fade ends.
                progress_connect.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progress_connect.setVisibility(View.GONE);
                    }
                });
                break;
            case "LOAD_TOP":
                compArrayList.clear();
                for (int i = 0; i < tempArrayList.size(); i++) {
                    compArrayList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                break;
            case "LOAD_MORE":
                // Rows are appended after the existing ones. With 20 rows and a page of 10, size
                // becomes 30, so the range starts at 30 - 10 = 20 and spans 10.
                for (int i = 0; i < tempArrayList.size(); i++) {
                    compArrayList.add(tempArrayList.get(i));
                }
                // The page is signalled as the range of rows it added.
                mAdapter.notifyItemRangeInserted(compArrayList.size() - tempArrayList.size(), tempArrayList.size());
                break;
        }
        // Every load type ends the adapter's loading state here, which lets it ask for the next
        // page again.
        mAdapter.setLoaded();
        if (mSwipeRefreshLayout != null) {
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
