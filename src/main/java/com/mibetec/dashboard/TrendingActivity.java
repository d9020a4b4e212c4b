/*
 * Shows a pageable, pull-to-refresh list of complaints with flag "T" and labels the dashboard's
 * second tab "Trending" with the total count. Every load builds an
 * "allComplaint/flag/citizen/offset/ward/area" path and goes through callServiceMethd. On the
 * first load, that method binds any cached copy from Volley's cache before queueing a GET. With no
 * network it binds only the cached copy and shows a tip. Cached copies and live replies both go
 * through bindDataInAdapter, which reads the shared LOAD_TYPE field to replace the list or append
 * a page. onActivityCreated needs the views and citizen ID that onCreateView sets up.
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

public class TrendingActivity extends Fragment {

    private AppCommon common;
    private RecyclerView mRecyclerView;
    private RecyclerView_complaint_adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter is handed this list itself, so its contents are what it shows, and every change
     * here is followed by a notify call. While a page is pending, the list briefly ends with a
     * null placeholder.
     */
    private ArrayList<ComplaintDataObjecct> compArrayList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    final String tag_json_obj = "json_obj_req";
    protected Handler loadMorehandler;
    private ProgressBar progress_connect;
    private String LOAD_TYPE = "";
    private JSONArray compData = null;
    /**
     * Sent as the flag segment of each request path and passed to the adapter.
     */
    private String strFlag = "T";
    /**
     * Stays "0" unless someone is logged in; then onCreateView sets the stored citizen ID.
     */
    private String strCitizenID = "0";
    /**
     * Ward and area aren't changed anywhere in this class, so both are always "0" in the path.
     */
    private String strWardId="0";
    private String strAreaId="0";

    /**
     * Sound for pull-to-refresh, created with the view and released in onDestroyView.
     */
    MediaPlayer slide_mp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_trending, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_trending);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.trendingswipeRefresh);
        progress_connect = (ProgressBar) rootView.findViewById(R.id.prog_connect);
        // Row changes don't alter the RecyclerView's own size, so it needn't be remeasured.
        mRecyclerView.setHasFixedSize(true);
        slide_mp = MediaPlayer.create(getActivity(), R.raw.slide);

        if (AppCommon.isLogin(getActivity().getApplicationContext())) {
            strCitizenID = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getCITIZEN_ID();
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list, layout manager and adapter are attached here because the RecyclerView was
        // found in onCreateView.
        compArrayList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerView_complaint_adapter(compArrayList, mRecyclerView, strFlag);
        mRecyclerView.setAdapter(mAdapter);
        Log.d("DAta","allComplaint/" + strFlag + "/" + strCitizenID + "/0/"+strWardId+"/"+strAreaId);
        // The first load asks from offset 0. Logged out, the path is allComplaint/T/0/0/0/0.
        callServiceMethd("allComplaint/" + strFlag + "/" + strCitizenID + "/0/"+strWardId+"/"+strAreaId,"LOAD_DEFAULT");

        // The Handler belongs to the main thread, so the delayed runnable may change the list and
        // the adapter.
        loadMorehandler = new Handler();

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null placeholder row is added and announced at index size - 1.
                compArrayList.add(null);
                mAdapter.notifyItemInserted(compArrayList.size() - 1);
                loadMorehandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2000 the placeholder goes. The size after removal equals its old
                        // index, so notifyItemRemoved(size) points at it.
                        compArrayList.remove(null);
                        mAdapter.notifyItemRemoved(compArrayList.size());

                        // The offset counts real rows only. With 15 rows, the null sits at index
                        // 15 and is removed, and the next page starts at 15.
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
                // The sound setting is text, so it is checked against "true".
                if (AppCommon.isSoundEnable(getActivity()).equals("true")) {
                    slide_mp.start();
                }
        // Refresh reloads from offset 0 as LOAD_TOP. It replaces the list without a cached copy or
        // the spinner.
        callServiceMethd("allComplaint/" + strFlag + "/" + strCitizenID + "/0/"+strWardId+"/"+strAreaId, "LOAD_TOP");
            }
        });

    }

    private void callServiceMethd(String method, String loadType) {

        // The full URL is both the request address and the cache key used by bindOfflineData.
        String URL = AppCommon.getURL() + method;
        Log.d("DAta",URL);
        // Each reply sets this shared field again to its own request's type before binding, so a
        // refresh started while a page is pending doesn't change how that page is merged.
        LOAD_TYPE = loadType;
        if (AppCommon.isNetworkAvailability(getActivity().getApplicationContext())) {
            // Only the first load binds the cached copy and shows the spinner while waiting.
            if (loadType == "LOAD_DEFAULT") {
                bindOfflineData(URL);
                progress_connect.setVisibility(View.VISIBLE);
            }
            JsonObjectRequest jsonObjReq = loadComplaintJSONData(URL, loadType);
            // Each attempt may take 30000 ms before Volley times out.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        } else {
            // No callback will follow on this path, so the refresh spinner and the loading state
            // are cleared here, and a NotificationTipView appears over this fragment's view.
            bindOfflineData(URL);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setLoaded();
            new NotificationTipView(getActivity().getApplicationContext(), (ViewGroup) getView(), 10000, NotificationTipView.INTERNET_UNAVAILABLE);
        }
    }

    /**
     * Binds the cached reply for the URL, if there is one, through the live-reply steps. The entry
     * is invalidated with fullExpire true right after reading, so Volley treats it as expired and
     * the queued request goes to the network.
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
                        // allComplaintResult[0] holds the count MyallComplaintCnt and the rows
                        // MyallComplaint. A missing key throws JSONException, and nothing is
                        // bound.
                        String cnt = response.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");

                        // Skipped when the fragment has no activity. Tab 1 gets tab_layout1, and
                        // its title and count views are found in the activity.
                        if (getActivity() != null) {
                            ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(1).setCustomView(R.layout.tab_layout1);
                            TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title1);
                            tabTitle.setText("Trending");
                            TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt1);
                            tabCount.setText(cnt);
                            compData = response.getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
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
     * Returns the GET unqueued, for the caller to set a retry policy on and queue. The final
     * loadType lets the reply bind with its own request's type.
     */
    private JsonObjectRequest loadComplaintJSONData(String strURL, final String loadType) {
        Log.i("STAG",strURL);
        compData = null;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                strURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("STAG","" +response);
                try {
                    // Same structure as the cached copy. Any exception here, including one from
                    // Gson inside bindDataInAdapter, is printed and the list is left as it was.
                    String cnt = response.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");

                    if (getActivity() != null) {
                        ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(1).setCustomView(R.layout.tab_layout1);
                        TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title1);
                        tabTitle.setText("Trending");
                        TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt1);
                        tabCount.setText(cnt);
                        compData = response.getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
                        LOAD_TYPE = loadType;
                        bindDataInAdapter(compData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the spinners and the loading state are cleared so refresh and paging
                // can start again, and the rows already shown stay.
                Log.i("RTAG", "Error: " + error);
                mSwipeRefreshLayout.setRefreshing(false);
                progress_connect.setVisibility(View.GONE);
                mAdapter.setLoaded();
            }
        });
        return jsonObjReq;
    }

    /**
     * Gson turns the array into ComplaintDataObjecct items, which are then merged by LOAD_TYPE. An
     * empty array gives no items, so default and top loads empty the list and load-more adds
     * nothing.
     */
    private void bindDataInAdapter(JSONArray response) {

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ComplaintDataObjecct>>() {
        }.getType();
        ArrayList<ComplaintDataObjecct> tempArrayList = gson.fromJson(String.valueOf(response), listType);
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                // Default and top loads replace every row and redraw all of it.
                compArrayList.clear();
                for (int i = 0; i < tempArrayList.size(); i++) {
                    compArrayList.add(tempArrayList.get(i));
                }

                mAdapter.notifyDataSetChanged();
                // The spinner is hidden only once its fade-out has finished.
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
                // Rows go after the existing ones. With 15 rows and a page of 10, size becomes 25,
                // so the range starts at 25 - 10 = 15 and spans 10.
                for (int i = 0; i < tempArrayList.size(); i++) {
                    compArrayList.add(tempArrayList.get(i));
                }
                // Appended rows are signalled as the range they fill.
                mAdapter.notifyItemRangeInserted(compArrayList.size() - tempArrayList.size(), tempArrayList.size());
                // Only the load-more case ends the adapter's loading state in this method; default
                // and top loads leave it as it is.
                mAdapter.setLoaded();
                break;
        }
        Log.i("RTAG", "" + compArrayList.size());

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
