/*
 * Shows a scrollable list of voters fetched from the server for one registration id and flag.
 * onCreate reads both values from the launching intent and wires an adapter to the activity's own
 * voter list. It then sends one GET request, tagged with tag_json_obj, while a loading dialog
 * shows. On success, bindDatainAdepter converts the returned array with Gson, refills that same
 * list and tells the adapter to redraw. On a parse or network failure an alert and a toast appear
 * instead, and onDestroy cancels the tagged request and dismisses the dialog.
 */
package com.mibetec.SupportClap;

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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.model.VoterModel;
import com.mibetec.utils.CircularNetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportClapActivity extends AppCompatActivity {

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    AppCommon common;
    /**
     * Passed to VoterAdapter as its dataset, so it is refilled in place rather than replaced; a
     * new list object would leave the adapter showing the old one.
     */
    private ArrayList<VoterModel> voterArrayList;
    /**
     * Both are filled from intent extras and become path segments of the request URL.
     */
    String regd_id="",flag = "";
    /**
     * The queued request carries this tag so onDestroy can cancel exactly that request.
     */
    final String tag_json_obj = "supportcnt_json_obj_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_clap);

        common=new AppCommon(this);
        // The intent must carry extras; regd_id and Flag are read without a default and go
        // straight into the URL.
        regd_id=getIntent().getExtras().getString("regd_id");
        flag=getIntent().getExtras().getString("Flag");

        voterArrayList=new ArrayList<>();


        mRecyclerView = (RecyclerView) findViewById(R.id.invite_recycler_view);
        // The view's own size does not depend on how many voters arrive, so item changes skip a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new VoterAdapter(voterArrayList);
        mRecyclerView.setAdapter(mAdapter);

        // For example, flag "N" and regd_id "105" give getURL() followed by
        // neighbourVoterList/N/105.
        String url = AppCommon.getURL()+ "neighbourVoterList/" + flag + "/" + regd_id;

        Log.i("atag",url);

        common.showDialog("Loading...");

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url,new JSONObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The dialog closes before parsing, so it closes whether or not the
                            // array is found.
                            common.hideDialog();
                            // A missing neighbourVoterListResult key throws, which lands in the
                            // catch below and shows the alert and toast.
                            JSONArray data=response.getJSONArray("neighbourVoterListResult");

                            bindDatainAdepter(data);
                        } catch (Exception e) {
                            common.hideDialog();
                            common.showAlert("Message", "Please try after sometimes");
                            AppCommon.showCustomToast(SupportClapActivity.this, AppCommon.SERVER_NO_RESPONSE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                common.hideDialog();
                common.showAlert("Message", "Server error Please try after sometimes");
                AppCommon.showCustomToast(SupportClapActivity.this, AppCommon.SERVER_NO_RESPONSE);
            }
        });

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above waits 30 seconds; with a negative retry count Volley
        // makes no second attempt before the error listener runs.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voter list request goes with the screen, so no reply reaches a closed screen.
        AppController.getInstance().getRequestQueue().cancelAll(tag_json_obj);
        // This also closes the loading dialog if the screen ends before the reply arrives.
        common.dismissDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_type_popup, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cross icon closes the screen.
        int id = item.getItemId();
        if (id == R.id.crossicon) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each VoterModel to an invite_listitem row, reading the list it was given at
     * construction, so changes to voterArrayList show after notifyDataSetChanged.
     */
    public class VoterAdapter extends RecyclerView.Adapter<VoterAdapter.ViewHolder> {

        private ArrayList<VoterModel> mDataset;
        private int layout;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mView;

            public ViewHolder(View v) {
                super(v);
                mView = v;

            }
        }


        /**
         * These are shared by all rows: onCreateViewHolder and onBindViewHolder both overwrite
         * them, so they point at whichever row was handled last.
         */
        TextView txtName, txtArea;
        CircularNetworkImageView imgUserImage;
        ImageLoader mImageLoader;
        CustomVolleyRequestQueue customvolley;

        public VoterAdapter(ArrayList<VoterModel> myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invite_listitem, parent, false);
            ViewHolder vh = new ViewHolder(v);

            txtName = (TextView) v.findViewById(R.id.txtName);
            txtArea = (TextView) v.findViewById(R.id.txtArea);

            imgUserImage = (CircularNetworkImageView) v
                    .findViewById(R.id.imgUserImage);

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // bind to the views of this holder, not the last created one
            txtName = (TextView) holder.mView.findViewById(R.id.txtName);
            txtArea = (TextView) holder.mView.findViewById(R.id.txtArea);
            imgUserImage = (CircularNetworkImageView) holder.mView.findViewById(R.id.imgUserImage);

            String image = mDataset.get(position).getVOTER_IMAGE();
            String image_flag = mDataset.get(position).getVOTER_IMAGE_FLAG();

            // "FA" marks an image value that is already a full URL
            String imagePath = "";
            // An empty image leaves imagePath empty; otherwise a non-FA value such as "p12.jpg"
            // becomes getUserPhotoURL() followed by "p12.jpg".
            if (!image.equals("") && !image_flag.equals("FA")) {
                imagePath = AppCommon.getUserPhotoURL() + image;
            } else if (!image.equals("") && image_flag.equals("FA")) {
                imagePath = image;
            }


            // The name is shown in sentence case; the area text is shown as received.
            txtName.setText(UtilityMethods.getSentencecaseString(mDataset.get(position).getVOTER_NAME()));
            txtArea.setText(mDataset.get(position).getVOTER_AREA());

            try {
                customvolley = CustomVolleyRequestQueue.getInstance(SupportClapActivity.this);
                mImageLoader = customvolley.getImageLoader();
                // Only setImageUrl loads the photo: it drops the row's earlier request when the row
                // is bound again, so a recycled row never gets another voter's photo. A failure
                // shows the default user image and leaves the row's text in place.
                imgUserImage.setErrorImageResId(R.drawable.userimg);
                imgUserImage.setImageUrl(imagePath, mImageLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {

            // This counts the shared list, so it is zero until data is bound.
            return mDataset.size();
        }


    }

    public void bindDatainAdepter(JSONArray list_data) {

        Gson converter = new Gson();
        // A TypeToken keeps the generic element type that a plain class literal would lose, so
        // Gson builds VoterModel objects rather than maps.
        Type type = new TypeToken<ArrayList<VoterModel>>() {
        }.getType();
        ArrayList<VoterModel> tempArrayList = converter.fromJson(String.valueOf(list_data), type);

        // Clearing first replaces any earlier result instead of appending to it; an empty array
        // leaves the list empty.
        voterArrayList.clear();

        for (int i = 0; i < tempArrayList.size(); i++) {
            voterArrayList.add(tempArrayList.get(i));
        }
        // Without this call the RecyclerView would not redraw for the refilled list.
        mAdapter.notifyDataSetChanged();


    }

}
