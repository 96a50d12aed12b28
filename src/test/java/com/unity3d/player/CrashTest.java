/*
 * Checks that an exception thrown on a plain thread after launch is reported once as an
 * app_exception event through the DBT bridge, and is still passed on to the handler installed
 * before launch.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The handler is set before Bugly's first start in this JVM, so that Bugly chains to it. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    @Test
    public void uncaughtCrashReportsAppExceptionThroughDbtAndReachesTheEarlierHandler() throws Exception {
        final Throwable[] reached = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                reached[0] = throwable;
            }
        });
        AppTest.launch();
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("game crashed");
            }
        });
        crashing.start();
        // join returns only after the thread's uncaught-exception handlers have run, so both
        // asserts see their results.
        crashing.join();
        assertEquals(List.of("onNewEvent app_exception {\"exception_type\":0}"), AppTest.log("DBTSDKPlug"));
        assertTrue(reached[0] instanceof IllegalStateException);
    }
}
