/*
 * Shows one verification case fetched from the server and lets the field user act on it, depending
 * on the "caseFlag" extra. onCreate binds the views, reads the case id and flag from the launching
 * intent and the user id from the session, then calls viewCaseDetails. That callback fills the
 * views, works out a completion deadline and chains to getStaticStatus, which stores the jump flag
 * that btn_Proceed later uses to pick the next screen. Accepting goes through approveRejectCase
 * and opens CaseProceed on success. Rejecting first loads reason options in getRejectOptions, then
 * shows either a checklist backed by MultiChoiceAdapters or a free-text box, and both paths end in
 * RejectCase. Every request shares the one pDialog progress dialog, which is shown before the
 * request and dismissed in both of its callbacks.
 */
package com.belderel.backgroundverification.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.CaseDetailResponse;
import com.belderel.backgroundverification.Response.OptionResponse;
import com.belderel.backgroundverification.Response.StaticStatusResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The case state lives in fields that async callbacks fill in over time, so each field is null
 * until the request that sets it has answered.
 */
public class ViewCaseDetails extends AppCompatActivity {
    TextView txt_Name, txt_MNumber, txt_AlterNum, txt_CompName, txt_LoanPlan, txt_State, txt_City, txt_Distict, txt_Taluka, txt_Address, txt_CompanyName,
            txt_DealerName, txt_ProdName, txt_CaseType, txt_CompletDate, txt_CompletTime, txt_CaseUID, txt_Tl, txt_Skipvalid, txt_Locality, txt_Manager;
    ImageView img_Note, img_Back;
    Button btn_Proceed, btn_Reject, btn_Accept;
    LinearLayout ll_Action;
    /**
     * str_caseId and str_caseFlag come from the intent. str_typeId, str_AssignOn and str_ShortNm
     * come from the case-detail response. str_CompleteTill is derived from that response, and
     * str_JumpFlag is set by getStaticStatus.
     */
    String str_caseId, str_caseFlag, str_JumpFlag, str_AssignOn, str_CompleteTill, str_typeId, str_ShortNm;
    Context context;
    SessionManagement session;
    String USER_ID, USER_NAME, TAG = "View Case Details";
    APIInterface apiInterface;
    /**
     * Used both for the connectivity check before each request and for the message dialog shown on
     * offline state or on a server error.
     */
    DateSingleton network = new DateSingleton();
    /**
     * Points at the reason field of whichever reject dialog was built most recently. The checklist
     * listener in the adapter writes into this same field.
     */
    EditText edt_Resone;
    Progress pDialog;
    /**
     * Reassigned to the list inside each new reject dialog, and clickButton walks the children of
     * this list.
     */
    RecyclerView rv_MultiChoice;
    MultiChoiceAdapters mAdapters;
    /**
     * The same list object is handed to each adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    List<String> arr_RejectOption = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_case_details);
        context = this;
        // Built once and reused for every request this screen makes.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        pDialog = new Progress(context);
        // The progress dialog can't be dismissed by the user, so it stays up until a callback
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_Proceed = findViewById(R.id.btn_proceed);
        txt_Name = findViewById(R.id.txt_name);
        txt_MNumber = findViewById(R.id.txt_mNumber);
        txt_AlterNum = findViewById(R.id.txt_alterNum);
        txt_CompName = findViewById(R.id.txt_compName);

        txt_LoanPlan = findViewById(R.id.txt_loanPlan);
        txt_State = findViewById(R.id.txt_state);
        txt_City = findViewById(R.id.txt_city);
        txt_Distict = findViewById(R.id.txt_distict);
        txt_Taluka = findViewById(R.id.txt_taluka);
        txt_Address = findViewById(R.id.txt_address);
        txt_CompanyName = findViewById(R.id.txt_companyname);
        txt_DealerName = findViewById(R.id.txt_dealerName);
        txt_ProdName = findViewById(R.id.txt_prodName);
        txt_CaseType = findViewById(R.id.txt_caseType);
        txt_CompletDate = findViewById(R.id.txt_completDate);
        txt_CompletTime = findViewById(R.id.txt_completTime);
        txt_CaseUID = findViewById(R.id.txt_caseUID);
        txt_Tl = findViewById(R.id.txt_tl);
        txt_Skipvalid = findViewById(R.id.txt_skipvalid);
        txt_Locality = findViewById(R.id.txt_locality);
        txt_Manager = findViewById(R.id.txt_manager);
        img_Back = findViewById(R.id.img_back);
        img_Note = findViewById(R.id.img_checkIn);
        ll_Action = findViewById(R.id.ll_action);
        btn_Accept = findViewById(R.id.btn_accept);
        btn_Reject = findViewById(R.id.btn_reject);

        // "A" hides both Proceed and the accept/reject row. "N" shows the row and hides Proceed.
        // Any other value hides only the row, so Proceed stays visible. A missing extra makes
        // equals throw, and the catch leaves the layout's default visibility.
        try {
            str_caseId = getIntent().getStringExtra("caseId");
            str_caseFlag = getIntent().getStringExtra("caseFlag");
            if (str_caseFlag.equals("A")) {
                btn_Proceed.setVisibility(View.GONE);
                ll_Action.setVisibility(View.GONE);
            } else if (str_caseFlag.equals("N")) {
                ll_Action.setVisibility(View.VISIBLE);
                btn_Proceed.setVisibility(View.GONE);
            } else {
                ll_Action.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing first or last name key still concatenates, giving the literal text "null"
            // in USER_NAME.
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            USER_NAME = user.get("user_fname") + " " + user.get("user_lname");
            Log.e(TAG, "USER_ID = " + USER_ID + "\n USername:--   " + USER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status request is chained from the details callback, so when offline at start
        // neither runs and str_JumpFlag stays null, which makes Proceed do nothing.
        if (network.isOnline(context)) {
            pDialog.show();
            viewCaseDetails(str_caseId, USER_ID);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img_Note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments screen gets the user id, case id and display name built above.
                Intent i = new Intent(context, ShowCommentsActivity.class);
                i.putExtra("uId", USER_ID);
                i.putExtra("caseId", str_caseId);
                i.putExtra("userName", USER_NAME);
                startActivity(i);
            }
        });

        btn_Proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // str_JumpFlag is only set by getStaticStatus. "S" opens the questionnaire and "N"
                // opens the signature screen. Any other value, or none yet, leaves the screen as it
                // is.
                if ("S".equals(str_JumpFlag)) {
                    // Name, company, case type and address are read back from the views that
                    // viewCaseDetails filled. str_CompleteTill is null here if its parsing failed.
                    Intent intent = new Intent(context, QuizOtherActivity.class);
                    intent.putExtra("caseId", str_caseId);
                    intent.putExtra("compname", txt_CompName.getText().toString());
                    intent.putExtra("custname", txt_Name.getText().toString());
                    intent.putExtra("assignDate", str_AssignOn);
                    intent.putExtra("completeDate", str_CompleteTill);
                    intent.putExtra("caseType", txt_CaseType.getText().toString());
                    intent.putExtra("addre", txt_Address.getText().toString());
                    intent.putExtra("typeId", str_typeId);

                    startActivity(intent);
                    // Finishing here keeps this screen off the back stack, so going back from the
                    // next screen skips it.
                    finish();
                } else if ("N".equals(str_JumpFlag)) {
                    Intent intent = new Intent(context, SignetureActivity.class);
                    intent.putExtra("caseId", str_caseId);
                    startActivity(intent);
                    finish();
                }

            }
        });
        // Acceptance needs a confirmation popup first, and only its Yes button sends the request.
        btn_Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.accept_popup);
                Button btn_Yes = dialog.findViewById(R.id.btn_yes);
                Button btn_No = dialog.findViewById(R.id.btn_no);
                btn_Yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is closed before the online check, so it goes away even when
                        // the offline message is shown instead.
                        dialog.dismiss();
                        if (network.isOnline(context)) {
                            pDialog.show();
                            // Status "2" is an approval. The remark and both coordinates are sent
                            // as "0".
                            approveRejectCase(str_caseId, USER_ID, "2", "0", 0, "0", "0");
                        } else {
                            network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                        }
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
        btn_Reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 0 is only passed along as the position argument and reaches RejectCase
                // unchanged.
                getRejectOptions(0);
            }
        });

    }

    /**
     * The status picks the endpoint. "2" approves and passes remark and the two coordinates. "7"
     * rejects and passes remark as the reason text.
     */
    private void approveRejectCase(String strCaseId, String userId, String status, String remark, int position, String lat, String lng) {
        Call<ApprRejResponse> call = null;
        // Callers in this screen pass only "2". Rejections from this screen go through RejectCase
        // instead.
        if (status.equals("2")) {
            call = apiInterface.approve(strCaseId, userId, status, remark, lat, lng);
        } else if (status.equals("7")) {
            call = apiInterface.reject(strCaseId, userId, status, remark);
        }
        call.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, final Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    // Response code "1" means success. Any other code shows the server's message
                    // through the network helper and stays on this screen.
                    if (response.body().getResponseCode().equals("1")) {
                        // The dialog can't be cancelled, so the user must pick one of its two
                        // buttons. Both buttons open CaseProceed with the same extras.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // CaseProceed receives the short name under "caseType" and the
                                // allocation time under "assign".
                                Intent intent = new Intent(context, CaseProceed.class);
                                intent.putExtra("caseId", str_caseId);
                                intent.putExtra("caseType", str_ShortNm);
                                intent.putExtra("typeId", str_typeId);
                                intent.putExtra("assign", str_AssignOn);
                                context.startActivity(intent);


                            }
                        });

                        builder.setNegativeButton("GO To Case", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Log.w("Assign", "CaseId:- " + str_caseId);
                                Intent intent = new Intent(context, CaseProceed.class);
                                intent.putExtra("caseId", str_caseId);
                                intent.putExtra("caseType", str_ShortNm);
                                intent.putExtra("typeId", str_typeId);
                                intent.putExtra("assign", str_AssignOn);
                                context.startActivity(intent);

                            }
                        });
                        builder.show();
                    } else {
                        network.dialogNotification(context, response.body().getResponseMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                // Failure only hides the progress dialog, and the user gets no message.
                pDialog.dismiss();
                call.cancel();
            }


        });
    }

    private void getRejectOptions(final int pos) {
        pDialog.show();
        Call<OptionResponse> call = apiInterface.getOption();
        call.enqueue(new Callback<OptionResponse>() {
            @Override
            public void onResponse(Call<OptionResponse> call, Response<OptionResponse> response) {
                pDialog.dismiss();
                // The list is cleared before refilling, so pressing Reject again does not add
                // duplicate options.
                arr_RejectOption.clear();
                try {
                    // A non-empty options array leads to the checklist dialog, and an empty one
                    // leads to the free-text dialog. A null body or array throws, and no dialog is
                    // shown.
                    if (response.body().getOptReasonRejectResult().length > 0) {
                        for (int i = 0; i < response.body().getOptReasonRejectResult().length; i++) {
                            arr_RejectOption.add(response.body().getOptReasonRejectResult()[i].getOptions());
                        }

                        Log.e("TAG", "RejectOptions: " + arr_RejectOption.toString());
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.reject_popup);

                        rv_MultiChoice = dialog.findViewById(R.id.rv_multichoice);

                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                        rv_MultiChoice.setLayoutManager(mLayoutManager);
                        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
                        rv_MultiChoice.swapAdapter(mAdapters, true);
                        // A new adapter is built for each dialog, so its selection set starts
                        // empty every time the dialog opens.
                        mAdapters = new MultiChoiceAdapters(context, arr_RejectOption);
                        rv_MultiChoice.setAdapter(mAdapters);
                        mAdapters.notifyDataSetChanged();
                        Button btn_Submit = dialog.findViewById(R.id.btn_submit);
                        edt_Resone = dialog.findViewById(R.id.edt_resone);
                        btn_Submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checking options copies them into this field, so the check
                                // passes after a selection or after typed text. clickButton then
                                // also requires at least one checked option.
                                if (edt_Resone.getText().toString().isEmpty()) {
                                    edt_Resone.setError("Enter reject reason");
                                } else {
                                    dialog.dismiss();
                                    // In this branch the joined checked options are sent as the
                                    // remark, not the contents of the text field.
                                    mAdapters.clickButton(str_caseId, USER_ID, pos);
                                }

                            }
                        });

                        dialog.show();

                    } else {
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                                        // In this branch the typed text is sent as the remark.
                                        RejectCase(str_caseId, USER_ID, "7", edt_Resone.getText().toString(), pos);
                                    } else {
                                        network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                                    }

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
                pDialog.dismiss();
                call.cancel();
            }

        });
    }


    /**
     * Only the first element of the returned list is read. An empty list or null body throws
     * inside the try, which leaves the views unfilled.
     */
    private void viewCaseDetails(String strCaseId, String userid) {
        Call<List<CaseDetailResponse>> call = apiInterface.getCaseDetail(strCaseId, userid);
        call.enqueue(new Callback<List<CaseDetailResponse>>() {
            @Override
            public void onResponse(Call<List<CaseDetailResponse>> call, Response<List<CaseDetailResponse>> response) {
                pDialog.dismiss();

                try {
                    txt_Name.setText(response.body().get(0).getCustomerName());
                    txt_MNumber.setText(response.body().get(0).getCustomerMobile());
                    txt_AlterNum.setText(response.body().get(0).getCustomerAltmobile());
                    txt_CompName.setText(response.body().get(0).getCompanyName());
                    txt_LoanPlan.setText(response.body().get(0).getLoanAmout());
                    txt_City.setText(response.body().get(0).getCustomerCity());
                    txt_Distict.setText(response.body().get(0).getCustomerDistrict());
                    txt_Taluka.setText(response.body().get(0).getCustomerTaluka());
                    txt_Address.setText(response.body().get(0).getCurrAddress());
                    // The company name fills both txt_CompName and txt_CompanyName.
                    txt_CompanyName.setText(response.body().get(0).getCompanyName());
                    txt_DealerName.setText(response.body().get(0).getDealerName());
                    txt_ProdName.setText(response.body().get(0).getCompanyProduct());
                    txt_CaseType.setText(response.body().get(0).getCasetype());
                    txt_CaseUID.setText(response.body().get(0).getCaseUid());
                    txt_Tl.setText(response.body().get(0).getLead());
                    txt_Skipvalid.setText(response.body().get(0).getSkip());
                    txt_Locality.setText(response.body().get(0).getLocality());
                    txt_Manager.setText(response.body().get(0).getManager());
                    // These three values are not shown on screen. They are passed on as extras
                    // when CaseProceed opens.
                    str_typeId = response.body().get(0).getTypeId();
                    str_AssignOn = response.body().get(0).getAllocate();
                    str_ShortNm = response.body().get(0).getShortname();

                    // This expects "<date> <time>" separated by a single space. The part before
                    // the space fills the date view and the part after it fills the time view. A
                    // value with no space leaves the time view empty.
                    String comleteDateTime = response.body().get(0).getCompleteUpto();
                    String[] str_date = comleteDateTime.split(" ");
                    txt_CompletDate.setText(str_date[0]);
                    txt_CompletTime.setText(str_date.length > 1 ? str_date[1] : "");

                    // The deadline is the assign time plus the TAT duration. The assign time is
                    // parsed with this pattern, using the default time zone and locale for month
                    // names.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    // Parsing "HH:mm" in UTC makes the result a pure duration. For example, TAT
                    // "02 : 30" loses its spaces to become "02:30", which parses to 9,000,000 ms
                    // (2 h 30 min), and adding that to the assign time moves it forward by exactly
                    // that much.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // This try is separate from the outer one, so a bad assign or TAT string
                    // leaves str_CompleteTill null while the views filled above keep their text.
                    try {
                        long startTime = sdf1.parse(str_AssignOn).getTime();
                        long Reamaining = sdf.parse(response.body().get(0).getCutTat().replaceAll(" ", "")).getTime();
                        System.out.println("Date in milli :: " + startTime + "\n Cat Date:-  " + Reamaining);

                        final Date d = new Date(startTime + Reamaining);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);

                        // The result is written back in the same pattern as the assign time.
                        str_CompleteTill = sdf1.format(cal.getTime());

                        System.out.println("The Dates is " + str_CompleteTill);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs after the outer try even if filling the views failed, so the status
                // request is still made.
                if (network.isOnline(context)) {
                    pDialog.show();
                    getStaticStatus(strCaseId);
                } else {
                    network.dialogNotification(context, "No Internate");
                }

            }

            @Override
            public void onFailure(Call<List<CaseDetailResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }


        });
    }

    /**
     * Fetches the flag that decides where Proceed leads and stores it in str_JumpFlag.
     */
    private void getStaticStatus(String strCaseId) {
        Call<StaticStatusResponse> call = apiInterface.get_statusStatic(strCaseId);
        call.enqueue(new Callback<StaticStatusResponse>() {
            @Override
            public void onResponse(Call<StaticStatusResponse> call, Response<StaticStatusResponse> response) {
                pDialog.dismiss();
                try {
                    // Codes "1" and "0" both store responseSy as the jump flag. Any other code
                    // leaves the previous flag unchanged.
                    if (response.body().getResponseCode().equals("1")) {
                        str_JumpFlag = response.body().getResponseSy();
                    } else if (response.body().getResponseCode().equals("0")) {
                        str_JumpFlag = response.body().getResponseSy();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StaticStatusResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }


        });
    }

    /**
     * Cases opened with flag "N" return to a new Dashboard activity rather than to whatever screen
     * launched this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (str_caseFlag.equals("N")) {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Callers here always pass "7", which builds the reject request.
     */
    private void RejectCase(String strCaseId, String userId, String status, String remark, int position) {
        Call<ApprRejResponse> call = null;

        if (status.equals("7")) {
            call = apiInterface.reject(strCaseId, userId, status, remark);
        }
        call.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    // On success the OK button only closes the message, and the user stays on this
                    // screen.
                    if (response.body().getResponseCode().equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        network.dialogNotification(context, response.body().getResponseMsg());
                    }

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
     * Shows one checkbox per reject option. Because it is an inner class, it reaches the outer
     * screen's rv_MultiChoice, edt_Resone, network helper, progress dialog and RejectCase.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {
        Context context;
        /**
         * str_selected holds option text rather than positions. Two identical option strings
         * therefore show the same checked state, and unchecking one removes only one occurrence.
         */
        List<String> arr_rejectOption, str_selected = new ArrayList<>();

        public MultiChoiceAdapters(Context context, List<String> arr_rejectOption) {
            this.context = context;
            this.arr_rejectOption = arr_rejectOption;
        }

        /**
         * With no option checked it shows a toast and sends nothing. Otherwise it joins the
         * options: ["A", "B"] prints as "[A, B]", the ", " becomes "," and the brackets are
         * dropped, giving "A,B" as the remark.
         */
        public void clickButton(String caseId, String userId, final int postion) {
            try {
                for (int i = 0; i < rv_MultiChoice.getChildCount(); i++) {
                    CheckBox cb_check = rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i)).itemView.findViewById(R.id.answerA);
                }

                // This also reads as empty when every checked option was later unchecked, because
                // unchecking removes the item.
                if (str_selected.size() <= 0) {
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TAG", "clickButton: " + str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim());
                    if (network.isOnline(context)) {
                        pDialog.show();
                        RejectCase(caseId, userId, "7", str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim(), postion);
                    } else {
                        network.dialogNotification(context, context.getResources().getString(R.string.nonet));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates its own item layout, and the holder keeps that row's checkbox.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiquiz, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            Log.e("MPADapter", "Size- : " + arr_rejectOption.toString() + "\n position:= " + position);
            try {
                if (arr_rejectOption.size() > 0) {
                    // The old listener is detached before setChecked, so restoring the state of a
                    // recycled row doesn't fire a listener bound to a previous position and change
                    // str_selected.
                    holder.cb_check.setOnCheckedChangeListener(null);
                    // Rows are recycled, so the checked state is rebuilt from str_selected on each
                    // bind rather than kept in the view.
                    holder.cb_check.setChecked(str_selected.contains(arr_rejectOption.get(position)));
                    holder.cb_check.setText(arr_rejectOption.get(position));
                    Log.e("TAG", "onBindViewHolder: " + arr_rejectOption.get(position));
                    holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The listener uses the position captured at bind time to find which
                            // option to add or remove.
                            if (!isChecked) {
                                str_selected.remove(arr_rejectOption.get(position));
                            } else {
                                str_selected.add(arr_rejectOption.get(position));

                            }
                            // Mirror the checked options into the reason field as a comma-separated list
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
            // The row count follows the shared options list, which getRejectOptions refills before
            // it builds this adapter.
            return arr_rejectOption.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_check;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The checkbox is looked up once per row, and clickButton looks up the same id
                // again.
                cb_check = itemView.findViewById(R.id.answerA);
            }
        }
    }
}
