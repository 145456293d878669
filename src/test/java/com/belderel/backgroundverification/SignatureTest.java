/*
 * Tests the signature screen with a one-stroke touch gesture and checks the result in three
 * places: the getFOSCase list from the server, the last history entry sent for the case, and the
 * JPEG saved under the hidden ".Signeture" folder in Pictures. One test reaches the screen through
 * QuizHistoryActivity's Proceed button so the coordinates travel with it. Other tests open it with
 * only a case id and check refusals: an empty or cleared pad, and a case the server rejects.
 */
package com.belderel.backgroundverification;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.QuizHistoryActivity;
import com.belderel.backgroundverification.Activity.SignetureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SignetureActivity, the last step of a case, opened from QuizHistoryActivity and the field form. */
public class SignatureTest extends CaseTestBase {

    private void sign(SignetureActivity screen) {
        // The pad is the first child added to the fl_signature frame; touches go straight to it.
        View pad = ((FrameLayout) screen.findViewById(R.id.fl_signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke: down, move and up, 50 ms apart, at three separate points, so the pad records
        // a drawn line.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    private File[] savedSignatures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".Signeture");
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        // A missing folder makes listFiles return null; the empty array lets tests assert zero
        // saved files.
        return files == null ? new File[0] : files;
    }

    private String fosCases() throws Exception {
        // Returns the raw response, which the tests search for the case's JSON fields.
        return post("getFOSCase", "user_id", "101", "typeId", "0");
    }

    @Test
    public void theCustomersSignatureFinishesTheCase() throws Exception {
        // QuizWithDB opens the history with the coordinates it took; its Proceed opens the signature.
        QuizHistoryActivity history = open(QuizHistoryActivity.class, "caseId", "1003", "caseTypeId", "1", "myflag", "1",
                "mLati", "18.5204", "mLong", "73.8567");
        history.findViewById(R.id.btn_proeed).performClick();
        // The intent QuizHistoryActivity started is reused to build SignetureActivity, so the case
        // id and coordinates reach it as extras.
        Intent intent = next(history, SignetureActivity.class);
        SignetureActivity screen = Robolectric.buildActivity(SignetureActivity.class, intent).setup().get();
        // Case 1003 must be absent before signing, so finding it afterwards shows the submit
        // marked it done.
        assertFalse(fosCases().contains("\"caseId\":\"1003\""));
        sign(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(screen::isFinishing);
        next(screen, Dashboard.class);
        com.google.gson.JsonObject sent = lastHistory("1003");
        // The history entry records user 101 and the coordinates passed in at the start.
        assertEquals("101", sent.get("by").getAsString());
        assertEquals("18.5204", sent.get("lat").getAsString());
        assertEquals("73.8567", sent.get("lng").getAsString());
        String done = fosCases();
        // The [^}]* part keeps the match inside case 1003's object; the time must be two digits, a
        // word, four digits, then hours and minutes.
        assertTrue(done, done.matches(".*\"caseId\":\"1003\"[^}]*\"Compltedtill\":\"\\d{2}-\\w{3}-\\d{4} \\d{2}:\\d{2}\".*"));
        File[] saved = savedSignatures();
        assertEquals(1, saved.length);
        byte[] head = java.nio.file.Files.readAllBytes(saved[0].toPath());
        // Bytes FF D8 begin every JPEG file; masking with 0xff turns the signed byte into its
        // 0–255 value.
        assertTrue(head.length > 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8);
    }

    @Test
    public void anEmptySignatureIsRefusedAndClearStartsAgain() throws Exception {
        // The field form opens it with the case id only.
        SignetureActivity screen = open(SignetureActivity.class, "caseId", "1003");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please take the customer signature", ShadowToast.getTextOfLatestToast());
        sign(screen);
        screen.findViewById(R.id.btn_clear).performClick();
        // Clearing old toasts makes the next assertion prove that the second refusal happened
        // after Clear emptied the pad.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please take the customer signature", ShadowToast.getTextOfLatestToast());
        // A refused submit saves no file, starts no screen and leaves the case unfinished.
        assertEquals(0, savedSignatures().length);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(fosCases().contains("\"caseId\":\"1003\""));
    }

    @Test
    public void aRefusalFromTheServerShowsItsMessageAndStays() {
        // Case 9999 is one the server refuses, so a signed submit gets the server's message back.
        SignetureActivity screen = open(SignetureActivity.class, "caseId", "9999");
        sign(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Signature not received".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open with no next activity, so the user can try again.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
