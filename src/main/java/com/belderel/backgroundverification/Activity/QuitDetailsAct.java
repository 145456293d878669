/*
 * Shows a case's questionnaire one question at a time and posts each answer, fetching the list
 * through Retrofit and, alongside, a device location. onCreate reads the case and starting
 * position from the intent, then getQuestion fetches every question, rebuilds arr_Quizex and calls
 * setQuestion, which shows the panel for the question's type code and builds a fresh choice
 * adapter when needed. The submit button sends text and choice answers through pushAnswer, or a
 * compressed photo as a multipart upload, and each success moves mPosition forward and redraws
 * from the list already held. mPosition, str_QuizType, arr_Quizex, FilePath and str_SingleChoice
 * are shared by the activity, its callbacks and both inner adapters, so str_QuizType must be set
 * before any call that renders. Final submit refetches the list and leaves for the history screen
 * only when no stored answer is "NA".
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.ImageUploadResponse;
import com.belderel.backgroundverification.Response.QuizAnswerData;
import com.belderel.backgroundverification.Response.QuizResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.FileUtils;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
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
 * Expects the intent extras position, quizType, caseId, caseTypeId and the display strings; the
 * back button passes the case details on to QuizOtherActivity under partly different keys.
 */
public class QuitDetailsAct extends AppCompatActivity {
    Context context;
    Progress pDialog;
    APIInterface apiInterface;
    SessionManagement session;
    /**
     * Used here only for its connectivity check and its notification dialog; every network call
     * first asks isOnline and shows the nonet message otherwise.
     */
    DateSingleton network = new DateSingleton();
    EditText edt_Question, edt_Data;
    TextView txt_Quiznum, txt_ShortName, txt_CompName, txt_CusttName, txt_AssignDate, txt_CompletDate, txt_Address;
    /**
     * str_QuizType holds the type code of the question on screen and decides both what setQuestion
     * shows and what submit does: "1" text, "2" single choice, "3" multiple choice, "4" photo. Its
     * initial "0" matches none of these, and onCreate replaces it with the intent's quizType
     * before the first fetch. str_SingleChoice holds the option id picked in the single-choice
     * list, "0" when none is picked.
     */
    String str_caseId, str_QuizId, USER_ID, str_SingleChoice, str_QuizType = "0", str_compName, str_custName, str_assign, str_complete, str_casetype, str_address, str_caseTypeId;
    MultiChoiceAdapters mAdapters;
    SingleChoiceAdapters sAdapters;
    LinearLayout ll_SingleOptions, ll_MultipleOptions, ll_TextOptions, ll_ImageOptions;
    ImageView img_Previous, img_Next, btn_MultiImage, img_Back, img_Hold;
    Button btn_Submit, btn_FinalSubmit;
    RecyclerView rv_MultiChoice, rv_Radiochoice;
    /**
     * Index into arr_Quizex of the question on screen. It starts from the intent's position extra
     * (0 when absent) and is changed by the next and previous arrows and by each successful
     * submit.
     */
    int mPosition;
    /*----------------------Image variable------------------*/
    private static final String IMAGE_DIRECTORY = "/.Question";
    /**
     * Preview area for the photo answer; every path that adds a preview removes all children
     * first, so it shows at most one image.
     */
    private ViewGroup ct_photos_container;
    /**
     * URI handed to the camera as its output target; tempProfileImageFile is the file behind it
     * and is read back in onActivityResult after the camera returns.
     */
    private Uri mImageCaptureUri;
    private File tempProfileImageFile;
    /**
     * Path of the photo chosen for the current question, or "0" when there is none; the photo
     * submit refuses to run while it is "0", and a successful upload sets it back to "0".
     */
    String FilePath = "0";
    ArrayList<Uri> ct_uris = new ArrayList<>();

    /**
     * Number of questions in the last fetched response; the photo upload compares it with the
     * advanced mPosition to detect that the last question has been answered.
     */
    int quizSize = 0;
    /**
     * Questions of the case in server order, cleared and rebuilt by every getQuestion or getQuiz
     * response and indexed by mPosition.
     */
    List<QuizAnswerData> arr_Quizex = new ArrayList<>();
    /**
     * Request codes that onActivityResult tells apart when a picker or the camera returns.
     */
    int PICKFILE_REQUEST_CODE = 1, CAMERA = 2;

