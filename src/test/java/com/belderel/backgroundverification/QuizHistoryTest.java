/*
 * Robolectric tests of QuizHistoryActivity, opened with the extras QuizWithDB's final submit
 * sends. They wait for the history list's adapter, lay the list out, read each row's question and
 * answer texts, and check that Proceed hands the case id and the given coordinates to
 * SignetureActivity. A case with no answers gives an empty list, and Back finishes the screen and
 * starts Dashboard.
 */
package com.belderel.backgroundverification;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.belderel.backgroundverification.Activity.SignetureActivity;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QuizHistoryActivity: the case's answered questions, then on to the signature. */
public class QuizHistoryTest extends CaseTestBase {

    /** Opened as QuizWithDB's final submit opens it. */
    private QuizHistoryActivity open(String caseId) {
        // The coordinates go in as strings, and the first test expects the same strings back under
        // "lat" and "lng".
        return open(QuizHistoryActivity.class, "caseId", caseId, "caseTypeId", "1", "myflag", "1",
                "mLati", "18.5204", "mLong", "73.8567");
    }

    private RecyclerView rows(QuizHistoryActivity h) {
        // The adapter may still be null right after open, so the list is only laid out once
        // getAdapter returns non-null.
        waitUntil(() -> ((RecyclerView) h.findViewById(R.id.rv_quizHistory)).getAdapter() != null);
        return layOutList(h, R.id.rv_quizHistory);
    }

    /**
     * Child indexes are the laid-out rows, which match adapter positions here because all rows fit
     * from position 0.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return text(rv.getChildAt(row), id);
    }

    @Test
    public void historyListsTheAnswersWithThePhotoAndProceedsWithTheLocation() {
        QuizHistoryActivity h = open("1006");
        RecyclerView rv = rows(h);
        assertEquals(4, rv.getChildCount());
        assertEquals("Name of the person met", text(rv, 0, R.id.txt_quiz));
        assertEquals("Ans. Meena Iyer", text(rv, 0, R.id.txt_ans));
        assertEquals("Ans. Owned", text(rv, 1, R.id.txt_ans));
        // The multi-choice answer is shown as option texts joined by ", ", where the server stores
        // it as the ids "1031,1032".
        assertEquals("Ans. Aadhaar card, Electricity bill", text(rv, 2, R.id.txt_ans));
        // The photo row's title is read from txt_quizs, not txt_quiz as in the text rows.
        assertEquals("Photo of the residence", text(rv, 3, R.id.txt_quizs));
        ImageView photo = rv.getChildAt(3).findViewById(R.id.img_pic);
        // Picasso batches its results on a 200 ms delay; waitUntil lets the clock run.
        waitUntil(() -> photo.getDrawable() != null);

        h.findViewById(R.id.btn_proeed).performClick();
        Intent sign = next(h, SignetureActivity.class);
        assertEquals("1006", sign.getStringExtra("caseId"));
        assertEquals("18.5204", sign.getStringExtra("lat"));
        assertEquals("73.8567", sign.getStringExtra("lng"));
    }

    @Test
    public void anUnansweredCaseHasAnEmptyHistoryAndBackLeadsToTheDashboard() {
        QuizHistoryActivity h = open("1003");
        // The adapter's item count is read because an empty list lays out no children to count.
        assertEquals(0, rows(h).getAdapter().getItemCount());
        h.findViewById(R.id.img_back).performClick();
        // Runs any work the click posted before isFinishing and the started Dashboard are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(h.isFinishing());
        next(h, Dashboard.class);
    }
}
