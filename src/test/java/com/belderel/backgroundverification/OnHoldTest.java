/*
 * Exercises OnHoldActivity in its two modes, selected by the "fflag" extra: "0" lets the agent
 * pick a case from a dropdown, and "1" with "caseID" fixes the case. Each test opens the screen
 * and waits for loading to finish. It then ticks reason rows in rv_options or types a reason, and
 * submits through the yes/no popup. Results are checked in two places: on screen, through the
 * alert text and the next screen, and on the server, by posting getHoldCase or reading the case's
 * last history entry. Some tests restart the server with edited sample data to reach duplicate
 * names or an empty reason list.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.OnHoldActivity;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OnHoldActivity from Dashboard's hold icon ("fflag" "0") and from a case screen ("1" with "caseID"). */
public class OnHoldTest extends CaseTestBase {

    /**
     * Waiting for the progress dialog to close ensures the case list and hold reasons from the
     * server are on screen before a test touches them.
     */
    private OnHoldActivity openHold(String... extras) {
        OnHoldActivity hold = open(OnHoldActivity.class, extras);
        waitForProgressToClose();
        return hold;
    }

    /**
     * Submit only opens a confirmation popup, and nothing is sent until btn_yes is pressed, so
     * both clicks are needed.
     */
    private void submitAndConfirm(OnHoldActivity hold) {
        hold.findViewById(R.id.btn_submit).performClick();
        popup().findViewById(R.id.btn_yes).performClick();
    }

    /**
     * position indexes the laid-out child rows, so it must be a row currently attached to the
     * RecyclerView.
     */
    private void tickReason(OnHoldActivity hold, int position) {
        RecyclerView reasons = hold.findViewById(R.id.rv_options);
        ((CheckBox) reasons.getChildAt(position).findViewById(R.id.answerA)).setChecked(true);
    }

    /**
     * The search matches the exact pair "caseId":"<id>" in the raw response for user 101. The
     * closing quote keeps 100 from matching inside 1003.
     */
    private boolean onHold(String caseId) throws Exception {
        return post("getHoldCase", "user_id", "101", "typeId", "0").contains("\"caseId\":\"" + caseId + "\"");
    }

    @Test
    public void fromDashboardAConfirmedCaseIsChosenAndPutOnHold() throws Exception {
        OnHoldActivity hold = openHold("fflag", "0");
        AutoCompleteTextView cases = hold.findViewById(R.id.ac_case);
        ListAdapter choices = cases.getAdapter();
        // Two entries are offered, each labelled as the customer name, " - ", and the case type.
        assertEquals(2, choices.getCount());
        assertEquals("Rahul Verma - RV", choices.getItem(0));
        assertEquals("Sunita Patil - BV", choices.getItem(1));
        // Showing the dropdown and idling the main looper fills the popup list. Only then can
        // setListSelection(1) and performCompletion() pick the second entry as a tap would.
        cases.showDropDown();
        shadowOf(getMainLooper()).idle();
        cases.setListSelection(1);
        cases.performCompletion();
        assertEquals("Sunita Patil - BV", cases.getText().toString());
        RecyclerView reasons = hold.findViewById(R.id.rv_options);
        assertEquals(3, reasons.getAdapter().getItemCount());
        tickReason(hold, 0);
        tickReason(hold, 2);
        // Ticked reasons are joined with a bare comma in row order. Ticking rows 0 and 2 therefore
        // yields the first and third reason texts.
        assertEquals("Customer not available,Customer asked to visit later", ((EditText) hold.findViewById(R.id.edt_reason)).getText().toString());
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        next(hold, Dashboard.class);
        // Only the chosen case, 1004, goes on hold; the other listed case, 1003, stays off hold.
        assertTrue(onHold("1004"));
        assertFalse(onHold("1003"));
        com.google.gson.JsonObject sent = lastHistory("1004");
        assertEquals("Customer not available,Customer asked to visit later", sent.get("remark").getAsString());
        // The history entry carries the position supplied in the test environment, 18.5204 and
        // 73.8567.
        assertEquals("18.5204", sent.get("lat").getAsString());
        assertEquals("73.8567", sent.get("lng").getAsString());
    }

