/*
 * Fills in case 1003's questions through the question screens, checks that the server still holds
 * "NA" for them, then starts the Dashboard and waits until the local answer table is empty. The
 * answers found on the server afterwards show that the Dashboard uploaded what QuizWithDB stored
 * on the device.
 */
package com.belderel.backgroundverification;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Activity.QuizWithDB;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DatabaseAttend as its three users share it: answers kept on the device reach the server later. */
public class DatabaseAttendTest extends CaseTestBase {

    @Test
    public void answersLeftOnTheDeviceAreUploadedByTheDashboardOnItsNextStart() throws Exception {
        // The question list for case 1003 and type "1" is opened; its first row leads to
        // QuizWithDB.
        QuizOtherActivity list = openQuestionList("1003", "1");
        ((RecyclerView) list.findViewById(R.id.rv_quiz)).getChildAt(0).findViewById(R.id.ll_show).performClick();
        QuizWithDB quiz = Robolectric.buildActivity(QuizWithDB.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        quiz.findViewById(R.id.img_next).performClick();
        // The choice list is laid out so its rows exist before the next step reads the selection.
        layOutList(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.img_next).performClick();
        layOutList(quiz, R.id.rv_multichoice);
        quiz.findViewById(R.id.img_next).performClick();
        quiz.findViewById(R.id.btn_multiImage).performClick();
        Intent camera = shadowOf(quiz).getNextStartedActivity();
        takePicture(camera, 160, 120);
        // A 160 by 120 picture is returned as the camera result for the last question.
        shadowOf(quiz).receiveResult(camera, Activity.RESULT_OK, null);
        // The agent leaves the app here, before any upload.
        assertEquals("NA", serverAnswers("1003").get("101").getAsString());

        // Building the Dashboard alone is what starts the upload of the stored answers.
        Robolectric.buildActivity(Dashboard.class).setup();
        DatabaseAttend db = new DatabaseAttend(app);
        waitUntil(() -> {
            // try-with-resources closes each cursor the wait opens.
            try (Cursor c = db.getAllQuiz()) {
                return c.getCount() == 0;
            }
        });
        JsonObject answers = serverAnswers("1003");
        assertEquals("Rahul Verma", answers.get("101").getAsString());
        // Question 102 stays "NA" on the server.
        assertEquals("NA", answers.get("102").getAsString());
        byte[] served = fetchBytes(Constant.IMAGE_URL + answers.get("104").getAsString());
        Bitmap photo = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(210, photo.getWidth());
        // The served photo is 210 by 170 although the camera gave 160 by 120, so the server holds
        // a processed image and not the raw capture.
        assertEquals(170, photo.getHeight());
    }
}