    private static final int INTENT_REQUEST_CT_IMAGES = 1;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last known coordinates, left at 0 until a fix arrives through getLastLocation or
     * mLocationCallback.
     */
    double latitude = 0, longitude = 0;
    /**
     * Request code for the location permission dialog, matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qust_details);

        context = QuitDetailsAct.this;
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        // Transparent window background so only the dialog's own content shows over the screen.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //initialize FusedLocationProviderClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Runs before the views are bound; it can open the permission dialog or the location
        // settings screen, and any coordinates arrive later through callbacks.
        getLastLocation();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        //init
        edt_Question = findViewById(R.id.question);
        edt_Data = findViewById(R.id.edt_data);
        txt_Quiznum = findViewById(R.id.txt_quiznum);
        txt_ShortName = findViewById(R.id.txt_shortName);
        txt_CompName = findViewById(R.id.txt_compName);
        txt_CusttName = findViewById(R.id.txt_custtName);
        txt_AssignDate = findViewById(R.id.txt_assignDate);
        txt_CompletDate = findViewById(R.id.txt_completDate);
        txt_Address = findViewById(R.id.txt_address);

        ll_SingleOptions = findViewById(R.id.ll_singleOptions);
        ll_MultipleOptions = findViewById(R.id.ll_multiOptions);
        ll_TextOptions = findViewById(R.id.ll_textOptions);
        ll_ImageOptions = findViewById(R.id.ll_imageOptions);

        btn_Submit = findViewById(R.id.btn_submit);
        btn_FinalSubmit = findViewById(R.id.btn_finalsubmit);
        img_Previous = findViewById(R.id.img_prev);
        img_Next = findViewById(R.id.img_next);

        btn_MultiImage = findViewById(R.id.btn_multiImage);
        ct_photos_container = findViewById(R.id.ct_photos_container);

        img_Back = findViewById(R.id.img_back);
        img_Hold = findViewById(R.id.img_checkIn);

        rv_MultiChoice = findViewById(R.id.rv_multichoice);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_MultiChoice.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent layout.
        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
        // The adapter fields are still unset here; the choice lists stay empty until setQuestion
        // builds and attaches real adapters.
        rv_MultiChoice.swapAdapter(mAdapters, true);

        rv_Radiochoice = findViewById(R.id.rv_radiochoice);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rv_Radiochoice.setLayoutManager(layoutManager2);
        ViewCompat.setNestedScrollingEnabled(rv_Radiochoice, false);
        rv_Radiochoice.swapAdapter(sAdapters, true);

        try {
            // The intent names the case, its type and the question to start on; an exception stops
            // the reads at that point and is only printed.
            mPosition = getIntent().getIntExtra("position", 0);
            str_QuizType = getIntent().getStringExtra("quizType");
            str_caseId = getIntent().getStringExtra("caseId");
            str_caseTypeId = getIntent().getStringExtra("caseTypeId");
            Log.e("TAG", "mPosition: " + mPosition + "\nstr_QuizType:-   " + str_QuizType);
            str_compName = getIntent().getStringExtra("compname");
            str_custName = getIntent().getStringExtra("custname");
            str_assign = getIntent().getStringExtra("assignDate");
            str_complete = getIntent().getStringExtra("completeDate");
            str_casetype = getIntent().getStringExtra("caseType");
            str_address = getIntent().getStringExtra("addre");

            txt_ShortName.setText(str_casetype);
            txt_CompName.setText(str_compName);
            txt_CusttName.setText(str_custName);
            txt_AssignDate.setText(str_assign);
            txt_CompletDate.setText(str_complete);
            txt_Address.setText(str_address);

            Log.e("Question", "str_caseId = " + str_caseId + "\nstr_typeId:-  " + str_caseTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The session's userid is sent with every answer as the person who added it.
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            Log.e("Question", "USER_ID = " + USER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (network.isOnline(context)) {
            // The progress dialog shown here is dismissed in the getQuestion callback, on success
            // and on failure alike.
            pDialog.show();
            getQuestion(str_caseId, str_caseTypeId);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        btn_MultiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo taken here becomes the answer for a type "4" question once submit is
                // pressed.
                takePhoto();
            }
        });

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the on-hold screen for this case; the case id goes under the key caseID
                // here, unlike the caseId key used elsewhere.
                Intent intent = new Intent(context, OnHoldActivity.class);
                intent.putExtra("fflag", "1");
                intent.putExtra("caseID", str_caseId);
                startActivity(intent);
            }
        });

        btn_FinalSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final submit refetches the whole list, so answers saved since the last fetch are
                // counted; getQuiz decides whether the case can move on.
                if (network.isOnline(context)) {
                    pDialog.show();
                    getQuiz(str_caseId, str_caseTypeId);
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (str_QuizType.equals("1")) { // For Text
                        // Blank text is refused locally and nothing is sent.
                        if (edt_Data.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Enter comments", Toast.LENGTH_SHORT).show();
                        } else {
                            if (network.isOnline(context)) {
                                pDialog.show();
                                // The question id and type come from arr_Quizex at mPosition, not
                                // from str_QuizType.
                                pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(), arr_Quizex.get(mPosition).getStr_type(), edt_Data.getText().toString());
                            } else {
                                network.dialogNotification(context, getResources().getString(R.string.nonet));
                            }
                        }
                    } else if (str_QuizType.equals("2")) { // For Single
                        // The single-choice adapter sends str_SingleChoice, which its row clicks
                        // set.
                        sAdapters.clickButton();
                    } else if (str_QuizType.equals("3")) { // For Multiple
                        // The multiple-choice adapter sends the ids its checkboxes have collected.
                        mAdapters.clickButton();
                    } else if (str_QuizType.equals("4")) { // For image
                        if (FilePath.equals("0")) {
                            Toast.makeText(context, "Pic one image", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("Questions", "Images: " + FilePath);
                            pDialog.show();
                            MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");
                            // The file is decoded in full and re-encoded as JPEG at quality 20 in
                            // memory, and these bytes are uploaded. The preview's rotation is
                            // applied only in memory, so the upload decodes the file as it is
                            // stored.
                            Bitmap myBitmap = BitmapFactory.decodeFile(FilePath);

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);

                            final MultipartBody.Builder requestBody = new MultipartBody.Builder();
                            requestBody.setType(MultipartBody.FORM);
                            // The form carries the same case, user, question id and type fields as
                            // a text answer, plus the image as a filePhoto[] part named after the
                            // file.
                            requestBody.addFormDataPart("caseId", str_caseId);
                            requestBody.addFormDataPart("addedbyId", USER_ID);
                            requestBody.addFormDataPart("questId", arr_Quizex.get(mPosition).getStr_questId());
                            requestBody.addFormDataPart("type", arr_Quizex.get(mPosition).getStr_type());
                            Log.e("MEDICAL", "Call Api......" + FilePath);
                            requestBody.addFormDataPart("filePhoto[]", new File(FilePath).getName(), RequestBody.create(MEDIA_TYPE, byteArrayOutputStream.toByteArray()));

                            apiInterface.uploadMultiFile(requestBody.build()).enqueue(new Callback<ImageUploadResponse>() {
                                @Override
                                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                                    pDialog.dismiss();
                                    try {
                                        Log.e("Count", "Sussecc" + response.body().toString() + "\n data = " + response.message());
                                        // Status "1" means success: the preview and path are reset
                                        // and mPosition advances. With quizSize 5 and mPosition 4,
                                        // mPosition becomes 5, equals quizSize, and the done
                                        // dialog shows instead of reading arr_Quizex at index 5.
                                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                                            Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                                            ct_uris.clear();
                                            ct_photos_container.removeAllViews();
                                            FilePath = "0";
                                            mPosition++;
                                            Log.e("TAG", "quizSize: " + quizSize + "\nposition:--  " + mPosition);
                                            if (quizSize == mPosition) {
                                                network.dialogNotification(context, "Document uploaded successfully");
                                            } else {
                                                // The next question is drawn from the list already
                                                // held; no refetch happens here.
                                                str_QuizType = arr_Quizex.get(mPosition).getStr_type();
                                                setQuestion(mPosition, str_QuizType);
                                            }
                                        } else {
                                            Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                                    // On failure mPosition and FilePath stay as they were, so the
                                    // same photo can be sent again.
                                    pDialog.dismiss();
                                    call.cancel();
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog may already be showing when the exception is thrown, so it is
                    // dismissed here.
                    pDialog.dismiss();
                }

            }
        });

        img_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At the last index the arrow only shows a toast. Otherwise mPosition and
                    // str_QuizType are moved first, because getQuestion draws whatever they hold
                    // once the refetch returns. With three questions, mPosition 2 gives the toast
                    // and mPosition 1 moves to 2.
                    if (mPosition == arr_Quizex.size() - 1) {
                        Toast.makeText(context, "No Quiz available.", Toast.LENGTH_SHORT).show();
                    } else {
                        mPosition = mPosition + 1;
                        str_QuizType = arr_Quizex.get(mPosition).getStr_type();
                        Log.e("TAG", "POsition: " + mPosition + "\nTypes:- " + str_QuizType);
                        if (network.isOnline(context)) {
                            pDialog.show();
                            getQuestion(str_caseId, str_caseTypeId);
                        } else {
                            network.dialogNotification(context, getResources().getString(R.string.nonet));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mirror of the next arrow: index 0 only shows a toast, otherwise the previous
                    // question is selected and the list refetched before it is drawn.
                    if (mPosition == 0) {
                        Toast.makeText(context, "No Quiz available.", Toast.LENGTH_SHORT).show();
                    } else {
                        mPosition = mPosition - 1;
                        str_QuizType = arr_Quizex.get(mPosition).getStr_type();
                        Log.e("TAG", "POsition: " + mPosition + "\nTypes:- " + str_QuizType);
                        if (network.isOnline(context)) {
                            pDialog.show();
                            getQuestion(str_caseId, str_caseTypeId);
                        } else {
                            network.dialogNotification(context, getResources().getString(R.string.nonet));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the same response as getQuestion but, instead of drawing a question, checks whether
     * every question has an answer. When none is "NA" it opens QuizHistoryActivity for the case
     * with myflag "1" and closes this screen; otherwise a dialog asks for the rest. A response
     * code other than "1" only clears arr_Quizex.
     */
    private void getQuiz(String strcaseID, String typeID) {
        apiInterface.getQuiz(strcaseID, typeID).enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                pDialog.dismiss();
                arr_Quizex.clear();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        // Each question's options are found by scanning the whole option array for
                        // its question id, and the matches are stored as List.toString text. Ids
                        // 11 and 12 named Yes and No give "[11, 12]" and "[Yes, No]", which the
                        // adapters later strip of brackets and split on ", ".
                        for (int i = 0; i < response.body().getTypeResult().length; i++) {
                            quizSize = response.body().getTypeResult().length;
                            QuizAnswerData getData = new QuizAnswerData();
                            getData.setStr_questId(response.body().getTypeResult()[i].getQuestId());
                            getData.setStr_type(response.body().getTypeResult()[i].getType());
                            getData.setStr_question(response.body().getTypeResult()[i].getQuestion());
                            getData.setAnswer(response.body().getTypeResult()[i].getAnswer());
                            str_QuizId = response.body().getTypeResult()[i].getQuestId();

                            List<String> idOfQuest = new ArrayList<>();
                            List<String> nameOfQuest = new ArrayList<>();

                            for (int j = 0; j < response.body().getOptResult().length; j++) {
                                if (str_QuizId.equals(response.body().getOptResult()[j].getQuestId())) {
                                    idOfQuest.add(response.body().getOptResult()[j].getQoptId());
                                    nameOfQuest.add(response.body().getOptResult()[j].getQoptions());
                                }
                                // These setters run inside the option loop, so with an empty
                                // option array they are never called for that question.
                                getData.setStr_optId(idOfQuest.toString());
                                getData.setStr_options(nameOfQuest.toString());
                            }
                            arr_Quizex.add(getData);
                        }
                        String strFlag = "2";
                        try {
                            for (int p = 0; p < arr_Quizex.size(); p++) {
                                // strFlag stays "2" only if no answer equals "NA"; with no
                                // questions the loop never runs and the history screen opens.
                                if (arr_Quizex.get(p).getAnswer().equals("NA")) {
                                    strFlag = "1";
                                }
                            }
                            Log.e("QuizAct", "Flagssss: " + strFlag);
                            if (strFlag.equals("2")) {
                                Intent intent = new Intent(context, QuizHistoryActivity.class);
                                intent.putExtra("caseId", strcaseID);
                                intent.putExtra("caseTypeId", typeID);
                                intent.putExtra("myflag", "1");
                                startActivity(intent);
                                finish();
                            } else {
                                network.dialogNotification(context, "Submit all Quiz answer");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("TAG", "QuizSize: " + quizSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QuizResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Creates a temp file and asks a camera app to write the full-size photo into it through
     * EXTRA_OUTPUT; the result arrives in onActivityResult under CAMERA. From Android N on, a
     * FileProvider content URI is passed, because the platform refuses to hand a file URI to
     * another app there.
     */
    private void takePhoto() {
        tempProfileImageFile = createTempImageFile();
        Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(context, "com.belderel.backgroundverification.provider", tempProfileImageFile);
        } else {
            mImageCaptureUri = Uri.fromFile(tempProfileImageFile);
        }
        intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intentTakePhoto, CAMERA);
    }

    /**
     * Reads the cached location into latitude and longitude, falling back to a single fresh
     * request when there is none. Without permission it asks for it, and with location off it
     * opens the settings screen.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // check if permissions are given
        if (checkPermissions()) {
            // check if location is enabled
            if (isLocationEnabled()) {
                // getting last
                // location from
                // FusedLocationClient
                // object
                mFusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                    // getResult is null when the provider holds no cached fix, which is the case
                    // that triggers the one-off request.
                    Location location = task.getResult();
                    if (location == null) {
                        requestNewLocationData();
                    } else {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);

                    }
                });
            } else {
                // With both providers off, the user is sent to location settings. onResume fetches
                // again on return once location is on.
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available, request for permissions
            requestPermissions();
        }
    }

    // method to request a single fresh location when no last location is known
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // A single high-accuracy update with zero intervals asks for one fix as soon as possible,
        // and mLocationCallback stores it. This runs from the task listener on the main thread, so
        // Looper.myLooper delivers the callback there too.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // The client field is replaced by a new instance before the updates are requested.
        mFusedLocationClient = LocationServices
                .getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

    }

    // method to check for permissions
    private boolean checkPermissions() {
        // Coarse or fine location is enough.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions() {
        // Both permissions are asked for at once; the answer comes back to
        // onRequestPermissionsResult under PERMISSION_ID.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    private boolean isLocationEnabled() {
        // Location counts as on when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Receives the one update requested by requestNewLocationData and overwrites the coordinates.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result is checked, which is coarse location because it comes first in
            // the request; a denial ends here without asking again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume when permissions are already granted and location is on,
        // e.g. after coming back from location settings with it turned on.
        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }
    }

    /**
     * The parameters shadow the fields of the same names, and only the passed values are used.
     * Shows the question id and text, makes only the panel for the type visible, and for choice
     * types builds a new adapter from the stored option strings and answer. With an empty list
     * nothing changes; any other failure is printed.
     */
    public void setQuestion(int mPosition, String str_QuizType) {
        try {
            if (arr_Quizex.size() > 0) {
                txt_Quiznum.setText(arr_Quizex.get(mPosition).getStr_questId());
                edt_Question.setText(arr_Quizex.get(mPosition).getStr_question());
                if (str_QuizType.equals("1")) { // For Text
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.VISIBLE);
                    // A stored "NA" leaves the text field as it was; a successful text submit is
                    // what clears it.
                    if (!arr_Quizex.get(mPosition).getAnswer().equals("NA")) {
                        edt_Data.setText(arr_Quizex.get(mPosition).getAnswer());
                    }
                } else if (str_QuizType.equals("2")) { // For Single
                    ll_SingleOptions.setVisibility(View.VISIBLE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);
                    // No choice is held over from another question until a row is tapped.
                    str_SingleChoice = "0";
                    // A new adapter on each visit means its selection state starts from the stored
                    // answer every time.
                    sAdapters = new SingleChoiceAdapters(context, arr_Quizex.get(mPosition).getStr_options(), arr_Quizex.get(mPosition).getStr_optId(), arr_Quizex.get(mPosition).getAnswer());
                    rv_Radiochoice.setAdapter(sAdapters);
                    sAdapters.notifyDataSetChanged();
                } else if (str_QuizType.equals("3")) { // For Multiple
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.VISIBLE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);
                    // Spaces are removed because the adapter splits the stored answer on "," alone
                    // and compares the parts with option ids: "11, 13" becomes "11,13" and then 11
                    // and 13.
                    mAdapters = new MultiChoiceAdapters(context, arr_Quizex.get(mPosition).getStr_options(), arr_Quizex.get(mPosition).getStr_optId(), arr_Quizex.get(mPosition).getAnswer().replaceAll(" ", ""));
                    rv_MultiChoice.setAdapter(mAdapters);
                    mAdapters.notifyDataSetChanged();
                } else if (str_QuizType.equals("4")) { // For image
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.VISIBLE);
                    if (arr_Quizex.get(mPosition).getAnswer().equals("NA")){
                        Log.e("TAG",  "No Image: ");
                    }else {
                        try {
                            // The stored answer of a photo question is a path relative to
                            // Constant.IMAGE_URL; Picasso loads it asynchronously into the
                            // preview.
                            String ImagePath = Constant.IMAGE_URL + arr_Quizex.get(mPosition).getAnswer();
                            Log.e("AddDiet", "Image Path CAMERA = " + ImagePath);
                            ct_photos_container.removeAllViews();
                            ct_photos_container.setVisibility(View.VISIBLE);
                            // 100 dp converted to pixels for this screen; at a density of 2.0 this
                            // gives 200 pixels per side.
                            final int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                            final int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                            // Inflated without a parent, so the image size is fixed in code at 100
                            // dp square after the item is added.
                            final View child = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                            final ImageView mediaImage = child.findViewById(R.id.media_image);
                            Picasso.with(context).load(ImagePath).into(mediaImage);

                            ct_photos_container.addView(child);
                            mediaImage.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one answer. On response code "1" it clears the text field and advances to the next
     * question, if there is one.
     */
    private void pushAnswer(String strCaseId, String strUserId, String strQuizId, String strtype, String strAnswer) {
        Log.e("Questions", "caseId: " + strCaseId + "\nQuizId:-  " + strQuizId + "\nQuizType:-  " + strtype + "\nAnswer:-  " + strAnswer);
        apiInterface.pushAnswerData(strCaseId, strUserId, strQuizId, strtype, strAnswer).enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        Toast.makeText(context, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                        // A single-choice success resets the shared pick so the next single-choice
                        // question starts with none; multiple-choice state needs no reset because
                        // setQuestion builds a new adapter.
                        if (strtype.equals("1")) { // for text
                            edt_Data.setText("");
                        } else if (strtype.equals("2")) {
                            str_SingleChoice = "0";
                        }
                        // A saved answer moves straight to the next question without reloading
                        // from the server. The last question stays on screen.
                        if (mPosition < arr_Quizex.size() - 1) {
                            mPosition = mPosition + 1;
                            str_QuizType = arr_Quizex.get(mPosition).getStr_type();
                            setQuestion(mPosition, str_QuizType);
                        }
                    } else {
                        Toast.makeText(context, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                // On failure nothing advances, so the same answer can be sent again.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Fetches all questions of the case, rebuilds arr_Quizex as getQuiz does, then draws the entry
     * at mPosition using the current str_QuizType field rather than the type in the response.
     * Callers must therefore set mPosition and str_QuizType before calling. A response code other
     * than "1" leaves the list empty and the screen unchanged.
     */
    private void getQuestion(String str_caseId, String typeId) {
        apiInterface.getQuiz(str_caseId, typeId).enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                pDialog.dismiss();
                arr_Quizex.clear();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        for (int i = 0; i < response.body().getTypeResult().length; i++) {
                            quizSize = response.body().getTypeResult().length;
                            QuizAnswerData getData = new QuizAnswerData();
                            getData.setStr_questId(response.body().getTypeResult()[i].getQuestId());
                            getData.setStr_type(response.body().getTypeResult()[i].getType());
                            getData.setStr_question(response.body().getTypeResult()[i].getQuestion());
                            getData.setAnswer(response.body().getTypeResult()[i].getAnswer());
                            str_QuizId = response.body().getTypeResult()[i].getQuestId();

                            List<String> idOfQuest = new ArrayList<>();
                            List<String> nameOfQuest = new ArrayList<>();

                            for (int j = 0; j < response.body().getOptResult().length; j++) {
                                if (str_QuizId.equals(response.body().getOptResult()[j].getQuestId())) {
                                    idOfQuest.add(response.body().getOptResult()[j].getQoptId());
                                    nameOfQuest.add(response.body().getOptResult()[j].getQoptions());
                                }
                                getData.setStr_optId(idOfQuest.toString());
                                getData.setStr_options(nameOfQuest.toString());
                            }
                            arr_Quizex.add(getData);
                        }
                        setQuestion(mPosition, str_QuizType);
                    }
                    Log.e("TAG", "QuizSize: " + quizSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QuizResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Same steps as takePhoto: a new temp file, an output URI for the running Android version, and
     * a camera launch under CAMERA.
     */
    private void takePhotoFromCamera() {
        tempProfileImageFile = createTempImageFile();
        Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(context, "com.belderel.backgroundverification.provider", tempProfileImageFile);
        } else {
            mImageCaptureUri = Uri.fromFile(tempProfileImageFile);
        }
        intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intentTakePhoto, CAMERA);
    }

    /**
     * File.createTempFile puts a unique number between the prefix and the .jpg suffix, so earlier
     * photos are not overwritten. On IOException null is returned, and if getExternalFilesDir
     * returns null the file goes to the default temp directory.
     */
    private File createTempImageFile() {
        File tempImageFile = null;
        try {
            tempImageFile = File.createTempFile("TEMP_PROFILE_IMAGE", ".jpg", getExternalFilesDir("images"));
        } catch (IOException e2) {

        }
        return tempImageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, leaving FilePath and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICKFILE_REQUEST_CODE) {
            // FileUtils.getPath turns the picked URI into a file path that the upload can decode.
            Uri uri = data.getData();
            try {
                FilePath = FileUtils.getPath(context, uri);
                Log.e("AddReport", "Path: " + FilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAMERA) {
            // The camera has written into tempProfileImageFile; FileUtils.saveProfilePicture turns
            // it into the path kept in FilePath.
            FilePath = FileUtils.saveProfilePicture(context, tempProfileImageFile);
            try {
                // The decoded photo is turned upright by its EXIF orientation for display only;
                // from Android N on it also passes through flipping. Both branches then replace
                // the preview with one 100 dp image.
                Bitmap originalBitmap = createOriginalBitmap(FilePath);
                Bitmap rotatedBitmap = rotateImage(FilePath, originalBitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Bitmap flippedBitmap = flipping(rotatedBitmap);
                    ct_photos_container.removeAllViews();

                    ct_photos_container.setVisibility(View.VISIBLE);
                    final int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    final int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                    final View child = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                    final ImageView mediaImage = child.findViewById(R.id.media_image);
                    mediaImage.setImageBitmap(flippedBitmap);
                    ct_photos_container.addView(child);
                    mediaImage.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
                    Log.e("AddDiet", "Image Path CAMERA = " + FilePath);
                } else {
                    ct_photos_container.removeAllViews();
                    ct_photos_container.setVisibility(View.VISIBLE);
                    final int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    final int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                    final View child = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                    final ImageView mediaImage = child.findViewById(R.id.media_image);
                    mediaImage.setImageBitmap(rotatedBitmap);
                    ct_photos_container.addView(child);
                    mediaImage.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
                    Log.e("AddDiet", "Image Path CAMERA = " + FilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before Lollipop the file is decoded as RGB_565 with dithering, two bytes per pixel instead
     * of the default four; a 4000 by 3000 photo then needs about 24 MB instead of 48 MB.
     */
    private Bitmap createOriginalBitmap(String path) {
        Bitmap originalBitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            originalBitmap = BitmapFactory.decodeFile(path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            originalBitmap = BitmapFactory.decodeFile(path, options);
        }
        return originalBitmap;
    }

    // rotate the original image if required
    private static Bitmap rotateImage(String path, Bitmap originalBitmap) throws IOException {
        Bitmap rotatedBitmap = null;
        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedBitmap = originalBitmap;
        }
        return rotatedBitmap;
    }

    /**
     * The rotation also swaps the sides for 90 and 270 degrees, so a 4000 by 3000 bitmap becomes
     * 3000 by 4000. The true flag filters pixels while transforming, and the source is left
     * untouched.
     */
    public static Bitmap rotateImageByAngle(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Encodes the bitmap as JPEG at quality 30 in memory and reads an orientation tag from those
     * bytes; the bitmap handed in is the one it returns.
     */
    private Bitmap flipping(Bitmap rotatedBitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        byte[] bitmapdata = bos.toByteArray();
        ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
        try {
            ExifInterface exif = new ExifInterface(bs);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateImages(rotatedBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateImages(rotatedBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateImages(rotatedBitmap, 270);
                    break;
            }
        } catch (IOException exep) {
            exep.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Same matrix rotation as rotateImageByAngle, returning a new bitmap and leaving the source
     * untouched.
     */
    public static Bitmap rotateImages(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // resize the bitmap
    private static Bitmap resizeBitmap(Bitmap originalBitmap) {
        Bitmap resizedBitmap = null;
        int targetHeight = 800;
        int Height = originalBitmap.getHeight();
        int Width = originalBitmap.getWidth();
        if (targetHeight < Height) {
            float targetWidth = Width * targetHeight / Height;
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / Width, (float) targetHeight / Height);
            resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, Width, Height, matrix, false);
        } else {
            resizedBitmap = originalBitmap;
        }
        return resizedBitmap;
    }

    /**
     * Compresses at JPEG quality 20, writes the bytes to a file named after the current time in
     * milliseconds under IMAGE_DIRECTORY on external storage, asks the media scanner to index it,
     * and returns the absolute path. An IOException returns "".
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());

            MediaScannerConnection.scanFile(context, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            Log.e("AddCase", "saveImage: File Saved::Path ==  " + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Returns to QuizOtherActivity with the case details this screen was given; the case type id
     * goes out under typeId although it came in as caseTypeId. finish closes this screen so it
     * does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(context, QuizOtherActivity.class);
        intent.putExtra("caseId", str_caseId);
        intent.putExtra("compname", str_compName);
        intent.putExtra("custname", str_custName);
        intent.putExtra("assignDate", str_assign);
        intent.putExtra("completeDate", str_complete);
        intent.putExtra("caseType", str_casetype);
        intent.putExtra("addre", str_address);
        intent.putExtra("typeId", str_caseTypeId);
        startActivity(intent);
        finish();
    }

    /**
     * Draws one checkbox per option of the current multiple-choice question. Options and ids
     * arrive as the bracketed List.toString strings built by getQuestion, and the row count comes
     * from splitting on ", ": "[Yes, No]" gives two rows, and an empty "[]" still gives one row
     * with empty text. The rows fill the shared selection lists that clickButton sends.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {

        Context context;
        String arr_Quizexopt, str_optId, str_ans;
        int ListCount;
        /**
         * Parallel lists of selected option labels and ids; each bind clears both and rebuilds
         * them from the saved answer, and checkbox changes then add or remove the row's pair.
         */
        List<String> arr_selected = new ArrayList<>();
        List<String> arr_selectedIds = new ArrayList<>();

        public MultiChoiceAdapters(Context context, String arr_Quizexopt, String str_optId, String str_ans) {
            this.context = context;
            ListCount = arr_Quizexopt.split(", ").length;
            this.arr_Quizexopt = arr_Quizexopt;
            this.str_optId = str_optId;
            this.str_ans = str_ans;
        }

        public void clickButton() {
            try {
                for (int y = 0; y < ListCount; y++) {
                    View view1 = rv_MultiChoice.getChildAt(y);
                    MyViewHolder holder1 = (MyViewHolder) rv_MultiChoice.getChildViewHolder(view1);
                    CheckBox cb_check = view1.findViewById(R.id.answerA);
                }
                // At least one id must be selected. The ids are sent comma-joined from
                // List.toString: [11, 13] becomes "11, 13", which setQuestion later turns back
                // into "11,13" before matching.
                if (arr_selected.size() > 0) {
                    Log.e("TAG", "SelectedItems:-  : " + arr_selectedIds.toString().replace("[", "").replace("]", ""));
                    if (network.isOnline(context)) {
                        pDialog.show();
                        pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(), arr_Quizex.get(mPosition).getStr_type(), arr_selectedIds.toString().trim().replace("[", "").replace("]", "").trim());
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                } else {
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiquiz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Log.e("MPADapter", "Size- : " + ListCount + "\n position:= " + position);
            try {
                if (ListCount > 0) {
                    arr_selected.clear();
                    arr_selectedIds.clear();
                    // Labels and ids are split at the same ", " separator, so index i of one
                    // matches index i of the other. A saved answer "11,13" with ids "[11, 12, 13]"
                    // selects the first and third options.
                    String[] strItem = arr_Quizexopt.replace("[", "").replace("]", "").split(", ");
                    String[] strItemIds = str_optId.replace("[", "").replace("]", "").split(", ");
                    holder.cb_check.setText(strItem[position]);
                    Log.e("TAG", "onBindViewHolder: " + strItem[position]);
                    if (!str_ans.equals("NA")) {
                        String[] split = str_ans.split(",");
                        Log.e("TAG", "str_MAns: " + str_ans);
                        try {
                            for (int i = 0; i < strItemIds.length; i++) {
                                for (int j = 0; j < split.length; j++) {
                                    if (strItemIds[i].equals(split[j])) {
                                        arr_selected.add(strItem[i]);
                                        arr_selectedIds.add(split[j]);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String cbtext = holder.cb_check.getText().toString();
                        for (int t = 0; t < arr_selected.size(); t++) {
                            if (cbtext.equals(arr_selected.get(t))) {
                                // A row is checked when its label equals one of the selected
                                // labels.
                                holder.cb_check.setChecked(true);
                            }
                        }
                        Log.e("TAG", "str_selectedaaaa: " + arr_selected + "\nstr_selectedIdsssss:- " + arr_selectedIds);
                    }
                    // Unchecking removes the first equal entry from each list, and checking
                    // appends, so the lists keep the order in which boxes were ticked.
                    holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                arr_selected.remove(strItem[position]);
                                arr_selectedIds.remove(strItemIds[position]);
                            } else {
                                arr_selected.add(strItem[position]);
                                arr_selectedIds.add(strItemIds[position]);
                            }
                        }
                    });
                    Log.e("Adapter", "arr_selected :-  " + arr_selected.toString() + "\n SelectIds:-  " + arr_selectedIds.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ListCount;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_check;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                cb_check = itemView.findViewById(R.id.answerA);

            }
        }

    }

    /**
     * Draws one radio button per option of a single-choice question. Until a row is tapped
     * strMYFLAG is "0" and the checked row comes from the saved answer; after a tap it is "1" and
     * mSelectedItem alone decides the checked row. The chosen id goes into the activity's
     * str_SingleChoice, which clickButton sends.
     */
    private class SingleChoiceAdapters extends RecyclerView.Adapter<SingleChoiceAdapters.MyViewHolder> {

        Context context;
        String arr_Quizexopt;
        String str_optId, str_ans;
        int ListCount;
        /**
         * Index of the checked row, -1 when none.
         */
        int mSelectedItem = -1;
        String strMYFLAG = "0";
        private RadioButton lastCheckedRB = null;

        public SingleChoiceAdapters(Context context, String arr_Quizexopt, String str_optId, String str_ans) {
            this.context = context;
            // Rows are counted the same way as in the multiple-choice adapter.
            ListCount = arr_Quizexopt.split(", ").length;
            this.arr_Quizexopt = arr_Quizexopt;
            this.str_optId = str_optId;
            this.str_ans = str_ans;
        }

        public void clickButton() {
            try {
                for (int i = 0; i < ListCount; i++) {
                    View view1 = rv_Radiochoice.getChildAt(i);
                    MyViewHolder holder1 = (MyViewHolder) rv_Radiochoice.getChildViewHolder(view1);
                    RadioButton rb_One = view1.findViewById(R.id.rb_one);
                }
                // A saved answer only checks its row for display; str_SingleChoice stays "0" until
                // a row is tapped, so an untouched question shows this toast.
                if (str_SingleChoice == null || str_SingleChoice.equals("0")) {
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TAG", "str_SingleChoice: " + str_SingleChoice);
                    if (network.isOnline(context)) {
                        pDialog.show();
                        pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(), arr_Quizex.get(mPosition).getStr_type(), str_SingleChoice);
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singlequiz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Log.e("MPADapter", "Size- : " + ListCount + "\n position:= " + position);
            try {
                if (ListCount > 0) {
                    if (ListCount > 0) {
                        String[] strItem = arr_Quizexopt.replace("[", "").replace("]", "").split(", ");
                        String[] strItemIds = str_optId.replace("[", "").replace("]", "").split(", ");

                        holder.rb_One.setText(strItem[position]);
                        Log.e("TAG", "onBindViewHolder: " + strItem[position]);
                        if (strMYFLAG.equals("0")) {
                            if (!str_ans.equals("NA")) {
                                String[] split = str_ans.split(",");
                                Log.e("TAG", "str_MAns: " + str_ans);
                                for (int i = 0; i < strItemIds.length; i++) {
                                    for (int j = 0; j < split.length; j++) {
                                        if (strItemIds[i].equals(split[j])) {
                                            // The last option id found in the saved answer wins;
                                            // with the answer "22" and ids "[21, 22, 23]" the
                                            // second row is checked.
                                            mSelectedItem = i;
                                        }
                                    }
                                }
                                holder.rb_One.setChecked(position == mSelectedItem);
                            }
                        } else {
                            // After a tap each row is cleared and rechecked only if it is the
                            // tapped one, which keeps a single checked button across the separate
                            // rows.
                            holder.rg_Ans.clearCheck();
                            holder.rb_One.setChecked(position == mSelectedItem);
                            notifyDataSetChanged();
                        }
                        Log.e("Adapter", "arr_selected :-  " + str_SingleChoice);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ListCount;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            RadioButton rb_One;
            RadioGroup rg_Ans;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                rb_One = itemView.findViewById(R.id.rb_one);
                rg_Ans = itemView.findViewById(R.id.rg_ans);

                // Each row sits in its own RadioGroup, so only one checked row at a time comes
                // from this handler: it records the tapped position, maps it to its id and redraws
                // every row. Tapping the second of "[21, 22, 23]" sets str_SingleChoice to "22".
                rb_One.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] strItemIds = str_optId.replace("[", "").replace("]", "").split(", ");
                        mSelectedItem = getAdapterPosition();
                        str_SingleChoice = strItemIds[mSelectedItem];
                        strMYFLAG = "1";
                        Log.e("Adapter", "SingleChoice :-  " + str_SingleChoice);
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }

}
