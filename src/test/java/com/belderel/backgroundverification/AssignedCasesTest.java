package com.belderel.backgroundverification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Assigned list (AssignedFragment, AssignAdapter) opened from Dashboard's drawer. */
@Config(qualifiers = "w360dp-h1600dp")
public class AssignedCasesTest extends BackendTestBase {

    /**
     * The fix of 18.52, 73.85 is set before the activity is built, which is why the accept test
     * can expect exactly these coordinates in the server's history; setup runs create, start and
     * resume.
     */
    private Dashboard openDashboard() {
        logIn("101");
        setGpsFix(18.52, 73.85);
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Opens the drawer (after its counts load) and picks Assigned, as the user does. */
    private Dashboard openAssigned() {
        Dashboard dash = openDashboard();
        // Drawer position 1 is the Assigned list; position 2 is the confirmed list.
        openDrawerEntry(dash, 1);
        // The list loads twice on open; rows are tapped once both loads are in.
        settle();
        return dash;
    }

    /**
     * Only rows laid out now are read, so a list longer than the screen gives fewer names than it
     * holds.
     */
    private List<String> customers(Dashboard dash) {
        return customers(dash, R.id.rv_assignedCase);
    }

    private List<String> customers(Dashboard dash, int list) {
        List<String> names = new ArrayList<>();
        // rows gives an empty list when the list view is not found, so the name list is then empty
        // rather than failing.
        for (View row : rows(dash, list)) names.add(text(row, R.id.txt_custName));
        return names;
    }

    private View row(Dashboard dash, String customer) {
        // The first row whose name matches wins; no match fails the test with an AssertionError,
        // for instance when asked before the list has loaded.
        for (View row : rows(dash, R.id.rv_assignedCase)) if (text(row, R.id.txt_custName).equals(customer)) return row;
        throw new AssertionError("no row for " + customer);
    }

    /** Accept on a row, then Yes in its popup. */
    private void accept(Dashboard dash, String customer) {
        // Forgetting earlier alerts makes a later alertMessage wait for one shown after this
        // accept.
        ShadowAlertDialog.reset();
        row(dash, customer).findViewById(R.id.btn_accept).performClick();
        // The confirmation popup is found as the latest Dialog, not as an AlertDialog, and its Yes
        // button sends the accept.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    /** Reject on a row: waits for the reason popup that follows getOption. */
    private Dialog reject(Dashboard dash, String customer) {
        // The dialog that is latest before the click is kept, so the wait needs a newer one, and
        // one that holds btn_submit, before returning it.
        Dialog progress = ShadowDialog.getLatestDialog();
        row(dash, customer).findViewById(R.id.btn_reject).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != progress && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void caseTypeFilterListsTheUsersAssignedCases() {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        assertEquals(Arrays.asList("Anil Sharma", "Priya Nair"), customers(dash));
        View first = row(dash, "Anil Sharma");
        assertEquals("RV", text(first, R.id.txt_type));
        assertEquals("Sunrise Finance", text(first, R.id.txt_compName));
        assertEquals("Kavita Rao", text(first, R.id.txt_tl));
        assertEquals("14 Baner Road, Pune", text(first, R.id.txt_address));
        // Month and year are matched as any three word characters and four digits, so only the day
        // and the time are fixed.
        assertTrue(text(first, R.id.txt_completDate).matches("02-\\w{3}-\\d{4} 09:30"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_action).getVisibility());

        // Filter position 2 leaves only case 1002; position 0 shows both cases again.
        selectCaseType(dash, 2);
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        selectCaseType(dash, 0);
        waitUntil(() -> customers(dash).size() == 2);
    }

    @Test
    public void rowOpensTheCaseDetails() {
        Dashboard dash = openAssigned();
        // Tapping the row's ll_viewCase area first asks "Go To Case"; only the positive button
        // starts ViewCaseDetails, with the case id and flag "A".
        row(dash, "Priya Nair").findViewById(R.id.ll_viewCase).performClick();
        assertEquals("Go To Case", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        Intent next = next(dash, ViewCaseDetails.class);
        assertEquals("1002", next.getStringExtra("caseId"));
        assertEquals("A", next.getStringExtra("caseFlag"));
    }

    @Test
    public void acceptSendsTheLocationAndMovesTheCaseToConfirmed() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        accept(dash, "Anil Sharma");
        assertEquals("Case accepted successfully", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        // After confirming, the accepted row leaves the list, and the server stores status "2"
        // with the fix from openDashboard.
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        assertEquals("2", storedCase("1001").get("status").getAsString());
        assertEquals("18.52", lastHistory("1001").get("lat").getAsString());
        assertEquals("73.85", lastHistory("1001").get("lng").getAsString());

        // The deadline is read while the row still exists, because the row is gone after the
        // accept, and is later compared with the "complete" extra.
        String deadline = text(row(dash, "Priya Nair"), R.id.txt_completDate);
        accept(dash, "Priya Nair");
        // The negative button of the result alert starts CaseProceed with the case's id, type,
        // type id and dates, instead of staying on the list.
        pressAlert(AlertDialog.BUTTON_NEGATIVE);
        Intent next = next(dash, CaseProceed.class);
        assertEquals("1002", next.getStringExtra("caseId"));
        assertEquals("OV", next.getStringExtra("caseType"));
        assertEquals("2", next.getStringExtra("typeId"));
        assertTrue(next.getStringExtra("assign").matches("12-\\w{3}-\\d{4} 10:00"));
        assertEquals(deadline, next.getStringExtra("complete"));
        waitUntil(() -> customers(dash).isEmpty());

        // containsAll lets the confirmed list hold other cases besides the two just accepted.
        openDrawerEntry(dash, 2);
        waitUntil(() -> customers(dash, R.id.rv_confirmCase).containsAll(Arrays.asList("Anil Sharma", "Priya Nair")));
    }

    @Test
    public void rejectSendsTheTickedServerReasons() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        Dialog popup = reject(dash, "Priya Nair");
        RecyclerView options = popup.findViewById(R.id.rv_multichoice);
        waitUntil(() -> options.getChildCount() == 2);
        // The two checkboxes carry the server's reject reasons in the order the server gives them.
        assertEquals("Out of my area", ((CheckBox) options.getChildAt(0).findViewById(R.id.answerA)).getText().toString());
        assertEquals("Duplicate case", ((CheckBox) options.getChildAt(1).findViewById(R.id.answerA)).getText().toString());
        options.getChildAt(0).findViewById(R.id.answerA).performClick();
        options.getChildAt(1).findViewById(R.id.answerA).performClick();
        // Each tick copies the reasons into the text field, joined by a comma with no space.
        assertEquals("Out of my area,Duplicate case", ((EditText) popup.findViewById(R.id.edt_resone)).getText().toString());
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Case rejected successfully", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Anil Sharma")));
        // A reject stores status "7", and the joined text becomes the history remark.
        assertEquals("7", storedCase("1002").get("status").getAsString());
        assertEquals("Out of my area,Duplicate case", lastHistory("1002").get("remark").getAsString());
    }

