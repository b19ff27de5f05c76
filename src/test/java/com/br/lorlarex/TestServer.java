/*
 * Runs the API server as a separate Java process, one per JVM, and gives tests helpers around it.
 * start picks a free port, launches the server and waits for its "listening" line. It then copies
 * later output into log and sets lorlarex.host, which the app's URLs use. register adds a user
 * over HTTP; await and snack let tests wait for and read the main thread's results.
 */
package com.br.lorlarex;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.lorlarex.utils.ConfigURL;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server (stubs/ApiServer.java) once a JVM and points lorlarex.host at it. */
public class TestServer {

    /**
     * Filled by a reader thread while tests read it; the copy-on-write list lets both happen at
     * once.
     */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    public static Process process;

    public static synchronized void start() throws Exception {
        // The host property marks a running server, so only the first call launches one.
        if (System.getProperty("lorlarex.host") != null) {
            return;
        }
        int port;
        // Port 0 lets the system choose a free port; the socket closes so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the server's single source file with this JVM's java; stderr joins stdout so errors
        // land in log too.
        process = new ProcessBuilder(java, "stubs/ApiServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        // readLine blocks until the server's first line; anything but "listening" aborts with that
        // line.
        if (line == null || !line.startsWith("listening")) {
            throw new IllegalStateException("the stand-in server did not start: " + line);
        }
        Thread reader = new Thread(() -> out.lines().forEach(log::add));
        // A daemon thread doesn't keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        System.setProperty("lorlarex.host", "127.0.0.1:" + port);
    }

    /** Registers a user straight with the server, as another phone would have. */
    public static void register(String email, String password) throws Exception {
        // Form values are sent without URL encoding, so email and password must not contain & or
        // =.
        HttpURLConnection c = (HttpURLConnection) new URL(ConfigURL.REGISTER).openConnection();
        c.setDoOutput(true);
        try (OutputStream body = c.getOutputStream()) {
            body.write(("name=Ana&surname=Lima&email_personal=" + email + "&password=" + password + "&dob=1990-01-02"
                    + "&gender=F&measurement_type=kg&height_type=1&height=170&language=2&feats=&inches="
                    + "&department_id=1&my_goal=Lose+Weight").getBytes(StandardCharsets.UTF_8));
        }
        // Success is an answer holding "statusId":"1".
        if (!new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"statusId\":\"1\"")) {
            throw new IllegalStateException("could not register " + email);
        }
    }

    /** Runs the main looper until done holds: Volley answers on its own threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 500 rounds of about 20 ms each give roughly ten seconds.
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            // Idling runs work posted to the main thread, where Volley delivers its answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text of the newest snackbar on the screen, or null. */
    public static String snack(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = activity.findViewById(R.id.snackRoot);
        // The last child of snackRoot is the newest snackbar, and its text view is looked up
        // within it.
        TextView text = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
