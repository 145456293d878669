/*
 * Starts QuestionActivity and QuitDetailsAct directly, with the extras each reads; header() builds
 * the case details both screens share. The tests step through text, single-choice, multiple-choice
 * and photo questions. Each answer is submitted with btn_submit, and the test waits until
 * txt_quiznum changes, then reads what the server stored per question id through serverAnswers().
 * QuestionActivity numbers questions from 1 and ends at QuizHistoryActivity. QuitDetailsAct shows
 * question ids, starts at a given position and ends through btn_finalsubmit. Several tests restart
 * the server with edited sample data to change a question's type.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.QuestionActivity;
import com.belderel.backgroundverification.Activity.QuitDetailsAct;
import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QuestionActivity and QuitDetailsAct: nothing in the app starts them; they are started here with
 * the extras that they read, and send each answer to the server as it is given.
 */
public class QuestionScreensTest extends CaseTestBase {
    /**
     * Callers add the screen-specific extras (typeId, or position, quizType and caseTypeId) on top
     * of these shared ones.
     */
    private Intent header(Class<?> screen, String caseId) {
        Intent i = new Intent(app, screen);
        i.putExtra("caseId", caseId);
        i.putExtra("compname", "Green Bank");
        i.putExtra("custname", "Rahul Verma");
        i.putExtra("assignDate", "01-Jan-2024 11:00");
        i.putExtra("completeDate", "");
        i.putExtra("caseType", "RV");
        i.putExtra("addre", "5 Kothrud, Pune");
        return i;
    }

