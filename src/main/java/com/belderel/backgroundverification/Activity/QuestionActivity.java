/*
 * Walks a user through one case's questions one at a time, collects an answer for each and posts
 * it to the server, then opens the history screen once the last answer is accepted. onCreate reads
 * the case details from the launching intent, starts a location lookup and calls getQuestion,
 * which fills arr_Quizex and shows index 0 through setQuestion. The submit button dispatches on
 * the current question's type: text goes straight to pushAnswer, and a single or multiple choice
 * goes through the matching adapter's clickButton, which also ends in pushAnswer. A photo is
 * uploaded as a multipart form from FilePath, which the camera flow in onActivityResult sets. Both
 * success paths advance the shared mPosition and either show the next question or, once it reaches
 * quizSize, start QuizHistoryActivity with the case ids and the latest latitude and longitude.
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belderel.backgroundverification.Response.QuizAnswerData;
import com.belderel.backgroundverification.Response.QuizResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.FileUtils;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionActivity extends AppCompatActivity {
    LinearLayout ll_SingleOptions,ll_MultipleOptions,ll_TextOptions,ll_ImageOptions;
    Context context;
    EditText edt_Question,edt_Data;
    TextView txt_Quiznum,txt_ShortName,txt_CompName,txt_CusttName,txt_AssignDate,txt_CompletDate,txt_Address;
    RecyclerView rv_MultiChoice,rv_Radiochoice;
    MultiChoiceAdapters mAdapters;
    SingleChoiceAdapters sAdapters;
    Button btn_Submit,btn_MultiImage;
    ImageView img_Back;
    /**
     * Index into arr_Quizex of the question on screen. It rises only after the server accepts an
     * answer and falls on back; once it equals quizSize every question has been answered and the
     * history screen is opened.
     */
    int mPosition;
    private ViewGroup ct_photos_container;
    private Uri mImageCaptureUri;
    APIInterface apiInterface;
    SessionManagement session;
    String USER_ID,str_assign,str_complete,str_casetype,str_caseId,str_compName,str_custName,str_address,str_typeId,str_QuizId;
    /**
     * str_SingleChoice holds the option id tapped in the single choice list, with null or "0"
     * meaning nothing is picked. FilePath uses "0" as its no image mark: the type "4" submit
     * refuses to upload while it still holds "0", and it is set back to "0" after each accepted
     * upload.
     */
    String str_SingleChoice,FilePath="0";
    /**
     * Appended to the external storage root by saveImage to form the folder that receives the
     * re-encoded photos.
     */
    private static final String IMAGE_DIRECTORY = "/.Question";
    /**
     * Has the same value as PICKFILE_REQUEST_CODE, so a result for this request enters the
     * PICKFILE_REQUEST_CODE branch of onActivityResult.
     */
    private static final int INTENT_REQUEST_CT_IMAGES = 1;
    /**
     * Set by takePhotoFromCamera just before the camera starts and read back in onActivityResult,
     * because the camera writes the photo into this file rather than into the result intent.
     */
    private File tempProfileImageFile;
    /**
     * One entry per question in server order; each entry keeps its option texts and option ids as
     * list strings such as "[Yes, No]" and "[11, 12]", whose positions line up.
     */
    List<QuizAnswerData> arr_Quizex = new ArrayList<>();
    Progress pDialog;
    /**
     * Images chosen through getImages and drawn by showCTMedia; the upload itself sends FilePath,
     * and this list is cleared after each accepted upload.
     */
    ArrayList<Uri> ct_uris = new ArrayList<>();
    DateSingleton network = new DateSingleton();
    /**
     * quizSize is the question count from the last getQuestion reply. CAMERA is the request code
     * of the capture intent and PERMISSION_ID the one of the location permission request.
     */
    int quizSize=0,PICKFILE_REQUEST_CODE =1,CAMERA=2,PERMISSION_ID=44;
    /**
     * Both stay 0 until a location arrives; they are passed to the history screen as strings, so
     * with no fix yet it receives "0.0" for each.
     */
    double latitude=0,longitude=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proceed_case_t);


         context = this;
        // The user cannot dismiss the progress dialog, so it stays up until the callback of the
        // running request dismisses it, whether the call succeeds or fails.
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Retrofit service used by getQuestion, pushAnswer and the photo upload; its calls are
        // enqueued, so replies arrive later on their callbacks.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);

        // The location client has to exist before getLastLocation runs, because that method uses
        // mFusedLocationClient straight away.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        getLastLocation();

        ll_SingleOptions = findViewById(R.id.ll_singleOptions);
        ll_MultipleOptions = findViewById(R.id.ll_multiOptions);
        ll_TextOptions = findViewById(R.id.ll_textOptions);
        ll_ImageOptions = findViewById(R.id.ll_imageOptions);
        edt_Question = findViewById(R.id.question);
        edt_Data = findViewById(R.id.edt_data);
        txt_Quiznum = findViewById(R.id.txt_quiznum);
        btn_MultiImage = findViewById(R.id.btn_multiImage);
        ct_photos_container = findViewById(R.id.ct_photos_container);
        btn_Submit = findViewById(R.id.btn_submit);
        img_Back = findViewById(R.id.img_back);
        txt_ShortName = findViewById(R.id.txt_shortName);
        txt_CompName = findViewById(R.id.txt_compName);
        txt_CusttName = findViewById(R.id.txt_custtName);
        txt_AssignDate = findViewById(R.id.txt_assignDate);
        txt_CompletDate = findViewById(R.id.txt_completDate);
        txt_Address = findViewById(R.id.txt_address);


        rv_MultiChoice = findViewById(R.id.rv_multichoice);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_MultiChoice.setLayoutManager(linearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
        // Both adapters are still null here, so these lists have no adapter until setQuestion
        // creates one for a choice question.
        rv_MultiChoice.swapAdapter(mAdapters, true);

        rv_Radiochoice = findViewById(R.id.rv_radiochoice);
        LinearLayoutManager radioLayoutManager = new LinearLayoutManager(this);
        rv_Radiochoice.setLayoutManager(radioLayoutManager);
        ViewCompat.setNestedScrollingEnabled(rv_Radiochoice, false);
        rv_Radiochoice.swapAdapter(sAdapters, true);

        try {

            // Every value comes from the launching intent; caseId and typeId select the questions
            // to fetch, and the others are only shown in the header.
            str_caseId = getIntent().getStringExtra("caseId");
            str_compName = getIntent().getStringExtra("compname");
            str_custName = getIntent().getStringExtra("custname");
            str_assign = getIntent().getStringExtra("assignDate");
            str_complete = getIntent().getStringExtra("completeDate");
            str_casetype = getIntent().getStringExtra("caseType");
            str_address = getIntent().getStringExtra("addre");
            str_typeId = getIntent().getStringExtra("typeId");

            txt_ShortName.setText(str_casetype);
            txt_CompName.setText(str_compName);
            txt_CusttName.setText(str_custName);
            txt_AssignDate.setText(str_assign);
            txt_CompletDate.setText(str_complete);
            txt_Address.setText(str_address);

            Log.e("Question","str_caseId = "+str_caseId+"\nstr_typeId:-  "+str_typeId);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The user id is sent with every answer, as the user argument of pushAnswer and as
            // addedbyId in the photo upload.
            USER_ID = session.getUserData().get("userid");
            Log.e("Question","USER_ID = "+USER_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Offline, no questions are fetched and the screen keeps its empty layout; nothing in this
        // screen retries the fetch later.
        if (network.isOnline(context)) {
            pDialog.show();
            getQuestion(str_caseId,str_typeId);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        // Starts a camera capture; the photo comes back through onActivityResult under the CAMERA
        // request code and becomes the image answer.
        btn_MultiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                takePhotoFromCamera();
            }
        });

        // The arrow behaves like the back key, so it steps to the previous question and only
        // closes the screen from the first one.
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Reads the type of the question at mPosition to decide how the answer is gathered and
        // sent; any exception in here is printed and the tap does nothing else.
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Type "1" is a free text answer from edt_Data; an empty box shows a toast and
                    // sends nothing.
                    if (arr_Quizex.get(mPosition).getStr_type().equals("1")) {
                        if (edt_Data.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Enter comments", Toast.LENGTH_SHORT).show();
                        } else {
                            if (network.isOnline(context)) {
                                pDialog.show();
                                // The question id and type come from the entry at mPosition, so
                                // the answer is tied to the question on screen.
                                pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(),
                                        arr_Quizex.get(mPosition).getStr_type(), edt_Data.getText().toString());
                            } else {
                                network.dialogNotification(context, getResources().getString(R.string.nonet));
                            }
                        }
                    } else if (arr_Quizex.get(mPosition).getStr_type().equals("2")) {
                        // Type "2" is handed to the single choice adapter, which checks that an
                        // option is picked and posts its id.
                        sAdapters.clickButton();
                    } else if (arr_Quizex.get(mPosition).getStr_type().equals("3")) {
                        // Type "3" is handed to the multiple choice adapter, which posts the
                        // ticked ids as one comma separated string.
                        mAdapters.clickButton();
                    } else if (arr_Quizex.get(mPosition).getStr_type().equals("4")) {
                            // Type "4" needs a photo; FilePath still at "0" means none has been
                            // taken since the last accepted upload.
                            if(FilePath.equals("0")) {
                                Toast.makeText(context, "Pic one image", Toast.LENGTH_SHORT).show();
                            }else{
                                Log.e("Questions", "Images: " + ct_uris.toString());
                                pDialog.show();
                                // The form carries the same case, user, question and type fields
                                // that a text answer sends, plus the photo.
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);
                                builder.addFormDataPart("caseId", str_caseId);
                                builder.addFormDataPart("addedbyId", USER_ID);
                                builder.addFormDataPart("questId", arr_Quizex.get(mPosition).getStr_questId());
                                builder.addFormDataPart("type", arr_Quizex.get(mPosition).getStr_type());

                                Log.e("MEDICAL", "Call Api......" + FilePath);

                                File file = new File(FilePath);
                                // The photo goes under the part name "filePhoto[]" with its own
                                // file name, and OkHttp reads the file when the body is written,
                                // so the file at FilePath must still exist when the call runs.
                                builder.addFormDataPart("filePhoto[]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));

                                MultipartBody multipartBody = builder.build();
                                Call<ImageUploadResponse> call = apiInterface.uploadMultiFile(multipartBody);

                                // The call runs in the background and Retrofit delivers onResponse
                                // and onFailure on the main thread, so the views can be changed
                                // there.
                                call.enqueue(new Callback<ImageUploadResponse>() {
                                    @Override
                                    public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {

                                        pDialog.dismiss();
                                        try {

                                            Log.e("Count", "Sussecc" + response.body().toString() + "\n data = " + response.message());

                                            // Status "1" means the photo was accepted; any other
                                            // status shows the server's message and keeps the user
                                            // on this question.
                                            if (response.body().getStatus().equalsIgnoreCase("1")) {

                                                Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                                                // The photo state is reset so the next image
                                                // question starts with no photo and an empty
                                                // preview.
                                                ct_uris.clear();
                                                ct_photos_container.removeAllViews();
                                                FilePath = "0";
                                                // Worked example: with three questions, an accepted
                                                // answer to the third moves mPosition from 2 to 3,
                                                // which equals quizSize, so the history screen opens
                                                // instead of another question.
                                                mPosition++;
                                                Log.e("TAG","quizSize: "+quizSize+"\nposition:--  "+mPosition);
                                                if (quizSize == mPosition) {
                                                    Intent toList = new Intent(context, QuizHistoryActivity.class);
                                                    toList.putExtra("caseId", str_caseId);
                                                    toList.putExtra("caseTypeId", str_typeId);
                                                    // myflag is "1" on both answer paths and "0" from
                                                    // the dialog getQuestion shows when the server
                                                    // reports no questions.
                                                    toList.putExtra("myflag", "1");
                                                    toList.putExtra("mLati", String.valueOf(latitude));
                                                    toList.putExtra("mLong", String.valueOf(longitude));
                                                    startActivity(toList);
                                                    // finish removes this screen, so back from the
                                                    // history screen does not return to the question
                                                    // list.
                                                    finish();

                                                } else {
                                                    setQuestion(mPosition, arr_Quizex.get(mPosition).getStr_type());
                                                }
                                            } else {
                                                Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();

                                            }

                                        } catch (Exception e) {
                                            // Any exception here, including a null body from a
                                            // non-2xx HTTP response, keeps the user on the same
                                            // question to send it again.
                                            e.printStackTrace();
                                            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ImageUploadResponse> call, Throwable t) {

                                        // A transport failure only hides the progress dialog; no
                                        // message is shown and the question stays on screen for
                                        // another try.
                                        pDialog.dismiss();
                                        call.cancel();
                                    }
                                });
                            }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external "images" folder for the camera
     * to write into, and returns null on IOException.
     */
    private File createTempImageFile() {
        File image = null;
        try {
            File storageDir = getExternalFilesDir("images");
            image = File.createTempFile("TEMP_PROFILE_IMAGE", ".jpg", storageDir);
        } catch (IOException e) {
            // the camera is started without a target file
        }
        return image;
    }

    /**
     * The temp file is kept in tempProfileImageFile because onActivityResult reads the photo from
     * that file rather than from the result intent.
     */
    private void takePhotoFromCamera() {

        File photoFile = createTempImageFile();
        tempProfileImageFile = photoFile;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 (VERSION_CODES.N), an app targeting it that hands a file URI to another app
        // gets an exception, so the camera is given a content URI from FileProvider; the authority
        // string has to match the provider the app declares.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(
                    context,"com.belderel.backgroundverification.provider", photoFile);

        } else {
            mImageCaptureUri = Uri.fromFile(photoFile);
        }

        // The camera app writes the full size photo to this URI.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(cameraIntent, CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled capture or pick leaves FilePath as it was,
        // either the previous photo or "0".
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == PICKFILE_REQUEST_CODE){
                    // For a pick, the returned URI is turned into a file path by FileUtils, and no
                    // preview is drawn for it.
                    Uri pickedUri = data.getData();
                    try {
                        FilePath = FileUtils.getPath(context, pickedUri);
                        Log.e("AddReport", "Path: " + FilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(requestCode == CAMERA){

                    // FilePath is replaced twice: first by the copy from FileUtils, then by the
                    // rotated, re-encoded JPEG from saveImage, unless saving it fails. The last one
                    // is what the type "4" submit uploads.
                    FilePath = FileUtils.saveProfilePicture(context, tempProfileImageFile);

                    try {
                        // The photo is decoded at full size, turned upright from the EXIF
                        // orientation of the copied file, then written again as a JPEG. An
                        // exception before saveImage returns leaves FilePath at the copy's path
                        // and shows no preview.
                        Bitmap originalBitmap = createOriginalBitmap(FilePath);
                        Bitmap rotateImage = rotateImage(FilePath, originalBitmap);

                        FilePath = saveImage(rotateImage);

                        Log.e("AddDiet","Image Path CAMERA = "+FilePath);

                        // Only one preview is kept: the container is emptied before the new
                        // thumbnail is added, matching the single file the upload sends.
                        ct_photos_container.removeAllViews();
                        ct_photos_container.setVisibility(View.VISIBLE);

                        // 100 dp converted to pixels for the screen density; at a density of 2.0
                        // each side is 200 px.
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                        View imageHolder = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                        ImageView thumbnail = imageHolder.findViewById(R.id.media_image);
                        thumbnail.setImageBitmap(rotateImage);
                        ct_photos_container.addView(imageHolder);

                        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Decodes the whole image with no downsampling; BitmapFactory returns null when the file
     * cannot be decoded.
     */
    private Bitmap createOriginalBitmap(String imagePath) {

        Bitmap bitmapOrg;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmapOrg = BitmapFactory.decodeFile(imagePath);

        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Below API 21 the decode uses RGB_565, 2 bytes per pixel instead of the 4 of the
            // default ARGB_8888, which halves memory for large photos.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            bitmapOrg = BitmapFactory.decodeFile(imagePath, options);
        }

        return bitmapOrg;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise turn. Only the 90, 180 and 270 degree tags
     * rotate; normal, missing, mirrored or unknown tags return the bitmap unchanged.
     */
    private static Bitmap rotateImage(String src, Bitmap bitmap) throws IOException {
        int orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_ROTATE_180:
                // Rotation angle is 180.....
                return rotateImageByAngle(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImageByAngle(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Rotation angle is 270.....
                return rotateImageByAngle(bitmap, 270);
            default:
                return bitmap;
        }
    }

    /**
     * Returns a new, filtered bitmap rotated by angle; for 90 or 270 degrees the sides swap, so a
     * 4000 x 3000 photo becomes 3000 x 4000.
     */
    public static Bitmap rotateImageByAngle(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to 800 px high, keeping the aspect ratio, but only when it is taller than
     * that. For 1200 x 1600 the target width is 1200 * 800 / 1600 = 600, both scales are 0.5 and
     * the result is 600 x 800, while a 600 x 400 bitmap comes back as it is.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap) {
        int targetHeight = 800;
        int targetWidth = bitmap.getWidth() * targetHeight / bitmap.getHeight();

        if (targetHeight < bitmap.getHeight()) {

            float scaleWidth = ((float) targetWidth) / bitmap.getWidth();
            float scaleHeight = ((float) targetHeight) / bitmap.getHeight();
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);


            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        } else {
            return bitmap;
        }
    }

    /**
     * Created in onCreate and replaced by requestNewLocationData; getLastLocation reads the cached
     * fix through it.
     */
    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Checks permissions first, then whether any location provider is on, then reads the cached
     * last location. Only a null cached location triggers a fresh one-shot request. With location
     * off, the settings screen is opened, and onResume calls this again on return once it is on.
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
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A null result means the provider has no cached fix, so a fresh
                                // single update is requested instead.
                                Location location = task.getResult();
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    // Stored for the intents that open the history screen, which
                                    // receive whatever values are held when they are built.
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    Log.e("CountDown","\nLatitude:-  "+latitude +"\nLongitude:-- "+longitude);
                                }
                            }
                        }
                );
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
     * Receives the single update asked for by requestNewLocationData and stores its coordinates in
     * the same fields as the cached path.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("CountDown","\nLatitude:-  "+latitude +"\nLongitude:-- "+longitude);
        }
    };

    /**
     * Asks for one high accuracy update with no wait between updates; setNumUpdates(1) ends the
     * request after the first result, so the callback never has to remove itself. Callbacks run on
     * Looper.myLooper(), the main looper here, because this is called from a task listener added
     * without an executor, and such listeners run on the main thread.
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
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    private boolean checkPermissions() {
        // Coarse or fine location is enough. If both are missing, both are requested.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both location permissions at once; the answer arrives in onRequestPermissionsResult
     * under PERMISSION_ID.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);

    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse location, is checked here. getLastLocation checks the
            // permissions again before using them.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so on first start the location is fetched twice. It
        // also picks up a location that was turned on in settings; with location still off it
        // does not open settings again.
        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }
    }


    /**
     * Compresses the bitmap to JPEG at quality 20 in memory, writes it to a file in
     * IMAGE_DIRECTORY under the external storage root, named by the current time in milliseconds,
     * and returns that file's absolute path.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {

            // If the folder cannot be made, the file write below throws IOException and the
            // fallback return applies.
            wallpaperDirectory.mkdirs();
        }

        try {
            File f = new File(wallpaperDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());

            // Asks the media scanner to index the new file as image/jpeg so gallery apps can list
            // it; no completion callback is passed.
            MediaScannerConnection.scanFile(context,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.e("AddCase", "saveImage: File Saved::Path ==  " + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // When writing fails, FilePath is returned as it is, so the caller keeps the camera copy.
        return FilePath;
    }

    /**
     * Posts one answer and, once it is accepted, moves to the next question or the history screen,
     * just as the photo upload does. str_Data is the text for type "1", one option id for type "2"
     * and a comma separated id list for type "3".
     */
    private void pushAnswer(final String str_caseId, String str_userId, final String str_QuizId, final String str_type, String str_Data){

        Log.e("Questions","caseId: "+str_caseId+
                "\nQuizId:-  "+str_QuizId+"\nQuizType:-  "+str_type+"\nAnswer:-  "+str_Data);
        apiInterface.pushAnswerData(str_caseId,str_userId,str_QuizId,str_type,str_Data).enqueue(new Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    // Response code "1" means accepted; any other code shows the server's message
                    // and leaves the user on the same question.
                    if(response.body().getResponseCode().equals("1")){
                        Toast.makeText(context,response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                        // The text box and the single choice are reused between questions, so both
                        // are cleared for the next one. The choice adapters are rebuilt by setQuestion.
                        if(str_type.equals("1")){
                            edt_Data.setText("");
                        }else if(str_type.equals("2")){
                            str_SingleChoice = "0";
                        }
                        // Same advance rule as the upload path: mPosition reaching quizSize means
                        // the last question was just accepted.
                        mPosition++;
                        if (quizSize == mPosition) {
                            Intent toList = new Intent(context, QuizHistoryActivity.class);
                            toList.putExtra("caseId", str_caseId);
                            toList.putExtra("caseTypeId", str_typeId);
                            toList.putExtra("myflag", "1");
                            toList.putExtra("mLati", String.valueOf(latitude));
                            toList.putExtra("mLong", String.valueOf(longitude));
                            startActivity(toList);
                            finish();
                        } else {
                            setQuestion(mPosition, arr_Quizex.get(mPosition).getStr_type());

                        }

                    }else {
                        Toast.makeText(context,response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    // A null body, or any failure while handling the reply, keeps the user on the
                    // same question to send it again.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                // On a transport failure only the dialog is hidden; the answer stays on screen for
                // another tap.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Fetches the questions and options for a case type, joins each option to its question by
     * questId, stores them in arr_Quizex and shows the first one.
     */
    private void getQuestion(final String str_caseId, final String str_typeId){
        apiInterface.getQuiz(str_caseId,str_typeId).enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                // The list is cleared before parsing, so a repeated fetch replaces the questions
                // instead of appending to them.
                arr_Quizex.clear();
                pDialog.dismiss();
                try{
                    // Code "0" means there is nothing to answer; a dialog that cannot be cancelled
                    // shows the server's message, and its OK button opens the history screen with
                    // myflag "0".
                    if(response.body().getResponseCode().equals("0")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(response.body().getResponseMsg());
                        builder.setCancelable(false);
                        // Add the buttons
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent toList = new Intent(context, QuizHistoryActivity.class);
                                toList.putExtra("caseId", str_caseId);
                                toList.putExtra("caseTypeId", str_typeId);
                                toList.putExtra("myflag", "0");
                                toList.putExtra("mLati", String.valueOf(latitude));
                                toList.putExtra("mLong", String.valueOf(longitude));
                                startActivity(toList);
                                finish();
                            }
                        });

                        // Create the AlertDialog
                        builder.show();

                    }else {
                        // Each entry of the question array becomes one QuizAnswerData holding its
                        // id, type and text.
                        for(int i=0; i<response.body().getTypeResult().length;i++){
                            // Set on every pass to the array length, so it ends equal to the
                            // question count. With an empty array the loop never runs, and the
                            // read of index 0 below throws into the catch, which only prints it.
                            quizSize = response.body().getTypeResult().length;
                            QuizAnswerData quizAnswerData = new QuizAnswerData();

                            quizAnswerData.setStr_questId(response.body().getTypeResult()[i].getQuestId());
                            quizAnswerData.setStr_type(response.body().getTypeResult()[i].getType());
                            quizAnswerData.setStr_question(response.body().getTypeResult()[i].getQuestion());


                            str_QuizId = response.body().getTypeResult()[i].getQuestId();

                            List<String> str_optId = new ArrayList<>();
                            List<String> str_options = new ArrayList<>();

                            // Every option is scanned for every question, and those whose questId
                            // matches are kept in server order, so the id list and the text list
                            // stay index aligned.
                            for(int j=0; j<response.body().getOptResult().length; j++){
                                if(str_QuizId.equals(response.body().getOptResult()[j].getQuestId())) {
                                    str_optId.add(response.body().getOptResult()[j].getOptId());
                                    str_options.add(response.body().getOptResult()[j].getOptions());
                                }

                                // The lists are stored through toString, so ids 11 and 12 become
                                // "[11, 12]"; the adapters strip the brackets and split on ", " to
                                // get the entries back.
                                quizAnswerData.setStr_optId(str_optId.toString());
                                quizAnswerData.setStr_options(str_options.toString());
                            }

                            arr_Quizex.add(quizAnswerData);

                        }
                        // Starts at the first question, also when the list has been reloaded.
                        mPosition=0;
                        setQuestion(mPosition,response.body().getTypeResult()[mPosition].getType());

                    }
                    Log.e("TAG","QuizSize: "+quizSize);
                }catch(Exception e){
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
     * Shows the question at positions and reveals only the panel for its type. txt_Quiznum is
     * 1-based: index 0 shows "1". Choice adapters are created anew, so a revisited choice question
     * starts with nothing ticked, and no single choice is held over from another question.
     */
    private void setQuestion(int positions, String types){
        try {
            // An empty arr_Quizex leaves the screen untouched.
            if(arr_Quizex.size()>0) {
                txt_Quiznum.setText(String.valueOf(positions + 1));
                edt_Question.setText(arr_Quizex.get(positions).getStr_question());
                // One of the four panels is made visible for each of types "1" to "4"; any other
                // type leaves the panels as the previous question set them.
                if (types.equals("1")) {
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.VISIBLE);

                } else if (types.equals("2")) {
                    ll_SingleOptions.setVisibility(View.VISIBLE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);

                    // Cleared so an id picked for an earlier question cannot be sent for this one.
                    str_SingleChoice = "0";
                    // A fresh adapter starts with mSelectedItem at -1, so no radio button is
                    // checked.
                    sAdapters = new SingleChoiceAdapters(context, arr_Quizex.get(positions).getStr_options(), arr_Quizex.get(positions).getStr_optId());
                    rv_Radiochoice.setAdapter(sAdapters);
                    sAdapters.notifyDataSetChanged();
                } else if (types.equals("3")) {
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.VISIBLE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.GONE);

                    // A fresh adapter starts with empty selection lists, so nothing ticked earlier
                    // is sent.
                    mAdapters = new MultiChoiceAdapters(context, arr_Quizex.get(positions).getStr_options(), arr_Quizex.get(positions).getStr_optId());
                    rv_MultiChoice.setAdapter(mAdapters);
                    mAdapters.notifyDataSetChanged();
                } else if (types.equals("4")) {
                    ll_SingleOptions.setVisibility(View.GONE);
                    ll_MultipleOptions.setVisibility(View.GONE);
                    ll_TextOptions.setVisibility(View.GONE);
                    ll_ImageOptions.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(context,Dashboard.class));
            finish();

        }
    }

    /**
     * Opens the image picker limited to one image, with the current ct_uris passed along under
     * "image_uris"; the result comes back under INTENT_REQUEST_CT_IMAGES.
     */
    private void getImages(Config config) {
        config.setSelectionLimit(1);
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(context, ImagePickerActivity.class);
        if (ct_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", ct_uris);
        }
        startActivityForResult(intent, INTENT_REQUEST_CT_IMAGES);
    }

    /**
     * Rebuilds the preview from ct_uris, loading each image through Glide into a 100 dp square
     * thumbnail. The container is made visible only when there is at least one image; with none it
     * is just emptied.
     */
    private void showCTMedia() {
        ct_photos_container.removeAllViews();
        if (ct_uris.size() >= 1) {
            ct_photos_container.setVisibility(View.VISIBLE);
        }
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        for (Uri uri : ct_uris) {
            View imageHolder = LayoutInflater.from(context).inflate(R.layout.image_item, null);
            ImageView thumbnail = imageHolder.findViewById(R.id.media_image);

            Log.e("Invastigation", "Image path = " + uri.toString() + "\n images = " + uri.getPath());

            Glide.with(context).load(uri.toString())
                    .fitCenter()
                    .into(thumbnail);

            ct_photos_container.addView(imageHolder);

            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

    }

    /**
     * Steps back one question, or closes the screen from the first one. The earlier question is
     * redrawn with fresh adapters, so its choices show unticked, and a new submit posts that
     * answer again.
     */
    @Override
    public void onBackPressed() {
        Log.e("TAG","onBackPressedPosition: "+mPosition);
        try {
                // mPosition is also 0 before the questions load, so back closes the screen then.
                if (mPosition <= 0) {
                    finish();
                } else {
                    mPosition--;
                    setQuestion(mPosition,arr_Quizex.get(mPosition).getStr_type());
                }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists one question's options as radio buttons. The checked row is tracked by position in
     * mSelectedItem, and its option id is written straight into the activity's str_SingleChoice.
     */
    private class SingleChoiceAdapters extends RecyclerView.Adapter<SingleChoiceAdapters.MyViewHolder> {

        String str_optId,arr_Quizexopt;
        int ListCount;
        Context context;
        /**
         * -1 means no row is checked, matching the "0" that setQuestion puts in str_SingleChoice.
         */
        int mSelectedItem = -1;

        public SingleChoiceAdapters(Context context, String optiones, String str_optId) {
            this.context = context;
            // Counts entries by splitting the stored list string on ", ": "[Yes, No]" gives 2, and
            // an empty list "[]" gives 1, shown as one blank row.
            ListCount = optiones.split(", ").length;
            this.arr_Quizexopt = optiones;
            this.str_optId = str_optId;
        }
        /**
         * The click handler is attached once when the holder is made and asks for its position at
         * tap time, so a recycled row reports the row it now shows.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            RadioButton rb_One;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                rb_One = itemView.findViewById(R.id.rb_one);
                rb_One.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ids are split at tap time and indexed by the row's adapter position, so
                        // the id order has to match the option order built in getQuestion.
                        final String[] str_selectedIds = str_optId.replace("[","").replace("]","").split(", ");
                        mSelectedItem = getAdapterPosition();
                        str_SingleChoice = str_selectedIds[mSelectedItem];
                        // Rebinding every row clears the old check, since onBindViewHolder checks
                        // only the row at mSelectedItem; this is how a single choice is kept
                        // without a RadioGroup.
                        notifyDataSetChanged();
                    }
                });

            }
        }

        /**
         * Sends the picked option id through pushAnswer, or shows a toast when str_SingleChoice is
         * null or "0"; exceptions are printed and nothing is sent.
         */
        public void clickButton(){
            try {

                for (int i = 0; i < ListCount; i++) {
                RadioButton cb_check = rv_Radiochoice.getChildViewHolder(rv_Radiochoice.getChildAt(i)).itemView.findViewById(R.id.rb_one);
                }
                if(str_SingleChoice == null || str_SingleChoice.equals("0")){
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                }else {
                    Log.e("TAG","str_SingleChoice: "+str_SingleChoice);
                    if (network.isOnline(context)) {
                        pDialog.show();
                        pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(),
                                arr_Quizex.get(mPosition).getStr_type(), str_SingleChoice);
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public SingleChoiceAdapters.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_singlequiz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SingleChoiceAdapters.MyViewHolder holder, int position) {
            Log.e("MPADapter","Size- : "+ListCount +"\n position:= "+position);
            try {
                if(ListCount>0) {

                    // Brackets are stripped before splitting, so the row position indexes straight
                    // into the option texts.
                    String[] options = arr_Quizexopt.replace("[","").replace("]","").split(", ");
                    String[] str_optIds = str_optId.replace("[","").replace("]","").split(", ");

                        holder.rb_One.setText(options[position]);
                        Log.e("TAG","onBindViewHolder: "+options[position]);

                    // The checked state is set on every bind, so a recycled row never keeps a
                    // check from another option.
                    holder.rb_One.setChecked(position == mSelectedItem);

                    Log.e("Adapter","str_selected :-  "+str_SingleChoice);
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
     * Lists one question's options as checkboxes. Ticking adds the option text and id to two
     * parallel lists, unticking removes them, and clickButton sends the ids.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {

        String str_optId,arr_Quizexopt;
        int ListCount;
        Context context;
        /**
         * str_selected holds the ticked option texts and only decides whether anything is ticked;
         * str_selectedIds holds the matching ids that are sent.
         */
        List<String> str_selected = new ArrayList<>();
        List<String> str_selectedIds = new ArrayList<>();


        public MultiChoiceAdapters(Context context, String optiones, String str_optId) {
            this.context = context;
            ListCount = optiones.split(", ").length;
            this.arr_Quizexopt = optiones;
            this.str_optId = str_optId;
        }
        class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_check;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                cb_check = itemView.findViewById(R.id.answerA);


            }
        }

        /**
         * Needs at least one tick. The ids are sent in the order they were ticked: ticking id 7
         * and then id 3 gives "[7, 3]", sent without brackets as "7, 3".
         */
        public void clickButton(){
            try {

                for (int i = 0; i < ListCount; i++) {
                    CheckBox cb_check = rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i)).itemView.findViewById(R.id.answerA);
                }
                if(str_selected.size()<=0){
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
                }else {
                    if (network.isOnline(context)) {
                        pDialog.show();
                        pushAnswer(str_caseId, USER_ID, arr_Quizex.get(mPosition).getStr_questId(),
                                arr_Quizex.get(mPosition).getStr_type(), str_selectedIds.toString().trim()
                                        .replace("[", "").replace("]", "").trim());
                    } else {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multiquiz, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Log.e("MPADapter","Size- : "+ListCount +"\n position:= "+position);
            try {
                if(ListCount>0) {
                    String[] options = arr_Quizexopt.replace("[","").replace("]","").split(", ");
                    String[] str_optIds = str_optId.replace("[","").replace("]","").split(", ");

                        holder.cb_check.setText(options[position]);

                        Log.e("TAG","onBindViewHolder: "+options[position]);

                        // The listener is set on each bind and reads the option text and id at
                        // this row's position.
                        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // remove deletes the first equal string, so unticking takes out
                                // one copy of this row's text and one of its id.
                                if (b == false) {
                                    str_selected.remove(options[position]);
                                    str_selectedIds.remove(str_optIds[position]);
                                }else {
                                    str_selected.add(options[position]);
                                    str_selectedIds.add(str_optIds[position]);
                                }
                            }
                        });
                    Log.e("Adapter","str_selected :-  "+str_selected.toString() +
                            "\n SelectIds:-  "+ str_selectedIds.toString() );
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
}
