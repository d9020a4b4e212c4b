/*
 * Shows the users registered for the logged-in user's ward, with the complaint id from the
 * launching intent handed to the row adapter. onCreate builds the adapter over an empty list.
 * onStart fetches the ward's users from the server each time the activity becomes visible, and
 * bindDatainAdepter refills that same list in place and notifies the adapter. Because the adapter
 * holds the list object created in onCreate, the list must be changed in place and never replaced.
 */
package com.mibetec.invite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.adapter.InviteAdepter;
import com.mibetec.connection.AppController;
import com.mibetec.model.InviteDataObject;
import com.mibetec.model.LoginUserObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list object the adapter displays; only bindDatainAdepter fills it.
     */
    private ArrayList<InviteDataObject> inviteList;
    final String tag_json_obj = "inviteworduser_json_obj_req";
    AppCommon common;
    private String comp_regd_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        common = new AppCommon(this);

        // The launching intent must carry extras, since getExtras returns null otherwise and
        // getString would then fail.
        Bundle b = this.getIntent().getExtras();
        final String comp_regd_id = b.getString("comp_regd_id");

        inviteList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.invite_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new InviteAdepter(inviteList,comp_regd_id);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reissues the request on every start, so returning to this screen reloads the list.
     */
    @Override
    protected void onStart() {
        super.onStart();


        // prepare the Request
        final LoginUserObject userData = AppCommon.getLoginPrefData(InviteActivity.this);

        // The path ends with the ward id from the saved login data; for ward 5 the URL ends in
        // "getMyAreaUser/5".
        String url = AppCommon.getURL() + "getMyAreaUser/" + userData.getWARD_ID();
        Log.i("STAG", url);
        // start loader
        common.showDialog("Loading...");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A missing key or a parse failure is reported with the same toast as a
                        // network error.
                        try {
                            common.hideDialog();
                            // Expects the user array under the key "getMyAreaUserResult".
                            JSONArray data = response.getJSONArray("getMyAreaUserResult");
                            bindDatainAdepter(data);
                        } catch (Exception e) {
                            common.hideDialog();
                            AppCommon.showCustomToast(InviteActivity.this, AppCommon.SERVER_NO_RESPONSE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is closed and the no-response toast
                        // shown; the list keeps its previous contents.
                        common.hideDialog();
                        AppCommon.showCustomToast(InviteActivity.this, AppCommon.SERVER_NO_RESPONSE);
                    }
                });

        // Sets a 30-second timeout with the default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Gson needs the TypeToken to know the generic element type; it converts the array's JSON text
     * into InviteDataObject items, which are then copied into the shared list.
     */
    public void bindDatainAdepter(JSONArray inviteData) {
        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<InviteDataObject>>() {
        }.getType();

        ArrayList<InviteDataObject> tempArrayList = converter.fromJson(String.valueOf(inviteData), type);
        // Cleared first so a repeated fetch from onStart replaces the rows instead of appending
        // duplicates.
        inviteList.clear();
        for (int i = 0; i < tempArrayList.size(); i++) {
            inviteList.add(tempArrayList.get(i));
        }
        // The whole data set is notified because every row may have changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_type_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean toreturn;

        // The crossicon item from menu_type_popup closes the activity; any other item falls
        // through to the default handling.
        if (item.getItemId() == R.id.crossicon) {
            finish();
            toreturn = true;
        }
        else {
            toreturn = super.onOptionsItemSelected(item);
        }
        return toreturn;
    }

}
