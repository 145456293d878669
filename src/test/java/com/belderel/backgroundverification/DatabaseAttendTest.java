package com.belderel.backgroundverification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DatabaseAttend as its three users share it: answers kept on the device reach the server later. */
public class DatabaseAttendTest extends BackendTestBase {

    @Before
    public void loginAndLocate() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "1", "C", "M", "1990-01-01",
                "9000000000", "a@b.c", "addr");
        Location fix = new Location("gps");
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
    }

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
    public void answersLeftOnTheDeviceAreUploadedByTheDashboardOnItsNextStart() throws Exception {
        QuizOtherActivity list = QuizTest.openList(this, "1003", "1");
        ((RecyclerView) list.findViewById(R.id.rv_quiz)).getChildAt(0).findViewById(R.id.ll_show).performClick();
        QuizWithDB quiz = Robolectric.buildActivity(QuizWithDB.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        quiz.findViewById(R.id.img_next).performClick();
        QuizWithDBTest.rows(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.img_next).performClick();
        QuizWithDBTest.rows(quiz, R.id.rv_multichoice);
        quiz.findViewById(R.id.img_next).performClick();
        quiz.findViewById(R.id.btn_multiImage).performClick();
        Intent camera = shadowOf(quiz).getNextStartedActivity();
        QuizWithDBTest.takePicture(camera, 160, 120);
        shadowOf(quiz).receiveResult(camera, Activity.RESULT_OK, null);
        // The agent leaves the app here, before any upload.
        assertEquals("NA", serverAnswers("1003").get("101").getAsString());

        Robolectric.buildActivity(Dashboard.class).setup();
        DatabaseAttend db = new DatabaseAttend(app);
        waitUntil(() -> {
            try (Cursor c = db.getAllQuiz()) {
                return c.getCount() == 0;
            }
        });
        JsonObject answers = serverAnswers("1003");
        assertEquals("Rahul Verma", answers.get("101").getAsString());
        assertEquals("NA", answers.get("102").getAsString());
        HttpURLConnection con = (HttpURLConnection) new URL(Constant.IMAGE_URL + answers.get("104").getAsString()).openConnection();
        try (InputStream in = con.getInputStream()) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            assertEquals(210, photo.getWidth());
            assertEquals(170, photo.getHeight());
        }
    }
}
