/*
 * Checks the crash reporter that the app installs as the default uncaught-exception handler. A
 * crash writes one log file named after its time. `reportPendingCrashes` then uploads that log as
 * a `submitClientLog` request and deletes the file. The handler that the reporter replaced still
 * receives the exception. Uploads go through `DataRequestService`, whose start Robolectric only
 * records. `awaitAction` therefore builds and runs each recorded start itself while idling the
 * main looper.
 */
package com.prirevo.gamepad.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.prirevo.gamepad.data.service.DataRequestService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

/** An uncaught exception is written to the error log and uploaded on the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private ApiServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the request services the app started, until the API got the action. */
    private JSONObject awaitAction(String action) throws InterruptedException {
        // Runs up to 1000 rounds of 10 ms. Each round runs at most one recorded service start, so
        // queued requests drain one per round, and intents for other services are dropped.
        for (int i = 0; i < 1000 && server.lastRequest(action) == null; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && DataRequestService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.lastRequest(action);
    }

    @Test
    public void crashIsLoggedThenUploadedAndDeleted() throws Exception {
        // The default handler must be the app's `CrashReporter`, installed when the application
        // was created. Otherwise the cast fails.
        CrashReporter reporter = (CrashReporter) Thread.getDefaultUncaughtExceptionHandler();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new ArithmeticException("root")));
        // Expects exactly one file, so the log directory must hold no earlier crash log.
        File[] logs = CrashReporter.getErrorLogDir().listFiles();
        assertEquals(1, logs.length);
        // The file name is `java_crash_` followed by a number. The upload must send that same
        // number back as its time.
        long time = Long.parseLong(logs[0].getName().substring("java_crash_".length()));

        reporter.reportPendingCrashes();
        JSONObject log = awaitAction("submitClientLog");
        // The log body travels Base64-encoded. It is decoded as UTF-8 to check its sections and
        // the exception's message.
        String text = new String(Base64.decode(log.getString("fileContent"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text, text.contains("==== Root Cause ===="));
        assertTrue(text, text.contains("==== Package Info ===="));
        assertEquals(time, log.getLong("time"));
        assertEquals("Android", log.getString("platform"));
        assertEquals(1, log.getInt("logType"));
        // Deletion follows the upload, so the directory is polled for up to about 5 s.
        for (int i = 0; i < 500 && CrashReporter.getErrorLogDir().listFiles().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, CrashReporter.getErrorLogDir().listFiles().length);
    }

    @Test
    public void crashGoesOnToTheHandlerItReplaced() {
        List<Throwable> passedOn = new ArrayList<>();
        // Set before the reporter is made, so the new reporter takes this lambda as the handler it
        // passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        Throwable boom = new IllegalStateException("boom");
        new CrashReporter(app).uncaughtException(Thread.currentThread(), boom);
        // The written log is removed so it does not stay behind for other tests.
        for (File log : CrashReporter.getErrorLogDir().listFiles()) {
            log.delete();
        }
        // The same exception instance is passed on, exactly once.
        assertEquals(List.of(boom), passedOn);
    }
}
