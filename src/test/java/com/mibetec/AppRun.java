package com.mibetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen's test shares: the backend stand-in on the app's port, replies awaited on the
 * main looper, the login through the login screen and the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected BackendServer server;
    private HttpServer fake;
    private final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(8089);
        // Robolectric plays no media of its own: every sound becomes a silent, playable one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopBackend() throws Exception {
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        gate.countDown();
        if (fake != null) {
            fake.stop(0);
        }
    }

    /**
     * Runs the main looper, frames and delayed work included, until the condition holds: Volley
     * answers on its own threads and hands the reply to the main looper.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notShownYet) {
                // e.g. the tip or snackbar the condition reads isn't there yet
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Stops the backend and answers every call on its port with the handler's answers instead.
     */
    private void serveInstead(HttpHandler handler) throws Exception {
        server.stop();
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        fake.setExecutor(Executors.newCachedThreadPool());
        fake.createContext("/", handler);
        fake.start();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Stops the backend and answers every call on its port with this body.
     */
    protected void answerEveryCallWith(String body) throws Exception {
        serveInstead(exchange -> answer(exchange, body.getBytes("UTF-8")));
    }

    /**
     * Moves the backend behind a gate on the app's port: each call to a path under this one waits
     * there until openGate(), the others pass at once.
     */
    protected void holdCalls(String under) throws Exception {
        serveInstead(exchange -> {
            try {
                if (exchange.getRequestURI().getPath().startsWith(under)) {
                    gate.await();
                }
            } catch (InterruptedException stopped) {
                return;
            }
            HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:8090" + exchange.getRequestURI()).openConnection();
            call.setRequestMethod(exchange.getRequestMethod());
            if (exchange.getRequestMethod().equals("POST")) {
                call.setDoOutput(true);
                copy(exchange.getRequestBody(), call.getOutputStream());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(call.getInputStream(), body);
            answer(exchange, body.toByteArray());
        });
        server = BackendServer.start(8090);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
    }

    protected void openGate() {
        gate.countDown();
    }

    /**
     * Whether a request under this tag waits for its reply and isn't cancelled.
     */
    protected static boolean pending(String tag) {
        Set<Request<?>> current = ReflectionHelpers.getField(AppController.getInstance().getRequestQueue(), "mCurrentRequests");
        synchronized (current) {
            return current.stream().anyMatch(request -> tag.equals(request.getTag()) && !request.isCanceled());
        }
    }

    /**
     * The text of the newest tip (NotificationTipView) shown in the container.
     */
    protected static String tip(Activity activity, int container) {
        ViewGroup group = (ViewGroup) activity.findViewById(container);
        View newest = group.getChildAt(group.getChildCount() - 1);
        return ((TextView) newest.findViewById(R.id.tip_text)).getText().toString();
    }

    protected static String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setDefaultNetworkActive(online);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Asks the backend directly, to see what the app's calls left there.
     */
    protected static JSONObject backend(String path) throws Exception {
        InputStream in = new URL(AppCommon.getURL() + path).openStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Posts JSON to the backend directly, to set up what a test starts from.
     */
    protected static String backendPost(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppCommon.getURL() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Waits for the complaint image to load, taps it and checks that a viewer is asked to show
     * the local copy.
     */
    protected static void assertImageOpensInViewer(Activity screen, ImageView image) throws Exception {
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("file:"));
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
