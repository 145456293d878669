/*
 * Feeds a RecyclerView from a list of history entries, showing each entry's username, message text
 * and added-on time in a broad_item row. The adapter keeps a reference to the list it was given
 * and reads the list's size on every count, so whoever changes that list must notify the adapter.
 */
package com.belderel.backgroundverification.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.BrodHistResponse;

import java.util.List;

public class BroadHistAdapter  extends RecyclerView.Adapter<BroadHistAdapter.ViewHolder> {

    Context context;
    List<BrodHistResponse.BrodHist> arr_broadHist;
    public BroadHistAdapter(Context context, List<BrodHistResponse.BrodHist> arr_broadHist) {
        this.context = context;
        this.arr_broadHist = arr_broadHist;
    }

    @Override
    public BroadHistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.broad_item, parent, false);
        BroadHistAdapter.ViewHolder viewHolder = new BroadHistAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BroadHistAdapter.ViewHolder holder, int position) {
        // Nothing is bound when the list is empty. Any exception while reading an entry is logged,
        // and the row keeps whatever text it showed before.
        if(arr_broadHist.size()>0) {
            try {
                holder.txt_UName.setText(arr_broadHist.get(position).getUsername());
                holder.txt_BMsg.setText(arr_broadHist.get(position).getBrodmsgtxt());
                holder.txt_BDate.setText(arr_broadHist.get(position).getAddedOn());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arr_broadHist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View parentView;
        TextView txt_UName,txt_BMsg,txt_BDate;
        /**
         * Looks up the three text views once per inflated row, so each later bind only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.parentView = itemView;
            txt_UName = parentView.findViewById(R.id.txt_uName);
            txt_BMsg = parentView.findViewById(R.id.txt_bMsg);
            txt_BDate = parentView.findViewById(R.id.txt_bDate);
        }
    }


}
