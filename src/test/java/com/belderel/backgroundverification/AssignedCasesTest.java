package com.belderel.backgroundverification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Assigned list (AssignedFragment, AssignAdapter) opened from Dashboard's drawer. */
@Config(qualifiers = "w360dp-h1600dp")
public class AssignedCasesTest extends BackendTestBase {

    private Dashboard openDashboard() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "1", "C", "M", "1990-01-01",
                "9000000000", "a@b.c", "addr");
        Location loc = new Location("gps");
        loc.setLatitude(18.52);
        loc.setLongitude(73.85);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", loc);
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Opens the drawer (after its counts load) and picks Assigned, as the user does. */
    private Dashboard openAssigned() {
        Dashboard dash = openDashboard();
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        ListView drawer = dash.findViewById(R.id.left_drawer);
        waitUntil(() -> drawer.getAdapter() != null && drawer.getChildCount() > 1);
        ShadowAlertDialog.reset();
        shadowOf(drawer).performItemClick(1);
        // The list loads twice on open; rows are tapped once both loads are in.
        settle();
        return dash;
    }

    private List<View> rows(Dashboard dash) {
        return rows(dash, R.id.rv_assignedCase);
    }

    private List<View> rows(Dashboard dash, int list) {
        List<View> rows = new ArrayList<>();
        RecyclerView rv = dash.findViewById(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private List<String> customers(Dashboard dash) {
        return customers(dash, R.id.rv_assignedCase);
    }

    private List<String> customers(Dashboard dash, int list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(dash, list)) names.add(text(row, R.id.txt_custName));
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(Dashboard dash, String customer) {
        for (View row : rows(dash)) if (text(row, R.id.txt_custName).equals(customer)) return row;
        throw new AssertionError("no row for " + customer);
    }

    private AlertDialog awaitAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String alertMessage() {
        return shadowOf(awaitAlert()).getMessage().toString();
    }

    private void select(Dashboard dash, int position) {
        ShadowAlertDialog.reset();
        ((Spinner) dash.findViewById(R.id.spn_caseType)).setSelection(position);
    }

    /** Accept on a row, then Yes in its popup. */
    private void accept(Dashboard dash, String customer) {
        ShadowAlertDialog.reset();
        row(dash, customer).findViewById(R.id.btn_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    /** Reject on a row: waits for the reason popup that follows getOption. */
    private Dialog reject(Dashboard dash, String customer) {
        Dialog progress = ShadowDialog.getLatestDialog();
        row(dash, customer).findViewById(R.id.btn_reject).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != progress && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The case as the stand-in server stores it now. */
    private JsonObject storedCase(String caseId) throws Exception {
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        for (JsonElement e : ((JsonObject) data.get(server)).getAsJsonArray("cases")) {
            if (e.getAsJsonObject().get("caseId").getAsString().equals(caseId)) return e.getAsJsonObject();
        }
        throw new AssertionError("no case " + caseId);
    }

    private JsonObject lastHistory(String caseId) throws Exception {
        JsonObject kase = storedCase(caseId);
        return kase.getAsJsonArray("history").get(kase.getAsJsonArray("history").size() - 1).getAsJsonObject();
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
        assertTrue(text(first, R.id.txt_completDate).matches("02-\\w{3}-\\d{4} 09:30"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_action).getVisibility());

        select(dash, 2);
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        select(dash, 0);
        waitUntil(() -> customers(dash).size() == 2);
    }

    @Test
    public void rowOpensTheCaseDetails() {
        Dashboard dash = openAssigned();
        row(dash, "Priya Nair").findViewById(R.id.ll_viewCase).performClick();
        AlertDialog dialog = awaitAlert();
        assertEquals("Go To Case", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(ViewCaseDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("caseId"));
        assertEquals("A", next.getStringExtra("caseFlag"));
    }

    @Test
    public void acceptSendsTheLocationAndMovesTheCaseToConfirmed() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        accept(dash, "Anil Sharma");
        AlertDialog done = awaitAlert();
        assertEquals("Case accepted successfully", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        assertEquals("2", storedCase("1001").get("status").getAsString());
        assertEquals("18.52", lastHistory("1001").get("lat").getAsString());
        assertEquals("73.85", lastHistory("1001").get("lng").getAsString());

        accept(dash, "Priya Nair");
        awaitAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(CaseProceed.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("caseId"));
        assertEquals("OV", next.getStringExtra("caseType"));
        assertEquals("2", next.getStringExtra("typeId"));
        assertTrue(next.getStringExtra("assign").matches("12-\\w{3}-\\d{4} 10:00"));
        waitUntil(() -> customers(dash).isEmpty());

        ListView drawer = dash.findViewById(R.id.left_drawer);
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        waitUntil(() -> drawer.getChildCount() > 1);
        shadowOf(drawer).performItemClick(2);
        waitUntil(() -> customers(dash, R.id.rv_confirmCase).containsAll(Arrays.asList("Anil Sharma", "Priya Nair")));
    }

    @Test
    public void rejectSendsTheTickedServerReasons() throws Exception {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        Dialog popup = reject(dash, "Priya Nair");
        RecyclerView options = popup.findViewById(R.id.rv_multichoice);
        waitUntil(() -> options.getChildCount() == 2);
        assertEquals("Out of my area", ((CheckBox) options.getChildAt(0).findViewById(R.id.answerA)).getText().toString());
        assertEquals("Duplicate case", ((CheckBox) options.getChildAt(1).findViewById(R.id.answerA)).getText().toString());
        options.getChildAt(0).findViewById(R.id.answerA).performClick();
        options.getChildAt(1).findViewById(R.id.answerA).performClick();
        assertEquals("Out of my area,Duplicate case", ((EditText) popup.findViewById(R.id.edt_resone)).getText().toString());
        popup.findViewById(R.id.btn_submit).performClick();
        AlertDialog done = awaitAlert();
        assertEquals("Case rejected successfully", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Anil Sharma")));
        assertEquals("7", storedCase("1002").get("status").getAsString());
        assertEquals("Out of my area,Duplicate case", lastHistory("1002").get("remark").getAsString());
    }

    @Test
    public void rejectTakesFreeTextWhenTheServerHasNoReasons() throws Exception {
        server.stop();
        String data = new String(Files.readAllBytes(new File("stubs/data/sample.json").toPath()), StandardCharsets.UTF_8);
        File noReasons = File.createTempFile("noreasons", ".json");
        noReasons.deleteOnExit();
        Files.write(noReasons.toPath(), data.replaceAll("\"rejectReasons\": \\[[^\\]]*\\]", "\"rejectReasons\": []")
                .getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(0, noReasons);
        Constant.BASE_URL = "http://localhost:" + server.port() + "/";
        Constant.IMAGE_URL = Constant.BASE_URL + "images/";

        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        Dialog popup = reject(dash, "Anil Sharma");
        assertEquals(0, ((RecyclerView) popup.findViewById(R.id.rv_multichoice)).getChildCount());
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter reject reason", ((EditText) popup.findViewById(R.id.edt_resone)).getError().toString());
        assertEquals("1", storedCase("1001").get("status").getAsString());
        ((EditText) popup.findViewById(R.id.edt_resone)).setText("Customer moved abroad");
        popup.findViewById(R.id.btn_submit).performClick();
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> customers(dash).equals(Collections.singletonList("Priya Nair")));
        assertEquals("7", storedCase("1001").get("status").getAsString());
        assertEquals("Customer moved abroad", lastHistory("1001").get("remark").getAsString());
    }

    @Test
    public void filterWithNoCasesSaysNoDataFoundAndClearsTheRows() {
        Dashboard dash = openAssigned();
        waitUntil(() -> customers(dash).size() == 2);
        select(dash, 3);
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
        assertEquals("Priya Nair (1002) - Assigned", hit.getText().toString());
        ShadowAlertDialog.reset();
        hit.performClick();
        waitUntil(() -> customers(dash).size() > 0);
        assertEquals(Collections.singletonList("Priya Nair"), customers(dash));
        assertFalse(search.isShowing());

        select(dash, 1);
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
        assertEquals(2, customers(dash).size());

        // Offline, Yes shows the no-network message and sends nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        accept(dash, "Priya Nair");
        assertEquals(dash.getString(R.string.nonet), alertMessage());
        assertEquals("1", storedCase("1002").get("status").getAsString());
    }

    @Test
    public void locationOffAsksToTurnItOn() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Dashboard dash = openDashboard();
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        ListView drawer = dash.findViewById(R.id.left_drawer);
        waitUntil(() -> drawer.getChildCount() > 1);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        while (shadowOf(dash).getNextStartedActivity() != null) { }
        shadowOf(drawer).performItemClick(1);
        waitUntil(() -> customers(dash).size() == 2);
        assertEquals("Turn on location", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dash).getNextStartedActivity().getAction());
    }
}
