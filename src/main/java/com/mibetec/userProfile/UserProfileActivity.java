/*
 * Shows a citizen's profile with counters and a paged list of their complaints, and falls back on
 * Volley's cached replies when the device is offline. onStart decides whose profile is shown,
 * fills the header and photo, and asks for the first page. getMyComplint then chooses between
 * cached data and a network request. For the first page with a connection, the cached reply is
 * bound at once and the network reply replaces it later; offline, only the cached reply is used.
 * Both kinds of reply end in bindDataToAdepter, which reads the shared LOAD_TYPE field to replace
 * or append rows in the list the adapter holds.
 */
package com.mibetec.userProfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.adapter.MyProfileListAdepter;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.model.LoginUserObject;
import com.mibetec.userRegistration.RegistrationActivity;
import com.mibetec.utils.ColoredSnackbar;
import com.mibetec.utils.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.iconify.widget.IconButton;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    LoginUserObject objLogin;
    /**
     * The three count views are filled only from a network reply, never from cached data.
     */
    TextView userName,address,mobNo,complnCnt,supportCnt,inviteCnt,myProfileMsg;
    NetworkImageView userimage;
    IconButton imageButton2;
    AppCommon common;
    String str_username,str_citizenId,str_addrs,str_image,str_image_flag;

    CustomVolleyRequestQueue customvolley;
    ImageLoader mImageLoader;
    private ProgressBar progress_connect;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyProfileListAdepter mAdapter;
    ArrayList<ComplaintDataObjecct> myProfileDataList;

    protected Handler loadMorehandler;
    /**
     * Decides in bindDataToAdepter whether rows are replaced (LOAD_DEFAULT) or appended
     * (LOAD_MORE); any other value binds nothing.
     */
    private String LOAD_TYPE="";

    /**
     * The complaint array last taken from a reply or a cache entry; it is reset to null at the
     * start of each load.
     */
    private JSONArray myCompData=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        userName = (TextView) findViewById(R.id.userName);
        address = (TextView) findViewById(R.id.address);
        mobNo = (TextView) findViewById(R.id.mobNo);
        userimage = (NetworkImageView) findViewById(R.id.userimage);
        imageButton2 = (IconButton) findViewById(R.id.imageButton2);
        complnCnt = (TextView) findViewById(R.id.complnCnt);
        supportCnt = (TextView) findViewById(R.id.supportCnt);
        inviteCnt = (TextView) findViewById(R.id.inviteCnt);

        myProfileMsg = (TextView) findViewById(R.id.myProfileMsg);
        // Stays hidden until a load finds no complaints or no data at all.
        myProfileMsg.setVisibility(View.GONE);

        progress_connect=(ProgressBar)findViewById(R.id.prog_connect);
        myProfileDataList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view_myProfile);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyProfileListAdepter(myProfileDataList, mRecyclerView) ;
        mRecyclerView.setAdapter(mAdapter);

        common = new AppCommon(this);

        // Created in onCreate on the main thread, so the delayed request below runs on the UI
        // thread alongside the list changes.
        loadMorehandler = new Handler();
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add progress item
                myProfileDataList.add(null);
                // The placeholder goes last, so with 20 rows it sits at index 20.
                mAdapter.notifyItemInserted(myProfileDataList.size() - 1);

                loadMorehandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //remove progress item
                        myProfileDataList.remove(null);
                        // Once the null is removed the size equals its old index: 21 items become
                        // 20, and position 20 is reported removed.
                        mAdapter.notifyItemRemoved(myProfileDataList.size());
                        int start = myProfileDataList.size();

                        // The offset of the next page equals the number of rows already held, so
                        // 20 loaded rows request ".../0/20"; the null placeholder must be removed
                        // before counting.
                        // The adapter's loading state is released when this page's reply or
                        // error arrives, so scrolling on meanwhile asks for no second copy.
                        String loadMoreUrl = AppCommon.getURL() + "myComplaint/0/" + str_citizenId + "/0/" + start;
                        getMyComplint(loadMoreUrl,"LOAD_MORE");
                    }
                }, 2000); //2000 milliseconds => 2 seconds
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Get user data from session

        try{
            objLogin= AppCommon.getLoginPrefData(this);

            // Extras with NAME show someone else's profile, so the mobile number and the edit
            // button are hidden; otherwise the logged-in user's own data and number are shown.
            if(getIntent().hasExtra("NAME")){
                str_username=getIntent().getExtras().getString("NAME");
                str_citizenId=getIntent().getExtras().getString("CITIZEN_ID");
                str_addrs=getIntent().getExtras().getString("ADDRS");
                str_image=getIntent().getExtras().getString("IMAGE");
                str_image_flag=getIntent().getExtras().getString("IMAGE_FLAG");
                mobNo.setVisibility(View.GONE);
                imageButton2.setVisibility(View.GONE);
            }else{
                str_username=objLogin.getUSER_NAME();
                str_citizenId=objLogin.getCITIZEN_ID();
                str_addrs=objLogin.getADDRESS();
                str_image=objLogin.getIMAGE();
                str_image_flag=objLogin.getIMAGE_FLAG();
                mobNo.setText(objLogin.getMOBILENO());
            }

            userName.setText(UtilityMethods.getSentencecaseString(str_username));
            address.setText(str_addrs);


            // An empty image value leaves the path empty. With flag "FA" the stored value is the
            // whole URL; otherwise it is appended to the user photo base URL.
            String imagePath="";
            if(!(str_image.equals(""))&&!str_image_flag.equals("FA")){
                imagePath=AppCommon.getUserPhotoURL()+str_image;
            }else if(!str_image.equals("")&&str_image_flag.equals("FA")){
                imagePath=str_image;
            }

            // Removes any entry for this path from the shared queue's cache before the photo is
            // requested.
            AppController.getInstance().getRequestQueue().getCache().remove(imagePath);
            try{
                customvolley = CustomVolleyRequestQueue.getInstance(getApplicationContext());
                mImageLoader = customvolley.getImageLoader();
                // The userpic drawable is shown while the photo loads and if it fails.
                mImageLoader.get(imagePath,
                        ImageLoader.getImageListener(
                                userimage,R.drawable.userpic,R.drawable.userpic));
                userimage.setImageUrl(imagePath, mImageLoader);
            }catch(Exception e){
                e.printStackTrace();
            }

            // Offset 0 asks for the first page; later pages use the current list size as their
            // offset.
            final String url = AppCommon.getURL()+"myComplaint/0/"+str_citizenId+"/0/0";
            getMyComplint(url,"LOAD_DEFAULT");
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }
//user edit profile click
    public void userProfileEdit(View v){
        // Passes the fixed value "edit" under the mobNo key rather than a phone number.
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("mobNo", "edit");
        startActivity(intent);
    }
