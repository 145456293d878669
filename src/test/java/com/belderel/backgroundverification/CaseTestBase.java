package com.belderel.backgroundverification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Case-screen tests: agent1 logged in, a GPS fix set, and the small steps those screens share. */
public abstract class CaseTestBase extends BackendTestBase {

    @Before
    public void logInWithLocation() {
        logIn("101");
        setGpsFix(18.5204, 73.8567);
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
    }

    /** The latest plain Dialog (popups built on accept_popup, put_on_hold_popup...). */
    protected Dialog popup() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the screen's progress dialog has closed (its requests answered). */
    protected void waitForProgressToClose() {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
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
}
