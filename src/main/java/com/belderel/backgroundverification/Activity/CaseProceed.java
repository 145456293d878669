/*
 * Shows one verification case fetched from the server and lets the field user proceed with it, put
 * it on hold, view a reference image, or photograph and upload a document. onCreate reads the case
 * ids from the launching intent and the user from the session, then viewCaseDetails fills the text
 * views and chains into getOnHoldOptions, which fills arr_HoldOption, the list the hold popup's
 * adapter shows. The popup's submit button calls the adapter's clickButton, which sends the
 * checked reasons through putOnHold. A camera shot comes back through onActivityResult, is rotated
 * and recompressed by rotateImage and saveImage, then sent with uploadDoc after a confirmation.
 * pDialog is shown before each network call and dismissed in both callbacks of every call.
 */
package com.belderel.backgroundverification.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.CaseDetailResponse;
import com.belderel.backgroundverification.Response.ImageUploadResponse;
import com.belderel.backgroundverification.Response.ImageViewResponse;
import com.belderel.backgroundverification.Response.OptionResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.FileUtils;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for a single assigned case; all request callbacks run on the main thread and write
 * straight into the views and fields below.
 */
public class CaseProceed extends AppCompatActivity {

    Context context;
    ImageView img_Back, img_Note, img_Info;
    Button btn_Proceed, btn_PutHold, btn_UplodDoc;
    TextView txt_Name, txt_MNumber, txt_AlterNum, txt_CompName, txt_LoanPlan, txt_State, txt_City, txt_Distict, txt_Taluka, txt_Address, txt_DealerName, txt_CompanyName;
    TextView txt_ProdName, txt_CaseType, txt_CompletDate, txt_CompletTime, txt_CaseUID, txt_Tl, txt_Skipvalid;
    TextView txt_Locality, txt_Manager;
    SessionManagement session;
    String USER_ID, USER_NAME;
    APIInterface apiInterface;
    Progress pDialog;
    String TAG = "CaseProceed";

