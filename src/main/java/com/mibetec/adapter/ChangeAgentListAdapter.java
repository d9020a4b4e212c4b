/*
 * RecyclerView adapter for change agents that also drives paged loading. Real rows come from
 * ChangeAgentDataObject entries, and a null entry is drawn as a spinner row, so a caller can add a
 * null with addItem while fetching and remove it with deleteItem afterwards. The scroll listener
 * set up in the constructor calls onLoadMore when the end of the list nears, then sets loading,
 * which blocks further calls until the caller invokes setLoaded. Tapping a row opens
 * UserProfileActivity with that agent's details.
 */
package com.mibetec.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.connection.AppController;
import com.mibetec.connection.CustomVolleyRequestQueue;
import com.mibetec.model.ChangeAgentDataObject;
import com.mibetec.userProfile.UserProfileActivity;
import com.mibetec.utils.CircularNetworkImageView;
import com.mibetec.utils.OnLoadMoreListener;

import java.util.ArrayList;

public  class ChangeAgentListAdapter extends RecyclerView.Adapter {
    private OnLoadMoreListener onLoadMoreListener;
    private int layout;
    ImageLoader mImageLoader;
    CustomVolleyRequestQueue customvolley;


    /**
     * True from the moment a load is requested until setLoaded is called; it keeps scrolling from
     * firing repeated page requests.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    private ArrayList<ChangeAgentDataObject> mDataset;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * How close the last visible row may come to the end of the list, in rows, before another page
     * is requested.
     */
    private int visibleThreshold = 5;


    public ChangeAgentListAdapter(ArrayList<ChangeAgentDataObject> myDataset, RecyclerView mRecyclerView) {
        mDataset = myDataset;

        // The listener is attached only when the layout manager is a LinearLayoutManager or a
        // subclass of it; with any other layout manager onLoadMore is never called.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();

            mRecyclerView
                    .setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Both values are read again on every scroll event. Example: with 20
                            // items and last visible position 15, 20 <= 15 + 5 holds and a load is
                            // requested; at position 14, 20 <= 19 fails.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Ask for more items once the end of the list is within visibleThreshold rows
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so setLoaded is still
                                // needed before the check can fire again.
                                loading = true;
                            }
                        }
                    });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Fetched here because onBindViewHolder uses it for images, and RecyclerView always
        // creates a holder before it binds one.
        customvolley = CustomVolleyRequestQueue.getInstance(parent.getContext());
        // viewType comes from getItemViewType: VIEW_ITEM for a real entry gets the agent layout,
        // and VIEW_PROG for a null entry gets the progress bar layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.changeagentlistitem, parent, false);

            vh = new ChangeAgentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    public static class ChangeAgentViewHolder extends RecyclerView.ViewHolder {

        CircularNetworkImageView imgPhoto;
        TextView txtChangeAgentName, txtArea, txtActivity;
        LinearLayout changeAgentCard;
        public ChangeAgentViewHolder(View v) {
            super(v);
            txtChangeAgentName = (TextView) v.findViewById(R.id.txtName);
            txtArea = (TextView) v.findViewById(R.id.txtAddress);
            txtActivity = (TextView) v.findViewById(R.id.txtActivity);
            imgPhoto=(CircularNetworkImageView) v.findViewById(R.id.imgUserImage);
            changeAgentCard = (LinearLayout) v.findViewById(R.id.changeAgentCard);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each row shows the name in sentence case, the address, and the score followed by "
        // Points".
        if (holder instanceof ChangeAgentViewHolder) {
            ((ChangeAgentViewHolder) holder).txtChangeAgentName.setText(UtilityMethods.getSentencecaseString(mDataset.get(position).getNAME()));
            ((ChangeAgentViewHolder) holder).txtArea.setText(mDataset.get(position).getADDRESS());
            ((ChangeAgentViewHolder) holder).txtActivity.setText(mDataset.get(position).getSCORE()+" Points");

            String imagePath="";
            String image = mDataset.get(position).getIMAGENAME();
            String image_flag = mDataset.get(position).getIMG_FLAG();
            try {
                // Flag "FA" uses the stored name as the whole path, any other flag puts the user
                // photo base URL in front of it, and an empty name gives an empty path. A null
                // name, or a null flag with a non-empty name, throws here; the catch leaves the
                // path empty.
                if (!image.equals("") && !image_flag.equals("FA")) {
                    imagePath = AppCommon.getUserPhotoURL() + image;
                } else if (!image.equals("") && image_flag.equals("FA")) {
                    imagePath =image;
                }
                else
                {
                    imagePath = "";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                // Evicts any cached entry keyed by this path from the AppController queue's cache
                // before the image is requested.
                AppController.getInstance().getRequestQueue().getCache().remove(imagePath);
                // Only setImageUrl loads the photo, so a row bound again drops its earlier request.
                mImageLoader = customvolley.getImageLoader();
                ((ChangeAgentViewHolder) holder).imgPhoto.setErrorImageResId(R.drawable.userimg);
                ((ChangeAgentViewHolder) holder).imgPhoto.setImageUrl(imagePath, mImageLoader);
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is caught as well as Exception, so an image failure doesn't
                // stop the click handler below from being set.
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            ((ChangeAgentViewHolder) holder).changeAgentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the entry at the position captured at bind time and passes its citizen
                    // id, address, name, image name and image flag to UserProfileActivity under
                    // these keys.
                    Intent intent = new Intent(v.getContext(),UserProfileActivity.class);

                    Bundle mBundle = new Bundle();

                    mBundle.putString("CITIZEN_ID",mDataset.get(position).getCITIZEN_ID());
                    mBundle.putString("ADDRS",mDataset.get(position).getADDRESS());
                    mBundle.putString("NAME",mDataset.get(position).getNAME());
                    mBundle.putString("IMAGE",mDataset.get(position).getIMAGENAME());
                    mBundle.putString("IMAGE_FLAG",mDataset.get(position).getIMG_FLAG());

                    intent.putExtras(mBundle);
                    v.getContext().startActivity(intent);
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Adding a null at the end shows a spinner row, and notifyItemInserted updates only that row.
     */
    public void addItem(ChangeAgentDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Used to drop the spinner row once a page arrives; index must be in range, or ArrayList
     * throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Lets the scroll check fire again; call it after a page has been added or has failed,
     * otherwise onLoadMore is never called again.
     */
    public void setLoaded() {
        loading = false;
    }
}
