package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belderel.backgroundverification.Activity.DocumentUploadActivity;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.gun0912.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends BackendTestBase {

    private DocumentUploadActivity open(String uid) {
        new SessionManagement(app).createLoginSession(uid, "Ravi", "S", "Kumar", "FOS", "C", "Male", "12-05-1990",
                "9876543210", "a@b.c", "addr");
        return Robolectric.buildActivity(DocumentUploadActivity.class).setup().get();
    }

    private void await(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static boolean fromServer(ImageView v) {
        return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The latest download the app queued. */
    private DownloadManager.Request lastDownload() {
        DownloadManager.Request last = null;
        for (long id = 0; id <= downloads().getRequestCount(); id++) {
            if (downloads().getRequest(id) != null) last = downloads().getRequest(id);
        }
        return last;
    }

    private byte[] get(String url) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** Taps the document, picks the one picture in the picker stand-in and hands its answer back. */
    private void pick(DocumentUploadActivity docs, int image, int requestCode) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(Paths.get("stubs/data/images/agent2.jpg"), new File(pictures, "card.jpg").toPath());
        docs.findViewById(image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(docs).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(docs).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void storedDocumentsShowAndDownloadThroughTheDownloadManager() throws Exception {
        DocumentUploadActivity docs = open("101");
        await(() -> fromServer(docs.findViewById(R.id.img_adhar)));
        docs.findViewById(R.id.img_downadhar).performClick();
        await(() -> downloads().getRequestCount() == 1 && "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Constant.IMAGE_URL + "agent1_aadhar.jpg", shadowOf(lastDownload()).getUri().toString());
        String saved = shadowOf(lastDownload()).getDestination().getPath();
        assertTrue(saved, saved.startsWith(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AGPS").getPath()));
        // The others are "NA" on the server: nothing to show or download.
        docs.findViewById(R.id.img_downpan).performClick();
        docs.findViewById(R.id.img_downdriving).performClick();
        docs.findViewById(R.id.img_downinsurance).performClick();
        settle();
        assertEquals(1, downloads().getRequestCount());
        assertFalse(fromServer(docs.findViewById(R.id.img_pan)));
    }

    @Test
    public void aPickedImageIsUploadedAtOnceShownAndServedBack() throws Exception {
        DocumentUploadActivity docs = open("101");
        settle();
        ImageView pan = docs.findViewById(R.id.img_pan);
        Drawable before = pan.getDrawable();
        pick(docs, R.id.img_pan, 2);
        await(() -> pan.getDrawable() != null && pan.getDrawable() != before);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        DocumentUploadActivity again = open("101");
        await(() -> fromServer(again.findViewById(R.id.img_pan)));
        again.findViewById(R.id.img_downpan).performClick();
        await(() -> downloads().getRequestCount() == 1);
        String url = shadowOf(lastDownload()).getUri().toString();
        assertTrue(url, url.startsWith(Constant.IMAGE_URL) && !url.endsWith("/NA"));
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/images/agent2.jpg")), get(url)));

        docs.findViewById(R.id.btn_submit).performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Document upload successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(docs.isFinishing());
    }

    @Test
    public void submitWithoutAPickSaysNoImageSelected() {
        DocumentUploadActivity docs = open("101");
        settle();
        docs.findViewById(R.id.btn_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Image selected", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(docs.isFinishing());
    }

    @Test
    public void anUploadTheServerRefusesShowsItsResult() throws Exception {
        DocumentUploadActivity docs = open("999");
        settle();
        pick(docs, R.id.img_insurance, 4);
        await(() -> "No document received".equals(ShadowToast.getTextOfLatestToast()));
    }
}
