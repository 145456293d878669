/*
 * Lists assigned verification cases in a RecyclerView and lets the user accept, reject or open
 * each one, sending each decision to the server through Retrofit calls. Accept asks for
 * confirmation, then approveRejectCase sends flag "2" with the current lat and longi. On a success
 * code the answer dialog removes the row, and its "GO To Case" button also opens CaseProceed.
 * Reject first fetches the reject options: when some arrive, the ticked boxes in
 * MultiChoiceAdapters are sent through RejectCase, and otherwise the typed reason is sent. One
 * Progress dialog is shown before each call and dismissed in each callback, and fields hold the
 * latest popup's views so the inner adapter can reach them.
 */
package com.belderel.backgroundverification.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.AssignedResponse;
import com.belderel.backgroundverification.Response.OptionResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignAdapter extends RecyclerView.Adapter<AssignAdapter.ViewHolder> {


    Context context;
    List<AssignedResponse> arr_assign;
    Progress pDialog;
    APIInterface apiInterface;
    /**
     * Used for the online check before each send and for showing server or no-network messages.
     */
    DateSingleton network = new DateSingleton();
    /**
     * One list object reused across reject popups; it is cleared and refilled on each options
     * answer and handed to the checkbox adapter.
     */
    List<String> arr_RejectOption = new ArrayList<>();
    /**
     * Replaced each time an options popup is built; Submit calls clickButton on the newest one.
     */
    MultiChoiceAdapters mAdapters;
    String USER_ID;
    /**
     * Points at the list inside the most recently built reject popup.
     */
    RecyclerView rv_MultiChoice;
    /**
     * Points at the reason box of the most recently built reject popup; the checkbox listener
     * writes the ticked options into it.
     */
    EditText edt_Resone;
    /**
     * Location given at construction and replaced by setLocation as new fixes arrive. An accept
     * sends the values held at that moment.
     */
    double lat,longi;
    /**
     * Formatted deadline of the case last confirmed with Yes. It is set before the approve call so
     * the answer dialog can pass it as "complete".
     */
    String acceptedCompleteDate;


    /**
     * Creates the Retrofit service and a Progress dialog that the back key can't cancel, so it
     * stays up until a callback dismisses it.
     */
    public AssignAdapter(Context context, List<AssignedResponse> arr_assign, String USER_ID,double lati, double longitude) {
        this.context = context;
        this.arr_assign = arr_assign;
        this.USER_ID = USER_ID;
        this.lat = lati;
        this.longi = longitude;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void setLocation(double lati, double longitude) {
        this.lat = lati;
        this.longi = longitude;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.assign_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, final int position) {
        if (arr_assign.size() > 0) {
            try {

                myViewHolder.txt_Type.setText(arr_assign.get(position).getShortname());
                myViewHolder.txt_CompName.setText(arr_assign.get(position).getCompany());
                myViewHolder.txt_TL.setText(arr_assign.get(position).getTeamlead());
                myViewHolder.txt_CustName.setText(arr_assign.get(position).getCustomer());
                myViewHolder.txt_AssignDate.setText(arr_assign.get(position).getAssignedOn());
                myViewHolder.txt_Address.setText(arr_assign.get(position).getAddress());

                // Converts the server deadline from "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy HH:mm",
                // dropping the seconds. If parsing fails, control jumps to the catch, and this
                // row's action visibility and click listeners are not set.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(arr_assign.get(position).getCompleteUpto());
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                String completeDate = formatter.format(date);
                Log.e("TAG", "onBindViewHolder: " + completeDate);
                myViewHolder.txt_CompletDate.setText(completeDate);

                // Accept and Reject show only for status "1". Visibility is set in both branches
                // because a recycled holder may carry the other state.
                if (arr_assign.get(position).getStatus().equals("1")) {
                    myViewHolder.ll_Action.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.ll_Action.setVisibility(View.GONE);
                }

                // Every bind installs new listeners that capture this row's position and formatted
                // deadline.
                myViewHolder.btn_Accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.accept_popup);

                        Button btn_Yes = dialog.findViewById(R.id.btn_yes);
                        Button btn_No = dialog.findViewById(R.id.btn_no);

                        btn_Yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Read by the "GO To Case" button of the answer.
                                acceptedCompleteDate = completeDate;
                                Log.e("AsignAdapter","Latitiude: "+lat+"\nlongitude:-    "+longi);
                                 // When offline nothing is sent, and the confirm popup is already
                                 // closed.
                                 if (network.isOnline(context)) {
                                    pDialog.show();
                                    // Flag "2" selects the approve endpoint in approveRejectCase,
                                    // with remark "0". The coordinates go as decimal strings, so a
                                    // latitude of 12.5 is sent as "12.5".
                                    approveRejectCase(arr_assign.get(position).getCaseId(), USER_ID, "2", "0", position, String.valueOf(lat), String.valueOf(longi));
                                } else
                                    network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                            }
                        });

                        btn_No.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                });

                myViewHolder.btn_Reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Rejecting begins with a network call; the reason popup appears only
                        // after the options answer.
                        getRejectOptions(position);
                    }
                });

                myViewHolder.ll_ViewCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Go To Case");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Log.w("Assign", "CaseId:- " + arr_assign.get(position).getCaseId());
                                        // Opens the case view with the case id and flag "A";
                                        // unlike the accept answer, the row stays in the list.
                                        Intent intent = new Intent(context, ViewCaseDetails.class);
                                        intent.putExtra("caseId", arr_assign.get(position).getCaseId());
                                        intent.putExtra("caseFlag", "A");
                                        context.startActivity(intent);

                                    }
                                });
                        builder.show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return arr_assign.size();
    }

    /**
     * Looks up all row views once, so a bind only sets text, visibility and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_Type, txt_CompName, txt_TL, txt_CustName, txt_AssignDate, txt_CompletDate, txt_Address;
        Button btn_Accept, btn_Reject;
        LinearLayout ll_ViewCase, ll_Action;
        View parentView;

        public ViewHolder(View v) {
            super(v);
            parentView = v;

            txt_Type = parentView.findViewById(R.id.txt_type);
            txt_CompName = parentView.findViewById(R.id.txt_compName);
            txt_TL = parentView.findViewById(R.id.txt_tl);
            txt_CustName = parentView.findViewById(R.id.txt_custName);
            txt_AssignDate = parentView.findViewById(R.id.txt_assignDate);
            txt_CompletDate = parentView.findViewById(R.id.txt_completDate);
            txt_Address = parentView.findViewById(R.id.txt_address);
            btn_Accept = parentView.findViewById(R.id.btn_accept);
            btn_Reject = parentView.findViewById(R.id.btn_reject);
            ll_ViewCase = parentView.findViewById(R.id.ll_viewCase);
            ll_Action = parentView.findViewById(R.id.ll_action);
        }
    }

    /**
     * Shows the progress dialog and enqueues getOption; the answer then builds one of two reject
     * popups. One lists checkboxes for the options and sends the ticked ones; the other has no
     * list and sends the typed reason.
     */
    private void getRejectOptions(final int position) {
        pDialog.show();
        Call<OptionResponse> call = apiInterface.getOption();
        call.enqueue(new Callback<OptionResponse>() {
            @Override
            public void onResponse(Call<OptionResponse> call, Response<OptionResponse> response) {
                pDialog.dismiss();
                // Clears the shared list first so options from an earlier reject don't pile up in
                // this one.
                arr_RejectOption.clear();
                try {
                    // A null body or option array throws here and lands in the catch, so no popup
                    // appears and the progress dialog is already gone.
                    if (response.body().getOptReasonRejectResult().length > 0) {
                        for (int i = 0; i < response.body().getOptReasonRejectResult().length; i++) {
                            arr_RejectOption.add(response.body().getOptReasonRejectResult()[i].getOptions());
                        }
                        Log.e("TAG", "RejectOptions: " + arr_RejectOption.toString());
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.reject_popup);
                        // Stored in a field so clickButton works with this popup's list.
                        rv_MultiChoice = dialog.findViewById(R.id.rv_multichoice);
                        LinearLayoutManager mlayoutManager = new LinearLayoutManager(context);
                        rv_MultiChoice.setLayoutManager(mlayoutManager);
                        // Nested scrolling is turned off so the checkbox list scrolls together
                        // with the popup rather than on its own.
                        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
                        rv_MultiChoice.swapAdapter(mAdapters, true);
                        // A fresh adapter starts with no ticks, so choices from an earlier popup
                        // are not carried over.
                        mAdapters = new MultiChoiceAdapters(context, arr_RejectOption);
                        rv_MultiChoice.setAdapter(mAdapters);
                        mAdapters.notifyDataSetChanged();

                        Button btn_Submit = dialog.findViewById(R.id.btn_submit);
                        edt_Resone = dialog.findViewById(R.id.edt_resone);
                        btn_Submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 // The box must hold text before Submit goes on. In this popup
                                 // ticking a box fills it, but what clickButton sends are the
                                 // ticked options, not the typed text.
                                 if (edt_Resone.getText().toString().isEmpty()) {
                                    edt_Resone.setError("Enter reject reason");
                                } else {
                                    dialog.dismiss();
                                    mAdapters.clickButton(arr_assign.get(position).getCaseId(), USER_ID, position);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.reject_popup);

                        Button btn_Submit = dialog.findViewById(R.id.btn_submit);
                        edt_Resone = dialog.findViewById(R.id.edt_resone);

                        btn_Submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                     if (edt_Resone.getText().toString().isEmpty()) {
                                    edt_Resone.setError("Enter reject reason");
                                } else {
                                    dialog.dismiss();
                                    if (network.isOnline(context)) {
                                        pDialog.show();
                                        // Flag "7" with the typed reason as the remark picks the
                                        // reject endpoint.
                                        RejectCase(arr_assign.get(position).getCaseId(), USER_ID, "7", edt_Resone.getText().toString(), position);
                                    } else
                                        network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                                }
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<OptionResponse> call, Throwable t) {
                // On a network failure only the progress dialog is closed; no message is shown and
                // no popup opens.
                pDialog.dismiss();
                call.cancel();
            }
        });

    }


    /**
     * Chooses the call by flag: "2" calls approve with the remark and coordinates, "7" calls
     * reject without coordinates. The accept button always passes "2".
     */
    private void approveRejectCase(String caseId, String USER_ID, String flag, String strRemark, final int position, String latitude, String longitude) {
        Call<ApprRejResponse> callback = null;
        if (flag.equals("2")) {
            callback = apiInterface.approve(caseId, USER_ID, flag, strRemark,latitude,longitude);
        } else if (flag.equals("7")) {
            callback = apiInterface.reject(caseId, USER_ID, flag, strRemark);
        }
        callback.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    // Response code "1" is treated as success. Any other code shows the server's
                    // message, and the row stays.
                    if (response.body().getResponseCode().equals("1")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        // The dialog can't be dismissed by tapping outside, so the user must pick
                        // a button, and both buttons remove the accepted row.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The full refresh after removal rebinds the rows below,
                                        // so their listeners capture their new, shifted positions.
                                        arr_assign.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                    }
                                });
                        builder.setNegativeButton("GO To Case", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The case data is read before the removal, because removing
                                // shifts the next case into this position.
                                Log.w("Assign", "CaseId:- " + arr_assign.get(position).getCaseId());
                                Intent intent = new Intent(context, CaseProceed.class);
                                intent.putExtra("caseId", arr_assign.get(position).getCaseId());
                                intent.putExtra("caseType",arr_assign.get(position).getShortname());
                                intent.putExtra("typeId",arr_assign.get(position).getTypeId());
                                intent.putExtra("assign",arr_assign.get(position).getAssignedOn());
                                // The deadline from the last Yes tap, not from a re-read of the
                                // row.
                                intent.putExtra("complete",acceptedCompleteDate);

                                arr_assign.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                // The row is removed before leaving, so the list no longer shows
                                // the accepted case on return.
                                context.startActivity(intent);
                            }
                        });
                        builder.show();
                    } else
                        network.dialogNotification(context, response.body().getResponseMsg());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Sends only a reject with flag "7" and, on success code "1", shows a single Ok that removes
     * the row. Other codes show the server message.
     */
    private void RejectCase(String caseId, String USER_ID, String flag, String strRemark, final int position) {
        Call<ApprRejResponse> callback = null;
        if (flag.equals("7")) {
            callback = apiInterface.reject(caseId, USER_ID, flag, strRemark);
        }
        callback.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        arr_assign.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                    }
                                });
                        builder.show();
                    } else
                        network.dialogNotification(context, response.body().getResponseMsg());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }


    /**
     * Checkbox list of reject options whose ticked texts become the rejection remark.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {

        Context context;
        List<String> arr_rejectOption;
        /**
         * Texts of the ticked options in the order they were ticked. Unticking removes that text.
         */
        List<String> str_selected = new ArrayList<>();

        public MultiChoiceAdapters(Context context, List<String> arr_rejectOption) {
            this.context = context;
            this.arr_rejectOption = arr_rejectOption;
        }

        /**
         * Sends the ticked options joined by commas. For example, ticks on "Door locked" and then
         * "Wrong address" give the list string "[Door locked, Wrong address]", which becomes "Door
         * locked,Wrong address".
         */
        public void clickButton(final String caseId, final String USER_ID, final int position) {
            try {

                for (int i = 0; i < rv_MultiChoice.getChildCount(); i++) {

                    RecyclerView.ViewHolder viewHolder = rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i));

                    View view = viewHolder.itemView;
                    CheckBox cb_check = view.findViewById(R.id.answerA);

                }

                // With nothing ticked a toast asks for a choice and nothing is sent; the reject
                // popup has already been dismissed.
                if (str_selected.size() > 0) {
                    Log.e("TAG", "clickButton: " + str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim());
                    if (network.isOnline(context)) {
                        pDialog.show();
                        RejectCase(caseId, USER_ID, "7", str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim(), position);
                    } else
                        network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                } else
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multiquiz, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

            Log.e("MPADapter", "Size- : " + arr_rejectOption.toString() + "\n position:= " + position);
            try {

                if (arr_rejectOption.size() > 0) {
                    // A recycled box shows this option's own tick, without calling the old listener.
                    myViewHolder.cb_check.setOnCheckedChangeListener(null);
                    myViewHolder.cb_check.setChecked(str_selected.contains(arr_rejectOption.get(position)));
                    myViewHolder.cb_check.setText(arr_rejectOption.get(position));
                    Log.e("TAG", "onBindViewHolder: " + arr_rejectOption.get(position));
                    myViewHolder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // A tick adds the option and an untick removes it. The reason box is
                            // then rewritten with the same comma join clickButton uses, which also
                            // fills it for Submit's empty-text check.
                            if (!b) {
                                str_selected.remove(arr_rejectOption.get(position));
                            } else {
                                str_selected.add(arr_rejectOption.get(position));
                            }
                            edt_Resone.setText(str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim());
                        }
                    });
                    Log.e("Adapter", "str_selected :-  " + str_selected.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // One row per option in the shared list filled by getRejectOptions.
            return arr_rejectOption.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * The row's only view; it holds both the option text and its tick.
             */
            CheckBox cb_check;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                cb_check = itemView.findViewById(R.id.answerA);
            }
        }
    }


}