    private QuestionActivity openQuestionActivity(String caseId) {
        Intent i = header(QuestionActivity.class, caseId);
        i.putExtra("typeId", "1");
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, i).setup().get();
        // QuestionActivity loads its questions from the server, so opening waits until question
        // "1" is on screen.
        waitShown(a, "1");
        return a;
    }

    /**
     * position is the zero-based index of the first question shown: 0 shows 101, 1 shows 102, 3
     * shows 104. In every call here quizType equals that question's type. Callers wait for the
     * question id themselves.
     */
    private QuitDetailsAct openQuitDetails(String caseId, int position, String quizType) {
        Intent i = header(QuitDetailsAct.class, caseId);
        i.putExtra("position", position);
        i.putExtra("quizType", quizType);
        i.putExtra("caseTypeId", "1");
        return Robolectric.buildActivity(QuitDetailsAct.class, i).setup().get();
    }

    /**
     * txt_quiznum holds a running number in QuestionActivity ("1" to "4") but the question id in
     * QuitDetailsAct ("101" to "104"), so callers pass whichever that screen shows.
     */
    private void waitShown(Activity a, String number) {
        waitUntil(() -> number.equals(((TextView) a.findViewById(R.id.txt_quiznum)).getText().toString()));
    }

    /** Answers the text question shown and waits for the next one. */
    private void answerText(Activity quiz, String next) {
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        // The typed "Rahul Verma" is later read back from the server as question 101's answer.
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, next);
    }

    private static void tick(Activity a, int list, int id, int... positions) {
        // Laying the list out first creates the child rows. performClick then goes through the
        // row's own click handling, as a tap would, unlike setChecked.
        RecyclerView rv = layOutList(a, list);
        for (int p : positions) rv.getChildAt(p).findViewById(id).performClick();
    }

    private void takePhoto(Activity a) throws Exception {
        a.findViewById(R.id.btn_multiImage).performClick();
        // The camera Intent the screen just started is answered with a 120 by 90 picture and
        // RESULT_OK, which counts as a taken photo.
        Intent camera = shadowOf(a).getNextStartedActivity();
        takePicture(camera, 120, 90);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void questionActivitySendsEachKindOfAnswerAndGoesOnToTheHistory() throws Exception {
        QuestionActivity quiz = openQuestionActivity("1003");
        // An empty text answer is refused with a toast before anything is sent.
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter comments", ShadowToast.getTextOfLatestToast());
        answerText(quiz, "2");
        assertEquals("Answer saved successfully", ShadowToast.getTextOfLatestToast());

        // The list is laid out before the empty submit, so the refusal comes from no row being
        // ticked, not from rows that do not exist yet.
        layOutList(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());
        // Row 2 is stored as 1023. Rows map in order to options 1021, 1022 and 1023, as the 1022
        // for row 1 in the QuitDetailsAct test confirms.
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 2);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "3");

        tick(quiz, R.id.rv_multichoice, R.id.answerA, 0, 1);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "4");

        quiz.findViewById(R.id.btn_submit).performClick();
        // The photo question refuses a submit until a picture is taken.
        assertEquals("Pic one image", ShadowToast.getTextOfLatestToast());
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        // After the last answer the screen finishes and opens the history with myflag "1" and the
        // environment's position, 18.5204 and 73.8567.
        waitUntil(quiz::isFinishing);
        Intent history = next(quiz, QuizHistoryActivity.class);
        assertEquals("1003", history.getStringExtra("caseId"));
        assertEquals("1", history.getStringExtra("caseTypeId"));
        assertEquals("1", history.getStringExtra("myflag"));
        assertEquals("18.5204", history.getStringExtra("mLati"));
        assertEquals("73.8567", history.getStringExtra("mLong"));

        JsonObject answers = serverAnswers("1003");
        assertEquals("Rahul Verma", answers.get("101").getAsString());
        assertEquals("1023", answers.get("102").getAsString());
        // Multiple choices are joined with a comma in the order they were ticked; QuitDetailsAct's
        // "1033,1031" shows the order is not by row.
        assertEquals("1031,1032", answers.get("103").getAsString());
        // "NA" is what an unanswered question holds, so anything else means the photo was stored.
        assertNotEquals("NA", answers.get("104").getAsString());
    }

    @Test
    public void aLaterSingleChoiceOrPhotoQuestionSendsNothingUntilItIsAnswered() throws Exception {
        // Question 101 made a photo question and 103 a single-choice one.
        restartServerWith(sampleData().replace("{\"questId\": \"101\", \"type\": \"1\"", "{\"questId\": \"101\", \"type\": \"4\"")
                .replace("{\"questId\": \"103\", \"type\": \"3\"", "{\"questId\": \"103\", \"type\": \"2\""));
        // Here question 101 takes a photo, and question 103 has options 1031 to 1033 shown as
        // single choice.
        QuestionActivity quiz = openQuestionActivity("1003");
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "2");
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 1);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "3");
        // The freshly laid-out list for question 3 has nothing ticked, so the row 1 tick from
        // question 2 did not carry over.
        layOutList(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 0);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "4");
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Pic one image", ShadowToast.getTextOfLatestToast());
        // Question 103 holds its own row 0 option, 1031, and question 104 stayed NA because its
        // photo was never given.
        assertEquals("1031", serverAnswers("1003").get("103").getAsString());
        assertEquals("NA", serverAnswers("1003").get("104").getAsString());

        // The same leak check on QuitDetailsAct, starting at question 102 of case 1001.
        QuitDetailsAct details = openQuitDetails("1001", 1, "2");
        waitShown(details, "102");
        tick(details, R.id.rv_radiochoice, R.id.rb_one, 1);
        details.findViewById(R.id.btn_submit).performClick();
        waitShown(details, "103");
        layOutList(details, R.id.rv_radiochoice);
        details.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());
        assertEquals("NA", serverAnswers("1001").get("103").getAsString());
    }

    @Test
    public void questionActivityBackStepsToThePreviousQuestionAndClosesAtTheFirst() {
        QuestionActivity quiz = openQuestionActivity("1003");
        answerText(quiz, "2");
        // Back returns to question 1 and its text layout. A second back on the first question
        // closes the screen.
        quiz.findViewById(R.id.img_back).performClick();
        waitShown(quiz, "1");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_textOptions).getVisibility());
        assertFalse(quiz.isFinishing());
        quiz.findViewById(R.id.img_back).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quitDetailsSendsEachKindOfAnswerStepsAndFinishesToTheHistory() throws Exception {
        QuitDetailsAct quiz = openQuitDetails("1003", 0, "1");
        waitShown(quiz, "101");
        answerText(quiz, "102");
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 1);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "103");
        // Ticking rows 2 and then 0 must store "1033,1031", keeping tick order.
        tick(quiz, R.id.rv_multichoice, R.id.answerA, 2, 0);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "104");
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        // The last question of QuitDetailsAct confirms with an alert instead of moving on.
        assertEquals("Document uploaded successfully", alertMessage());

        JsonObject answers = serverAnswers("1003");
        assertEquals("Rahul Verma", answers.get("101").getAsString());
        assertEquals("1022", answers.get("102").getAsString());
        assertEquals("1033,1031", answers.get("103").getAsString());
        assertNotEquals("NA", answers.get("104").getAsString());

        // Previous reloads from the server and shows the saved ticks.
        quiz.findViewById(R.id.img_prev).performClick();
        // The first press still shows 104 and the second shows 103. The ticks shown there come
        // back from the server, with rows 0 and 2 checked.
        waitShown(quiz, "104");
        quiz.findViewById(R.id.img_prev).performClick();
        waitShown(quiz, "103");
        RecyclerView boxes = layOutList(quiz, R.id.rv_multichoice);
        assertTrue(((CompoundButton) boxes.getChildAt(0).findViewById(R.id.answerA)).isChecked());
        assertFalse(((CompoundButton) boxes.getChildAt(1).findViewById(R.id.answerA)).isChecked());
        assertTrue(((CompoundButton) boxes.getChildAt(2).findViewById(R.id.answerA)).isChecked());

        // With every question answered, final submit finishes the screen and opens the history.
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        waitUntil(quiz::isFinishing);
        Intent history = next(quiz, QuizHistoryActivity.class);
        assertEquals("1003", history.getStringExtra("caseId"));
        assertEquals("1", history.getStringExtra("myflag"));
    }

    @Test
    public void quitDetailsShowsSavedAnswersStopsAtTheEndsAndHoldsBackAnUnfinishedQuiz() {
        // Case 1006 already has answers, so 102 opens with its first option ticked and 101 with
        // its stored text. Previous from the first question only shows a toast.
        QuitDetailsAct quiz = openQuitDetails("1006", 1, "2");
        waitShown(quiz, "102");
        RecyclerView radios = layOutList(quiz, R.id.rv_radiochoice);
        assertTrue(((CompoundButton) radios.getChildAt(0).findViewById(R.id.rb_one)).isChecked());
        quiz.findViewById(R.id.img_prev).performClick();
        waitShown(quiz, "101");
        assertEquals("Meena Iyer", ((EditText) quiz.findViewById(R.id.edt_data)).getText().toString());
        quiz.findViewById(R.id.img_prev).performClick();
        assertEquals("No Quiz available.", ShadowToast.getTextOfLatestToast());

        // Next from the last question also only toasts. Final submit for 1003, whose answers are
        // not all in, shows an alert and stays.
        quiz = openQuitDetails("1003", 3, "4");
        waitShown(quiz, "104");
        quiz.findViewById(R.id.img_next).performClick();
        assertEquals("No Quiz available.", ShadowToast.getTextOfLatestToast());
        quiz.findViewById(R.id.btn_finalsubmit).performClick();
        assertEquals("Submit all Quiz answer", alertMessage());
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void questionActivityStaysOnAnAnswerOrPhotoTheServerFailsToTake() throws Exception {
        // Question 101 as it is (text), then made a photo question.
        for (String type : new String[]{"1", "4"}) {
            // Type "1" leaves the data unchanged; "4" turns question 101 into a photo question.
            restartServerWith(sampleData().replace("{\"questId\": \"101\", \"type\": \"1\"", "{\"questId\": \"101\", \"type\": \"" + type + "\""));
            QuestionActivity quiz = openQuestionActivity("1003");
            // Requests start failing only after the questions are loaded, so the answer is the
            // request that fails.
            failRequests();
            ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
            if (type.equals("4")) takePhoto(quiz);
            quiz.findViewById(R.id.btn_submit).performClick();
            // The test waits for the request_failed toast, then requires that the screen neither
            // finished nor started another.
            waitUntil(() -> app.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(quiz.isFinishing());
            assertNull(shadowOf(quiz).getNextStartedActivity());
            // The reset makes the second round wait for its own failure toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void questionActivityKeepsTheTicksWhenTheRowsAreBoundAgain() throws Exception {
        QuestionActivity quiz = openQuestionActivity("1003");
        answerText(quiz, "2");
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 2);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "3");
        tick(quiz, R.id.rv_multichoice, R.id.answerA, 0, 1);
        ((RecyclerView) quiz.findViewById(R.id.rv_multichoice)).getAdapter().notifyDataSetChanged();
        // Rebinding and laying out the multi-choice rows again must keep rows 0 and 1 ticked. The
        // stored "1031,1032" shows they were still selected at submit.
        layOutList(quiz, R.id.rv_multichoice);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "4");
        assertEquals("1031,1032", serverAnswers("1003").get("103").getAsString());
    }

    @Test
    public void questionActivityUploadsAPhotoThatCannotBeCopiedToSharedStorage() throws Exception {
        // Question 101 made a photo question; a file stands where the shared photo folder goes.
        restartServerWith(sampleData().replace("{\"questId\": \"101\", \"type\": \"1\"", "{\"questId\": \"101\", \"type\": \"4\""));
        // createNewFile must return true, which puts a plain file in place before the screen
        // opens.
        File folder = new File(Environment.getExternalStorageDirectory(), ".Question");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        QuestionActivity quiz = openQuestionActivity("1003");
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "2");
        // A stored answer other than NA shows the photo still reached the server.
        assertNotEquals("NA", serverAnswers("1003").get("101").getAsString());
    }

    @Test
    public void aSingleChoiceTickedButLeftByBackOrNextIsNotSentForAnotherQuestion() throws Exception {
        // Question 103 made a second single-choice question.
        restartServerWith(sampleData().replace("{\"questId\": \"103\", \"type\": \"3\"", "{\"questId\": \"103\", \"type\": \"2\""));
        // Question 103 here shows options 1031 to 1033 as single choice.
        QuestionActivity quiz = openQuestionActivity("1003");
        answerText(quiz, "2");
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 1);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "3");
        // Row 0 is ticked on question 3 and then left by back. Question 2's re-laid list must not
        // inherit it, so an empty submit is refused.
        tick(quiz, R.id.rv_radiochoice, R.id.rb_one, 0);
        quiz.findViewById(R.id.img_back).performClick();
        waitShown(quiz, "2");
        layOutList(quiz, R.id.rv_radiochoice);
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());

        QuitDetailsAct details = openQuitDetails("1001", 1, "2");
        waitShown(details, "102");
        tick(details, R.id.rv_radiochoice, R.id.rb_one, 1);
        // Next, not submit, leaves question 102 of case 1001 unsent.
        details.findViewById(R.id.img_next).performClick();
        waitShown(details, "103");
        layOutList(details, R.id.rv_radiochoice);
        details.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());
        // settle() lets any pending request finish before the server is read, so a stray answer
        // would show up.
        settle();
        // Case 1003's question 102 keeps the row 1 answer, 1022, submitted earlier in this test.
        assertEquals("1022", serverAnswers("1003").get("102").getAsString());
        assertEquals("NA", serverAnswers("1001").get("103").getAsString());
    }

    @Test
    public void quitDetailsAsksForANewPhotoOnEachQuestionAndStaysOnTheLastOnceAnswered() throws Exception {
        // Questions 102 and 103 made photo questions and 104 a text one.
        restartServerWith(sampleData().replace("{\"questId\": \"102\", \"type\": \"2\"", "{\"questId\": \"102\", \"type\": \"4\"")
                .replace("{\"questId\": \"103\", \"type\": \"3\"", "{\"questId\": \"103\", \"type\": \"4\"")
                .replace("{\"questId\": \"104\", \"type\": \"4\"", "{\"questId\": \"104\", \"type\": \"1\""));
        // Starting at position 1 opens question 102, now a photo question.
        QuitDetailsAct quiz = openQuitDetails("1003", 1, "4");
        waitShown(quiz, "102");
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "103");
        // The photo given for 102 does not count for 103, so the submit is refused and 103 stays
        // NA.
        quiz.findViewById(R.id.btn_submit).performClick();
        assertEquals("Pic one image", ShadowToast.getTextOfLatestToast());
        assertEquals("NA", serverAnswers("1003").get("103").getAsString());
        takePhoto(quiz);
        quiz.findViewById(R.id.btn_submit).performClick();
        waitShown(quiz, "104");
        ((EditText) quiz.findViewById(R.id.edt_data)).setText("Rahul Verma");
        quiz.findViewById(R.id.btn_submit).performClick();
        // On the last question the saved answer only shows a toast; the test waits for it before
        // stepping back.
        waitUntil(() -> "Answer saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Previous still works from the answered last question and returns to 103.
        quiz.findViewById(R.id.img_prev).performClick();
        waitShown(quiz, "103");
    }

    @Test
    public void anApproximateLocationIsEnoughAndSettingsOpenOnceWhileLocationIsOff() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Neither screen asks for fine location again when only the approximate one is granted.
        assertNull(shadowOf(openQuestionActivity("1003")).getLastRequestedPermission());
        assertNull(shadowOf(openQuitDetails("1003", 0, "1")).getLastRequestedPermission());

        // With location off, each screen opens settings once on opening; the second check expects
        // no further opening after pause and resume.
        turnLocationOff();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(QuestionActivity.class, QuitDetailsAct.class)) {
            Intent i = header(screen, "1003");
            i.putExtra("typeId", "1");
            i.putExtra("caseTypeId", "1");
            i.putExtra("quizType", "1");
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, i).setup();
            assertEquals(1, settingsOpened(c.get()));
            c.pause().resume();
            assertEquals(0, settingsOpened(c.get()));
        }
    }
}
