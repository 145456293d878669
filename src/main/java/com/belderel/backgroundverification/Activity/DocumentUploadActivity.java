/*
 * Lets the user view, replace and download four document images in the Adhar, Pan, Driving and
 * Insurance slots. On start it fetches the stored documents; for each field not equal to "NA" it
 * shows the image with Picasso and keeps its full URL for the matching download icon. Tapping a
 * slot opens a single-pick image picker with a request code per slot. onActivityResult previews
 * the pick with Glide and at once uploads it as multipart form data with filetype "1" to "4".
 * Download icons pass the stored URL to the Downloading task, which queues it with
 * DownloadManager, and strCloseFlag lets Submit confirm once an upload has succeeded.
 */
package com.belderel.backgroundverification.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ImageDocResponse;
import com.belderel.backgroundverification.Response.ImageUploadResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentUploadActivity extends AppCompatActivity {
    APIInterface apiInterface;
    Button btn_Submit;
    com.belderel.backgroundverification.Util.Progress pDialog;
    SessionManagement session;
    String strUid;
    ImageView img_Adhar, img_PAN, img_Driving, img_Insurance, img_Back, img_DownAdhar, img_DownPan, img_DownDriving, img_DownInsurance;
    /**
     * Request codes for startActivityForResult that tell onActivityResult which slot a pick
     * belongs to. Each matches the filetype string sendImage sends for that slot: Adhar 1, Pan 2,
     * Driving 3, Insurance 4.
     */
    private static final int ADHAR_IMAGES = 1;
    private static final int PAN_IMAGES = 2;
    private static final int DRIVING_IMAGES = 3;
    private static final int INSURANCE_IMAGES = 4;
    Context context;
    /**
     * This flag is "0" until an upload succeeds and "1" afterwards. Submit only reads it.
     */
    String strCloseFlag = "0";
    /**
     * Full URLs of the stored documents, set by getUploadIMages. "0" means no URL is known yet,
     * and the download icons ignore taps while their slot holds "0".
     */
    String strAdharUrl = "0", strPanUrl = "0", strDrivingUrl = "0", strInsuranceUrl = "0";
    /**
     * Current pick per slot, handed back to the picker on the next launch. onActivityResult
     * replaces the list object, and a successful upload clears all four lists.
     */
    ArrayList<Uri> adhar_uris = new ArrayList<>();
    ArrayList<Uri> pan_uris = new ArrayList<>();
    ArrayList<Uri> drive_uris = new ArrayList<>();
    ArrayList<Uri> insurance_uris = new ArrayList<>();
    /**
     * Helper for the online check and for the notice dialogs.
     */
    DateSingleton network = new DateSingleton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.doc_upload);
        context = this;
        pDialog = new com.belderel.backgroundverification.Util.Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        img_Adhar = findViewById(R.id.img_adhar);
        img_PAN = findViewById(R.id.img_pan);
        img_Driving = findViewById(R.id.img_driving);
        img_Insurance = findViewById(R.id.img_insurance);
        img_DownAdhar = findViewById(R.id.img_downadhar);
        img_DownPan = findViewById(R.id.img_downpan);
        img_DownDriving = findViewById(R.id.img_downdriving);
        img_DownInsurance = findViewById(R.id.img_downinsurance);
        btn_Submit = findViewById(R.id.btn_submit);
        img_Back = findViewById(R.id.img_back);
        try {
            strUid = session.getUserData().get("userid");
            Log.e("Dashboard", "UserId: " + strUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the stored documents are not fetched, the URLs stay "0" and the download icons
        // do nothing; picking and uploading are still wired below.
        if (network.isOnline(context)) {
            // The dialog cannot be canceled; either callback of getUploadIMages closes it.
            pDialog.show();
            getUploadIMages(strUid);
        } else {
            network.dialogNotification(context, "No Internate");
        }

        // Each slot opens the picker with a fresh Config, which getImages limits to one image.
        img_Adhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(new Config(), "Adhar");
            }
        });
        img_PAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(new Config(), "Pan");
            }
        });
        img_Insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(new Config(), "Insurance");
            }
        });
        img_Driving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(new Config(), "Driving");
            }
        });

        // A download starts only after getUploadIMages has stored a URL for this slot.
        img_DownAdhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strAdharUrl.equals("0")) {
                    new Downloading().execute(strAdharUrl);
                }
            }
        });
        img_DownPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strPanUrl.equals("0")) {
                    new Downloading().execute(strPanUrl);
                }
            }
        });
        img_DownDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strDrivingUrl.equals("0")) {
                    new Downloading().execute(strDrivingUrl);
                }
            }
        });
        img_DownInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strInsuranceUrl.equals("0")) {
                    new Downloading().execute(strInsuranceUrl);
                }
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends nothing itself, because each image was already uploaded when it was
                // picked. It only confirms and leaves when some upload succeeded.
                if (strCloseFlag.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Document upload successfully");
                    builder.setCancelable(false);

                    // Ok closes the dialog and leaves through onBackPressed, which finishes this
                    // activity.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    builder.show();
                } else if (strCloseFlag.equals("0")) {
                    network.dialogNotification(context, "No Image selected");
                }
            }
        });
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Every element of the returned list is scanned, and a later element overwrites the image and
     * URL set by an earlier one; a field of "NA" leaves that slot unchanged. Example: photopath
     * "p" with aadharcarddocs "a.jpg" gives strAdharUrl "p/a.jpg". The dialog is closed before
     * parsing, and any exception, such as a null body or null field, is only printed, so the slots
     * keep their placeholders and "0" URLs.
     */
    private void getUploadIMages(String userId) {
        Call<List<ImageDocResponse>> call = apiInterface.getimageDocs(userId);
        call.enqueue(new Callback<List<ImageDocResponse>>() {
            @Override
            public void onResponse(Call<List<ImageDocResponse>> call, Response<List<ImageDocResponse>> response) {
                pDialog.dismiss();
                try {
                    if (response.body().size() > 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            if (!response.body().get(i).getAadharcarddocs().equals("NA")) {
                                Picasso.with(context)
                                        .load(response.body().get(i).getPhotopath() + "/" + response.body().get(i).getAadharcarddocs())
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(img_Adhar);
                                strAdharUrl = response.body().get(i).getPhotopath() + "/" + response.body().get(i).getAadharcarddocs();
                            }
                            if (!response.body().get(i).getPancarddocs().equals("NA")) {
                                Picasso.with(context)
                                        .load(response.body().get(i).getPhotopath() + "/" + response.body().get(i).getPancarddocs())
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(img_PAN);
                                strPanUrl = response.body().get(i).getPhotopath() + "/" + response.body().get(i).getPancarddocs();
                            }
                            if (!response.body().get(i).getDrivinglicdocs().equals("NA")) {
                                Picasso.with(context)
                                        .load(response.body().get(i).getPhotopath() + "/" + response.body().get(i).getDrivinglicdocs())
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(img_Driving);
                                strDrivingUrl = response.body().get(i).getPhotopath() + "/" + response.body().get(i).getDrivinglicdocs();
                            }
                            if (!response.body().get(i).getBikeinsudocs().equals("NA")) {
                                Picasso.with(context)
                                        .load(response.body().get(i).getPhotopath() + "/" + response.body().get(i).getBikeinsudocs())
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(img_Insurance);
                                strInsuranceUrl = response.body().get(i).getPhotopath() + "/" + response.body().get(i).getBikeinsudocs();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<ImageDocResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Builds a multipart form holding uId, filetype and a file part whose field name depends on
     * FileType, then enqueues the upload. An unknown FileType sends only uId, with no filetype or
     * file. The given string is wrapped directly in a File and sent with the multipart/form-data
     * media type. No progress dialog is shown for this call.
     */
    void sendImage(String FileType, String image_path) {
        Log.e("TAG", "Image Paths: " + image_path);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("uId", strUid);
        if (FileType.equals("1")) {
            builder.addFormDataPart("filetype", FileType);
            File file = new File(image_path);
            builder.addFormDataPart("aadharcarddocs", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        } else if (FileType.equals("2")) {
            builder.addFormDataPart("filetype", FileType);
            File file = new File(image_path);
            builder.addFormDataPart("pancarddocs", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        } else if (FileType.equals("3")) {
            builder.addFormDataPart("filetype", FileType);
            File file = new File(image_path);
            builder.addFormDataPart("drivinglicdocs", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        } else if (FileType.equals("4")) {
            builder.addFormDataPart("filetype", FileType);
            File file = new File(image_path);
            builder.addFormDataPart("bikeinsudocs", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        MultipartBody requestBody = builder.build();

        Call<ImageUploadResponse> call = apiInterface.uploadMultiDocument(requestBody);
        call.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                try {
                    Log.e("Count", "Sussecc" + response.body().toString() + "\n data = " + response.message());
                    // Status "1" marks success. The flag lets Submit confirm, and all four
                    // selections are cleared, not only the uploaded one, so the next picker launch
                    // gets an empty list.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        strCloseFlag = "1";
                        adhar_uris.clear();
                        pan_uris.clear();
                        drive_uris.clear();
                        insurance_uris.clear();
                    } else {
                        // Any other status shows the server's result text, and the flag and
                        // selections keep their values.
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                // A failed upload is logged and reported. The selection is kept.
                Log.e("CountActivity", "Error " + t.getMessage());
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Opens the picker with a limit of one image and passes the slot's current list under
     * image_uris. The null checks matter because onActivityResult may store a null list. An
     * unknown strView starts nothing.
     */
    private void getImages(Config config, String strView) {
        config.setSelectionLimit(1);
        // setConfig is called statically on ImagePickerActivity before the intent starts, so the
        // limit applies to this launch.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(context, ImagePickerActivity.class);
        if (strView.equals("Adhar")) {
            if (adhar_uris != null) {
                intent.putParcelableArrayListExtra("image_uris", adhar_uris);
            }
            startActivityForResult(intent, ADHAR_IMAGES);
        } else if (strView.equals("Pan")) {
            if (pan_uris != null) {
                intent.putParcelableArrayListExtra("image_uris", pan_uris);
            }
            startActivityForResult(intent, PAN_IMAGES);
        } else if (strView.equals("Insurance")) {
            if (insurance_uris != null) {
                intent.putParcelableArrayListExtra("image_uris", insurance_uris);
            }
            startActivityForResult(intent, INSURANCE_IMAGES);
        } else if (strView.equals("Driving")) {
            if (drive_uris != null) {
                intent.putParcelableArrayListExtra("image_uris", drive_uris);
            }
            startActivityForResult(intent, DRIVING_IMAGES);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick leaves the stored list and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADHAR_IMAGES) {
                // The extra may be null, and then the list itself becomes null. Only a non-null
                // list is previewed and uploaded, and only its first URI is used, matching the
                // selection limit of one.
                adhar_uris = data.getParcelableArrayListExtra("image_uris");
                if (adhar_uris != null) {
                    Glide.with(context).load(adhar_uris.get(0).toString()).fitCenter().into(img_Adhar);
                    sendImage("1", adhar_uris.get(0).toString());
                }
            } else if (requestCode == PAN_IMAGES) {
                pan_uris = data.getParcelableArrayListExtra("image_uris");
                if (pan_uris != null) {
                    Glide.with(context).load(pan_uris.get(0).toString()).fitCenter().into(img_PAN);
                    sendImage("2", pan_uris.get(0).toString());
                }
            } else if (requestCode == DRIVING_IMAGES) {
                drive_uris = data.getParcelableArrayListExtra("image_uris");
                if (drive_uris != null) {
                    Glide.with(context).load(drive_uris.get(0).toString()).fitCenter().into(img_Driving);
                    sendImage("3", drive_uris.get(0).toString());
                }
            } else if (requestCode == INSURANCE_IMAGES) {
                insurance_uris = data.getParcelableArrayListExtra("image_uris");
                if (insurance_uris != null) {
                    Glide.with(context).load(insurance_uris.get(0).toString()).fitCenter().into(img_Insurance);
                    sendImage("4", insurance_uris.get(0).toString());
                }
            }
        }
    }

    /**
     * Runs the download hand-off off the UI thread while the progress dialog is shown.
     * doInBackground only queues the request, so the toast follows the enqueue and DownloadManager
     * fetches the file on its own.
     */
    public class Downloading extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The AGPS folder is created before enqueueing, and DownloadManager writes into the
            // "AGPS" folder of the public Pictures directory under the same file name (a bare
            // "/AGPS" is not a standard directory and is refused). The returned path is not used by
            // onPostExecute.
            File Dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/AGPS");
            if (!Dir.exists()) {
                Dir.mkdirs();
            }
            DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(params[0]);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // MMddyyyyHHmmss gives 14 digits: month, day, four-digit year, then 24-hour hours,
            // minutes and seconds. Two downloads started in the same second get the same name.
            String fileName = new SimpleDateFormat("MMddyyyyHHmmss").format(new Date());

            // Downloads are allowed over mobile or Wi-Fi but not while roaming, and the title
            // appears in the system download notification.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false)
                    .setTitle("Downloading")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "AGPS/" + fileName + ".jpg");
            downloadmanager.enqueue(request);
            return Dir.getAbsolutePath() + File.separator + fileName + ".jpg";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the dialog shown in onPreExecute; this runs on the UI thread, so the toast is
            // allowed here.
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the default back handling and finishes; unlike the history screen, this does not open
     * Dashboard.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
