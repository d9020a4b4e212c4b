package com.mibetec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.connection.AppController;
import com.mibetec.login.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job's test shares: the backend stand-in on the app's port, replies awaited on the
 * main looper, the login through the login screen and the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds: Volley answers on its own threads and
     * hands the reply to the main looper.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs in through the login screen with a known mobile number.
     */
    protected static void login(String mobile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.mobNo)).setText(mobile);
        main.login(null);
        waitFor(() -> AppCommon.isLogin(RuntimeEnvironment.getApplication()));
    }

    /**
     * Opens the screen that the given one started last, as the app asked for it.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
