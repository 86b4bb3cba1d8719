/*
 * Makes sure an HTTP server answers on the test port before a test uses it, launching
 * stubs/server/StubServer.java as a separate java process when nothing listens there yet.
 * ensureStarted sets the rest.server property before anything else, so callers get the same URL
 * whether the server was already up or has just been started. A shutdown hook kills the launched
 * process when the JVM ends.
 */
package com.rest.phone;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the server replacement in stubs/server (once per JVM) unless one already listens. */
public final class TestServer {

    /**
     * The port comes from the rest.port system property and is 18765 when that property is not
     * set.
     */
    public static final int PORT = Integer.getInteger("rest.port", 18765);
    private static Process process;

    private TestServer() {
    }

    public static synchronized String ensureStarted() throws Exception {
        String url = "http://127.0.0.1:" + PORT;
        System.setProperty("rest.server", url);
        if (listening()) {
            return url;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 200 times with 100 ms sleeps, so the wait is about 20 s plus connect
        // timeouts before the start counts as failed.
        for (int i = 0; i < 200 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("server replacement did not start, see target/stub-server.log");
        }
        return url;
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // A refused or timed-out connect within 200 ms counts as nothing listening.
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
