/*
 * Tests ProceedCase, the address check form, opened with the extras that CaseProceed and a resumed
 * case pass. form() opens the form for a case and waits for the server's status reply, which alone
 * can send the screen onward. tick(), type() and takePhoto() fill in the answers.
 * submitAndFollow() submits, acknowledges the server's alert, waits for any photo upload and
 * returns the Intent of the next screen. status() reads back what the server recorded through
 * get_statusStatic. The "caseFlag" extra, "C" or "R", decides where back leads.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.OnHoldActivity;
import com.belderel.backgroundverification.Activity.ProceedCase;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Activity.SignetureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ProceedCase, the field form, opened as CaseProceed ("C") and ViewCaseResume ("R") open it. */
public class ProceedCaseTest extends CaseTestBase {

    /** Opens the form for a case and waits for the server's status answer. */
    private ProceedCase form(String caseId, String typeId, String flag) {
        // Among these extras only caseId, str_typeId and caseFlag vary between tests; the others
        // are fixed.
        ProceedCase screen = open(ProceedCase.class, "caseId", caseId, "compname", "Green Bank", "custname", "Rahul Verma",
                "assignDate", "01-Jan-2025 11:00", "completeDate", "2025-01-02 11:00:00", "caseType", "RV",
                "addre", "5 Kothrud, Pune", "str_typeId", typeId, "caseFlag", flag);
        waitForProgressToClose();
        return screen;
    }

    private void tick(ProceedCase screen, int... ids) {
        for (int id : ids) {
            View v = screen.findViewById(id);
            // Radio buttons and checkboxes both take setChecked(true), so one helper serves both.
            // Any other view id fails the cast.
            if (v instanceof RadioButton) ((RadioButton) v).setChecked(true);
            else ((CheckBox) v).setChecked(true);
        }
    }

