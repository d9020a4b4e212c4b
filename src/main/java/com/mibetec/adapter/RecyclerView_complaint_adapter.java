/*
 * Extends the profile list adapter's card binding for the dashboard's complaint tabs. Binding
 * first runs the inherited binding for every position. Only on the "R" flag, and only for card
 * holders, does it then fill in the resolve details and wire the clap action. A clap calls the
 * backend once and, on success, updates both the complaint object and the card, so the change
 * survives later rebinding of the same complaint.
 */
package com.mibetec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mibetec.Common.AppCommon;
import com.mibetec.connection.AppController;
import com.mibetec.model.ComplaintDataObjecct;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The complaint cards of the dashboard tabs: flag "M" my area, "T" trending, "R" resolved. On the
 * resolved tab a card also shows who resolved the complaint, when, the remark, the resolve image
 * and its claps, with a clap action; the layout keeps those parts hidden for the other flags.
 */
public class RecyclerView_complaint_adapter extends MyProfileListAdepter {

	private final ArrayList<ComplaintDataObjecct> mDataset;
	private final String flag;
	private final Typeface tf;

	public RecyclerView_complaint_adapter(ArrayList<ComplaintDataObjecct> myDataset,
			RecyclerView recyclerView, String flag) {
		super(myDataset, recyclerView);
		this.mDataset = myDataset;
		this.flag = flag;
		// The clap glyph comes from this icon font, which is loaded once per adapter rather than
		// on every bind.
		tf = Typeface.createFromAsset(recyclerView.getContext().getAssets(),
				AppCommon.getIconFont());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// For other flags, and for the footer holder, the views keep what the inherited binding
		// set.
		if (!flag.equals("R") || !(holder instanceof MyProfileViewHolder)) {
			return;
		}
		MyProfileViewHolder card = (MyProfileViewHolder) holder;
		ComplaintDataObjecct complaint = mDataset.get(position);

		card.layout_resolve_action.setVisibility(View.VISIBLE);
		card.txtUpdatedBy.setText("Resolved by " + complaint.getUPDT_BY());
		card.txtUpdatedOn.setText("on " + complaint.getRESOLVE_TIME());
		card.txtResolvedRemark.setText(complaint.getRESLV_RMRK());
		// An empty image name hides the view. Any other name is appended to the resolved-images
		// base URL and fetched through the shared image loader.
		if (complaint.getRESOLVE_IMG().equals("")) {
			card.imgResolveCompImage.setVisibility(View.GONE);
		} else {
			card.imgResolveCompImage.setImageUrl(AppCommon.getResolveImageURL()
					+ complaint.getRESOLVE_IMG(), AppController.getInstance().getImageLoader());
			card.imgResolveCompImage.setVisibility(View.VISIBLE);
		}

		card.layout_clap.setVisibility(View.VISIBLE);
		card.txt_clap_icon.setTypeface(tf);
		// The character is a code point of the icon font set just above, so it only renders with
		// that typeface.
		card.txt_clap_icon.setText(String.valueOf('\ue608'));
		card.txt_clap_count.setText(complaint.getCLAP_COUNT() + " Clap");
		setClapColour(card, complaint.getCLAP_STATUS());
		// With a count of "0" the count text gets no listener; otherwise a tap goes to the
		// inherited listener with the type "C" and the complaint's registration id.
		card.txt_clap_count.setOnClickListener(complaint.getCLAP_COUNT().equals("0") ? null
				: supportCntOnClickListener("C", complaint.getREGD_ID()));
		card.layout_clap.setOnClickListener(clapOnclickListener(complaint, card));
	}

	private void setClapColour(MyProfileViewHolder card, String clapStatus) {
		// "Y" gives both the icon and its label the first colour; any other status gives them the
		// second.
		int colour = clapStatus.equals("Y") ? Color.rgb(65, 160, 119) : Color.rgb(181, 175, 174);
		card.txt_clap_icon.setTextColor(colour);
		card.txt_clap.setTextColor(colour);
	}

	/**
	 * Claps once for the logged-in citizen; the count and colour change when the server answers.
	 */
	private View.OnClickListener clapOnclickListener(final ComplaintDataObjecct complaint,
			final MyProfileViewHolder card) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: network, then login, then clap status. A complaint
				// already at "Y" ignores the tap.
				if (!AppCommon.isNetworkAvailability(v.getContext())) {
					AppCommon.showCustomToast((Activity) v.getContext(), AppCommon.NETWORK_UNAVAILABLE);
				} else if (!AppCommon.isLogin(v.getContext())) {
					AppCommon.showCustomToast((Activity) v.getContext(), "Please login to clap.");
				} else if (complaint.getCLAP_STATUS().equals("N")) {
					if (AppCommon.isSoundEnable(v.getContext()).equals("true")) {
						clap_mp.start();
					}
					// The path is service/clappCall/ followed by the citizen id and the
					// registration id.
					String url = AppCommon.getURL() + "clappCall/"
							+ AppCommon.getLoginPrefData(v.getContext()).getCITIZEN_ID() + "/"
							+ complaint.getREGD_ID();
					JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
							null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									complaint.setCLAP_STATUS("Y");
									// The count is kept as a string, so "4" is parsed, incremented
									// and stored back as "5".
									complaint.setCLAP_COUNT(String.valueOf(
											Integer.parseInt(complaint.getCLAP_COUNT()) + 1));
									card.txt_clap_count.setText(complaint.getCLAP_COUNT() + " Clap");
									setClapColour(card, "Y");
								}
							}, null);
					// A 30-second timeout with -1 retries means the request is sent only once.
					// With no error listener, a failure leaves the status and count unchanged.
					jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					AppController.getInstance().addToRequestQueue(jsonObjReq, "clap_tag");
				}
			}
		};
	}
}
