/*
 * Shows the status card for one complaint, looked up by a ticket id that comes either from the
 * launching intent or from the search box. getTicketData sends a GET request through the shared
 * request queue, and bindDataToCard fills the card from the first element of the returned array.
 * It also stores the registration id, the support and clap counts and their statuses in fields.
 * The click listeners built below read and update those fields: support toggling, clapping, share,
 * invite, the support/clap lists and image zoom. These listeners act on whatever complaint was
 * bound last, so they only carry real data after a search has succeeded.
 */
package com.mibetec.complainStatus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.SupportClap.SupportClapActivity;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.invite.InviteActivity;
import com.mibetec.model.LoginUserObject;
import com.mibetec.utils.CircularNetworkImageView;
import com.mibetec.utils.ColoredSnackbar;
import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintStatusActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate. Its citizen id becomes the last path segment of every detail URL
     * that getTicketData builds.
     */
    LoginUserObject objLogin;
    AppCommon common;
    /**
     * searchbtn and crossBtn are shown alternately: getTicketData swaps them when a request goes
     * out, and closeImg swaps them back.
     */
    IconButton searchbtn, crossBtn;
    CustomVolleyRequestQueue customvolley;

    CircularNetworkImageView statusUserImage;
    TextView txtStatusUser, txtStatusSourceIcon, txtTime, txtCompArea, txtCompStatus, txtCompDetail;
    NetworkImageView img_resolve_image, imgCompImage;
    LinearLayout imgLinrLayout, lytSearch;

    EditText ticketIdTxt;

    Button btnLocation;
    ScrollView scrollview;
    LinearLayout resolvedLayout;
    TextView resName, resTime, resDesc, txtSupportCnt, txtClapCnt, clapIcon, txtBtnClap;

    LinearLayout buttnBtnLayout, layoutSupport, layoutShare, layoutInvite, clapLayout;
    TextView txt_icon_support, textISupport, txt_icon_share, txt_icon_invite;

    /**
     * Filled by onCreate, the search button and bindDataToCard, then read by the listeners.
     * Complaint_regdId is what the clap, support, invite and list screens send, while ticketId is
     * what the share texts append to the share page URL.
     */
    String ticketId, support_status, clap_status, Complaint_regdId;
    /**
     * Font Icon
     */
    private Typeface tf;
    /**
     * Tag under which detail requests are queued; the clap and support requests use their own
     * tags.
     */
    final String tag_json_obj = "json_obj_req";

    /**
     * Both players are created at the end of onCreate and released in onDestroy. Clicks start them
     * only when the sound setting reads "true".
     */
    MediaPlayer support_mp = null;
    MediaPlayer clap_mp = null;

    /**
     * Counts are kept as strings because they are shown and compared as text. They start at "0",
     * so the count listeners open nothing before data is bound. Clap and support clicks parse them
     * as integers.
     */
    String support_count = "0";
    String clap_cnt = "0";

    /**
     * Taken from the shared queue; every image request on the card goes through this loader.
     */
    ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_status);

        lytSearch = (LinearLayout) findViewById(R.id.lytSearch);
        ticketIdTxt = (EditText) findViewById(R.id.ticketIdTxt);
        searchbtn = (IconButton) findViewById(R.id.searchbtn);
        crossBtn = (IconButton) findViewById(R.id.crossBtn);
        // The cross stays hidden until a search actually sends a request.
        crossBtn.setVisibility(View.GONE);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // The card stays hidden until bindDataToCard reads every field without a JSONException.
        scrollview.setVisibility(View.GONE);
        statusUserImage = (CircularNetworkImageView) findViewById(R.id.statusUserImage);
        txtStatusUser = (TextView) findViewById(R.id.txtStatusUser);
        txtStatusSourceIcon = (TextView) findViewById(R.id.txtStatusSourceIcon);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtCompArea = (TextView) findViewById(R.id.txtCompArea);
        txtCompStatus = (TextView) findViewById(R.id.txtCompStatus);
        txtCompDetail = (TextView) findViewById(R.id.txtCompDetail);
        imgLinrLayout = (LinearLayout) findViewById(R.id.imgLinrLayout);
        imgCompImage = (NetworkImageView) findViewById(R.id.imgCompImage);
        img_resolve_image = (NetworkImageView) findViewById(R.id.img_resolve_image);
        btnLocation = (Button) findViewById(R.id.btnLocation);

        //resolvedLayout
        resolvedLayout = (LinearLayout) findViewById(R.id.resolvedLayout);
        // The resolved section is shown only for complaints whose status is exactly "Resolved".
        resolvedLayout.setVisibility(View.GONE);
        resName = (TextView) findViewById(R.id.resName);
        resTime = (TextView) findViewById(R.id.resTime);
        resDesc = (TextView) findViewById(R.id.resDesc);

        txtSupportCnt = (TextView) findViewById(R.id.txtSupportCnt);
        txtClapCnt = (TextView) findViewById(R.id.txtClapCnt);
        clapLayout = (LinearLayout) findViewById(R.id.clapLayout);
        clapIcon = (TextView) findViewById(R.id.clapIcon);
        txtBtnClap = (TextView) findViewById(R.id.txtBtnClap);
        buttnBtnLayout = (LinearLayout) findViewById(R.id.buttnBtnLayout);
        layoutSupport = (LinearLayout) findViewById(R.id.layoutSupport);
        txt_icon_support = (TextView) findViewById(R.id.txt_icon_support);
        textISupport = (TextView) findViewById(R.id.textISupport);

        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        txt_icon_share = (TextView) findViewById(R.id.txt_icon_share);

        layoutInvite = (LinearLayout) findViewById(R.id.layoutInvite);
        txt_icon_invite = (TextView) findViewById(R.id.txt_icon_invite);

        // objLogin must be loaded before the extras branch below calls getTicketData, because the
        // request URL reads the citizen id from it.
        objLogin = AppCommon.getLoginPrefData(this);
        common = new AppCommon(this);
        customvolley = CustomVolleyRequestQueue.getInstance(this);
        mImageLoader = customvolley.getImageLoader();

        /**
         * Setting icon font
         */
        tf = Typeface.createFromAsset(getAssets(), AppCommon.getIconFont());
        // The same icon typeface tf is reused later by setSourceIcon for the grievance mode glyph.
        txt_icon_support.setTypeface(tf);
        txt_icon_support.setText(String.valueOf('\ue612'));
        txt_icon_share.setTypeface(tf);
        txt_icon_share.setText(String.valueOf('\ue61f'));
        txt_icon_invite.setTypeface(tf);
        txt_icon_invite.setText(String.valueOf('\ue60b'));
        clapIcon.setTypeface(tf);
        clapIcon.setText(String.valueOf('\ue608'));

        // When the intent carries a non-null "ticketId", the lookup starts at once and the search
        // layout is hidden. Without extras the screen waits for the search button.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ticketId = extras.getString("ticketId");
            if (ticketId != null) {
                getTicketData(ticketId);
                lytSearch.setVisibility(View.GONE);
            }
        }
        layoutSupport.setOnClickListener(layoutSupportClick());
        layoutShare.setOnClickListener(layoutShareClick());
        layoutInvite.setOnClickListener(layoutInviteClick());

        imgCompImage.setOnClickListener(compImageZoomListener());

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box text is never null, so an empty box reaches getTicketData as "" and is
                // rejected there with a snackbar.
                ticketId = ticketIdTxt.getText().toString();
                getTicketData(ticketId);
            }
        });
        // Created after the listeners are attached; a click that plays a sound assumes these are
        // non-null.
        support_mp = MediaPlayer.create(this, R.raw.click);
        clap_mp = MediaPlayer.create(this, R.raw.clap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two players made in onCreate go with the screen.
        support_mp.release();
        clap_mp.release();
    }


    /**
     * Method to clear the search result
     */
    public void closeImg(View v) {
        // Puts the search controls back in their initial state, reversing the visibility changes
        // getTicketData makes, and clears the typed id.
        scrollview.setVisibility(View.GONE);
        crossBtn.setVisibility(View.GONE);
        ticketIdTxt.setText("");
        searchbtn.setVisibility(View.VISIBLE);
    }

    /**
     * Method to get data
     *
     * @param ticketId
     */
    public void getTicketData(String ticketId) {
        // The URL is built before any checks. For example, ticket "123" and citizen id "45" give
        // getURL() + "notificatioDetails/123/45".
        final String url = AppCommon.getURL() + "notificatioDetails/" + ticketId + "/" + objLogin.getCITIZEN_ID();
        Log.i("atag", url);
        // The network check comes first, then the empty-id check. Only when both pass are the
        // buttons swapped and the request sent.
        if (!AppCommon.isNetworkAvailability(getApplicationContext())) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available.", Snackbar.LENGTH_LONG);
            ColoredSnackbar.confirm(snackbar).show();

        } else if (ticketId.equals("")) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Enter your ticket id.", Snackbar.LENGTH_LONG);
            ColoredSnackbar.confirm(snackbar).show();

        } else {
            // Swapped before the response arrives, so even a failed lookup leaves the cross
            // showing until closeImg runs.
            searchbtn.setVisibility(View.GONE);
            crossBtn.setVisibility(View.VISIBLE);

            // Hidden again on an empty result, on any error here, and at the end of a successful
            // bindDataToCard.
            common.showDialog("Loading...");
            JSONObject jsonParam = new JSONObject();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, jsonParam,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // The result array is compared by its JSON text. An empty array
                                // "[]" means no complaint matches the id and citizen pair.
                                if ((response.getJSONArray("notificatioDetailsResult").toString()).equals("[]")) {
                                    common.hideDialog();
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please enter a valid ticket id.", Snackbar.LENGTH_LONG);
                                    ColoredSnackbar.confirm(snackbar).show();
                                } else {
                                    // Only the first element is used, even if the array holds
                                    // more.
                                    JSONObject detailData = response.getJSONArray("notificatioDetailsResult").getJSONObject(0);
                                    bindDataToCard(detailData);
                                }

                            } catch (Exception e) {
                                // Reached for failures reading the result array or runtime errors.
                                // JSON errors inside bindDataToCard are caught there instead and
                                // never come here.
                                common.hideDialog();
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please try after sometimes.", Snackbar.LENGTH_LONG);
                                ColoredSnackbar.confirm(snackbar).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    common.hideDialog();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please try after sometimes.", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                }
            });
            // A 30000 ms socket timeout. With a retry count of -1, Volley's DefaultRetryPolicy has
            // no attempt left after the first timeout, so there is no retry.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);
            // Queued on the app-wide queue rather than customvolley, which is used here only for
            // its image loader.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        // Returning true makes the inflated back menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The back icon simply finishes this screen; no state is saved.
        if (id == R.id.regdMenuIcon) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to set the source icon for the grievance mode
     *
     * @param txtSource grievMode
     */
    private void setSourceIcon(TextView txtSource, String grievMode) {
        // Sets the icon typeface before the glyph so the private-use character renders as an icon.
        txtSource.setTypeface(tf);
        // Only modes "1", "2", "3" and "5" set a glyph. Any other value leaves the view's previous
        // text unchanged, since there is no default case.
        switch (grievMode) {
            case "1":
                txtSource.setText(String.valueOf('\ue616'));
                break;
            case "2":
                txtSource.setText(String.valueOf('\ue620'));
                break;
            case "3":
                txtSource.setText(String.valueOf('\ue623'));
                break;
            case "5":
                txtSource.setText(String.valueOf('\ue60f'));
                break;
        }

    }

    /**
     * Sending webservice result to card
     */
    public void bindDataToCard(JSONObject detailData) {

        try {
            // getString throws JSONException for any missing key, which ends binding at that point
            // with the card still hidden.
            String userImg = detailData.getString("CITIZEN_IMAGE");
            String imgFlag = detailData.getString("IMAGE_FLAG");

            Complaint_regdId = detailData.getString("REGD_ID");

            String imagePath;
            // There are three cases for the avatar path. If the image is non-empty and the flag is
            // not "FA", the photo base URL is prefixed, so "a.png" becomes getUserPhotoURL() +
            // "a.png". If the flag is "FA", the value is used unchanged. If the image is empty,
            // the path is "".
            if (!userImg.equals("") && !imgFlag.equals("FA")) {
                imagePath = AppCommon.getUserPhotoURL() + userImg;
            } else if (!userImg.equals("") && imgFlag.equals("FA")) {
                imagePath = userImg;
            } else {
                imagePath = "";
            }
            // The listener supplies the userimg drawable as both the loading and the error image
            // for the avatar.
            mImageLoader.get(imagePath, ImageLoader.getImageListener(statusUserImage,
                    R.drawable.userimg,R.drawable.userimg));
            statusUserImage.setImageUrl(imagePath, mImageLoader);
            txtStatusUser.setText(UtilityMethods.getSentencecaseString(detailData.getString("COMPLAINANT_NAME")));

            setSourceIcon(txtStatusSourceIcon, detailData.getString("GRIEV_MODE"));
            // Date and ticket are joined in one view. For example, date D and ticket 123 give
            // "D(#123)".
            txtTime.setText(detailData.getString("RECIEVED_DATE") + "(#" + detailData.getString("TICKET_ID") + ")");
            txtCompArea.setText(detailData.getString("AREA_NAME"));
            String comp_status = detailData.getString("COMPLAINT_STATUS");
            txtCompStatus.setText(comp_status);
            txtCompDetail.setText(detailData.getString("COMPLAINANT_DETAIL"));
            // Stored in the field so the support toggle and the count click can read and update it
            // later.
            support_count = detailData.getString("SUPPORT_COUNT");
            txtSupportCnt.setText(support_count + " Supported");
            // "S" makes the shared count listener open the supporters list.
            txtSupportCnt.setOnClickListener(textSupportClapClick("S"));

            // This branch is chosen by exact string match. Any other status, including different
            // casing, takes the unresolved branch.
            if (comp_status.equals("Resolved")) {
                resolvedLayout.setVisibility(View.VISIBLE);
                resName.setText(detailData.getString("AUTHORITY_NAME").toUpperCase());
                resTime.setText("Resolved within " + detailData.getString("RESOLVE_TIME"));
                resDesc.setText(detailData.getString("AUTHORITY_DETAILS"));
                String complaint_img = detailData.getString("COMPLAINT_IMAGE");
                String resolved_img = detailData.getString("RESOLVE_IMAGE");

                // Four cases on which of the two image names are empty. The image strip is hidden
                // only when both are empty, and each image view is shown only when its name is
                // present.
                if (complaint_img.equals("") && resolved_img.equals("")) {
                    imgLinrLayout.setVisibility(View.GONE);
                } else if (!complaint_img.equals("") && resolved_img.equals("")) {
                    // ".jpg" is appended to complaint image names but not to resolve image names,
                    // which are used as given after the resolve base URL.
                    final String compnImage = AppCommon.getImageURL() + complaint_img + ".jpg";
                    mImageLoader.get(compnImage, ImageLoader.getImageListener(imgCompImage,
                            R.drawable.complaint,R.drawable.complaint));
                    imgCompImage.setImageUrl(compnImage, mImageLoader);
                    imgLinrLayout.setVisibility(View.VISIBLE);
                    img_resolve_image.setVisibility(View.GONE);
                    imgCompImage.setVisibility(View.VISIBLE);
                } else if (complaint_img.equals("") && !resolved_img.equals("")) {
                    final String reslvImage = AppCommon.getResolveImageURL() + resolved_img;
                    mImageLoader.get(reslvImage, ImageLoader.getImageListener(img_resolve_image,
                            R.drawable.complaint,R.drawable.complaint));
                    img_resolve_image.setImageUrl(reslvImage, mImageLoader);
                    imgLinrLayout.setVisibility(View.VISIBLE);
                    imgCompImage.setVisibility(View.GONE);
                    img_resolve_image.setVisibility(View.VISIBLE);
                } else if (!complaint_img.equals("") && !resolved_img.equals("")) {

                    final String compnImage = AppCommon.getImageURL() + complaint_img + ".jpg";
                    final String reslvImage = AppCommon.getResolveImageURL() + resolved_img;
                    mImageLoader.get(compnImage, ImageLoader.getImageListener(imgCompImage,
                            R.drawable.complaint,R.drawable.complaint));
                    imgCompImage.setImageUrl(compnImage, mImageLoader);

                    mImageLoader.get(reslvImage, ImageLoader.getImageListener(img_resolve_image,
                            R.drawable.complaint,R.drawable.complaint));

                    img_resolve_image.setImageUrl(reslvImage, mImageLoader);
                    imgLinrLayout.setVisibility(View.VISIBLE);
                    img_resolve_image.setVisibility(View.VISIBLE);
                    imgCompImage.setVisibility(View.VISIBLE);
                }
                // Resolved complaints swap the support/share/invite bar for the clap control and
                // its count.
                clapLayout.setVisibility(View.VISIBLE);
                txtClapCnt.setVisibility(View.VISIBLE);
                buttnBtnLayout.setVisibility(View.GONE);
                // Kept as a string. The clap click later parses it, so for example "7" becomes
                // "8".
                clap_cnt = detailData.getString("CLAP_COUNT");
                txtClapCnt.setText(clap_cnt + " Clap");
                txtClapCnt.setOnClickListener(textSupportClapClick("C"));

                clap_status = detailData.getString("CLAP_STATUS");

                // "N" means this user has not clapped yet: the icon and label turn grey. Any other
                // value turns them green.
                if (clap_status.equals("N")) {

                    clapIcon.setTextColor(Color.rgb(181, 175, 174));
                    txtBtnClap.setTextColor(Color.rgb(181, 175, 174));
                } else {
                    clapIcon.setTextColor(Color.rgb(65, 160, 119));
                    txtBtnClap.setTextColor(Color.rgb(65, 160, 119));
                }
                // Attached only in the resolved branch, so clapping is reachable only for resolved
                // complaints.
                clapLayout.setOnClickListener(clapLayoutClick());
            } else {
                // The unresolved branch resets the resolved-only views. It matters when a resolved
                // complaint was bound earlier in the same screen.
                resolvedLayout.setVisibility(View.GONE);
                clapLayout.setVisibility(View.GONE);
                txtClapCnt.setVisibility(View.GONE);
                buttnBtnLayout.setVisibility(View.VISIBLE);
                // Only the complaint image can appear here; the resolve image view is hidden
                // whenever the strip shows.
                if (detailData.getString("COMPLAINT_IMAGE").equals("")) {
                    imgLinrLayout.setVisibility(View.GONE);
                } else {
                    final String compnImage = AppCommon.getImageURL() + detailData.getString("COMPLAINT_IMAGE") + ".jpg";
                    mImageLoader.get(compnImage, ImageLoader.getImageListener(imgCompImage,
                            R.drawable.complaint,R.drawable.complaint));
                    imgCompImage.setImageUrl(compnImage, mImageLoader);
                    imgLinrLayout.setVisibility(View.VISIBLE);
                    img_resolve_image.setVisibility(View.GONE);
                    imgCompImage.setVisibility(View.VISIBLE);
                }
                // "Y" turns the support icon and label green, and anything else turns them grey.
                // The support click later uses this value to choose the flag it sends.
                support_status = detailData.getString("SUPPORT_STATUS");
                if (support_status.equals("Y")) {

                    txt_icon_support.setTextColor(Color.rgb(65, 160, 119));
                    textISupport.setTextColor(Color.rgb(65, 160, 119));
                } else {
                    txt_icon_support.setTextColor(Color.rgb(181, 175, 174));
                    textISupport.setTextColor(Color.rgb(181, 175, 174));
                }
            }
            // Reached only after every field read succeeded. The loader dialog is then dismissed
            // and the card revealed.
            common.hideDialog();
            scrollview.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
        }
    }

    /**
     * OnClick event listener for Text support/clap.
     */
    public View.OnClickListener textSupportClapClick(final String flag) {

        // One listener class serves both counts: flag "S" reads support_count, and any other flag
        // reads clap_cnt. The flag is passed on to SupportClapActivity together with the
        // registration id.
        return new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (AppCommon.isNetworkAvailability(v.getContext())) {
                    if (flag.equals("S")) {
                        // A count of exactly "0" opens nothing, so empty lists are never shown.
                        if (!support_count.equals("0")) {

                            Intent intent = new Intent(v.getContext(), SupportClapActivity.class);
                            intent.putExtra("Flag", flag);
                            intent.putExtra("regd_id", Complaint_regdId);
                            // Started from the view's context, which is cast to Activity for the
                            // transition. This assumes the view belongs to an Activity.
                            v.getContext().startActivity(intent);

                            ((Activity) v.getContext()).overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);

                        }
                    } else {
                        if (!clap_cnt.equals("0")) {
                            Intent intent = new Intent(v.getContext(), SupportClapActivity.class);
                            intent.putExtra("Flag", flag);
                            intent.putExtra("regd_id", Complaint_regdId);
                            v.getContext().startActivity(intent);
                            ((Activity) v.getContext()).overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);
                        }
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                }
            }
        };
    }

    /**
     * OnClick event listener for Clap Layout.
     */
    public View.OnClickListener clapLayoutClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: network first, then login, then clap state. Only
                // the first failing check shows a message.
                if (!AppCommon.isNetworkAvailability(ComplaintStatusActivity.this)) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                }
                else if (!(AppCommon.isLogin(ComplaintStatusActivity.this))) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please login to clap.", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();

                } else if (clap_status.equals("N")) {
                    // Only a user whose clap_status is "N" can clap; once it becomes "Y", further
                    // clicks do nothing. The sound plays before the request, so it plays even if
                    // the request later fails.
                    if (AppCommon.isSoundEnable(v.getContext()).equals("true")) {
                        clap_mp.start();
                    }
                    // The URL uses the citizen id freshly read from the login prefs, not objLogin.
                    // For example, citizen 45 and registration 9 give getURL() + "clappCall/45/9".
                    final String url = AppCommon.getURL() + "clappCall/" + AppCommon.getLoginPrefData(v.getContext()).getCITIZEN_ID() + "/" + Complaint_regdId;
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            url, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            clapIcon.setTextColor(Color.rgb(65, 160, 119));
                            txtBtnClap.setTextColor(Color.rgb(65, 160, 119));
                            // The UI and fields change only after a successful response: the count
                            // goes up by one, for example "7" to "8", and the status flips to "Y".
                            clap_cnt = String.valueOf(Integer.parseInt(clap_cnt) + 1);
                            clap_status = "Y";
                            txtClapCnt.setText(clap_cnt + " Clap");
                        }
                    }, new Response.ErrorListener() {
                        // On error nothing changes and clap_status stays "N", so the user can clap
                        // again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    int socketTimeout = 30000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsonObjReq.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(jsonObjReq, "clap_tag");
                }
            }
        };
    }

    /**
     * OnClick event listener for Support Layout.
     */
    public View.OnClickListener layoutSupportClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppCommon.isNetworkAvailability(ComplaintStatusActivity.this)) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                }
                else if (!(AppCommon.isLogin(ComplaintStatusActivity.this))) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please login to support.", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                } else {
                    if (AppCommon.isSoundEnable(v.getContext()).equals("true")) {
                        support_mp.start();
                    }

                    // The flag sent mirrors the current state: "0" when the user has not yet
                    // supported ("N"), and "1" otherwise.
                    String supportFlag = "0";
                    if (support_status.equals("N")) {
                        supportFlag = "0";
                    } else {
                        supportFlag = "1";
                    }

                    // For example, citizen 45, registration 9 and flag 0 give getURL() +
                    // "supportCall/45/9/0".
                    final String url = AppCommon.getURL() + "supportCall/" + AppCommon.getLoginPrefData(v.getContext()).getCITIZEN_ID() + "/" + Complaint_regdId + "/" + supportFlag;
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            url, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The toggle is applied only on success. With count "4" and status
                            // "N", the result is "5" with status "Y"; with status "Y", it is "3"
                            // with status "N".
                            if (support_status.equals("N")) {
                                txt_icon_support.setTextColor(Color.rgb(65, 160, 119));
                                textISupport.setTextColor(Color.rgb(65, 160, 119));
                                support_status = "Y";
                                support_count = String.valueOf(Integer.parseInt(support_count) + 1);
                                txtSupportCnt.setText(support_count + " Supported");
                            } else {
                                txt_icon_support.setTextColor(Color.rgb(181, 175, 174));
                                textISupport.setTextColor(Color.rgb(181, 175, 174));
                                support_status = "N";
                                support_count = String.valueOf(Integer.parseInt(support_count) - 1);
                                txtSupportCnt.setText(support_count + " Supported");
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    int socketTimeout = 30000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsonObjReq.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(jsonObjReq, "support_tag");
                }

            }
        };
    }

    /**
     * OnClick event listener for Share Layout.
     */
    public View.OnClickListener layoutShareClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri imageUri;
                // Shares the complaint image if it is visible. Otherwise a fixed app resource URI
                // is used as the image.
                if (imgCompImage.getVisibility() == View.VISIBLE) {
                    imageUri = AppCommon.getLocalBitmapUri(imgCompImage);
                } else {
                    imageUri = Uri.parse("android.resource://com.mibetec.BMCSanjogV2/2130837701");
                }

                // This email intent is the chooser's main target. The per-app intents built below
                // are added beside it as extra initial intents.
                final Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Hi, please support my cause in My city My Pride. Your participation can boost action." +
                        "To support  u=" + AppCommon.getSharePageURL() + ticketId + "<b>By " + txtStatusUser.getText() + "</b>"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My City My Pride");
                emailIntent.setType("message/rfc822");

                PackageManager pm = ComplaintStatusActivity.this.getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The chooser is created before the loop. The package set on emailIntent inside
                // the loop is applied to the intent object after this wrapping.
                Intent openInChooser = Intent.createChooser(emailIntent, "Share this Issue");

                // Queries every activity that accepts plain-text sends. Each match is checked by
                // substring on its package name.
                List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                List<LabeledIntent> intentList = new ArrayList<>();
                for (int i = 0; i < resInfo.size(); i++) {
                    // Extract the intent resolver tag:
                    ResolveInfo ri = resInfo.get(i);
                    String packageName = ri.activityInfo.packageName;
                    // Packages whose name contains "android.email" do not get their own entry;
                    // instead they become the package of the email intent.
                    if (packageName.contains("android.email")) {
                        emailIntent.setPackage(packageName);
                    } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("com.whatsapp")) {
                        Intent packageIntent = new Intent();
                        packageIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                        packageIntent.setAction(Intent.ACTION_SEND);
                        packageIntent.setType("text/plain");
                        // This text is the default for the entry. Most branches below overwrite it
                        // or add an image stream and change the type.
                        packageIntent.putExtra(Intent.EXTRA_TEXT, "Your Support will better your neighborhood. Participate and Be the Change, you want to bring.\n" + AppCommon.getSharePageURL() + ticketId);

                        if (packageName.contains("twitter")) {
                            packageIntent.putExtra(Intent.EXTRA_TEXT, "Your Support will better your neighborhood. Participate and Be the Change, you want to bring.\n " + AppCommon.getSharePageURL() + ticketId);
                            packageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            packageIntent.setType("image/*");
                        } else if (packageName.contains("facebook")) {
                            packageIntent.setType("image/*");
                            packageIntent.putExtra(Intent.EXTRA_SUBJECT, "kkk");
                            packageIntent.putExtra(Intent.EXTRA_TEXT, "A New Complaint through MCMP" + txtCompDetail.getText() + AppCommon.getSharePageURL() + ticketId);
                            packageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        } else if (packageName.contains("mms")) {
                            packageIntent.putExtra(Intent.EXTRA_TEXT, txtCompDetail.getText());

                        } else if (packageName.contains("android.gm")) {
                            packageIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(txtCompDetail.getText() +
                                    "\nYour Support will better your neighborhood. Participate and Be the Change, you want to bring.\n" + AppCommon.getSharePageURL() + ticketId +
                                    "<b>By " + txtStatusUser.getText() + "</b>"));
                            packageIntent.putExtra(Intent.EXTRA_SUBJECT, "A New Complaint through MCMP");
                            packageIntent.setType("message/rfc822");

                        } else if (packageName.contains("com.whatsapp")) {
                            packageIntent.putExtra(Intent.EXTRA_TEXT, txtCompDetail.getText() + "\nYour Support will better your neighborhood. Participate and Be the Change, you want to bring.\n" + AppCommon.getSharePageURL() +
                                    ticketId);
                            packageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            packageIntent.setType("image/*");
                        }

                        // Each entry is labeled with the resolved app's own label and icon and
                        // targets that exact component.
                        LabeledIntent intent = new LabeledIntent(packageIntent, packageName, ri.loadLabel(pm), ri.icon);
                        intentList.add(intent);
                    }
                }

                // An empty list gives an empty array, and the chooser then shows only what matches
                // the email intent.
                LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                startActivity(openInChooser);

            }
        };
    }

    /**
     * OnClick event listener for Invite Layout.
     */
    public View.OnClickListener layoutInviteClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommon.isNetworkAvailability(ComplaintStatusActivity.this)) {
                    if (AppCommon.isLogin(ComplaintStatusActivity.this)) {
                        Intent intent = new Intent(ComplaintStatusActivity.this, InviteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("comp_regd_id", Complaint_regdId);
                        intent.putExtras(bundle);
                        v.getContext().startActivity(intent);
                        ComplaintStatusActivity.this.overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please login to invite.", Snackbar.LENGTH_LONG);
                        ColoredSnackbar.confirm(snackbar).show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Data connection is not available.", Snackbar.LENGTH_LONG);
                    ColoredSnackbar.confirm(snackbar).show();
                }
            }
        };
    }

    /**
     * Method to open the complaint image in a viewer
     */
    private View.OnClickListener compImageZoomListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The clicked view's current bitmap is turned into a local URI. The extension
                    // taken from that URI picks the MIME type for the viewer.
                    Uri uri_img = AppCommon.getLocalBitmapUri((NetworkImageView) v);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri_img.toString());

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    // If the extension maps to no MIME type, the type is null and the system
                    // resolves the viewer from the URI alone.
                    viewIntent.setDataAndType(uri_img, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));

                    // Any exception, such as a missing bitmap or no activity able to view it, is
                    // caught, and the click ends with no message.
                    v.getContext().startActivity(viewIntent);

                } catch (Exception e) {
                }
            }
        };
    }

}
