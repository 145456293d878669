/*
 * Collects a drawn signature and sends it to the uploadSignature endpoint. onCreate copies the
 * case id, coordinates and user id into fields. It then wires Clear to reset the drawing, and
 * Submit to check, in order, that something was drawn, that a network is up and that the JPEG was
 * written. Only then does uploadSignature build a multipart form from those fields. A reply code
 * of "1" opens Dashboard and closes this screen; any other code shows the server's message and
 * leaves the drawing in place for another try.
 */
package com.belderel.backgroundverification.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.LatLngResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of a case: the customer signs on the screen, and the signature is saved as a JPEG in
 * the hidden .Signeture folder (which Dashboard clears) and uploaded with the case, user and
 * location. Reads the extras caseId, lat and lng (lat/lng as strings, "0" when absent).
 */
public class SignetureActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, so anonymous listeners and Retrofit callbacks, where `this` is
     * the listener, can still reach a Context.
     */
    Context context;
    /**
     * Modal spinner kept on screen for the whole upload; onResponse and onFailure each dismiss it.
     */
    Progress pDialog;
    SessionManagement session;
    APIInterface apiInterface;
    /**
     * Used here only for its connectivity check and its one-button alert.
     */
    DateSingleton network = new DateSingleton();

    FrameLayout fl_Signature;
    SignatureView signatureView;
    Button btn_Clear, btn_Submit;

    String str_caseId = "";
    /**
     * Both coordinates stay "0" unless the starting Intent carries both lat and lng.
     */
    String str_Lat = "0";
    String str_Lng = "0";
    /**
     * Stays null if reading the session throws.
     */
    String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signeture);

        context = this;
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        // A transparent window background leaves only the spinner visible over the screen.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        session = new SessionManagement(context);
        // APIClient returns a shared Retrofit instance, so every call here goes to the current
        // Constant.BASE_URL.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        fl_Signature = findViewById(R.id.fl_signature);
        btn_Clear = findViewById(R.id.btn_clear);
        btn_Submit = findViewById(R.id.btn_submit);

        // Built in code and sized to fill the frame, so the bitmap taken on Submit covers exactly
        // the signing area.
        signatureView = new SignatureView(context);
        fl_Signature.addView(signatureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // With no caseId extra this is null, not the "" default.
        str_caseId = getIntent().getStringExtra("caseId");
        // Both extras are checked together, so a lone lat or lng is ignored and the pair stays
        // "0","0" rather than mixing a real value with a default.
        if (getIntent().getStringExtra("lat") != null && getIntent().getStringExtra("lng") != null) {
            str_Lat = getIntent().getStringExtra("lat");
            str_Lng = getIntent().getStringExtra("lng");
        }

        // Any exception from reading the session is only printed.
        try {
            USER_ID = session.getUserData().get("userid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank-pad check runs before the network check, and the file is written only
                // when online, so neither a blank pad nor an offline tap leaves a JPEG on disk.
                if (!signatureView.isSigned()) {
                    Toast.makeText(context, "Please take the customer signature", Toast.LENGTH_SHORT).show();
                } else if (network.isOnline(context)) {
                    String filePath = saveSignature(signatureView.getBitmap());
                    // saveSignature returns "" only when the write throws, so an empty path is the
                    // failure signal.
                    if (filePath.isEmpty()) {
                        Toast.makeText(context, "Signature not saved", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadSignature(filePath);
                    }
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });
    }

    /**
     * Writes the signature as a JPEG named by the current time into the .Signeture folder that
     * Dashboard clears, and returns its path ("" if the write fails).
     */
    private String saveSignature(Bitmap bitmap) {
        File directory;
        // SDK_INT above Q means API 30 and up, where the folder goes under the public Pictures
        // directory. On API 29 and below it sits at the root of external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + ".Signeture");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + "/.Signeture");
        }
        // The result of mkdirs is not checked. If the folder still does not exist, opening the
        // stream throws FileNotFoundException, an IOException, and the method returns "".
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Named by epoch milliseconds, so names sort in save order.
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete before uploadSignature reads it.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. JPEG keeps no transparency, so the saved
            // image shows the white background that getBitmap paints behind the strokes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.e("Signeture", "saveSignature: " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void uploadSignature(String filePath) {
        // Shown before the request is queued; being non-cancelable, it blocks a second Submit
        // until a callback dismisses it.
        pDialog.show();

        File file = new File(filePath);
        // The form keys caseId, userId, lat, lng and image are the wire names, and the server
        // matches on them. The file body reads from disk when the request is written, so the JPEG
        // must still exist at send time.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("caseId", str_caseId)
                .addFormDataPart("userId", USER_ID)
                .addFormDataPart("lat", str_Lat)
                .addFormDataPart("lng", str_Lng)
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        // enqueue returns at once. APIClient posts callbacks to the main looper, so both methods
        // below may touch views and start activities.
        apiInterface.uploadSignature(requestBody).enqueue(new Callback<LatLngResponse>() {
            @Override
            public void onResponse(Call<LatLngResponse> call, Response<LatLngResponse> response) {
                pDialog.dismiss();
                try {
                    // Only the exact string "1" counts as success. A missing body throws here, and
                    // the catch only prints it, so the user stays on this screen with no message.
                    if (response.body().getResponseCode().equals("1")) {
                        // finish() after starting Dashboard removes this screen from the back
                        // stack, so Back does not return to the signed pad.
                        startActivity(new Intent(context, Dashboard.class));
                        finish();
                    } else {
                        Toast.makeText(context, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LatLngResponse> call, Throwable t) {
                pDialog.dismiss();
                // No message is shown. A later Submit writes a fresh JPEG and sends again.
                call.cancel();
            }
        });
    }

    /**
     * Records the finger's path and draws it; isSigned is true once anything has been drawn since
     * the last clear.
     */
    private static class SignatureView extends View {

        /**
         * Holds every stroke since the last clear. Each ACTION_DOWN starts a new contour with
         * moveTo, so separate strokes are not joined by lines.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        /**
         * Set by the first drawn segment and reset only by clear(); isSigned reads it on Submit.
         */
        private boolean signed = false;

        SignatureView(Context context) {
            super(context);
            // The white background is also what getBitmap captures, which gives the exported JPEG
            // a white base.
            setBackgroundColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Round joins and caps smooth the corners between the short line segments that the
            // touch events produce; width is in pixels.
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The whole path is redrawn on every invalidate, so drawing cost grows with the number
            // of points recorded since the last clear.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getAction is not masked, so a second finger's pointer events do not match any case
            // and fall to default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    // Returning true on DOWN keeps this view receiving the MOVE and UP events of
                    // the same gesture; false would end the gesture here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A plain tap (DOWN then UP at the same point) still adds a zero-length
                    // segment and sets signed, so a single dot counts as a signature.
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    invalidate();
                    return true;
                // ACTION_CANCEL lands here, so a cancelled gesture keeps the points already added.
                default:
                    return false;
            }
        }

        boolean isSigned() {
            return signed;
        }

        void clear() {
            // Clears all contours, so the next onDraw shows only the white background.
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap getBitmap() {
            // Uses the view's current size, so it must already be laid out; a width or height of 0
            // makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // draw() renders the background and the path, giving the same image as the screen.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