    private void type(ProceedCase screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void submit(ProceedCase screen) {
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /** Submits, confirms the server's answer, and (with a photo) waits for the upload to open the signature. */
    private Intent submitAndFollow(ProceedCase screen, Class<?> nextScreen, boolean upload) {
        submit(screen);
        assertEquals("Data submitted successfully", alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // With a photo the screen finishes only after the upload, so the test waits for finishing
        // before it reads the upload toast. Without a photo the screen must already be finishing.
        if (upload) {
            waitUntil(screen::isFinishing);
            assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(screen.isFinishing());
        Intent next = next(screen, nextScreen);
        // Every caller submits case 1003, and each next screen must receive that id.
        assertEquals("1003", next.getStringExtra("caseId"));
        return next;
    }

    private String status(String caseId) throws Exception {
        // The raw response text is returned so callers can search it for exact JSON fragments such
        // as "ResponseSy":"S".
        return post("get_statusStatic", "caseId", caseId);
    }

    @Test
    public void openingFollowsTheServersStatusForTheCase() throws Exception {
        // Nothing submitted for 1003: the form stays.
        ProceedCase screen = form("1003", "1", "C");
        // Case 1003 has nothing submitted, so the form stays and starts no other screen.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // 1006's form and answers are all in: straight on to the signature.
        screen = form("1006", "1", "C");
        assertTrue(screen.isFinishing());
        next(screen, SignetureActivity.class);
    }

    @Test
    public void addressLocatedAndAllYesGoesToTheQuestions() throws Exception {
        ProceedCase screen = form("1003", "1", "C");
        // Address located plus yes to questions two and five is the path that needs neither a
        // comment nor a photo.
        tick(screen, R.id.rb_locAddrS, R.id.rb_quizTwoS, R.id.rb_quizFiveS);
        Intent quiz = submitAndFollow(screen, QuizOtherActivity.class, false);
        assertEquals("1", quiz.getStringExtra("typeId"));
        assertEquals("Rahul Verma", quiz.getStringExtra("custname"));
        // The server now sends the case straight on to the questions.
        assertTrue(status("1003"), status("1003").contains("\"ResponseSy\":\"S\""));
        // After the submission the status reports S. Reopening the form then forwards directly to
        // QuizOtherActivity, and the status text is the assertion message so a failure shows the
        // reply.
        screen = form("1003", "1", "C");
        next(screen, QuizOtherActivity.class);
    }

    @Test
    public void addressNotLocatedSendsTheReasonsAndPhotoThenTheSignature() throws Exception {
        ProceedCase screen = form("1003", "1", "C");
        tick(screen, R.id.rb_locAddrN);
        // Answering "not located" reveals the reasons section ll_locAddrNo.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_locAddrNo).getVisibility());
        tick(screen, R.id.cb_numNotGiven, R.id.cb_numThirdPer);
        type(screen, R.id.edt_commentUntrack, "Nobody at the address");
        takePhoto(screen, screen.findViewById(R.id.ll_multiImage));
        // One photo was taken, so the container holds exactly one thumbnail.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(R.id.ct_photos_container)).getChildCount());
        submitAndFollow(screen, SignetureActivity.class, true);
        // The not-located path records status N on the server.
        assertTrue(status("1003").contains("\"ResponseSy\":\"N\""));
    }

    @Test
    public void questionTwoNoSendsQuestionsThreeAndFourWithCommentAndPhoto() throws Exception {
        ProceedCase screen = form("1003", "1", "C");
        // A no to question two brings in questions three and four. With a comment and a photo this
        // path ends at the signature, like the not-located one.
        tick(screen, R.id.rb_locAddrS, R.id.rb_quizTwoN, R.id.rb_quizThreeS, R.id.rb_quizFourN);
        type(screen, R.id.edt_comment, "Applicant moved out last month");
        takePhoto(screen, screen.findViewById(R.id.ll_multiImage));
        submitAndFollow(screen, SignetureActivity.class, true);
    }

    @Test
    public void questionFiveNoSendsTheCommentAndPhotoThenTheSignature() throws Exception {
        ProceedCase screen = form("1003", "1", "C");
        tick(screen, R.id.rb_locAddrS, R.id.rb_quizTwoS, R.id.rb_quizFiveN);
        // A no to question five reveals the comment field.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_comment).getVisibility());
        type(screen, R.id.edt_comment, "Name board missing");
        takePhoto(screen, screen.findViewById(R.id.ll_multiImage));
        submitAndFollow(screen, SignetureActivity.class, true);
    }

    @Test
    public void eachPathIsCheckedBeforeAnythingIsSent() throws Exception {
        // Each submit fails on the first unmet rule, in order: the located answer, question two,
        // questions three and four, the comment, then the photo. Switching to not located then
        // requires a reason, a comment and a photo.
        ProceedCase screen = form("1003", "1", "C");
        submit(screen);
        assertEquals("Select any one choice", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.rb_locAddrS);
        submit(screen);
        assertEquals("Select one option", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.rb_quizTwoN);
        // Without the reset, the "Select one option" toast from the previous submit would still be
        // the latest even if this submit showed nothing.
        ShadowToast.reset();
        submit(screen);
        assertEquals("Select one option", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.rb_quizThreeS, R.id.rb_quizFourS);
        submit(screen);
        assertEquals("Enter Comments", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.rb_quizTwoS, R.id.rb_quizFiveN);
        submit(screen);
        assertEquals("Enter comment", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_comment, "Name board missing");
        submit(screen);
        assertEquals("Pic one image", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.rb_locAddrN);
        submit(screen);
        assertEquals("Select any one reason", ShadowToast.getTextOfLatestToast());
        tick(screen, R.id.cb_numNotConnect);
        submit(screen);
        // The not-located comment is refused as a field error, not as a toast like the other
        // rules.
        assertEquals("Enter comment", ((EditText) screen.findViewById(R.id.edt_commentUntrack)).getError().toString());
        type(screen, R.id.edt_commentUntrack, "Phone off");
        // Reset again so the photo toast that follows is known to come from this submit.
        ShadowToast.reset();
        submit(screen);
        assertEquals("Pic one image", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server.
        assertTrue(status("1003").contains("\"ResponseCode\":\"0\""));
        // With the ResponseCode 0 from the status call above, the form staying open shows that no
        // refused attempt reached the server.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAnswerOfZeroShowsTheServersMessageAndStays() {
        // The server answers 9999 with code zero and "Case not found". The form must show that
        // message and not move on.
        ProceedCase screen = form("9999", "1", "C");
        tick(screen, R.id.rb_locAddrS, R.id.rb_quizTwoS, R.id.rb_quizFiveS);
        submit(screen);
        assertEquals("Case not found", alertMessage());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backReturnsToCaseProceedWithTheTypeADocumentUploadNeeds() {
        // With these extras CaseProceed uploads a document as CaseFlowTest shows.
        ProceedCase screen = form("1003", "1", "C");
        // With caseFlag C, back returns to CaseProceed carrying typeId, caseType and caseId.
        screen.findViewById(R.id.img_back).performClick();
        Intent back = next(screen, CaseProceed.class);
        assertEquals("1", back.getStringExtra("typeId"));
        assertEquals("RV", back.getStringExtra("caseType"));
        assertEquals("1003", back.getStringExtra("caseId"));
    }

    @Test
    public void backAfterAResumeGoesToDashboardAndHoldOpensOnHoldForTheCase() {
        ProceedCase screen = form("1003", "1", "R");
        // The hold icon opens OnHoldActivity in fixed-case mode: fflag "1" with the case id, as
        // OnHoldTest uses it.
        screen.findViewById(R.id.img_checkIn).performClick();
        Intent hold = next(screen, OnHoldActivity.class);
        assertEquals("1", hold.getStringExtra("fflag"));
        assertEquals("1003", hold.getStringExtra("caseID"));
        screen.findViewById(R.id.img_back).performClick();
        // With caseFlag R, back goes to Dashboard and closes the form.
        next(screen, Dashboard.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePhotoPickerShowsWheneverTheChosenAnswersStillNeedAPhoto() {
        ProceedCase screen = form("1003", "1", "C");
        View picker = screen.findViewById(R.id.ll_image);
        // Ticks apply in order, so the final state is located with a no to question two. The
        // detour through not located must not leave the picker hidden.
        tick(screen, R.id.rb_locAddrS, R.id.rb_quizTwoN, R.id.rb_locAddrN, R.id.rb_locAddrS);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Switching question two back and forth and ending on a no to question five still needs a
        // photo.
        tick(screen, R.id.rb_quizTwoS, R.id.rb_quizFiveN, R.id.rb_quizTwoN, R.id.rb_quizTwoS);
        assertEquals(View.VISIBLE, picker.getVisibility());
        tick(screen, R.id.rb_quizFiveS);
        // Located with yes to two and five needs no photo, so the picker is gone.
        assertEquals(View.GONE, picker.getVisibility());
    }

    @Test
    public void anApproximateLocationIsEnoughAndSettingsOpenOnceWhileLocationIsOff() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location denied, the form does not ask for it again and works with the
        // approximate position.
        assertNull(shadowOf(form("1003", "1", "C")).getLastRequestedPermission());

        // With location services off, settings open once across opening, settling, pause and
        // resume; the resume must not open them a second time.
        turnLocationOff();
        Intent i = new Intent(app, ProceedCase.class).putExtra("caseId", "1003").putExtra("str_typeId", "1").putExtra("caseFlag", "C");
        ActivityController<ProceedCase> c = Robolectric.buildActivity(ProceedCase.class, i).setup();
        settle();
        c.pause().resume();
        assertEquals(1, settingsOpened(c.get()));
    }
}
