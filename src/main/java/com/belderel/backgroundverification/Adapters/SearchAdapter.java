/*
 * Shows search results as one-line rows and, when a row is tapped, routes to the screen that
 * matches the result's status code. Each SearchResponse item supplies the row text and the values
 * sent onward. Status codes "1", "5" and "6" put a fragment into the dashboard's content_frame
 * through the supplied FragmentManager and dismiss the dialog. Codes "2", "3" and "4" start an
 * activity and leave the dialog open. Any other status value makes the tap do nothing.
 */
package com.belderel.backgroundverification.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.Activity.ViewCaseResume;
import com.belderel.backgroundverification.Fragment.ApproveFragment;
import com.belderel.backgroundverification.Fragment.AssignedFragment;
import com.belderel.backgroundverification.Fragment.AuditFragment;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.SearchResponse;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {


    Context context;
    List<SearchResponse> arrList;
    /**
     * dialog_data is dismissed only on the routes that replace a fragment.
     */
    Dialog dialog_data;
    /**
     * fm must manage a container with the id content_frame, since every fragment route replaces
     * that view.
     */
    FragmentManager        fm;
    int fmid;
    public SearchAdapter(Context context, List<SearchResponse> arrList, Dialog dialog_data,FragmentManager fm,int fmid) {
        this.context = context;
        this.arrList = arrList;
        this.dialog_data=dialog_data;
        this.fm=fm;
        this.fmid=fmid;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one, and leaves attaching the
        // row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (arrList.size() > 0) {

            // The row text joins customer, case id and status label: for customer X, case id 7 and
            // label Y it reads "X (7) - Y".
            holder.txt_Name.setText(arrList.get(position).getCustomer()+ " ("+arrList.get(position).getCaseId()+")"+" - "+arrList.get(position).getStatus1());
            holder.txt_Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Routing matches on getStatus, the code, while the row text uses getStatus1.
                  // equals is called on the code, so the code must not be null.
                  if(arrList.get(position).getStatus().equals("1"))
                    {
                        // The dashboard title is set before the transaction, and the same string
                        // names the back-stack entry, so pressing back returns to the previous
                        // fragment.
                        Dashboard.settitle(context.getResources().getString(R.string.assigned));
                        Fragment fragment = new AssignedFragment();
                        Bundle bundle=new Bundle();
                        // Only this route passes the case id to its fragment, under the key
                        // caseID. The approve and audit routes open their fragments without
                        // arguments.
                        bundle.putString("caseID",arrList.get(position).getCaseId());
                        fragment.setArguments(bundle);
                        fm.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(context.getResources().getString(R.string.assigned)).commit();
                        dialog_data.dismiss();

                    }
                  else if(arrList.get(position).getStatus().equals("2"))
                    {
                        Intent intent = new Intent(context, CaseProceed.class);
                        intent.putExtra("caseId", arrList.get(position).getCaseId());
                        intent.putExtra("caseType", arrList.get(position).getShortname());
                        intent.putExtra("typeId", arrList.get(position).getTypeId());
                        intent.putExtra("assign", arrList.get(position).getAssignedOn());
                        // An empty string is passed as the completion value on this route, and
                        // also on the status "3" route.
                        intent.putExtra("complete", "");
                        context.startActivity(intent);

                    }
                  else if(arrList.get(position).getStatus().equals("3"))
                    {
                        Intent intent = new Intent(context, ViewCaseResume.class);
                        intent.putExtra("caseId", arrList.get(position).getCaseId());
                        intent.putExtra("assignDate", arrList.get(position).getAssignedOn());
                        intent.putExtra("completeDate", "");
                        context.startActivity(intent);
                    }
                  else if(arrList.get(position).getStatus().equals("4"))
                    {
                        // Status "4" opens case details with the caseFlag extra set to "D".
                        Intent intent = new Intent(context, ViewCaseDetails.class);
                        intent.putExtra("caseId", arrList.get(position).getCaseId());
                        intent.putExtra("caseFlag", "D");
                        context.startActivity(intent);
                    }
                  else if(arrList.get(position).getStatus().equals("5"))
                    {
                        Dashboard.settitle(context.getResources().getString(R.string.approve_case));

                        Fragment fragment = new ApproveFragment();
                        fm.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(context.getResources().getString(R.string.approve_case)).commit();
                        dialog_data.dismiss();
                    }
                  else if(arrList.get(position).getStatus().equals("6"))
                    {
                        Dashboard.settitle(context.getResources().getString(R.string.audite_case));

                        Fragment fragment = new AuditFragment();
                        fm.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(context.getResources().getString(R.string.audite_case)).commit();
                        dialog_data.dismiss();
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // getItemCount is the list size, so an empty result list binds no row.
        return arrList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txt_Name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_Name = itemView.findViewById(R.id.txt_name);
        }
    }
}
