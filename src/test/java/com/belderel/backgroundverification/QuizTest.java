/*
 * Robolectric tests of the question list QuizOtherActivity, its QuizAdapter rows and the
 * DatabaseAttend cache behind them. Each test opens the list for a case and type, checks the rows'
 * ids, texts and check or uncheck status icons, and follows a click by reading the extras of the
 * activity it started. The cache's question and answer tables are counted through cursors to show
 * when rows are stored, kept across a reopening, or cleared by Back. Submit is refused while a
 * question is unanswered, and a case with no questions passes through the history screen straight
 * to the signature.
 */
package com.belderel.backgroundverification;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.OnHoldActivity;
import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Activity.QuizWithDB;
import com.belderel.backgroundverification.Activity.SignetureActivity;
import com.belderel.backgroundverification.Adapters.QuizAdapter;
import com.belderel.backgroundverification.Response.QuestionModel;
import com.belderel.backgroundverification.Util.DatabaseAttend;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizOtherActivity with QuizAdapter: the case's question list, opened as ProceedCase opens it. */
public class QuizTest extends CaseTestBase {

    /**
     * Returns the drawable resource id the row's status icon was created from, so tests compare
     * against R.drawable.check or R.drawable.uncheck rather than pixels.
     */
    private static int statusIcon(RecyclerView rv, int row) {
        ImageView icon = rv.getChildAt(row).findViewById(R.id.img_status);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * The cursor is closed once counted, so the many queries in these tests leave none open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listShowsTheCachedQuestionsAndARowOpensItsQuestion() {
        QuizOtherActivity list = openQuestionList("1003", "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        assertEquals(4, rv.getChildCount());
        assertEquals("101", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_quizId)).getText().toString());
        assertEquals("Residence ownership", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_question)).getText().toString());
        assertEquals(R.drawable.uncheck, statusIcon(rv, 0));
        DatabaseAttend db = new DatabaseAttend(app);
        // Opening the list alone fills the cache for case 1003: four question rows and six answer
        // rows.
        assertEquals(4, count(db.getAllQuiz()));
        assertEquals(6, count(db.getAllAns()));

        // The click starts QuizWithDB with row 1's question id 102 and type 2, the case's id,
        // type, uid and user name, and the list finishes.
        rv.getChildAt(1).findViewById(R.id.ll_show).performClick();
        Intent next = next(list, QuizWithDB.class);
        assertEquals("102", next.getStringExtra("quizId"));
        assertEquals("2", next.getStringExtra("quizType"));
        assertEquals("1003", next.getStringExtra("caseId"));
        assertEquals("1", next.getStringExtra("caseTypeId"));
        assertEquals("UID-1003", next.getStringExtra("custUid"));
        assertEquals("Rahul Verma", next.getStringExtra("userName"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aQuestionWithNoAnswerIsUncheckedAndOpensItselfInAReusedRow() {
        QuizOtherActivity list = openQuestionList("1003", "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        QuestionModel answered = new QuestionModel(), unanswered = new QuestionModel();
        answered.setQuestId("101");
        answered.setQuizAnswer("Yes");
        unanswered.setQuestId("102");
        // The adapter is built directly with two models: 101 carries the answer "Yes" and 102
        // none.
        QuizAdapter adapter = new QuizAdapter(list, new ArrayList<>(), Arrays.asList(answered, unanswered), "", "", "", "", "", "", "", "");
        QuizAdapter.ViewHolder row = adapter.onCreateViewHolder(rv, 0);
        // Binding position 0 and then position 1 into one holder checks that a reused row shows
        // 102's uncheck icon and that its click opens 102, not 101.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ImageView icon = row.itemView.findViewById(R.id.img_status);
        assertEquals(R.drawable.uncheck, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.itemView.findViewById(R.id.ll_show).performClick();
        assertEquals("102", next(list, QuizWithDB.class).getStringExtra("quizId"));
    }

    @Test
    public void submitNeedsEveryAnswerThenOpensTheHistory() {
        QuizOtherActivity list = openQuestionList("1003", "1");
        list.findViewById(R.id.btn_submit).performClick();
        // Case 1003 still has unanswered questions, so Submit only shows this alert and the list
        // stays open.
        assertEquals("Submit all Quiz answer", alertMessage());
        assertFalse(list.isFinishing());
        // Empties both cache tables, so case 1006 is opened from an empty cache as on a first
        // visit.
        new DatabaseAttend(app).deleteAllData();

        // Case 1006 has every answer stored on the server: all rows are ticked and Submit goes on.
        list = openQuestionList("1006", "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        for (int row = 0; row < 4; row++) assertEquals(R.drawable.check, statusIcon(rv, row));
        list.findViewById(R.id.btn_submit).performClick();
        Intent next = next(list, QuizHistoryActivity.class);
        assertEquals("1006", next.getStringExtra("caseId"));
        assertEquals("1", next.getStringExtra("caseTypeId"));
        // A history reached from answered questions gets myflag "1"; the no-question path in a
        // later test sends "0".
        assertEquals("1", next.getStringExtra("myflag"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void holdIconOpensOnHoldAndBackClearsTheCache() {
        QuizOtherActivity list = openQuestionList("1003", "1");
        // The hold icon opens OnHoldActivity with fflag "1" and the case id under "caseID",
        // spelled unlike the "caseId" key the other screens use.
        list.findViewById(R.id.img_checkIn).performClick();
        Intent hold = next(list, OnHoldActivity.class);
        assertEquals("1", hold.getStringExtra("fflag"));
        assertEquals("1003", hold.getStringExtra("caseID"));

        // Back finishes the list and empties both the question and answer tables.
        list.findViewById(R.id.img_back).performClick();
        assertTrue(list.isFinishing());
        DatabaseAttend db = new DatabaseAttend(app);
        assertEquals(0, count(db.getAllQuiz()));
        assertEquals(0, count(db.getAllAns()));
    }

    @Test
    public void aCaseWithoutQuestionsGoesStraightToTheSignature() {
        // Case 9999 of type 9 has no questions: the list shows the alert, caches nothing, and OK
        // starts the history with myflag "0".
        QuizOtherActivity list = open(QuizOtherActivity.class, "caseId", "9999", "typeId", "9");
        assertEquals("No questions for this case", alertMessage());
        assertEquals(0, count(new DatabaseAttend(app).getAllQuiz()));
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        Intent history = next(list, QuizHistoryActivity.class);
        assertEquals("0", history.getStringExtra("myflag"));

        QuizHistoryActivity h = Robolectric.buildActivity(QuizHistoryActivity.class, history).setup().get();
        // With myflag "0" the history starts SignetureActivity during setup, without a Proceed
        // click.
        Intent sign = next(h, SignetureActivity.class);
        assertEquals("9999", sign.getStringExtra("caseId"));
        // No coordinates came with it: the last known location is handed on.
        assertEquals("18.5204", sign.getStringExtra("lat"));
        assertEquals("73.8567", sign.getStringExtra("lng"));
    }

    @Test
    public void reopeningTheListShowsTheCachedQuestionsWithTheirLocalAnswers() {
        openQuestionList("1003", "1");
        // Marks question 101 answered in the cache only; the reopened list then shows row 0 ticked
        // and row 1 still unticked, so it is built from the cached status.
        new DatabaseAttend(app).updateStatus("101", "1", "Rahul Verma");
        RecyclerView rv = openQuestionList("1003", "1").findViewById(R.id.rv_quiz);
        assertEquals(4, rv.getChildCount());
        assertEquals(R.drawable.check, statusIcon(rv, 0));
        assertEquals(R.drawable.uncheck, statusIcon(rv, 1));
    }
}
