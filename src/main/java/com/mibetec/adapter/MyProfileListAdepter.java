/*
 * Binds a list of complaint records to card rows in a RecyclerView, where a null entry in the list
 * is drawn as a spinner row used while another page loads. The constructor loads the icon font,
 * the click sounds and the image loader, and, when the list uses a LinearLayoutManager, adds a
 * scroll listener that asks for more data near the end of the list. That listener sets a loading
 * flag that stays set until the caller calls setLoaded after appending the new page. Each bound
 * card gets its own click listeners for the supporter list, share, invite, map and image viewer.
 * The support toggle sends a GET request and, on success, changes the shared complaint object
 * itself, so later rebinds of that row show the new state.
 */
package com.mibetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.mibetec.SupportClap.SupportClapActivity;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.invite.InviteActivity;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.utils.CircularNetworkImageView;
import com.mibetec.utils.GMap;
import com.mibetec.utils.OnLoadMoreListener;
import com.mibetec.utils.ShareHelper;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyProfileListAdepter extends RecyclerView.Adapter {

	/**
	 * Both are rewritten on every scroll callback and read only inside it.
	 */
	private int lastVisibleItem, totalItemCount;
	/**
	 * Set when a load-more is triggered and cleared only by setLoaded, so scrolling while a page
	 * is being fetched does not ask for it again.
	 */
	private boolean loading;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * The caller's list is held as is; a null element is shown as a progress row, and the support
	 * toggle edits the complaint objects in place.
	 */
	private ArrayList<ComplaintDataObjecct> mDataset;
	private int layout;
	/**
	 * Icon font loaded once in the constructor and applied to every icon TextView and to the
	 * location button on bind.
	 */
	private Typeface tf;
	/**
	 * Played on a support click only when sound is enabled in the app settings.
	 */
	MediaPlayer support_mp = null;
	MediaPlayer clap_mp = null;
	/**
	 * Replaced with the parent's instance in onCreateViewHolder; its image loader is fetched again
	 * on every bind.
	 */
	CustomVolleyRequestQueue customvolley;
	ImageLoader mImageLoader;
	/**
	 * Returned by getItemViewType: 1 for a real complaint, 0 for a null placeholder.
	 */
	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;

	/**
	 * The RecyclerView must already have its layout manager set, because the load-more listener is
	 * added only if that manager is linear at construction time.
	 */
	public MyProfileListAdepter(ArrayList<ComplaintDataObjecct> myDataset,
			RecyclerView recyclerView) {
		this.mDataset = myDataset;
		tf = Typeface.createFromAsset(recyclerView.getContext().getAssets(),
				AppCommon.getIconFont());
		support_mp = MediaPlayer.create(recyclerView.getContext(),
				R.raw.click);
		clap_mp = MediaPlayer.create(recyclerView.getContext(),
				R.raw.clap);
		customvolley = CustomVolleyRequestQueue
				.getInstance(recyclerView.getContext());
		mImageLoader = customvolley.getImageLoader();
		// Any other layout manager gets no scroll listener, so onLoadMore is not called for it.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();

			recyclerView
					.setOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(RecyclerView recyclerView,
								int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);

							// Example with visibleThreshold 5: 20 items and last visible position
							// 15 gives 20 <= 20, so a load starts; at position 14 it is 20 <= 19
							// and nothing happens.
							totalItemCount = linearLayoutManager.getItemCount();
							lastVisibleItem = linearLayoutManager
									.findLastVisibleItemPosition();
							if (!loading
									&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
								if (onLoadMoreListener != null) {
									onLoadMoreListener.onLoadMore();
								}
								// Set even when no listener is registered, so no later trigger can
								// happen until setLoaded is called.
								loading = true;
							}
						}
					});
		}
	}

	/**
	 * May be set after construction; the scroll listener reads this field on each callback.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		RecyclerView.ViewHolder vh;
		customvolley = CustomVolleyRequestQueue.getInstance(parent.getContext());
		// The type comes from getItemViewType, so a null list entry gets the progress layout and
		// any other gets the complaint card.
		if (viewType == VIEW_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cardview_complaint, parent, false);

			vh = new MyProfileViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.progressbar_item, parent, false);

			vh = new ProgressViewHolder(v);
		}

		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// - get element from your dataset at this position
		if (holder instanceof MyProfileViewHolder) {

			((MyProfileViewHolder) holder).compDetail.setText(getCatagoryIcon(mDataset
					.get(position).getCOMPLAINT_CAT())
					+ " "
					+ mDataset.get(position).getCOMPLAINANT_DETAIL());
			((MyProfileViewHolder) holder).txtCompUser.setText(UtilityMethods
					.getSentencecaseString(mDataset.get(position)
							.getCOMPLAINANT_NAME()));
			((MyProfileViewHolder) holder).txtTime.setText(mDataset
					.get(position).getRECIEVED_DATE()
					+ "(#"
					+ mDataset.get(position).getTICKET_ID() + ")");
			((MyProfileViewHolder) holder).txtCompArea.setText(mDataset.get(position)
					.getAREA_NAME());
			((MyProfileViewHolder) holder).txtCompStatus.setText(mDataset.get(position)
					.getCOMPLAINT_STATUS());
			((MyProfileViewHolder) holder).txtSupportCount.setText(mDataset
					.get(position).getSUPPORT_COUNT() + " Support");

			// Settings for share, support , location icons
			((MyProfileViewHolder) holder).txtSupportIcon.setTypeface(tf);
			((MyProfileViewHolder) holder).txtSupportIcon.setText(String
					.valueOf('\ue612'));
			((MyProfileViewHolder) holder).txtShareIcon.setTypeface(tf);
			((MyProfileViewHolder) holder).txtShareIcon.setText(String
					.valueOf('\ue61f'));
			((MyProfileViewHolder) holder).txtInviteIcon.setTypeface(tf);
			((MyProfileViewHolder) holder).txtInviteIcon.setText(String
					.valueOf('\ue60b'));

			((MyProfileViewHolder) holder).layoutShare
					.setOnClickListener(shareOnclickListener(
							((MyProfileViewHolder) holder).imgCompImage,
							mDataset.get(position)));
			// The count opens the supporter list only when it is not the string "0"; a row bound
			// again to a complaint with no support loses the listener it had.
			if (!mDataset.get(position).getSUPPORT_COUNT().equals("0")) {
				((MyProfileViewHolder) holder).txtSupportCount
						.setOnClickListener(supportCntOnClickListener("S",
								mDataset.get(position).getREGD_ID()));
			} else {
				((MyProfileViewHolder) holder).txtSupportCount.setOnClickListener(null);
			}

			// Both branches set colour and style because holders are reused; "Y" gives green bold,
			// any other value grey normal.
			if (mDataset.get(position).getSUPPORT_STATUS().equals("Y")) {
				((MyProfileViewHolder) holder).txtSupportIcon.setTextColor(Color
						.rgb(65, 160, 119));
				((MyProfileViewHolder) holder).txtSupport.setTextColor(Color.rgb(65,
						160, 119));
				((MyProfileViewHolder) holder).txtSupport.setTypeface(null,
						Typeface.BOLD);
			} else {
				((MyProfileViewHolder) holder).txtSupportIcon.setTextColor(Color
						.rgb(181, 175, 174));
				((MyProfileViewHolder) holder).txtSupport.setTextColor(Color.rgb(
						181, 175, 174));
				((MyProfileViewHolder) holder).txtSupport.setTypeface(null,
						Typeface.NORMAL);
			}

			((MyProfileViewHolder) holder).layoutSupport
					.setOnClickListener(supportOnclickListener(mDataset
							.get(position), ((MyProfileViewHolder) holder).txtSupportCount));
			((MyProfileViewHolder) holder).layoutInvite
					.setOnClickListener(inviteOnclickListener(mDataset
							.get(position).getREGD_ID()));
			// The source code picks the glyph in setSourceIcon.
			String compSource = mDataset.get(position).getGRIEV_MODE();
			setSourceIcon(((MyProfileViewHolder) holder).txtSourceIcon, compSource);
			// The button is hidden for an empty value or "0,0"; the click listener below is still
			// attached either way.
			if (!mDataset.get(position).getCOMPLAINT_LATLONG().equals("")
					&& !mDataset.get(position).getCOMPLAINT_LATLONG()
							.equals("0,0")) {
				((MyProfileViewHolder) holder).btnLocation.setVisibility(View.VISIBLE);
			} else {
				((MyProfileViewHolder) holder).btnLocation.setVisibility(View.GONE);
			}

			((MyProfileViewHolder) holder).btnLocation
					.setOnClickListener(locationOnclickListener(mDataset.get(
							position).getCOMPLAINT_LATLONG()));
			((MyProfileViewHolder) holder).btnLocation.setTypeface(tf);
			((MyProfileViewHolder) holder).btnLocation.setText(String
					.valueOf('\ue609'));

			// Load user image
			String image = mDataset.get(position).getCITIZEN_IMAGE();
			// With flag "FA" the image value is used as the full URL; otherwise it is a file name
			// added to the user photo base URL, e.g. "a.jpg" becomes that base plus "a.jpg".
			String image_flag = mDataset.get(position).getIMAGE_FLAG();

			// Stays empty when the complaint has no citizen image.
			String imagePath = "";
			if (!image.equals("") && !image_flag.equals("FA")) {
				imagePath = AppCommon.getUserPhotoURL() + image;
			} else if (!image.equals("") && image_flag.equals("FA")) {
				imagePath = image;
			}
			// Image loading failures are only logged, so the rest of the row stays bound. Only
			// setImageUrl loads the photo, so a row bound again drops its earlier request.
			try {
				// Fetched again from the queue instance created for this parent context.
				mImageLoader = customvolley.getImageLoader();
				((MyProfileViewHolder) holder).imgUserImage.setErrorImageResId(R.drawable.userimg);
				((MyProfileViewHolder) holder).imgUserImage.setImageUrl(imagePath,
						mImageLoader);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set complaint image
			if (mDataset.get(position).getCOMPLAINT_IMAGE().equals("")) {
				((MyProfileViewHolder) holder).imgCompImage.setVisibility(View.GONE);
			} else {
				((MyProfileViewHolder) holder).imgCompImage.setImageUrl(
						AppCommon.getImageURL()
								+ mDataset.get(position).getCOMPLAINT_IMAGE()
								+ ".jpg", AppController.getInstance().getImageLoader());
				((MyProfileViewHolder) holder).imgCompImage.setVisibility(View.VISIBLE);
				((MyProfileViewHolder) holder).imgCompImage
						.setOnClickListener(compImageZoomListener());
			}

		} else {
			((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The count includes null placeholder entries, so the progress row takes a position.
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Requires position to be in range of mDataset; null decides the progress layout.
		return mDataset.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class MyProfileViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Caches each card's view lookups once at inflation so binding does not search the view
		 * tree again.
		 */
		CircularNetworkImageView imgUserImage;
		TextView txtCompUser, txtTime, txtCompArea, txtCompStatus,
				txtSupportCount, txtSourceIcon, txtSupportIcon, txtShareIcon, txtInviteIcon,
				txtSupport, txt_clap_count, txt_clap_icon, txt_clap;
		NetworkImageView imgCompImage;
		IconTextView compDetail;
		LinearLayout layoutShare, layoutSupport, layoutInvite,
				layoutSupportShare, layout_clap, layout_resolve_action;
		Button btnLocation;
		NetworkImageView imgResolveCompImage;
		TextView txtUpdatedBy, txtUpdatedOn, txtResolvedRemark;

		public MyProfileViewHolder(View v) {
			// All views are looked up under itemView, the card inflated in onCreateViewHolder.
			super(v);
			imgUserImage = (CircularNetworkImageView) itemView
					.findViewById(R.id.imgUserimage);
			txtCompUser = (TextView) itemView.findViewById(R.id.txtCompUser);
			compDetail = (IconTextView) itemView.findViewById(R.id.txtCompDetail);
			txtTime = (TextView) itemView.findViewById(R.id.txtTime);
			txtCompArea = (TextView) itemView.findViewById(R.id.txtCompArea);
			txtCompStatus = (TextView) itemView.findViewById(R.id.txtCompStatus);
			txtSupportCount = (TextView) itemView.findViewById(R.id.txtSupportCount);
			imgCompImage = (NetworkImageView) itemView.findViewById(R.id.imgCompImage);
			txtSourceIcon = (TextView) itemView.findViewById(R.id.txtSourceIcon);
			txtSupportIcon = (TextView) itemView.findViewById(R.id.txt_icon_support);
			txtShareIcon = (TextView) itemView.findViewById(R.id.txt_icon_share);
			txtInviteIcon = (TextView) itemView.findViewById(R.id.txt_icon_invite);
			layoutShare = (LinearLayout) itemView.findViewById(R.id.layoutShare);
			layoutSupport = (LinearLayout) itemView.findViewById(R.id.layoutSupport);
			txtSupport = (TextView) itemView.findViewById(R.id.txtSupport);
			btnLocation = (Button) itemView.findViewById(R.id.btnLocation);
			layoutInvite = (LinearLayout) itemView.findViewById(R.id.layoutInvite);
			layoutSupportShare = (LinearLayout) itemView
					.findViewById(R.id.layout_support_share_bar);

			txt_clap_count = (TextView) itemView.findViewById(R.id.txt_clap_count);
			layout_clap = (LinearLayout) itemView.findViewById(R.id.layout_clap);
			txt_clap_icon = (TextView) itemView.findViewById(R.id.txt_clap_icon);
			txt_clap = (TextView) itemView.findViewById(R.id.txt_clap);

			imgResolveCompImage = (NetworkImageView) itemView
					.findViewById(R.id.img_resolve_image);
			layout_resolve_action = (LinearLayout) itemView
					.findViewById(R.id.layout_resolve_action);
			txtUpdatedBy = (TextView) itemView.findViewById(R.id.txt_updated_by);
			txtUpdatedOn = (TextView) itemView.findViewById(R.id.txt_updated_on);
			txtResolvedRemark = (TextView) itemView.findViewById(R.id.txt_resolve_remark);
		}
	}

	// Show the support details
	View.OnClickListener supportCntOnClickListener(final String flag,
			final String regdId) {

		// Opens SupportClapActivity with the flag and registration id as extras; the cast assumes
		// the view's context is an Activity.
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without a connection a toast is shown instead of opening the list.
				if (AppCommon.isNetworkAvailability(v.getContext())) {

					Intent intent = new Intent(v.getContext(),
							SupportClapActivity.class);
					intent.putExtra("Flag", flag);
					intent.putExtra("regd_id", regdId);
					v.getContext().startActivity(intent);
					((Activity) v.getContext()).overridePendingTransition(R.animator.push_up_in,
							R.animator.push_up_out);

				} else
					AppCommon.showCustomToast(((Activity) v.getContext()),
							AppCommon.NETWORK_UNAVAILABLE);

			}
		};
	}

	// share complaint
	private View.OnClickListener shareOnclickListener(
			final NetworkImageView imgView, final ComplaintDataObjecct complaint) {

		// imageUri belongs to this listener object and is set again on each click.
		return new View.OnClickListener() {
			Uri imageUri;

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// A visible complaint image is shared from its displayed bitmap; otherwise a fixed
				// app resource URI is used.
				if (imgView.getVisibility() == View.VISIBLE) {
					imageUri = AppCommon.getLocalBitmapUri(imgView);
				} else {
					imageUri = Uri.parse("android.resource://com.mibetec.BMCSanjogV2/2130837701");
				}

				final String subject = "A new complaint shared from my city my pride";
				final String body = complaint.getCOMPLAINANT_DETAIL()
						+ "\n -By " + complaint.getCOMPLAINANT_NAME()
						+ " from " + complaint.getAREA_NAME()
						+ "\n\nYour Support will better your neighborhood. "
						+ "Participate and Be the Change, you want to bring.\n"
						+ AppCommon.getSharePageURL() + complaint.getTICKET_ID();
				// Same URL that ends the body text, passed on separately as the share link.
				Uri link = Uri.parse(AppCommon.getSharePageURL() + complaint.getTICKET_ID());

				Uri fbImage;
				// With no complaint image, the shared preview image is "complaint.jpg" under the
				// image base URL.
				if (complaint.getCOMPLAINT_IMAGE().isEmpty()) {
					fbImage = Uri.parse(AppCommon.getImageURL() + "complaint" + ".jpg");
				} else {
					fbImage = Uri.parse(AppCommon.getImageURL()
							+ complaint.getCOMPLAINT_IMAGE() + ".jpg");
				}
				// Start share
				new ShareHelper(v.getContext(), subject, body, imageUri, link, fbImage)
						.share();
			}
		};
	}

	/**
	 * The complaint and count view are captured at bind time, so the response updates that
	 * complaint and that count view.
	 */
	private View.OnClickListener supportOnclickListener(final ComplaintDataObjecct complaint, final TextView suppCnt) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// v is the support layout, so these lookups find the icon and label inside it.
				final TextView supportIcon = (TextView) v.findViewById(R.id.txt_icon_support);
				final TextView supportLabel = (TextView) v.findViewById(R.id.txtSupport);
				// Checks run in order: connection, then login, then the sound setting, before the
				// request is built.
				if (AppCommon.isNetworkAvailability(v.getContext())) {
					if (AppCommon.isLogin(v.getContext())) {

						if (AppCommon.isSoundEnable(v.getContext()).equals("true")) {
							support_mp.start();
						}
						// Sent as the last path segment: "0" when the current status is "N", "1"
						// for any other status.
						String supportFlag = "";

						if (complaint.getSUPPORT_STATUS().equals("N")) {
							supportFlag = "0";
						} else {
							supportFlag = "1";
						}

						// Path is supportCall/citizen id/registration id/flag, with the citizen id
						// read from saved login data.
						String url = AppCommon.getURL()
								+ "supportCall/"
								+ AppCommon.getLoginPrefData(v.getContext()).getCITIZEN_ID()
								+ "/" + complaint.getREGD_ID() + "/" + supportFlag;
						JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
								url, null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										// Status and count are read when the response arrives, not
										// at click time; e.g. count "4" with status "N" becomes "5
										// Support" and status "Y".
										String supprt_cnt = complaint.getSUPPORT_COUNT();
										// Check support status if it is not
										// support then change it
										if (complaint.getSUPPORT_STATUS().equals("N")) {
											supportLabel.setTypeface(null, Typeface.BOLD);
											supportIcon.setTextColor(Color.rgb(65, 160, 119));
											supportLabel.setTextColor(Color.rgb(65, 160, 119));
											complaint.setSUPPORT_STATUS("Y");
											// Integer.parseInt needs the stored count to be a
											// decimal integer string, or it throws
											// NumberFormatException.
											supprt_cnt = String
													.valueOf(Integer.parseInt(supprt_cnt) + 1);
											complaint.setSUPPORT_COUNT(supprt_cnt);
											suppCnt.setText(supprt_cnt + " Support");
										}
										// Check support status if it is support
										// then change it to not support
										else {
											supportLabel.setTypeface(null, Typeface.NORMAL);
											supportIcon.setTextColor(Color.rgb(181, 175, 174));
											supportLabel.setTextColor(Color.rgb(181, 175, 174));
											// Reverse case: status "Y" with count "5" becomes "N"
											// and "4 Support".
											complaint.setSUPPORT_STATUS("N");
											supprt_cnt = String
													.valueOf(Integer.parseInt(supprt_cnt) - 1);
											complaint.setSUPPORT_COUNT(supprt_cnt);
											suppCnt.setText(supprt_cnt + " Support");
										}

									}
								}, new Response.ErrorListener() {

									// On an error the complaint and the row keep their earlier
									// state.
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
						// Sets a 30000 ms timeout with a negative retry count and the default
						// backoff multiplier.
						jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						// Adding request to reuqest queue
						AppController.getInstance().addToRequestQueue(jsonObjReq,
								"support_tag");
					} else {
						// A logged-out user gets a toast and no request is sent.
						AppCommon.showCustomToast(((Activity) v.getContext()),
								AppCommon.LOGIN_FOR_SUPPORT);
					}
				} else {
					AppCommon.showCustomToast(((Activity) v.getContext()),
							AppCommon.NETWORK_UNAVAILABLE);
				}
			}
		};
	}

	// Invite user to raise voice for complaint
	private View.OnClickListener inviteOnclickListener(final String complaintID) {

		// Opens InviteActivity with the complaint's registration id under "comp_regd_id", but only
		// when online and logged in.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppCommon.isNetworkAvailability(v.getContext())) {
					if (AppCommon.isLogin(v.getContext())) {
						Intent intent = new Intent(v.getContext(),
								InviteActivity.class);
						Bundle b = new Bundle();
						b.putString("comp_regd_id", complaintID);
						intent.putExtras(b);
						v.getContext().startActivity(intent);
						((Activity) v.getContext()).overridePendingTransition(
								R.animator.push_up_in, R.animator.push_up_out);
					} else {
						AppCommon.showCustomToast(((Activity) v.getContext()),
								AppCommon.LOGIN_FOR_INVITE);
					}
				} else {
					AppCommon.showCustomToast(((Activity) v.getContext()),
							AppCommon.NETWORK_UNAVAILABLE);
				}
			}
		};
	}

	// Zoom complaint image
	private View.OnClickListener compImageZoomListener() {

		// Saves the shown bitmap to a local URI, takes the MIME type from that URI's file
		// extension and opens an ACTION_VIEW intent for it.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception, including when no app can handle the intent, is caught and the
				// click then does nothing.
				try {
					Uri uri_img = AppCommon
							.getLocalBitmapUri((NetworkImageView) v);
					String extension = MimeTypeMap.getFileExtensionFromUrl(uri_img
							.toString());
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setDataAndType(uri_img,
							MimeTypeMap.getSingleton().getMimeTypeFromExtension(
									extension));
					v.getContext().startActivity(viewIntent);
				} catch (Exception e) {

				}

			}
		};
	}

	// get service category icon
	private String getCatagoryIcon(String strCat) {
		// Returns Iconify markup (icon key, size, colour) for IconTextView; unknown codes get the
		// envelope icon, and a null code throws NullPointerException in the string switch.
		String catIconString;
		switch (strCat) {

		case "6":
			catIconString = "{fa-trash 20sp #f9810e}";
			break;
		case "8":
			catIconString = "{fa-lightbulb-o 20sp #f9810e}";
			break;

		case "10":
			catIconString = "{ic-drinkingwater 20sp #f9810e}";
			break;

		case "11":
			catIconString = "{ic-sewage 20sp #f9810e}";
			break;
		default:
			catIconString = "{fa-envelope-o 20sp #f9810e}";
		}

		return catIconString;
	}

	// set complaint source icon
	private void setSourceIcon(TextView txtSource, String grievMode) {
		// Codes "1", "2", "3" and "5" set a glyph; any other code leaves the view's current text
		// as it was.
		txtSource.setTypeface(tf);
		switch (grievMode) {

		case "1":
			txtSource.setText(String.valueOf('\ue628'));
			break;
		case "2":
			txtSource.setText(String.valueOf('\ue620'));
			break;

		case "3":
			txtSource.setText(String.valueOf('\ue62c'));
			break;
		case "5":
			txtSource.setText(String.valueOf('\ue60f'));
			break;

		}
	}

	// Show complaint location in google map
	private View.OnClickListener locationOnclickListener(final String latLong) {

		// Starts GMap with the raw lat/long string under "location"; bind hides the button for
		// empty or "0,0" values.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(v.getContext(), GMap.class);
				Bundle b = new Bundle();
				b.putString("location", latLong);
				intent.putExtras(b);
				v.getContext().startActivity(intent);

			}
		};

	}

	/**
	 * Must be called after new data is appended, or the scroll listener never triggers another
	 * load.
	 */
	public void setLoaded() {
		loading = false;
	}

	/**
	 * Holds only the spinner of the placeholder row; bind sets it indeterminate.
	 */
	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		}
	}

	/**
	 * How many items from the end the last visible one may be before loading starts; as an
	 * instance initializer it is set before any scroll callback runs.
	 */
	private int visibleThreshold = 5;

}
