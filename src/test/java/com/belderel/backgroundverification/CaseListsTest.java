/*
 * Robolectric tests for the drawer lists that Dashboard opens: confirmed, on hold, FOS done,
 * approved and audited cases. A test logs in, picks a drawer entry, optionally filters with
 * selectCaseType, then checks the row texts and the intent a row click starts. Some tests restart
 * the server on edited sample data or change a stored case, to cover countdowns, server errors and
 * empty answers. ConfirmAdapter and HoldAdapter are also bound directly, reusing one view holder
 * the way a scrolling list does. The tall-screen qualifier gives these short lists room to lay out
 * in full, so rows() can see every row.
 */
package com.belderel.backgroundverification;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.Activity.ViewCaseResume;
import com.belderel.backgroundverification.Adapters.ConfirmAdapter;
import com.belderel.backgroundverification.Adapters.HoldAdapter;
import com.belderel.backgroundverification.Response.ConfirmResponse;
import com.belderel.backgroundverification.Response.OnHoldResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's Confirmed, On hold, FOS done, Approve case and Audit case lists, opened from Dashboard. */
@Config(qualifiers = "w360dp-h1600dp")
public class CaseListsTest extends BackendTestBase {

    /**
     * Drawer positions, passed to openDrawerEntry and to performItemClick on the drawer ListView.
     */
    private static final int CONFIRMED = 2, ON_HOLD = 3, FOS_DONE = 4, APPROVED = 5, AUDITED = 6;

    private Dashboard openDashboard(String uId) {
        logIn(uId);
        // setup() takes the activity through create, start and resume, so Dashboard loads for the
        // user just logged in.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Opens the drawer (after its counts load) and picks the entry, then waits for rows or a dialog. */
    private void open(Dashboard dash, int entry, int list) {
        openDrawerEntry(dash, entry);
        // An empty answer shows the "No Data Found" alert instead of rows, so either outcome ends
        // the wait.
        waitUntil(() -> rows(dash, list).size() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private List<String> texts(Dashboard dash, int list, int id) {
        List<String> texts = new ArrayList<>();
        // Collects one text per row, in row order, for comparing whole lists at once.
        for (View row : rows(dash, list)) texts.add(text(row, id));
        return texts;
    }

    /** Restarts the stand-in server on a copy of the sample data with each even argument replaced by the next. */
    private void serveSampleWith(String... fromTo) throws Exception {
        String data = sampleData();
        for (int i = 0; i < fromTo.length; i += 2) {
            // Each pattern must exist in the sample, so a changed sample fails here rather than
            // silently serving unedited data; an odd argument count fails on fromTo[i + 1].
            assertTrue(data.contains(fromTo[i]));
            // String.replace changes every occurrence of the pattern, not just the first.
            data = data.replace(fromTo[i], fromTo[i + 1]);
        }
        restartServerWith(data);
    }

    @Test
    public void confirmedFilterAndRowOpensCaseProceed() {
        Dashboard dash = openDashboard("101");
        open(dash, CONFIRMED, R.id.rv_confirmCase);
        // open() returns as soon as one row exists, so the test waits for both cases.
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).size() == 2);
        assertEquals(Arrays.asList("Rahul Verma", "Sunita Patil"), texts(dash, R.id.rv_confirmCase, R.id.txt_custName));
        // Filter position 3 leaves only the BV case 1004.
        selectCaseType(dash, 3);
        waitUntil(() -> texts(dash, R.id.rv_confirmCase, R.id.txt_custName).equals(Collections.singletonList("Sunita Patil")));
        View row = rows(dash, R.id.rv_confirmCase).get(0);
        assertEquals("BV", text(row, R.id.txt_type));
        String deadline = text(row, R.id.txt_completDate);
        // Only the day and the time are pinned; \w{3} accepts whatever month the sample data
        // yields.
        assertTrue(deadline, deadline.matches("20-\\w{3}-\\d{4} 12:15"));

        row.findViewById(R.id.ll_details).performClick();
        Intent next = next(dash, CaseProceed.class);
        assertEquals("1004", next.getStringExtra("caseId"));
        assertEquals("BV", next.getStringExtra("caseType"));
        assertEquals("3", next.getStringExtra("typeId"));
        assertTrue(next.getStringExtra("assign").matches("18-\\w{3}-\\d{4} 12:15"));
        // The "complete" extra is exactly the deadline text the row shows.
        assertEquals(deadline, next.getStringExtra("complete"));
    }

    @Test
    public void confirmedCountsDownToEachDeadlineAndTheOverdueTimeWithItsDays() throws Exception {
        // Case 1003 assigned an hour ago with a TAT of 27:03 is due in 26 h 3 min; 1004, assigned 51 hours ago with a
        // TAT of 24:00, is 1 day 3 h overdue.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Truncating to whole minutes makes the edited times exact. 1003, assigned now-1h with TAT
        // 27:03, is due at now+26h03m, that is 93780 s. The window above 93660 s allows up to 120
        // s for truncation and run time.
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        // Each edit swaps a case's assignment time and TAT in the sample for values relative to
        // now.
        serveSampleWith("\"status\": \"2\", \"assignedOn\": \"M0-01 11:00:00\", \"fosTat\": \"24:00\"",
                "\"status\": \"2\", \"assignedOn\": \"" + now.minusHours(1).format(format) + "\", \"fosTat\": \"27:03\"",
                "\"assignedOn\": \"M-1-18 12:15:00\", \"fosTat\": \"48:00\"",
                "\"assignedOn\": \"" + now.minusHours(51).format(format) + "\", \"fosTat\": \"24:00\"");
        Dashboard dash = openDashboard("101");
        open(dash, CONFIRMED, R.id.rv_confirmCase);
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).size() == 2);
        TextView dueSoon = rows(dash, R.id.rv_confirmCase).get(0).findViewById(R.id.txt_remainigTime);
        TextView overdue = rows(dash, R.id.rv_confirmCase).get(1).findViewById(R.id.txt_remainigTime);
        long left = secondsLeft(dueSoon);
        long overdueLeft = secondsLeft(overdue);
        assertTrue(dueSoon.getText().toString(), left > 26 * 3600 + 60 && left <= 26 * 3600 + 180);
        // 1004, assigned now-51h with TAT 24:00, had its deadline 27 h ago; its text must read
        // between 27 h - 120 s and 27 h.
        assertTrue(overdue.getText().toString(), overdueLeft > 27 * 3600 - 120 && overdueLeft <= 27 * 3600);
        // idleFor advances the looper clock by 5 s and runs the per-second ticks; a drop of 4 to 6
        // s tolerates a tick boundary.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        long later = secondsLeft(dueSoon);
        assertTrue(left + " then " + later, left - later >= 4 && left - later <= 6);
        long overdueLater = secondsLeft(overdue);
        assertTrue(overdueLeft + " then " + overdueLater, overdueLeft - overdueLater >= 4 && overdueLeft - overdueLater <= 6);

