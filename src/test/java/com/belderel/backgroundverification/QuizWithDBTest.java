package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Activity.QuizWithDB;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizWithDB: one question at a time, saved in DatabaseAttend, uploaded in one submitAns request. */
public class QuizWithDBTest extends BackendTestBase {

    private DatabaseAttend db;

    @Before
    public void loginAndLocate() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "1", "C", "M", "1990-01-01",
                "9000000000", "a@b.c", "addr");
        Location fix = new Location("gps");
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
        db = new DatabaseAttend(app);
    }

    /** The list as ProceedCase opens it, then a tap on the row: the screen QuizAdapter opens. */
    private QuizWithDB openQuestion(String caseId, int row) {
        QuizOtherActivity list = QuizTest.openList(this, caseId, "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        rv.getChildAt(row).findViewById(R.id.ll_show).performClick();
        return Robolectric.buildActivity(QuizWithDB.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Lays out a choice list so that its rows exist, as on screen. */
    static RecyclerView rows(Activity a, int id) {
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private String answer(String questId) {
        try (Cursor c = db.getQuestion(questId)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("answers"));
        }
    }

    private static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_quiznum)).getText().toString();
    }

    private void clickOk() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The case's answers as the server now gives them (getQuiz). */
    private JsonObject serverAnswers(String caseId) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(Constant.BASE_URL + "getQuiz").openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(("caseId=" + caseId + "&typeId=1").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r;
        try (Scanner s = new Scanner(con.getInputStream(), "UTF-8")) {
            r = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
        JsonObject answers = new JsonObject();
        r.getAsJsonArray("typeResult").forEach(e -> answers.add(e.getAsJsonObject().get("questId").getAsString(),
                e.getAsJsonObject().get("answer")));
        return answers;
    }

    @Test
    public void eachKindOfAnswerIsSavedLocallyWhileSteppingThroughTheQuestions() {
        QuizWithDB quiz = openQuestion("1003", 0);
        assertEquals("101", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_textOptions).getVisibility());
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("Data Update", ShadowToast.getTextOfLatestToast());
        assertEquals("Rahul Verma", answer("101"));

        assertEquals("102", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_singleOptions).getVisibility());
        RecyclerView radios = rows(quiz, R.id.rv_radiochoice);
        assertEquals(3, radios.getChildCount());
        radios.getChildAt(1).findViewById(R.id.rb_one).performClick();
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("1022", answer("102"));

        assertEquals("103", shown(quiz));
        RecyclerView boxes = rows(quiz, R.id.rv_multichoice);
        boxes.getChildAt(0).findViewById(R.id.answerA).performClick();
        boxes.getChildAt(2).findViewById(R.id.answerA).performClick();
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("1031,1033", answer("103"));
        assertEquals("104", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_imageOptions).getVisibility());

        // Previous shows the saved ticks again, and stepping back over them keeps them.
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("103", shown(quiz));
        boxes = rows(quiz, R.id.rv_multichoice);
        assertTrue(((CompoundButton) boxes.getChildAt(0).findViewById(R.id.answerA)).isChecked());
        assertFalse(((CompoundButton) boxes.getChildAt(1).findViewById(R.id.answerA)).isChecked());
        assertTrue(((CompoundButton) boxes.getChildAt(2).findViewById(R.id.answerA)).isChecked());
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("1031,1033", answer("103"));
        assertEquals("102", shown(quiz));
        radios = rows(quiz, R.id.rv_radiochoice);
        assertTrue(((CompoundButton) radios.getChildAt(1).findViewById(R.id.rb_one)).isChecked());
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("101", shown(quiz));
        assertEquals("Rahul Verma", ((EditText) quiz.findViewById(R.id.edt_data)).getText().toString());
    }

    @Test
    public void aPhotoIsStampedStoredAndUploadedByBack() throws Exception {
        QuizWithDB quiz = openQuestion("1003", 3);
        assertEquals("104", shown(quiz));
        quiz.findViewById(R.id.btn_multiImage).performClick();
        Intent camera = shadowOf(quiz).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera, 200, 150);
        shadowOf(quiz).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Data Update", ShadowToast.getTextOfLatestToast());
        assertEquals("Yes", answer("104"));
        ViewGroup preview = quiz.findViewById(R.id.ct_photos_container);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(1, preview.getChildCount());

        // The stored picture is the photo inside the stamp's frame, 25 px on each side.
        byte[] stored;
        try (Cursor c = db.retreiveImage("104", "4")) {
            c.moveToFirst();
            stored = c.getBlob(c.getColumnIndex("imgAnswers"));
        }
        Bitmap stamped = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(250, stamped.getWidth());
        assertEquals(200, stamped.getHeight());

        quiz.findViewById(R.id.img_back).performClick();
        clickOk();
        Intent list = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizOtherActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1003", list.getStringExtra("caseId"));
        assertEquals("1", list.getStringExtra("typeId"));
        assertEquals("5 Kothrud, Pune", list.getStringExtra("addre"));
        assertTrue(quiz.isFinishing());
        try (Cursor c = db.getAllQuiz()) {
            assertEquals(0, c.getCount());
        }
        JsonObject answers = serverAnswers("1003");
        assertEquals("NA", answers.get("101").getAsString());
        String photo = answers.get("104").getAsString();
        HttpURLConnection con = (HttpURLConnection) new URL(Constant.IMAGE_URL + photo).openConnection();
        try (InputStream in = con.getInputStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(250, served.getWidth());
        }
    }

    @Test
    public void finalSubmitUploadsEveryAnswerAndHandsTheLocationToTheHistory() throws Exception {
        // Case 1006 has every answer on the server; the agent changes the first one.
        QuizWithDB quiz = openQuestion("1006", 0);
        EditText text = quiz.findViewById(R.id.edt_data);
        assertEquals("Meena Iyer", text.getText().toString());
        text.setText("Meena R Iyer");
        quiz.findViewById(R.id.img_next).performClick();
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        clickOk();
        Intent history = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1006", history.getStringExtra("caseId"));
        assertEquals("1", history.getStringExtra("caseTypeId"));
        assertEquals("1", history.getStringExtra("myflag"));
        assertEquals(18.5204, Double.parseDouble(history.getStringExtra("mLati")), 1e-9);
        assertEquals(73.8567, Double.parseDouble(history.getStringExtra("mLong")), 1e-9);
        try (Cursor c = db.getAllQuiz()) {
            assertEquals(0, c.getCount());
        }
        JsonObject answers = serverAnswers("1006");
        assertEquals("Meena R Iyer", answers.get("101").getAsString());
        assertEquals("1031,1032", answers.get("103").getAsString());
        assertEquals("ref_residence.jpg", answers.get("104").getAsString());
    }

    @Test
    public void anEmptyInputMovesOnWithoutTouchingTheSavedAnswer() {
        QuizWithDB quiz = openQuestion("1006", 0);
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("");
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("102", shown(quiz));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Meena Iyer", answer("101"));
        // The saved choice is preselected, and Next keeps it.
        RecyclerView radios = rows(quiz, R.id.rv_radiochoice);
        assertTrue(((CompoundButton) radios.getChildAt(0).findViewById(R.id.rb_one)).isChecked());
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("1021", answer("102"));
        assertEquals("103", shown(quiz));
    }

    @Test
    public void answersStayOnTheDeviceWhileOneIsMissingOrTheNetworkIsDown() throws Exception {
        QuizWithDB quiz = openQuestion("1003", 0);
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        quiz.findViewById(R.id.img_next).performClick();
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        shadowOf(getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("NA", serverAnswers("1003").get("101").getAsString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        quiz.findViewById(R.id.img_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.nonet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(quiz.isFinishing());
        assertEquals("Rahul Verma", answer("101"));
    }

    /** Plays the camera app: writes a small JPEG into the file behind the EXTRA_OUTPUT uri. */
    static void takePicture(Intent camera, int width, int height) throws Exception {
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir("images"), uri.getLastPathSegment());
        assertTrue(file.exists());
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
