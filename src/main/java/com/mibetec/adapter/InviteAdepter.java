/*
 * RecyclerView adapter listing people who can be invited to the complaint whose id is given to the
 * constructor. onCreateViewHolder captures the context, an AppCommon for dialogs, the logged-in
 * citizen id and the image queue, which onBindViewHolder and the click handlers use later. Each
 * row shows a name, an area and a photo. Its click listener, built by inviteCardClick for that
 * row's id, POSTs an invite to the server and reports the outcome with a Snackbar or a toast.
 */
package com.mibetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.connection.PostJsonStringRequest;
import com.mibetec.model.InviteDataObject;
import com.mibetec.utils.CircularNetworkImageView;
import com.mibetec.utils.ColoredSnackbar;
import com.mibetec.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteAdepter extends RecyclerView.Adapter{

    private ArrayList<InviteDataObject> mDataset;
    private int layout;
    ImageLoader mImageLoader;
    CustomVolleyRequestQueue customvolley;
    ViewGroup viewGroup;
    Context context;
    AppCommon common;
    private String user_id;
    /**
     * Complaint registration id, sent with every invite as strComplaintRegID.
     */
    private String comp_regd_id;
    /**
     * Overwritten on every bind. Each listener gets its own copy through inviteCardClick's
     * parameter, so later binds don't change the target of rows bound earlier.
     */
    private String invite_friend_id;

    private OnLoadMoreListener onLoadMoreListener;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;


    public InviteAdepter(ArrayList<InviteDataObject> myDataset, String comp_id) {
        mDataset = myDataset;
        comp_regd_id = comp_id;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // These fields are set again each time a holder is created, which always happens before
        // any bind or click can use them.
        context=parent.getContext();
        common = new AppCommon(context);
        // The sender id for invites comes from the saved login data.
        user_id = AppCommon.getLoginPrefData(context).getCITIZEN_ID();
        customvolley = CustomVolleyRequestQueue.getInstance(parent.getContext());

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_listitem, parent, false);

        // Only InviteViewHolder is ever created; getItemViewType isn't overridden, so viewType
        // plays no part here.
        vh = new InviteViewHolder(v);

        return vh;
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtArea;
        CircularNetworkImageView imgUserImage;
        LinearLayout inviteCard;
        public InviteViewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtArea = (TextView) v.findViewById(R.id.txtArea);
            imgUserImage = (CircularNetworkImageView) v.findViewById(R.id.imgUserImage);
            inviteCard = (LinearLayout)v.findViewById(R.id.inviteCard);

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof InviteViewHolder) {
            ((InviteViewHolder) holder).txtName.setText(UtilityMethods.getSentencecaseString(mDataset.get(position).getVCH_NAME()));
            ((InviteViewHolder) holder).txtArea.setText(mDataset.get(position).getAREA());

            String imagePath="";
            String image = mDataset.get(position).getVCH_IMAGE_NAME();
            String image_flag = mDataset.get(position).getVCH_IMAGE_FLAG();

            // Same path rule as the change agent list: flag "FA" uses the name as the whole path,
            // any other flag puts the user photo base URL in front of it, and an empty name gives
            // an empty path.
            if (!image.equals("") && !image_flag.equals("FA")) {
                imagePath = AppCommon.getUserPhotoURL() + image;
            } else if (!image.equals("") && image_flag.equals("FA")) {
                imagePath =image;
            }
            else
            {
                imagePath = "";
            }
            try {
                // Only setImageUrl loads the photo, so a row bound again drops its earlier request.
                mImageLoader = customvolley.getImageLoader();
                ((InviteViewHolder) holder).imgUserImage.setErrorImageResId(R.drawable.userimg);
                ((InviteViewHolder) holder).imgUserImage.setImageUrl(imagePath, mImageLoader);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            invite_friend_id = mDataset.get(position).getINT_ID();
            ((InviteViewHolder) holder).inviteCard.setOnClickListener(inviteCardClick(invite_friend_id));


        }


    }


    /**
     * Returns a listener bound to one friend id. Because the id is a final parameter, each row's
     * listener keeps its own value.
     */
    public View.OnClickListener inviteCardClick(final String inviteFrnd) {

        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a network, no request is made and an alert Snackbar is shown on the
                // tapped view.
                if (AppCommon.isNetworkAvailability(v.getContext())) {

                    // This dialog is hidden in both the success callback and the error callback.
                    common.showDialog("Loading...");
                    Log.i("STAG", comp_regd_id + "::::::::" + user_id + "::::::" + inviteFrnd);
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("strComplaintRegID", comp_regd_id);
                        params.put("strInviteFromUerID", user_id);
                        params.put("strInviteToUerID", inviteFrnd);
                    } catch (Exception e) {
                    }
                    Log.i("atag", "" + params);

                    // The three ids go out as one JSON object built from the map, under the
                    // parameter names set above.
                    String INVITE_URL = AppCommon.getURL()+"inviteFriendsV3";
                    Log.i("atag", "" + INVITE_URL);

                    PostJsonStringRequest jsonObjReq = new PostJsonStringRequest(
                            INVITE_URL,
                            new JSONObject(params),
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {
                                    // The response body isn't read, so any reply that Volley
                                    // delivers as a success shows the confirmation.
                                    common.hideDialog();
                                    Snackbar snackbar= Snackbar.make(v,"Complaint invited Successfully",Snackbar.LENGTH_LONG);
                                    ColoredSnackbar.confirm(snackbar).show();
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            common.hideDialog();
                            AppCommon.showCustomToast((Activity) v.getContext(), AppCommon.SERVER_NO_RESPONSE);

                        }
                    });
                    // A 20 second timeout with a negative retry count, so Volley sends the invite
                    // once and does not resend it after a timeout.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                            -1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    AppController.getInstance().addToRequestQueue(jsonObjReq, "invite_tag");


                } else {
                    Snackbar snackbar= Snackbar.make(v, AppCommon.NETWORK_UNAVAILABLE,Snackbar.LENGTH_LONG);
                    ColoredSnackbar.alert(snackbar).show();
                }
            }
        };
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
