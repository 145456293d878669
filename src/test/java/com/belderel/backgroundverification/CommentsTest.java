/*
 * Drives the comment screen under Robolectric, opened with the same three extras the case screens
 * pass, and checks the rows its ChatAdapter builds, the recipient dialog and the checks made on
 * submit. Each test opens a case thread with openComments and reads bubbles by asking the list's
 * adapter for a fresh row view. A post needs pickRecipients before postComment, because a comment
 * with no confirmed recipients is refused. ShadowAlertDialog is reset before each step whose
 * dialog is checked, so the latest dialog always belongs to that step.
 */
package com.belderel.backgroundverification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.backgroundverification.Activity.ShowCommentsActivity;
import com.belderel.backgroundverification.Adapters.ChatAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShowCommentsActivity with ChatAdapter, opened as the case screens open it (uId, caseId, userName). */
public class CommentsTest extends CaseTestBase {

    private ShowCommentsActivity openComments(String caseId) {
        // Waiting for the progress dialog to close lets the first thread load finish before any
        // test reads the list.
        ShowCommentsActivity screen = open(ShowCommentsActivity.class, "uId", "101", "caseId", caseId, "userName", "Ravi Kumar");
        waitForProgressToClose();
        return screen;
    }

    /** The bubble of one row: its text and whether it sits on the right. */
    private TextView bubble(ShowCommentsActivity screen, int position) {
        ListView list = screen.findViewById(R.id.rv_chatList);
        // A null convertView makes the adapter build a new row on each call, so the view reflects
        // the data now at that position and not a recycled row; the cast needs the row layout's
        // root to be a TextView.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    private boolean onTheRight(TextView bubble) {
        // The mask keeps only the horizontal bits and the relative flag, so END|CENTER_VERTICAL
        // still matches, while plain RIGHT carries no relative flag and does not count as END.
        return (bubble.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
    }

    /** Opens the recipient list, ticks the given rows and presses OK. */
    private void pickRecipients(ShowCommentsActivity screen, int... rows) {
        // The reset makes getLatestAlertDialog return the recipients dialog this click opens, not
        // one left from an earlier step.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.edt_users).performClick();
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) shadowOf(users).clickOnItem(row);
        // The second reset, before OK, leaves any dialog raised after confirming as the latest one
        // a caller sees.
        ShadowAlertDialog.reset();
        users.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK handler, so the recipients field
        // is filled before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void postComment(ShowCommentsActivity screen, String comment) {
        ((EditText) screen.findViewById(R.id.edt_comet)).setText(comment);
        // Submit reads the comment field at click time, so the text set just above is what gets
        // checked and posted.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theThreadShowsOwnCommentsOnTheRightAndAPostReloadsIt() {
        ShowCommentsActivity screen = openComments("1003");
        ListView list = screen.findViewById(R.id.rv_chatList);
        // Case 1003 starts with two comments: row 0 from another user, shown on the left, and row
        // 1 from the logged-in user, shown on the right.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = bubble(screen, 0);
        assertTrue(first.getText().toString().startsWith("Kavita Rao\n"));
        assertTrue(first.getText().toString().endsWith("Please visit the customer before noon."));
        assertTrue(!onTheRight(first));
        assertTrue(onTheRight(bubble(screen, 1)));
        pickRecipients(screen, 0, 1);
        // Ticking rows 0 and 1 fills the field with their names in row order, joined by ", ".
        assertEquals("Team Lead, Manager", ((EditText) screen.findViewById(R.id.edt_users)).getText().toString());
        postComment(screen, "Visited, customer met.");
        // The count reaching 3 shows the posted comment came back in the reloaded thread.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        TextView mine = bubble(screen, 2);
        assertTrue(mine.getText().toString().endsWith("Visited, customer met."));
        assertTrue(onTheRight(mine));
        // A successful post clears the comment field.
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_comet)).getText().toString());
    }

    @Test
    public void anEmptyCommentOrNoRecipientIsRefusedAndAnEmptyThreadCanStillBeWritten() {
        // 1001 has no comments yet: the screen says so, and the recipients still load.
        ShowCommentsActivity screen = openComments("1001");
        assertEquals("No comment data", alertMessage());
        // Clearing the "No comment data" dialog lets the next alertMessage read only the refusal
        // that follows.
        ShadowAlertDialog.reset();
        postComment(screen, "");
        // An empty comment sets an error on the field instead of raising a dialog.
        assertEquals("Enter commnet", ((EditText) screen.findViewById(R.id.edt_comet)).getError().toString());
        postComment(screen, "Please call before the visit.");
        assertEquals("Select User", alertMessage());
        ShadowAlertDialog.reset();
        pickRecipients(screen, 2);
        // Submit is pressed again without retyping, because the refused post left its text in the
        // field.
        screen.findViewById(R.id.btn_submit).performClick();
        ListView list = screen.findViewById(R.id.rv_chatList);
        // The null check covers a list that has no adapter yet for a thread that opened empty.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(onTheRight(bubble(screen, 0)));
    }

    @Test
    public void aCommentGoesOnlyToRecipientsConfirmedForIt() {
        ShowCommentsActivity screen = openComments("1003");
        // Ticked, then cancelled.
        screen.findViewById(R.id.edt_users).performClick();
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(users).clickOnItem(0);
        ShadowAlertDialog.reset();
        // Ticks are made and then dropped with Cancel, so the following post must still be
        // refused.
        users.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        postComment(screen, "Gate was locked.");
        assertEquals("Select User", alertMessage());
        // A saved comment's recipients are not kept for the next one.
        pickRecipients(screen, 1);
        postComment(screen, "Visited, customer met.");
        ListView list = screen.findViewById(R.id.rv_chatList);
        // Three rows show the second post was saved before recipients are checked again.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The reset keeps the earlier dialogs out of the next alertMessage check.
        ShadowAlertDialog.reset();
        postComment(screen, "Documents collected.");
        // The recipients confirmed for the saved comment are gone, so a new comment needs a new
        // pick.
        assertEquals("Select User", alertMessage());
    }

    @Test
    public void aThreadWithNoCommentsCanBeSetOnAList() {
        ShowCommentsActivity screen = openComments("1003");
        ListView list = new ListView(screen);
        // The adapter takes an empty list without failing, and the ListView reports a count of 0.
        list.setAdapter(new ChatAdapter(screen, R.layout.left_chat_bubble, new ArrayList<>(), "Ravi Kumar"));
        assertEquals(0, list.getCount());
    }
}