//back btn click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the regdMenuIcon item closes the screen; any other item goes to the default
        // handling.
        boolean toreturn;
        switch (item.getItemId()) {
            case R.id.regdMenuIcon:
                finish();
                toreturn = true;
                break;
            default:
                toreturn = super.onOptionsItemSelected(item);
        }
        return toreturn;
    }

    public void getMyComplint(String url,String loadType){
        // The load type lives in a field; the response handler sets it again from its own
        // request's type, so overlapping requests are each merged the way they asked.
        LOAD_TYPE =loadType;
        // With a connection, the first page shows cached data at once and shows the spinner while
        // the fresh copy loads; a later page skips the cache and only fetches.
        if(AppCommon.isNetworkAvailability(getApplicationContext())){
            if(LOAD_TYPE=="LOAD_DEFAULT"){
                bindOfflineData(url);
                progress_connect.setVisibility(View.VISIBLE);
            }
            loadComplaintJSONData(url, loadType);
        }else{
            // Without a connection, the cached reply for this exact URL is bound whichever page it
            // is, and the loading state is released so scrolling can try again.
            bindOfflineData(url);
            mAdapter.setLoaded();
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available", Snackbar.LENGTH_LONG);
            ColoredSnackbar.confirm(snackbar).show();
        }
    }
    /**
     * Binds the reply Volley cached under this URL, if there is one, using the current LOAD_TYPE.
     */
    private void bindOfflineData(String url){
        myCompData=null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        // The entry is read first and then fully expired, so the request that follows goes to the
        // network instead of being answered from this copy.
        cache.invalidate(url, true);

        if(entry != null){
            myProfileMsg.setVisibility(View.GONE);
            String data = null;
            try {
                // Cached bodies are raw bytes and are decoded as UTF-8 before parsing.
                data = new String(entry.data, "UTF-8");

                try {
                        // A count of "0" shows the empty-list message, but the array is still
                        // bound, so a first page clears the old rows.
                        if (new JSONObject(data).getJSONArray("myComplaintResult").getJSONObject(0).getString("MyComplaintCnt").equals("0")) {
                            myProfileMsg.setText("You have not registered any complaint yet.");
                            myProfileMsg.setVisibility(View.VISIBLE);
                        }
                        myCompData = new JSONObject(data).getJSONArray("myComplaintResult").getJSONObject(0).getJSONArray("MyComplaint");
                        bindDataToAdepter(myCompData);

                } catch (JSONException e) {
                    // A parse failure leaves the list as it was.
                    e.printStackTrace();
                }

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }


        }else{
            // With no cached copy this message shows even when online; a following network request
            // hides it again in loadComplaintJSONData.
            myProfileMsg.setText("Data connection is not available.Please check your internet connectivity to view complaints");
            myProfileMsg.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Fetches one page from the network. Unlike the cached path, it also fills the three counters
     * from TOTAL_MINE, TOTAL_SUPPORT and TOTAL_INVITE.
     */
    public void loadComplaintJSONData(String url, final String loadType){
        Log.i("atag",url);
        myProfileMsg.setVisibility(View.GONE);
        myCompData=null;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress_connect.setVisibility(View.GONE);
                        try {
                            complnCnt.setText(response.getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_MINE"));
                            supportCnt.setText(response.getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_SUPPORT"));
                            inviteCnt.setText(response.getJSONArray("myComplaintResult").getJSONObject(0).getString("TOTAL_INVITE"));
                            if (response.getJSONArray("myComplaintResult").getJSONObject(0).getString("MyComplaintCnt").equals("0")) {
                                myProfileMsg.setText("You have not registered any complaint yet.");
                                myProfileMsg.setVisibility(View.VISIBLE);
                            }
                            myCompData = response.getJSONArray("myComplaintResult").getJSONObject(0).getJSONArray("MyComplaint");
                            LOAD_TYPE = loadType;
                            bindDataToAdepter(myCompData);
                        } catch (Exception e) {
                            // A missing key skips binding but still releases the adapter's loading
                            // state, so paging is not left waiting.
                            mAdapter.setLoaded();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progress_connect.setVisibility(View.GONE);
                // A failed request also releases loading and leaves whatever rows are shown,
                // cached ones included, in place.
                mAdapter.setLoaded();
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please try after sometimes", Snackbar.LENGTH_LONG);
                ColoredSnackbar.confirm(snackbar).show();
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
     * Converts the array's JSON text to ComplaintDataObjecct items with Gson and merges them
     * according to LOAD_TYPE, which must be set before the call.
     */
    public void bindDataToAdepter(JSONArray arraydata){

        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<ComplaintDataObjecct>>() {}.getType();
        ArrayList<ComplaintDataObjecct> tempArrayList = converter.fromJson(String.valueOf(arraydata),type);
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                // A first page replaces all rows, so a cached first page followed by the network
                // copy ends with one set of rows.
                myProfileDataList.clear();
                for(int i = 0;i<tempArrayList.size();i++){
                    myProfileDataList.add(tempArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                break;
            case "LOAD_MORE":
                for(int i = 0; i<tempArrayList.size(); i++){
                    myProfileDataList.add(tempArrayList.get(i));
                }
                // The inserted range starts at the old size: 20 rows plus 10 new gives size 30,
                // and 10 are inserted at 20.
                mAdapter.notifyItemRangeInserted(myProfileDataList.size() - tempArrayList.size(), tempArrayList.size());
                mAdapter.setLoaded();
                break;
            // Any other load type binds nothing and leaves the loading state as it is.
            default:
        }

    }
}
