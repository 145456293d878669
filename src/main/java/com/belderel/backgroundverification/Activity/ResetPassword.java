/*
 * Shows new-password and confirm-password fields; Continue goes to the login screen and back goes
 * to the forgot-password screen, and each closes this one.
 */
package com.belderel.backgroundverification.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.LoginActivity;
import com.belderel.backgroundverification.R;

public class ResetPassword extends AppCompatActivity {

    Context context;

    Button btn_Continue;

    EditText edt_NewPassword, edt_ConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password2);

        context = this;

        btn_Continue = findViewById(R.id.btn_continue);
        edt_NewPassword = findViewById(R.id.edt_newPass);
        edt_ConfirmPassword = findViewById(R.id.edt_confirmPass);

        btn_Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finish removes this screen so that back from the login screen does not return to
                // it.
                startActivity(new Intent(context, LoginActivity.class));
                finish();

            }
        });



    }

    @Override
    public void onBackPressed() {
        // super closes this screen, and ForgotPassword is then started explicitly instead of
        // relying on the back stack.
        super.onBackPressed();

        startActivity(new Intent(context, ForgotPassword.class));
        finish();

    }


}
