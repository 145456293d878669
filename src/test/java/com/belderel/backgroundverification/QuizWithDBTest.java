/*
 * Robolectric tests of QuizWithDB, the screen that shows one question at a time. Each test opens
 * the question list, clicks a row and builds QuizWithDB from the intent that click started, so the
 * screen gets the same extras it gets in use. Answers that are typed, picked, ticked or
 * photographed are saved to DatabaseAttend and read back through cursors. After Back or final
 * submit, the server's stored answers are checked. Further tests cover empty input, a single
 * choice left unpicked, a submit blocked by an unanswered question or a lost network, and location
 * permission and settings handling.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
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
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizWithDB: one question at a time, saved in DatabaseAttend, uploaded in one submitAns request. */
public class QuizWithDBTest extends CaseTestBase {

    /**
     * A new handle per test over the application context; the screen writes to the same database,
     * so the answers it saves can be read here.
     */
    private DatabaseAttend db;

    @Before
    public void openDatabase() {
        db = new DatabaseAttend(app);
    }

    /** The list as ProceedCase opens it, then a tap on the row: the screen QuizAdapter opens. */
    private QuizWithDB openQuestion(String caseId, int row) {
        QuizOtherActivity list = openQuestionList(caseId, "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        rv.getChildAt(row).findViewById(R.id.ll_show).performClick();
        // getNextStartedActivity takes the intent QuizAdapter started, so QuizWithDB is built with
        // exactly those extras.
        return Robolectric.buildActivity(QuizWithDB.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the "answers" column of the first row for the question; try-with-resources closes the
     * cursor. A multi-choice answer comes back as option ids joined by commas, such as
     * "1031,1033".
     */
    private String answer(String questId) {
        try (Cursor c = db.getQuestion(questId)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("answers"));
        }
    }

    private static String shown(Activity a) {
        // txt_quiznum holds the shown question's id, so the tests use it to tell which question is
        // on screen.
        return ((TextView) a.findViewById(R.id.txt_quiznum)).getText().toString();
    }

    @Test
    public void eachKindOfAnswerIsSavedLocallyWhileSteppingThroughTheQuestions() {
        QuizWithDB quiz = openQuestion("1003", 0);
        assertEquals("101", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_textOptions).getVisibility());
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        // For a text question, Next saves the EditText's text, shows "Data Update" and moves on to
        // question 102.
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("Data Update", ShadowToast.getTextOfLatestToast());
        assertEquals("Rahul Verma", answer("101"));

        assertEquals("102", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_singleOptions).getVisibility());
        RecyclerView radios = layOutList(quiz, R.id.rv_radiochoice);
        assertEquals(3, radios.getChildCount());
        // Row 1 of the three radios maps to option id 1022: row i of question 102 is option
        // 102(i+1), and row 0 is 1021 in a later test.
        radios.getChildAt(1).findViewById(R.id.rb_one).performClick();
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("1022", answer("102"));

        assertEquals("103", shown(quiz));
        RecyclerView boxes = layOutList(quiz, R.id.rv_multichoice);
        // Ticking rows 0 and 2 saves "1031,1033": the ticked ids in row order, joined by a comma
        // with no space.
        boxes.getChildAt(0).findViewById(R.id.answerA).performClick();
        boxes.getChildAt(2).findViewById(R.id.answerA).performClick();
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("1031,1033", answer("103"));
        assertEquals("104", shown(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_imageOptions).getVisibility());

        // Previous shows the saved ticks again, and stepping back over them keeps them.
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("103", shown(quiz));
        // The multi-choice list is laid out again after going back, before its boxes are read.
        boxes = layOutList(quiz, R.id.rv_multichoice);
        assertTrue(((CompoundButton) boxes.getChildAt(0).findViewById(R.id.answerA)).isChecked());
        assertFalse(((CompoundButton) boxes.getChildAt(1).findViewById(R.id.answerA)).isChecked());
        assertTrue(((CompoundButton) boxes.getChildAt(2).findViewById(R.id.answerA)).isChecked());
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("1031,1033", answer("103"));
        assertEquals("102", shown(quiz));
        radios = layOutList(quiz, R.id.rv_radiochoice);
        assertTrue(((CompoundButton) radios.getChildAt(1).findViewById(R.id.rb_one)).isChecked());
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("101", shown(quiz));
        // The saved text answer is put back into the EditText when question 101 is shown again.
        assertEquals("Rahul Verma", ((EditText) quiz.findViewById(R.id.edt_data)).getText().toString());
    }

    @Test
    public void aPhotoIsStampedStoredAndUploadedByBack() throws Exception {
        QuizWithDB quiz = openQuestion("1003", 3);
        assertEquals("104", shown(quiz));
        // The image button starts an ACTION_IMAGE_CAPTURE intent; a 200 by 150 picture is written
        // for it and RESULT_OK is returned with null data.
        quiz.findViewById(R.id.btn_multiImage).performClick();
        Intent camera = shadowOf(quiz).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera, 200, 150);
        shadowOf(quiz).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Data Update", ShadowToast.getTextOfLatestToast());
        // The photo question's answers column gets "Yes"; the picture itself is kept as a blob,
        // read back by question id 104 and type 4.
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
        // Worked size: 200 + 2 × 25 = 250 wide, and 150 + 2 × 25 = 200 high.
        assertEquals(250, stamped.getWidth());
        assertEquals(200, stamped.getHeight());

