/*
 * Shows a citizen's profile photo in a collapsing toolbar above a paged list of that citizen's
 * complaints. onCreate builds the list, its adapter and the load-more listener. onStart picks
 * whose profile to show, starts the photo load and requests the first page at offset 0.
 * getMyComplint sends the GET request and records how its reply should be merged.
 * bindDataToAdepter converts the reply's complaint array with Gson and either replaces the list or
 * appends to it. The adapter holds myProfileDataList itself, so every change to that list is
 * followed by a matching notify call.
 */
package com.mibetec.slidingUserProfile;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.adapter.MyProfileListAdepter;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.model.LoginUserObject;
import com.mibetec.utils.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollingActivity extends AppCompatActivity {
    CustomVolleyRequestQueue customvolley;
    ImageLoader mImageLoader;
    NetworkImageView userimage;
    LoginUserObject objLogin;
    /**
     * Profile values come either from the launching intent's extras or from the saved login data
     * in onStart; str_citizenId is also part of every complaint URL.
     */
    String str_username,str_citizenId,str_addrs,str_image,str_image_flag;
    private ProgressBar progress_connect;
    AppCommon common;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyProfileListAdepter mAdapter;
    /**
     * The adapter holds this same list object, so rows are changed here and then announced with
     * notify calls; a null entry is the temporary loading row.
     */
    ArrayList<ComplaintDataObjecct> myProfileDataList;

    protected Handler loadMorehandler;
    /**
     * Tells bindDataToAdepter whether a reply replaces the list (LOAD_DEFAULT) or is appended to
     * it (LOAD_MORE); any other value binds nothing.
     */
    private String LOAD_TYPE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
               setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backicon);
        userimage = (NetworkImageView) findViewById(R.id.userimage);

        progress_connect=(ProgressBar)findViewById(R.id.prog_connect);
        myProfileDataList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view_myProfile);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyProfileListAdepter(myProfileDataList, mRecyclerView) ;
        mRecyclerView.setAdapter(mAdapter);

        common = new AppCommon(this);

        // Created in onCreate on the main thread, so the delayed page request below also runs
        // there and list changes stay on the UI thread.
        loadMorehandler = new Handler();
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add progress item
                myProfileDataList.add(null);
                // The placeholder is added last, so with 20 rows it sits at index 20.
                mAdapter.notifyItemInserted(myProfileDataList.size() - 1);

                loadMorehandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //remove progress item
                        myProfileDataList.remove(null);
                        // Once the null is gone the size equals the placeholder's old index: 21
                        // items become 20, and position 20 is reported removed.
                        mAdapter.notifyItemRemoved(myProfileDataList.size());
                        int start = myProfileDataList.size();

                        // The next page is requested from an offset equal to the number of rows
                        // already loaded, so with 20 rows shown the request ends in "/0/20"; the
                        // placeholder must be removed first or the offset would count it.
                        // The adapter's loading state is released when this page's reply or
                        // error arrives, so scrolling on meanwhile asks for no second copy.
                        String loadMoreUrl = AppCommon.getURL() + "myComplaint/0/" + str_citizenId + "/0/" + start;
                        getMyComplint(loadMoreUrl,"LOAD_MORE");
                    }
                }, 2000); //2000 milliseconds => 2 seconds
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // The title is fixed text and is not taken from the loaded profile.
        collapsingToolbarLayout.setTitle("Demo User");

    }
    @Override
    protected void onStart() {
        // Runs each time the activity comes back to the foreground, so the profile and first page
        // are reloaded; the LOAD_DEFAULT merge clears the list first, so rows are not doubled.
        super.onStart();
        // Get user data from session

        try{
            objLogin= AppCommon.getLoginPrefData(this);

            // Extras with NAME mean another person's profile is shown; without them the logged-in
            // user's saved data is used. A null image value makes the comparison below throw, and
            // the outer catch then skips both the photo and the complaint request.
            if(getIntent().hasExtra("NAME")){
                str_username=getIntent().getExtras().getString("NAME");
                str_citizenId=getIntent().getExtras().getString("CITIZEN_ID");
                str_addrs=getIntent().getExtras().getString("ADDRS");
                str_image=getIntent().getExtras().getString("IMAGE");
                str_image_flag=getIntent().getExtras().getString("IMAGE_FLAG");
            }else{
                str_username=objLogin.getUSER_NAME();
                str_citizenId=objLogin.getCITIZEN_ID();
                str_addrs=objLogin.getADDRESS();
                str_image=objLogin.getIMAGE();
                str_image_flag=objLogin.getIMAGE_FLAG();

            }

            // An empty image value leaves the path empty. When the flag is "FA" the stored value
            // is used as the whole URL; otherwise it is appended to the user photo base URL.
            String imagePath="";
            if(!(str_image.equals(""))&&!str_image_flag.equals("FA")){
                imagePath=AppCommon.getUserPhotoURL()+str_image;
            }else if(!str_image.equals("")&&str_image_flag.equals("FA")){
                imagePath=str_image;
            }

            // Drops any entry stored under this path in the shared request queue's cache before
            // the photo is requested.
            AppController.getInstance().getRequestQueue().getCache().remove(imagePath);
            try{
                customvolley = CustomVolleyRequestQueue.getInstance(getApplicationContext());
                mImageLoader = customvolley.getImageLoader();
                // The listener shows the userpic drawable while loading and on failure;
                // setImageUrl then binds the same URL to the view.
                mImageLoader.get(imagePath,
                        ImageLoader.getImageListener(
                                userimage,R.drawable.userpic,R.drawable.userpic));
                userimage.setImageUrl(imagePath, mImageLoader);
            }catch(Exception e){
                e.printStackTrace();
            }

// Get My complaint Data
            String url = AppCommon.getURL()+"myComplaint/0/"+str_citizenId+"/0/0";
            getMyComplint(url,"LOAD_DEFAULT");
            // The spinner is shown after the request is queued, and it is hidden by whichever of
            // the reply or error handlers runs.
            progress_connect.setVisibility(View.VISIBLE);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void getMyComplint(String url,final String loadType){
        // The load type is stored in a field and set again from this request's own type when its
        // response arrives, so each response is merged the way its request asked.
        LOAD_TYPE =loadType;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress_connect.setVisibility(View.GONE);
                        try {
                            Log.i("STAG",response.toString());
                            // The reply must hold myComplaintResult[0].MyComplaint. A missing key
                            // or wrong shape throws, and the catch releases the adapter's loading
                            // state and shows a retry message instead of binding.
                            JSONArray data = response.getJSONArray("myComplaintResult").getJSONObject(0).getJSONArray("MyComplaint");
                            LOAD_TYPE = loadType;
                           bindDataToAdepter(data);
                        } catch (Exception e) {
                            mAdapter.setLoaded();
                            common.showAlert("Message","Please try after sometimes");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progress_connect.setVisibility(View.GONE);
                mAdapter.setLoaded();
                common.showAlert("Message","Server error Please try after sometimes");
            }
        });
        // Thirty second timeout with the default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjReq,"My_complaint_req");
    }
    /**
     * Converts the array's JSON text to ComplaintDataObjecct items with Gson, then merges them
     * according to LOAD_TYPE, which must be set before this call.
     */
    public void bindDataToAdepter(JSONArray arraydata){

        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<ComplaintDataObjecct>>() {}.getType();
        ArrayList<ComplaintDataObjecct> tempArrayList = converter.fromJson(String.valueOf(arraydata),type);
        Log.i("STAG",tempArrayList.toString());
        Log.i("STAG",LOAD_TYPE);
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                // A first page replaces everything, so reopening the screen does not duplicate
                // rows.
                myProfileDataList.clear();
                for(int i = 0;i<tempArrayList.size();i++){
                    myProfileDataList.add(tempArrayList.get(i));
                }
                Log.i("STAG", "heloo::::::::::::" + myProfileDataList.size());
                mAdapter.notifyDataSetChanged();
                break;
            case "LOAD_MORE":
                for(int i = 0; i<tempArrayList.size(); i++){
                    myProfileDataList.add(tempArrayList.get(i));
                }
                // The new rows start where the old list ended: 20 rows plus 10 new gives size 30,
                // and 10 are inserted at position 20. An empty page inserts nothing but still
                // releases loading.
                mAdapter.notifyItemRangeInserted(myProfileDataList.size() - tempArrayList.size(), tempArrayList.size());
                // Releasing the loading state lets the adapter ask for the following page.
                mAdapter.setLoaded();
                break;
            default:
        }

    }
}
