/*
 * Checks the Dashboard and the screens it opens against a test backend seeded from sample data:
 * the profile header and the pie chart of month counts, the version and mock-location checks on
 * start, the navigation drawer with its fragment back stack, case search, location handling, the
 * ID card, broadcasts, logout, and the upload of answers kept in DatabaseAttend. open logs a user
 * in and sets a GPS fix before building the activity, so both exist when the screen starts. serve
 * parses the sample JSON, lets a test change one field and restarts the server with the result.
 * The helpers read state through views where they can: legend turns the chart into labelled counts
 * and clickEntry finds a drawer row by its title; reflection reads private fields that no view
 * shows.
 */
package com.belderel.backgroundverification;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.AllBrodcastHistory;
import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.DocumentUploadActivity;
import com.belderel.backgroundverification.Activity.ICardActivity;
import com.belderel.backgroundverification.Fragment.ApproveFragment;
import com.belderel.backgroundverification.Fragment.AssignedFragment;
import com.belderel.backgroundverification.Fragment.AuditFragment;
import com.belderel.backgroundverification.Fragment.ConfirmedFragment;
import com.belderel.backgroundverification.Fragment.FOSDoneFragment;
import com.belderel.backgroundverification.Fragment.OnHoldFragment;
import com.belderel.backgroundverification.Fragment.SettingFragment;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.location.FailingLocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends BackendTestBase {

    private Dashboard open(String uid) {
        logIn(uid);
        setGpsFix(18.52, 73.85);
        // setup runs create, start, resume and visible, so the returned screen has already started
        // its loads.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** The host draws nothing, so the drawer's slide, which DrawerLayout steps from computeScroll on each draw, is stepped here. */
    private boolean drawerOpen(Dashboard d) {
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private List<String> legend(Dashboard d) {
        // Labels come back in legend order, which labels below must match exactly.
        return ((PieChart) d.findViewById(R.id.piechart)).getLegend().getLabels();
    }

    private static List<String> labels(int... n) {
        // Example: labels(1, 1, 1, 0, 0, 1) gives "AllocatedFos = 1" through "Audit = 1" in chart
        // order; fewer than six values throw ArrayIndexOutOfBoundsException.
        return Arrays.asList("AllocatedFos = " + n[0], "AcceptedFos = " + n[1], "OnholdFos = " + n[2],
                "FosDone = " + n[3], "Approved = " + n[4], "Audit = " + n[5]);
    }

    private static boolean photoLoaded(ImageView v) {
        // Matching the drawable's class name tells an image loaded by Picasso from any other
        // drawable the view may hold.
        return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private void clickEntry(Dashboard d, String title) {
        ListView lv = d.findViewById(R.id.left_drawer);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, and each row's title is compared with the
            // requested text.
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row.findViewById(R.id.tv_title)).equals(title)) {
                // Position and id are both passed as i; idling afterwards runs the fragment change
                // or activity start the click posts.
                lv.performItemClick(row, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reaching the end means no row carried that title.
        throw new AssertionError("no drawer entry " + title);
    }

    private Fragment shown(Dashboard d) {
        // The fragment in content_frame is the one the drawer entry put on screen.
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Serves a changed copy of the sample data instead of the sample itself. */
    private void serve(Consumer<JsonObject> change) throws Exception {
        JsonObject data = JsonParser.parseString(sampleData()).getAsJsonObject();
        change.accept(data);
        // Restarting with the changed JSON makes every later request in the test see the change.
        restartServerWith(data.toString());
    }

    private APIInterface api() {
        return APIClient.getClient().create(APIInterface.class);
    }

    @Test
    public void overviewShowsProfileMonthCountsAndLatestMessage() {
        Dashboard d = open("101");
        // The chart and the photo load separately, so the wait covers both before either is read.
        waitUntil(() -> !legend(d).isEmpty() && photoLoaded(d.findViewById(R.id.img_photo)));
        assertEquals("Northwind Verification Services", text(d.findViewById(R.id.txt_compName)));
        assertEquals("Ravi S Kumar", text(d.findViewById(R.id.txt_userName)));
        assertEquals("Mobile: 9876543210", text(d.findViewById(R.id.txt_number)));
        assertEquals("DOB: 12-05-1990", text(d.findViewById(R.id.txt_dob)));
        assertEquals("Employee ID: 101", text(d.findViewById(R.id.txt_empId)));
        // This month: 1001 assigned, 1003 confirmed, 1005 on hold, 1008 audited.
        assertEquals(labels(1, 1, 1, 0, 0, 1), legend(d));
        // The total is the sum of the six counts: 1 + 1 + 1 + 0 + 0 + 1 = 4.
        assertEquals("Total :- 4", text(d.findViewById(R.id.txt_total)));
        assertEquals("Case 1003 is urgent, please finish it today.", text(d.findViewById(R.id.txt_message)));
        // The month label starts at the current month in MM-yyyy form.
        assertEquals(new java.text.SimpleDateFormat("MM-yyyy").format(new java.util.Date()), text(d.findViewById(R.id.txt_date)));
        // Only the screen's own title shows in the toolbar; the server's version equals the app's: no dialog.
        assertEquals("Dashboard", text(d.findViewById(R.id.txt_fragName)));
        assertEquals("", String.valueOf(((Toolbar) d.findViewById(R.id.toolbar)).getTitle()));
        // Settling gives the version check time to answer before the test asserts that no dialog
        // appeared.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void monthPickerAndRefreshReloadTheCounts() throws Exception {
        Dashboard d = open("101");
        waitUntil(() -> !legend(d).isEmpty());
        d.findViewById(R.id.txt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // last is the first day of the previous month, so 31 March gives 1 February and January
        // rolls back to December of the year before.
        picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The label shows the picked month, not the current one.
        assertEquals(new java.text.SimpleDateFormat("MM-yyyy").format(last.getTime()), text(d.findViewById(R.id.txt_date)));
        // Last month: 1002 assigned, 1004 confirmed, 1006 FOS done, 1007 approved.
        waitUntil(() -> legend(d).equals(labels(1, 1, 0, 1, 1, 0)));

        // The approve call for case 1002 must answer "1"; after refresh 1002 counts as accepted
        // rather than allocated.
        assertEquals("1", api().approve("1002", "101", "2", "0", "0", "0").execute().body().getResponseCode());
        d.findViewById(R.id.img_refresh).performClick();
        waitUntil(() -> legend(d).equals(labels(0, 2, 0, 1, 1, 0)));
        // One case changed status, so the total stays at 4.
        assertEquals("Total :- 4", text(d.findViewById(R.id.txt_total)));
    }

    @Test
    public void anotherServerVersionAsksForTheUpdate() throws Exception {
        // Setting the first versions entry to "2" makes the server's version differ from the
        // app's.
        serve(data -> data.getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("Version", "2"));
        Dashboard d = open("101");
        AlertDialog update = awaitAlert();
        assertEquals("New Update", shadowOf(update).getTitle().toString());
        assertEquals("Please update application", alertMessage());
        // The update dialog cannot be cancelled, so a choice has to be made.
        assertFalse(shadowOf(update).isCancelable());
        pressAlert(DialogInterface.BUTTON_NEGATIVE);
        Intent home = shadowOf(d).getNextStartedActivity();
        // The negative button sends the user to the home screen and finishes the Dashboard.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(d.isFinishing());
    }

    @Test
    public void mockLocationAppsAreListedOnlyWhenTheServerAsks() throws Exception {
        PackageInfo fake = new PackageInfo();
        fake.packageName = "org.example.fakegps";
        // The package requests ACCESS_MOCK_LOCATION, and nonLocalizedLabel gives the name the
        // block dialog lists.
        fake.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        fake.applicationInfo = new ApplicationInfo();
        fake.applicationInfo.packageName = fake.packageName;
        fake.applicationInfo.nonLocalizedLabel = "Fake GPS";
        shadowOf(app.getPackageManager()).installPackage(fake);

        Dashboard d = open("101");
        settle();
        // With the server flag off, the installed app raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only the fakeLocation flag changes between the two starts.
        serve(data -> data.getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("fakeLocation", "1"));
        open("101");
        AlertDialog block = awaitAlert();
        assertEquals("For use this application remove below application", shadowOf(block).getTitle().toString());
        assertEquals("Fake GPS", block.getListView().getAdapter().getItem(0));
        // The dialog lists exactly the one installed app that requests mock location.
        assertEquals(1, block.getListView().getAdapter().getCount());
    }

    @Test
    public void menuLoadsTheCountsOpensTheDrawerAndEachEntryOpensItsScreen() {
        Dashboard d = open("101");
        settle();
        d.findViewById(R.id.imgHambergerMenu).performClick();
        // The drawer slides over several steps, so the test waits until drawerOpen reports it
        // open.
        waitUntil(() -> drawerOpen(d));
        ListView lv = d.findViewById(R.id.left_drawer);
        List<String> counts = new ArrayList<>();
        // Rows 1 to 6 hold the six status counts; row 0 is skipped.
        for (int i = 1; i <= 6; i++) counts.add(text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_count)));
        // All of agent1's cases by status: 1001+1002, 1003+1004, 1005, 1006, 1007, 1008.
        assertEquals(Arrays.asList("2", "2", "1", "1", "1", "1"), counts);

        // Each drawer title string is paired with the fragment class it must show.
        Object[][] lists = {{R.string.assigned, AssignedFragment.class}, {R.string.confirmed, ConfirmedFragment.class},
                {R.string.on_hold, OnHoldFragment.class}, {R.string.fos_done, FOSDoneFragment.class},
                {R.string.approve_case, ApproveFragment.class}, {R.string.audite_case, AuditFragment.class},
                {R.string.settings, SettingFragment.class}};
        for (Object[] entry : lists) {
            String title = d.getString((Integer) entry[0]);
            clickEntry(d, title);
            assertEquals(entry[1], shown(d).getClass());
            // Every list entry also writes its title into the toolbar label.
            assertEquals(title, text(d.findViewById(R.id.txt_fragName)));
        }
        // Settling lets pending loads finish before the entries that leave the screen.
        settle();
        clickEntry(d, d.getString(R.string.all_msgs));
        next(d, AllBrodcastHistory.class);
        clickEntry(d, d.getString(R.string.dashboard));
        next(d, Dashboard.class);
        // The Dashboard entry starts a new Dashboard and finishes this one.
        assertTrue(d.isFinishing());
    }

    @Test
    public void backPopsTheListsThenClosesTheDrawerThenAsksBeforeLeaving() {
        Dashboard d = open("101");
        clickEntry(d, d.getString(R.string.assigned));
        // Two list entries stack, so the back presses that follow unwind them in reverse order.
        clickEntry(d, d.getString(R.string.confirmed));
        d.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(AssignedFragment.class, shown(d).getClass());
        // Popping back also restores the earlier entry's title.
        assertEquals(d.getString(R.string.assigned), text(d.findViewById(R.id.txt_fragName)));
        d.onBackPressed();
        // Back from the last list leaves for a new Dashboard instead of showing an empty frame.
        next(d, Dashboard.class);
        assertTrue(d.isFinishing());

        Dashboard fresh = open("101");
        settle();
        fresh.findViewById(R.id.imgHambergerMenu).performClick();
        waitUntil(() -> drawerOpen(fresh));
        fresh.onBackPressed();
        // With the drawer open, back only closes the drawer and asks nothing.
        waitUntil(() -> !drawerOpen(fresh));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fresh.onBackPressed();
        // Back on a bare Dashboard asks for confirmation before leaving.
        assertEquals(fresh.getString(R.string.close), alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void countsForAnUnknownUserShowTheServersMessageAndLeaveTheDrawerShut() {
        Dashboard d = open("999");
        settle();
        d.findViewById(R.id.imgHambergerMenu).performClick();
        // The counts request for user 999 fails and the server's message is shown instead.
        assertEquals("User not found", alertMessage());
        settle();
        // A failed counts load leaves the drawer shut.
        assertFalse(drawerOpen(d));
    }

    private Dialog openSearch(Dashboard d) {
        d.findViewById(R.id.img_search).performClick();
        // The search dialog is the latest dialog once the search icon is clicked.
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView search(Dialog dialog, String query) {
        RecyclerView rv = dialog.findViewById(R.id.alertdialog_Listview);
        ((EditText) dialog.findViewById(R.id.edt_search)).setText(query);
        // Settling runs the search the text change starts before the list is returned.
        settle();
        return rv;
    }

    @Test
    public void searchFindsTheUsersCasesAndATapRoutesByStatus() {
        Dashboard d = open("101");
        settle();
        // A name finds an assigned case, whose tap AssignedCasesTest follows; here a case id finds a confirmed one.
        RecyclerView byId = search(openSearch(d), "1003");
        waitUntil(() -> byId.getChildCount() == 1);
        // The row shows name, case id and status.
        assertEquals("Rahul Verma (1003) - Confirmed", text(byId.getChildAt(0)));
        byId.getChildAt(0).performClick();
        Intent next = next(d, CaseProceed.class);
        assertEquals("1003", next.getStringExtra("caseId"));
        assertEquals("1", next.getStringExtra("typeId"));
        // The tap passes the case id, its type and its case type to CaseProceed.
        assertEquals("RV", next.getStringExtra("caseType"));
    }

    @Test
    public void searchNeedsThreeCharactersAndFindsOnlyTheUsersOwnCases() {
        Dashboard d = open("101");
        settle();
        Dialog dialog = openSearch(d);
        RecyclerView rv = search(dialog, "an");
        // Two characters start no search: the list gets no adapter and no toast appears.
        assertNull(rv.getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());
        search(dialog, "Deepak");   // agent2's case
        // A name that matches only another user's case finds nothing for this user.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertNull(rv.getAdapter());
        search(dialog, "Pune");     // an address, neither a name nor a case id
        // An address is not searched, so it matches nothing.
        assertNull(rv.getAdapter());
        RecyclerView all = search(dialog, "100");
        // "100" matches every case id of this user: 2 + 2 + 1 + 1 + 1 + 1 = 8.
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 8);
    }

    @Test
    public void quickTypingListsOnlyTheLatestTextsCasesAndANewEmptyAnswerEmptiesTheList() {
        Dashboard d = open("101");
        settle();
        Dialog dialog = openSearch(d);
        ((EditText) dialog.findViewById(R.id.edt_search)).setText("100");
        // "1003" is typed while the answer for "100" is still pending, and the list must end up
        // with only the "1003" result.
        RecyclerView rv = search(dialog, "1003");   // typed before the answer for "100" is in
        waitUntil(() -> rv.getChildCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        search(dialog, "10039");
        // An empty answer for the latest text empties the list instead of keeping old rows.
        waitUntil(() -> rv.getChildCount() == 0);
    }

    private static double latitude(Dashboard d) throws Exception {
        Field f = Dashboard.class.getDeclaredField("latitude");
        f.setAccessible(true);
        // getDouble reads the private field and throws if its type is not a primitive that widens
        // to double.
        return f.getDouble(d);
    }

    @Test
    public void approximateLocationAloneGivesTheFixWithoutAskingAgain() throws Exception {
        // Only fine location is denied, so approximate location stays available.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Dashboard d = open("101");
        shadowOf(getMainLooper()).idle();
        // With approximate location granted, the screen asks for no permission.
        assertNull(shadowOf(d).getLastRequestedPermission());
        // 18.52 is the fix set by open.
        assertEquals(18.52, latitude(d), 0);
    }

    @Test
    public void aFailedLastLocationWaitsForAFreshFix() throws Exception {
        logIn("101");
        ActivityController<Dashboard> screen = Robolectric.buildActivity(Dashboard.class).setup();
        Field client = Dashboard.class.getDeclaredField("mFusedLocationClient");
        client.setAccessible(true);
        // The client is swapped after setup, so only the pause and resume that follow use the
        // failing client.
        client.set(screen.get(), new FailingLocationClient(screen.get()));
        screen.pause().resume();
        shadowOf(getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.53);
        fix.setLongitude(73.86);
        // The fresh fix arrives through LocationManager, and idling delivers it.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // The latitude is the fresh 18.53, not the 18.52 set by open.
        assertEquals(18.53, latitude(screen.get()), 0);
    }

    @Test
    public void locationOffOpensItsSettingsOnceAndNotOnEveryReturn() {
        turnLocationOff();
        logIn("101");
        ActivityController<Dashboard> screen = Robolectric.buildActivity(Dashboard.class).setup();
        screen.pause().resume();
        // The first start opens the location settings; returning through pause and resume does not
        // open them again.
        assertEquals(1, settingsOpened(screen.get()));
    }

    @Test
    public void idCardShowsTheAgentAndOpensTheDocuments() {
        Dashboard d = open("101");
        waitUntil(() -> !legend(d).isEmpty() && photoLoaded(d.findViewById(R.id.img_photo)));
        d.findViewById(R.id.ll_idCard).performClick();
        Intent card = next(d, ICardActivity.class);
        // Opening the ID card finishes the Dashboard, so the card is built from the intent it
        // started.
        assertTrue(d.isFinishing());
        ICardActivity c = Robolectric.buildActivity(ICardActivity.class, card).setup().get();
        assertEquals("Ravi S Kumar", text(c.findViewById(R.id.txt_userName)));
        assertEquals("101", text(c.findViewById(R.id.txt_empId)));
        assertEquals("9876543210", text(c.findViewById(R.id.txt_number)));
        assertEquals("Field Officer", text(c.findViewById(R.id.txt_designation)));
        assertEquals("12 MG Road, Pune", text(c.findViewById(R.id.txt_address)));
        assertEquals("Northwind Verification Services", text(c.findViewById(R.id.txt_company)));
        waitUntil(() -> photoLoaded(c.findViewById(R.id.img_photo)));
        c.findViewById(R.id.btn_uploadDoc).performClick();
        next(c, DocumentUploadActivity.class);
        // Opening document upload leaves the ID card running.
        assertFalse(c.isFinishing());
    }

    @Test
    public void allMessagesListsTheUsersBroadcastsNewestFirst() {
        Dashboard d = open("101");
        clickEntry(d, d.getString(R.string.all_msgs));
        AllBrodcastHistory h = Robolectric.buildActivity(AllBrodcastHistory.class, next(d, AllBrodcastHistory.class)).setup().get();
        RecyclerView rv = h.findViewById(R.id.rv_brodHistory);
        // Three broadcasts are listed for this user.
        waitUntil(() -> rv.getChildCount() == 3);
        assertEquals("Kavita Rao", text(rv.getChildAt(0).findViewById(R.id.txt_uName)));
        assertEquals("Case 1003 is urgent, please finish it today.", text(rv.getChildAt(0).findViewById(R.id.txt_bMsg)));
        // The newest broadcast is in row 0 and the oldest of the three in row 2.
        assertEquals("Welcome to the new month. Keep your documents up to date.", text(rv.getChildAt(2).findViewById(R.id.txt_bMsg)));
        h.findViewById(R.id.img_back).performClick();
        next(h, Dashboard.class);
    }

    @Test
    public void noBroadcastsGiveNoDataFound() throws Exception {
        // Replacing broadcasts with an empty array leaves this user with none.
        serve(data -> data.add("broadcasts", new JsonArray()));
        logIn("101");
        AllBrodcastHistory h = Robolectric.buildActivity(AllBrodcastHistory.class).setup().get();
        assertEquals("No Data Found", alertMessage());
        assertEquals(0, ((RecyclerView) h.findViewById(R.id.rv_brodHistory)).getChildCount());
    }

    @Test
    public void logoutAsksClearsTheSessionAndLoginStays() {
        Dashboard d = open("101");
        settle();
        clickEntry(d, d.getString(R.string.logout));
        assertEquals(d.getString(R.string.exit), alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming logout clears the logged-in flag before the login screen starts.
        assertFalse(new SessionManagement(app).isLogin());
        Intent next = next(d, LoginActivity.class);
        assertTrue(d.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // With the session cleared, the login screen neither forwards elsewhere nor finishes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedAnswersStayLocalAndNothingIsSentWithoutOptionRows() throws Exception {
        // Answers for a case the server does not know, left by an unfinished question session.
        DatabaseAttend db = new DatabaseAttend(app);
        db.insertData("101", "9999", "1", "Name of the person met", "1", "1", "1", "Anil Sharma");
        db.insertData("102", "9999", "2", "Residence ownership", "2", "1", "1", "1022");
        db.insertData("104", "9999", "4", "Photo of the residence", "4", "1", "1", "NA");
        // addEntry attaches picture bytes to question 104 of the stored answers.
        db.addEntry("104", "1", Files.readAllBytes(Paths.get("stubs/data/images/ref_residence.jpg")));
        db.insertAnswer("102", "Owned", "1021");
        db.insertAnswer("102", "Rented", "1022");
        open("101");
        // The server refuses case 9999, and the toast shows its message.
        waitUntil(() -> "Case 9999 not found".equals(ShadowToast.getTextOfLatestToast()));
        // Refused answers stay on the device: all three question rows remain.
        assertEquals(3, db.getAllQuiz().getCount());

        db.deleteAllData();
        // Case 1001 exists on the server, but this row has no option rows with it.
        db.insertData("101", "1001", "1", "Name of the person met", "1", "1", "1", "Someone");
        open("101");
        settle();
        assertEquals(1, db.getAllQuiz().getCount());
        // The row stays on the device and the server holds no history for 1001 type "1", so
        // nothing was sent.
        assertEquals(0, api().getQuizHistory("1001", "1").execute().body().getTypeResult().length);
    }
}
