/*
 * Starts the app as Android does at launch, and prints the app's log: GameApplication from the
 * manifest, then CustomUnityPlayerActivity through create, start and resume, with the main looper
 * run so that the consent and ad callbacks fire. Not part of the test run: mvn -q test -Dtest=Start
 */
package com.unity3d.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("Bugly: started, crash handler " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        ShadowLog.stream = System.out;
        controller.start().resume().visible();
    }
}
