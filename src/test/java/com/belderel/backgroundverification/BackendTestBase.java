package com.belderel.backgroundverification;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.Dashboard;
import com.belderel.backgroundverification.Activity.QuizOtherActivity;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend with the sample data for each test and points the app at it; the steps tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected BackendServer server;
    private HttpServer failingServer;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        startServerOn(new File("stubs/data/sample.json"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE);
        // FileProvider keeps its roots in a static cache, which would still name the previous test's
        // external files folder (a device keeps one folder, each Robolectric test gets a new one).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        if (failingServer != null) failingServer.stop(0);
    }

    private void startServerOn(File data) throws Exception {
        server = BackendServer.start(0, data);
        Constant.BASE_URL = "http://localhost:" + server.port() + "/";
        Constant.IMAGE_URL = Constant.BASE_URL + "images/";
    }

    /**
     * From now on every request, also from screens already open, gets an HTTP error with no body, as from a failing
     * backend: such a server takes the stand-in's port, and the stand-in moves to another.
     */
    protected void failRequests() throws Exception {
        int port = server.port();
        server.stop();
        server = BackendServer.start(0, new File("stubs/data/sample.json"));
        failingServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        failingServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failingServer.start();
    }

    /** Turns the device's location off. */
    protected void turnLocationOff() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
    }

    /** How many times the screen opened the location settings since last asked. */
    protected static int settingsOpened(Activity screen) {
        int n = 0;
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())) n++;
        }
        return n;
    }

    /** The sample data file's text. */
    protected static String sampleData() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), StandardCharsets.UTF_8);
    }

    /** Restarts the stand-in server on the given data (a changed copy of the sample) and points the app at it. */
    protected void restartServerWith(String data) throws Exception {
        File file = File.createTempFile("sample", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server.stop();
        startServerOn(file);
    }

    /** Runs the main looper (where Retrofit's callbacks land) until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moving the clock lets frames (RecyclerView layout) and delayed posts run too.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until no request is running and the main looper has nothing left to do. */
    protected void settle() {
        OkHttpClient client = (OkHttpClient) APIClient.getClient().callFactory();
        BooleanSupplier quiet = () -> client.dispatcher().runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle();
        waitUntil(quiet);
        // Frames and posts due later (a spinner's first selection) may start further requests.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(quiet);
    }

    /** Stores the session that a login as the given user leaves (agent1's profile). */
    protected void logIn(String uId) {
        new SessionManagement(app).createLoginSession(uId, "Ravi", "S", "Kumar", "FOS", "Northwind Verification Services",
                "Male", "12-05-1990", "9876543210", "ravi.kumar@example.com", "12 MG Road, Pune");
    }

    /** Gives the device a fresh GPS fix. */
    protected void setGpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens a screen with String extras given as name, value pairs. */
    protected <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen started from the given one, checked to be of the given class. */
    protected Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** Waits until an AlertDialog shows and returns it. */
    protected AlertDialog awaitAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until an AlertDialog shows and returns its message text. */
    protected String alertMessage() {
        return text(awaitAlert().findViewById(android.R.id.message));
    }

    /** Presses the button of the showing AlertDialog and forgets it. */
    protected void pressAlert(int which) {
        AlertDialog dialog = awaitAlert();
        ShadowAlertDialog.reset();
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Lays out a list so that its rows exist, as on screen. */
    protected static RecyclerView layOutList(Activity screen, int id) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The rows a RecyclerView shows now. */
    protected static List<View> rows(Activity screen, int list) {
        List<View> rows = new ArrayList<>();
        RecyclerView rv = screen.findViewById(list);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** Opens Dashboard's drawer, waits for its counts and picks the entry at the position. */
    protected void openDrawerEntry(Dashboard dash, int entry) {
        ListView drawer = dash.findViewById(R.id.left_drawer);
        dash.findViewById(R.id.imgHambergerMenu).performClick();
        waitUntil(() -> drawer.getChildCount() > 1);
        ShadowAlertDialog.reset();
        shadowOf(drawer).performItemClick(entry);
    }

    /** Picks a case type in a list screen's filter. */
    protected void selectCaseType(Activity screen, int position) {
        ShadowAlertDialog.reset();
        ((Spinner) screen.findViewById(R.id.spn_caseType)).setSelection(position);
        // A selection can send its request twice; the list is read once every answer is in.
        settle();
    }

    /** Opens the question list with the extras ProceedCase puts and waits until the rows are laid out. */
    protected QuizOtherActivity openQuestionList(String caseId, String typeId) {
        QuizOtherActivity list = open(QuizOtherActivity.class,
                "caseId", caseId, "compname", "Green Bank", "custname", "Rahul Verma", "assignDate", "01-Jan-2024 11:00",
                "completeDate", "", "caseType", "RV", "addre", "5 Kothrud, Pune", "typeId", typeId);
        RecyclerView rv = list.findViewById(R.id.rv_quiz);
        waitUntil(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() > 0;
        });
        return list;
    }

    /** Plays the camera app: writes a small JPEG into the file behind the EXTRA_OUTPUT uri. */
    protected void takePicture(Intent camera, int width, int height) throws Exception {
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(app.getExternalFilesDir("images"), uri.getLastPathSegment());
        assertTrue(file.exists());
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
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

    /** A file the server serves (an uploaded image), as bytes. */
    protected static byte[] fetchBytes(String url) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** A residence case's answers as the server now gives them (getQuiz), by question id. */
    protected JsonObject serverAnswers(String caseId) throws Exception {
        JsonObject quiz = JsonParser.parseString(post("getQuiz", "caseId", caseId, "typeId", "1")).getAsJsonObject();
        JsonObject answers = new JsonObject();
        quiz.getAsJsonArray("typeResult").forEach(e -> answers.add(e.getAsJsonObject().get("questId").getAsString(),
                e.getAsJsonObject().get("answer")));
        return answers;
    }

    /** The case as the stand-in server stores it now. */
    protected JsonObject storedCase(String caseId) throws Exception {
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        for (JsonElement e : ((JsonObject) data.get(server)).getAsJsonArray("cases")) {
            if (e.getAsJsonObject().get("caseId").getAsString().equals(caseId)) return e.getAsJsonObject();
        }
        throw new AssertionError("no case " + caseId);
    }

    /** The last status change the server stored for a case (status, by, remark, lat, lng). */
    protected JsonObject lastHistory(String caseId) throws Exception {
        JsonObject kase = storedCase(caseId);
        return kase.getAsJsonArray("history").get(kase.getAsJsonArray("history").size() - 1).getAsJsonObject();
    }
}
