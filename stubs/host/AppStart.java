// The start command's launcher. Robolectric stands in for the device: this starts the stand-in
// backend (stubs/server) with the sample data, points the app's settings at it, launches the
// manifest's launcher activity and saves a screenshot of the screen that opens.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belderel.backgroundverification.Util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0, new File(System.getProperty("data", "stubs/data/sample.json")));
        try {
            Constant.BASE_URL = "http://localhost:" + server.port() + "/";
            Constant.IMAGE_URL = Constant.BASE_URL + "images/";
            Application app = RuntimeEnvironment.getApplication();
            // The permissions the manifest asks for, as the user grants them on a device.
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // A fresh run has no stored session, so the launcher stays on screen.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            Shadows.shadowOf(getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Opened " + activity.getClass().getSimpleName() + "; screenshot: " + out);
        } finally {
            server.stop();
        }
    }
}
