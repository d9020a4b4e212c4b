/*
 * Shows the signed-in citizen's ward complaints in a paged, swipe-to-refresh list, or a prompt to
 * log in or finish registration. onCreateView picks which layout is visible. onActivityCreated
 * builds the list and, for a logged-in user whose ward is not "0", fires the first request and
 * wires up paging and refresh. Every load goes through callServiceMethd, which may first show the
 * Volley-cached copy of the same URL and then queues a network request. Cached and network replies
 * both end in bindDataInAdapter, which reads the shared LOAD_TYPE to replace or extend
 * compArrayList, the list the adapter displays.
 */
package com.mibetec.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.adapter.RecyclerView_complaint_adapter;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.login.MainActivity;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.userRegistration.RegistrationActivity;
import com.mibetec.utils.CircularNetworkImageView;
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

public class MyareaActivity extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView_complaint_adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mySwipeRefreshLayout = null;
    private ProgressBar progress_connect;
    /**
     * The backing list handed to the adapter in onActivityCreated; it is changed in place and
     * followed by notify calls, so the adapter must keep this same instance.
     */
    private ArrayList<ComplaintDataObjecct> compArrayList;
    private TextView txtBlankMsgView, slogan;

    /**
     * URL path segments for allComplaint. The flag stays "M" and the area id keeps "0" in this
     * class; only the citizen and ward ids are overwritten from login data.
     */
    private String
            strFlag = "M",
            strCitizenID = "0",
            strWardId = "0",
            strAreaId = "0";

    /**
     * Tag attached to every queued request, which groups them in the shared request queue.
     */
    final String tag_json_obj = "json_obj_req";
    private String LOAD_TYPE = "";
    private JSONArray compData = null;
    private LinearLayout skipLayout;
    private Button loginBtn;
    private CircularNetworkImageView userUpdtImg;
    ImageLoader mImageLoader;
    CustomVolleyRequestQueue customvolley;

    /**
     * Created only when the list is loaded, so it stays null for users who never reach paging;
     * onDestroyView checks for that.
     */
    protected Handler loadMorehandler;

    MediaPlayer slide_mp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_myarea, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_myarea);
        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.myareaswipeRefresh);
        progress_connect = (ProgressBar) rootView.findViewById(R.id.prog_connect);
        skipLayout = (LinearLayout) rootView.findViewById(R.id.skipLayout);
        skipLayout.setVisibility(View.GONE);

        loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
        userUpdtImg = (CircularNetworkImageView) rootView.findViewById(R.id.userUpdtImg);
        slogan = (TextView) rootView.findViewById(R.id.slogan);

        mRecyclerView.setHasFixedSize(true);

        // A logged-in user with area id "0" and an empty mobile number is treated as having an
        // unfinished profile. The list is hidden, their photo is shown and the button is
        // relabelled "Update".
        if (AppCommon.isLogin(getActivity().getApplicationContext())) {
            strCitizenID = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getCITIZEN_ID();
            strWardId = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getWARD_ID();


            String area_id = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getAREA_ID();
            String mobNo = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getMOBILENO();
            String userImg = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getIMAGE();
            String image_flag = AppCommon.getLoginPrefData(getActivity().getApplicationContext()).getIMAGE_FLAG();

            if (area_id.equals("0") && mobNo.equals(""))
            {
                mySwipeRefreshLayout.setVisibility(View.GONE);
                String imgURL = "";
                // The photo URL has three outcomes. A non-empty image without the "FA" flag gets
                // the user-photo base URL prefixed; with "FA" the stored value is used as the
                // whole URL; an empty image leaves the URL empty.
                if(!userImg.equals("") && !image_flag.equals("FA"))
                        imgURL= AppCommon.getUserPhotoURL() + userImg;
                else  if(!userImg.equals("") && image_flag.equals("FA"))
                    imgURL = userImg;

                try {
                        customvolley= CustomVolleyRequestQueue.getInstance(getActivity().getApplicationContext());
                        mImageLoader =customvolley.getImageLoader();
                        // The listener shows the userimg drawable while loading and the alert icon
                        // on failure. setImageUrl then binds the same URL to the network image
                        // view through the same loader.
                        mImageLoader
                                .get(imgURL,
                                        ImageLoader.getImageListener(userUpdtImg, R.drawable.userimg,
                                                android.R.drawable.ic_dialog_alert));
                        userUpdtImg.setImageUrl(imgURL, mImageLoader);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                // The onClick handler below depends on this exact text to send the user to
                // registration instead of login.
                loginBtn.setText("Update");
                slogan.setText("Please update to view your area complaint");
                userUpdtImg.setVisibility(View.VISIBLE);
                skipLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Logged out: both the list and the photo are hidden, and the button keeps its layout
            // text, so a click opens the login screen.
            mySwipeRefreshLayout.setVisibility(View.GONE);
            userUpdtImg.setVisibility(View.GONE);
            skipLayout.setVisibility(View.VISIBLE);
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnText = loginBtn.getText().toString();
                Intent intent;
                Log.i("STAG", btnText);
                // Registration is opened with the extra "mobNo" set to "edit". Any other label
                // goes to MainActivity.
                if (btnText.equals("Update"))
                {
                    intent = new Intent(getActivity(), RegistrationActivity.class);
                    intent.putExtra("mobNo", "edit");
                }
                else
                {
                    intent = new Intent(getActivity(), MainActivity.class);
                }
                startActivity(intent);
            }
        });

        // The refresh sound is created once per view and released in onDestroyView.
        slide_mp = MediaPlayer.create(getActivity(), R.raw.slide);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        compArrayList = new ArrayList<ComplaintDataObjecct>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerView_complaint_adapter(compArrayList, mRecyclerView,"M");
        mRecyclerView.setAdapter(mAdapter);

        // Only a logged-in user with a ward other than "0" triggers a request. Otherwise the
        // spinner is hidden and the list stays empty. For example, citizen 12 in ward 5 requests
        // "allComplaint/M/12/0/5/0".
        if(AppCommon.isLogin(getActivity().getApplicationContext()) && !(strWardId.equals("0")))
        {
            callServiceMethd("allComplaint/"+strFlag+"/"+strCitizenID+"/" + 0+"/"+strWardId+"/"+strAreaId,"LOAD_DEFAULT");

            // Created on the main thread here, so the delayed page request runs on the UI thread
            // and may touch the adapter.
            loadMorehandler = new Handler();
            /*load more listener impliment*/
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null row is appended as the footer placeholder and announced at its index.
                    // With 20 rows, it sits at index 20 and the size becomes 21.
                    compArrayList.add(null);
                    mAdapter.notifyItemInserted(compArrayList.size() - 1);
                    // The next page is requested 2000 ms after the placeholder appears.
                    loadMorehandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removing the placeholder brings the size back to 20, which is the
                            // index it held, so that size is passed to notifyItemRemoved. The next
                            // request then asks for offset 20, e.g. "allComplaint/M/12/20/5/0".
                            compArrayList.remove(null);
                            mAdapter.notifyItemRemoved(compArrayList.size());

                            int start = compArrayList.size();
                            // The loading state is freed when this page's reply, error or
                            // cached copy is bound, so scrolling on meanwhile asks for no second copy.
                            callServiceMethd("allComplaint/"+strFlag+"/"+strCitizenID+"/" + start+"/"+strWardId+"/"+strAreaId,"LOAD_MORE");
                        }
                    }, 2000);
                }
            });

            /**
             * Called when a swipe gesture triggers a refresh.
             */
            mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The sound only plays when the stored sound setting is the string "true".
                    if (AppCommon.isSoundEnable(getActivity()).equals("true")) {
                        slide_mp.start();
                    }
                    // A pull-to-refresh always asks for offset 0 and replaces the list.
                    callServiceMethd("allComplaint/"+strFlag+"/"+strCitizenID+"/0"+"/"+strWardId+"/"+strAreaId,"LOAD_TOP");
                }
            });


        }
        else{
        progress_connect.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the full URL from the base URL and the given path, records the load type and either
     * queues a network request or falls back to the cache.
     */
    private void callServiceMethd(String custompath,String strLoadstatus) {
        String strURL = AppCommon.getURL() + custompath;
        // The load type is kept on the fragment and set again from its own request when the
        // response arrives, then read by bindDataInAdapter. It decides whether the list is
        // replaced (LOAD_TOP, LOAD_DEFAULT) or appended to (LOAD_MORE).
        LOAD_TYPE   = strLoadstatus;
        if (AppCommon.isNetworkAvailability( getActivity().getApplicationContext())) {
            // Only the first load shows the cached copy before the network reply arrives. Top and
            // more loads wait for the network.
            if(LOAD_TYPE=="LOAD_DEFAULT")
            {
                bindOfflineData(strURL);
                progress_connect.setVisibility(View.VISIBLE);
            }

            Log.i("RTAG", "Internet is Connected");

            JsonObjectRequest jsonObjReq = loadComplaintJSONData(strURL, strLoadstatus);
            // 30000 ms timeout, and -1 as the retry count, so no retry is made after the first
            // attempt fails.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq,
                    tag_json_obj);
        }
        else
        {
            // Offline, whatever copy is cached is bound using the load type just set. The refresh
            // indicator and the paging state are then reset so the user can try again.
            bindOfflineData(strURL);
            mySwipeRefreshLayout.setRefreshing(false);
            mAdapter.setLoaded();
            new NotificationTipView(getActivity().getApplicationContext(), (ViewGroup) getView(), 10000, NotificationTipView.INTERNET_UNAVAILABLE);
        }



    }

    /**
     * Reads the Volley cache entry stored for this URL, which is the key used for GET requests,
     * decodes it as UTF-8 and binds it as if it were a reply.
     */
    private void bindOfflineData(String strURL) {
        compData=null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
            Cache.Entry entry = cache.get(strURL);
            // The entry is read before being fully expired, so this call can still show it. The
            // request that follows then has to fetch from the network rather than being answered
            // from cache.
            cache.invalidate(strURL, true);
            if (entry != null) {
                try {
                    String data = new String(entry.data, "UTF-8");
                   try{
                       JSONObject responseObj = new JSONObject(data);
                       // The reply is an object whose "allComplaintResult" array holds one element
                       // carrying both the total count and the "MyallComplaint" rows. A missing
                       // key throws JSONException, and nothing is bound.
                       String cnt = responseObj.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");
                       // A reply can arrive after the fragment is detached; then the tab and the
                       // list are left untouched.
                       if (getActivity() != null) {
                           ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(0).setCustomView(R.layout.tab_layout);
                           TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title);
                           tabTitle.setText("My area");
                           TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt);
                           tabCount.setText(cnt);
                           compData = new JSONObject(data).getJSONArray("allComplaintResult").getJSONObject(0).getJSONArray("MyallComplaint");
                           bindDataInAdapter(compData);
                       }
                   }
                   catch(JSONException e)
                   {
                       e.printStackTrace();
                   }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }


    /**
     * Builds the GET request for one page. A failed request leaves the list unchanged, stops the
     * refresh indicator, hides the progress bar and frees the paging lock.
     */
    private JsonObjectRequest loadComplaintJSONData(String strURL, final String loadType) {
        Log.i("atag",strURL);
        // Cleared so a failed or unparsable reply leaves no earlier page in this field.
        compData=null;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                strURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String cnt = response.getJSONArray("allComplaintResult").getJSONObject(0).getString("MyallComplaintCnt");
                            if (getActivity() != null) {
                                ((DashboardActivity) getActivity()).getSupportActionBar().getTabAt(0).setCustomView(R.layout.tab_layout);
                                TextView tabTitle = (TextView) getActivity().findViewById(R.id.tab_title);
                                tabTitle.setText("My Area");
                                TextView tabCount = (TextView) getActivity().findViewById(R.id.tab_rec_cnt);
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
                Log.i("RTAG", "Error: " + error);
                mySwipeRefreshLayout.setRefreshing(false);
                progress_connect.setVisibility(View.GONE);
                mAdapter.setLoaded();
            }
        });
        return jsonObjReq;
    }

    /**
     * Gson turns the JSON array into a fresh list of complaint objects, which is then merged into
     * compArrayList according to LOAD_TYPE.
     */
    private void bindDataInAdapter(JSONArray response)
    {
        Gson converter = new Gson();

        Type type = new TypeToken<ArrayList<ComplaintDataObjecct>>() {
        }.getType();
        ArrayList<ComplaintDataObjecct> tempArrayList = converter.fromJson(String.valueOf(response), type);

            switch(LOAD_TYPE)
            {
                // Pull-to-refresh replaces every row with the first page.
                case "LOAD_TOP":
                    compArrayList.clear();
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        compArrayList.add(tempArrayList.get(i));
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                // The first load also replaces the rows, then fades the spinner to transparent and
                // hides it once the fade ends.
                case "LOAD_DEFAULT":
                    compArrayList.clear();
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        compArrayList.add(tempArrayList.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    progress_connect.animate().translationY(0).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progress_connect.setVisibility(View.GONE);
                        }
                    });
                    break;
                // Paged results are appended after the existing rows. With 20 rows and 10 new
                // ones, the size becomes 30 and the range 20 to 29 is inserted.
                case "LOAD_MORE":
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        compArrayList.add(tempArrayList.get(i));
                    }
                    // Appended rows are announced as the range they fill at the end of the list.
                    mAdapter.notifyItemRangeInserted(compArrayList.size() - tempArrayList.size(), tempArrayList.size());
                    // Only the paging path frees the adapter's loading state after a successful
                    // bind.
                    mAdapter.setLoaded();
                    break;
            }



        // Each successful bind ends any running refresh animation, whatever the load type.
        if (mySwipeRefreshLayout != null) {
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed page request and the sound go with the view that asked for them.
        if (loadMorehandler != null) {
            // Passing null removes every pending callback, so a queued page request cannot run
            // against a destroyed view.
            loadMorehandler.removeCallbacksAndMessages(null);
        }
        slide_mp.release();
    }
}
