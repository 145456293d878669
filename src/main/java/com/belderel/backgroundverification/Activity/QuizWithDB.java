/*
 * Runs a question-by-question verification form whose questions and answers live in the local
 * DatabaseAttend store, then posts all stored answers to the server. onCreate reads the case
 * details from the launching Intent, draws the question whose id came with it, and starts a
 * location lookup; the coordinates and geocoded address it yields are later stamped onto captured
 * photos. The Next and Previous arrows go through SubmitAnswer, which saves the shown answer by
 * question type and then moves to the row whose typeId is one higher or lower. Text is saved
 * there, choices are saved through the two adapters, and photos are saved when they are captured.
 * Final submit and the back key both call setData, which serializes every stored row and sends it
 * with submitQuizAnswers. After a non-"0" reply is confirmed, the local data is deleted, and when
 * deletion reports "1" another screen opens.
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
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
import android.util.Base64;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CancelResponse;
import com.belderel.backgroundverification.Response.OptionModel;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DatabaseAttend;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizWithDB extends AppCompatActivity {

    Context context;
    /**
     * Non-cancelable progress dialog shown by setData while answers are built and sent; the
     * offline branch and both network callbacks dismiss it.
     */
    Progress pDialog;

    /**
     * Read from the "position" extra with a default of 0; the shown code only logs it.
     */
    int mPosition;
    /**
     * str_QuizId names the question on screen; setQuestionsData loads it, and onNext and
     * onPrevious replace it. str_QuizType holds that row's type code, which picks the visible
     * panel in setQuestionsData and the save path in SubmitAnswer: "1" text, "2" single choice,
     * "3" multiple choice, "4" photo.
     */
    String str_QuizId,str_QuizType = "0",str_caseId, str_caseTypeId;
    TextView txt_ShortName, txt_CompName, txt_CusttName, txt_AssignDate, txt_CompletDate, txt_Address;
    String str_compName, str_custName, str_assign, str_complete, str_casetype, str_address;
    APIInterface apiInterface;
    SessionManagement session;
    DatabaseAttend db;
    Button btn_Finalsubmit;
    EditText question;
    TextView txt_Quiznum, txt_FragName;
    EditText edt_Data;
    LinearLayout ll_SingleOptions, ll_MultipleOptions, ll_TextOptions, ll_ImageOptions;
    RecyclerView rv_Radiochoice;
    RecyclerView rv_MultiChoice;
    SingleChoiceAdapters sAdapters;
    /**
     * Text of the option last tapped in the single-choice list; the shown code only logs it.
     */
    String str_SingleChoice = "0";
    MultiChoiceAdapters mAdapters;
    Button btn_Submit;
    ImageView btn_Previous, btn_Next;
    private ViewGroup ct_PhotosContainer;
    String USER_ID;
    ImageView img_Pic,img_Back,img_Hold;
    ImageView btn_Capture;
    /**
     * FilePath gets the path saveImage returns after a capture. option and str_Ans are the current
     * row's updateStatus and answers columns, handed to the choice adapters so they can show what
     * was stored; "NA" in str_Ans means no answer yet.
     */
    String FilePath = "0",str_Ans,option;
    /**
     * Option id chosen in the single-choice list. "0" means nothing is chosen, so
     * SingleChoiceAdapters.clickButton moves on without writing to the database.
     */
    String strSingleOptId = "0";
    /**
     * Path returned by FileUtils.saveProfilePicture for the latest capture; onActivityResult
     * decodes the photo from it and reads its EXIF orientation there.
     */
    String tempPath = "0";
    /**
     * Folder under the external storage root where saveImage writes the captioned photo.
     */
    private static final String IMAGE_DIRECTORY = "/.Question";
    /**
     * Request code for the camera Intent, matched in onActivityResult.
     */
    final int REQUEST_TAKE_PHOTO = 1;
    private Uri mImageCaptureUri;
    /**
     * The file the camera writes into, kept so onActivityResult can copy it once the camera
     * returns; mImageCaptureUri is the URI handed to the camera for that same file.
     */
    private File tempProfileImageFile;
    String TAG = FileProvider.class.getSimpleName();
    /**
     * Options of the current question. setQuestionsData clears and refills this one list, and both
     * adapters receive it by reference, so each reload changes what the attached adapter reads.
     */
    List<OptionModel> arr_Option = new ArrayList<>();
    ImageView img_Images;
    /**
     * Used for the online check and the no-network dialog in setData.
     */
    DateSingleton network = new DateSingleton();
    /**
     * The case UID and user name from the Intent form the first caption line of each photo.
     * strFullAddress is filled by getAddress and stays "0" until a geocode succeeds.
     */
    String strCaseUID = "";
    String strFullAddress = "0",strUSERNAME = "",strUserName = "";
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last known coordinates, 0.0 until a fix arrives; they feed the photo caption and the extras
     * passed to QuizHistoryActivity.
     */
    double latitude = 0.0,longitude = 0.0;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizdb);
        context = this;
        // Not cancelable, so the user can't close it while a submission is pending; the
        // transparent window background leaves only the dialog's own content visible.
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_ShortName = findViewById(R.id.txt_shortName);
        txt_CompName = findViewById(R.id.txt_compName);
        txt_CusttName = findViewById(R.id.txt_custtName);
        txt_AssignDate = findViewById(R.id.txt_assignDate);
        txt_CompletDate = findViewById(R.id.txt_completDate);
        txt_Address = findViewById(R.id.txt_address);

        // Every extra is read inside one try; if a step throws, the later fields keep their
        // defaults and the header views not yet set keep their layout text.
        try {
            mPosition = getIntent().getIntExtra("position", 0);
            str_QuizId = getIntent().getStringExtra("quizId");
            str_QuizType = getIntent().getStringExtra("quizType");
            str_caseId = getIntent().getStringExtra("caseId");
            str_caseTypeId = getIntent().getStringExtra("caseTypeId");
            Log.e("TAG", "mPosition: " + mPosition);
            str_compName = getIntent().getStringExtra("compname");
            str_custName = getIntent().getStringExtra("custname");
            str_assign = getIntent().getStringExtra("assignDate");
            str_complete = getIntent().getStringExtra("completeDate");
            str_casetype = getIntent().getStringExtra("caseType");
            str_address = getIntent().getStringExtra("addre");
            strCaseUID = getIntent().getStringExtra("custUid");
            strUSERNAME = getIntent().getStringExtra("userName");

            txt_ShortName.setText(str_casetype);
            txt_CompName.setText(str_compName);
            txt_CusttName.setText(str_custName);
            txt_AssignDate.setText(str_assign);
            txt_CompletDate.setText(str_complete);
            txt_Address.setText(str_address);
            Log.e("Question","strUSERNAME = "+strUSERNAME+"\nstr_typeId:-  "+str_caseTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Retrofit service, session store and local question database are created once here
        // and reused by every handler below.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        db = new DatabaseAttend(getApplicationContext());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The lookup starts before any question is drawn, so a photo taken after the fix arrives
        // carries real coordinates and an address; a photo taken earlier gets 0.0 and "0".
        getLastLocation();

        question = findViewById(R.id.question);
        edt_Data = findViewById(R.id.edt_data);
        txt_Quiznum = findViewById(R.id.txt_quiznum);
        txt_FragName = findViewById(R.id.txt_fragName);
        ll_SingleOptions = findViewById(R.id.ll_singleOptions);
        ll_MultipleOptions = findViewById(R.id.ll_multiOptions);
        ll_TextOptions = findViewById(R.id.ll_textOptions);
        ll_ImageOptions = findViewById(R.id.ll_imageOptions);
        ct_PhotosContainer = findViewById(R.id.ct_photos_container);
        btn_Submit = findViewById(R.id.btn_submit);
        btn_Previous = findViewById(R.id.img_prev);
        btn_Next = findViewById(R.id.img_next);
        btn_Capture = findViewById(R.id.btn_multiImage);
        btn_Finalsubmit = findViewById(R.id.btn_finalsubmit);
        img_Pic = findViewById(R.id.img_pic);
        img_Back = findViewById(R.id.img_back);
        img_Hold = findViewById(R.id.img_checkIn);
        img_Images = findViewById(R.id.img_images);

        ///MultiChoice//////////
        rv_MultiChoice = findViewById(R.id.rv_multichoice);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(QuizWithDB.this);
        rv_MultiChoice.setLayoutManager(linearLayoutManager2);
        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
        // mAdapters and sAdapters are still null here, so both lists start empty; setQuestionsData
        // attaches a real adapter for each question.
        rv_MultiChoice.swapAdapter(mAdapters, true);

        rv_Radiochoice = findViewById(R.id.rv_radiochoice);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(QuizWithDB.this);
        rv_Radiochoice.setLayoutManager(linearLayoutManager3);
        ViewCompat.setNestedScrollingEnabled(rv_Radiochoice, false);
        rv_Radiochoice.swapAdapter(sAdapters, true);

        try {
            // The session's "userid" entry becomes USER_ID, which is sent as addedbyId with every
            // answer row.
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            Log.e("Question","USER_ID = "+USER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Draws the question whose id came in the Intent; other questions are reached only through
        // onNext and onPrevious.
        setQuestionsData(str_QuizId);

        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens OnHoldActivity for this case with fflag "1"; this screen is not finished
                // and stays on the back stack.
                Intent i = new Intent(context,OnHoldActivity.class);
                i.putExtra("fflag","1");
                i.putExtra("caseID",str_caseId);
                startActivity(i);
            }
        });

        btn_Finalsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DataPresent stays "2" only if no stored row has the answer "NA". A single
                // unanswered row sets it to "1", and the tap then does nothing more and shows no
                // message. For stored answers "abc", "NA" and "3,7" the result is "1".
                String DataPresent = "2";
                Cursor cursor = db.getAllQuiz();
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String answer = cursor.getString(cursor.getColumnIndex("answers"));
                            if (answer.equals("NA")) {
                                DataPresent = "1";
                            }
                        } while (cursor.moveToNext());
                    }
                }
                Log.e("TAG", "DataPresent: " + DataPresent);
                if (DataPresent.equals("2")) {
                    // "F" makes submitQuizAnswers open QuizHistoryActivity after a non-"0" response.
                    setData("F");
                }
            }
        });

        btn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrows go through SubmitAnswer, which saves the shown answer before moving;
                // "N" steps forward and "P" steps back.
                SubmitAnswer("N");
            }
        });

        btn_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  SubmitAnswer("P");
            }
        });

        btn_Capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera result is handled in onActivityResult, which captions the photo and
                // stores it for str_QuizId.
                takePhoto();
            }
        });

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The back icon reuses onBackPressed, so it also uploads the answers with the "B"
              // flag rather than simply closing.
              onBackPressed();
            }
        });
    }

    /**
     * Moves to the question whose typeId is one below the current one; typeId acts as the
     * question's place in the sequence. For a current typeId of "5", db.getIds("4") is queried and
     * setQuestionsData draws the question it returns. If the current id has no row, fragId falls
     * back to "0" and the lookup asks for "-1". A non-numeric typeId makes Integer.valueOf throw,
     * and the try blocks in the callers log it.
     */
    private void onPrevious() {
        // Clearing the box keeps a typed answer from appearing under the next question;
        // setQuestionsData puts text back only for a type "1" row with a stored answer.
        edt_Data.setText("");
        String fragId = null;
        Cursor c = db.getQuestion(str_QuizId);
        if (c.moveToFirst()) {
            do {
                fragId = c.getString(c.getColumnIndex("typeId"));
                Log.e("TAG", "typeId: " + fragId);
            } while (c.moveToNext());
        } else {
            fragId = "0";
        }
        int myFrag = Integer.valueOf(fragId)- 1;
        String value = String.valueOf(myFrag);
        Cursor cursor = db.getIds(value);
        if (cursor.moveToFirst()) {
            do {
                // str_QuizId is reassigned before drawing, so the next save in SubmitAnswer
                // targets the newly shown question.
                str_QuizId = cursor.getString(cursor.getColumnIndex("questId"));
                Log.e("TAG", "typeId: " + fragId + "\n str_QuizId:=    " + str_QuizId);
                setQuestionsData(str_QuizId);
            } while (c.moveToNext());
        }
    }

    /**
     * Builds {"quiz":[...]} with one object per local question row, copying the row's columns and
     * sending typeId as serialNum. addedbyId is the session user id. myType is passed on to
     * submitQuizAnswers to choose the screen opened afterwards. When offline, the progress dialog closes
     * and nothing is sent.
     */
    private void setData(String myType) {
        // The dialog is shown before the database is read; submitQuizAnswers' callbacks or the
        // offline branch dismiss it.
        pDialog.show();
        try {
            Cursor c = db.getAllQuiz();
            JsonArray jsonArray = new JsonArray();
            if (c.moveToFirst()) {
                do {
                    JsonObject jsonObject = new JsonObject();
                    try {
                        jsonObject.addProperty("questId", c.getString(c.getColumnIndex("questId")));
                        jsonObject.addProperty("caseId", c.getString(c.getColumnIndex("caseId")));
                        jsonObject.addProperty("type", c.getString(c.getColumnIndex("type")));
                        jsonObject.addProperty("question", c.getString(c.getColumnIndex("question")));
                        jsonObject.addProperty("serialNum", c.getString(c.getColumnIndex("typeId")));
                        jsonObject.addProperty("casetypeId", c.getString(c.getColumnIndex("casetypeId")));
                        jsonObject.addProperty("updateStatus", c.getString(c.getColumnIndex("updateStatus")));
                        jsonObject.addProperty("answers", c.getString(c.getColumnIndex("answers")));
                        jsonObject.addProperty("addedbyId",USER_ID);


                        // Photo rows have their answers replaced. When the matching image row is
                        // marked "Yes", its stored blob is sent Base64-encoded with DEFAULT flags,
                        // so the text contains line breaks; otherwise "NA" is sent. If several
                        // image rows match, the last one decides.
                        if (c.getString(c.getColumnIndex("type")).equals("4")) {
                            Cursor cc = db.retreiveImage(c.getString(c.getColumnIndex("questId")), "4");
                            if (cc.moveToFirst()) {
                                do {

                                    if (cc.getString(cc.getColumnIndex("answers")).equals("Yes")) {
                                        byte[] image = cc.getBlob(cc.getColumnIndex("imgAnswers"));
                                        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                                        String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
                                        Log.e(TAG, "setData: " + encodedImage);
                                        jsonObject.addProperty("answers", encodedImage);
                                    }
                                    else {
                                        jsonObject.addProperty("answers", "NA");
                                    }
                                } while (cc.moveToNext());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonArray.add(jsonObject);
                } while (c.moveToNext());
            }

            // The array is wrapped under the "quiz" member, which is the body submitAns posts.
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("quiz", jsonArray);
            Log.e(TAG, "My Json file:-- " + jsonObject);
            if (network.isOnline(context)) {
               submitQuizAnswers(jsonObject,myType);
            } else {
                pDialog.dismiss();
                network.dialogNotification(context, getResources().getString(R.string.nonet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        File photoFile = createTempImageFile();
        tempProfileImageFile = photoFile;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(context,
                    "com.belderel.backgroundverification.provider", photoFile);
        } else {
            mImageCaptureUri = Uri.fromFile(photoFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Mirror of onPrevious that steps to typeId plus one: a current "5" queries db.getIds("6").
     * When no row carries that number the cursor is empty, and the current question stays on
     * screen with its text box already cleared.
     */
    private void onNext() {
        edt_Data.setText("");
        String fragId = null;
        Cursor c = db.getQuestion(str_QuizId);
        if (c.moveToFirst()) {
            do {
                fragId = c.getString(c.getColumnIndex("typeId"));
                Log.e("TAG", "typeId: " + fragId);
            } while (c.moveToNext());
        } else {
            fragId = "0";
        }
        int myFrag = Integer.valueOf(fragId)+ 1;
        String value = String.valueOf(myFrag);
        Cursor cursor = db.getIds(value);
        if (cursor.moveToFirst()) {
            do {
                str_QuizId = cursor.getString(cursor.getColumnIndex("questId"));
                Log.e("TAG", "typeId: " + fragId + "\n str_QuizId:=    " + str_QuizId);
                setQuestionsData(str_QuizId);
            } while (c.moveToNext());
        }
    }

    /**
     * Reads the fused provider's cached fix, falling back to requestNewLocationData when none is
     * cached; either way getAddress turns the coordinates into a street address for the photo
     * caption. With location services off it shows a toast and opens system settings. Without
     * permission it asks for it, and onRequestPermissionsResult retries. onResume also calls this,
     * so the fix is refreshed each time the activity returns to the foreground, including after
     * the user comes back from settings.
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
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener < Location > () {
                            @Override
                            public void onComplete(@NonNull Task < Location > task) {
                                Location location = task.getResult();
                                // A null result means the provider holds no cached fix, so a
                                // one-shot fresh request is made instead.
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
                                    getAddress(latitude, longitude);
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available,
            // request for permissions
            requestPermissions();
        }
    }


    /**
     * Asks for exactly one high-accuracy fix, delivered to mLocationCallback on the calling
     * thread's looper with no waiting interval; the request ends on its own after that single
     * update.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // setting LocationRequest
        // on FusedLocationClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper());
    }

    /**
     * Handles the single fresh fix the same way as a cached one: it stores the coordinates and
     * geocodes them.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
            getAddress(latitude, longitude);
        }
    };

    // method to check for permissions
    private boolean checkPermissions() {
        // True when coarse or fine location is granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions() {
        // Both permissions are asked for in one prompt, and the answer comes back in
        // onRequestPermissionsResult under PERMISSION_ID.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, PERMISSION_ID);
    }

    // method to check
    // if location is enabled
    private boolean isLocationEnabled() {
        // True if either the GPS or the network provider is switched on; getLastLocation asks for
        // a fix only in that case.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, the coarse permission, is checked. On grant the lookup
        // restarts; on denial no fix is fetched and the coordinates stay 0.0.
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls getLastLocation only when permission and location services are already on, so a
        // denied or disabled state does not send the user back to a prompt or to settings on every
        // resume.
        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }
    }

    /**
     * Posts the answers. A responseCode of "0" only shows the server message as a toast and keeps
     * both the local data and this screen. Any other code shows the message in a modal dialog. Its
     * Ok button clears the local database with deleteAllData and, when that returns "1", opens the
     * screen chosen by strClick and finishes this one. A network failure just closes the progress
     * dialog and shows no message.
     */
    private void submitQuizAnswers(JsonObject jsonObject,String strClick) {
        apiInterface.submitAns(jsonObject).enqueue(new Callback < CancelResponse > () {
            @Override
            public void onResponse(Call < CancelResponse > call, Response < CancelResponse > response) {
                pDialog.dismiss();
                // Retrofit gives a null body for a non-2xx HTTP status, so such a reply throws
                // here and is only logged, with the progress dialog already closed.
                try {
                    if (response.body().getResponseCode().equals("0")) {
                        Toast.makeText(context, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Deletion comes before navigation; a flag other than "1" leaves
                                // this screen open without navigating.
                                String DorpFlag = db.deleteAllData();
                                Log.e("TAG", "Dorp flag == 1:-  " + DorpFlag);
                                if (DorpFlag.equals("1")) {
                                    // "B", from the back key or back icon, opens QuizOtherActivity
                                    // with the case header details and str_caseTypeId under
                                    // "typeId".
                                    if (strClick.equals("B"))
                                    {
                                        Intent i = new Intent(context, QuizOtherActivity.class);
                                        i.putExtra("caseId", str_caseId);
                                        i.putExtra("compname", str_compName);
                                        i.putExtra("custname", str_custName);
                                        i.putExtra("assignDate", str_assign);
                                        i.putExtra("completeDate", str_complete);
                                        i.putExtra("caseType", str_casetype);
                                        i.putExtra("addre", str_address);
                                        i.putExtra("typeId",str_caseTypeId);
                                        startActivity(i);
                                        finish();
                                    } else
                                        if (strClick.equals("F")) {
                                            Intent i = new Intent(context, QuizHistoryActivity.class);
                                            i.putExtra("caseId", str_caseId);
                                            i.putExtra("caseTypeId", str_caseTypeId);
                                            i.putExtra("myflag", "1");
                                            // Coordinates travel as strings, "0.0" when no fix was
                                            // obtained.
                                            i.putExtra("mLati", String.valueOf(latitude));
                                            i.putExtra("mLong", String.valueOf(longitude));
                                            startActivity(i);
                                            finish();
                                        }
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call < CancelResponse > call, @NonNull Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Loads one question from the database and sets the screen up for it. The question row sets
     * str_QuizType, option and str_Ans and fills the number and question views, while the option
     * rows fill arr_Option. The type code then shows one of the four panels: text gets the stored
     * answer unless it is "NA", each choice type gets a fresh adapter over arr_Option, and a photo
     * question shows its stored picture. An id with no row leaves the previous question's type and
     * answer fields in place, and a type outside "1" to "4" leaves the panels as they were.
     */
    private void setQuestionsData(String quizId) {
        // arr_Option is the list the attached adapter holds, so it is cleared and refilled in
        // place rather than replaced.
        arr_Option.clear();
        Cursor c = db.getQuestion(quizId);
        Cursor cc = db.getOptions(quizId);
        String str_Question, str_Id;
        // If several rows share the id, the last row's values win.
        if (c.moveToFirst()) {
            do {
                str_Id = c.getString(c.getColumnIndex("questId"));
                str_Question = c.getString(c.getColumnIndex("question"));
                option = c.getString(c.getColumnIndex("updateStatus"));
                str_QuizType = c.getString(c.getColumnIndex("type"));
                str_Ans = c.getString(c.getColumnIndex("answers"));

                Log.e("TAG","quizId: "+str_Id+"\noption:-  "+option+"\nstr_Ans:-  "+str_Ans);
                txt_Quiznum.setText(str_Id);
                question.setText(str_Question);
            } while (c.moveToNext());
        }

        if (cc.moveToFirst()) {
            do {
                OptionModel optionModel = new OptionModel();
                optionModel.setQuestId(cc.getString(cc.getColumnIndex("questId")));
                optionModel.setQoptions(cc.getString(cc.getColumnIndex("qoptions")));
                optionModel.setQoptId(cc.getString(cc.getColumnIndex("qoptId")));
                arr_Option.add(optionModel);
            } while (cc.moveToNext());
        }

        if (str_QuizType.equals("1")) {
            ll_SingleOptions.setVisibility(View.GONE);
            ll_MultipleOptions.setVisibility(View.GONE);
            ll_ImageOptions.setVisibility(View.GONE);
            ll_TextOptions.setVisibility(View.VISIBLE);
            // "NA" marks an unanswered question; onNext or onPrevious has already cleared the text
            // box, so nothing is set.
            if (str_Ans.equals("NA"))
            {
                Log.e(TAG, "setQuestionsData: ");
            }
            else {
                edt_Data.setText(str_Ans);
            }

        } else if (str_QuizType.equals("2")) {
            ll_SingleOptions.setVisibility(View.VISIBLE);
            ll_MultipleOptions.setVisibility(View.GONE);
            ll_TextOptions.setVisibility(View.GONE);
            ll_ImageOptions.setVisibility(View.GONE);
            // A new adapter for each question, given the row's updateStatus and saved answer so it
            // can preselect the stored option id. Until then nothing is picked.
            strSingleOptId = "0";
            sAdapters = new SingleChoiceAdapters(context, arr_Option, option, str_Ans);
            rv_Radiochoice.setAdapter(sAdapters);
            sAdapters.notifyDataSetChanged();

        } else if (str_QuizType.equals("3")) {
            ll_SingleOptions.setVisibility(View.GONE);
            ll_MultipleOptions.setVisibility(View.VISIBLE);
            ll_TextOptions.setVisibility(View.GONE);
            ll_ImageOptions.setVisibility(View.GONE);
            // The multi-choice adapter splits str_Ans on commas into option ids, such as "3,7", to
            // decide which rows start checked.
            mAdapters = new MultiChoiceAdapters(context, arr_Option, option,str_Ans);
            rv_MultiChoice.setAdapter(mAdapters);
            mAdapters.notifyDataSetChanged();
        }
        else if (str_QuizType.equals("4"))
        {
            ll_SingleOptions.setVisibility(View.GONE);
            ll_MultipleOptions.setVisibility(View.GONE);
            ll_TextOptions.setVisibility(View.GONE);
            ll_ImageOptions.setVisibility(View.VISIBLE);

            try {
                // A photo question shows one thumbnail. A locally captured image, whose row is
                // marked "Yes", is decoded from its stored blob. Otherwise str_Ans is treated as a
                // server-side name, and Picasso loads it from Constant.IMAGE_URL plus that name.
                Cursor cursor = db.retreiveImage(quizId, "4");
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(c.getColumnIndex("answers")).equals("Yes")) {

                            byte[] image = cursor.getBlob(cursor.getColumnIndex("imgAnswers"));
                            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);

                            // removeAllViews leaves a single thumbnail in the container even if
                            // the loop visits several rows.
                            ct_PhotosContainer.removeAllViews();
                            ct_PhotosContainer.setVisibility(View.VISIBLE);
                            // 100dp converted to pixels for this screen; at a density of 2.0, both
                            // sides come to 200 pixels.
                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                            View view = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                            ImageView mediaImage = view.findViewById(R.id.media_image);
                            mediaImage.setImageBitmap(bmp);
                            ct_PhotosContainer.addView(view);
                            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
                            mediaImage.setLayoutParams(frameParams);

                        } else {
                            String strImage =Constant.IMAGE_URL+str_Ans;
                            Log.e("AddDiet", "Image Path CAMERA = "+strImage);

                            ct_PhotosContainer.removeAllViews();
                            ct_PhotosContainer.setVisibility(View.VISIBLE);
                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                            View view = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                            ImageView mediaImage = view.findViewById(R.id.media_image);
                            Picasso.with(context).load(strImage).into(mediaImage);

                            ct_PhotosContainer.addView(view);
                            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
                            mediaImage.setLayoutParams(frameParams);
                        }
                    } while (c.moveToNext());
                }
            }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    /**
     * createTempFile inserts a generated number between prefix and suffix, so each call gets a new
     * file in the app-specific external "images" folder; on IOException, null is returned.
     */
    private File createTempImageFile() {
        File image;
        try {
            image = File.createTempFile(
                    "TEMP_PROFILE_IMAGE",  /* prefix */
                    ".jpg",         /* suffix */
                    getExternalFilesDir("images")      /* directory */
            );
        } catch (IOException e) {
            image = null;
        }
        return image;
    }

    /**
     * Only a successful camera result for REQUEST_TAKE_PHOTO is handled; a cancelled capture
     * leaves the previous thumbnail and stored image alone. The photo is copied with
     * FileUtils.saveProfilePicture, decoded, turned upright from its EXIF orientation and combined
     * with a caption bitmap. The result is saved to shared storage, shown as a 100dp thumbnail and
     * stored for str_QuizId through db.addEntry. Any exception is logged, and the remaining steps
     * are skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            tempPath = FileUtils.saveProfilePicture(context, tempProfileImageFile);
            // Day, abbreviated month and year, then a 12-hour time with an AM/PM marker, formatted
            // in the default locale.
            String timeStamp = new SimpleDateFormat("dd/MMM/yyyy hh:mm aa").format(new Date());
            Log.w(TAG, "onActivityResult: " + timeStamp + "\nADDRSSS:-   " + strFullAddress);
            try {
                // "##.#####" keeps at most five decimals, so 12.3456789 prints as 12.34568 under
                // the default half-even rounding. The four caption lines are the name with case
                // UID, the coordinates, the time and the address.
                Bitmap textImage = createImage(1000, 1000, Color.BLACK, strUSERNAME + " (" + strCaseUID + ")", new DecimalFormat("##.#####").format(latitude) + ", " + new DecimalFormat("##.#####").format(longitude), timeStamp, strFullAddress);
                Bitmap Image = createOriginalBitmap(tempPath);
                Bitmap rotatedBitmap = rotateImages(tempPath, Image);
                Bitmap newBitmap = combineImages(textImage, rotatedBitmap);
                FilePath = saveImage(newBitmap);
                // From Android 7, the combined bitmap first passes through flipping, which relies
                // on ExifInterface's InputStream constructor, added in API 24; apart from that,
                // the thumbnail code is the same in both branches.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    newBitmap = flipping(newBitmap);
                    ct_PhotosContainer.removeAllViews();
                    ct_PhotosContainer.setVisibility(View.VISIBLE);
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    View view = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                    ImageView mediaImage = view.findViewById(R.id.media_image);
                    mediaImage.setImageBitmap(newBitmap);
                    ct_PhotosContainer.addView(view);
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
                    mediaImage.setLayoutParams(frameParams);
                    Log.e("AddDiet", "Image Path CAMERA = " + tempPath);
                }
                else {
                    ct_PhotosContainer.removeAllViews();
                    ct_PhotosContainer.setVisibility(View.VISIBLE);
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    View view = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                    ImageView mediaImage = view.findViewById(R.id.media_image);
                    mediaImage.setImageBitmap(newBitmap);
                    ct_PhotosContainer.addView(view);
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
                    mediaImage.setLayoutParams(frameParams);
                    Log.e("AddDiet", "Image Path CAMERA = " + tempPath);
                }

                // The database copy is the displayed bitmap re-encoded as JPEG at quality 20;
                // addEntry stores it under the current question with status "1".
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                byte[] imageBytes = baos.toByteArray();
                Log.e(TAG, "IMagePath: " + tempPath+"\nByte Image:-  "+imageBytes.length);
                if(db.addEntry(str_QuizId,"1",imageBytes))
                {
                Toast.makeText(context,"Data Update",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context,"Data not Updated",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the caption: a transparent ARGB bitmap of width by height with four black 30px text
     * lines starting at x 60, on baselines 760, 790, 820 and 850. combineImages later stretches it
     * to the photo's size, so the text lands about three quarters of the way down whatever the
     * photo's resolution.
     */
    public Bitmap createImage(int width, int height, int color, String str_Name, String str_Coordinates, String str_Date, String strAddress) {
        Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, width, height, paint);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint2.setColor(Color.BLACK);
        paint2.setTextSize(30);
        paint2.setAntiAlias(true);

        canvas.drawText(str_Name, 60, 760, paint2);
        canvas.drawText(str_Coordinates, 60, 790, paint2);
        canvas.drawText(str_Date, 60, 820, paint2);
        canvas.drawText(strAddress, 60, 850, paint2);

        return bmOverlay;
    }

    /**
     * Stretches the caption bitmap to 50 pixels wider and taller than the photo, draws the photo
     * at (25, 25) so a 25-pixel band surrounds it, then draws the caption on top. For a 3000x4000
     * photo the output is 3050x4050, and the first caption baseline moves from 760 to 760 x 4.05 =
     * 3078. RGB_565 has no alpha channel and uses half the bytes per pixel of ARGB_8888. The
     * scaled caption is recycled once drawn, because the canvas has already copied its pixels.
     */
    public Bitmap combineImages(Bitmap bmp1, Bitmap bmp2)
    {
        bmp1 = Bitmap.createScaledBitmap(bmp1, bmp2.getWidth() + 50, bmp2.getHeight() + 50, true);
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp2, 25, 25, null);
        canvas.drawBitmap(bmp1, 0, 0, null);
        if (bmp1 != null) {
            bmp1.recycle();
        }
        Runtime.getRuntime().gc();
        return bmOverlay;
    }

    /**
     * Writes the bitmap as a quality-20 JPEG to the fixed name TEMP_PROFILE_IMAGE.jpg under
     * IMAGE_DIRECTORY, so each capture overwrites the last one, and asks the media scanner to
     * index it. Returns the absolute path, or "" when writing throws.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        try {
            File f = new File(wallpaperDirectory, "TEMP_PROFILE_IMAGE" + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(context,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.e("AddCase", "saveImage: File Saved::Path ==  " + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Reverse-geocodes in the default locale and keeps the first result's first address line in
     * strFullAddress. Geocoder.getFromLocation blocks while it queries; with no result or an
     * IOException, the previous address stays.
     */
    public void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        Log.e("latitude", "latitude--" + lat);
        try {
            Log.e("latitude", "inside latitude--" + lat);
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                strFullAddress = address;

                Log.e(TAG, strFullAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes coordinates into a JPEG's EXIF GPS tags as degree/minute/second rationals, with
     * seconds scaled by 1000. For latitude 12.3456 the degrees are 12, the minutes are
     * floor(0.3456 x 60) = 20, and the remaining 0.012267 degrees x 3600000 is about 44160,
     * written over 1000, which is 44.16 seconds. The hemisphere comes from the sign, with 0
     * counted as S or W. Errors are only logged.
     */
    public void geoTag(String filename, double latitude, double longitude) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filename);
            int num1Lat = (int) Math.floor(latitude);
            int num2Lat = (int) Math.floor((latitude - num1Lat) * 60);
            double num3Lat = (latitude - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;
            int num1Lon = (int) Math.floor(longitude);
            int num2Lon = (int) Math.floor((longitude - num1Lon) * 60);
            double num3Lon = (longitude - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");
            if (latitude > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }
            if (longitude > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG in memory and reads the EXIF orientation tag from
     * those bytes, passing the bitmap to rotateImage for a 90, 180 or 270 degree tag.
     */
    private Bitmap flipping(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imageBytes = bytes.toByteArray();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);

        try {
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateImage(myBitmap, 90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateImage(myBitmap, 180f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateImage(myBitmap, 270f);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Builds a new bitmap rotated by angle degrees, with filtering; for 90 or 270 the width and
     * height swap, so 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap retVal;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        return retVal;
    }

    /**
     * Decodes the file at full size. Before Lollipop it decodes to RGB_565 with dithering, two
     * bytes per pixel instead of four. Returns null if the file can't be decoded.
     */
    private Bitmap createOriginalBitmap(String mFilePath) {
        Bitmap result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = BitmapFactory.decodeFile(mFilePath);
        } else {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = false;
            mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            mOptions.inDither = true;
            result = BitmapFactory.decodeFile(mFilePath, mOptions);
        }

        return result;
    }

    /**
     * Turns a photo upright from the EXIF orientation stored at filePath, where a missing tag
     * counts as normal. Mirrored or undefined orientations match no case, and the bitmap comes
     * back unchanged. An unreadable file throws IOException, which onActivityResult catches.
     */
    private static Bitmap rotateImages(String filePath, Bitmap rotationTarget) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        Bitmap result = rotationTarget;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                result = rotationTarget;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = rotateImageByAngle(rotationTarget, 90f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = rotateImageByAngle(rotationTarget, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = rotateImageByAngle(rotationTarget, 270);
                break;
        }

        return result;
    }

    /**
     * Same rotation as rotateImage; rotateImages calls this one.
     */
    public static Bitmap rotateImageByAngle(Bitmap source, float angle) {
        Bitmap retVal;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        return retVal;
    }

    /**
     * Scales a bitmap down to 800 pixels tall, keeping its aspect ratio: 3000x4000 becomes
     * 600x800, since 3000 x 800 / 4000 = 600. Bitmaps 800 pixels tall or less come back as they
     * are.
     */
    private static Bitmap resizeBitmap(Bitmap orig) {
        int height = orig.getHeight();
        int targetHeight = 800;
        if (targetHeight < height) {
            int width = orig.getWidth() * targetHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(((float) width) / orig.getWidth(), ((float) targetHeight) / orig.getHeight());
            orig = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), matrix, false);
        }

        return orig;
    }

    /**
     * The superclass is not called, so the back key does not close the screen directly. It uploads
     * the answers with "B", and the screen changes only after a non-"0" reply is confirmed.
     * Offline, the no-network dialog appears and this screen stays.
     */
    @Override
    public void onBackPressed() {
        setData("B");
    }

    /**
     * Shows the options as radio buttons. Each row has its own RadioGroup, so a single checked row
     * is kept only through mSelectedItem and rebinding. A tap copies the option's text and id into
     * the activity's str_SingleChoice and strSingleOptId, sets strMYFLAG to "1" and redraws all
     * rows. Until the first tap, binding preselects the row whose qoptId equals the stored answer.
     */
    private class SingleChoiceAdapters extends RecyclerView.Adapter < SingleChoiceAdapters.MyViewHolder > {
        private RadioButton lastCheckedRB = null;
        /**
         * Adapter position of the checked row; -1 means none.
         */
        int mSelectedItem = -1;
        Context context;
        int ListCount;
        String str_optId;
        String str_ans;
        /**
         * "0" while the stored answer decides the checked row, "1" once the user has tapped one.
         */
        String strMYFLAG = "0";

        class MyViewHolder extends RecyclerView.ViewHolder {
            RadioButton rb_One;
            RadioGroup rg_Ans;

            public MyViewHolder(View view) {
                super(view);
                rb_One = view.findViewById(R.id.rb_one);
                rg_Ans = view.findViewById(R.id.rg_ans);
                rb_One.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp = str_optId.replace("[", "");
                        temp = temp.replace("]", "");
                        String[] arr_optIds = temp.split(", ");

                        // getAdapterPosition indexes item, which is the same list object as
                        // arr_Option.
                        mSelectedItem = getAdapterPosition();
                        str_SingleChoice = item.get(mSelectedItem).getQoptions();
                        strSingleOptId = item.get(mSelectedItem).getQoptId();
                        strMYFLAG = "1";
                        Log.e("Adapter", "SingleChoice :-  " + str_SingleChoice + "\noptId:-   " + strSingleOptId);

                        notifyDataSetChanged();
                    }
                });
            }
        }

        List < OptionModel > item;

        public SingleChoiceAdapters(Context context, List < OptionModel > item, String str_optId, String str_Ans) {
            this.context = context;
            this.ListCount = item.toString().split(", ").length;
            this.item = item;
            this.str_optId = str_optId;
            this.str_ans = str_Ans;
        }

        /**
         * Saves the choice and navigates. With strSingleOptId still "0" it only moves. Otherwise
         * it writes the id through db.updateStatus with status "1" and moves on success. A failed
         * write shows a toast and keeps the question on screen. "N" goes forward and "P" back.
         */
        public void clickButton(String myAction) {
            try {
                for (int i = 0; i < ListCount; i++) {
                    MyViewHolder viewHolder = (MyViewHolder) rv_Radiochoice.getChildViewHolder(rv_Radiochoice.getChildAt(i));
                    RadioButton rb_answer = viewHolder.itemView.findViewById(R.id.rb_one);
                }
                if (myAction.equals("N"))
                {
                    if (strSingleOptId.equals("0"))
                    {
                        onNext();
                    }
                    else
                    {
                        Log.e("TAG", "strSingleOptId: " + strSingleOptId);
                        if (db.updateStatus(str_QuizId, "1", String.valueOf(strSingleOptId)))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onNext();
                        } else
                            {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else if (myAction.equals("P"))
                {
                    if (strSingleOptId.equals("0"))
                    {
                       onPrevious();
                    }
                    else
                    {
                        Log.e("TAG", "strSingleOptId: " + strSingleOptId);
                        if (db.updateStatus(str_QuizId, "1", String.valueOf(strSingleOptId)))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onPrevious();
                        } else
                                {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singlequiz, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Binds one option. While strMYFLAG is "0" and an answer is stored, the row matching the
         * stored id is checked and strSingleOptId takes that id, so Next or Previous without a tap
         * saves the same answer again. With "NA" stored, no row is set checked. After a tap, each
         * row's group is cleared and only the row at mSelectedItem is checked.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.e("MPADapter", "Size- : " + ListCount + "\n position:= " + position);
            try {
                if (ListCount > 0) {
                    if (ListCount > 0) {
                        String temp = str_optId.replace("[", "");
                        temp = temp.replace("]", "");
                        String[] arr_optIds = temp.split(", ");
                        holder.rb_One.setText(item.get(position).getQoptions());
                        Log.e("TAG", "onBindViewHolder: " + item.get(position).getQoptions());
                        if (strMYFLAG.equals("0"))
                        {
                            if (!str_ans.equals("NA"))
                            {
                                Log.e("TAG","str_MAns: "+str_ans);
                                for (int i1 = 0; i1 < arr_Option.size(); i1++)
                                {
                                    // Ids are compared as strings, so the stored answer has to be
                                    // one id exactly as the option row holds it, such as "7".
                                    if (arr_Option.get(i1).getQoptId().equals(str_ans))
                                    {
                                        mSelectedItem = i1;
                                       Log.e("TAG","mSelectedItem: "+mSelectedItem);
                                    }
                                }

                                strSingleOptId = str_ans;

                                holder.rb_One.setChecked(position == mSelectedItem);
                            }
                        }
                        else
                        {
                            holder.rg_Ans.clearCheck();
                            holder.rb_One.setChecked(position == mSelectedItem);
                            notifyDataSetChanged();
                        }

                        Log.e("Adapter", "arr_selected :-  " + str_SingleChoice + "\nPosition:-   " + mSelectedItem);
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
    }

    /**
     * Shows the options as checkboxes. arr_selected holds the checked option texts and
     * arr_selectedIds their ids, in matching order, and clickButton saves the ids as one
     * comma-separated string. Binding rebuilds both lists from the stored answer and checks the
     * matching rows. The listener set on each row then adds or removes entries as boxes change.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter < MultiChoiceAdapters.MyViewHolder > {
        String arr_Quizexopt;
        List < String > arr_selected = new ArrayList<>();
        List < String > arr_selectedIds = new ArrayList<>();
        Context context;
        int ListCount;
        String str_optId;
        String str_ans;

        List < OptionModel > item;

        class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_check;

            public MyViewHolder(View view) {
                super(view);
                cb_check = view.findViewById(R.id.answerA);
            }
        }

        public MultiChoiceAdapters(Context context, List < OptionModel > item, String str_optId, String str_Ans) {
            this.context = context;
            this.ListCount = item.toString().split(", ").length;
            this.item = item;
            this.str_optId = str_optId;
            this.str_ans = str_Ans;
        }

        public void clickButton(String myAction) {
            try {
                for (int i = 0; i < ListCount; i++) {
                    MyViewHolder viewHolder = (MyViewHolder) rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i));
                    CheckBox cb_answerA;
                    cb_answerA = viewHolder.itemView.findViewById(R.id.answerA);
                }

                // An empty selection moves without saving. Otherwise the id list is flattened:
                // ["3", "7"] prints as "[3, 7]", loses its brackets and becomes "3,7". That string
                // is written with status "1" before moving, and a failed write shows a toast and
                // stays.
                if (myAction.equals("N")) {
                    if (arr_selected.size() <= 0)
                    {
                        onNext();
                    }
                    else
                    {
                        Log.e("TAG", "SelectedItems:-  : " + arr_selectedIds.toString().replace("[", "").replace("]","").replace(", ",",")+"\n:- str_QuizId:-  "+str_QuizId);
                        if (db.updateStatus(str_QuizId, "1",arr_selectedIds.toString().replace("[", "").replace("]","").replace(", ",",")))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onNext();
                        }
                        else
                        {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else if (myAction.equals("P"))
                {
                    if (arr_selected.size() <= 0)
                    {
                        onPrevious();
                    }
                    else {
                        Log.e("TAG", "SelectedItems:-  : " + arr_selectedIds.toString().replace("[", "").replace("]","").replace(", ",",")+"\n:- str_QuizId:-  "+str_QuizId);
                        if (db.updateStatus(str_QuizId, "1",arr_selectedIds.toString().replace("[", "").replace("]","").replace(", ",",")))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onPrevious();
                        }
                        else
                        {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiquiz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.e("MPADapter", "Size- : " + ListCount + "\n position:= " + position);
            try {
                if (ListCount > 0) {

                    // Both lists are rebuilt from str_ans on every bind, so they hold the stored
                    // answer plus any changes the listener recorded since that bind.
                    arr_selected.clear();
                    arr_selectedIds.clear();
                    holder.cb_check.setText(item.get(position).getQoptions());
                    Log.e("TAG", "onBindViewHolder: " + item.get(position).getQoptions());
                    if (!str_ans.equals("NA"))
                    {
                        // str_ans "3,7" splits into "3" and "7"; every option whose qoptId equals
                        // one of them is added, in option order.
                        String[] str_MultipleAns = str_ans.split(",");
                        Log.e("TAG","str_MAns: "+str_ans);
                        try {
                            for (int i1 = 0; i1 < item.size(); i1++)
                            {
                                for (int i2 = 0; i2 < str_MultipleAns.length; i2++)
                                {
                                    if (item.get(i1).getQoptId().equals(str_MultipleAns[i2]))
                                    {
                                        arr_selected.add(item.get(i1).getQoptions());
                                        arr_selectedIds.add(str_MultipleAns[i2]);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                       // Rows are matched by option text, so two options with the same text are
                       // checked together.
                       String str_Answers =  holder.cb_check.getText().toString();
                       for (int i1=0;i1<arr_selected.size();i1++)
                       {
                           if (str_Answers.equals(arr_selected.get(i1)))
                           {
                               holder.cb_check.setChecked(true);
                           }
                       }

                        Log.e("TAG","str_selectedaaaa: "+arr_selected+"\nstr_selectedIdsssss:- "+arr_selectedIds);
                    }

                    // Checking appends the option's text and id to the lists; unchecking removes
                    // the first equal entry from each.
                    holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                arr_selected.remove(item.get(position).getQoptions());
                                arr_selectedIds.remove(item.get(position).getQoptId());
                            } else {
                                arr_selected.add(item.get(position).getQoptions());
                                arr_selectedIds.add(item.get(position).getQoptId());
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
    }

    /**
     * Saves the shown answer by question type, then steps forward with "N" or back with "P". For
     * text, an empty box just moves; otherwise the text as typed is written with status "1", and a
     * failed write shows a toast and stays. Choices are handed to the current adapter's
     * clickButton. A photo question only moves, because onActivityResult stored the image when it
     * was taken. Any other type does nothing.
     */
    private void SubmitAnswer(String myAction)
    {
        try {
            if (str_QuizType.equals("1"))
            {
                if (myAction.equals("N"))
                {
                    if (edt_Data.getText().toString().isEmpty())
                    {
                        onNext();
                    }
                    else
                    {
                        if (db.updateStatus(str_QuizId, "1", edt_Data.getText().toString()))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onNext();
                        }
                        else
                        {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else if (myAction.equals("P"))
                {
                    if (edt_Data.getText().toString().isEmpty())
                    {
                        onPrevious();
                    }
                    else
                    {
                        if (db.updateStatus(str_QuizId, "1", edt_Data.getText().toString()))
                        {
                            Toast.makeText(context, "Data Update", Toast.LENGTH_LONG).show();
                            onPrevious();
                        }
                        else
                        {
                            Toast.makeText(context, "Data not Updated", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            else if (str_QuizType.equals("2"))
            {
                sAdapters.clickButton(myAction);
            }
            else if (str_QuizType.equals("3"))
            {
                mAdapters.clickButton(myAction);
            }
            else if (str_QuizType.equals("4"))
            {
                try {
                    if (myAction.equals("N"))
                    {
                        onNext();
                    }
                    else if (myAction.equals("P"))
                    {
                        onPrevious();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
            {
            e.printStackTrace();
        }
    }
}
