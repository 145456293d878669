package com.belderel.backgroundverification;

import android.app.AlertDialog;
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
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.belderel.backgroundverification.Util.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizOtherActivity with QuizAdapter: the case's question list, opened as ProceedCase opens it. */
public class QuizTest extends BackendTestBase {

    @Before
    public void login() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "1", "C", "M", "1990-01-01",
                "9000000000", "a@b.c", "addr");
    }

    /** Opens the list with the extras ProceedCase puts and waits until the rows are laid out. */
    static QuizOtherActivity openList(BackendTestBase test, String caseId, String typeId) {
        Intent i = new Intent(test.app, QuizOtherActivity.class);
        i.putExtra("caseId", caseId);
        i.putExtra("compname", "Green Bank");
        i.putExtra("custname", "Rahul Verma");
        i.putExtra("assignDate", "01-Jan-2024 11:00");
        i.putExtra("completeDate", "");
        i.putExtra("caseType", "RV");
        i.putExtra("addre", "5 Kothrud, Pune");
        i.putExtra("typeId", typeId);
        QuizOtherActivity list = Robolectric.buildActivity(QuizOtherActivity.class, i).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        test.waitUntil(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() > 0;
        });
        return list;
    }

    private static int statusIcon(RecyclerView rv, int row) {
        ImageView icon = rv.getChildAt(row).findViewById(R.id.img_status);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listShowsTheCachedQuestionsAndARowOpensItsQuestion() {
        QuizOtherActivity list = openList(this, "1003", "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        assertEquals(4, rv.getChildCount());
        assertEquals("101", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_quizId)).getText().toString());
        assertEquals("Residence ownership", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_question)).getText().toString());
        assertEquals(R.drawable.uncheck, statusIcon(rv, 0));
        DatabaseAttend db = new DatabaseAttend(app);
        assertEquals(4, count(db.getAllQuiz()));
        assertEquals(6, count(db.getAllAns()));

        rv.getChildAt(1).findViewById(R.id.ll_show).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(QuizWithDB.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("quizId"));
        assertEquals("2", next.getStringExtra("quizType"));
        assertEquals("1003", next.getStringExtra("caseId"));
        assertEquals("1", next.getStringExtra("caseTypeId"));
        assertEquals("UID-1003", next.getStringExtra("custUid"));
        assertEquals("Rahul Verma", next.getStringExtra("userName"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void submitNeedsEveryAnswerThenOpensTheHistory() {
        QuizOtherActivity list = openList(this, "1003", "1");
        list.findViewById(R.id.btn_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Submit all Quiz answer", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(list.isFinishing());
        new DatabaseAttend(app).deleteAllData();

        // Case 1006 has every answer stored on the server: all rows are ticked and Submit goes on.
        list = openList(this, "1006", "1");
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        for (int row = 0; row < 4; row++) assertEquals(R.drawable.check, statusIcon(rv, row));
        list.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(QuizHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1006", next.getStringExtra("caseId"));
        assertEquals("1", next.getStringExtra("caseTypeId"));
        assertEquals("1", next.getStringExtra("myflag"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void holdIconOpensOnHoldAndBackClearsTheCache() {
        QuizOtherActivity list = openList(this, "1003", "1");
        list.findViewById(R.id.img_checkIn).performClick();
        Intent hold = shadowOf(list).getNextStartedActivity();
        assertEquals(OnHoldActivity.class.getName(), hold.getComponent().getClassName());
        assertEquals("1", hold.getStringExtra("fflag"));
        assertEquals("1003", hold.getStringExtra("caseID"));

        list.findViewById(R.id.img_back).performClick();
        assertTrue(list.isFinishing());
        DatabaseAttend db = new DatabaseAttend(app);
        assertEquals(0, count(db.getAllQuiz()));
        assertEquals(0, count(db.getAllAns()));
    }

    @Test
    public void aCaseWithoutQuestionsGoesStraightToTheSignature() {
        Intent i = new Intent(app, QuizOtherActivity.class);
        i.putExtra("caseId", "9999");
        i.putExtra("typeId", "9");
        QuizOtherActivity list = Robolectric.buildActivity(QuizOtherActivity.class, i).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No questions for this case", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, count(new DatabaseAttend(app).getAllQuiz()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(QuizHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("0", history.getStringExtra("myflag"));

        QuizHistoryActivity h = Robolectric.buildActivity(QuizHistoryActivity.class, history).setup().get();
        Intent sign = shadowOf(h).getNextStartedActivity();
        assertEquals(SignetureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("9999", sign.getStringExtra("caseId"));
    }
}