        int red = dash.getResources().getColor(R.color.RedTextColor);
        // Only the overdue row is drawn in RedTextColor.
        assertEquals(red, overdue.getCurrentTextColor());
        assertNotEquals(red, dueSoon.getCurrentTextColor());
    }

    @Test
    public void aReboundConfirmedRowShowsOnlyItsOwnCase() throws Exception {
        Dashboard dash = openDashboard("101");
        // Deadlines 27 hours ago, in 2 minutes and in 26 hours.
        ConfirmAdapter adapter = new ConfirmAdapter(dash, Arrays.asList(confirmed(-27 * 60), confirmed(2), confirmed(26 * 60)));
        // One holder is bound again and again, as RecyclerView does to a row while scrolling.
        ConfirmAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(dash), 0);
        TextView remaining = row.itemView.findViewById(R.id.txt_remainigTime);
        // The first case's countdown, which ends in 2 minutes, does not end the next case's.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        // Three minutes pass the 2-minute case's deadline; if its timer kept running after the
        // rebind, it would end the 26 h countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.VISIBLE, remaining.getVisibility());
        long left = secondsLeft(remaining);
        // After 3 minutes the row still counts toward the 26 h deadline, between 26 h - 300 s and
        // 26 h.
        assertTrue(remaining.getText().toString(), left > 26 * 3600 - 300 && left <= 26 * 3600);

        // Once ended (chronometer shown) and then bound to an overdue case (red), the row shows a later case plainly.
        adapter.onBindViewHolder(row, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Bound alone to the 2-minute case, the countdown ends after 3 minutes and the remaining
        // text is hidden.
        assertEquals(View.GONE, remaining.getVisibility());
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 2);
        // A later bind must undo the earlier state: show the remaining text, hide crn_timer and
        // drop the red of the overdue bind.
        assertEquals(View.VISIBLE, remaining.getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.crn_timer).getVisibility());
        assertNotEquals(dash.getResources().getColor(R.color.RedTextColor), remaining.getCurrentTextColor());
    }

    /** A confirmed case whose deadline is the given number of minutes from now. */
    private static ConfirmResponse confirmed(int minutes) {
        String deadline = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(minutes)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Gson fills only the three given fields; the date uses the yyyy-MM-dd HH:mm:ss form the
        // server sends.
        return new Gson().fromJson("{\"caseId\": \"" + minutes + "\", \"fosTat\": \"24:00\", \"completeUpto\": \"" + deadline + "\"}", ConfirmResponse.class);
    }

    /** Seconds in a "[N Day ]h:m:s Hrs Remain" text. */
    private static long secondsLeft(TextView view) {
        // The day part is optional. For example, "1 Day 3:00:00 Hrs Remain" gives
        // ((1*24+3)*60+0)*60+0 = 97200 s.
        Matcher m = Pattern.compile("(?:(\\d+) Day )?(\\d+):(\\d+):(\\d+) Hrs Remain")
                .matcher(view.getText().toString());
        // Passing the text as the message shows what was actually displayed when it does not
        // match.
        assertTrue(view.getText().toString(), m.matches());
        long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        return ((days * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
    }

    @Test
    public void onHoldFilterAndRowOpensViewCaseResume() {
        Dashboard dash = openDashboard("101");
        open(dash, ON_HOLD, R.id.rv_holdCase);
        assertEquals(Collections.singletonList("Vikram Singh"), texts(dash, R.id.rv_holdCase, R.id.txt_custName));
        selectCaseType(dash, 1);
        // Filter 1 has no held case, so the alert shows and the list is cleared.
        assertEquals("No Data Found", alertMessage());
        waitUntil(() -> rows(dash, R.id.rv_holdCase).isEmpty());
        selectCaseType(dash, 2);
        waitUntil(() -> rows(dash, R.id.rv_holdCase).size() == 1);
        View row = rows(dash, R.id.rv_holdCase).get(0);
        assertEquals("OV", text(row, R.id.txt_type));
        String deadline = text(row, R.id.txt_completDate);
        assertTrue(deadline, deadline.matches("02-\\w{3}-\\d{4} 14:00"));

        row.findViewById(R.id.ll_viewCase).performClick();
        Intent next = next(dash, ViewCaseResume.class);
        assertEquals("1005", next.getStringExtra("caseId"));
        assertEquals(text(row, R.id.txt_assignDate), next.getStringExtra("assignDate"));
        assertEquals(deadline, next.getStringExtra("completeDate"));
        // Unlike the confirmed list, opening a held case finishes Dashboard.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void aHeldCaseWithoutADeadlineOpensItselfInAReusedRow() {
        Dashboard dash = openDashboard("101");
        HoldAdapter adapter = new HoldAdapter(dash, Arrays.asList(
                new Gson().fromJson("{\"caseId\": \"1005\", \"completeUpto\": \"2024-01-02 14:00:00\"}", OnHoldResponse.class),
                new Gson().fromJson("{\"caseId\": \"1009\"}", OnHoldResponse.class)));
        HoldAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(dash), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After the dated case, the undated one shows an empty deadline rather than the previous
        // row's date.
        assertEquals("", text(row.itemView, R.id.txt_completDate));
        row.itemView.findViewById(R.id.ll_viewCase).performClick();
        // The click opens the case currently bound to the holder, 1009, not the first one bound.
        assertEquals("1009", next(dash, ViewCaseResume.class).getStringExtra("caseId"));
    }

    @Test
    public void aServerErrorClearsTheListAndSaysTheRequestFailed() throws Exception {
        // A TAT that no longer parses makes the server answer that case's list with HTTP 500.
        Dashboard dash = openDashboard("101");
        open(dash, CONFIRMED, R.id.rv_confirmCase);
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).size() == 2);
        // The stored case is changed only after the list has loaded, so just the next request hits
        // it.
        storedCase("1004").addProperty("fosTat", "none");
        selectCaseType(dash, 3);
        // Filter 3 asks only for 1004, so the error answer gives the request_failed toast.
        assertEquals(dash.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // The earlier rows are cleared rather than left showing stale cases.
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).isEmpty());

        open(dash, FOS_DONE, R.id.rv_holdCase);
        storedCase("1006").addProperty("fosTat", "none");
        // Resetting first keeps the previous toast from satisfying the next check.
        ShadowToast.reset();
        selectCaseType(dash, 1);
        assertEquals(dash.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(dash, R.id.rv_holdCase).isEmpty());

        for (String[] entry : new String[][]{{String.valueOf(APPROVED), "1007"}, {String.valueOf(AUDITED), "1008"}}) {
            storedCase(entry[1]).addProperty("fosTat", "none");
            ShadowToast.reset();
            // These lists load as soon as the entry is picked, so each case is changed before
            // opening and settle() replaces the wait for rows.
            openDrawerEntry(dash, Integer.parseInt(entry[0]));
            settle();
            assertEquals(dash.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void fosDoneFilterTatAndRowOpensDetails() {
        Dashboard dash = openDashboard("101");
        open(dash, FOS_DONE, R.id.rv_holdCase);
        assertEquals(Collections.singletonList("Meena Iyer"), texts(dash, R.id.rv_holdCase, R.id.txt_custName));
        selectCaseType(dash, 2);
        assertEquals("No Data Found", alertMessage());
        waitUntil(() -> rows(dash, R.id.rv_holdCase).isEmpty());
        selectCaseType(dash, 1);
        waitUntil(() -> rows(dash, R.id.rv_holdCase).size() == 1);
        View row = rows(dash, R.id.rv_holdCase).get(0);
        assertTrue(text(row, R.id.txt_completDate).matches("05-\\w{3}-\\d{4} 16:30"));
        // The TAT is shown as hours and minutes with an "Hrs" suffix.
        assertEquals("7:30 Hrs", text(row, R.id.txt_tat));

        row.findViewById(R.id.ll_viewCase).performClick();
        Intent next = next(dash, ViewCaseDetails.class);
        assertEquals("1006", next.getStringExtra("caseId"));
        assertEquals("D", next.getStringExtra("caseFlag"));
    }

    @Test
    public void fosDoneTatKeepsWholeDays() throws Exception {
        serveSampleWith("\"completedOn\": \"M-1-05 16:30:00\"", "\"completedOn\": \"M-1-06 11:45:00\"");
        Dashboard dash = openDashboard("101");
        open(dash, FOS_DONE, R.id.rv_holdCase);
        // A TAT above 24 hours stays as total hours, "26:45", with no separate day part.
        assertEquals(Collections.singletonList("26:45 Hrs"), texts(dash, R.id.rv_holdCase, R.id.txt_tat));
    }

    @Test
    public void approvedShowsTheApproversNote() {
        Dashboard dash = openDashboard("101");
        open(dash, APPROVED, R.id.rv_holdCase);
        // The approved and audited lists hide the search filter.
        assertEquals(View.GONE, dash.findViewById(R.id.rv_search).getVisibility());
        List<View> rows = rows(dash, R.id.rv_holdCase);
        assertEquals(1, rows.size());
        assertEquals("1007", text(rows.get(0), R.id.txt_caseId));
        assertEquals("Sunrise Finance", text(rows.get(0), R.id.txt_companyName));
        assertEquals("Imran Shaikh", text(rows.get(0), R.id.txt_customerName));
        assertEquals("Approver Note", text(rows.get(0), R.id.txt_notes));
        assertEquals("Verified and approved", text(rows.get(0), R.id.txt_approveNote));
        // The approved row hides the auditor line, which the audited row shows.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.ll_auditorNm).getVisibility());
    }

    @Test
    public void auditedShowsTheAuditorAndRemark() {
        Dashboard dash = openDashboard("101");
        open(dash, AUDITED, R.id.rv_holdCase);
        assertEquals(View.GONE, dash.findViewById(R.id.rv_search).getVisibility());
        List<View> rows = rows(dash, R.id.rv_holdCase);
        assertEquals(1, rows.size());
        assertEquals("1008", text(rows.get(0), R.id.txt_caseId));
        assertEquals("Neha Kulkarni", text(rows.get(0), R.id.txt_customerName));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.ll_auditorNm).getVisibility());
        assertEquals("Kavita Rao", text(rows.get(0), R.id.txt_auditorName));
        assertEquals("Audit Remark", text(rows.get(0), R.id.txt_notes));
        assertEquals("Audit completed, no issues", text(rows.get(0), R.id.txt_approveNote));
    }

    @Test
    public void emptyListsSayNoDataFound() {
        // agent2 has one assigned and one confirmed case, nothing further along. (On hold and FOS done
        // load through the same request as their filters, whose empty answer the tests above cover.)
        Dashboard dash = openDashboard("102");
        for (int entry : new int[]{APPROVED, AUDITED}) {
            open(dash, entry, R.id.rv_holdCase);
            assertEquals("No Data Found", alertMessage());
            // After the alert the list holds no rows.
            assertTrue(rows(dash, R.id.rv_holdCase).isEmpty());
        }
        open(dash, CONFIRMED, R.id.rv_confirmCase);
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).size() == 1);
        selectCaseType(dash, 1);
        assertEquals("No Data Found", alertMessage());
        // Filter 1 removes the one confirmed case, giving the same alert and an empty list.
        waitUntil(() -> rows(dash, R.id.rv_confirmCase).isEmpty());
    }

    @Test
    public void offlineListsShowTheNoNetworkMessage() {
        Dashboard dash = openDashboard("101");
        ListView drawer = dash.findViewById(R.id.left_drawer);
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        // The drawer is opened and its entries loaded while the network is still up, so the
        // entries exist to click.
        waitUntil(() -> drawer.getChildCount() > 1);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int entry : new int[]{CONFIRMED, APPROVED}) {
            // Reset so alertMessage() reads this entry's alert, not the previous one.
            ShadowAlertDialog.reset();
            shadowOf(drawer).performItemClick(entry);
            assertEquals(dash.getString(R.string.nonet), alertMessage());
            // A second of idling gives any request time to run; the list must still have no rows.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(rows(dash, entry == CONFIRMED ? R.id.rv_confirmCase : R.id.rv_holdCase).isEmpty());
        }
    }
}
