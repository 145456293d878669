package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belderel.backgroundverification.Util.SessionManagement;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Case-screen tests: agent1 logged in, a GPS fix set, and the small steps those screens share. */
public abstract class CaseTestBase extends BackendTestBase {

    @Before
    public void logInWithLocation() {
        new SessionManagement(app).createLoginSession("101", "Ravi", "S", "Kumar", "FOS", "Northwind Verification Services",
                "Male", "12-05-1990", "9876543210", "ravi.kumar@example.com", "12 MG Road, Pune");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
    }

    protected <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until an AlertDialog shows and returns its message text. */
    protected String alertMessage() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the button of the showing AlertDialog and forgets it. */
    protected void pressAlert(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The latest plain Dialog (popups built on accept_popup, put_on_hold_popup...). */
    protected Dialog popup() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view that opens the camera, lets the "camera" write a JPEG to the given file and returns OK. */
    protected void takePhoto(Activity screen, View camera) throws Exception {
        camera.performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File dir = screen.getExternalFilesDir("images");
        File newest = null;
        for (File f : dir.listFiles()) {
            if (f.getName().startsWith("TEMP_PROFILE_IMAGE") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        }
        assertNotNull(newest);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", newest);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last status change the server stored for a case (status, by, remark, lat, lng). */
    protected com.google.gson.JsonObject lastHistory(String caseId) throws Exception {
        java.lang.reflect.Field data = backend.BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        for (com.google.gson.JsonElement e : ((com.google.gson.JsonObject) data.get(server)).getAsJsonArray("cases")) {
            com.google.gson.JsonObject kase = e.getAsJsonObject();
            if (kase.get("caseId").getAsString().equals(caseId)) {
                com.google.gson.JsonArray history = kase.getAsJsonArray("history");
                return history.get(history.size() - 1).getAsJsonObject();
            }
        }
        throw new AssertionError("no case " + caseId);
    }

    /** Posts a form straight to the stand-in server (to read or set up the state the screens leave). */
    protected String post(String endpoint, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
