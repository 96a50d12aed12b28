/*
 * Tests what app start and a launch of CustomUnityPlayerActivity set up. Also holds the two
 * helpers the other test classes import: log turns a ShadowLog tag into its messages in order, and
 * launch runs a new activity through its whole start. Outcomes are read from stub log lines,
 * Robolectric shadows of the application, and the activity's public fields.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Empty when nothing was logged under the tag, so callers use contains and list equality
     * without a null check.
     */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static CustomUnityPlayerActivity launch() {
        // setup() runs create, start, postCreate, resume and visible on a new activity; a second
        // call in one test acts as a relaunch that keeps the first one's preferences.
        return Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void appStartSetsUpStatisticsThenOnlineConfigAndAsksForAnUpdate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // Each tag's list is compared on its own, so these fix the order within the config agent's
        // lines, init then update, but not the order across tags.
        assertEquals(List.of("initSDK host https://event.publisher.example:8607 userHost https://event.publisher.example:8607"
                + " dbtId " + SDKID.DBTId + " channel CHANNEL"), log("NDStatisticLib"));
        assertEquals(List.of("init host https://config.publisher.example:8608 dbtId " + SDKID.DBTId,
                "updateOnlineConfig https://config.publisher.example:8608 dbtId " + SDKID.DBTId), log("DBTOnlineConfigAgent"));
    }

    @Test
    public void receiversAreNotExportedAndAFailedRegistrationGivesNull() {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        app.sendStickyBroadcast(new Intent("game.STICKY"));
        // registerReceiver returns the matching sticky broadcast, and this call asks for
        // RECEIVER_EXPORTED; the loop below still expects RECEIVER_NOT_EXPORTED on both
        // registrations, including the plain call with no flags.
        assertEquals("game.STICKY", app.registerReceiver(receiver, new IntentFilter("game.STICKY"), Context.RECEIVER_EXPORTED).getAction());
        app.registerReceiver(receiver, new IntentFilter("game.PLAIN"));
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
        for (org.robolectric.shadows.ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags);
        }
        // A null filter is expected to give null rather than throw.
        assertNull(app.registerReceiver(receiver, null, Context.RECEIVER_EXPORTED));
    }

    @Test
    public void launchShowsToastAndUnityViewAndRemembersTheAuthorization() {
        CustomUnityPlayerActivity first = launch();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertTrue(((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(first, CustomUnityPlayerActivity.currentActivity);
        assertFalse(first.isAuthorizationShowed);
        // Bugly's crash handler, installed during app start, is now the default uncaught-exception
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));

        CustomUnityPlayerActivity second = launch();
        assertSame(second, CustomUnityPlayerActivity.currentActivity);
        // False on the first launch and true on the next, so the flag outlives the activity.
        assertTrue(second.isAuthorizationShowed);
    }

    @Test
    public void initOrientationTurnsOnlyPortraitToLandscape() {
        RuntimeEnvironment.setQualifiers("port");
        CustomUnityPlayerActivity portrait = launch();
        portrait.InitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, portrait.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("land");
        CustomUnityPlayerActivity landscape = launch();
        landscape.InitOrientation();
        // UNSPECIFIED is the default when no orientation was requested.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, landscape.getRequestedOrientation());
    }

    @Test
    public void versionCodeIsTheManifestsOrZeroForAnUnknownPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", CustomUnityPlayerActivity.getVersionCode(app));
        // The wrapper changes only the package name, so the lookup fails for that name and the
        // expected result is "0".
        assertEquals("0", CustomUnityPlayerActivity.getVersionCode(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.not.installed";
            }
        }));
    }
}
