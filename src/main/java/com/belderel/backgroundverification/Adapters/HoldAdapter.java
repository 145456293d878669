/*
 * Shows each on-hold case from a list of OnHoldResponse items as a row of the hold_item layout,
 * and opens ViewCaseResume for a tapped row. onCreateViewHolder inflates the row, and ViewHolder
 * looks up its views once. onBindViewHolder then fills those views from the item at the given
 * position and reformats the completion date. The list is held by reference, so getItemCount
 * follows its current size. The context has to be an Activity, because the click handler casts it
 * to one and finishes it after the new screen starts.
 */
package com.belderel.backgroundverification.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.ViewCaseResume;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.OnHoldResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HoldAdapter extends RecyclerView.Adapter<HoldAdapter.ViewHolder> {

    Context context;
    List<OnHoldResponse> arr_hold;

    public HoldAdapter(Context context, List<OnHoldResponse> arr_hold) {
        this.context = context;
        this.arr_hold = arr_hold;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View mainlayout = LayoutInflater.from(context).inflate(R.layout.hold_item, parent, false);
        return new ViewHolder(mainlayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (arr_hold.size() > 0) {
            // Any exception here is only printed, such as a null field. Fields set before the
            // failure keep their new values. A missing or unparsable completion date is shown as
            // received.
            try {
                holder.txt_Type.setText(arr_hold.get(position).getShortname());
                holder.txt_CompName.setText(arr_hold.get(position).getCompany());
                holder.txt_TL.setText(arr_hold.get(position).getTeamlead());
                holder.txt_CustName.setText(arr_hold.get(position).getCustomer());
                holder.txt_AssignDate.setText(arr_hold.get(position).getAssignedOn());
                holder.txt_Address.setText(arr_hold.get(position).getAddress());
                // Parses the completion value as year-month-day with 24-hour time and seconds. It
                // then formats it as day, abbreviated month name and year with hours and minutes,
                // which drops the seconds. Both patterns use the default locale and time zone, so
                // the month name follows the device language and the time does not shift.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = fmt.parse(arr_hold.get(position).getCompleteUpto());
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                    String date_out = fmtOut.format(date);
                    holder.txt_CompletDate.setText(date_out);
                } catch (Exception e) {
                    holder.txt_CompletDate.setText(arr_hold.get(position).getCompleteUpto());
                }

                holder.ll_ViewCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.w("OnHold", "CaseId: " + arr_hold.get(position).getCaseId());
                        Intent intent = new Intent(context, ViewCaseResume.class);
                        intent.putExtra("caseId", arr_hold.get(position).getCaseId());
                        intent.putExtra("assignDate", arr_hold.get(position).getAssignedOn());
                        // Passes the date as it is shown, so the next screen gets the reformatted
                        // value, or the raw one if parsing failed.
                        intent.putExtra("completeDate", holder.txt_CompletDate.getText().toString());
                        // Finishing the hosting activity right after the start takes it off the
                        // back stack, so going back from ViewCaseResume does not return to this
                        // list.
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arr_hold.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row views are found once per holder in the constructor and reused each time the holder
         * is bound to another item.
         */
        TextView txt_Type, txt_CompName, txt_TL, txt_CustName, txt_AssignDate, txt_CompletDate, txt_Address;
        LinearLayout ll_ViewCase;
        View parentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            txt_Type = parentView.findViewById(R.id.txt_type);
            txt_CompName = parentView.findViewById(R.id.txt_compName);
            txt_TL = parentView.findViewById(R.id.txt_tl);
            txt_CustName = parentView.findViewById(R.id.txt_custName);
            txt_AssignDate = parentView.findViewById(R.id.txt_assignDate);
            txt_CompletDate = parentView.findViewById(R.id.txt_completDate);
            txt_Address = parentView.findViewById(R.id.txt_address);
            ll_ViewCase = parentView.findViewById(R.id.ll_viewCase);
        }
    }
}