        quiz.findViewById(R.id.img_back).performClick();
        // OK on Back's confirmation uploads the cached answers, empties the cache and returns to
        // the list with the case id, the type and the address.
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        Intent list = next(quiz, QuizOtherActivity.class);
        assertEquals("1003", list.getStringExtra("caseId"));
        assertEquals("1", list.getStringExtra("typeId"));
        assertEquals("5 Kothrud, Pune", list.getStringExtra("addre"));
        assertTrue(quiz.isFinishing());
        try (Cursor c = db.getAllQuiz()) {
            assertEquals(0, c.getCount());
        }
        JsonObject answers = serverAnswers("1003");
        // Question 101 was never answered in this test, and the server still holds "NA" for it.
        assertEquals("NA", answers.get("101").getAsString());
        String photo = answers.get("104").getAsString();
        // The server keeps a file name for the photo; fetching it under IMAGE_URL gives a
        // 250-pixel-wide image, so the stamped picture is what was uploaded.
        byte[] served = fetchBytes(Constant.IMAGE_URL + photo);
        assertEquals(250, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
    }

    @Test
    public void finalSubmitUploadsEveryAnswerAndHandsTheLocationToTheHistory() throws Exception {
        // Case 1006 has every answer on the server; the agent changes the first one.
        QuizWithDB quiz = openQuestion("1006", 0);
        EditText text = quiz.findViewById(R.id.edt_data);
        assertEquals("Meena Iyer", text.getText().toString());
        text.setText("Meena R Iyer");
        // Next saves the edit; the final submit's confirmation then uploads it, and the server
        // keeps 103's "1031,1032" and the photo "ref_residence.jpg" that the screen loaded for
        // case 1006.
        quiz.findViewById(R.id.img_next).performClick();
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        Intent history = next(quiz, QuizHistoryActivity.class);
        assertEquals("1006", history.getStringExtra("caseId"));
        assertEquals("1", history.getStringExtra("caseTypeId"));
        assertEquals("1", history.getStringExtra("myflag"));
        // The coordinates are parsed and compared within 1e-9, so any string form of the same
        // value passes.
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
    public void aSingleChoiceLeftUnpickedSavesNothing() throws Exception {
        // Question 103 made a second single-choice question.
        restartServerWith(sampleData().replace("{\"questId\": \"103\", \"type\": \"3\"", "{\"questId\": \"103\", \"type\": \"2\""));
        QuizWithDB quiz = openQuestion("1003", 1);
        layOutList(quiz, R.id.rv_radiochoice).getChildAt(1).findViewById(R.id.rb_one).performClick();
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("103", shown(quiz));
        // The radio list for 103 is laid out but not clicked; Next still moves to 104, leaves 103
        // at "NA" and keeps 102's 1022.
        layOutList(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("104", shown(quiz));
        assertEquals("1022", answer("102"));
        assertEquals("NA", answer("103"));
    }

    @Test
    public void anEmptyInputMovesOnWithoutTouchingTheSavedAnswer() {
        QuizWithDB quiz = openQuestion("1006", 0);
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("");
        // Empty text: Next moves on with no toast and leaves the saved "Meena Iyer" as it is.
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("102", shown(quiz));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Meena Iyer", answer("101"));
        // The saved choice is preselected, and Next keeps it.
        RecyclerView radios = layOutList(quiz, R.id.rv_radiochoice);
        // The saved 1021 appears as row 0 checked, and Next with no change saves 1021 again.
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
        // Questions 102 to 104 are still unanswered, so final submit shows no dialog and uploads
        // nothing.
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        shadowOf(getMainLooper()).idle();
        // The pause between two idles gives a background request time to arrive; the server still
        // holds "NA" for 101 afterwards.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("NA", serverAnswers("1003").get("101").getAsString());

        // With no active network, Back shows the nonet message, the screen stays open and the
        // local answer is kept.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        quiz.findViewById(R.id.img_back).performClick();
        assertEquals(app.getString(R.string.nonet), alertMessage());
        assertFalse(quiz.isFinishing());
        assertEquals("Rahul Verma", answer("101"));
    }

    @Test
    public void anApproximateLocationIsEnoughAndSettingsOpenOnceWhileLocationIsOff() {
        // With fine location denied, opening the screen requests no permission, so approximate
        // location is enough.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        QuizWithDB quiz = openQuestion("1003", 0);
        assertNull(shadowOf(quiz).getLastRequestedPermission());

        turnLocationOff();
        // A new controller on the same intent with location off: across setup, pause and resume,
        // the location settings open exactly once.
        ActivityController<QuizWithDB> c = Robolectric.buildActivity(QuizWithDB.class, quiz.getIntent()).setup();
        c.pause().resume();
        assertEquals(1, settingsOpened(c.get()));
    }
}
