/*
 * All tests of a class share one order server, started before the first and stopped after the
 * last, while each test gets a freshly launched GameActivity. The helpers look up the IAP module
 * and count log lines, which is how the tests observe the app and the stubs.
 */
package com.fenvabex.liboppogame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the order server before the app, then launches the app from its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static OrderServer server;
    ActivityController<GameActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        server = OrderServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // setup() runs create, start and resume, so module startup, including the first resume, is
        // done before a test body runs.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    static AbstractGameIapModule iapModule() {
        return ModuleProvider.get().getGameModule(AbstractGameIapModule.class);
    }

    static long logCount(String text) {
        // Counts entries whose message contains text anywhere, so a prefix such as "track
        // payment_failed" also matches the longer lines that begin with it.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    static boolean logged(String text) {
        return logCount(text) > 0;
    }

    /**
     * Runs the main looper until the condition holds; answers from the server arrive meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Answers from HttpUtils' pool threads are posted to the main looper, which under
            // Robolectric runs them only when idled here; the 10 ms sleep lets those threads
            // progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForLog(String text) {
        waitFor(() -> logged(text));
    }
}
