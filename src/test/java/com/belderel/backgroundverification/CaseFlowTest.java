/*
 * Robolectric tests that open the case screens ViewCaseDetails, CaseProceed and ViewCaseResume
 * with the intent extras their lists pass, then click their buttons. Before each click a test
 * waits for the screen's chained server requests to finish. It then asserts on the shown text,
 * alert and toast messages, the extras of the next started activity, and server state read back
 * with post. Login as user 101, the GPS fix and the dialog resets come from CaseTestBase's
 * @Before, so every test starts with no dialog recorded.
 */
package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ProceedCase;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Activity.ShowCommentsActivity;
import com.belderel.backgroundverification.Activity.SignetureActivity;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.Activity.ViewCaseResume;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ViewCaseDetails, CaseProceed and ViewCaseResume, opened with the extras their list adapters put. */
public class CaseFlowTest extends CaseTestBase {

    /** Waits until the customer name is shown and the progress dialog of the chained calls is gone. */
    private void loaded(Activity screen) {
        // A check on the name alone can pass while later requests of the chain are still out, so
        // the progress dialog must also be gone before a test clicks anything.
        waitUntil(() -> !text(screen, R.id.txt_name).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Presses Yes on the latest plain dialog, the confirmation popup that both Proceed and Resume
     * show before they move on.
     */
    private void yes() {
        // popup() idles the main looper first, so a dialog opened by the preceding click is
        // already the latest one.
        popup().findViewById(R.id.btn_yes).performClick();
    }

    /**
     * The two dates are fixed strings that the screen only displays; no test depends on their
     * values.
     */
    private CaseProceed openCaseProceed(String caseId, String caseType, String typeId) {
        // As ConfirmAdapter puts them.
        CaseProceed screen = open(CaseProceed.class, "caseId", caseId, "caseType", caseType, "typeId", typeId,
                "assign", "01-Jan-2025 11:00", "complete", "02-Jan-2025 11:00");
        // Returning only after loading lets callers click buttons that act on the fetched case.
        loaded(screen);
        return screen;
    }

    /**
     * Case 1006 already has its field form and answers, so the server's status leads Proceed
     * straight to the signature screen.
     */
    @Test
    public void caseDetailsShowTheCaseCommentsAndProceedToTheSignature() {
        // FOSAdapter opens a done case with caseFlag "D"; 1006's field form and answers are all in.
        ViewCaseDetails details = open(ViewCaseDetails.class, "caseId", "1006", "caseFlag", "D");
        loaded(details);
        assertEquals("Meena Iyer", text(details, R.id.txt_name));
        assertEquals("UID-1006", text(details, R.id.txt_caseUID));
        assertEquals("Residence Verification", text(details, R.id.txt_caseType));
        // The check-in icon opens the comments screen with the case id and a userName extra, both
        // asserted below.
        details.findViewById(R.id.img_checkIn).performClick();
        Intent comments = next(details, ShowCommentsActivity.class);
        assertEquals("1006", comments.getStringExtra("caseId"));
        assertEquals("Ravi Kumar", comments.getStringExtra("userName"));
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("1006", next(details, SignetureActivity.class).getStringExtra("caseId"));
    }

    @Test
    public void caseDetailsProceedFollowsTheServersStatus() throws Exception {
        // No field form yet: the server answers "0", and Proceed stays on the screen.
        ViewCaseDetails details = open(ViewCaseDetails.class, "caseId", "1003", "caseFlag", "D");
        loaded(details);
        details.findViewById(R.id.btn_proceed).performClick();
        // With status "0" Proceed neither starts an activity nor finishes the screen.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
        // A form with address located, question two and five yes, and questions unanswered: to the questions.
        post("submitData", "caseId", "1003", "user_id", "101", "questId1", "1", "answer1", "4", "questId2", "2", "answer2", "4",
                "questId5", "5", "answer5", "4");
        // The screen must be opened again because it reads the case status only while loading, and
        // the first instance saw "0".
        details = open(ViewCaseDetails.class, "caseId", "1003", "caseFlag", "D");
        loaded(details);
        details.findViewById(R.id.btn_proceed).performClick();
        Intent quiz = next(details, QuizOtherActivity.class);
        // The typeId extra matches case 1003's type, the same "1" that openCaseProceed passes for
        // it.
        assertEquals("1", quiz.getStringExtra("typeId"));
        assertEquals("Rahul Verma", quiz.getStringExtra("custname"));
        // Unlike the "0" status, moving to the questions finishes this screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void caseProceedShowsTheDetailsCommentsAndTheTypesReferenceImage() {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        assertEquals("Rahul Verma", text(screen, R.id.txt_name));
        assertEquals("5 Kothrud, Pune", text(screen, R.id.txt_address));
        // Only non-empty is checked, because the screen shows the "complete" extra in its own
        // format.
        assertFalse(text(screen, R.id.txt_completTime).isEmpty());
        screen.findViewById(R.id.img_checkIn).performClick();
        assertEquals("1003", next(screen, ShowCommentsActivity.class).getStringExtra("caseId"));
        screen.findViewById(R.id.img_info).performClick();
        // The info icon fetches the type's reference image before showing it, so the test waits
        // for the dialog that holds fullimage.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fullimage) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Business verification has no reference image.
        screen = openCaseProceed("1004", "BV", "3");
        screen.findViewById(R.id.img_info).performClick();
        assertEquals("No Image available", alertMessage());
    }

    @Test
    public void caseProceedUploadsADocumentPhotoAfterTheConfirmation() throws Exception {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        // takePhoto fills the temp file the screen created with a 40x30 JPEG and returns
        // RESULT_OK, which brings up the confirmation below.
        takePhoto(screen, screen.findViewById(R.id.btn_UploadFile));
        assertEquals("Are you sure, Upload this document", alertMessage());
        // Only the positive button starts the upload; the success alert follows once the request
        // is answered.
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Document uploaded successfully", alertMessage());
    }

    @Test
    public void caseProceedPutsTheCaseOnHoldWithTheServersReasons() throws Exception {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        screen.findViewById(R.id.btn_putHold).performClick();
        Dialog hold = popup();
        RecyclerView reasons = hold.findViewById(R.id.rv_multichoice);
        // The dialog lists the server's hold reasons, of which the sample data has three.
        assertEquals(3, reasons.getAdapter().getItemCount());
        CheckBox second = reasons.getChildAt(1).findViewById(R.id.answerA);
        assertEquals("Address not traceable", second.getText().toString());
        // Ticking a reason copies its text into edt_reason, as the next assertion shows.
        second.setChecked(true);
        assertEquals("Address not traceable", ((EditText) hold.findViewById(R.id.edt_reason)).getText().toString());
        hold.findViewById(R.id.btn_submit).performClick();
        assertEquals("Case put on hold successfully", alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success alert sends the user back to Dashboard.
        next(screen, Dashboard.class);
        // Reading the held list back from the server proves the hold was stored, not just
        // announced.
        assertTrue(post("getHoldCase", "user_id", "101", "typeId", "0").contains("\"caseId\":\"1003\""));
    }

    @Test
    public void caseProceedHoldNeedsAReasonTicked() {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        screen.findViewById(R.id.btn_putHold).performClick();
        Dialog hold = popup();
        EditText reason = hold.findViewById(R.id.edt_reason);
        hold.findViewById(R.id.btn_submit).performClick();
        // An empty reason field is refused with an error on the field itself, before any request.
        assertEquals("Enter reason for put on hold", reason.getError().toString());
        // Typed text alone is not sent from this screen: one of the listed reasons has to be ticked.
        reason.setText("Gate locked");
        hold.findViewById(R.id.btn_submit).performClick();
        // Once text is present, the screen still requires a ticked reason and shows this toast
        // instead.
        assertEquals("Select any one fields.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void caseProceedProceedOpensTheFieldForm() {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        // Proceed first asks for confirmation; only Yes opens the field form.
        screen.findViewById(R.id.btn_proceed).performClick();
        yes();
        Intent form = next(screen, ProceedCase.class);
        assertEquals("1003", form.getStringExtra("caseId"));
        assertEquals("1", form.getStringExtra("str_typeId"));
        // This path passes caseFlag "C"; the resume path passes "R" and the FOS done list passes
        // "D".
        assertEquals("C", form.getStringExtra("caseFlag"));
        assertEquals("Rahul Verma", form.getStringExtra("custname"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resumeBringsTheHeldCaseBackAndOpensTheFieldForm() throws Exception {
        // As HoldAdapter puts them; 1005 is on hold.
        ViewCaseResume screen = open(ViewCaseResume.class, "caseId", "1005", "assignDate", "01-Jan-2025 14:00", "completeDate", "02-Jan-2025 14:00");
        loaded(screen);
        assertEquals("Vikram Singh", text(screen, R.id.txt_name));
        screen.findViewById(R.id.btn_resume).performClick();
        yes();
        // Resume waits for a server request before it launches the form and finishes, so the test
        // waits for finishing first.
        waitUntil(screen::isFinishing);
        Intent form = next(screen, ProceedCase.class);
        assertEquals("R", form.getStringExtra("caseFlag"));
        // ViewCaseResume got no typeId extra, so this "2" is 1005's type taken from the server's
        // answer.
        assertEquals("2", form.getStringExtra("str_typeId"));
        // The resumed case now appears in the server's confirmed list.
        assertTrue(post("getConfirmCased", "user_id", "101").contains("\"caseId\":\"1005\""));
    }

    @Test
    public void proceedOnACaseNotOnHoldShowsTheServersMessage() {
        // Search opens ViewCaseResume for held cases only; 1003 is in progress, so the server refuses.
        ViewCaseResume screen = open(ViewCaseResume.class, "caseId", "1003", "assignDate", "", "completeDate", "");
        loaded(screen);
        screen.findViewById(R.id.btn_proceed).performClick();
        yes();
        // The refusal is the server's own message, shown in an alert; nothing else happens.
        assertEquals("This case can not be changed now", alertMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void proceedBeforeTheCaseStatusIsKnownStaysOnTheScreen() throws Exception {
        // With every request failing, the customer name never appears, so settle() runs the
        // pending work instead of loaded().
        failRequests();
        ViewCaseDetails details = open(ViewCaseDetails.class, "caseId", "1003", "caseFlag", "D");
        settle();
        details.findViewById(R.id.btn_proceed).performClick();
        // Without a known status, Proceed neither navigates nor finishes the screen.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    @Test
    public void rejectSendsTheTickedReasonsWhenTheListIsLongerThanTheScreen() throws Exception {
        StringBuilder reasons = new StringBuilder("\"rejectReasons\": [");
        // Builds 30 reasons with optId 1 to 30 and text "Reason N", more than the list can lay out
        // at once.
        for (int i = 1; i <= 30; i++) reasons.append(i > 1 ? "," : "").append("{\"optId\": \"").append(i).append("\", \"options\": \"Reason ").append(i).append("\"}");
        // The pattern swaps the sample's whole rejectReasons array, up to its first closing
        // bracket, for the 30-entry one.
        restartServerWith(sampleData().replaceFirst("\"rejectReasons\": \\[[^\\]]*\\]", reasons.append("]").toString()));
        // Case 1001 is opened with caseFlag "N", under which the screen offers Reject.
        ViewCaseDetails details = open(ViewCaseDetails.class, "caseId", "1001", "caseFlag", "N");
        loaded(details);
        details.findViewById(R.id.btn_reject).performClick();
        // popup() may still return null or the progress dialog at first, so both conditions are
        // checked inside the wait.
        waitUntil(() -> popup() != null && popup().findViewById(R.id.rv_multichoice) != null);
        Dialog reject = popup();
        RecyclerView list = reject.findViewById(R.id.rv_multichoice);
        // Fewer than 30 child views means rows are recycled, so a view's checkbox no longer
        // belongs to one item.
        assertTrue(list.getChildCount() < 30);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.answerA)).setChecked(true);
        // Rows are bound again, as when the list scrolls.
        list.getAdapter().notifyDataSetChanged();
        // 100 ms of idling lets the RecyclerView run the layout pass that rebinds the rows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.answerA)).isChecked());
        reject.findViewById(R.id.btn_submit).performClick();
        assertEquals("Case rejected successfully", alertMessage());
        // The ticked second row's text, "Reason 2", is what the server stored as the rejection
        // remark.
        assertEquals("Reason 2", lastHistory("1001").get("remark").getAsString());
    }

    @Test
    public void aDocumentPhotoThatCouldNotBeSavedSaysTheUploadFailed() throws Exception {
        CaseProceed screen = openCaseProceed("1003", "RV", "1");
        // A file where the photo folder goes: the photo can't be saved there.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".Question").createNewFile());
        takePhoto(screen, screen.findViewById(R.id.btn_UploadFile));
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // The failed save ends in the request_failed toast, which may show after later looper
        // work, hence the wait.
        waitUntil(() -> app.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
