/*
 * Runs one verification case: it shows the case details passed in the intent and asks the server,
 * through getStaticStatus, whether the case should skip straight to the quiz screen or the
 * signature screen. If the case is not forwarded, the user answers a branching yes/no form. Radio
 * and checkbox listeners show and hide sections and store answer codes in string fields, where "0"
 * means unanswered. Submit checks the chosen path and sends the answers through sendAnswers. After
 * the server confirms, sendImages may upload the photo at FilePath, and the next screen is opened.
 * Location is fetched into latitude and longitude on the side.
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.ImageUploadResponse;
import com.belderel.backgroundverification.Response.StaticStatusResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.FileUtils;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProceedCase extends AppCompatActivity {
    Button btn_Submit;
    ImageView img_Back, img_Hold;
    RadioButton rb_LocAddressS, rb_LocAddressN,rb_QuizTwoS,rb_QuizTwoN;
    RadioButton rb_QuizThreeS, rb_QuizThreeN, rb_QuizFourS, rb_QuizFourN,rb_QuizFiveS,rb_QuizFiveN;
    LinearLayout ll_LocAddrYes, ll_LocAddrNo,ll_First,ll_QuizTwo,ll_QuizThree,ll_QuizFour,ll_QuizFive;
    LinearLayout ll_MultiImage, ll_Image;
    private ViewGroup ct_photos_container;
    EditText edt_Comment,edt_CommentUntrack;
    TextView txt_CaseType, txt_CompName, txt_CustName, txt_AssignOn, txt_CompleteTill, txt_Address,
            txt_QuizOne,txt_QuizOneNo,txt_QuizThree,txt_QuizFour,txt_QuizFive,txt_quizSix;

    CheckBox cb_NumNotGiven,cb_NumNotConnect,cb_NumThirdPer;
    /**
     * Request code for a document pick, read as a content URI and turned into a file path. It has
     * the same value, 1, as INTENT_REQUEST_CT_IMAGES. onActivityResult tests that constant first,
     * so any result with code 1 goes to the image picker branch.
     */
    int PICKFILE_REQUEST_CODE = 1;
    /**
     * Set by takePhoto, filled by the camera app through mImageCaptureUri, and read back in the
     * CAMERA branch of onActivityResult. A new file is created on every tap, so each capture
     * starts with an empty file.
     */
    private File tempProfileImageFile;
    private Uri mImageCaptureUri;
    /**
     * Request code for the multi-image picker started by getImages. Its result replaces ct_uris
     * and rebuilds the thumbnails.
     */
    private static final int INTENT_REQUEST_CT_IMAGES = 1;
    /**
     * Request code for the camera capture started by takePhoto, handled in onActivityResult.
     */
    int CAMERA = 2;
    /**
     * Answer state, where "0" means not answered. str_LocAddr and strQuizTwo hold the checked
     * button's label, and submit compares them with "Yes" and "No", so those labels must match
     * exactly for either branch to run. The other three hold "4" for yes and "5" for no.
     */
    String str_LocAddr = "0", strQuizTwo = "0", strQuizThree = "0", strQuizFour="0",strQuizFive="0";
    /**
     * Fixed question ids sent to the server, one per form question. The eighth id is not part of
     * submitData; it goes to the image upload as questId.
     */
    String str_QuizOne= "1",str_QuizTwo="2",str_QuizThree="3",str_QuizFour="4",str_QuizFive="5",str_QuizSix="6",str_QuizSeven="7",str_QuizEight="8";
    /**
     * Question type codes, as used by submit. Type two is sent with questions one to five, type
     * three with six (the reasons list), type one with seven (the comment) and type four with
     * eight (the photo).
     */
    String strQuizTypeOne="1", strQuizTypeTwo="2",strQuizTypeThree="3",strQuizTypeFour="4";
    /**
     * Codes sent as answers one and two. They are filled only inside submit: "4" for yes and "5"
     * for no. They keep their value across later submit attempts.
     */
    String str_AnsOne="0",str_AnsTwo="0";
    String USER_ID, strCaseId, str_typeId, str_caseFlag;
    /**
     * Path of the image to upload. The value "0" means no image has been chosen yet, and every
     * path that needs a photo checks for that value. The camera result or a file pick replaces it;
     * a cancelled capture leaves it unchanged.
     */
    String FilePath="0";
    Progress pDialog;
    Context context;
    SessionManagement session;
    APIInterface apiInterface;
    /**
     * Helper used here for the connectivity check and the notification dialog before each network
     * call.
     */
    DateSingleton network = new DateSingleton();
    /**
     * Selection list for the multi-image picker. It is passed into the picker, replaced by the
     * picker's result, and cleared together with the thumbnails after a successful upload.
     */
    ArrayList<Uri> ct_uris = new ArrayList<>();

    /*Location*/
    double latitude = 0.0, longitude = 0.0;
    /**
     * Created in onCreate and used by getLastLocation and requestNewLocationData. Results are
     * written asynchronously into latitude and longitude.
     */
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    /**
     * Order matters here: helpers and location come first, then view binding, intent extras and
     * the session user. The status check runs next and may leave this screen, and the listeners
     * are wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proceed_case_o);
        context = ProceedCase.this;
        session = new SessionManagement(context);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        // Not cancelable, so the user cannot dismiss it while a request is running. Every network
        // callback below dismisses it on both success and failure.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ProceedCase.this);
        // Runs before the views are bound because it touches only the location fields. It may show
        // the permission prompt or open system settings before the form is visible.
        getLastLocation();

        img_Back = findViewById(R.id.img_back);
        img_Hold = findViewById(R.id.img_checkIn);
        btn_Submit = findViewById(R.id.btn_submit);

        rb_LocAddressS = findViewById(R.id.rb_locAddrS);
        rb_LocAddressN = findViewById(R.id.rb_locAddrN);

        rb_QuizTwoS = findViewById(R.id.rb_quizTwoS);
        rb_QuizTwoN = findViewById(R.id.rb_quizTwoN);

        rb_QuizThreeS = findViewById(R.id.rb_quizThreeS);
        rb_QuizThreeN = findViewById(R.id.rb_quizThreeN);

        rb_QuizFourS = findViewById(R.id.rb_quizFourS);
        rb_QuizFourN = findViewById(R.id.rb_quizFourN);

        rb_QuizFiveS = findViewById(R.id.rb_quizFiveS);
        rb_QuizFiveN = findViewById(R.id.rb_quizFiveN);

        ll_LocAddrYes = findViewById(R.id.ll_locAddrYes);
        ll_LocAddrNo = findViewById(R.id.ll_locAddrNo);
        ll_First = findViewById(R.id.ll_first);
        ll_Image = findViewById(R.id.ll_image);
        ll_QuizTwo = findViewById(R.id.ll_quiz_Two);
        ll_QuizThree = findViewById(R.id.ll_quizThree);
        ll_QuizFour = findViewById(R.id.ll_quizFour);
        ll_QuizFive = findViewById(R.id.ll_quizFive);
        ll_MultiImage = findViewById(R.id.ll_multiImage);
        ct_photos_container = findViewById(R.id.ct_photos_container);
        edt_CommentUntrack = findViewById(R.id.edt_commentUntrack);

        txt_CaseType = findViewById(R.id.txt_caseType);
        txt_CompName = findViewById(R.id.txt_compName);
        txt_CustName = findViewById(R.id.txt_custName);
        txt_AssignOn = findViewById(R.id.txt_assignDate);
        txt_CompleteTill = findViewById(R.id.txt_completDate);
        txt_Address = findViewById(R.id.txt_address);
        txt_QuizOne = findViewById(R.id.txt_quizOne);
        txt_QuizOneNo = findViewById(R.id.txt_quizOneNo);
        txt_QuizThree = findViewById(R.id.txt_quizThree);
        txt_QuizFour = findViewById(R.id.txt_quizFour);
        txt_QuizFive = findViewById(R.id.txt_quizFive);
        txt_quizSix = findViewById(R.id.txt_quizSix);

        cb_NumNotGiven = findViewById(R.id.cb_numNotGiven);
        cb_NumNotConnect = findViewById(R.id.cb_numNotConnect);
        cb_NumThirdPer = findViewById(R.id.cb_numThirdPer);
        edt_Comment = findViewById(R.id.edt_comment);

        // Reads the extras from the caller. strCaseId is sent with every request, str_typeId is
        // forwarded to the quiz screen and str_caseFlag picks the back navigation.
        try {
            strCaseId = getIntent().getStringExtra("caseId");
            txt_CaseType.setText(getIntent().getStringExtra("caseType"));
            txt_CompName.setText(getIntent().getStringExtra("compname"));
            txt_CustName.setText(getIntent().getStringExtra("custname"));
            txt_AssignOn.setText(getIntent().getStringExtra("assignDate"));
            txt_CompleteTill.setText(getIntent().getStringExtra("completeDate"));
            txt_Address.setText(getIntent().getStringExtra("addre"));
            str_typeId = getIntent().getStringExtra("str_typeId");
            str_caseFlag = getIntent().getStringExtra("caseFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The logged-in user id from the session. sendAnswers sends it with the answers and
            // sendImages sends it as addedbyId.
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            Log.e("Proceed", "USER_ID = " + USER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When online, the spinner stays up until getStaticStatus answers, and that answer may
        // finish this activity. When offline, only a notice is shown and the form stays usable
        // without the check.
        if (network.isOnline(context)) {
            pDialog.show();
            getStaticStatus(strCaseId);
        } else {
            network.dialogNotification(context, "No Internate");
        }

        // The two location buttons both handle checked and unchecked. A toggle fires one of each,
        // and both set the same visibility, so firing order does not matter. Yes shows the
        // answered section, with the image picker while question two is no or five is no; No
        // shows the reasons and the image picker.
        rb_LocAddressS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    str_LocAddr = rb_LocAddressS.getText().toString();
                    ll_LocAddrYes.setVisibility(View.VISIBLE);
                    ll_LocAddrNo.setVisibility(View.GONE);
                    ll_Image.setVisibility(rb_QuizTwoN.isChecked() || rb_QuizFiveN.isChecked() ? View.VISIBLE : View.GONE);
                }else {
                    ll_LocAddrNo.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                    ll_LocAddrYes.setVisibility(View.GONE);
                }
            }
        });

        rb_LocAddressN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    str_LocAddr = rb_LocAddressN.getText().toString();
                    ll_LocAddrNo.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                    ll_LocAddrYes.setVisibility(View.GONE);
                }else {
                    ll_LocAddrYes.setVisibility(View.VISIBLE);
                    ll_LocAddrNo.setVisibility(View.GONE);
                    ll_Image.setVisibility(rb_QuizTwoN.isChecked() || rb_QuizFiveN.isChecked() ? View.VISIBLE : View.GONE);
                }
            }
        });

        // A yes here shows question five and hides three and four. The comment field and the image
        // picker then follow question five's current answer, since five may already be answered
        // from an earlier toggle.
        rb_QuizTwoS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizTwo = rb_QuizTwoS.getText().toString();
                    ll_QuizFive.setVisibility(View.VISIBLE);
                    ll_QuizThree.setVisibility(View.GONE);
                    ll_QuizFour.setVisibility(View.GONE);
                    ll_Image.setVisibility(rb_QuizFiveN.isChecked() ? View.VISIBLE : View.GONE);
                    try {
                        if (rb_QuizFiveS.isChecked()){
                            edt_Comment.setVisibility(View.GONE);
                        }else {
                            edt_Comment.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    ll_QuizFive.setVisibility(View.GONE);
                    ll_QuizThree.setVisibility(View.VISIBLE);
                    ll_QuizFour.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                }
            }
        });

        // No on question two shows questions three and four, the comment field and the image
        // picker, because the No path needs all of them. Unchecking reverses this, and the image
        // picker then follows question five's No button.
        rb_QuizTwoN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizTwo = rb_QuizTwoN.getText().toString();
                    ll_QuizThree.setVisibility(View.VISIBLE);
                    ll_QuizFour.setVisibility(View.VISIBLE);
                    edt_Comment.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                    ll_QuizFive.setVisibility(View.GONE);
                }else {
                    ll_QuizThree.setVisibility(View.GONE);
                    ll_QuizFour.setVisibility(View.GONE);
                    ll_Image.setVisibility(rb_QuizFiveN.isChecked() ? View.VISIBLE : View.GONE);
                    ll_QuizFive.setVisibility(View.VISIBLE);
                }
            }
        });

        // Questions three and four store the numeric code directly instead of the label, because
        // submit forwards these values unchanged. No unchecked branch is needed, since the sibling
        // button's listener writes the other code.
        rb_QuizThreeS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizThree = "4";
                }
            }
        });

        rb_QuizThreeN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizThree = "5";
                }
            }
        });

        rb_QuizFourS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizFour = "4";
                }
            }
        });

        rb_QuizFourN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizFour = "5";
                }
            }
        });

        // Yes on question five hides the comment field and the image picker. This matches submit,
        // which asks for a comment and an image only when five is "5".
        rb_QuizFiveS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizFive = "4";
                    edt_Comment.setVisibility(View.GONE);
                    ll_Image.setVisibility(View.GONE);
                }else {
                    edt_Comment.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                }
            }
        });

        // No on question five shows the comment field and the image picker, both needed before
        // that path can be sent. Unchecking hides them again.
        rb_QuizFiveN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strQuizFive = "5";
                    edt_Comment.setVisibility(View.VISIBLE);
                    ll_Image.setVisibility(View.VISIBLE);
                }else {
                    edt_Comment.setVisibility(View.GONE);
                    ll_Image.setVisibility(View.GONE);
                }
            }
        });

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the hold screen for this case with flag "1". This activity is not finished, so
        // returning comes back to the form.
        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hold = new Intent(context, OnHoldActivity.class);
                hold.putExtra("fflag", "1");
                hold.putExtra("caseID", strCaseId);
                startActivity(hold);
            }
        });

        // Checks the answers in order and stops at the first gap with a message. Only a complete
        // path calls sendAnswers. The trailing argument is the image flag: "1" uploads FilePath
        // after the answers are accepted and "0" skips the upload.
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Proceed", "checkItem Name: " + str_LocAddr);
                // Nothing chosen yet, because no location button has fired its checked listener.
                if (str_LocAddr.equals("0")) {
                    Toast.makeText(context, "Select any one choice", Toast.LENGTH_SHORT).show();
                }else if (str_LocAddr.equals("Yes")) {
                    // Yes on location sends "4" as answer one, using the same yes code as
                    // questions three to five.
                    str_AnsOne = "4";
                    if (strQuizTwo.equals("0")) {
                        Toast.makeText(context, "Select one option", Toast.LENGTH_SHORT).show();
                    }else if (strQuizTwo.equals("Yes")) {
                        str_AnsTwo = "4";
                        if (strQuizFive.equals("0")){
                            Toast.makeText(context, "Select one option", Toast.LENGTH_SHORT).show();
                        }else if (strQuizFive.equals("5")){
                            if (edt_Comment.getText().toString().isEmpty()) {
                                Toast.makeText(context, "Enter comment", Toast.LENGTH_SHORT).show();
                            } else if (FilePath.equals("0")) {
                                Toast.makeText(context, "Pic one image", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("Proceed", "Quiz One :- "+ txt_QuizOne.getText().toString()+" answer one:-  "+str_AnsOne+
                                        "\nQuiz Seven:-   "+edt_Comment.getText().toString()+"\nQuiz Two:- "+txt_QuizOneNo.getText().toString()+" answer two:- 0"+
                                        "\nQuiz Five:-  "+txt_QuizFive.getText().toString()+" ans five :- 0"+"\nQuiz Three:-  "+ txt_QuizThree.getText().toString()+" ans three :- "+str_AnsTwo+
                                        "\nQuiz Four:-  "+ txt_QuizFour.getText().toString()+" ans four :- 0"+"\nQuiz Six:-  "+ txt_quizSix.getText().toString()+" ans six :- "+strQuizFive+
                                        "\nUserId:-  "+USER_ID+"\nCaseId:-   "+strCaseId+"\nQuiz Eight:-   0");
                                if (network.isOnline(context)) {
                                    pDialog.show();
                                    // Arguments are id, type, answer for each question from one to
                                    // eight, then the image flag. On this path answers three and
                                    // four are sent as "0", and answer six is "0" because no
                                    // reasons apply.
                                    sendAnswers(strCaseId, str_QuizOne, strQuizTypeTwo, str_AnsOne, str_QuizTwo, strQuizTypeTwo, str_AnsTwo,
                                            str_QuizThree, strQuizTypeTwo, "0", str_QuizFour, strQuizTypeTwo,"0",str_QuizFive,strQuizTypeTwo,strQuizFive,str_QuizSix,strQuizTypeThree,"0",
                                            str_QuizSeven,strQuizTypeOne,edt_Comment.getText().toString(), str_QuizEight, strQuizTypeFour,"1");
                                } else {
                                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                                }
                            }
                        }else {
                            Log.e("Proceed", "Quiz One :- "+ txt_QuizOne.getText().toString()+" answer one:-  "+str_AnsOne+
                                    "\nQuiz Seven:-   0"+"\nQuiz Two:- "+txt_QuizOneNo.getText().toString()+" answer two:- 0"+
                                    "\nQuiz Five:-  "+txt_QuizFive.getText().toString()+" ans five :- 0"+"\nQuiz Three:-  "+ txt_QuizThree.getText().toString()+" ans three :- "+str_AnsTwo+
                                    "\nQuiz Four:-  "+ txt_QuizFour.getText().toString()+" ans four :- 0"+"\nQuiz Six:-  "+ txt_quizSix.getText().toString()+" ans six :- "+strQuizFive+
                                    "\nUserId:-  "+USER_ID+"\nCaseId:-   "+strCaseId+"\nQuiz Eight:-   0");
                            if (network.isOnline(context)) {
                                pDialog.show();
                                // Same layout as the No-on-five call, but the answer-seven slot
                                // carries "0" instead of the comment text.
                                sendAnswers(strCaseId, str_QuizOne, strQuizTypeTwo, str_AnsOne, str_QuizTwo, strQuizTypeTwo, str_AnsTwo,
                                        str_QuizThree, strQuizTypeTwo, "0", str_QuizFour, strQuizTypeTwo,"0", str_QuizFive,strQuizTypeTwo,strQuizFive,str_QuizSix,strQuizTypeThree,"0",
                                        str_QuizSeven, strQuizTypeOne, "0", str_QuizEight, strQuizTypeFour,"0");
                            } else {
                                network.dialogNotification(context, getResources().getString(R.string.nonet));
                            }
                        }
                    }else if (strQuizTwo.equals("No")) {
                        // Two is No: questions three and four must both be answered, then a
                        // comment and a photo. Answer five is sent as "0" even if five was
                        // answered while two was Yes.
                        str_AnsTwo = "5";
                        if (strQuizThree.equals("0")) {
                            Toast.makeText(context, "Select one option", Toast.LENGTH_SHORT).show();
                        }else if (strQuizFour.equals("0")) {
                            Toast.makeText(context, "Select one option", Toast.LENGTH_SHORT).show();
                        }
                        else if (edt_Comment.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Enter Comments", Toast.LENGTH_SHORT).show();
                        }else if (FilePath.equals("0")){
                            Toast.makeText(context, "Pic one image", Toast.LENGTH_SHORT).show();
                        }else {
                            Log.e("Proceed", "Quiz One :- "+ txt_QuizOne.getText().toString()+" answer one:-  "+str_AnsOne+
                                    "\nQuiz Seven:-   "+edt_Comment.getText().toString()+"\nQuiz Two:- "+txt_QuizOneNo.getText().toString()+" answer two:- 0"+
                                    "\nQuiz Five:-  "+txt_QuizFive.getText().toString()+" ans five :- "+strQuizFour+"\nQuiz Three:-  "+ txt_QuizThree.getText().toString()+" ans three :- "+str_AnsTwo+
                                    "\nQuiz Four:-  "+ txt_QuizFour.getText().toString()+" ans four :- "+strQuizThree+"\nQuiz Six:-  "+ txt_quizSix.getText().toString()+" ans six :- 0"+
                                    "\nUserId:-  "+USER_ID+"\nCaseId:-   "+strCaseId+"\nQuiz Eight:-   0");
                            if (network.isOnline(context)) {
                                pDialog.show();
                                // Here questions three and four carry their "4"/"5" codes, and the
                                // comment goes in slot seven with image flag "1".
                                sendAnswers(strCaseId, str_QuizOne, strQuizTypeTwo, str_AnsOne, str_QuizTwo, strQuizTypeTwo, str_AnsTwo,
                                        str_QuizThree, strQuizTypeTwo, strQuizThree, str_QuizFour, strQuizTypeTwo, strQuizFour,str_QuizFive,strQuizTypeTwo,"0",str_QuizSix,strQuizTypeThree,"0",
                                        str_QuizSeven, strQuizTypeOne, edt_Comment.getText().toString(), str_QuizEight, strQuizTypeFour,"1");
                            } else {
                                network.dialogNotification(context, getResources().getString(R.string.nonet));
                            }
                        }
                    }

                } else if (str_LocAddr.equals("No")) {
                    // Location No sends "5" as answer one. Answer two and the answers to three,
                    // four and five are sent as they stand, so they keep values from any earlier
                    // toggling or submit attempt. With no earlier input, each is "0".
                    str_AnsOne = "5";
                    // Reason codes 1, 2 and 3 follow the checkbox order. For example, ticking the
                    // first and third gives the list [1, 3], which toString plus the bracket and
                    // space removal turns into "1,3" for answer six.
                    ArrayList<String> checkItems = new ArrayList<>();
                    if (cb_NumNotGiven.isChecked()) {
                        checkItems.add("1");
                    }
                    if (cb_NumNotConnect.isChecked()) {
                        checkItems.add("2");
                    }
                    if (cb_NumThirdPer.isChecked()) {
                        checkItems.add("3");
                    }

                    if (checkItems.size() <= 0) {
                        Toast.makeText(context, "Select any one reason", Toast.LENGTH_SHORT).show();
                    } else if (edt_CommentUntrack.getText().toString().isEmpty()) {
                        // The missing comment is marked on the untracked field itself rather than
                        // with a toast, so the error stays visible next to that field.
                        edt_CommentUntrack.setError("Enter comment");
                    } else if (FilePath.equals("0")){
                        Toast.makeText(context, "Pic one image", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("Proceed", "Quiz One :- "+ txt_QuizOne.getText().toString()+" answer one:-  "+str_AnsOne+
                                "\nQuiz Seven:-   "+edt_CommentUntrack.getText().toString()+"\nQuiz Two:- "+txt_QuizOneNo.getText().toString()+
                                " answer two:- "+checkItems.toString().replace("[", "").replace("]", "").replace(" ", "")+
                                "\nQuiz Five:-  "+txt_QuizFive.getText().toString()+" ans five :- 0"+"\nQuiz Three:-  "+ txt_QuizThree.getText().toString()+" ans three :- 0"+
                                "\nQuiz Four:-  "+ txt_QuizFour.getText().toString()+" ans four :- 0"+"\nQuiz Six:-  "+ txt_quizSix.getText().toString()+" ans six :- 0"+
                                "\nUserId:-  "+USER_ID+"\nCaseId:-   "+strCaseId+"\nQuiz Eight:-  "+FilePath);

                        if (network.isOnline(context)) {
                            pDialog.show();
                            sendAnswers(strCaseId, str_QuizOne, strQuizTypeTwo, str_AnsOne, str_QuizTwo, strQuizTypeTwo, str_AnsTwo,
                                    str_QuizThree, strQuizTypeTwo, strQuizThree, str_QuizFour, strQuizTypeTwo, strQuizFour,str_QuizFive,strQuizTypeTwo,strQuizFive,str_QuizSix,strQuizTypeThree,
                                    checkItems.toString().replace("[", "").replace("]", "").replace(" ", ""), str_QuizSeven, strQuizTypeOne, edt_CommentUntrack.getText().toString(), str_QuizEight, strQuizTypeFour,"1");
                        } else {
                            network.dialogNotification(context, getResources().getString(R.string.nonet));
                        }

                    }
                }
            }
        });

        // Tapping the image tile always opens the camera; the picker and the file pick are started
        // from nowhere in this activity.
        ll_MultiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

    }

    private void takePhoto() {
        tempProfileImageFile = createTempImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(context, "com.belderel.backgroundverification.provider", tempProfileImageFile);
        } else {
            mImageCaptureUri = Uri.fromFile(tempProfileImageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Makes a uniquely named .jpg in the app's external "images" directory. It returns null if the
     * file cannot be created.
     */
    private File createTempImageFile() {

        try {
            return File.createTempFile("TEMP_PROFILE_IMAGE", ".jpg", getExternalFilesDir("images"));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A response code of "1" with "S" forwards to the quiz screen and passes the case details on.
     * "N" forwards to the signature screen. Both paths finish this activity. Any other value
     * leaves the user on this form, and an exception such as a missing body is only printed.
     */
    private void getStaticStatus(String strCaseId) {
        apiInterface.get_statusStatic(strCaseId).enqueue(new Callback<StaticStatusResponse>() {
            @Override
            public void onResponse(Call<StaticStatusResponse> call, Response<StaticStatusResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        if (response.body().getResponseSy().equals("S")) {
                            Intent quiz = new Intent(context, QuizOtherActivity.class);
                            quiz.putExtra("caseId", strCaseId);
                            quiz.putExtra("compname", txt_CompName.getText().toString());
                            quiz.putExtra("custname", txt_CustName.getText().toString());
                            quiz.putExtra("assignDate", txt_AssignOn.getText().toString());
                            quiz.putExtra("completeDate", txt_CompleteTill.getText().toString());
                            quiz.putExtra("caseType", txt_CaseType.getText().toString());
                            quiz.putExtra("addre", txt_Address.getText().toString());
                            quiz.putExtra("typeId", str_typeId);
                            startActivity(quiz);
                            finish();

                        } else if (response.body().getResponseSy().equals("N")) {
                            Intent signet = new Intent(context, SignetureActivity.class);
                            signet.putExtra("caseId", strCaseId);
                            startActivity(signet);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StaticStatusResponse> call, Throwable t) {
                pDialog.dismiss();
                // On failure the spinner is dismissed without any message, and the form stays
                // usable.
                call.cancel();
            }
        });
    }

    /**
     * Needs a location permission and an enabled provider. A missing permission opens the
     * request prompt. A disabled provider opens system settings, and onResume fetches on return
     * once location is on.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // The cached fix may be null, for example just after boot or if location was never
                // used. In that case a single fresh reading is requested instead.
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        Location mLastLocation = task.getResult();
                        if (mLastLocation == null) {
                            requestNewLocationData();
                        } else {
                            latitude = mLastLocation.getLatitude();
                            longitude = mLastLocation.getLongitude();
                            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // High accuracy, zero interval and a single update: the callback fires once with a fresh
        // fix and the request then stops by itself.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The callback runs on this thread's looper, which in these flows is the main thread, so
        // writing the fields needs no locking.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

    }

    /**
     * Stores the fresh fix from the one-shot request. No more results arrive because the request
     * allows only one update.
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

    /**
     * Coarse or fine is enough, since the user may grant only approximate location.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Asks for both permissions in one prompt. The result comes back through
     * onRequestPermissionsResult with PERMISSION_ID.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    /**
     * Either GPS or network-based location is enough to count as enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse, is checked. getLastLocation re-checks the
            // permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes when permission is already held and location is on, so resuming never
        // prompts for it or opens settings again.
        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }
    }

    /**
     * Sends the answers for questions one to seven together with USER_ID. The eighth id and type
     * are kept only to label the photo upload. Response code "1" shows the server message in a
     * dialog that cannot be cancelled. Code "0" shows the message and stays here. Any other code
     * does nothing. On failure the spinner is dismissed without any message.
     */
    private void sendAnswers(String caseId, String quizone, String quiziD1, String answerone, String quiztwo, String quizID2, String answertwo, String quizthree, String quizID3, String answerthree,
                             String quizFour, String quizID4, String answerFour, String quizFive, String quizID5, String answerFive, String quizSix, String quizID6, String answerSix,
                             String quizSeven, String quizID7, String answerSeven, String quizeight, String quizID8, String imageFlag) {
        apiInterface.submitData(caseId, USER_ID, quizone, quiziD1, answerone, quiztwo, quizID2, answertwo, quizthree, quizID3, answerthree, quizFour, quizID4, answerFour,quizFive,quizID5,answerFive,
                quizSix,quizID6,answerSix, quizSeven, quizID7, answerSeven).enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getResponseCode().equals("1")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(response.body().getResponseMsg());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Paths that need a photo pass "1", so the upload runs only after
                                // the answers are accepted. The upload then moves on to the
                                // signature screen by itself.
                                if (imageFlag.equals("1")) {
                                    sendImages(caseId, USER_ID, quizeight, quizID8);
                                }else {
                                    // The next screen follows the comment field's visibility. The
                                    // only submit path with flag "0" is Yes, Yes, five Yes, and
                                    // there the five-Yes listener has hidden the comment field, so
                                    // that path opens the quiz screen.
                                    if (edt_Comment.getVisibility()==View.VISIBLE){
                                        Intent signet = new Intent(context, SignetureActivity.class);
                                        signet.putExtra("caseId", caseId);
                                        startActivity(signet);
                                        finish();
                                    }else {
                                        Intent quiz = new Intent(context, QuizOtherActivity.class);
                                        quiz.putExtra("caseId", caseId);
                                        quiz.putExtra("compname", txt_CompName.getText().toString());
                                        quiz.putExtra("custname", txt_CustName.getText().toString());
                                        quiz.putExtra("assignDate", txt_AssignOn.getText().toString());
                                        quiz.putExtra("completeDate", txt_CompleteTill.getText().toString());
                                        quiz.putExtra("caseType", txt_CaseType.getText().toString());
                                        quiz.putExtra("addre", txt_Address.getText().toString());
                                        quiz.putExtra("typeId", str_typeId);
                                        startActivity(quiz);
                                        finish();
                                    }
                                }
                            }
                        });
                        alertDialog.show();

                    } else if (response.body().getResponseCode().equals("0")) {
                        network.dialogNotification(context, response.body().getResponseMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when, for example, the body is null or a field is missing; a generic
                    // failure toast is shown.
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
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
     * Builds a multipart form with the case id, the user, the question id and its type. From
     * sendAnswers these are "8" and "4". One file part is added, read from FilePath. The spinner
     * is shown again because sendAnswers dismissed it before the dialog.
     */
    private void sendImages(String strCaseID, String userId, String questId, String type) {
        pDialog.show();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        multipartBuilder.addFormDataPart("caseId", strCaseID);
        multipartBuilder.addFormDataPart("addedbyId", userId);
        multipartBuilder.addFormDataPart("questId", questId);
        multipartBuilder.addFormDataPart("type", type);

        Log.e("MEDICAL", "Call Api......" + FilePath);
        File file = new File(FilePath);
        // The part name uses array brackets, but only the single file at FilePath is added here.
        multipartBuilder.addFormDataPart("filePhoto[]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));

        MultipartBody requestBody = multipartBuilder.build();

        apiInterface.uploadImgFile(requestBody).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                pDialog.dismiss();
                try {
                    Log.e("Count", "Sussecc" + response.body().toString() + "\n data = " + response.message());
                    // The status is compared ignoring case. On "1" the picker list and the
                    // thumbnails are cleared before moving on to the signature screen. Any other
                    // status shows the server's text and stays here, so submit can be tried again.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                        ct_uris.clear();
                        ct_photos_container.removeAllViews();

                        Intent signet = new Intent(context, SignetureActivity.class);
                        signet.putExtra("caseId", strCaseID);
                        startActivity(signet);
                        finish();

                    } else {
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Limits the picker to four images and passes the current selection, so the picker can start
     * with those images already chosen.
     */
    private void getImages(Config config) {
        config.setSelectionLimit(4);
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(context, ImagePickerActivity.class);
        if (ct_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", ct_uris);
        }
        startActivityForResult(intent, INTENT_REQUEST_CT_IMAGES);
    }

    /**
     * Only RESULT_OK is handled. A cancelled camera or picker leaves FilePath and the thumbnails
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_REQUEST_CT_IMAGES) {
                // The picker's list replaces the old one. If the picker returns none, the list
                // becomes null and the thumbnails are not rebuilt.
                ct_uris = data.getParcelableArrayListExtra("image_uris");
                if (ct_uris != null) {
                    showCTMedia();
                }
            }else if (requestCode==PICKFILE_REQUEST_CODE){
                Uri uri = data.getData();
                try {
                    // Converts the picked URI to a file path. If that throws, FilePath keeps its
                    // earlier value, possibly "0".
                    FilePath = FileUtils.getPath(context,uri);
                    Log.e("AddReport", "Path: "+FilePath);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (requestCode==CAMERA){
                // The saved file's path is what submit checks and what sendImages uploads. The
                // decoding and rotation below only build the preview, and the file on disk is not
                // changed.
                FilePath = FileUtils.saveProfilePicture(context, tempProfileImageFile);
                try {
                    Bitmap bitmap = createOriginalBitmap(FilePath);
                    Bitmap bitmap_rotate = rotateImage(FilePath, bitmap);

                    // Reading EXIF from an InputStream, as flipping does, needs Android N or
                    // later, so older versions show the rotated bitmap directly. Both branches
                    // clear the container first, so a new photo replaces the previous preview.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Bitmap flippedBitmap = flipping(bitmap_rotate);
                        ct_photos_container.removeAllViews();
                        ct_photos_container.setVisibility(View.VISIBLE);
                        // 100 dp converted to pixels for the current screen. For example, at
                        // density 2.0 this gives 200 px for each side.
                        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                        View imageHolder = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                        ImageView thumbenil = imageHolder.findViewById(R.id.media_image);
                        thumbenil.setImageBitmap(flippedBitmap);
                        ct_photos_container.addView(imageHolder);
                        thumbenil.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));

                        Log.e("AddDiet", "Image Path CAMERA = " + FilePath);
                    }
                    else {
                        ct_photos_container.removeAllViews();
                        ct_photos_container.setVisibility(View.VISIBLE);
                        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                        View imageHolder = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                        ImageView thumbenil = imageHolder.findViewById(R.id.media_image);
                        thumbenil.setImageBitmap(bitmap_rotate);
                        ct_photos_container.addView(imageHolder);
                        thumbenil.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));

                        Log.e("AddDiet", "Image Path CAMERA = " + FilePath);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Below Lollipop the image is decoded as RGB_565, which uses 2 bytes per pixel instead of 4. A
     * 4000 by 3000 photo then takes about 24 MB instead of 48 MB. decodeFile returns null if the
     * file cannot be decoded.
     */
    private Bitmap createOriginalBitmap(String path) {

        BitmapFactory.Options options;
        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    /**
     * Camera apps often save the pixels unrotated and record the turn in the EXIF orientation tag,
     * so the tag is applied here. Only the 90, 180 and 270 tags are handled. Mirrored or missing
     * tags leave the bitmap as it is.
     */
    private static Bitmap rotateImage(String src, Bitmap bitmap) throws IOException {
        // Create an ExifInterface with the file path.
        ExifInterface exifInterface = new ExifInterface(src);
        // Get the EXIF orientation
        int exifOrientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImageByAngle(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImageByAngle(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImageByAngle(bitmap, 270);
                break;
            default:
                break;
        }
        return bitmap;
    }

    /**
     * Rotates about the origin, and createBitmap fits the result to the rotated bounds with
     * filtering. For 90 or 270 degrees the width and height swap, so 4000 by 3000 becomes 3000 by
     * 4000.
     */
    public static Bitmap rotateImageByAngle(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /*flipping IMAGE*/
    private Bitmap flipping(Bitmap bitmap_rotate) {
        // Compresses the bitmap to JPEG at quality 30 in memory and reads the orientation tag back
        // from those bytes. The bitmap passed in is the one returned and shown.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap_rotate.compress(Bitmap.CompressFormat.JPEG, 30, bytes);
        byte[] byteArray = bytes.toByteArray();
        InputStream is = new ByteArrayInputStream(byteArray);
        try {
            ExifInterface exif = new ExifInterface(is);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateImages(bitmap_rotate, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateImages(bitmap_rotate, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateImages(bitmap_rotate, 270);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap_rotate;
    }

    /**
     * Same matrix rotation as rotateImageByAngle. It returns a new bitmap and leaves src as it
     * was.
     */
    public static Bitmap rotateImages(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Rebuilds the thumbnail row from ct_uris, and Glide loads each URI into a 100 dp square. An
     * empty list clears the row but leaves its visibility unchanged.
     */
    private void showCTMedia() {
        ct_photos_container.removeAllViews();
        if (ct_uris.size() >= 1) {
            ct_photos_container.setVisibility(View.VISIBLE);
        }
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        for (Uri uri : ct_uris) {
            View imageHolder = LayoutInflater.from(context).inflate(R.layout.image_item, null);
            ImageView thumbenil = imageHolder.findViewById(R.id.media_image);
            Log.e("Invastigation", "Image path = " + uri.toString() + "\n images = " + uri.getPath());
            Glide.with(context).load(uri.toString()).fitCenter().into(thumbenil);
            ct_photos_container.addView(imageHolder);
            thumbenil.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        }
    }

    /**
     * Flag "R" goes back to the dashboard. Otherwise, if the first section is showing, it returns
     * to the case screen with the case details. In every other state the back press does nothing,
     * because the default handling is never called.
     */
    @Override
    public void onBackPressed() {
        if (str_caseFlag.equals("R")) {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        } else if (ll_First.getVisibility()==View.VISIBLE) {
            Intent caseP = new Intent(context, CaseProceed.class);
            caseP.putExtra("caseId", strCaseId);
            caseP.putExtra("caseType", txt_CaseType.getText().toString());
            caseP.putExtra("assign", txt_AssignOn.getText().toString());
            caseP.putExtra("complete", txt_CompleteTill.getText().toString());
            caseP.putExtra("typeId", str_typeId);
            startActivity(caseP);
            finish();
        }
    }
}
