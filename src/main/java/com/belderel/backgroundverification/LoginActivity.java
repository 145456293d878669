/*
 * Runs the sign-in screen. It checks the username, password and terms checkbox, then sends them
 * with the device's push token through Retrofit. When the response code is "1", it stores the
 * returned profile in the session and opens the dashboard. onCreate asks for runtime permissions
 * before init wires the views and listeners, and both init and the permission callback skip the
 * form when the session already holds a login. Three text links fetch the terms, privacy policy
 * and code of conduct by type "1", "2" and "3" and show the first returned text in a dialog; each
 * click checks connectivity first and shows the shared progress dialog until a callback dismisses
 * it.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ForgotPassword;
import com.belderel.backgroundverification.Response.CodeResponse;
import com.belderel.backgroundverification.Response.LoginResponse;
import com.belderel.backgroundverification.Response.PolicyResponse;
import com.belderel.backgroundverification.Response.TermsResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.RuntimePermissionsActivity;
import com.belderel.backgroundverification.Util.SessionManagement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends RuntimePermissionsActivity to get requestAppPermissions and the onPermissionsGranted
 * callback. The fields hold the views, API client and session that init sets up and the
 * asynchronous callbacks later read.
 */
@SuppressWarnings("ALL")
public class LoginActivity extends RuntimePermissionsActivity {

    EditText edt_NumEmail, edt_Password;
    Button btn_Login;
    Progress pDialog;
    TextView txt_Forgot, txt_LinkifyCode, txt_TermLinkify, txt_LinkifyPolicy;
    APIInterface apiInterface;
    Context context;
    String TAG = "Login";
    /**
     * Used both for the connectivity check before each request and for the message dialogs that
     * show server text.
     */
    DateSingleton network = new DateSingleton();
    SessionManagement session;
    CheckBox cb_Terms;
    /**
     * Read once in init and passed as the third argument of every login request from this screen.
     */
    String token;
    /**
     * Passed to requestAppPermissions and reported back as requestCode in onPermissionsGranted.
     */
    public static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so it appears only when a field is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
        context = this;
        session = new SessionManagement(context);
        // The session is created before this call because onPermissionsGranted reads it.
        accessPermission();
        init();
    }

    private void init() {
        // Built once and reused by all four requests below.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        // Cannot be cancelled by the user, so only the success and failure callbacks close it; a
        // request never leaves it open.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edt_NumEmail = findViewById(R.id.edt_email);
        edt_Password = findViewById(R.id.edt_password);
        txt_Forgot = findViewById(R.id.txt_forgot);
        btn_Login = findViewById(R.id.btn_login);
        cb_Terms = findViewById(R.id.cb_terms);
        txt_LinkifyCode = findViewById(R.id.txt_linkifyCode);
        txt_TermLinkify = findViewById(R.id.txt_termLinkify);
        txt_LinkifyPolicy = findViewById(R.id.txt_linkifyPolicy);

        // A token that changes later is not picked up, because this value is read only once when
        // the screen is set up.
        token = FirebaseInstanceId.getInstance().getToken();
        Log.w("Login", "Token is = " + token);

        // Sends a returning user straight to the dashboard. finish takes this screen off the back
        // stack, so pressing back does not land on the login form.
        if (session.isLogin()) {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        }

        txt_Forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ForgotPassword.class));
                // Finishing here means leaving the forgot-password screen does not return to this
                // form.
                finish();
            }
        });

        txt_TermLinkify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" asks the server for terms of service; the policy and code-of-conduct
                // links below send "2" and "3".
                if (network.isOnline(context)) {
                    pDialog.show();
                    getTerms("1");
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });
        txt_LinkifyPolicy.setOnClickListener(new View.OnClickListener() {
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
        txt_LinkifyCode.setOnClickListener(new View.OnClickListener() {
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

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check is reported. For example, with both fields empty,
                // only the username error shows. isEmpty treats a value of only spaces as filled,
                // so it passes.
                if (edt_NumEmail.getText().toString().isEmpty()) {
                    edt_NumEmail.setError("Enter valid Username");
                } else if (edt_Password.getText().toString().isEmpty()) {
                    edt_Password.setError("Enter valid password");
                } else if (!cb_Terms.isChecked()) {
                    Toast.makeText(context, "Allow Privacy policy", Toast.LENGTH_SHORT).show();
                } else {
                    if (network.isOnline(context)) {
                        pDialog.show();
                        // The raw field text is sent without trimming.
                        loginApi(edt_NumEmail.getText().toString(), edt_Password.getText().toString(), token);
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }
            }
        });
    }

    /**
     * Shows the policy text of the first element in the code-of-conduct result. A null body or an
     * empty array throws inside the try, so the exception is printed and only the progress dialog
     * closes.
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

            @Override
            public void onFailure(Call<CodeResponse> call, Throwable t) {
                // No message is shown on failure here, unlike the login request; the dialog just
                // closes.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Same flow as getCode, but it reads the first entry of the privacy-policy result.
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
                // Closes the progress dialog so the screen stays usable after a network failure.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Same flow as getCode, but it reads the first entry of the terms-of-service result.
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
                // As with the other link requests, failure only closes the dialog.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Posts the credentials and push token. The progress dialog is closed first in both callbacks,
     * before any navigation or message, so it never outlives this screen's request.
     */
    private void loginApi(String username, String password, String token) {
        Call<LoginResponse> call = apiInterface.getLogin(username, password, token);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                pDialog.dismiss();
                try {
                    // Only the response code "1" counts as success. Any other code shows the
                    // server's message and keeps the user on this screen. A null body is caught
                    // below and shows that the request failed.
                    if (response.body().getResponseCode().equals("1")) {
                        Log.e(TAG, "onResponse: UID:=  " + response.body().getuId() );
                        // The arguments are passed by position, so their order must match the
                        // parameters of createLoginSession. The stored profile is what later
                        // isLogin checks rely on when the app reopens.
                        session.createLoginSession(response.body().getuId(), response.body().getFirstname(), response.body().getMiddlename(),
                                response.body().getLastname(), response.body().getType(), response.body().getCompany(),
                                response.body().getGender(), response.body().getDob(), response.body().getMobileA(),
                                response.body().getEmail(), response.body().getAddress());

                        startActivity(new Intent(context, Dashboard.class));
                        // Removes the login screen so back from the dashboard exits instead of
                        // returning to the form.
                        finish();
                    } else {
                        network.dialogNotification(context, response.body().getResponseMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                pDialog.dismiss();
                // Network-level failures, such as no response or a parse error, show the same
                // generic toast as a failed body read.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void accessPermission() {
        // Asks for storage, location, camera, phone-state and network permissions in one request.
        // The string resource is the explanation text passed along with them, and
        // REQUEST_PERMISSIONS tags the result.
        super.requestAppPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION}, R.string.runtime_permissions_txt
                , REQUEST_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        Log.e(TAG, "Request code = " + requestCode);
        if (session.isLogin()) {
            startActivity(new Intent(this, Dashboard.class));
            finish();
        }
    }
}
