/*
 * Tests the Settings screen reached through the Dashboard drawer against the test backend,
 * covering the profile it shows, its three text links and the change-password form. Each test
 * first calls openSettings, which logs the user in, builds Dashboard, clicks the drawer row and
 * runs pending main-thread work. The tests then fill and submit the form with submit and read the
 * result from field errors, alert dialogs or toasts. login makes a separate backend login call, so
 * a test can check which password the server accepts after a submit.
 */
package com.belderel.backgroundverification;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends BackendTestBase {

    /** Dashboard for the user, with its Settings entry chosen from the drawer. */
    private Dashboard openSettings(String uid) {
        logIn(uid);
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        // Clears the dialog record left from starting Dashboard, so later alert checks see only
        // dialogs raised after Settings opens.
        ShadowAlertDialog.reset();
        ListView lv = d.findViewById(R.id.left_drawer);
        // The row at this position must carry the settings title, checked on the next line, so a
        // reordered drawer fails there instead of opening another screen.
        int i = 8;
        View row = lv.getAdapter().getView(i, null, lv);
        assertEquals(d.getString(R.string.settings), text(row.findViewById(R.id.tv_title)));
        lv.performItemClick(row, i, i);
        // Runs the work the click posted to the main looper, so the Settings views exist before
        // callers look them up.
        shadowOf(getMainLooper()).idle();
        return d;
    }

    private void submit(Dashboard d, String old, String fresh, String confirm) {
        ((EditText) d.findViewById(R.id.edt_currentPass)).setText(old);
        ((EditText) d.findViewById(R.id.edt_newPass)).setText(fresh);
        ((EditText) d.findViewById(R.id.edt_confirmPass)).setText(confirm);
        d.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Gives null when the field has no error, so callers can tell an untouched field from one with
     * a message.
     */
    private String error(Dashboard d, int id) {
        CharSequence e = ((EditText) d.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Sends the login request synchronously for "agent1" with a null third argument; the tests
     * read "1" as accepted and "0" as refused.
     */
    private String login(String password) throws Exception {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        return api.getLogin("agent1", password, null).execute().body().getResponseCode();
    }

    @Test
    public void settingsShowTheProfileAndTheThreeTexts() throws Exception {
        Dashboard d = openSettings("101");
        waitUntil(() -> text(d.findViewById(R.id.txt_uName)).equals("Ravi S Kumar"));
        assertEquals("Northwind Verification Services", text(d.findViewById(R.id.txt_compName)));
        assertEquals("9876543210", text(d.findViewById(R.id.txt_mone)));
        assertEquals("9876500001", text(d.findViewById(R.id.txt_mtwo)));
        assertEquals("020-2555123", text(d.findViewById(R.id.txt_landline)));
        assertEquals("Pune", text(d.findViewById(R.id.txt_city)));
        assertEquals("Maharashtra", text(d.findViewById(R.id.txt_state)));
        assertEquals("01-06-2019", text(d.findViewById(R.id.txt_joiningDate)));
        assertEquals("Kavita Rao", text(d.findViewById(R.id.txt_reportName)));
        assertEquals("SBIN0000123", text(d.findViewById(R.id.txt_ifsc)));
        assertEquals("Field Officer", text(d.findViewById(R.id.txt_designation)));
        ImageView photo = d.findViewById(R.id.img_pic);
        // The photo counts as loaded only once Picasso's drawable is set, since a placeholder
        // would also make getDrawable non-null.
        waitUntil(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        String data = sampleData();
        for (int link : new int[]{R.id.txt_terms, R.id.txt_policy, R.id.txt_code}) {
            // Reset before each link so the message read belongs to that link's dialog and not the
            // previous one.
            ShadowAlertDialog.reset();
            d.findViewById(link).performClick();
            String shown = alertMessage();
            assertFalse(shown.isEmpty());
            assertTrue(shown, data.contains(shown));
        }
    }

    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNewOne() throws Exception {
        Dashboard d = openSettings("101");
        // A wrong old password is refused by the server, and the later login with "pass123" proves
        // that nothing was stored.
        submit(d, "wrong", "secret9", "secret9");
        assertEquals("Old password does not match", alertMessage());
        assertEquals("1", login("pass123"));

        ShadowAlertDialog.reset();
        submit(d, "pass123", "secret9", "secret9");
        assertEquals("Password changed successfully", alertMessage());
        // The success dialog can only be closed with its button, which clears the form, opens a
        // new Dashboard and finishes this one.
        assertFalse(shadowOf(awaitAlert()).isCancelable());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(d.findViewById(R.id.edt_currentPass)));
        next(d, Dashboard.class);
        assertTrue(d.isFinishing());
        // The new password works and the old one no longer does, so the change reached the server.
        assertEquals("1", login("secret9"));
        assertEquals("0", login("pass123"));
    }

    @Test
    public void emptyFieldsAndAMismatchAreRefusedBeforeAnyRequest() throws Exception {
        Dashboard d = openSettings("101");
        settle();
        // Clears dialogs from opening and settling, so the null check later covers only these four
        // submits.
        ShadowAlertDialog.reset();
        // Each submit leaves exactly one field empty or mismatched, and the expected message
        // appears as that field's inline error.
        submit(d, "", "secret9", "secret9");
        assertEquals("Enter old password", error(d, R.id.edt_currentPass));
        submit(d, "pass123", "", "secret9");
        assertEquals("Enter new password", error(d, R.id.edt_newPass));
        submit(d, "pass123", "secret9", "");
        assertEquals("Enter confirm password", error(d, R.id.edt_confirmPass));
        submit(d, "pass123", "secret9", "secret8");
        assertEquals("Confirm password does not match", error(d, R.id.edt_confirmPass));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", login("pass123"));
    }

    @Test
    public void aFailedProfileRequestSaysSoInsteadOfCrashing() throws Exception {
        // Requests are made to fail before Settings opens, so the profile load fails and must end
        // in a toast.
        failRequests();
        openSettings("101");
        settle();
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownUserGetsNoDataFound() {
        // User "999" has no profile on the backend, so Settings reports "No data found" in a
        // dialog.
        openSettings("999");
        assertEquals("No data found", alertMessage());
    }
}
