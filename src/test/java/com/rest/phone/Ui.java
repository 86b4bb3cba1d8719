/*
 * Helpers for Robolectric UI tests that need real time as well as looper time. until alternates
 * idling the main looper with 20 ms sleeps until a condition holds. find walks a view tree depth
 * first. serverDown and restore swap the rest.server property to an address nothing answers and
 * then put it back.
 */
package com.rest.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Small helpers of SettingsTest, AccountTest and HomeServerTest. */
final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (worker threads and the server need real time). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds with 20 ms sleeps give about 20 s plus looper time before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, so a root of the wanted type is returned without
        // looking at its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Points rest.server at a port nothing listens on; returns the earlier value. */
    static String serverDown() throws Exception {
        String before = System.getProperty("rest.server");
        // Port 0 lets the system pick a free port. Closing the socket at the end of the block
        // leaves that port with no listener, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("rest.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        return before;
    }

    static void restore(String before) {
        // A null earlier value means the property was unset, so it is cleared, since
        // System.setProperty rejects a null value.
        if (before == null) {
            System.clearProperty("rest.server");
        } else {
            System.setProperty("rest.server", before);
        }
    }
}
