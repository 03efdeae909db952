package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;

import Common.AppPreferences;
import feedbackstub.FeedbackServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server on one port of this machine, which the app's base URL
 * and store page point at, and ways to start the app's screens and wait for their answers.
 */
public final class AppHost {
    /** One port for every Robolectric sandbox (each loads this class anew), kept in a system property. */
    public static final int PORT = Integer.getInteger("snsj.testPort", freePort());
    private static FeedbackServer server;
    private static HttpServer failing;

    static {
        System.setProperty("snsj.testPort", String.valueOf(PORT));
        System.setProperty("snsj.baseUrl", "http://127.0.0.1:" + PORT + "/feedback_app/");
        System.setProperty("snsj.storeUrl", "http://127.0.0.1:" + PORT + "/store/apps/details?id=");
    }

    private AppHost() {
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh server, seeded anew, on the app's port. */
    public static FeedbackServer startServer() {
        return startServer(null);
    }

    /** A fresh server on the app's port, seeded from the given file (null: stubs/seed-data.txt). */
    public static FeedbackServer startServer(Path seed) {
        stopServer();
        server = new FeedbackServer(PORT, seed).start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    /** In the stand-in's place, a server on the app's port that answers every request with HTTP 500. */
    public static void failServer() {
        serve(script -> null);
    }

    /**
     * In the stand-in's place, a server on the app's port that answers each script (its name without
     * ".php", e.g. "login") with the JSON that answers gives for it, or with HTTP 500 where that is null.
     */
    public static void serve(Function<String, String> answers) {
        stopServer();
        try {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        failing.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String json = answers.apply(path.substring(path.lastIndexOf('/') + 1).replace(".php", ""));
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 500 : 200, json == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
    }

    /** What the stand-in server answers to a path under the base URL: a POST of the form, or a GET. */
    public static byte[] fetch(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/feedback_app/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the phone's launcher does. */
    public static ActivityController<? extends Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session that a login stores (AppPreferences.createLogin and setUserType). */
    public static void signIn(String id, String name, String email, String mobile, String userType) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.createLogin(id, name, email, mobile);
        preferences.setUserType(userType);
    }

    /** Starts the screen that the given one asked for last, as the phone would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, where the network answers land, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().replace("\u200B", "").trim().isEmpty()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
