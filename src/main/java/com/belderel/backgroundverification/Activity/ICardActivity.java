/*
 * Shows an identity card filled from string extras in the starting Intent, with the photo loaded
 * by Picasso from the "strphoto" extra. The back arrow and the system back both open Dashboard,
 * while the upload button opens DocumentUploadActivity on top of this screen.
 */
package com.belderel.backgroundverification.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ICardActivity extends AppCompatActivity {
    ImageView imgBack;
    Context context;
    Button btn_UploadDoc;
    TextView txt_UserName, txt_CompName, txt_Designation, txt_EmpId;
    TextView txt_BG, txt_Number, txt_Address, txt_Company, txt_CompAddress;
    CircleImageView img_Photo;
    String str_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card);

        context = this;

        imgBack = findViewById(R.id.img_back);
        txt_CompName = findViewById(R.id.txt_compName);

        txt_UserName = findViewById(R.id.txt_userName);
        txt_Designation = findViewById(R.id.txt_designation);
        txt_EmpId = findViewById(R.id.txt_empId);
        txt_BG = findViewById(R.id.txt_bg);
        txt_Number = findViewById(R.id.txt_number);
        txt_Address = findViewById(R.id.txt_address);
        txt_Company = findViewById(R.id.txt_company);
        txt_CompAddress = findViewById(R.id.txt_compAddress);
        img_Photo = findViewById(R.id.img_photo);

        btn_UploadDoc = findViewById(R.id.btn_uploadDoc);

        // All fields are set in one try block. If a step throws, e.g. empId or empNumb is missing
        // so replace runs on null, the fields after it keep their layout text and no photo is
        // requested.
        try {
            txt_CompName.setText(getIntent().getStringExtra("compName"));
            txt_UserName.setText(getIntent().getStringExtra("empName"));
            txt_Designation.setText(getIntent().getStringExtra("designation"));
            // Strips the label the sender put in front, e.g. "Employee ID: 1024" becomes "1024"; a
            // value without that label is kept as it is.
            txt_EmpId.setText(getIntent().getStringExtra("empId").replace("Employee ID: ", ""));
            txt_BG.setText(getIntent().getStringExtra("bloodGroup"));
            txt_Number.setText(getIntent().getStringExtra("empNumb").replace("Mobile: ", ""));
            txt_Address.setText(getIntent().getStringExtra("address"));
            // The same compName extra fills both the header and the company line.
            txt_Company.setText(getIntent().getStringExtra("compName"));
            txt_CompAddress.setText(getIntent().getStringExtra("compaddress"));
            str_photo = getIntent().getStringExtra("strphoto");
            // The profile_pic drawable is shown until the image has loaded.
            Picasso.with(context).load(str_photo).placeholder(R.drawable.profile_pic).into(img_Photo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_UploadDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so returning from the upload screen comes back to
                // the card.
                startActivity(new Intent(context, DocumentUploadActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens Dashboard explicitly and finishes this screen, whichever screen
        // started it.
        startActivity(new Intent(context, Dashboard.class));
        finish();
    }
}
