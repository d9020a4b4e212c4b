/*
 * Fragment that shows a paged, scrollable list of action heroes fetched as JSON from the server.
 * onActivityCreated binds an adapter to actionHerosList and asks for offset 0 as LOAD_DEFAULT.
 * Scrolling to the end asks for "getActionHeros/<current size>" as LOAD_MORE, and a swipe asks for
 * offset 0 again as LOAD_TOP. Replies, or cached copies of the same URL when offline, pass through
 * bindDataInAdapter, which replaces or appends rows according to LOAD_TYPE. The loading and
 * noMoreData flags gate paging, and each reply also writes the total count into the dashboard's
 * fifth tab.
 */
package com.mibetec.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.mibetec.adapter.ActionHerosListAdapter;
import com.mibetec.connection.AppController;
import com.mibetec.model.ActionHerosDataObject;
import com.mibetec.utils.NotificationTipView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the action heros view
 */
public class ActionherosActivity extends Fragment {

    private RecyclerView mRecyclerView;
    private ActionHerosListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ActionHerosDataObject> actionHerosList;
    /**
     * Its spinner is stopped after every bind, every failed request and every offline attempt.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    /**
     * One of "LOAD_DEFAULT", "LOAD_TOP" or "LOAD_MORE"; read only by bindDataInAdapter's switch.
     */
    private String LOAD_TYPE = "";
    /**
     * Holds the HerosList array last read from the cache; reset to null before each cache read and
     * each new request.
     */
    private JSONArray actionHeroData =null;
    private ProgressBar progress_connect;
    private AppCommon common;
    /**
     * Sound played on swipe-to-refresh when the sound setting is "true"; released in
     * onDestroyView.
     */
    MediaPlayer slide_mp = null;
    /**
     * True while a LOAD_MORE page is outstanding, so further scroll events don't start duplicate
     * requests; cleared on a reply, on an error and when offline.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back shorter than 10 rows; cleared on resume and on refresh so paging
     * can start again.
     */
    private boolean noMoreData = false;
    protected Handler loadMorehandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_actionheros2, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.actionHeros_recycle_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.actionHerosswipeRefresh);
        progress_connect = (ProgressBar) rootView.findViewById(R.id.prog_connect);
        // Fixed size lets RecyclerView skip relayout of the view itself when the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        common = new AppCommon(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is not created here but in onActivityCreated, after the views found here
        // exist.
        slide_mp = MediaPlayer.create(getActivity(), R.raw.slide);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment re-enables paging, even if an earlier page marked the end of
        // the data.
        loading = false;
        noMoreData = false;
        if(mAdapter!=null){
            mAdapter.setNoMoreData(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //create recycle view adapter object and call network service
        actionHerosList = new ArrayList<ActionHerosDataObject>();
        mAdapter = new ActionHerosListAdapter(actionHerosList,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // First load starts at offset 0; the number after the slash is the row offset sent to the
        // server.
        callServiceMethd("getActionHeros/0","LOAD_DEFAULT");
        loadMorehandler = new Handler();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Example: 10 rows loaded, first visible position 6 and 4 rows on screen gives
                // 6+4=10 >= 10, so the page at offset 10 is requested; a position of -1 means
                // nothing is laid out yet and is skipped.
                if ( (visibleItemCount+firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && !loading && !noMoreData)
                {
                    // Set before the request is queued, because onScrolled fires repeatedly while
                    // the user keeps scrolling near the end.
                    loading = true;
                    int start = actionHerosList.size();
                    callServiceMethd("getActionHeros/"+start,"LOAD_MORE");
                }
            }
        });

        //Load the top action hero data from API when swiping top
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sound setting is a string, so only the exact text "true" enables the sound.
                if (AppCommon.isSoundEnable(getActivity()).equals("true")) {
                    slide_mp.start();
                }
                // A refresh reloads from offset 0, so the end-of-data state from earlier pages no
                // longer applies.
                noMoreData=false;
                mAdapter.setNoMoreData(false);
                callServiceMethd("getActionHeros/0","LOAD_TOP");
            }
        });

    }

    /**
     * Calls the service and binds the data to Action Heros list using adapter
     */
    private void callServiceMethd(String method,String loadType) {
        String url = AppCommon.getURL() + method;
        // LOAD_TYPE decides how bindDataInAdapter merges the results; each reply sets it again to
        // its own request's type before merging, so a later call can't change how it is merged.
        LOAD_TYPE=loadType;
        if(AppCommon.isNetworkAvailability(getActivity().getApplicationContext())) {//If network is available
            // On the first load the cached copy is shown at once, and the progress bar stays up
            // until the network reply replaces it.
            if(loadType =="LOAD_DEFAULT"){
                bindOfflineData(url);
                progress_connect.setVisibility(View.VISIBLE);
            }
            JsonObjectRequest jsonobjReq= loadComplaintJSONData(url, loadType);
            // Uses a 30-second timeout with Volley's default backoff multiplier.
            jsonobjReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag groups these requests in the shared queue under "actionhero_tag".
            AppController.getInstance().addToRequestQueue(jsonobjReq, "actionhero_tag");
        } else {//If network is not available we takes from cache
                // Offline, the cached reply for the same URL is used, so LOAD_MORE appends the
                // cached page for that offset and LOAD_TOP replaces the list.
                bindOfflineData(url);
                mSwipeRefreshLayout.setRefreshing(false);
                loading = false;
                new NotificationTipView(getActivity().getApplicationContext(),(ViewGroup)getView(),10000, NotificationTipView.INTERNET_UNAVAILABLE);

        }
    }

    /**
     * Binding cached data to adapter
     */
    private void bindOfflineData(String url) {
        actionHeroData=null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Looks up the cache under the request URL, the same key the GET request uses.
        Cache.Entry entry = cache.get(url);
        // Fully expires the entry after reading it, so the next request goes to the network; the
        // data already read is still bound below.
        cache.invalidate(url, true);
        String data = null;
        try {
            if (entry != null) {
                // Cached bytes are decoded as UTF-8 whatever charset the original reply declared.
                data = new String(entry.data, "UTF-8");
                try {
                    // Expected shape: getActionHerosResult[0] carries TotalCnt and HerosList; any
                    // mismatch throws JSONException and the list is left as it was.
                    String cnt = new JSONObject(data).getJSONArray("getActionHerosResult").getJSONObject(0).getString("TotalCnt");
                    // Skipped when the fragment is no longer attached, because the tab views live
                    // in the hosting DashboardActivity.
                    if (getActivity() != null) {
                        ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(4).setCustomView(R.layout.tab_layout4);
                        TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title4);
                        tabTitle.setText("Action Hero");
                        TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt4);
                        tabCount.setText(cnt);
                        actionHeroData = new JSONObject(data).getJSONArray("getActionHerosResult").getJSONObject(0).getJSONArray("HerosList");
                        bindDataInAdapter(actionHeroData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind the data to adapter from an JSONArray
     */
    private void bindDataInAdapter(JSONArray response){

        //Uses Gson to map the JsonArray to List
        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<ActionHerosDataObject>>() {
        }.getType();

        // Gson maps each object in the array onto an ActionHerosDataObject by field name.
        ArrayList<ActionHerosDataObject> tempArrayList = converter.fromJson(String.valueOf(response), type);

        //When there is no more data
        if(tempArrayList.size()<10){
            mAdapter.setNoMoreData(true);
            noMoreData = true;
        }

        // Uses the load type stored just before this call, either by callServiceMethd or by the
        // reply listener.
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                actionHerosList.clear();
                for (int i = 0; i < tempArrayList.size(); i++) {//Added default data to the adapter list
                    actionHerosList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                // The progress bar fades out and is set to GONE only when the animation ends, so
                // it stays visible during the fade.
                progress_connect.animate().translationY(0).alpha(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                progress_connect.setVisibility(View.GONE);
                            }
                        });

                break;

            case "LOAD_TOP":
                //Remove all old data from adapter list and added new data(top list)
                actionHerosList.clear();
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        actionHerosList.add(tempArrayList.get(i));
                    }
                mAdapter.notifyDataSetChanged();
                break;

            case "LOAD_MORE":
                // Example: with 10 rows shown and a 10-row page, the list grows to 20 and the
                // inserted range starts at 20-10=10 with 10 items.
                for (int i = 0; i < tempArrayList.size(); i++) {
                    actionHerosList.add(tempArrayList.get(i));
                }
                // The page is announced as the range of rows it added.
                mAdapter.notifyItemRangeInserted(actionHerosList.size() - tempArrayList.size(), tempArrayList.size());
                mAdapter.setLoaded();
                break;

        }
        
        // Runs for every load type, so a swipe spinner stops whichever request produced the data.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Calls Get Json Service method
     */

    private JsonObjectRequest loadComplaintJSONData(String url, final String loadType) {
        actionHeroData=null;
        // Builds the GET request only; callServiceMethd sets its timeout and queues it.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, new JSONObject(),
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String cnt = response.getJSONArray("getActionHerosResult").getJSONObject(0).getString("TotalCnt");
                            // While detached, the reply is dropped without binding.
                            if (getActivity() != null) {
                                ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(4).setCustomView(R.layout.tab_layout4);
                                TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title4);
                                tabTitle.setText("Action Hero");
                                TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt4);
                                tabCount.setText(cnt);
                                    JSONArray tempActionHeroArray =response.getJSONArray("getActionHerosResult").getJSONObject(0).getJSONArray("HerosList");
                                    // Restores this request's own load type, since another call
                                    // may have changed LOAD_TYPE while this reply was outstanding.
                                    LOAD_TYPE = loadType;
                                    bindDataInAdapter(tempActionHeroArray);
                                loading = false;
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the list stays as it was and
                            // paging is unlocked.
                            e.printStackTrace();
                            loading = false;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("STAG","Error: " + error);
                // On a failed request the spinner stops, the bar goes and the paging lock is
                // released; the list is left unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
                progress_connect.setVisibility(View.GONE);
                loading = false;
            }
        });
        return jsonObjReq;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed page request and the sound go with the view that asked for them.
        loadMorehandler.removeCallbacksAndMessages(null);
        slide_mp.release();
    }
}
