/*
 * Loads the signed-in user's profile from the server into read-only fields, opens three
 * server-provided texts in a dialog, and sends password changes. onCreateView binds the views,
 * reads the user id from the session, starts the profile request and wires click listeners that
 * start the other requests. Each request first checks connectivity, then shows the shared progress
 * dialog and enqueues an asynchronous Retrofit call. Every callback dismisses that dialog before
 * it updates views or shows a message. The user id read once at view creation is shared by the
 * profile load and the password change.
 */
package com.belderel.backgroundverification.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CodeResponse;
import com.belderel.backgroundverification.Response.ForgotResponse;
import com.belderel.backgroundverification.Response.PolicyResponse;
import com.belderel.backgroundverification.Response.SettingResponse;
import com.belderel.backgroundverification.Response.TermsResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment {

    String TAG = "Setting";
    /**
     * Used only for its isOnline connectivity check and its dialogNotification message dialog;
     * each fragment instance has its own helper.
     */
    DateSingleton network = new DateSingleton();
    /**
     * Host activity, set in onCreateView and used later by the callbacks for toasts, dialogs and
     * Picasso; the password-success path also casts it to Activity so it can finish it.
     */
    Context context;
    TextView txt_CompName, txt_UName, txt_ContNum, txt_Mone, txt_Mtwo, txt_Landline, txt_State, txt_City, txt_Pincode, txt_Address, txt_JoiningDate,
            txt_BankAccount, txt_BankName, txt_Ifsc, txt_Pan, txt_Taxnum, txt_Designation, txt_ReportName, txt_Taluka, txt_Terms, txt_Policy, txt_Code;
    EditText edt_CurrentPass, edt_NewPass, edt_ConfirmPass;
    /**
     * One progress dialog shared by every request; it is shown before each enqueue and dismissed
     * in both onResponse and onFailure.
     */
    Progress pDialog;
    SessionManagement session;
    /**
     * User id from the session, read once in onCreateView; it stays null if that read throws, and
     * is then sent to the server as it is.
     */
    String str_Uid;
    CircleImageView img_Pic;
    Button btn_Submit;
    APIInterface apiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds
        // editable password fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(R.layout.settings, container, false);
        context = getActivity();
        session = new SessionManagement(context);
        // The API proxy must exist before any request method runs, because every one of them calls
        // through it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        // Not cancelable, so the user cannot close the progress dialog while a call is in flight;
        // only a callback's dismiss closes it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_CompName = view.findViewById(R.id.txt_compName);
        txt_UName = view.findViewById(R.id.txt_uName);
        txt_ContNum = view.findViewById(R.id.txt_contNum);
        txt_Mone = view.findViewById(R.id.txt_mone);
        txt_Mtwo = view.findViewById(R.id.txt_mtwo);
        txt_Landline = view.findViewById(R.id.txt_landline);
        txt_State = view.findViewById(R.id.txt_state);
        txt_City = view.findViewById(R.id.txt_city);
        txt_Pincode = view.findViewById(R.id.txt_pincode);
        txt_Address = view.findViewById(R.id.txt_address);
        txt_JoiningDate = view.findViewById(R.id.txt_joiningDate);
        txt_BankAccount = view.findViewById(R.id.txt_bankAccount);
        txt_BankName = view.findViewById(R.id.txt_bankName);
        txt_Ifsc = view.findViewById(R.id.txt_ifsc);
        txt_Pan = view.findViewById(R.id.txt_pan);
        txt_Taxnum = view.findViewById(R.id.txt_taxnum);
        txt_Designation = view.findViewById(R.id.txt_designation);
        txt_ReportName = view.findViewById(R.id.txt_reportName);
        txt_Taluka = view.findViewById(R.id.txt_taluka);
        txt_Terms = view.findViewById(R.id.txt_terms);
        txt_Policy = view.findViewById(R.id.txt_policy);
        txt_Code = view.findViewById(R.id.txt_code);
        img_Pic = view.findViewById(R.id.img_pic);

        edt_CurrentPass = view.findViewById(R.id.edt_currentPass);
        edt_NewPass = view.findViewById(R.id.edt_newPass);
        edt_ConfirmPass = view.findViewById(R.id.edt_confirmPass);
        btn_Submit = view.findViewById(R.id.btn_submit);

        // A failed session lookup is only printed; the profile request below still runs, with a
        // null id.
        try {
            str_Uid = session.getUserData().get("userid");
            Log.e(TAG, "onCreateView:UserId " + str_Uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The profile load starts as soon as the view is built; when offline, the no-network
        // message is shown and the fields keep their layout defaults.
        if (network.isOnline(context)) {
            pDialog.show();
            getSettingData(str_Uid);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        // The terms, policy and code listeners follow the same pattern and differ only in the
        // request method and the type string they pass ("1", "2" or "3").
        txt_Terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (network.isOnline(context)) {
                    pDialog.show();
                    getTerms("1");
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        txt_Policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (network.isOnline(context)) {
                    pDialog.show();
                    getPolicy("2");
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        txt_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (network.isOnline(context)) {
                    pDialog.show();
                    getCode("3");
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        // Checks run in order, and only the first failing field gets an error. Example: current
        // "x", new "abc", confirm "abd" are all non-empty, so the mismatch check sets an error on
        // the confirm field and no request is sent. The comparison is exact, with no trimming, so
        // "abc " does not match "abc".
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_CurrentPass.getText().toString().isEmpty()) {
                    edt_CurrentPass.setError("Enter old password");
                } else if (edt_NewPass.getText().toString().isEmpty()) {
                    edt_NewPass.setError("Enter new password");
                } else if (edt_ConfirmPass.getText().toString().isEmpty()) {
                    edt_ConfirmPass.setError("Enter confirm password");
                } else if (!edt_NewPass.getText().toString().equals(edt_ConfirmPass.getText().toString())) {
                    edt_ConfirmPass.setError("Confirm password does not match");
                } else {
                    if (network.isOnline(context)) {
                        pDialog.show();
                        // The confirm value is sent as well, although it has already been checked
                        // to equal the new password.
                        resetPassword(str_Uid, edt_CurrentPass.getText().toString(), edt_NewPass.getText().toString(), edt_ConfirmPass.getText().toString());
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }
            }
        });

        return view;
    }

    /**
     * Shows the policy text of the first element of the code-of-conduct result in a message
     * dialog. If the body is null or the array is empty, the exception is caught and printed, so
     * the progress dialog closes and no message appears.
     */
    private void getCode(String type) {
        Call<CodeResponse> call = apiInterface.getCode(type);
        call.enqueue(new Callback<CodeResponse>() {
            @Override
            public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {
                pDialog.dismiss();
                try {
                    network.dialogNotification(context, response.body().getCodeofconductResult()[0].getPolicy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a transport failure the progress dialog is closed without any message to the
            // user, and the call is cancelled.
            @Override
            public void onFailure(Call<CodeResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Same flow as getCode, but it reads the first element of the privacy-policy result.
     */
    private void getPolicy(String type) {
        Call<PolicyResponse> call = apiInterface.getPolicy(type);
        call.enqueue(new Callback<PolicyResponse>() {
            @Override
            public void onResponse(Call<PolicyResponse> call, Response<PolicyResponse> response) {
                pDialog.dismiss();
                try {
                    network.dialogNotification(context, response.body().getPrivacypolicyResult()[0].getPolicy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PolicyResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Same flow as getCode, but it calls the getTerm endpoint and reads the first element of the
     * terms-of-service result.
     */
    private void getTerms(String type) {
        Call<TermsResponse> call = apiInterface.getTerm(type);
        call.enqueue(new Callback<TermsResponse>() {
            @Override
            public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                pDialog.dismiss();
                try {
                    network.dialogNotification(context, response.body().getTermsserviceResult()[0].getPolicy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Fetches the profile for the given user id and fills every text field and the photo from the
     * first user record.
     */
    private void getSettingData(String user_id) {
        Call<SettingResponse> call = apiInterface.getSettingData(user_id);
        call.enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                pDialog.dismiss();
                // Only the first user record is used. An error status (no body) shows that the
                // request failed; an empty or missing array shows "No data found" instead of
                // filling the fields.
                if (response.body() == null) {
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                } else if (response.body().getFosUserResult() != null && response.body().getFosUserResult().length > 0) {
                    // The full name is first, middle and last joined by single spaces; for example
                    // "Asha", "K", "Rao" gives "Asha K Rao".
                    txt_UName.setText(response.body().getFosUserResult()[0].getFirstname() + " " + response.body().getFosUserResult()[0].getMiddlename() + " " + response.body().getFosUserResult()[0].getLastname());
                    txt_CompName.setText(response.body().getFosUserResult()[0].getConpanyname());
                    // The contact number and the first mobile field both show getMobileA, so they
                    // always display the same value.
                    txt_ContNum.setText(response.body().getFosUserResult()[0].getMobileA());
                    txt_Mone.setText(response.body().getFosUserResult()[0].getMobileA());
                    txt_Mtwo.setText(response.body().getFosUserResult()[0].getMobileB());
                    txt_Landline.setText(response.body().getFosUserResult()[0].getLandline());
                    txt_State.setText(response.body().getFosUserResult()[0].getStateName());
                    txt_City.setText(response.body().getFosUserResult()[0].getCityName());
                    txt_Pincode.setText(response.body().getFosUserResult()[0].getPincode());
                    txt_Address.setText(response.body().getFosUserResult()[0].getAddress());
                    txt_JoiningDate.setText(response.body().getFosUserResult()[0].getDoj());
                    txt_BankAccount.setText(response.body().getFosUserResult()[0].getBanknum());
                    txt_BankName.setText(response.body().getFosUserResult()[0].getBankname());
                    txt_Ifsc.setText(response.body().getFosUserResult()[0].getIfsc());
                    txt_Pan.setText(response.body().getFosUserResult()[0].getPan());
                    txt_Taxnum.setText(response.body().getFosUserResult()[0].getTax());
                    txt_Designation.setText(response.body().getFosUserResult()[0].getDesignation());
                    txt_ReportName.setText(response.body().getFosUserResult()[0].getReporting());
                    txt_Taluka.setText(response.body().getFosUserResult()[0].getTaluka());
                    // The photo URL is Constant.IMAGE_URL with the record's photo value appended;
                    // the placeholder image is shown until Picasso loads it or if loading fails.
                    Picasso.with(context).load(Constant.IMAGE_URL+response.body().getFosUserResult()[0].getPhoto()).placeholder(R.drawable.profile_pic).into(img_Pic);
                } else {
                    network.dialogNotification(context, "No data found");
                }
            }

            // Failures here leave the fields unfilled and show no message; only the progress
            // dialog is closed.
            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Sends the change request and branches on the response code. A code of "0" shows the server
     * message in a plain dialog and leaves the typed passwords in place. Any other code shows the
     * message in a blocking alert whose Ok button clears the fields and returns to Dashboard. A
     * null body or null code throws, which is caught and shown as the request-failed toast.
     */
    private void resetPassword(String user_id, String old_pass, String new_pass, String confirm_pass) {
        Call<ForgotResponse> call = apiInterface.resetPass(user_id, old_pass, new_pass, confirm_pass);
        call.enqueue(new Callback<ForgotResponse>() {
            @Override
            public void onResponse(Call<ForgotResponse> call, Response<ForgotResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getResponseCode().equals("0")) {
                        network.dialogNotification(context, response.body().getResponseMessage());
                    } else {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMessage());
                        // Not cancelable, so the only way out is Ok, which makes sure the fields
                        // are cleared and the navigation happens.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The fields are cleared before navigating, so the old
                                        // passwords are not left in the views.
                                        edt_NewPass.setText("");
                                        edt_CurrentPass.setText("");
                                        edt_ConfirmPass.setText("");
                                        // Dashboard is started before the host activity finishes,
                                        // so the user lands there rather than on the previous
                                        // screen in the back stack.
                                        startActivity(new Intent(context, Dashboard.class));
                                        ((Activity) context).finish();
                                    }
                                });
                        builder.show();
                    }
                } catch (Exception e) {
                    // This also covers a throw from inside the success branch, such as a failure
                    // to build or show the alert.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotResponse> call, Throwable t) {
                // As with the other requests, a failed password change closes the progress dialog
                // without telling the user, and the typed passwords stay in place.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }
}
