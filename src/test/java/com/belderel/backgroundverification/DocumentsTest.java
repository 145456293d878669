/*
 * Checks the document screen against the test backend: stored documents load from the server and
 * download through DownloadManager, and a picture chosen in ImagePickerActivity is uploaded at
 * once and served back. It also checks the messages for submit with no pick, an upload the server
 * refuses and a failed request. pick places a single picture in the public Pictures folder, runs
 * the real picker activity on the intent the screen started and hands its result back to the
 * screen. lastDownload and fromServer read the outcome from the download manager's shadow and the
 * image views.
 */
package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belderel.backgroundverification.Activity.DocumentUploadActivity;
import com.belderel.backgroundverification.Util.Constant;
import com.gun0912.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends BackendTestBase {

    private DocumentUploadActivity open(String uid) {
        logIn(uid);
        return Robolectric.buildActivity(DocumentUploadActivity.class).setup().get();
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
        // Ids from 0 up to the request count inclusive are scanned and the last non-null request
        // kept, so the newest is found whether ids start at 0 or 1.
        for (long id = 0; id <= downloads().getRequestCount(); id++) {
            if (downloads().getRequest(id) != null) last = downloads().getRequest(id);
        }
        return last;
    }

    /** Taps the document, picks the one picture in the picker stand-in and hands its answer back. */
    private void pick(DocumentUploadActivity docs, int image, int requestCode) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Files.copy throws if card.jpg already exists, so each test can call pick only once.
        Files.copy(Paths.get("stubs/data/images/agent2.jpg"), new File(pictures, "card.jpg").toPath());
        docs.findViewById(image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(docs).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // Each document view starts the picker with its own request code, which the caller passes
        // in.
        assertEquals(requestCode, request.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's list is the second child of its root and must show only the copied picture.
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own result intent is handed back under the request intent, as a real return
        // would do.
        shadowOf(docs).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void storedDocumentsShowAndDownloadThroughTheDownloadManager() throws Exception {
        DocumentUploadActivity docs = open("101");
        // The Aadhaar image is stored on the server, so it loads through Picasso.
        waitUntil(() -> fromServer(docs.findViewById(R.id.img_adhar)));
        docs.findViewById(R.id.img_downadhar).performClick();
        waitUntil(() -> downloads().getRequestCount() == 1 && "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The download asks for the server's copy of that image.
        assertEquals(Constant.IMAGE_URL + "agent1_aadhar.jpg", shadowOf(lastDownload()).getUri().toString());
        String saved = shadowOf(lastDownload()).getDestination().getPath();
        // The file is saved under an AGPS folder in public Pictures.
        assertTrue(saved, saved.startsWith(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AGPS").getPath()));
        // The others are "NA" on the server: nothing to show or download.
        docs.findViewById(R.id.img_downpan).performClick();
        docs.findViewById(R.id.img_downdriving).performClick();
        docs.findViewById(R.id.img_downinsurance).performClick();
        settle();
        // The three "NA" documents queue nothing, so the count stays at 1.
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
        // The view changes right after the pick, before any reload from the server.
        waitUntil(() -> pan.getDrawable() != null && pan.getDrawable() != before);
        settle();
        // A successful upload shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        DocumentUploadActivity again = open("101");
        waitUntil(() -> fromServer(again.findViewById(R.id.img_pan)));
        again.findViewById(R.id.img_downpan).performClick();
        waitUntil(() -> downloads().getRequestCount() == 1);
        String url = shadowOf(lastDownload()).getUri().toString();
        // On reopening, the PAN URL names a real file on the server instead of "NA".
        assertTrue(url, url.startsWith(Constant.IMAGE_URL) && !url.endsWith("/NA"));
        // The bytes served back equal the picked picture.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/images/agent2.jpg")), fetchBytes(url)));

        docs.findViewById(R.id.btn_submit).performClick();
        assertEquals("Document upload successfully", alertMessage());
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        // After an upload, submit reports success and closes the screen once the dialog is
        // confirmed.
        assertTrue(docs.isFinishing());
    }

    @Test
    public void submitWithoutAPickSaysNoImageSelected() {
        DocumentUploadActivity docs = open("101");
        settle();
        docs.findViewById(R.id.btn_submit).performClick();
        // Submit with nothing picked is refused and the screen stays open.
        assertEquals("No Image selected", alertMessage());
        assertFalse(docs.isFinishing());
    }

    @Test
    public void anUploadTheServerRefusesShowsItsResult() throws Exception {
        DocumentUploadActivity docs = open("999");
        settle();
        pick(docs, R.id.img_insurance, 4);
        // For user 999 the server refuses the upload, and its message appears as a toast.
        waitUntil(() -> "No document received".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCancelledPickOrAFailedUploadIsNotReportedAsUploaded() throws Exception {
        failRequests();
        DocumentUploadActivity docs = open("101");
        settle();
        docs.findViewById(R.id.img_adhar).performClick();
        // The cancelled pick returns no data, so nothing counts as picked.
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pick(docs, R.id.img_pan, 2);
        // The upload request fails, and the request_failed text is shown.
        waitUntil(() -> app.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        docs.findViewById(R.id.btn_submit).performClick();
        // Neither the cancelled pick nor the failed upload counts as a selected image.
        assertEquals("No Image selected", alertMessage());
        assertFalse(docs.isFinishing());
    }
}
