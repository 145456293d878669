package com.belderel.backgroundverification;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.belderel.backgroundverification.Activity.SignetureActivity;
import com.belderel.backgroundverification.Util.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizHistoryActivity: the case's answered questions, then on to the signature. */
public class QuizHistoryTest extends BackendTestBase {

    @Before
    public void login() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "1", "C", "M", "1990-01-01",
                "9000000000", "a@b.c", "addr");
    }

    /** Opened as QuizWithDB's final submit opens it. */
    private QuizHistoryActivity open(String caseId) {
        Intent i = new Intent(app, QuizHistoryActivity.class);
        i.putExtra("caseId", caseId);
        i.putExtra("caseTypeId", "1");
        i.putExtra("myflag", "1");
        i.putExtra("mLati", "18.5204");
        i.putExtra("mLong", "73.8567");
        return Robolectric.buildActivity(QuizHistoryActivity.class, i).setup().get();
    }

    private RecyclerView rows(QuizHistoryActivity h) {
        RecyclerView rv = h.findViewById(R.id.rv_quizHistory);
        waitUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheAnswersWithThePhotoAndProceedsWithTheLocation() {
        QuizHistoryActivity h = open("1006");
        RecyclerView rv = rows(h);
        assertEquals(4, rv.getChildCount());
        assertEquals("Name of the person met", text(rv, 0, R.id.txt_quiz));
        assertEquals("Ans. Meena Iyer", text(rv, 0, R.id.txt_ans));
        assertEquals("Ans. Owned", text(rv, 1, R.id.txt_ans));
        assertEquals("Ans. Aadhaar card, Electricity bill", text(rv, 2, R.id.txt_ans));
        assertEquals("Photo of the residence", text(rv, 3, R.id.txt_quizs));
        ImageView photo = rv.getChildAt(3).findViewById(R.id.img_pic);
        // Picasso batches its results on a 200 ms delay: let the clock run while waiting.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return photo.getDrawable() != null;
        });

        h.findViewById(R.id.btn_proeed).performClick();
        Intent sign = shadowOf(h).getNextStartedActivity();
        assertEquals(SignetureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("1006", sign.getStringExtra("caseId"));
        assertEquals("18.5204", sign.getStringExtra("lat"));
        assertEquals("73.8567", sign.getStringExtra("lng"));
    }

    @Test
    public void anUnansweredCaseHasAnEmptyHistoryAndBackLeadsToTheDashboard() {
        QuizHistoryActivity h = open("1003");
        assertEquals(0, rows(h).getAdapter().getItemCount());
        h.findViewById(R.id.img_back).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(h.isFinishing());
        assertEquals(Dashboard.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }
}
