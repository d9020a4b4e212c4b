/*
 * Shows a list of action heroes fetched from the server in a RecyclerView. onCreate builds the
 * list, its layout manager and an adapter that holds the same ArrayList the activity fills, so
 * refreshing the data means changing that list in place and notifying the adapter. Each onStart
 * issues a GET through the shared AppController queue under tag_json_obj. The response callback
 * unwraps the hero array, and bindDatainAdepter converts it with Gson and replaces the list
 * contents. onStop cancels requests under that tag and hides the loading dialog.
 */
package com.mibetec.actionHeros;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.connection.AppController;
import com.mibetec.model.ActionHerosDataObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionherosActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set by getActionHerosList before each request and read by bindDatainAdepter when the
     * response arrives; only "LOAD_DEFAULT" has a branch there, so any other value leaves the list
     * unchanged.
     */
    private String LOAD_TYPE = "";
    /**
     * Shared by reference with the adapter built in onCreate, so it must be changed in place
     * rather than reassigned, or the adapter keeps showing the old list.
     */
    private ArrayList<ActionHerosDataObject> actionHerosList;
    /**
     * Every request from this screen is queued under this tag, so onStop can cancel all of them in
     * one call.
     */
    final String tag_json_obj = "actionheros_json_obj_req";
    private ArrayList<String> listData;
    /**
     * Owns the loading dialog and the alerts; created in onCreate, before any request can be made.
     */
    AppCommon common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actionheros);

        listData = new ArrayList<>();
        common = new AppCommon(ActionherosActivity.this);

        actionHerosList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(ActionherosActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps actionHerosList itself, so later clear and add calls on that list are
        // what the rows show.
        mAdapter = new ActionheroListAdepter(actionHerosList, R.layout.listitem);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list is reloaded
        // each time it becomes visible.
        String url = AppCommon.getURL()+"getActionHeros/0";
        getActionHerosList(url,"LOAD_DEFAULT");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart asks again, so the pending request is dropped while the screen is away.
        AppController.getInstance().getRequestQueue().cancelAll(tag_json_obj);
        common.hideDialog();
    }


    /**
     * The load type is stored in LOAD_TYPE so bindDatainAdepter, which runs later in the response
     * callback, can pick how to merge the new rows.
     */
    private void getActionHerosList(String url, final String loadType) {
        this.LOAD_TYPE = loadType;
        common.showDialog("Loading...");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            common.hideDialog();
                            // Expected shape: an object whose getActionHerosResult array holds, at
                            // index 0, an object with the HerosList array. A missing key or an
                            // empty outer array throws JSONException and ends in the catch below.
                            JSONArray data = response.getJSONArray("getActionHerosResult").getJSONObject(0).getJSONArray("HerosList");
                            Log.i("STAG",data.toString());
                            bindDatainAdepter(data);
                        } catch (JSONException e) {
                            common.hideDialog();
                            common.showAlert("Message","Please try after sometimes");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                common.hideDialog();
                common.showAlert("Message","Server error Please try after sometimes");
            }
        }) ;
        // A 30 second timeout; with a negative retry count, Volley's DefaultRetryPolicy makes no
        // retry, so a timeout goes straight to the error listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }



    /**
     * Turns the array's JSON text into ActionHerosDataObject items through Gson, using a TypeToken
     * because the generic list type is erased at runtime, then merges them according to LOAD_TYPE.
     */
    private void bindDatainAdepter(JSONArray arraydata) {
        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<ActionHerosDataObject>>(){}.getType();
        ArrayList<ActionHerosDataObject> tempArrayList = converter.fromJson(String.valueOf(arraydata), type);
        Log.i("STAG",String.valueOf(tempArrayList.size()));
        switch (LOAD_TYPE) {
            case "LOAD_DEFAULT":
                // LOAD_DEFAULT replaces the whole list: clearing first stops a reload from
                // duplicating rows, so 10 rows on screen and 12 returned leaves 12. An empty
                // HerosList leaves the list empty.
                actionHerosList.clear();
                for (int i = 0; i < tempArrayList.size(); i++) {
                    actionHerosList.add(tempArrayList.get(i));
                }
                // Needed because the list was changed without going through the adapter, which
                // would otherwise keep drawing the old rows.
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back icon from menu_back closes the screen; any other item goes to the default
        // handling.
        if (item.getItemId() == R.id.regdMenuIcon) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Inner adapter that binds each hero to the layout passed in. It reads its list on every bind
     * and count, so it shows whatever the activity last put in that list.
     */
    public class ActionheroListAdepter extends RecyclerView.Adapter<ActionheroListAdepter.ViewHolder> {
        private ArrayList<ActionHerosDataObject> mDataset;
        private int layout;

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView slNo, herosname, resolvCnt,clapCnt;
            public ViewHolder(View v) {
                super(v);
                slNo= (TextView) v.findViewById(R.id.slNo);
                herosname = (TextView) v.findViewById(R.id.herosname);
                resolvCnt = (TextView) v.findViewById(R.id.resolvCnt);
                clapCnt = (TextView) v.findViewById(R.id.clapCnt);
            }
        }
        public ActionheroListAdepter(ArrayList<ActionHerosDataObject> myDataset, int dynamiclayout) {
            mDataset = myDataset;
            layout = dynamiclayout;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pos) {
            // Fills the four columns of a row from the item at pos: serial number, name, resolved
            // count and clap count.
            holder.slNo.setText(mDataset.get(pos).getSRL_NO());
            holder.herosname.setText(mDataset.get(pos).getFUNC_NAME());
            holder.resolvCnt.setText(mDataset.get(pos).getRESOLVE_CNT());
            holder.clapCnt.setText(mDataset.get(pos).getCLAP_CNT());
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

    }
}