    @Test
    public void rejectSendsEveryTickedReasonOfAListLongerThanTheScreen() throws Exception {
        // Builds 60 reasons: optId 100 to 159, texts "Reason 0" to "Reason 59".
        StringBuilder reasons = new StringBuilder("{\"optId\": \"100\", \"options\": \"Reason 0\", \"optType\": \"R\"}");
        for (int i = 1; i < 60; i++) reasons.append(", {\"optId\": \"").append(100 + i).append("\", \"options\": \"Reason ").append(i).append("\", \"optType\": \"R\"}");
        // The pattern matches up to the first closing bracket, so it replaces the sample's whole
        // rejectReasons array with the 60 built entries before the server restarts on that text.
        restartServerWith(sampleData().replaceAll("\"rejectReasons\": \\[[^\\]]*\\]", "\"rejectReasons\": [" + reasons + "]"));
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        Dialog popup = reject(dash, "Priya Nair");
        RecyclerView options = popup.findViewById(R.id.rv_multichoice);
        waitUntil(() -> options.getChildCount() > 0);
        // Fewer than 60 child views shows that only the rows on screen are bound, so a tick must
        // survive its row being recycled.
        assertTrue(options.getChildCount() < 60);
        options.getChildAt(0).findViewById(R.id.answerA).performClick();
        // Scrolling to the end and back binds the rows again.
        options.scrollBy(0, 100000);
        CheckBox last = options.getChildAt(options.getChildCount() - 1).findViewById(R.id.answerA);
        assertEquals("Reason 59", last.getText().toString());
        last.performClick();
        options.scrollBy(0, -100000);
        // Checks that the tick on the first reason is still shown after that row is bound again.
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.answerA)).isChecked());
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Case rejected successfully", alertMessage());
        // Both ticked reasons reach the remark, although their rows were never on screen together.
        assertEquals("Reason 0,Reason 59", lastHistory("1002").get("remark").getAsString());
    }

    @Test
    public void aFailedFilterRequestClearsTheRowsAndSaysSo() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        // A TAT that no longer parses makes the server answer case 1002's type with HTTP 500.
        storedCase("1002").addProperty("fosTat", "none");
        selectCaseType(dash, 2);
        // The failed answer shows the request_failed toast, and the rows are then cleared.
        assertEquals(dash.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> customers(dash).isEmpty());
    }

    @Test
    public void anAcceptSendsTheFixThatCameAfterTheListLoaded() throws Exception {
        // No GPS fix is set before the screen opens; the only fix comes once the list has loaded.
        logIn("101");
        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        openDrawerEntry(dash, 1);
        settle();
        waitUntil(() -> customers(dash).size() == 2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.6);
        fix.setLongitude(73.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to its listeners before Accept is
        // tapped.
        shadowOf(getMainLooper()).idle();
        accept(dash, "Anil Sharma");
        assertEquals("Case accepted successfully", alertMessage());
        assertEquals("18.6", lastHistory("1001").get("lat").getAsString());
        assertEquals("73.9", lastHistory("1001").get("lng").getAsString());
    }

    @Test
    public void rejectTakesFreeTextWhenTheServerHasNoReasons() throws Exception {
        restartServerWith(sampleData().replaceAll("\"rejectReasons\": \\[[^\\]]*\\]", "\"rejectReasons\": []"));

        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        Dialog popup = reject(dash, "Anil Sharma");
        // With an empty reasons array, the popup's option list has no rows and only the text field
        // is left.
        assertEquals(0, ((RecyclerView) popup.findViewById(R.id.rv_multichoice)).getChildCount());
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter reject reason", ((EditText) popup.findViewById(R.id.edt_resone)).getError().toString());
        // Status "1" shows that the empty submit sent nothing to the server.
        assertEquals("1", storedCase("1001").get("status").getAsString());
        ((EditText) popup.findViewById(R.id.edt_resone)).setText("Customer moved abroad");
        popup.findViewById(R.id.btn_submit).performClick();
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        assertEquals("7", storedCase("1001").get("status").getAsString());
        // Typed text is sent as the remark just as ticked reasons are.
        assertEquals("Customer moved abroad", lastHistory("1001").get("remark").getAsString());
    }

    @Test
    public void filterWithNoCasesSaysNoDataFoundAndClearsTheRows() {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        selectCaseType(dash, 3);
        // Filter position 3 has no cases: the screen says "No Data Found" and empties the list.
        assertEquals("No Data Found", alertMessage());
        waitUntil(() -> customers(dash).isEmpty());
    }

    @Test
    public void searchedAssignedCaseOpensAloneUntilTheFilterIsUsed() {
        Dashboard dash = openDashboard();
        dash.findViewById(R.id.img_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_search)).setText("Priya");
        RecyclerView results = search.findViewById(R.id.alertdialog_Listview);
        waitUntil(() -> results.getChildCount() == 1);
        TextView hit = results.getChildAt(0).findViewById(R.id.txt_name);
        // A search hit shows the customer name, the case id in brackets and the list it belongs
        // to.
        assertEquals("Priya Nair (1002) - Assigned", hit.getText().toString());
        ShadowAlertDialog.reset();
        hit.performClick();
        waitUntil(() -> customers(dash).size() > 0);
        // The picked case opens alone on the Assigned screen, and the search dialog closes.
        assertEquals(Collections.singletonList("Priya Nair"), customers(dash));
        assertEquals(dash.getString(R.string.assigned), text(dash, R.id.txt_fragName));
        assertFalse(search.isShowing());

        // Using the filter leaves the single-case view; position 1 lists case 1001 alone.
        selectCaseType(dash, 1);
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Anil Sharma")));
    }

    @Test
    public void refusedOrOfflineAcceptKeepsTheCase() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        // Case 1001 is rejected from elsewhere first: the server answers "0" and the row stays.
        APIClient.getClient().create(APIInterface.class).reject("1001", "101", "7", "duplicate").execute();
        accept(dash, "Anil Sharma");
        assertEquals("This case can not be changed now", alertMessage());
        // The refused accept keeps both rows on the list.
        assertEquals(2, customers(dash).size());

        // Offline, Yes shows the no-network message and sends nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        accept(dash, "Priya Nair");
        assertEquals(dash.getString(R.string.nonet), alertMessage());
        // Status "1" shows that the offline Yes sent no request.
        assertEquals("1", storedCase("1002").get("status").getAsString());
    }

    @Test
    public void locationOffAsksToTurnItOn() {
        Dashboard dash = openDashboard();
        // The drawer is opened by hand instead of through openDrawerEntry, so location can be
        // turned off after its counts load and before the entry is picked.
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        ListView drawer = dash.findViewById(R.id.left_drawer);
        waitUntil(() -> drawer.getChildCount() > 1);
        turnLocationOff();
        // Empties the record of started activities, so settingsOpened counts only intents started
        // after the pick.
        while (shadowOf(dash).getNextStartedActivity() != null) { }
        shadowOf(drawer).performItemClick(1);
        waitUntil(() -> customers(dash).size() == 2);
        // The list still loads with location off; the toast asks the user to turn location on.
        assertEquals("Turn on location", ShadowToast.getTextOfLatestToast());
        // Once, though both the list's start and its first resume look for a fix.
        assertEquals(1, settingsOpened(dash));
    }
}
