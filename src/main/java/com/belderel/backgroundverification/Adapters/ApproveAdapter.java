/*
 * Binds a list of ApproveResponse records into rows inflated from approve_item for a RecyclerView.
 * The flag given at construction sets which note every row shows. With "1" the auditor-name block
 * is hidden and the approver note appears under "Approver Note". With "2" the auditor name is
 * shown, with the audited notes under "Audit Remark". Any other flag sets only case id, company
 * and customer.
 */
package com.belderel.backgroundverification.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApproveResponse;

import java.util.List;

public class ApproveAdapter extends RecyclerView.Adapter<ApproveAdapter.ViewHolder> {


    Context context;
    List<ApproveResponse> arr_approve;
    /**
     * Fixed for the adapter's lifetime and compared as a string with "1" or "2" in
     * onBindViewHolder, so all rows of one adapter use the same mode.
     */
    String strFlag;

    public ApproveAdapter(Context context, List<ApproveResponse> arr_approve, String strFlag) {
        this.context = context;
        this.arr_approve = arr_approve;
        this.strFlag = strFlag;

    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.approve_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, final int position) {
        if (arr_approve.size() > 0) {
            // An exception from a getter or setText is printed and swallowed, so the row keeps
            // whatever the steps before it had already set.
            try {

                myViewHolder.txt_CaseId.setText(arr_approve.get(position).getCaseId());
                myViewHolder.txt_CompName.setText(arr_approve.get(position).getCompany());
                myViewHolder.txt_CustName.setText(arr_approve.get(position).getCustomer());

                if (strFlag.equals("1")) {
                    myViewHolder.ll_AuditorNm.setVisibility(View.GONE);
                    myViewHolder.txt_Notes.setText("Approver Note");
                    myViewHolder.txt_ApproveNote.setText(arr_approve.get(position).getAppovernotes());
                } else if (strFlag.equals("2")) {
                    // The auditor block is made visible explicitly rather than relying on the
                    // layout default, so mode "2" rows always show it.
                    myViewHolder.ll_AuditorNm.setVisibility(View.VISIBLE);
                    myViewHolder.txt_Notes.setText("Audit Remark");
                    myViewHolder.txt_AuditorName.setText(arr_approve.get(position).getAuditername());
                    myViewHolder.txt_ApproveNote.setText(arr_approve.get(position).getAuditednotes());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reads the list held by reference from the constructor, so a caller that changes that
        // list must notify the adapter before the count is trusted.
        return arr_approve.size();
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_CompName, txt_CustName, txt_CaseId, txt_Notes, txt_ApproveNote, txt_AuditorName;
        LinearLayout ll_AuditorNm;
        View parentView;

        public ViewHolder(View v) {
            super(v);
            parentView = v;

            txt_CompName = parentView.findViewById(R.id.txt_companyName);
            txt_CustName = parentView.findViewById(R.id.txt_customerName);
            txt_CaseId = parentView.findViewById(R.id.txt_caseId);
            txt_Notes = parentView.findViewById(R.id.txt_notes);
            txt_ApproveNote = parentView.findViewById(R.id.txt_approveNote);
            txt_AuditorName = parentView.findViewById(R.id.txt_auditorName);
            ll_AuditorNm = parentView.findViewById(R.id.ll_auditorNm);
        }
    }

}
