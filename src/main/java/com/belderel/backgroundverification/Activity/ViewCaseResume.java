/*
 * Shows one verification case fetched from the server and lets the user move it forward. onCreate
 * reads the case id and dates from the intent and the user id and name from the session. If the
 * device is online, it shows the progress dialog and calls viewCaseDetails, which fills the text
 * views from the first list element and stores the type id. The Resume and Proceed buttons each
 * ask for confirmation and then call OnResume. On response code "1", OnResume opens ProceedCase
 * with extras read back from those text views and fields, then finishes this screen.
 */
package com.belderel.backgroundverification.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.CaseDetailResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a single case: it loads the details, links to its comments and sends a status change
 * before handing off to ProceedCase.
 */
public class ViewCaseResume extends AppCompatActivity {
    // Class Objects
     Context context;
     APIInterface apiInterface;
     SessionManagement session;
     /**
      * Shown before each network call and dismissed first thing in every callback, both success
      * and failure.
      */
     Progress pDialog;
    String TAG = "CaseResume";
    /**
     * Filled from the session in onCreate and passed to both API calls and to the comments screen.
     */
    String  USER_ID, USER_NAME;

    //Textview Objects

    TextView txt_Name;
    TextView txt_MNumber;
    TextView txt_AlterNum;
    TextView txt_CompName;
    TextView txt_LoanPlan;
    TextView txt_State;
    TextView txt_City;
    TextView txt_Distict;
    TextView txt_Taluka;
    TextView txt_Address;
    TextView txt_CompanyName;
    TextView txt_DealerName;
    TextView txt_ProdName;
    TextView txt_CaseUID;
    TextView txt_CompletDate;
    TextView txt_CompletTime;
    TextView txt_CaseType;
    TextView txt_Tl;
    TextView txt_Skipvalid;
    TextView txt_Locality;
    TextView txt_Manager;

    // Initialize UI View
    Button btn_Resume;
    Button btn_Proceed;
    ImageView img_Back,img_Note;


    String str_ResumeFlag="0";
    /**
     * Taken from the intent and used as the case key for the details call, the status call and
     * every screen this one opens.
     */
    String strCaseId;
    /**
     * Null until viewCaseDetails succeeds; then forwarded to ProceedCase as "str_typeId".
     */
    String str_typeId;
    String str_AssignDate,str_completeDate;

