/*
 * Handles a password reset request for a user name. The Continue button checks that the field is
 * filled and that the device is online, then shows a blocking progress dialog and sends the text
 * through the Retrofit interface built from APIClient. The asynchronous callback closes that
 * dialog on every path. If the response code is "0", the server's message is shown in place; for
 * any other code, a dialog appears whose Ok button returns to login through onBackPressed.
 */
package com.belderel.backgroundverification.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.LoginActivity;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ForgotResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity {
    Button btn_Continue;
    EditText edt_EmailNum;
    String TAG = "Forgot";

    Context context;
    /**
     * In this file network is used only for its connectivity check and its notification dialog.
     */
    DateSingleton network = new DateSingleton();

    APIInterface apiInterface;
    Progress pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens, even though the layout has a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.reset_password1);

        context = this;
        apiInterface = APIClient.getClient().create(APIInterface.class);

        pDialog = new Progress(context);
        // Not cancelable, so the user cannot close it and send a second request; only the
        // callbacks in forgotPassword dismiss it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_Continue = findViewById(R.id.btn_continue);
        edt_EmailNum = findViewById(R.id.edt_emailNum);

        btn_Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a value made of spaces passes and is sent as
                // typed.
                if (edt_EmailNum.getText().toString().isEmpty()) {
                    edt_EmailNum.setError("Enter registered user name");
                } else {
                    if (network.isOnline(context)) {
                        // Shown before the request starts; both onResponse and onFailure dismiss
                        // it first thing.
                        pDialog.show();
                        forgotPassword(edt_EmailNum.getText().toString());
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }
            }
        });
    }

    private void forgotPassword(String strEmail) {
        Call<ForgotResponse> call = apiInterface.getForgotPass(strEmail);
        call.enqueue(new Callback<ForgotResponse>() {
            @Override
            public void onResponse(Call<ForgotResponse> call, Response<ForgotResponse> response) {
                pDialog.dismiss();
                // If body() is null, the exception is caught and the user is told that the
                // request failed.
                try {
                    // Code "0" keeps the user on this screen with the server's message; any other
                    // code, e.g. "1", goes to the dialog below.
                    if (response.body().getResponseCode().equals("0")) {
                        network.dialogNotification(context, response.body().getResponseMessage());
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage(response.body().getResponseMessage());
                        // Tapping outside or pressing back cannot close it, so Ok is the only way
                        // out, and that leads to the login screen.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ForgotResponse> call, Throwable t) {
                pDialog.dismiss();
                // The user is told that the request failed. The field stays filled for another try.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                // The failed call is cancelled and not retried; a new attempt needs another tap on
                // Continue.
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, LoginActivity is started explicitly and this screen is
        // finished, so leaving it lands on login.
        super.onBackPressed();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }
}
