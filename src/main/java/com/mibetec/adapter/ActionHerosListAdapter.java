/*
 * Binds the action heroes list: one row per ActionHerosDataObject showing its serial number, name,
 * resolve count and clap count, plus one extra footer position drawn with the progress layout. The
 * footer shows only while the list has rows and noMoreData is false. setNoMoreData changes the
 * count only at the next redraw, which setLoaded triggers.
 */
package com.mibetec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.model.ActionHerosDataObject;

import java.util.ArrayList;

/**
 * The action heroes tab's rows, with a progress footer while more pages may come.
 */
public class ActionHerosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The caller's own list is kept rather than a copy, so rows the caller appends appear at the
     * next notifyDataSetChanged.
     */
    private final ArrayList<ActionHerosDataObject> mDataset;
    private boolean noMoreData = false;

    public ActionHerosListAdapter(ArrayList<ActionHerosDataObject> myDataset, RecyclerView recyclerView) {
        mDataset = myDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView slNo, herosname, resolvCnt, clapCnt;

        public ViewHolder(View v) {
            super(v);
            slNo = (TextView) v.findViewById(R.id.slNo);
            herosname = (TextView) v.findViewById(R.id.herosname);
            resolvCnt = (TextView) v.findViewById(R.id.resolvCnt);
            clapCnt = (TextView) v.findViewById(R.id.clapCnt);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * A page has landed: redraw the rows and the footer.
     */
    public void setLoaded() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.listitem, parent, false));
        }
        // Any view type other than VIEW_ITEM gets the progress footer.
        return new ChangeAgentListAdapter.ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind.
        if (holder instanceof ViewHolder) {
            ActionHerosDataObject hero = mDataset.get(position);
            ((ViewHolder) holder).slNo.setText(hero.getSRL_NO());
            ((ViewHolder) holder).herosname.setText(hero.getFUNC_NAME());
            ((ViewHolder) holder).resolvCnt.setText(hero.getRESOLVE_CNT());
            ((ViewHolder) holder).clapCnt.setText(hero.getCLAP_CNT());
        }
    }

    @Override
    public int getItemCount() {
        // With 10 rows and more to come the count is 11, and position 10 is the footer; an empty
        // list shows no footer at all.
        return mDataset.size() + (noMoreData || mDataset.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDataset.size() ? VIEW_ITEM : VIEW_PROG;
    }
}
