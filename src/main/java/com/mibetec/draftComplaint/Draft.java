/*
 * Lists the complaints saved locally as drafts and lets the user post each one to the server or
 * delete it. onCreate loads every draft from DatabaseHandler into the inner adapter, and each row
 * gets a post button and a delete button. Posting reads the full draft again by the id shown in
 * its row and sends it as JSON through Volley. On a reply that carries a ticket, it removes the
 * draft locally and opens ComplaintConfirmation. Every removal goes through deleteComplaint, so
 * the database, the adapter's list and the empty-state label stay in step.
 */
package com.mibetec.draftComplaint;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.complaintRegistration.ComplaintConfirmation;
import com.mibetec.connection.AppController;
import com.mibetec.connection.PostJsonStringRequest;
import com.mibetec.sqlliteModel.ComplaintData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Draft extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shown only while the draft table is empty; checkDrftData toggles it.
     */
    TextView drftLabel;
    AppCommon common;
    /**
     * The cast in onCreate passes this same list object to the adapter as mDataset, so removals
     * made by the adapter also change this list.
     */
    List<ComplaintData> arrayList;

    /**
     * Tag under which sendComplaint adds its request to the shared Volley queue.
     */
    final String tag_json_obj = "obj_complnRegd";
    private boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        drftLabel = (TextView) findViewById(R.id.drftLabel);
        mRecyclerView = (RecyclerView) findViewById(R.id.draft_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        common = new AppCommon(Draft.this);
        // checkDrftData counts the rows itself, so it does not depend on the list loaded below.
        checkDrftData();
        DatabaseHandler db = new DatabaseHandler(Draft.this);
        arrayList = db.getAllComplaintData();
        // The cast needs getAllComplaintData to return an ArrayList at runtime, or it throws
        // ClassCastException.
        mAdapter = new DraftListAdepter((ArrayList<ComplaintData>) arrayList, R.layout.draft_listitem);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Hides the label when the database count is nonzero and shows it at zero. It runs at startup
     * and after each delete, so deleting the only remaining draft makes the count 0 and the label
     * appears.
     */
    public void checkDrftData(){
        DatabaseHandler db = new DatabaseHandler(Draft.this);
        int cnt = db.getComplaintdataCount();
        if (cnt != 0) {
            drftLabel.setVisibility(View.GONE);
        }
        else {
            drftLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean toreturn;

        // The regdMenuIcon item from menu_back closes the activity; any other item falls through
        // to the default handling.
        if (item.getItemId() == R.id.regdMenuIcon) {
            finish();
            toreturn = true;
        }
        else {
            toreturn = super.onOptionsItemSelected(item);
        }
        return toreturn;
    }

    /**
     * Binds each draft's details, date and id into a row, and wires that row's post and delete
     * buttons, which both find their draft by the id in textId.
     */
    public class DraftListAdepter extends RecyclerView.Adapter<DraftListAdepter.ViewHolder> {

        private ArrayList<ComplaintData> mDataset;
        /**
         * These fields are overwritten on every onCreateViewHolder call, so they point only at the
         * last inflated row; the click handlers read the id through their own holder instead.
         */
        TextView ComplainDesc, compDate;
        Button postBtn, deleteBtn;
        TextView textId;
        /**
         * Layout resource passed in by the constructor and inflated for every row.
         */
        private int layout;

        public DraftListAdepter(ArrayList<ComplaintData> myDataset, int dynamiclayout){
            mDataset = myDataset;
            layout = dynamiclayout;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DraftListAdepter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);

            // Final so the listeners can read, at click time, whatever draft the holder is bound
            // to after recycling.
            final ViewHolder vh = new ViewHolder(v);

            ComplainDesc = (TextView) v.findViewById(R.id.ComplainDesc);
            compDate = (TextView) v.findViewById(R.id.compDate);
            postBtn = (Button) v.findViewById(R.id.postBtn);
            deleteBtn = (Button) v.findViewById(R.id.deleteBtn);
            textId = (TextView) v.findViewById(R.id.textId);


            postBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, the draft is left untouched and only a toast is shown.
                    if (AppCommon.isNetworkAvailability(Draft.this)) {
                        String complaintid = ((TextView) vh.itemView.findViewById(R.id.textId)).getText().toString();
                        // The reply finds the row again by its id, since deletions meanwhile
                        // shift rows.
                        sendComplaint(complaintid);
                    }
                    else {
                        Toast.makeText(Draft.this,"Please check your internet connectivity !",Toast.LENGTH_LONG).show();
                    }
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Draft.this, R.style.MyAlertDialogStyle);
                    builder.setMessage("Do you want to delete this complaint?");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // delete once the user has confirmed
                            String complaintid = ((TextView) vh.itemView.findViewById(R.id.textId)).getText().toString();
                            // The position is read when the user confirms, not when the row is
                            // created, because recycling or earlier deletions may have moved this
                            // holder.
                            int pos = vh.getPosition();
                            // deleteComplaint removes by id from the database but by position from
                            // the list, so both values must refer to the same draft.
                            deleteComplaint(complaintid, pos);
                        }
                    });
                    builder.setNegativeButton("Cancel", null).show();
                }
            });

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(DraftListAdepter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            ((TextView) holder.itemView.findViewById(R.id.ComplainDesc)).setText(mDataset.get(position).getComplaint_details());
            ((TextView) holder.itemView.findViewById(R.id.compDate)).setText(mDataset.get(position).getCurrent_date());
            ((TextView) holder.itemView.findViewById(R.id.textId)).setText(mDataset.get(position).getComp_citizen_id());
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Keeps no view references; binding and clicks look views up again with findViewById on
         * itemView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Deletes from the database first, then from the list. notifyItemRemoved animates the row
         * away, notifyItemRangeChanged rebinds the rows that shifted up, and checkDrftData updates
         * the label. For example, with three drafts, deleting position 1 moves the old position 2
         * to 1 and rebinds it.
         */
        public void deleteComplaint(String id, int pos) {
            DatabaseHandler db = new DatabaseHandler(Draft.this);
            db.deleteComplaint(id);
            mDataset.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, mDataset.size());
            checkDrftData();
        }

        /**
         * Loads the whole draft from the database by its id, maps its fields into form parameters
         * and posts them as a JSON body. The progress dialog stays up until one of the two
         * listeners hides it.
         */
        public void sendComplaint(final String compId){
            DatabaseHandler db = new DatabaseHandler(Draft.this);
            ComplaintData comp_data = db.getComplaintData(compId);

            // Hidden again in both the success and the error listener.
            common.showDialog("Registering....");
            // prepare post body
            Map<String, String> params = new HashMap<>();
            try {
                params.put("strReopenFlag", comp_data.getReopen());
                params.put("strApplicantName", comp_data.getApplicant_name());
                params.put("strPhoneNo", comp_data.getPhone_no());
                params.put("strWardValue", comp_data.getComp_ward_id());
                params.put("strCatagory", comp_data.getCatagory_id());
                params.put("strType", comp_data.getType_id());
                params.put("strAreaValue", comp_data.getComp_area_id());
                params.put("strLandMark", comp_data.getLandmark());
                params.put("strCompDetails", comp_data.getComplaint_details());
                // Fields the draft does not keep are sent as empty strings, as are the device and
                // version fields below.
                params.put("strAddress", "");
                params.put("image", comp_data.getComp_image());
                params.put("strLat", comp_data.getLat());
                params.put("strLong", comp_data.getLongitude());
                params.put("strLastUpdateBy", comp_data.getComp_citizen_id());
                params.put("strDeviceId", "");
                params.put("strDevicePlatform", "");
                params.put("strDeviceModel", "");
                params.put("strAppVersion", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("STAG", params.toString());

            // The endpoint is AppCommon's base URL followed by "complainRegistration".
            String url = AppCommon.getURL() + "complainRegistration";
            Log.v("STAG", url);

            // The parameter map becomes the JSON body, and the reply arrives as a raw string
            // rather than parsed JSON.
            PostJsonStringRequest jsonObjReq = new PostJsonStringRequest(url, new JSONObject(params),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Hidden before any alert or screen change so the dialog does not
                            // cover them.
                            common.hideDialog();
                            Log.i("STAG", response);
                            // A reply without a ticket registered nothing, so the draft stays.
                            if (!response.contains(",")) {
                                common.showAlert("Message", "Please try after sometimes");
                                return;
                            }

                            // The response is comma-separated with the ticket id second. For
                            // example, "1,ABC123" yields the ticket id "ABC123".
                            String[] ticketID = response.split(",");
                            // The draft's row is found by its id now, since rows deleted while the
                            // request was pending shift the positions.
                            for (int i = 0; i < mDataset.size(); i++) {
                                if (mDataset.get(i).getComp_citizen_id().equals(compId)) {
                                    deleteComplaint(compId, i);
                                }
                            }

                            // Opened only after the local delete, carrying the second
                            // comma-separated field of the reply as "ticketId".
                            Intent intent = new Intent(Draft.this, ComplaintConfirmation.class);
                            intent.putExtra("ticketId", ticketID[1]);
                            startActivity(intent);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the draft stays in both the database and the list, so the user
                    // can post it again.
                    common.hideDialog();
                    Log.i("STAG", error.toString());
                    common.showAlert("Message", "Please try after sometimes");
                }
            });

            // The timeout is 90 seconds with the default backoff multiplier, passed to Volley's
            // retry policy.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000, -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the shared AppController queue; Volley delivers the listeners later on the
            // main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }

    }
}
