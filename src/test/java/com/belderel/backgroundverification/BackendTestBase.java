package com.belderel.backgroundverification;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend with the sample data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, new File("stubs/data/sample.json"));
        Constant.BASE_URL = "http://localhost:" + server.port() + "/";
        Constant.IMAGE_URL = Constant.BASE_URL + "images/";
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
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle());
    }
}