    /**
     * Used here only for the connectivity check and for showing notification dialogs.
     */
    DateSingleton network = new DateSingleton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_case_detail_resume);

        // Initialize variable
        context = this;
        apiInterface =  APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        pDialog = new Progress(context);
        // Not cancelable, so the user cannot dismiss it while a request is running; the
        // transparent window background leaves only the dialog's own layout visible.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Initialize UI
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

        // Initialize button
        btn_Proceed = findViewById(R.id.btn_proceed);
        btn_Resume = findViewById(R.id.btn_resume);

        // The note icon is bound to the view id img_checkIn.
        img_Note = findViewById(R.id.img_checkIn);

        // getStringExtra returns null for a missing key, so a missing "caseId" reaches the API
        // calls as null rather than stopping here.
        try {
            strCaseId = getIntent().getStringExtra("caseId");
            str_AssignDate =  getIntent().getStringExtra("assignDate");
            str_completeDate = getIntent().getStringExtra("completeDate");
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Java string concatenation turns a missing name part into the text "null"; for
            // example, first name "A" with no last name gives USER_NAME "A null".
            HashMap<String, String> userInfo = session.getUserData();
            USER_ID = userInfo.get("userid");
            String fname = userInfo.get("user_fname");
            String sname = userInfo.get("user_lname");
            USER_NAME = fname + " " + sname;
            Log.e(TAG,"USER_ID = " + USER_ID + "\n USername:--   " +USER_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }
        // call case detail method
        if(network.isOnline(context)) {
            pDialog.show();
            viewCaseDetails(strCaseId, USER_ID);
        } else {
            network.dialogNotification(context,getResources().getString(R.string.nonet));
        }

        img_Back = findViewById(R.id.img_back);

        // The comments screen gets the user id, case id and full user name built above.
        img_Note.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context , ShowCommentsActivity.class);
                i.putExtra("uId" , USER_ID);
                i.putExtra("caseId" , strCaseId);
                i.putExtra("userName" , USER_NAME);
                startActivity(i);
            }
        });

        // Opens a cancelable yes/no dialog. Only "yes" sends the request, and only after the
        // dialog closes and the connection check passes.
        btn_Resume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.accept_popup);

                TextView textView = dialog.findViewById(R.id.txt_message);
                Button yes = dialog.findViewById(R.id.btn_yes);
                Button no = dialog.findViewById(R.id.btn_no);
                textView.setText("Do you want to resume the case?");
                yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        if (network.isOnline(context)) {
                            pDialog.show();
                            // Sends status id "8" and case flag "0" exactly as written; the
                            // server's answer decides whether the user moves on.
                            OnResume(strCaseId, USER_ID, "8", "0");
                        } else {
                            network.dialogNotification(context,getResources().getString(R.string.nonet));
                        }
                    }
                });
                no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        // Uses the same confirmation layout with a different message and makes the same OnResume
        // call with the same arguments, so both buttons lead to the same request and navigation.
        btn_Proceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.accept_popup);

                TextView textView = dialog.findViewById(R.id.txt_message);
                Button yes = dialog.findViewById(R.id.btn_yes);
                Button no = dialog.findViewById(R.id.btn_no);
                textView.setText("Do you want to proceed this case?");
                yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        if (network.isOnline(context)) {
                            pDialog.show();
                            OnResume(strCaseId, USER_ID, "8","0");
                        } else {
                            network.dialogNotification(context,getResources().getString(R.string.nonet));
                        }
                    }
                });
                no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        img_Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the case status change through Retrofit's asynchronous enqueue; both callbacks run
     * later, after the dialog has already closed.
     */
    private void OnResume (String caseId , String uId, String statusId ,String strCaseFlag) {
        Call<ApprRejResponse> call = apiInterface.onResume (caseId , uId ,statusId ,strCaseFlag);
        call.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                // Dismissing before anything else keeps the progress dialog from staying on
                // screen, whichever branch runs next.
                pDialog.dismiss();
                try{
                    // Only the code "1" moves forward. A response without a body (for example an
                    // HTTP error) makes body() null. The NullPointerException is caught below, which
                    // says the request failed.
                    if (response.body().getResponseCode().equals("1")) {
                        // Company, customer, case type and address come from the text views filled
                        // by viewCaseDetails. If that load failed or never ran, ProceedCase gets
                        // whatever text the views hold at that moment. The case flag is always "R"
                        // on this path.
                        Intent i = new Intent(context, ProceedCase.class);
                        i.putExtra("caseId" ,caseId);
                        i.putExtra("compname" ,txt_CompName.getText().toString());
                        i.putExtra("custname" ,txt_Name.getText().toString());
                        i.putExtra("assignDate" , str_AssignDate);
                        i.putExtra("completeDate", str_completeDate);
                        i.putExtra("caseType" , txt_CaseType.getText().toString());
                        i.putExtra("addre" ,txt_Address.getText().toString());
                        i.putExtra("str_typeId", str_typeId);
                        i.putExtra("caseFlag","R");
                        startActivity(i);
                        // Finishing removes this screen from the back stack, so pressing back in
                        // ProceedCase does not come back here.
                        finish();

                    }else {
                        // Any code other than "1" shows the server's own message in a dialog, and
                        // the user stays on this screen.
                        network.dialogNotification(context,response.body().getResponseMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                pDialog.dismiss();
                // onFailure covers transport problems such as no connection or a response that
                // could not be parsed; it shows the same short message as the exception path
                // above.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Call Case detailed api for data view
     * @param caseId
     * @param uId
     */
    private void viewCaseDetails(String caseId, String uId) {
        // Only element 0 of the returned list is used. An empty list throws
        // IndexOutOfBoundsException, which the catch below swallows, so the views keep their
        // earlier text.
        Call<List<CaseDetailResponse>> call = apiInterface.getCaseDetail(caseId,uId);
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
                    txt_CompanyName.setText(response.body().get(0).getCompanyName());
                    txt_DealerName.setText(response.body().get(0).getDealerName());
                    txt_ProdName.setText(response.body().get(0).getCompanyProduct());
                    txt_CaseType.setText(response.body().get(0).getCasetype());
                    txt_CaseUID.setText(response.body().get(0).getCaseUid());
                    txt_Tl.setText(response.body().get(0).getLead());
                    txt_Skipvalid.setText(response.body().get(0).getSkip());
                    txt_Locality.setText(response.body().get(0).getLocality());
                    txt_Manager.setText(response.body().get(0).getManager());
                    // A null completion value throws at split, and the catch skips the rest of the
                    // block. Views set before it keep their new values, but the date and time
                    // views and str_typeId stay unset.
                    String jDate = response.body().get(0).getCompleteUpto();
                    // The value is expected to be "date time" separated by a single space. For "D
                    // T", split gives ["D", "T"]. Without a space, the time view is left empty.
                    String[] split = jDate.split(" ");
                    txt_CompletDate.setText(split[0]);
                    txt_CompletTime.setText(split.length > 1 ? split[1] : "");
                    // The type id is read last, so an exception on any earlier line leaves
                    // str_typeId null when it is later forwarded to ProceedCase.
                    str_typeId = response.body().get(0).getTypeId();

                }catch (Exception e){
                    // Errors are only logged; the user sees no message, and the screen shows
                    // whatever fields were filled before the failure.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<List<CaseDetailResponse>> call, Throwable t) {
                // A transport failure closes the progress dialog without a message, and the
                // details stay empty until the activity is opened again.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