    /**
     * FilePath starts as "0" and is replaced by the picked or captured file's path in
     * onActivityResult; the upload confirmation reads it when the user taps yes. The other strings
     * stay null until the intent extras or the detail response set them.
     */
    String str_caseId, str_AssignDate, str_caseType, str_completeDate, str_typeId, FilePath = "0";
    /**
     * Used both for the connectivity check before each request and for the message dialogs shown
     * after them.
     */
    DateSingleton network = new DateSingleton();
    EditText edt_Reason;
    /**
     * Rebuilt each time the hold popup opens, so checked reasons do not carry over from one
     * opening of the popup to the next.
     */
    MultiChoiceAdapters mAdapters;
    /**
     * Filled by getOnHoldOptions and handed by reference to each new adapter, so the adapter
     * always reads the latest options without a copy.
     */
    List<String> arr_HoldOption = new ArrayList<>();
    RecyclerView rv_MultiChoice;
    /**
     * Request codes that onActivityResult compares against to tell a picked file from a camera
     * capture.
     */
    int PICKFILE_REQUEST_CODE = 1;
    int CAMERA = 2;
    /**
     * Folder under the external storage root where saveImage writes the recompressed JPEGs; the
     * leading dot makes it a hidden folder on most file browsers.
     */
    private static final String IMAGE_DIRECTORY = "/.Question";
    /**
     * Kept as fields because the camera returns its result later, in onActivityResult, which needs
     * the file the camera was told to write.
     */
    private Uri mImageCaptureUri;
    private File tempProfileImageFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_case_detail_proceed);
        context = CaseProceed.this;
        // One Retrofit service instance serves every request made from this screen.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        // The transparent window background lets the progress layout's own shape show instead of
        // the default dialog frame.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        img_Back = findViewById(R.id.img_back);
        btn_Proceed = findViewById(R.id.btn_proceed);
        btn_PutHold = findViewById(R.id.btn_putHold);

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
        img_Note = findViewById(R.id.img_checkIn);
        img_Info = findViewById(R.id.img_info);
        btn_UplodDoc = findViewById(R.id.btn_UploadFile);

        // Absent extras come back as null rather than throwing, so the case id may be null in the
        // requests below.
        try {
            str_caseId = getIntent().getStringExtra("caseId");
            str_caseType = getIntent().getStringExtra("caseType");
            str_AssignDate = getIntent().getStringExtra("assign");
            str_typeId = getIntent().getStringExtra("typeId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // USER_ID is sent with the detail, hold and upload requests; USER_NAME is only passed
            // on to the comments screen.
            HashMap<String, String> userD = session.getUserData();
            USER_ID = userD.get("userid");
            USER_NAME = userD.get("user_fname") + " " + userD.get("user_lname");
            Log.e(TAG, "USER_ID = " + USER_ID + "\n USername:--   " + USER_NAME);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The progress dialog opened here is dismissed in viewCaseDetails' callbacks, whether the
        // request succeeds or fails.
        if (network.isOnline(context)) {
            pDialog.show();
            viewCaseDetails(str_caseId, USER_ID);
        } else {

            network.dialogNotification(context, getResources().getString(R.string.nonet));

        }

        // Builds a fresh popup and adapter on every tap; until getOnHoldOptions has answered,
        // arr_HoldOption is empty and the popup shows no rows.
        btn_PutHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog hold = new Dialog(context);
                hold.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                hold.setCancelable(true);
                hold.setContentView(R.layout.put_on_hold_popup);
                // Stored in a field because the adapter's clickButton walks this RecyclerView's
                // children.
                rv_MultiChoice = hold.findViewById(R.id.rv_multichoice);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                rv_MultiChoice.setLayoutManager(layoutManager);
                // Turns off nested scrolling so the list scrolls inside the popup by itself rather
                // than handing scroll gestures to a parent.
                ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
                rv_MultiChoice.swapAdapter(mAdapters, true);
                mAdapters = new MultiChoiceAdapters(context, arr_HoldOption);
                rv_MultiChoice.setAdapter(mAdapters);
                mAdapters.notifyDataSetChanged();

                Button btn_Send = hold.findViewById(R.id.btn_submit);
                // Stored in a field because the adapter's checkbox listener writes the selected
                // reasons into it, so ticking any box also satisfies the empty check below.
                edt_Reason = hold.findViewById(R.id.edt_reason);

                btn_Send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness of the typed text is checked; the hold request itself
                        // sends the checked options joined by the adapter, not this text.
                        if (edt_Reason.getText().toString().isEmpty()) {
                            edt_Reason.setError("Enter reason for put on hold");
                        } else {
                            hold.dismiss();
                            // Dismissing first and then calling clickButton means a missing
                            // selection only shows a toast, and the popup must be reopened to pick
                            // again.
                            mAdapters.clickButton();
                        }
                    }
                });
                hold.show();
            }
        });

        img_Note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the comments screen the case and user so it can load and post notes for
                // this case.
                Intent iNote = new Intent(context, ShowCommentsActivity.class);
                iNote.putExtra("uId", USER_ID);
                iNote.putExtra("caseId", str_caseId);
                iNote.putExtra("userName", USER_NAME);
                startActivity(iNote);
            }
        });

        btn_Proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before leaving for the proceed flow; cancel simply closes
                // the popup.
                final Dialog accept = new Dialog(context);
                accept.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                accept.setCancelable(true);
                accept.setContentView(R.layout.accept_popup);


                final TextView txt_Msg = accept.findViewById(R.id.txt_message);
                Button btn_Yes = accept.findViewById(R.id.btn_yes);
                Button btn_No = accept.findViewById(R.id.btn_no);

                txt_Msg.setText("Do you want to proceed this case?");

                btn_Yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept.dismiss();
                        // Customer and company names are read from the text views, so they are
                        // whatever viewCaseDetails filled in; completeDate stays null if the
                        // details never loaded.
                        Intent iProceed = new Intent(context, ProceedCase.class);
                        iProceed.putExtra("caseId", str_caseId);
                        iProceed.putExtra("compname", txt_CompName.getText().toString());
                        iProceed.putExtra("custname", txt_Name.getText().toString());
                        iProceed.putExtra("assignDate", str_AssignDate);
                        iProceed.putExtra("completeDate", str_completeDate);
                        iProceed.putExtra("caseType", str_caseType);
                        iProceed.putExtra("addre", txt_Address.getText().toString());
                        iProceed.putExtra("str_typeId", str_typeId);
                        // Marks the case with flag "C" for ProceedCase.
                        iProceed.putExtra("caseFlag","C");
                        startActivity(iProceed);
                        // Finishing removes this screen from the back stack, so returning from
                        // ProceedCase skips it.
                        finish();

                    }
                });

                btn_No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept.cancel();
                    }
                });

                accept.show();

            }
        });

        img_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case id and type id pick which reference image the server returns.
                getQuizImage(str_caseId, str_typeId);
            }
        });

        btn_UplodDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Starts the capture path that ends in onActivityResult with the CAMERA request
              // code.
              takePhotoFromCamera();
            }
        });

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back icon behaves the same as the system back button.
                onBackPressed();
            }
        });

    }

    /**
     * Sends the hold request with the given flag and comma-joined reasons plus two fixed "0"
     * arguments; a responseCode of "1" shows a non-cancelable alert whose Ok leads to the
     * Dashboard and closes this screen. Any other code shows the server message and leaves the
     * user here.
     */
    private void putOnHold(String caseId, String userId, String flag, String reason) {

        Call<ApprRejResponse> call = apiInterface.onHold(caseId, userId, flag, reason, "0", "0");
        call.enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                // Dismissed before parsing so the progress dialog closes even if reading the body
                // throws.
                pDialog.dismiss();
                try {

                    // A null body or response code throws here; the catch only logs it, so the
                    // user sees no message.
                    if (response.body().getResponseCode().equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent iDash = new Intent(context, Dashboard.class);
                                startActivity(iDash);
                                finish();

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
                // A failed request shows nothing to the user; the progress dialog just closes.
                call.cancel();

            }
        });

    }

    /**
     * Fetches the case as a list and uses only its first element to fill the text views; an empty
     * list throws at the first get(0) and the catch leaves the views blank.
     */
    private void viewCaseDetails(String caseId, String userId) {

        Call<List<CaseDetailResponse>> call = apiInterface.getCaseDetail(caseId, userId);
        call.enqueue(new Callback<List<CaseDetailResponse>>() {
            @Override
            public void onResponse(Call<List<CaseDetailResponse>> call, Response<List<CaseDetailResponse>> response) {
                // Dismissed before parsing, since getOnHoldOptions shows the progress dialog again
                // right after.
                pDialog.dismiss();
                // The first failing step aborts the remaining setText calls, but getOnHoldOptions
                // still runs because it sits after the catch.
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

                    // completeUpto is expected as a date and a time separated by one space, for
                    // example "D T" splits into "D" and "T"; a value with no space throws at
                    // str_date[1], leaving the time view empty after the date is set.
                    str_completeDate = response.body().get(0).getCompleteUpto();
                    String str_date[] = str_completeDate.split(" ");
                    txt_CompletDate.setText(str_date[0]);
                    txt_CompletTime.setText(str_date[1]);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The hold popup lists these reasons, as OnHoldActivity loads them.
                getOnHoldOptions();

            }

            @Override
            public void onFailure(Call<List<CaseDetailResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();

            }
        });

    }

    /**
     * Loads the hold reasons into arr_HoldOption, taking the option text of each result entry in
     * order.
     */
    private void getOnHoldOptions() {

        pDialog.show();
        Call<OptionResponse> call = apiInterface.getOption();
        call.enqueue(new Callback<OptionResponse>() {
            @Override
            public void onResponse(Call<OptionResponse> call, Response<OptionResponse> response) {
                pDialog.dismiss();
                // Cleared before parsing so a repeated load replaces the options instead of
                // appending duplicates; a failed parse therefore leaves the list empty.
                arr_HoldOption.clear();
                try {

                    // An empty result array leaves the list empty, so the popup lists nothing and
                    // submit can only show the selection toast.
                    if (response.body().getOptReasonHoldResult().length > 0) {
                        for (int i = 0; i < response.body().getOptReasonHoldResult().length; i++) {
                            arr_HoldOption.add(response.body().getOptReasonHoldResult()[i].getOptions());
                        }
                        Log.e(TAG, "Options: " + arr_HoldOption.toString());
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
     * Fetches the reference image for the case and type id and, when one exists, shows the first
     * entry full screen.
     */
    private void getQuizImage(String caseId, String type) {

        pDialog.show();
        Call<List<ImageViewResponse>> call = apiInterface.getDefaultImage(caseId, type);
        call.enqueue(new Callback<List<ImageViewResponse>>() {
            @Override
            public void onResponse(Call<List<ImageViewResponse>> call, Response<List<ImageViewResponse>> response) {
                pDialog.dismiss();
                try {
                    if (response.body().size() > 0) {
                        // The display size is passed on so loadPhoto can stretch the image view to
                        // the whole screen.
                        Display display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();
                        int height = display.getHeight();

                        // The URL is the photo path and file name joined by a slash, for example
                        // path "p" and name "f.jpg" give "p/f.jpg".
                        String url = response.body().get(0).getPhotopath() + "/" + response.body().get(0).getFilename();

                        loadPhoto(url, width, height);

                    } else {
                        // An empty list is reported to the user rather than opening an empty
                        // dialog.
                        network.dialogNotification(context, "No Image available");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<List<ImageViewResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();

            }
        });

    }

    /**
     * Shows the image at path in a title-less dialog with a close button, sized to the given width
     * and height.
     */
    private void loadPhoto(String path, int width, int height) {
        final Dialog imageDialog = new Dialog(context);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_fullimage_dialog, findViewById(R.id.layout_root));
        ImageView image = view.findViewById(R.id.fullimage);
        Button close = view.findViewById(R.id.button_close);
        // Picasso loads asynchronously, so the launcher icon placeholder is shown until the
        // download finishes.
        Picasso.with(context).load(path).placeholder(R.drawable.ic_launcher).into(image);
        image.setImageDrawable(image.getDrawable());
        // Width and height are set on the existing layout params and requestLayout applies them to
        // the next layout pass.
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;
        image.requestLayout();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();

            }
        });
        imageDialog.setContentView(view);
        imageDialog.setCancelable(true);
        imageDialog.show();

    }

    /**
     * Asks the camera app to write the full-size photo into a new temp file instead of returning a
     * thumbnail; from Android N a FileProvider content URI is needed because file URIs cannot be
     * shared with other apps there.
     */
    private void takePhotoFromCamera(){
        tempProfileImageFile = createTempImageFile();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(context, "com.belderel.backgroundverification.provider", tempProfileImageFile);
        } else {
            mImageCaptureUri = Uri.fromFile(tempProfileImageFile);
        }
        // With EXTRA_OUTPUT set, the camera leaves the result intent without the image, so
        // onActivityResult reads tempProfileImageFile instead.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(cameraIntent, CAMERA);
    }
    /**
     * Creates a uniquely named TEMP_PROFILE_IMAGE...jpg in the app's external "images" folder,
     * returning null if the file cannot be created.
     */
    private File createTempImageFile(){
        File image = null;
        try {
            image = File.createTempFile(
                    "TEMP_PROFILE_IMAGE", /* prefix */
                    ".jpg", /* suffix  */
                    getExternalFilesDir("images") /*directory*/
            );
        } catch (IOException e) {

        }
        return image;
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick or capture leaves FilePath at its previous
     * value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A picked file only has its path resolved and logged; no upload prompt follows on
            // this path.
            if (requestCode == PICKFILE_REQUEST_CODE) {
                Uri uri = data.getData();
                try {
                    FilePath = FileUtils.getPath(context, uri);
                    Log.e("AddReport", "Path: " + FilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA) {
                // The captured temp file is first copied by FileUtils, and its returned path is
                // then decoded, rotated upright and re-saved, so FilePath ends as the saveImage
                // path.
                FilePath = FileUtils.saveProfilePicture(context, tempProfileImageFile);
                Log.e("AddReport", "Path: " + FilePath);
                try {
                    Bitmap bitmap = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        bitmap = rotateImage(FilePath, createOriginalBitmap(FilePath));
                        FilePath = saveImage(bitmap);
                        Log.e("AddCaseProceed", "Image Path CAMERA = " + FilePath);
                    } else {
                        bitmap = rotateImage(FilePath, createOriginalBitmap(FilePath));
                        FilePath = saveImage(bitmap);
                        Log.e("AddCaseProceed", "Image Path CAMERA = " + FilePath);
                    }

                    // The upload uses FilePath as it stands when yes is tapped, after a second
                    // connectivity check.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure, Upload this document");
                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (network.isOnline(context)) {
                                pDialog.show();
                                uploadDoc(str_caseId, str_typeId, USER_ID, FilePath);
                            } else {
                                network.dialogNotification(context, "No Internate");
                            }

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }


    /**
     * Posts one file as a multipart form with the case id, the type (the case's type id) and the
     * uploader id; the server's result text is shown whatever status comes back.
     */
    private void uploadDoc(String str_CaseId, String str_Stages, String str_UserId, String path) {

        Log.e("Questions", "Images: " + path);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("caseId", str_CaseId);
        builder.addFormDataPart("type", str_Stages);
        builder.addFormDataPart("addedbyId", str_UserId);
        Log.e("MEDICAL", "Call Api......" + path);
        File file = new File(path);
        // The part name filePhoto[] with the file's own name is what the server reads the upload
        // from; the body streams the file from disk when the request is sent.
        builder.addFormDataPart("filePhoto[]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        MultipartBody requestBody = builder.build();
        Call<ImageUploadResponse> call = apiInterface.uploadDocument(requestBody);
        call.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                pDialog.dismiss();

                try {
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        network.dialogNotification(context, response.body().getResult());
                    } else {
                        network.dialogNotification(context, response.body().getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                pDialog.dismiss();
                // A network failure shows a short toast instead of a dialog.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                call.cancel();

            }
        });
    }

    /**
     * Decodes the whole file at full size; before Lollipop it uses RGB_565 with dithering, which
     * needs 2 bytes per pixel instead of 4. decodeFile returns null if the file cannot be decoded.
     */
    private Bitmap createOriginalBitmap(String mCurrentPhotoPath) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
        }
        return bitmap;
    }

    // Rotates the bitmap upright according to the EXIF orientation of the file
    private static Bitmap rotateImage(String photoPath, Bitmap bitmap) throws IOException {
        // A file without an orientation tag reads as NORMAL and the same bitmap object is
        // returned; mirrored or transposed orientations also fall to the default and stay
        // unrotated.
        ExifInterface ei = new ExifInterface(photoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImageByAngle(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImageByAngle(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImageByAngle(bitmap, 270);
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    /**
     * Returns a new, rotated, filtered bitmap; for 90 or 270 degrees the sides swap, so 4000x3000
     * becomes 3000x4000.
     */
    public static Bitmap rotateImageByAngle(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales down to a height of 800, keeping the aspect ratio; a 3000-wide, 4000-high image gives
     * maxWidth 800*3000/4000 = 600 and becomes 600x800, while images 800 high or less are returned
     * unchanged.
     */
    private static Bitmap resizeBitmap(Bitmap image) {
        int maxHeight = 800;
        int maxWidth = (maxHeight * image.getWidth()) / image.getHeight();
        if (maxHeight < image.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
        }
        return image;

    }

    /**
     * Compresses to JPEG at quality 20 in memory, writes the bytes to IMAGE_DIRECTORY under a name
     * of the current time in milliseconds plus ".jpg", registers it with the media scanner as
     * image/jpeg, and returns its absolute path; an IOException returns an empty path.
     */
    public String saveImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // create folder if it does not exist
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            Calendar cal = Calendar.getInstance();
            long milliSec = cal.getTimeInMillis();
            // Two saves in the same millisecond share a name; createNewFile then leaves the
            // existing file and the stream overwrites it.
            File file = new File(wallpaperDirectory, milliSec + ".jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
            fos.close();
            Log.e("AddCase", "saveImage: File Saved::Path == " + " " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * Also reached from the header back icon, so both paths close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /* Hold reasons adapter */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {
        /**
         * The context is the activity's, used for the toast when nothing is selected.
         */
        Context context;
        List<String> arr_holdOption;
        /**
         * Option texts currently checked, in the order they were ticked; clickButton and the
         * reason field both build their text from it.
         */
        List<String> str_selected = new ArrayList<>();

        public MultiChoiceAdapters(Context context, List<String> arr_holdOption) {
            this.context = context;
            this.arr_holdOption = arr_holdOption;

        }

        /**
         * Each row is one CheckBox whose label is an option text.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CheckBox cb_check;

            public MyViewHolder(View itemView) {
                super(itemView);
                cb_check = itemView.findViewById(R.id.answerA);

            }
        }

        /**
         * Joins the selected reasons and sends them as a hold with flag "3"; List.toString gives
         * "[a, b]", the replaces turn that into "a,b". An empty selection only shows a toast and
         * sends nothing.
         */
        public void clickButton() {
            try {
                for (int i = 0; i < rv_MultiChoice.getChildCount(); i++) {
                    CheckBox cb_check = rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i)).itemView.findViewById(R.id.answerA);
                }
                if (str_selected.size() <= 0) {

                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                } else {

                    Log.e(TAG, "clickButton: " + str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim());

                    if (network.isOnline(context)) {
                        pDialog.show();
                        putOnHold(str_caseId, USER_ID, "3", str_selected.toString().replace(", ", ",").replace("[", "").replace("]", "").trim());
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * attachToRoot is false because the RecyclerView attaches the row itself.
         */
        @Override
        public MultiChoiceAdapters.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiquiz, parent, false);
            return new MultiChoiceAdapters.MyViewHolder(itemView);
        }

        /**
         * Rows are recycled, so the checked state is restored from str_selected on each bind
         * rather than kept in the view.
         */
        @Override
        public void onBindViewHolder(MultiChoiceAdapters.MyViewHolder holder, final int position) {

            Log.e("MPADapter", "Size- : " + arr_holdOption.toString() + "\n position:= " + position);
            try {
                if (arr_holdOption.size() > 0) {
                    // The old listener is removed first so that setChecked on a recycled row does
                    // not add or remove the previous row's option.
                    holder.cb_check.setOnCheckedChangeListener(null);
                    holder.cb_check.setChecked(str_selected.contains(arr_holdOption.get(position)));
                    holder.cb_check.setText(arr_holdOption.get(position));
                    Log.e("TAG", "onBindViewHolder: " + arr_holdOption.get(position));
                    holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // remove drops only the first equal entry, so two options with the
                            // same text share one selection.
                            if (!isChecked) {
                                str_selected.remove(arr_holdOption.get(position));
                            } else {

                                str_selected.add(arr_holdOption.get(position));
                            }

                            // Mirrors the current selection into the reason field, for example
                            // ticking "a" then "b" shows "a,b".
                            edt_Reason.setText(str_selected.toString().replace(", ", ",")
                                    .replace("[", "")
                                    .replace("]", "").trim());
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
            // The count follows the shared arr_HoldOption, so it is 0 until the hold options have
            // loaded.
            return arr_holdOption.size();
        }
    }
}