    @Test
    public void thePickedEntryHoldsItsOwnCaseWhenOneCustomerHasTwo() throws Exception {
        // Renaming Sunita Patil to Rahul Verma gives one customer two cases. The hold must then
        // follow the picked entry, not the first case that matches the name.
        restartServerWith(sampleData().replace("\"customerName\": \"Sunita Patil\"", "\"customerName\": \"Rahul Verma\""));
        OnHoldActivity hold = openHold("fflag", "0");
        AutoCompleteTextView cases = hold.findViewById(R.id.ac_case);
        cases.showDropDown();
        shadowOf(getMainLooper()).idle();
        cases.setListSelection(1);
        cases.performCompletion();
        // Only the type suffix BV tells this entry apart from Rahul Verma's RV case.
        assertEquals("Rahul Verma - BV", cases.getText().toString());
        tickReason(hold, 0);
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        assertTrue(onHold("1004"));
        assertFalse(onHold("1003"));
    }

    @Test
    public void fromACaseScreenThatCaseIsPutOnHold() throws Exception {
        OnHoldActivity hold = openHold("fflag", "1", "caseID", "1003");
        AutoCompleteTextView shown = hold.findViewById(R.id.ac_case);
        // In case mode the field shows the given case and is not focusable, so the agent cannot
        // change it.
        assertEquals("Rahul Verma - RV", shown.getText().toString());
        assertFalse(shown.isFocusable());
        tickReason(hold, 1);
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        next(hold, Dashboard.class);
        assertTrue(onHold("1003"));
    }

    @Test
    public void anEmptyReasonOrACaseThatIsNotInProgressIsRefused() throws Exception {
        // 1001 is only assigned, not confirmed: the server keeps it and says why.
        OnHoldActivity hold = openHold("fflag", "1", "caseID", "1001");
        // With no reason, the click flags edt_reason and stops before the popup.
        hold.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter reason for put on hold", ((EditText) hold.findViewById(R.id.edt_reason)).getError().toString());
        tickReason(hold, 0);
        submitAndConfirm(hold);
        // After the server refuses, the screen stays, starts nothing, and case 1001 stays off
        // hold.
        assertEquals("This case can not be changed now", alertMessage());
        assertNull(shadowOf(hold).getNextStartedActivity());
        assertFalse(onHold("1001"));
    }

    @Test
    public void withNoReasonsFromTheServerTheTypedReasonIsSent() throws Exception {
        // The same data without hold reasons, served on a second server.
        restartServerWith(sampleData().replaceFirst("\"holdReasons\": \\[[^\\]]*\\]", "\"holdReasons\": []"));
        // The regex replaces the first holdReasons array, up to its first closing bracket, with an
        // empty array, so the list renders no rows.
        OnHoldActivity hold = openHold("fflag", "1", "caseID", "1003");
        assertEquals(0, ((RecyclerView) hold.findViewById(R.id.rv_options)).getChildCount());
        ((EditText) hold.findViewById(R.id.edt_reason)).setText("Gate locked");
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        assertTrue(onHold("1003"));
        // A free-text reason is sent unchanged as the remark.
        assertEquals("Gate locked", lastHistory("1003").get("remark").getAsString());
    }

    @Test
    public void tickedReasonsStaySelectedWhenTheRowsAreBoundAgain() throws Exception {
        OnHoldActivity hold = openHold("fflag", "1", "caseID", "1003");
        tickReason(hold, 1);
        RecyclerView reasons = hold.findViewById(R.id.rv_options);
        // Rebinding every row and laying the list out again must restore each checkbox from the
        // screen's own state, not from the recycled view.
        reasons.getAdapter().notifyDataSetChanged();
        layOutList(hold, R.id.rv_options);
        assertTrue(((CheckBox) reasons.getChildAt(1).findViewById(R.id.answerA)).isChecked());
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        // Row 1's reason is the remark the server received, so the kept tick is also the one
        // submitted.
        assertEquals("Address not traceable", lastHistory("1003").get("remark").getAsString());
    }

    @Test
    public void aReasonWithoutAChosenCaseAsksForTheCase() {
        OnHoldActivity hold = openHold("fflag", "0");
        tickReason(hold, 0);
        hold.findViewById(R.id.btn_submit).performClick();
        // In dropdown mode a ticked reason is not enough; the error lands on the case field.
        assertEquals("Select case", ((AutoCompleteTextView) hold.findViewById(R.id.ac_case)).getError().toString());
    }

    @Test
    public void approximateLocationAloneGivesTheHoldItsPosition() throws Exception {
        // Only fine location is denied here. No permission request follows, and the hold still
        // records a latitude.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OnHoldActivity hold = openHold("fflag", "1", "caseID", "1003");
        assertNull(shadowOf(hold).getLastRequestedPermission());
        tickReason(hold, 0);
        submitAndConfirm(hold);
        assertEquals("Case put on hold successfully", alertMessage());
        assertEquals("18.5204", lastHistory("1003").get("lat").getAsString());
    }
}
