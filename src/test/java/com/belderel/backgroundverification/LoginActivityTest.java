/*
 * Drives LoginActivity through Robolectric against the test backend. Each test builds the screen
 * with open() and enters credentials with fill(), which also ticks or clears the terms box and
 * presses login. The test then reads the result: the next started screen, the alert or field-error
 * text, or what SessionManagement stored. The forgot-password test passes the Intent that
 * LoginActivity sent into a second activity to follow the flow across both screens.
 */
package com.belderel.backgroundverification;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.ForgotPassword;
import com.belderel.backgroundverification.Util.SessionManagement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * fill() looks them up.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void fill(LoginActivity login, String user, String password, boolean terms) {
        ((EditText) login.findViewById(R.id.edt_email)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_terms)).setChecked(terms);
        // The click comes last so every field and the checkbox are set when the activity reads
        // them. A second fill() on the same activity overwrites them and submits again, which the
        // validation test relies on.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenDashboard() {
        LoginActivity login = open();
        fill(login, "agent1", "pass123", true);
        // The login answer arrives asynchronously, so the test waits for the activity to finish
        // before it looks for Dashboard.
        waitUntil(login::isFinishing);
        next(login, Dashboard.class);
        SessionManagement session = new SessionManagement(app);
        assertTrue(session.isLogin());
        // The stored user id must be the one the server answered for agent1. OnHoldTest queries
        // holds with the same "101".
        assertEquals("101", session.getUserData().get("userid"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = open();
        fill(login, "agent1", "wrong", true);
        assertEquals("Invalid username or password", alertMessage());
        assertFalse(new SessionManagement(app).isLogin());
    }

    @Test
    public void emptyFieldsAndUntickedTermsAreRefusedBeforeAnyRequest() {
        LoginActivity login = open();
        fill(login, "", "pass123", true);
        assertEquals("Enter valid Username", ((EditText) login.findViewById(R.id.edt_email)).getError().toString());
        fill(login, "agent1", "", true);
        assertEquals("Enter valid password", ((EditText) login.findViewById(R.id.edt_password)).getError().toString());
        fill(login, "agent1", "pass123", false);
        assertEquals("Allow Privacy policy", ShadowToast.getTextOfLatestToast());
        // None of the three refusals finishes the screen, so each attempt is stopped before any
        // login can succeed.
        assertFalse(login.isFinishing());
    }

    @Test
    public void textLinksShowTheServersTexts() throws Exception {
        String data = sampleData();
        LoginActivity login = open();
        int[] links = {R.id.txt_termLinkify, R.id.txt_linkifyPolicy, R.id.txt_linkifyCode};
        for (int link : links) {
            // Resetting before each click means alertMessage() reads the dialog this link opened,
            // not the one left by the previous link.
            ShadowAlertDialog.reset();
            login.findViewById(link).performClick();
            String text = alertMessage();
            assertFalse(text.isEmpty());
            // The shown text is the failure message, so a mismatch reports what was displayed.
            // Finding it inside the raw sample data ties it to what the server serves.
            assertTrue(text, data.contains(text));
        }
    }

    @Test
    public void storedSessionOpensDashboard() {
        // With a session already stored, opening the login screen must go straight to Dashboard
        // without any input.
        logIn("101");
        next(open(), Dashboard.class);
    }

    @Test
    public void forgotPasswordSendsTheUsernameAndShowsTheAnswer() {
        LoginActivity login = open();
        login.findViewById(R.id.txt_forgot).performClick();
        Intent next = next(login, ForgotPassword.class);
        // ForgotPassword is built from the exact Intent that LoginActivity started, so any extras
        // LoginActivity passed reach it.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, next).setup().get();
        EditText user = forgot.findViewById(R.id.edt_emailNum);
        user.setText("nobody");
        forgot.findViewById(R.id.btn_continue).performClick();
        assertEquals("User is not registered", alertMessage());
        // Cleared so the next alertMessage() cannot return the earlier "User is not registered"
        // dialog.
        ShadowAlertDialog.reset();
        user.setText("agent1");
        forgot.findViewById(R.id.btn_continue).performClick();
        // For a known user only a non-empty answer is required, because its wording comes from the
        // server.
        assertFalse(alertMessage().isEmpty());
    }
}
